/*
 * Renders a StickerMessage with Glide, sized by GIFMessageProvider.fitSize and drawn without a
 * bubble. It loads the package's local image file when StickerPackageStorageTask reports it
 * stored, and its remote path otherwise. loadSeq and hasLoad work as a pair across all binds of
 * this instance: each bind clears hasLoad and takes a new number, and only the newest bind's load,
 * finished or failed, sets hasLoad back to true. Outside screenshot mode the image gets the
 * message-action menu; taps do nothing.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.altano.appresource.util.AppResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MessageActionUtils;

import java.io.File;
import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.sticker.businesslogic.StickerPackageStorageTask;
import io.rong.sticker.message.StickerMessage;

/**
 * Sticker messages: the sticker image (the downloaded package file, else its remote file) without a
 * bubble. hasLoad tells a screenshot whether the last bound sticker has been drawn.
 */
public class StickerMessageItemProvider extends BaseMessageItemProvider<StickerMessage> {
    /**
     * Read through isHasLoad. It is false from the start of a bind until the newest bind's load
     * ends.
     */
    private boolean hasLoad;
    /**
     * Counts binds, so a listener can tell whether it still belongs to the newest one.
     */
    private int loadSeq;

    public StickerMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showReadState = true;
    }

    public boolean isHasLoad() {
        return hasLoad;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof StickerMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_sticker_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, StickerMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView image = holder.getView(R.id.sticker_image);
        // Uses the GIF provider's sizing, so stickers get the same 160 dp cap and the same
        // fallback for a missing size.
        GIFMessageProvider.fitSize(image, content.getWidth(), content.getHeight());
        hasLoad = false;
        // Numbers this bind so that a callback from an earlier bind of a reused view cannot mark
        // the newer sticker as drawn.
        final int seq = ++loadSeq;
        Object source;
        // Package id, sticker id and type pick the sticker both locally and remotely. The local
        // File is used only when the existence check passes.
        if (StickerPackageStorageTask.isStickerExist(content.getPackageId(), content.getStickerId(), content.getType())) {
            source = new File(StickerPackageStorageTask.getStickerImageFilePath(content.getPackageId(), content.getStickerId(), content.getType()));
        } else {
            source = StickerPackageStorageTask.getStickerImageFileRemotePath(content.getPackageId(), content.getStickerId(), content.getType());
        }
        // Loaded as a general Drawable, unlike the GIF provider's asGif request.
        Glide.with(image).load(source).placeholder(R.drawable.qy_fresco_pic_empty)
                .listener(new RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                        // A failed load still counts as finished for the newest bind, so isHasLoad
                        // does not stay false on error.
                        if (seq == loadSeq) hasLoad = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, Target<android.graphics.drawable.Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the image into the view as usual.
                        if (seq == loadSeq) hasLoad = true;
                        return false;
                    }
                }).into(image);
        // In screenshot mode the bind ends after starting the load, with no action menu.
        if (isScreenShot) {
            return;
        }
        // Binds the action menu to the image. After an option runs, the current selection, if any,
        // is cleared.
        SelectBind bind = new SelectBind(image, uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option, holder.getContext(), uiMessage.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, StickerMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Stickers have no tap action, and false reports the tap as not handled.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, StickerMessage content) {
        // The summary is only the localized sticker tag.
        return new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_chat_tag_sticker));
    }
}
