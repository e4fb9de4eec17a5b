/*
 * Shows a CountDownNoticeMessage as a centred tip with no portrait, bubble or read state. The
 * bound view and the summary both take their text from text(). That method prefers the JSON in the
 * message extra and falls back to the plain content, so both places show the same string. Taps are
 * not handled.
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

import com.alibaba.fastjson.JSON;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.CountDownNoticeMessage;
import com.galveza.component_chat.models.NoticeMessageBean;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/** A maintenance count-down notice shown as a centred grey tip: its title and text. */
public class CountDownNoticeMessageProvider extends BaseMessageItemProvider<CountDownNoticeMessage> {

    public CountDownNoticeMessageProvider() {
        mConfig.centerInHorizontal = true;
        mConfig.showPortrait = false;
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof CountDownNoticeMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_notice_tips_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, CountDownNoticeMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView tips = holder.getView(R.id.notice_tips_text);
        tips.setText(text(content));
    }

    private static String text(CountDownNoticeMessage content) {
        NoticeMessageBean bean = null;
        // Parse errors are caught and printed, so a malformed extra falls back to the plain
        // content instead of failing the bind.
        try {
            bean = TextUtils.isEmpty(content.getExtra()) ? null : JSON.parseObject(content.getExtra(), NoticeMessageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            // With no usable bean the raw content is shown, and a null content becomes "".
            return content.getContent() == null ? "" : content.getContent();
        }
        return (bean.getTitle() == null ? "" : bean.getTitle() + "\n") + (bean.getIntroduce() == null ? "" : bean.getIntroduce());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, CountDownNoticeMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Returns false because the tip has no tap action.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, CountDownNoticeMessage content) {
        // Reuses text(), so the summary matches what the tip shows.
        return new SpannableString(text(content));
    }
}
