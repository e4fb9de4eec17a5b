/*
 * Shows colleague search results from a mixed, untyped list. Each entry is converted with
 * SocialObject.turnObject when its row is bound, and its avatar, name and optional extra line are
 * filled from the converted object. The list is held, not copied, so the caller must notify the
 * adapter after changing it.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveza.component_chat.R;
import com.galveza.organizationstructure.models.SocialObject;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * Results of the colleague search (colleagues, groups, departments and function items), each
 * shown with its avatar, name and extra line (job, or the department's kind).
 */
public class ColleagueSearchAdapter extends BaseRecyclerAdapter<BaseHolder> {
    public final Context context;
    /**
     * Raw list because it holds different kinds of results; each entry is converted with
     * SocialObject.turnObject when bound.
     */
    public final List results;

    public ColleagueSearchAdapter(Context context, List results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_colleague_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        SocialObject object = SocialObject.turnObject(results.get(position));
        // The views are looked up on each bind, as the holder keeps no references to them.
        ImageView avatar = holder.itemView.findViewById(R.id.result_avatar);
        TextView name = holder.itemView.findViewById(R.id.result_name);
        TextView extra = holder.itemView.findViewById(R.id.result_extra);
        // Glide.with on the view ties the image load to that view's lifecycle, and the
        // circle-cropped avatar shows the placeholder until it loads.
        Glide.with(avatar).load(object.avatar).circleCrop().placeholder(R.drawable.user_circle).into(avatar);
        name.setText(object.name);
        // An empty or null extra hides the line, so rows without one get no blank gap.
        extra.setVisibility(TextUtils.isEmpty(object.extra) ? View.GONE : View.VISIBLE);
        extra.setText(object.extra);
    }
}
