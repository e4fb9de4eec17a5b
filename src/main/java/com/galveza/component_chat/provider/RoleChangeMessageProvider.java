/*
 * Shows a centered notice about a change of roles: an avatar and a name, the new roles, and the
 * old roles struck through. The avatar and name come from the User stored in Cache under
 * "CacheKey_USER", not from the message itself. getRoles turns each role list into one line per
 * role. As in the other providers, the ViewHolderEx is stored on the inflated view under the
 * layout id and read back at bind time. A SelectBind action menu is attached, and taps are not
 * handled.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.RoleChangeMessage;
import com.galveza.component_chat.utils.MessageActionUtils;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import com.bumptech.glide.Glide;

/**
 * 角色变化消息
 */
public class RoleChangeMessageProvider extends BaseMessageItemProvider<RoleChangeMessage> {
    //角色列表，换行
    private String getRoles(List<String> roles) {
        // A null list yields an empty string, and so does an empty list because the loop never
        // runs. For ["Admin", "Editor"] the result is "Admin\nEditor"; the newline is skipped
        // after the last index, so there is no trailing line break.
        if(roles == null) return "";
        StringBuilder roleStr = new StringBuilder();
        int size = roles.size();
        for (int i = 0; i < size; i++) {
            roleStr.append(roles.get(i));
            if(i != size-1){
                roleStr.append("\n");
            }
        }
        return roleStr.toString();
    }

    /**
     * The notice has no portrait or sender-name summary and is centered horizontally, which
     * differs from normal chat bubbles.
     */
    public RoleChangeMessageProvider() {
        mConfig.showSummaryWithName = false;
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        if (messageContent instanceof RoleChangeMessage) {
            return true;
        }
        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.qy_chat_item_role_change_message, viewGroup, false);
        view.setTag(R.layout.qy_chat_item_role_change_message, new ViewHolderEx(view));
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder holder,
                                             ViewHolder parentHolder,
                                             RoleChangeMessage roleChangeMessage,
                                             final UiMessage uiMessage,
                                             int i,
                                             List<UiMessage> list,
                                             IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolderEx holderEx = (ViewHolderEx) holder.getConvertView().getTag(R.layout.qy_chat_item_role_change_message);
        // The cached user is read on every bind. When it is absent, Glide gets an empty URL and
        // shows the placeholder, and the name is blank. The cast requires the cached value to be a
        // User.
        User user = (User) Cache.get("CacheKey_USER");
        Glide.with(holder.getContext())
                .load(user == null ? "" : user.getAvatar())
                .circleCrop()
                .placeholder(R.drawable.user_circle)
                .into(holderEx.memberAvatar);
        holderEx.memberName.setText(user != null ? user.getRealName() : "");
        // The "after" list goes to currentRole and the "before" list goes to oldRole.
        holderEx.currentRole.setText(getRoles(roleChangeMessage.getBundle().getAfter()));
        holderEx.oldRole.setText(getRoles(roleChangeMessage.getBundle().getBefore()));
        // setFlags replaces the paint's whole flag set with strike-through alone rather than
        // adding to it. Because it is set on every bind, reused views keep the same look.
        holderEx.oldRole.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The selection menu is attached to the whole item root, so it covers the avatar as well
        // as the text.
        SelectBind bind = new SelectBind(holderEx.root, uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, holder.getContext(), uiMessage.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) help.clearSelect();
            }
        });
        bind.bind();

    }

    @Override
    public Spannable getSummarySpannable(Context context, RoleChangeMessage roleChangeMessage) {
        // The preview is the message's own content string, with no tag prefix, unlike the
        // rich-content summary.
        return new SpannableString(roleChangeMessage.getContent());
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder,
                               RoleChangeMessage roleChangeMessage,
                               UiMessage uiMessage,
                               int i,
                               List<UiMessage> list,
                               IViewProviderListener<UiMessage> iViewProviderListener) {
        // Returning false leaves the click unhandled, so tapping this notice triggers nothing
        // here.
        return false;
    }


    /**
     * Caches the five views found once per inflated layout, so binding does no view lookups.
     */
    public static class ViewHolderEx {
        public TextView memberName, currentRole, oldRole;
        public ImageView memberAvatar;
        public View root;

        public ViewHolderEx(View view) {
            root = view.findViewById(R.id.rc_item_root);
            memberAvatar = view.findViewById(R.id.memberAvatar);
            memberName = view.findViewById(R.id.memberName);
            currentRole = view.findViewById(R.id.currentRole);
            oldRole = view.findViewById(R.id.oldRole);
        }
    }
}
