// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider (not served by any
// registry): the kit's own row for FileMessage (the app replaces it with its own provider).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;

import io.rong.imkit.R;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

public class FileMessageItemProvider extends TextBodyItemProvider<FileMessage> {
    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof FileMessage;
    }

    @Override
    protected int summaryRes() {
        return R.string.rc_message_content_file;
    }

    @Override
    protected CharSequence bodyText(Context context, FileMessage content) {
        return context.getString(R.string.rc_message_content_file) + " " + (content.getName() == null ? "" : content.getName());
    }
}
