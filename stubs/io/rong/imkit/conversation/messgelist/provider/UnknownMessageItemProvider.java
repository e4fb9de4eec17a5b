// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.UnknownMessageItemProvider
// (not served by any registry): the grey row for a message no provider draws.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.R;
import io.rong.imlib.model.MessageContent;

public class UnknownMessageItemProvider extends NoticeBodyItemProvider<MessageContent> {
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContent content) {
        return new SpannableString(context.getString(R.string.rc_message_unknown));
    }
}
