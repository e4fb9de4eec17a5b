/*
 * Renders an AppUrlCardMessage in the chat list and handles a tap on it. Binding fills the three
 * text views from the message, sends card taps to onItemClick and attaches the shared
 * message-action menu through SelectBind. onItemClick passes a non-empty link to the app-centre
 * link check first, and opens the in-app browser only when that check declines the link.
 * getSummarySpannable gives the short form of the message: a localized share tag followed by the
 * app name.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.export.router.RouterServiceUtil;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/**
 * A shared app page: a card with the app and record named, the link below and the system and
 * enterprise at the foot. A tap opens the page (in the app centre when it takes the link, else
 * in the browser).
 */
public class AppUrlCardMessageProvider extends BaseMessageItemProvider<AppUrlCardMessage> {

    public AppUrlCardMessageProvider() {
        // Asks the base provider to show the read state for this message.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof AppUrlCardMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_app_url_card_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, AppUrlCardMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView title = holder.getView(R.id.card_title);
        TextView desc = holder.getView(R.id.card_desc);
        TextView source = holder.getView(R.id.card_source);
        View card = holder.getView(R.id.card_layout);
        // Builds the record suffix: with app name "Orders" and key value "A-17" the title reads
        // "Orders - A-17". With no key value only the app name shows, and a null app name becomes
        // the empty string.
        String record = TextUtils.isEmpty(content.getKeyColumnValue()) ? "" : " - " + content.getKeyColumnValue();
        title.setText((content.getAppName() == null ? "" : content.getAppName()) + record);
        desc.setText(content.getNewRouteUrl());
        // The enterprise is appended only when present, which gives "system · enterprise";
        // otherwise the system name appears alone.
        source.setText(TextUtils.isEmpty(content.getEntName()) ? content.getSysName() : content.getSysName() + " · " + content.getEntName());
        // The card view takes the tap itself and calls onItemClick with the bind's own arguments.
        card.setOnClickListener(v -> onItemClick(holder, content, uiMessage, position, list, listener));
        // Attaches the message's action options to the card. After any option runs, the current
        // selection helper, if one exists, is cleared.
        SelectBind bind = new SelectBind(card, uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option, holder.getContext(), uiMessage.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, AppUrlCardMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        String url = content.getNewRouteUrl();
        // With no link there is nothing to open, and returning false reports the tap as not
        // handled.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The browser route, titled with the app name, is built only when the app-centre check
        // returns false. In either case a non-empty link makes the tap count as handled.
        if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(url)) {
            WebBrowserParam param = new WebBrowserParam();
            param.setUrl(url);
            param.setUrlTitle(content.getAppName());
            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
        }
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, AppUrlCardMessage content) {
        // The summary is the localized share tag plus the app name; a null app name leaves the tag
        // alone.
        return new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_chat_tag_app_share)
                + (content.getAppName() == null ? "" : content.getAppName()));
    }
}
