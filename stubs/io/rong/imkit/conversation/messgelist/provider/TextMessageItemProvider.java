// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider (not served by any
// registry): the kit's own row for TextMessage (the app replaces it with its own provider).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;

import io.rong.imkit.R;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class TextMessageItemProvider extends TextBodyItemProvider<TextMessage> {
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof TextMessage;
    }

    @Override
    protected int summaryRes() {
        return R.string.rc_message_content_text;
    }

    @Override
    protected CharSequence bodyText(Context context, TextMessage content) {
        return content.getContent();
    }

    @Override
    public android.text.Spannable getSummarySpannable(Context context, TextMessage content) {
        return new android.text.SpannableString(content.getContent() == null ? "" : content.getContent());
    }
}
