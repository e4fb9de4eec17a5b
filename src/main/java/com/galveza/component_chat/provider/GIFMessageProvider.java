/*
 * Renders a GIFMessage with Glide, sized from the message's stored width and height, and opens the
 * preview activity on tap. bindSeq and hasLoad are shared by every bind of this provider instance.
 * Each bind resets hasLoad and takes a new sequence number, and only the Glide callback of the
 * newest bind may set hasLoad back to true, whether the load succeeded or failed. In screenshot
 * mode the bind stops after starting the load, so no click handler or action menu is attached.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.galveza.component_chat.core.ImGIFPreviewActivity;
import com.galveza.component_chat.utils.MessageActionUtils;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;

/**
 * GIF messages: the animation at most 160dp wide (local file first, else the remote one). A tap
 * opens the GIF preview. hasLoad tells a screenshot whether the last bound GIF has been drawn.
 */
public class GIFMessageProvider extends BaseMessageItemProvider<GIFMessage> {
    private static final int MAX_SIDE_DP = 160;
    /**
     * Read through isHasLoad. It is false from the start of a bind until the newest load ends.
     */
    private boolean hasLoad;
    /**
     * Counts binds. Each listener compares this count with the number it captured, so late
     * callbacks from older binds are ignored.
     */
    private int bindSeq;

    public GIFMessageProvider() {
        mConfig.showContentBubble = false;
        mConfig.showReadState = true;
    }

    public boolean isHasLoad() {
        return hasLoad;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GIFMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_gif_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /** Scales width x height (px of the GIF) to fit MAX_SIDE_DP, keeping its shape. */
    static void fitSize(View view, int width, int height) {
        // Converts the dp cap to pixels: at density 2 the cap is 320 px.
        float density = view.getResources().getDisplayMetrics().density;
        int max = (int) (MAX_SIDE_DP * density);
        // A missing or zero size falls back to half the cap, which is 160 x 160 px at density 2,
        // so the view never gets a zero size from bad metadata.
        if (width <= 0 || height <= 0) {
            width = height = max / 2;
        }
        // Scales down only, never up. At a 320 px cap, 640 x 480 gives scale 0.5 and a 320 x 240
        // view, while 100 x 50 keeps scale 1.
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Each side is kept at least 1 px. For example, 1000 x 2 scaled by 0.32 would otherwise
        // give a height of 0.
        params.width = Math.max(1, (int) (width * scale));
        params.height = Math.max(1, (int) (height * scale));
        view.setLayoutParams(params);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GIFMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView image = holder.getView(R.id.gif_image);
        fitSize(image, content.getWidth(), content.getHeight());
        // Cleared before the load starts, so isHasLoad reports false until this bind's request
        // finishes.
        hasLoad = false;
        // The listener below captures this number. If bind A takes 1 and the view is rebound as B
        // with 2, A's late callback sees 1 ≠ 2 and leaves hasLoad alone.
        final int seq = ++bindSeq;
        // A local copy is loaded when present; otherwise the remote URI is used.
        Object source = content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
        Glide.with(image).asGif().load(source).placeholder(R.drawable.qy_fresco_pic_empty)
                .listener(new RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                        if (seq == bindSeq) {
                            hasLoad = true;
                        }
                        // A failure also sets hasLoad, so isHasLoad does not stay false on error.
                        // Returning false lets Glide handle the failure on the view as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (seq == bindSeq) {
                            hasLoad = true;
                        }
                        // Returning false lets Glide still put the GIF into the view.
                        return false;
                    }
                }).into(image);
        // A screenshot only needs the image, so the click handler and action menu are skipped.
        if (isScreenShot) {
            return;
        }
        image.setOnClickListener(v -> onItemClick(holder, content, uiMessage, position, list, listener));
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
    protected boolean onItemClick(ViewHolder holder, GIFMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        Intent intent = new Intent(holder.getContext(), ImGIFPreviewActivity.class);
        // The preview activity receives the whole message under the key "message".
        intent.putExtra("message", uiMessage.getMessage());
        holder.getContext().startActivity(intent);
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, GIFMessage content) {
        // The summary is only the localized GIF tag, with no details from the message.
        return new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_chat_tag_gif));
    }
}
