// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider (not served by any
// registry): the kit's own row for GIFMessage (the app replaces it with its own provider).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;

import io.rong.imkit.R;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;

public class GIFMessageItemProvider extends TextBodyItemProvider<GIFMessage> {
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof GIFMessage;
    }

    @Override
    protected int summaryRes() {
        return R.string.rc_message_content_image;
    }
}
