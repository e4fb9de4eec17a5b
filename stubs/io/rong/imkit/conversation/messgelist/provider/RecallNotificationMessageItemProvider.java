// Stand-in for RongCloud IMKit's
// io.rong.imkit.conversation.messgelist.provider.RecallNotificationMessageItemProvider (not served by
// any registry): the grey "message recalled" row.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.R;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

public class RecallNotificationMessageItemProvider extends NoticeBodyItemProvider<RecallNotificationMessage> {
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof RecallNotificationMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RecallNotificationMessage content) {
        String operator = content.getOperatorId();
        if (operator != null && operator.equals(RongIMClient.getInstance().getCurrentUserId())) {
            return new SpannableString(context.getString(R.string.rc_recalled_a_message_self));
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(operator);
        String name = user != null && user.getName() != null ? user.getName() : operator;
        return new SpannableString(context.getString(R.string.rc_recalled_a_message, name));
    }
}
