/*
 * Shows a list of users as rows of avatar plus name. The owner fills itemList through setItemList.
 * The adapter then reads that list by position, both for the row count and when binding each row.
 * Rows with no portrait URL show a fixed group drawable, while the others load the image through
 * Glide with a circular crop.
 */
package io.rong.imkit.feature.mention;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.component_chat.R;
import com.galveza.db.entity.AyUserInfo;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class MentionUserAdapter extends BaseRecyclerAdapter<MentionUserAdapter.ViewHolder> {
    private Context context;
    /**
     * Public and shared by getItem, getItemCount and onBindViewHolder, so edits made straight to
     * it change what all three see.
     */
    public List<AyUserInfo> itemList = new ArrayList<>();
    public AyUserInfo getItem(int position) {
        return itemList.get(position);
    }

    public MentionUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Copies the given entries into the existing list rather than keeping the caller's list, so
     * later changes to data do not reach the adapter; a null argument throws from addAll.
     */
    public void setItemList(List<AyUserInfo> data) {
        itemList.clear();
        itemList.addAll(data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.rc_item_mention_user, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AyUserInfo userInfo = itemList.get(position);
        // TextUtils.isEmpty treats null and an empty string alike, so both take the fixed drawable
        // instead of a Glide request.
        if (TextUtils.isEmpty(userInfo.portrait)) {
            holder.avatar.setImageResource(R.drawable.chat_group);
        } else {
            Glide.with(context)
                    .load(userInfo.portrait)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(holder.avatar);
        }

        holder.userName.setText(userInfo.username);
    }

    public class ViewHolder extends BaseHolder {
        public ImageView avatar;
        public TextView userName;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            userName = itemView.findViewById(R.id.user_name);
        }
    }
}
