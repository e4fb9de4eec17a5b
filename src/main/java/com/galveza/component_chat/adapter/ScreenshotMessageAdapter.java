/*
 * Renders messages for a screenshot preview by reusing Rong's MessageListAdapter binding with two
 * changes: sticker, GIF and image providers are switched into screenshot mode before binding, and
 * when isAnonymous is set each message's portrait and name are replaced with a default portrait
 * and a fixed anonymous label. Header, footer and empty-state positions return without binding
 * anything.
 */
package com.galveza.component_chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.component_chat.R;
import com.galveza.component_chat.provider.GIFMessageProvider;
import com.galveza.component_chat.provider.ImageMessageProvider;
import com.galveza.component_chat.provider.StickerMessageItemProvider;

import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.sticker.message.StickerMessage;

public class ScreenshotMessageAdapter extends MessageListAdapter {
    public boolean isAnonymous = false;

    public ScreenshotMessageAdapter(IViewProviderListener<UiMessage> listener) {
        super(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        if (isHeaderViewPos(i)) {
            return;
        }
        if (isFooterViewPos(i)) {
            return;
        }
        if (isEmpty()) {
            return;
        }
        // Data index excludes header rows; e.g. with one header, adapter position 3 reads
        // mDataList index 2.
        int offsetPosition = i - getHeadersCount();
        IViewProvider<UiMessage> provider;
        UiMessage uiMessage = mDataList.get(offsetPosition);
        provider = mProviderManager.getProvider(uiMessage);
        MessageContent content = uiMessage.getMessage().getContent();
        if (content instanceof StickerMessage) {
            // Each media type is cast to the app's own provider class so its screenshot flag is
            // set before bindViewHolder runs.
            StickerMessageItemProvider itemProvider = (StickerMessageItemProvider) provider;
            itemProvider.setScreenShot(true);
        } else if (content instanceof GIFMessage) {
            GIFMessageProvider itemProvider = (GIFMessageProvider) provider;
            itemProvider.setScreenShot(true);
        } else if (content instanceof ImageMessage) {
            ImageMessageProvider itemProvider = (ImageMessageProvider) provider;
            itemProvider.setScreenShot(true);
        }
        provider.bindViewHolder(holder, uiMessage, offsetPosition, mDataList, mListener);
        // After the provider binds, the edit view is forced visible and given a click listener
        // that does nothing.
        holder.setVisible(R.id.rc_v_edit, true);
        holder.setOnClickListener(R.id.rc_v_edit, (View.OnClickListener) view -> {

        });
        if (isAnonymous) {
            // 屏蔽头像和昵称
            ImageView imageView = holder.getView(uiMessage.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND) ? R.id.rc_right_portrait : R.id.rc_left_portrait);
            imageView.setImageResource(R.drawable.rc_default_portrait);
            TextView name = holder.getView(R.id.rc_title);
            name.setText(R.string.qy_chat_screenshot_forward_anonymous_text);
        }
    }
}
