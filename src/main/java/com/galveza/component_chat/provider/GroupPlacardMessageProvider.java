/*
 * Renders group announcement messages as cards with a title, a link-aware description, an icon and
 * a detail button, and also supplies their conversation summary. Binding recovers a ViewHolderEx
 * from the view tag set at creation and then wires three interactions. These are taps on
 * description links or mentions, the detail button, and the SelectBind operation menu on the card.
 * The detail button opens GroupPlacardDetailActivity with an edit flag computed from the locally
 * stored group row. getSummaryContent is public and static; getSummarySpannable calls it with
 * withColor false.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.utils.LinkMethod;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.GroupPlacardDetailActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.AYEllipsizeTextView;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.component_chat.utils.AyGroupUtils;

public class GroupPlacardMessageProvider extends BaseMessageItemProvider<GroupPlacardMessage> {

    public GroupPlacardMessageProvider() {
        // Only the bubble is turned off; portrait, progress and the other defaults stay as
        // inherited.
        mConfig.showContentBubble = false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_view_group_placard_message, null);
        // The holder is cached on the view under the layout id so that binding can read it back
        // from the convert view.
        view.setTag(R.layout.qy_chat_view_group_placard_message, new ViewHolderEx(view));

        return new ViewHolder(parent.getContext(), view);

    }

    public static Spannable getSummaryContent(GroupPlacardMessage groupPlacardMessage,boolean withColor) {
        // Prepends the tag resource string to the content and colors the first five characters of
        // the combined text. With withColor true the color comes from the text_level3 resource;
        // otherwise it comes from a fixed hex value.
        String temp = AppResourceUtils.getResourceString(R.string.qy_chat_tag_group_placard) + groupPlacardMessage.getContent();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(temp);
        if(withColor){
            spannableStringBuilder.setSpan(new ForegroundColorSpan(AppResourceUtils.getResourceColor(R.color.text_level3)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8d2d")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, GroupPlacardMessage groupPlacardMessage, final UiMessage message, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        return false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupPlacardMessage;
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder bindHolder, ViewHolder parentHolder, final GroupPlacardMessage placardMessage, final UiMessage msg, final int i, final List<UiMessage> list, final IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolderEx holderEx = (ViewHolderEx) bindHolder.getConvertView().getTag(R.layout.qy_chat_view_group_placard_message);

        // The direction picks the background variant, so sent and received cards are drawn
        // differently.
        boolean isSender = msg.getMessageDirection() == Message.MessageDirection.SEND;
        //背景图片修改
        bindHolder.setBackgroundDrawable(R.id.back_view, getMessageBg(bindHolder.getContext(), isSender, true));

        holderEx.title.setText(placardMessage.getTitle());

        holderEx.desc.setMovementMethod(LinkMethod.getInstance());
        holderEx.desc.setAvi((text, value, type) -> {
            // Type 0 spans are links: only when chatLinkCheck returns false is the text opened
            // through the web browser route, titled with the link string. Any other type is a
            // mention: value holds the user id, trimmed, and the name is text without its first
            // character, so a four-character text yields its last three.
            if (type == 0) {

                    if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(text)) {
                        WebBrowserParam param = new WebBrowserParam();
                        param.setUrl(text);
                        param.setUrlTitle(AppResourceUtils.getResourceString(R.string.qy_resource_link));
                        ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                                .withParcelable("webBrowserParam", param)
                                .navigation();
                    }

            } else {
                String userId = value.trim();
                String userName = text.substring(1);
                AyPrivateServiceUtil.navigateColleagueDetailPage(userId, userName, false, true, "");
            }
        });

        SpannableStringBuilder spannableString = holderEx.desc.getMessageSpannableString(placardMessage.getDesc());
        holderEx.desc.setText(spannableString);

        holderEx.detail.setOnClickListener(v -> {
            // Editing is allowed for the group creator, or when the stored admin string contains
            // the current user id as a whole id. If the group row is missing locally,
            // editing stays off.
            boolean canAction = false;
            // A synchronous local query runs on each tap, so the edit flag reflects the stored
            // group row at the moment of the click.
            AyGroup ayGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(msg.getTargetId())).querySingle();
            if(ayGroup != null){
                String currentUserId = Cache.get("CacheKey_USER_ID","");
                canAction = ayGroup.getCreator().equals(currentUserId);
                if(!canAction && !TextUtils.isEmpty(ayGroup.getGroupAdmin())){
                    canAction = AyGroupUtils.isAdmin(ayGroup.getGroupAdmin(), currentUserId);
                }
            }

            // This runs on every tap of the detail button, before the detail screen opens and
            // whether or not the user may edit.
            ChatService.updateGroupPlacard(placardMessage.getGroup_id(),placardMessage.getId());
            Intent intent = new Intent(v.getContext(), GroupPlacardDetailActivity.class);
            // The detail screen receives the edit flag under can_action and the whole message
            // under item.
            intent.putExtra("can_action", canAction);
            intent.putExtra("item", placardMessage);
            v.getContext().startActivity(intent);
        });

        // A tap on the card goes to onItemClick, which returns false here. The operation menu is
        // attached to the same card view.
        holderEx.back_view.setOnClickListener(v -> onPlacardRootClick(bindHolder, placardMessage, msg, i, list, iViewProviderListener, v));
        SelectBind bind = new SelectBind(holderEx.back_view, msg);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                // The menu options are derived from the underlying message, so they match the rest
                // of the message list.
                return MessageActionUtils.getMessageAction(msg.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option, bindHolder.getContext(), msg.getMessage());

                // After an option is handled, any active text selection is cleared so the
                // selection state does not outlive the action.
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) {
                    selectHelp.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, GroupPlacardMessage groupPlacardMessage) {
        // The list summary uses the withColor false variant, which colors the tag with the fixed
        // hex value.
        return getSummaryContent(groupPlacardMessage, false);
    }

    private void onPlacardRootClick(final ViewHolder bindHolder,
                                    final GroupPlacardMessage placardMessage,
                                    final UiMessage msg,
                                    final int i,
                                    final List<UiMessage> list,
                                    final IViewProviderListener<UiMessage> iViewProviderListener,
                                    View v) {
        onItemClick(bindHolder, placardMessage, msg, i, list, iViewProviderListener);
    }

    /**
     * The fields are public so binding can reach them directly. The constructor is private, so
     * outside this file a holder cannot be built; this provider creates it during view creation.
     */
    public static class ViewHolderEx {
        public View back_view;
        public TextView title;
        public AYEllipsizeTextView desc;
        public TextView detail;
        public IconTextView icon;

        private ViewHolderEx(View itemView) {
            back_view = itemView.findViewById(R.id.back_view);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            detail = itemView.findViewById(R.id.group_placard_detail_tv);
            icon = itemView.findViewById(R.id.icon);
            // The icon glyph is looked up by its font icon name resource once per holder, not on
            // each bind.
            icon.setText(FontIconUtil.getInstance().getIcon(AppResourceUtils.getResourceString(R.string.qy_chat_group_placard)));
        }
    }
}
