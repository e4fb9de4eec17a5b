/*
 * A RecyclerView adapter for a mixed contact list. String items become section titles, and
 * organisation entries, groups and function items each get their own row type. Any other item is
 * bound as an ORGUser row with an extra text line. getItemViewType picks the type from each item's
 * runtime class, and onCreateViewHolder and onBindViewHolder follow the same mapping. The
 * checkboxes reflect the fragment's multi-select mode and selection but are not clickable
 * themselves. Under CreateGroupActivity, users already in the group keep a hidden selector and get
 * no click handler.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.galveza.component_chat.CreateGroupActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.db.entity.AyGroup;
import com.galveza.organizationstructure.models.FunctionItem;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class ChatObjectAdapter extends BaseRecyclerAdapter {

    public final Context context;
    /**
     * Untyped list of mixed elements; any element that is not a String,
     * OrganizationStructureEntity, AyGroup or FunctionItem must be an ORGUser, because the default
     * bind casts it.
     */
    public final List items;
    public final BaseAddressFragment fragment;

    public ChatObjectAdapter(BaseAddressFragment fragment, List items) {
        this.fragment = fragment;
        // The hosting activity is captured once here and is later checked for being a
        // CreateGroupActivity.
        this.context = fragment.getActivity();
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in order: String 18, OrganizationStructureEntity 16, AyGroup 19, FunctionItem
        // 20, anything else 17.
        Object o = items.get(position);
        if (o instanceof String) return 18;
        if (o instanceof OrganizationStructureEntity) return 16;
        if (o instanceof AyGroup) return 19;
        if (o instanceof FunctionItem) return 20;
        return 17;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // Types 16, 19 and 20 share one row layout but use different holder classes. The default
        // type 17 uses the layout with an extra line.
        switch (viewType) {
            case 18:
                holder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_colleague_search_title, parent, false));
                break;
            case 19:
                holder = new GroupHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object, parent, false));
                break;
            case 16:
                holder = new OrgHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object, parent, false));
                break;
            case 20:
                holder = new FunctionItemHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object, parent, false));
                break;
            default:
                holder = new ExtraHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_object_with_extra, parent, false));
        }
        return holder;
    }

    /**
     * Forwards the row click with its bound position and holder to the listener inherited from the
     * base adapter.
     */
    private void dispatchItemClick(int position, BaseHolder holder, View v) {
        onItemClickListener.onItemClick(v, position, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The holder class fixed at creation decides which cast is applied to the item at this
        // position.
        if (holder instanceof TitleHolder) {
            String data = (String) items.get(position);
            ((TitleHolder) holder).title.setText(data);
        } else if (holder instanceof OrgHolder) {
            // turnObject reduces each supported item type to a shared name and avatar form.
            SocialObject social = SocialObject.turnObject((OrganizationStructureEntity) items.get(position));
            OrgHolder uh = (OrgHolder) holder;
            uh.name.setText(social.name);
            // Avatars are loaded circle-cropped, with the default user circle shown while loading.
            com.bumptech.glide.Glide.with(context)
                    .load(social.avatar)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(uh.avatar);
        } else if (holder instanceof GroupHolder) {
            SocialObject social = SocialObject.turnObject((AyGroup) items.get(position));
            GroupHolder gh = (GroupHolder) holder;

            // The selector appears only in multi-select mode. Its checked state comes from the
            // fragment, and it is not clickable, so taps reach the row instead.
            gh.selector.setVisibility(fragment.isMultiMode() ? View.VISIBLE : View.GONE);
            gh.selector.setChecked(fragment.isItemSelect(social));
            gh.selector.setClickable(false);
            // An empty or null name is shown as an empty string.
            gh.name.setText(!TextUtils.isEmpty(social.name) ? social.name : "");
            com.bumptech.glide.Glide.with(context)
                    .load(social.avatar)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(gh.avatar);
        } else if (holder instanceof FunctionItemHolder) {
            FunctionItem functionItem = (FunctionItem) items.get(position);
            String fName = functionItem.getName();
            if (!TextUtils.isEmpty(fName)) {
                // strip markup tags from the name
                fName = fName.replaceAll("\\<.*?>","");
            }
            // The avatar here comes straight from the FunctionItem, and the name uses the
            // tag-stripped text: "<b>Ann</b> Lee" becomes "Ann Lee".
            SocialObject social = SocialObject.turnObject(functionItem);
            FunctionItemHolder fh = (FunctionItemHolder) holder;

            fh.selector.setVisibility(fragment.isMultiMode() ? View.VISIBLE : View.GONE);
            fh.selector.setChecked(fragment.isItemSelect(social));
            fh.selector.setClickable(false);
            fh.name.setText(!TextUtils.isEmpty(fName) ? fName : "");
            com.bumptech.glide.Glide.with(context)
                    .load(functionItem.getAvatar())
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(fh.avatar);
        } else {
            SocialObject social = SocialObject.turnObject((ORGUser) items.get(position));
            ExtraHolder eh = (ExtraHolder) holder;

            // Under CreateGroupActivity the selector is GONE in single mode, and INVISIBLE in
            // multi mode for users already in the group. Anywhere else it is GONE in single mode
            // and VISIBLE in multi mode.
            int visibility = View.VISIBLE;
            if (context instanceof CreateGroupActivity) {
                if (!fragment.isMultiMode()) {
                    visibility = View.GONE;
                } else {
                    // users already in the group keep their slot but hide the selector
                    final List<String> ids = ((CreateGroupActivity) context).inGroupUserIds;
                    visibility = ids != null && ids.contains(social.userId) ? View.INVISIBLE : View.VISIBLE;
                }
            } else {
                visibility = !fragment.isMultiMode() ? View.GONE : View.VISIBLE;
            }

            // INVISIBLE only arises in multi mode for existing group members; their rows lose the
            // click handler, so they cannot be selected.
            if (fragment.isMultiMode() && visibility == View.INVISIBLE) {
                holder.getMainView().setOnClickListener(null);
            } else {
                // Position is captured at bind time and passed to dispatchItemClick.
                holder.getMainView().setOnClickListener(v -> dispatchItemClick(position, holder, v));
            }

            eh.selector.setVisibility(visibility);
            eh.selector.setChecked(fragment.isItemSelect(social));
            eh.selector.setClickable(false);
            eh.name.setText(!TextUtils.isEmpty(social.name) ? social.name : "");
            com.bumptech.glide.Glide.with(context)
                    .load(social.avatar)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(eh.avatar);
            // The extra line is hidden when empty, so rows without it lose that space.
            eh.extra.setVisibility(!TextUtils.isEmpty(social.extra) ? View.VISIBLE : View.GONE);
            eh.extra.setText(social.extra);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Section header row that shows the String item itself.
     */
    public static class TitleHolder extends BaseHolder {
        public TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Function item row with a selector, an avatar and a name.
     */
    public static class FunctionItemHolder extends BaseHolder {
        public CheckBox selector;
        public ImageView avatar;
        public TextView name;

        public FunctionItemHolder(View itemView) {
            super(itemView);
            selector = itemView.findViewById(R.id.item_selector);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
        }
    }

    /**
     * Organisation rows bind only an avatar and a name.
     */
    public class OrgHolder extends BaseHolder {
        public ImageView avatar;
        public TextView name;

        public OrgHolder(View itemView) {
            super(itemView);
            CheckBox selector = itemView.findViewById(R.id.item_selector);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
        }
    }

    /**
     * User row with an extra text line under the name.
     */
    public class ExtraHolder extends BaseHolder {
        public CheckBox selector;
        public ImageView avatar;
        public TextView name, extra;

        public ExtraHolder(View itemView) {
            super(itemView);
            selector = itemView.findViewById(R.id.item_selector);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
            extra = itemView.findViewById(R.id.item_extra);
        }
    }

    /**
     * Group row with a selector, an avatar and a name.
     */
    public class GroupHolder extends BaseHolder {
        public CheckBox selector;
        public ImageView avatar;
        public TextView name;

        public GroupHolder(View itemView) {
            super(itemView);
            selector = itemView.findViewById(R.id.item_selector);
            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
