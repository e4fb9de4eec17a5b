/*
 * Renders image messages in the chat list. Each inflated item stores a ViewHolderEx as a tag keyed
 * by its layout id, and binding reads it back. Binding rounds the bubble corners according to the
 * neighbouring messages and loads the thumbnail. When the extra JSON gives positive original
 * dimensions, the thumbnail is loaded through Glide into a ThumbnailTarget sized from them;
 * otherwise ThumbnailView.setResource loads it. Binding also shows upload progress while sending,
 * opens the image viewer on click and attaches a selection menu of message actions. hasLoad and
 * loadSeq are shared by every item this provider binds, so hasLoad reflects only the latest bind.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ImageViewerLauncher;
import com.galveza.component_chat.dialog.ThumbnailTarget;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.CircleProgressView;
import com.galveza.component_chat.view.RoundedView;
import com.galveza.component_chat.view.ThumbnailView;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ImageMessageProvider extends BaseMessageItemProvider<ImageMessage> {

    /**
     * One flag for the whole provider rather than one per item. Each bind resets it to false, and
     * only the most recent bind's load callback may set it again.
     */
    private boolean hasLoad = false; // 是否加载完成
    /**
     * Incremented on every bind. Each load callback keeps the value from its own bind, so results
     * that arrive after a newer bind are ignored.
     */
    private int loadSeq;

    public ImageMessageProvider(){
        mConfig.showReadState = true;
        mConfig.showContentBubble=false;
    }

    /**
     * Reports whether the most recently bound thumbnail has loaded; results from earlier binds
     * never change it.
     */
    public boolean isHasLoad() {
        return hasLoad;
    }

    /**
     * View references looked up once at inflation and kept as a view tag so binding does no
     * repeated findViewById calls.
     */
    public static class ViewHolderEx {
        public View root;
        public RoundedView roundedBg;
        public ThumbnailView img;
        public CircleProgressView progress;

        private ViewHolderEx(View rootView) {
            root = rootView.findViewById(R.id.rc_item_root);
            roundedBg = rootView.findViewById(R.id.rounded);
            progress = rootView.findViewById(R.id.progress);
            img = rootView.findViewById(R.id.rc_img);
        }
    }

    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof ImageMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_image_message, parent, false);
        messageView.setTag(R.layout.qy_chat_item_image_message,new ViewHolderEx(messageView));
        return new ViewHolder(messageView.getContext(), messageView);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage data, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolderEx viewHolderEx = (ViewHolderEx)holder.getConvertView().getTag(R.layout.qy_chat_item_image_message);
        // A view without this tag was not inflated by onCreateMessageContentViewHolder, so binding
        // does nothing.
        if (viewHolderEx == null) return;
        // For right-side messages the second and third radii vary; for left-side messages the
        // first and fourth vary. The radius tied to isSamePerson or isNextSamePerson drops to
        // smallCorner when that flag is true, and every other corner stays bigCorner.
        if (isShowRight) {
            viewHolderEx.roundedBg.setRadius(bigCorner, !isSamePerson ? bigCorner : smallCorner, !isNextSamePerson ? bigCorner : smallCorner, bigCorner);
        } else {
            viewHolderEx.roundedBg.setRadius(!isSamePerson ? bigCorner : smallCorner, bigCorner, bigCorner, !isNextSamePerson ? bigCorner : smallCorner);
        }
        // Example: bind A takes seq 5 and bind B takes seq 6. When A's onSuccess arrives later,
        // loadSeq is 6, so hasLoad is left alone.
        final int seq = ++loadSeq;
        viewHolderEx.img.setImageLoadListener(new ThumbnailView.ThumbnailLoadCallback() {
            @Override
            public void onFail() {
                if (seq == loadSeq) hasLoad = false;
            }

            @Override
            public void onSuccess() {
                if (seq == loadSeq) hasLoad = true;
            }
        });
        // Reset after the listener is installed and before any load starts, so a callback that
        // fires during the load still counts.
        hasLoad = false;
        {
            String extra = data.getExtra();
            if(!TextUtils.isEmpty(extra)){
                // An extra that is not a JSON object is ignored and falls back to setResource.
                JSONObject extraObj = null;
                try {
                    extraObj = JSON.parseObject(extra);
                } catch (RuntimeException e) {
                    extraObj = null;
                }
                // Both keys must be present and both values above zero. For example,
                // {"originWidth":800,"originHeight":600} takes the Glide path with an 800×600
                // target, while a zero or negative value falls back to setResource.
                if(extraObj != null && extraObj.containsKey("originWidth") && extraObj.containsKey("originHeight")){
                    int originWidth = extraObj.getIntValue("originWidth");
                    int originHeight = extraObj.getIntValue("originHeight");
                    if(originWidth > 0 && originHeight > 0){
                        ThumbnailView img = viewHolderEx.img;
                        Uri thumUri = data.getThumUri();
                        if (thumUri != null) {
                            // local thumbnails are loaded from the file when it exists
                            RequestBuilder request = null;
                            // A "file:" URI or a bare absolute path is loaded as a File only if it
                            // exists. A missing file, or any other scheme, is loaded from the URI
                            // itself.
                            if (thumUri.toString().startsWith("file:") || thumUri.toString().startsWith("/")) {
                                File file = new File(thumUri.getPath());
                                if (file.exists()) {
                                    request = Glide.with(img).asBitmap().load(file);
                                }
                            }
                            if (request == null) {
                                request = Glide.with(img).asBitmap().load(thumUri);
                            }
                            // Cancels the request left on this recycled view before starting a new
                            // one, so an older thumbnail cannot land in the reused item.
                            Glide.with(img).clear(img.loadTarget);
                            img.loadTarget = request.into(new ThumbnailTarget(img, originWidth, originHeight));
                        } else {
                            // Reached only when thumUri is null, so setResource receives null.
                            img.setResource(thumUri);
                        }
                    }else {
                        viewHolderEx.img.setResource(data.getThumUri());
                    }
                }else {
                    viewHolderEx.img.setResource(data.getThumUri());
                }
            }else {
                viewHolderEx.img.setResource(data.getThumUri());
            }
        }
        // The progress overlay copies the image's layout params so it covers exactly the image
        // area.
        viewHolderEx.progress.setLayoutParams(viewHolderEx.img.getLayoutParams());
        int progress = uiMessage.getProgress();
        // Shown only while sending and below 100. A message still SENDING at 100 hides the
        // overlay.
        if (uiMessage.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
            viewHolderEx.progress.setProgress(progress);
            viewHolderEx.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolderEx.progress.setVisibility(View.GONE);
        }
        // Opens the viewer anchored on the thumbnail for this item's message.
        viewHolderEx.img.setOnClickListener(view -> {
            if (data!=null){
                ImageViewerLauncher.showMessageImages(viewHolderEx.img,uiMessage.getMessage());
            }
        });

        // Long-press selection on the thumbnail. The menu comes from MessageActionUtils for this
        // message, and after an action runs, the active selection is cleared so the menu closes.
        SelectBind selectBind = new SelectBind(viewHolderEx.img, uiMessage);
        selectBind.setOperateListener(new OnOperateListener() {


            @Override
            public List<SelectOption> getOperateList() {

                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption,holder.getContext(),uiMessage.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage imageMessage) {
        // The summary is the same fixed string for every image message.
        return new SpannableString(context.getString(R.string.rc_message_content_image));
    }

    /**
     * Opens the viewer anchored on the whole item view and returns true to mark the click as
     * handled.
     */
    @Override
    public boolean onItemClick(ViewHolder holder, ImageMessage data, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        if (data!=null)
            ImageViewerLauncher.showMessageImages(holder.getConvertView(),uiMessage.getMessage());
        return true;
    }
}
