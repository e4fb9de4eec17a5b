/*
 * Renders a message type that carries its text plus a JSON extra, and routes taps on it. The extra
 * is re-parsed by extra() each time it is needed: once when binding, to show or hide the app-name
 * line, and again on a tap, to read the link. A missing or malformed extra behaves like an empty
 * object, so neither the label nor the link is shown or followed. bindMessageContentViewHolder
 * wires the whole item view to onItemClick, which either hands the link to the app-center jump
 * service's check or opens it in the in-app web browser.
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.view.AYTextView;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.TextAtChatMessage;
import com.galveza.export.router.RouterServiceUtil;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/**
 * A text with which an app mentions the user: the app's name above the text; a tap opens the
 * link the app sent with it (extra "link").
 */
public class TextAtChatMessageProvider extends BaseMessageItemProvider<TextAtChatMessage> {

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextAtChatMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_text_at_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Returns an empty JSONObject when the extra is empty or fails to parse, so callers can call
     * getString without a null check. A missing key then yields null, which TextUtils.isEmpty
     * treats as empty.
     */
    private static JSONObject extra(TextAtChatMessage content) {
        try {
            return TextUtils.isEmpty(content.getExtra()) ? new JSONObject() : JSON.parseObject(content.getExtra());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextAtChatMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView app = holder.getView(R.id.at_app_name);
        AYTextView text = holder.getView(R.id.content_text);
        String appName = extra(content).getString("app");
        // With no "app" key the label is GONE rather than blank, so the text moves up and leaves
        // no empty line.
        app.setVisibility(TextUtils.isEmpty(appName) ? View.GONE : View.VISIBLE);
        app.setText(appName);
        text.setMessageText(content.getContent() == null ? "" : content.getContent());
        // The listener is set on the whole item view, so a tap anywhere on the bubble follows the
        // link.
        holder.getConvertView().setOnClickListener(v -> onItemClick(holder, content, uiMessage, position, list, listener));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextAtChatMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // With no link, false tells the list the tap was not handled.
        String link = extra(content).getString("link");
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // A link that chatLinkCheck accepts is not opened here; only links it rejects go to the
        // web browser route.
        if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(link)) {
            WebBrowserParam param = new WebBrowserParam();
            param.setUrl(link);
            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
        }
        // Both branches consume the tap once a link exists.
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextAtChatMessage content) {
        // The conversation-list summary is the plain text, without the app name or link from the
        // extra.
        return new SpannableString(content.getContent() == null ? "" : content.getContent());
    }
}
