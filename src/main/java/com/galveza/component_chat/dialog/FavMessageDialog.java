/*
 * Shows a dialog that confirms forwarding a favourited message to one chat target. onCreate looks
 * up the target group or user in the local database to fill the title and round avatar, then
 * previews the message. Images, GIFs and sight messages get a picture, and other types get a short
 * text summary. Several Glide requests feed the public imageView, some through target classes that
 * also save the thumbnail back onto the message. On send, the message and any typed text go to
 * SendListener as one list, and the dialog closes.
 */
package com.galveza.component_chat.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.AYTextView;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.FavMessageItem;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.utils.MessageUtils;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.view.AYEditText;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * The view fields are public so that Glide target classes in this package can write decoded
 * bitmaps into imageView. They stay null until bindViews runs from onCreate.
 */
public class FavMessageDialog extends AlertDialog {

    /**
     * The favourited message. Both the preview and the send list use it, and the thumbnail targets
     * may change its thumb URI before it is sent.
     */
    public final FavMessageItem item;
    public final SendListener listener;

    /**
     * The key for the group or user lookup, and also the title when no matching row exists.
     */
    public final String targetId;
    public final boolean isGroup;

    public ImageView avatarView;
    public TextView titleView;
    public AYTextView descView;
    public ImageView imageView;
    public AYEditText contentEdit;
    public TextView cancelButton;
    public TextView sureButton;

    /**
     * Only stores the arguments and the dialog style; no views exist until onCreate sets the
     * layout.
     */
    public FavMessageDialog(Context context, FavMessageItem item, String targetId, boolean isGroup, SendListener listener) {
        super(context, R.style.CustomDialog);
        this.item = item;
        this.targetId = targetId;
        this.isGroup = isGroup;
        this.listener = listener;
    }

    /**
     * Builds the outgoing list in a fixed order: the favourited message first, then a TextMessage
     * only if the input is not blank after trimming. The untrimmed text is what gets sent, so " hi
     * " is sent as " hi ", while "   " sends the message alone.
     */
    private void onSendClick(View view) {
        ArrayList<MessageContent> list = new ArrayList<MessageContent>();
        list.add(item.getMessage());
        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            list.add(TextMessage.obtain(contentEdit.getText().toString()));
        }
        listener.getMsgList(list);
        this.dismiss();
    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

    /**
     * Must run after setContentView, because findViewById looks only in the inflated layout and
     * would return null before it.
     */
    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        avatarView = (ImageView) findViewById(R.id.avatar);
        descView = (AYTextView) findViewById(R.id.msg_desc);
        imageView = (ImageView) findViewById(R.id.msg_image);
        contentEdit = (AYEditText) findViewById(R.id.et_content);
        cancelButton = (TextView) findViewById(R.id.cancel);
        sureButton = (TextView) findViewById(R.id.sure);
        this.cancelButton.setOnClickListener(this::onCancelClick);
        this.sureButton.setOnClickListener(this::onSendClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_dialog_fav_msg);
        // A touch outside does not close the dialog, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        // Let the edit text take focus and show the soft keyboard inside the dialog
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the soft keyboard to show as soon as the window gets focus, so the user can add
        // text right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        bindViews();
        // A group target is matched on groupId in AyGroup, and a user target on imuserid in
        // AyUserInfo. When no row matches, targetId is used as the title with the default
        // drawable.
        if (isGroup) {
            AyGroup group = new Select()
                    .from(AyGroup.class)
                    .where(AyGroup_Table.groupId.is(targetId))
                    .querySingle();
            if (group != null) {
                titleView.setText(group.getGroupName());
                // CircleCrop makes the avatar round, and the placeholder shows until the image
                // loads or if it fails.
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(getContext())
                        .load(group.getGroupAvatar())
                        .placeholder(R.drawable.chat_group)
                        .apply(options)
                        .into(avatarView);
            } else {
                titleView.setText(targetId);
                avatarView.setImageResource(R.drawable.chat_group);
            }
        } else {
            AyUserInfo userInfo = new Select()
                    .from(AyUserInfo.class)
                    .where(AyUserInfo_Table.imuserid.is(targetId))
                    .querySingle();
            if (userInfo != null) {
                titleView.setText(userInfo.username);
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(getContext()).load(userInfo.portrait).placeholder(R.drawable.user_circle).apply(options).into(avatarView);
            } else {
                titleView.setText(targetId);
                avatarView.setImageResource(R.drawable.user_circle);
            }
        }

        // The preview splits into media types, which show imageView and hide descView, and
        // everything else, which does the opposite.
        MessageContent messageContent = item.getMessage();

        if (messageContent instanceof GIFMessage || messageContent instanceof ImageMessage ||
                messageContent instanceof QYSightMessage) {
            descView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // A first load of the media URL straight into the view. The type-specific bitmap
            // requests below also set this same ImageView, so whichever finishes last is what
            // stays on screen.
            Glide.with(getContext()).load(((MediaMessageContent) messageContent).getMediaUrl()).into(imageView);
            // The GIF is loaded with asBitmap, so the preview shows a single still frame rather
            // than an animation.
            if (messageContent instanceof GIFMessage) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(((GIFMessage) messageContent).getRemoteUri())
                        .into(new PreviewBitmapTarget(this));
            } else if (messageContent instanceof ImageMessage) {
                // ImageThumbTarget shows the thumbnail and also saves it, replacing the message's
                // thumb URI with the saved file.
                ImageThumbTarget target = new ImageThumbTarget(this, messageContent);
                Uri thumbUri = ((ImageMessage) messageContent).getThumUri();
                RequestBuilder<Bitmap> request = null;
                if (thumbUri != null) {
                    // Prefer a local thumbnail file when it still exists
                    if (thumbUri.toString().startsWith("file:") || thumbUri.toString().startsWith("/")) {
                        // A "file:" URI or a plain "/" path is treated as local, and its file is
                        // loaded only if it still exists on disk.
                        File file = new File(thumbUri.getPath());
                        if (file.exists())
                            request = Glide.with(getContext()).asBitmap().load(file);
                    }
                    // Reached for a remote thumb URI or a local file that is gone; Glide then
                    // loads the URI as it is.
                    if (request == null)
                        request = Glide.with(getContext()).asBitmap().load(thumbUri);
                } else {
                    // With no thumb URI, a thumbnail address is derived from the remote image URL
                    // by MessageUtils.getImageMessageThumb.
                    String fileUrl = ((ImageMessage) messageContent).getRemoteUri().toString();
                    String thumb = MessageUtils.getImageMessageThumb(fileUrl);
                    request = Glide.with(getContext()).asBitmap().load(thumb);
                }
                request.into(target);
            } else if (messageContent instanceof QYSightMessage) {
                // The same thumbnail choice as for images, using the sight message's thumb URI and
                // media URL, with SightThumbTarget saving the result back onto the message.
                SightThumbTarget target = new SightThumbTarget(this, messageContent);
                Uri thumbUri = ((QYSightMessage) messageContent).getThumbUri();
                RequestBuilder<Bitmap> request = null;
                if (thumbUri != null) {
                    if (thumbUri.toString().startsWith("file:") || thumbUri.toString().startsWith("/")) {
                        File file = new File(thumbUri.getPath());
                        if (file.exists())
                            request = Glide.with(getContext()).asBitmap().load(file);
                    }
                    if (request == null)
                        request = Glide.with(getContext()).asBitmap().load(thumbUri);
                } else {
                    String fileUrl = ((QYSightMessage) messageContent).getMediaUrl().toString();
                    String thumb = MessageUtils.getImageMessageThumb(fileUrl);
                    request = Glide.with(getContext()).asBitmap().load(thumb);
                }
                request.into(target);

                if (((QYSightMessage) messageContent).getThumbUri() != null) {
                    String path = ((QYSightMessage) messageContent).getThumbUri().toString();
                    if (path.startsWith("file://"))
                        path = path.substring(7);
                    Glide.with(getContext()).asBitmap().load(new File(path)).into(new SightThumbViewTarget(this, messageContent));
                } else Glide.with(getContext()).asBitmap().load(((QYSightMessage) messageContent).getMediaUrl()).into(new SightThumbFallbackTarget(this, messageContent));
            }
        } else {
            // Text summary branch. Links, files and combined messages are prefixed with a tag
            // string from resources, and any type not listed here leaves descView's text
            // unchanged.
            descView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            if (messageContent instanceof TextMessage) {
                descView.setMessageText(((TextMessage) messageContent).getContent());
            } else if (messageContent instanceof QuoteTextMessage) {
                descView.setMessageText(((QuoteTextMessage) messageContent).getContent());
            } else if (messageContent instanceof RichContentMessage) {
                descView.setMessageText(AppResourceUtils.getResourceString(R.string.qy_chat_tag_link) +
                        ((RichContentMessage) messageContent).getTitle());
            } else if (messageContent instanceof FileMessage) {
                descView.setMessageText(AppResourceUtils.getResourceString(R.string.qy_chat_tag_file) +
                        ((FileMessage) messageContent).getName());
            } else if (messageContent instanceof QYCombineMessage) {
                descView.setMessageText(AppResourceUtils.getResourceString(R.string.qy_chat_tag_combine) +
                        AppResourceUtils.getResourceString(R.string.qy_chat_type_chat_history));
            }
        }
    }

    /**
     * Receives the list from onSendClick in send order: the favourited message, then the optional
     * text message.
     */
    public interface SendListener {
        void getMsgList(ArrayList<MessageContent> list);
    }
}
