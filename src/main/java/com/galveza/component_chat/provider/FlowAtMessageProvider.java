/*
 * Renders chat messages that carry a workflow mention notice as a card in the Rong IM message
 * list, and routes taps on that card. onCreateMessageContentViewHolder inflates the card and
 * caches a ViewHolderEx in the view's tag, and bindMessageContentViewHolder reads that holder back
 * on each bind. Binding fills the views from the message's NoticeContent and shows or hides the
 * enterprise row and reply button by message direction. Taps on the card go through onItemClick to
 * the app-center jump service, while link and mention spans in the description open a web page or
 * a colleague page. A selection binding on the card root offers the actions listed by
 * MessageActionUtils, and getSummarySpannable supplies the preview text.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.EllipsizeText;
import com.altano.base.utils.EmojiUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.Utils;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.core.ConversationBaseActivity;
import com.galveza.component_chat.models.FlowAtChatMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.fontlib.DynamicIconTextView;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class FlowAtMessageProvider extends BaseMessageItemProvider<FlowAtChatMessage> {

    public FlowAtMessageProvider() {
        // Asks the base provider to show read state for these items.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent message) {
        // The adapter uses this check to pick this provider, so only FlowAtChatMessage content is
        // rendered here.
        return message instanceof FlowAtChatMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout parameters declared on the XML root are not applied at
        // inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_message_flow_at_layout, null);
        // The holder is keyed by the layout id, and binding casts this tag back, so any view
        // handed to bind must come from this method.
        view.setTag(R.layout.qy_chat_item_message_flow_at_layout, new ViewHolderEx(view));
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder,
                                             FlowAtChatMessage content,
                                             final UiMessage uiMessage, final int position,
                                             final List<UiMessage> messages,
                                             final IViewProviderListener<UiMessage> listener) {
        ViewHolderEx mHolder = (ViewHolderEx) holder.getConvertView().getTag(R.layout.
                qy_chat_item_message_flow_at_layout);
        NoticeContent noticeContent = content.getNoticeContent();
        // Cards are recycled, so this resets the enterprise row each time; otherwise a card once
        // hidden for an empty entId would stay hidden for later messages.
        mHolder.layoutEnt.setVisibility(View.VISIBLE);
        // Sent cards never show reply, and show the bottom row only when an entId exists. Received
        // cards always show the bottom row with reply, and hide just the enterprise part when
        // entId is empty.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            mHolder.reply.setVisibility(View.GONE);
            if (TextUtils.isEmpty(noticeContent.getEntId())) {
                mHolder.layoutBottom.setVisibility(View.GONE);
            } else {
                mHolder.layoutBottom.setVisibility(View.VISIBLE);
                mHolder.entName.setText(noticeContent.getEntName());
            }
        } else {
            mHolder.layoutBottom.setVisibility(View.VISIBLE);
            mHolder.reply.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(noticeContent.getEntId())) {
                mHolder.layoutEnt.setVisibility(View.GONE);
            } else {
                mHolder.entName.setText(noticeContent.getEntName());
            }
            // Asks the hosting conversation screen to show a quote of this message, and does
            // nothing if the view's context is not a ConversationBaseActivity.
            mHolder.reply.setOnClickListener(v -> {
                if(v.getContext() != null && v.getContext() instanceof ConversationBaseActivity){
                    ((ConversationBaseActivity)v.getContext()).showQuoteTip(uiMessage.getMessage());
                }
            });
        }
        // Ellipsis state changes are ignored, and only taps on link or mention spans inside the
        // description are handled.
        mHolder.atContentTv.setEllipsizeListener(new EllipsizeText.EllipsizeListener() {
            @Override
            public void ellipsizeStateChanged(boolean isEllipsize) {
            }

            @Override
            public void ellipsizeStateUrlClick(String url, String entid, int type) {
                // 0: link, 2: @mention
                if (type == 0) {
                    // A link is first offered to chatLinkCheck, and only when that returns false
                    // is the URL opened through the in-app web browser route.
                    if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(url)) {
                        WebBrowserParam webBrowserParam = new WebBrowserParam();
                        webBrowserParam.setUrl(url);
                        ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable(
                                "webBrowserParam", webBrowserParam).navigation();
                    }
                } else if (type == 2) {
                    // For a mention, url holds the mention text and substring(1) drops its first
                    // character, so "@Ann" becomes "Ann". The url must have at least one
                    // character, and entid is trimmed before navigation.
                    AyPrivateServiceUtil.navigateColleagueDetailPage(entid.trim(), url.substring(1), false, true, "");
                }
            }
        });
        // EllipsizeText reports taps on spans in this text to the listener set above.
        mHolder.atContentTv.setEllipsizeText(noticeContent.getDesc());
        mHolder.mainFieldTv.setText(noticeContent.getNew_key_column());
        mHolder.createByTv.setText(noticeContent.getSend_user_name());
        mHolder.nodeTv.setText(noticeContent.getNew_app_title());
        mHolder.timeTv.setText(Utils.resetTime(noticeContent.getCreated_time()));
        // Draws the named icon at size 30 on the notice's icon colour.
        mHolder.img.setIconWithBackgroundColor(noticeContent.getIcon_name(), 30f, noticeContent.getIcon_color());
        // A tap on the card root goes through dispatchItemClick to onItemClick.
        mHolder.root.setOnClickListener(v -> dispatchItemClick(holder, content, uiMessage, position, messages, listener, v));
        SelectBind selectBind;
        // Each bind creates a fresh SelectBind for the current message, so its action list always
        // comes from that message.
        selectBind = new SelectBind(mHolder.root, uiMessage);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option, holder.getContext(), uiMessage.getMessage());
                // After an action runs, any active selection is cleared; get() can return null, in
                // which case nothing is cleared.
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (null != selectHelp) {
                    selectHelp.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    /**
     * Adapts the click listener to onItemClick; the clicked view v is not passed on.
     */
    private void dispatchItemClick(final ViewHolder holder, FlowAtChatMessage content, final UiMessage uiMessage,
                                   int position, List<UiMessage> messages,
                                   IViewProviderListener<UiMessage> providerListener, View v) {
        onItemClick(holder, content, uiMessage, position, messages, providerListener);
    }

    @Override
    public Spannable getSummarySpannable(Context context, FlowAtChatMessage data) {
        // The preview is the qy_chat_tag_be_at string followed by the message content, passed
        // through the emoji-aware summary formatter.
        return EmojiUtil.getSpannableStringContentSummary(context, AppResourceUtils.getResourceString(context, R.string.qy_chat_tag_be_at) + data.getContent(), null);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, FlowAtChatMessage content, UiMessage uiMessage,
                               int position, List<UiMessage> messages,
                               IViewProviderListener<UiMessage> listener) {
        // Taps within FastClickUtil's double-click window are dropped. Otherwise the notice goes
        // to noticeClick, and any exception it throws is printed and swallowed.
        if (!FastClickUtil.isFastDoubleClick()) {
            try {
                RouterServiceUtil.getAppCenterJumpService().noticeClick(content.getNoticeContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true in every case, even when the tap was dropped or the jump failed.
        return true;
    }

    /**
     * Holds view references looked up once per inflated card, so binds avoid repeated findViewById
     * calls.
     */
    public static class ViewHolderEx {
        public FrameLayout item_bg;
        public View root;
        public EllipsizeText atContentTv;
        public DynamicIconTextView img;
        public TextView mainFieldTv;
        public TextView createByTv;
        public TextView nodeTv;
        public TextView timeTv;
        public RelativeLayout layoutBottom;
        public LinearLayout layoutEnt;
        public TextView entName;
        public TextView reply;

        public ViewHolderEx(View itemView) {
            item_bg = itemView.findViewById(R.id.item_bg);
            root = itemView.findViewById(R.id.rc_item_root);
            atContentTv = itemView.findViewById(R.id.item_flow_at_message_atContent);
            img = itemView.findViewById(R.id.item_flow_at_message_img);
            mainFieldTv = itemView.findViewById(R.id.item_flow_at_message_mainField);
            createByTv = itemView.findViewById(R.id.item_flow_at_message_createBy);
            nodeTv = itemView.findViewById(R.id.item_flow_at_message_node);
            timeTv = itemView.findViewById(R.id.item_flow_at_message_time);
            layoutBottom = itemView.findViewById(R.id.layout_bottom_layout);
            layoutEnt = itemView.findViewById(R.id.layout_ent);
            entName = itemView.findViewById(R.id.ent_name);
            reply = itemView.findViewById(R.id.item_flow_at_message_reply);
        }
    }
}
