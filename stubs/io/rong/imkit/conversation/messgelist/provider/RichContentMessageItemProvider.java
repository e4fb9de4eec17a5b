// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider (not served by any
// registry): the kit's own row for RichContentMessage (the app replaces it with its own provider).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;

import io.rong.imkit.R;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

public class RichContentMessageItemProvider extends TextBodyItemProvider<RichContentMessage> {
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof RichContentMessage;
    }

    @Override
    protected int summaryRes() {
        return R.string.rc_message_content_rich_text;
    }

    @Override
    protected CharSequence bodyText(Context context, RichContentMessage content) {
        return content.getTitle() + "\n" + content.getUrl();
    }
}
