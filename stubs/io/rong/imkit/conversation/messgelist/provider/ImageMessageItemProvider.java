// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider (not served by any
// registry): the kit's own row for ImageMessage (the app replaces it with its own provider).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;

import io.rong.imkit.R;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class ImageMessageItemProvider extends TextBodyItemProvider<ImageMessage> {
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof ImageMessage;
    }

    @Override
    protected int summaryRes() {
        return R.string.rc_message_content_image;
    }
}
