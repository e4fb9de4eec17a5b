/*
 * Lists people or groups for selection, each row with a checkbox, a name and a circular avatar.
 * The owning fragment decides whether the checkbox shows, through isMultiMode, and whether it is
 * ticked, through isItemSelect. Ticking or clearing the box adds or removes that object through
 * the fragment's listener. Images load with the fragment as lifecycle owner, with a group or user
 * placeholder chosen by object type.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.organizationstructure.models.SocialObject;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 群聊对象的adapter
 */

public class SocialObjectAdapter extends BaseRecyclerAdapter<SocialObjectAdapter.ChatObjectHolder> {
    public final List<SocialObject> objects;
    public final BaseAddressFragment fragment;

    public SocialObjectAdapter(BaseAddressFragment fragment, List<SocialObject> objects){
        this.fragment = fragment;
        this.objects = objects;
    }

    @Override
    public void onBindViewHolder(@NonNull final ChatObjectHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        SocialObject object = objects.get(position);
        holder.selector.setVisibility(fragment.isMultiMode() ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
        // state would fire it and add or remove the object that row showed before.
        holder.selector.setOnCheckedChangeListener(null);
        holder.selector.setChecked(fragment.isItemSelect(object));
        holder.name.setText(TextUtils.isEmpty(object.name) ? "" : object.name);

        // Enum names are compared, so only the GROUP type gets the group placeholder and every
        // other type gets the user one. object.type must not be null.
        int defaultResId = SocialObject.ObjectType.GROUP.name().equals(object.type.name()) ? R.drawable.rc_default_group_portrait : R.drawable.user_circle;

        com.bumptech.glide.Glide.with(fragment)
                .load(object.avatar)
                .circleCrop()
                .placeholder(defaultResId)
                .into(holder.avatar);
        // Attached only after the checked state is set, so it reacts to user taps rather than to
        // binding. position is the one captured at this bind.
        holder.selector.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onItemCheckedChanged(position, buttonView, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatObjectHolder(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.qy_chat_item_chat_object,parent,false));
    }

    private void onItemCheckedChanged(int position, CompoundButton buttonView, boolean isChecked){
        // Without a listener the tick still toggles on screen, but nothing is added or removed.
        if (fragment.getListener() != null){
            if(!isChecked){
                //剔除
                fragment.getListener().removeParmsToSelectList(objects.get(position));
            }else{
                //加入
                fragment.getListener().addParmsToSelectList(objects.get(position));
            }
        }
    }

    public static class ChatObjectHolder extends BaseHolder{
        public CheckBox selector;
        public ImageView avatar;
        public TextView name;

        public ChatObjectHolder(View itemView) {
            super(itemView);
            selector = itemView.findViewById(R.id.item_selector);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
