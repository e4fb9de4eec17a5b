/*
 * Builds the content view for one favorited message row. createItemView checks the message's
 * runtime type, inflates a matching layout, fills it in and attaches click and long-click
 * handlers. When multiSelect is set, or selectMode is true at tap time, taps go to the caller's
 * multi-select listener instead of opening content. Text and quoted-text rows share the static
 * expandStates map, keyed by message UID, so a row's collapsed or expanded choice survives
 * rebinding. Image and GIF taps call findPreviewTarget, which scans the items list to build the
 * viewer's gallery, so items must be assigned before such a tap. Quote taps go to
 * QuoteClickListener and file taps to FileClickListener.
 */
package com.galveza.component_chat.favorite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.appresource.util.CrossSpaceLinkUtils;
import com.altano.appresource.util.FileTypeUtils;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.util.Utils;
import com.altano.appresource.view.AYTextView;
import com.altano.base.utils.LinkMethod;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galveza.component_chat.QYCombineViewerActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ImageViewerLauncher;
import com.galveza.component_chat.models.FavMessageItem;
import com.galveza.component_chat.models.ImMessageItem;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.utils.MessageUtils;
import com.galveza.component_chat.utils.VideoLiveLinkUtils;
import com.galveza.component_chat.view.ThumbnailView;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.seapeak.recyclebundle.BaseHolder;

import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.model.ImageItem;

/**
 * All inflation and Glide loads use the context of getMainView(), so every row view is created in
 * that view's context.
 */
public class FavMessageHolder extends BaseHolder {

    public final ImageView multiCheckIcon;//多选checkBox
    public final LinearLayout contentLayout;
    public final RelativeLayout msgPanel;
    public final TextView favInfoText;

    /**
     * Static, so the map is shared by every holder. True means collapsed to 4 lines with the
     * expand label; false means up to 100 lines with the collapse label. Entries are added for
     * each text or quote message UID and are not removed anywhere in this class.
     */
    public static Map<String, Boolean> expandStates = new HashMap<>();

    /**
     * Full list of favorite items on screen. findPreviewTarget iterates it with items.size(), so
     * it must be non-null before an image or GIF row is tapped.
     */
    public List<FavMessageItem> items;

    /**
     * When true, the click listener on quote, rich-content, image, sight, file, GIF and combine
     * rows is replaced outright by multiSelectListener. The selectMode argument is different: it
     * is checked inside the handlers when the tap happens.
     */
    public boolean multiSelect = false;

    /**
     * The four row views are looked up by id once here and stay bound for the holder's life, since
     * the fields are final.
     */
    public FavMessageHolder(View itemView) {
        super(itemView);
        multiCheckIcon = itemView.findViewById(R.id.multi_check);
        contentLayout = itemView.findViewById(R.id.msg_content_layout);
        msgPanel = itemView.findViewById(R.id.msg_panel);
        favInfoText = itemView.findViewById(R.id.fav_info);
    }

    /**
     * create the target message view
     *
     * @param itemMessage item message
     * @param selectMode  is or not multi-choice mode
     * @return the message view
     */
    public final View createItemView(FavMessageItem itemMessage, boolean selectMode, View.OnClickListener multiSelectListener, View.OnLongClickListener longClickListener) {
        // Each branch inflates its layout with a null root, so the returned view is unattached and
        // the layout_* attributes of its root take effect only once a parent adds it. The branch
        // is chosen by the first matching instanceof test, in the order written.
        View itemView;
        if (itemMessage.getMessage() instanceof TextMessage) {
            // The first time a UID is seen it defaults to collapsed (true). An existing entry is
            // left alone so that rebinding keeps the user's choice.
            if (expandStates.get(itemMessage.getMsgUID()) == null) {
                expandStates.put(itemMessage.getMsgUID(), true);
            }
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_item_text_msg, null);

            final AYTextView contentText = itemView.findViewById(R.id.content_text);
            final TextView expendBtn = itemView.findViewById(R.id.expend_btn);
            TextMessage textMessage = (TextMessage) itemMessage.getMessage();
            contentText.setMessageText(textMessage.getContent());
            // Plain taps on the text go to multiSelectListener in both modes. Only taps on matched
            // spans are handled by the setAvi callback below.
            contentText.setOnLongClickListener(longClickListener);
            contentText.setOnClickListener(multiSelectListener);

            // The lambda receives the matched string and a clickType code. It handles 0, 6 and 7,
            // as the inline comments mark them; any other code does nothing.
            contentText.setAvi((srcStr, Regex, clickType) -> {
                // In select mode a span tap is dropped here without toggling selection. The quote
                // branch instead forwards it to multiSelectListener.
                if (selectMode) {
                    return;
                }
                // The tag acts as a one-shot flag: it is reset to null and this one callback is
                // skipped, so the next span tap runs normally.
                if (contentText.getTag() != null) {
                    contentText.setTag(null);
                    return;
                }
                switch (clickType) {
                    case 0://网址
                        if (!TextUtils.isEmpty(srcStr)) {
                            boolean isLink = UrlUtil.isLink(srcStr);

                            // The string must be a link according to UrlUtil or pass the
                            // cross-space or video-live link check; anything else is ignored.
                            if (isLink || CrossSpaceLinkUtils.checkLink(srcStr)
                                    || VideoLiveLinkUtils.checkLink(srcStr)) {
                                // A true result from chatLinkCheck means the app-center jump
                                // service has taken the link. Only on false does the built-in web
                                // browser route open with the URL wrapped in a WebBrowserParam.
                                boolean result = RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(srcStr);
                                if (!result) {
                                    WebBrowserParam param = new WebBrowserParam();
                                    param.setUrl(srcStr);
                                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
                                }
                            }
                        }
                        break;
                    case 6://电话
                        // If no activity can handle ACTION_DIAL, the ActivityNotFoundException is
                        // swallowed and the tap does nothing.
                        try {
                            Uri uri = Uri.parse("tel:" + srcStr);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            contentText.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                    case 7://邮箱
                        // This builds a mailto: SENDTO intent with an empty subject and body and
                        // shows it in a chooser titled with qy_resource_email_type.
                        Uri uri = Uri.parse("mailto:" + srcStr);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        contentText.getContext().startActivity(Intent.createChooser(intent, AppResourceUtils.getResourceString(R.string.qy_resource_email_type)));

                        break;
                }

            });
            contentText.setMovementMethod(LinkMethod.getInstance());
            // The check is deferred 35 ms because getLineCount() returns 0 until the TextView has
            // been laid out. It reapplies max lines and the label from expandStates. The button is
            // set VISIBLE only when the content is non-empty and the laid-out text exceeds 4
            // lines; otherwise the visibility from the layout stays. Example: a fresh 6-line
            // message gets maxLines 4, the qy_resource_expend label and a visible button.
            itemView.postDelayed(() -> {
                contentText.setMaxLines(expandStates.get(itemMessage.getMsgUID()) ? 4 : 100);
                expendBtn.setText(expandStates.get(itemMessage.getMsgUID()) ? R.string.qy_resource_expend
                        : R.string.qy_resource_collapsed);
                if (!TextUtils.isEmpty(textMessage.getContent()) && contentText.getLineCount() > 4) {
                    expendBtn.setVisibility(contentText.getLineCount() > 4 ? View.VISIBLE : View.GONE);
                }
            }, 35);

            expendBtn.setOnClickListener((v) -> {
                // Flips the stored value and applies it at once. true→false shows up to 100 lines
                // with qy_resource_collapsed; false→true returns to 4 lines with
                // qy_resource_expend.
                expandStates.put(itemMessage.getMsgUID(), !expandStates.get(itemMessage.getMsgUID()));
                contentText.setMaxLines(expandStates.get(itemMessage.getMsgUID()) ? 4 : 100);
                expendBtn.setText(expandStates.get(itemMessage.getMsgUID()) ? R.string.qy_resource_expend
                        : R.string.qy_resource_collapsed);
            });


        } else if (itemMessage.getMessage() instanceof QuoteTextMessage) {
            // Same default-to-collapsed rule as the text branch, applied to the reply text of a
            // quote.
            if (expandStates.get(itemMessage.getMsgUID()) == null) {
                expandStates.put(itemMessage.getMsgUID(), true);
            }
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_item_quote_msg, null);
            final AYTextView contentText = itemView.findViewById(R.id.content_text);
            QuoteTextMessage quoteTextMessage = (QuoteTextMessage) itemMessage.getMessage();
            contentText.setMessageText(quoteTextMessage.getContent());
            final TextView expendBtn = itemView.findViewById(R.id.expend_btn);
            // The quoted sender's name plus a full-width colon is HTML-escaped so characters like
            // < in a name show literally. It is then wrapped in bold font tags in the
            // text_content_level1 colour, and the quoted content is appended after it.
            String temp = quoteTextMessage.getQuoteMsgSenderName(quoteTextMessage.getQuoteMsgSenderId()) + "：";
            String colorS = ColorParseUtil.toColorStr(msgPanel.getContext().getResources().getColor(R.color.text_content_level1));
            ((TextView) itemView.findViewById(R.id.quote_text)).setText(Html.fromHtml("<strong><font color=" + colorS + ">" + TextUtils.htmlEncode(temp) + "</font></strong>"));
            String quoteContent = quoteTextMessage.getQuoteMsg();
            // Non-empty quoted content is formatted by MessageUtils.getQuoteTextMessageContent. An
            // empty one appends nothing visible, so the label shows only the sender prefix.
            if (!TextUtils.isEmpty(quoteContent)) {
                ((TextView) itemView.findViewById(R.id.quote_text)).append(MessageUtils.getQuoteTextMessageContent(quoteContent));
            } else {
                ((TextView) itemView.findViewById(R.id.quote_text)).append(new SpannableStringBuilder(""));
            }
            // With multiSelect the quote label only toggles selection. Otherwise
            // QuoteClickListener checks selectMode when tapped and either toggles selection or
            // opens the quoted content.
            itemView.findViewById(R.id.quote_text).setOnClickListener(multiSelect ? multiSelectListener : new QuoteClickListener(this, selectMode, multiSelectListener, itemView, quoteTextMessage));
            itemView.findViewById(R.id.quote_text).setOnLongClickListener(longClickListener);
            contentText.setOnClickListener(multiSelectListener);
            contentText.setOnLongClickListener(longClickListener);
            contentText.setAvi((srcStr, Regex, clickType) -> {
                // Unlike the text branch, a span tap in select mode is passed to
                // multiSelectListener with the text view, so tapping a link still toggles
                // selection.
                if (selectMode) {
                    ///多选模式下是否要打开原视图
                    multiSelectListener.onClick(contentText);
                    return;
                }
                if (contentText.getTag() != null) {
                    contentText.setTag(null);
                    return;
                }
                switch (clickType) {
                    case 0://网址
                        if (!TextUtils.isEmpty(srcStr)) {
                            boolean isLink = UrlUtil.isLink(srcStr);

                            if (isLink || CrossSpaceLinkUtils.checkLink(srcStr)
                                    || VideoLiveLinkUtils.checkLink(srcStr)) {
                                boolean result = RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(srcStr);
                                if (!result) {
                                    WebBrowserParam param = new WebBrowserParam();
                                    param.setUrl(srcStr);
                                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
                                }
                            }
                        }
                        break;
                    case 6://电话
                        try {
                            Uri uri = Uri.parse("tel:" + srcStr);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            contentText.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                    case 7://邮箱
                        Uri uri = Uri.parse("mailto:" + srcStr);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        contentText.getContext().startActivity(Intent.createChooser(intent, AppResourceUtils.getResourceString(R.string.qy_resource_email_type)));

                        break;
                }

            });
            contentText.setMovementMethod(LinkMethod.getInstance());
            // This is the same deferred line-count check as in the text branch, here keyed on the
            // quote message's reply content.
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentText.setMaxLines(expandStates.get(itemMessage.getMsgUID()) ? 4 : 100);
                    expendBtn.setText(expandStates.get(itemMessage.getMsgUID()) ? R.string.qy_resource_expend
                            : R.string.qy_resource_collapsed);
                    if (!TextUtils.isEmpty(quoteTextMessage.getContent()) && contentText.getLineCount() > 4) {
                        expendBtn.setVisibility(contentText.getLineCount() > 4 ? View.VISIBLE : View.GONE);
                    }
                }
            }, 35);

            expendBtn.setOnClickListener((v) -> {
                expandStates.put(itemMessage.getMsgUID(), !expandStates.get(itemMessage.getMsgUID()));
                contentText.setMaxLines(expandStates.get(itemMessage.getMsgUID()) ? 4 : 100);
                expendBtn.setText(expandStates.get(itemMessage.getMsgUID()) ? R.string.qy_resource_expend
                        : R.string.qy_resource_collapsed);
            });


        } else if (itemMessage.getMessage() instanceof RichContentMessage) {
            // Shows the title and body. A tap opens getUrl() through chatLinkCheck and falls back
            // to the web browser route. A null URL makes the tap do nothing.
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_item_rich_content_msg, null);
            final TextView rcContent = itemView.findViewById(R.id.rc_content);
            RichContentMessage message = (RichContentMessage) (itemMessage.getMessage());
            rcContent.setText(message.getContent());
            TextView tileTextView = itemView.findViewById(R.id.rc_title);
            tileTextView.setText(message.getTitle());
            itemView.setOnLongClickListener(longClickListener);
            itemView.setOnClickListener(multiSelect ? multiSelectListener : (v -> {
                        if (selectMode) {
                            multiSelectListener.onClick(itemView);
                            return;
                        }
                        RichContentMessage richContentMessage = (RichContentMessage) (itemMessage.getMessage());
                        if (richContentMessage.getUrl() != null) {
                            boolean result = RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(richContentMessage.getUrl());
                            if (!result) {
                                WebBrowserParam param = new WebBrowserParam();
                                param.setUrl(richContentMessage.getUrl());
                                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
                            }
                        }
                    }
            ));

        } else if (itemMessage.getMessage() instanceof ImageMessage) {
            // Taps go to previewImage unless multiSelect is set. Only the thumbnail URI is loaded
            // into the row, as a bitmap.
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_item_image_msg, null);
            itemView.setOnLongClickListener(longClickListener);
            itemView.setOnClickListener(multiSelect ? multiSelectListener : (v -> previewImage(selectMode,multiSelectListener, itemView, itemMessage, v)));
            ThumbnailView imageView = itemView.findViewById(R.id.content_image);
            Glide.with(getMainView().getContext()).asBitmap().load(((ImageMessage) (itemMessage.getMessage())).getThumUri().toString())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The extra string is parsed as JSON. setOriginSize is called before
                            // setImageBitmap only when both originWidth and originHeight keys
                            // exist and both are positive. Example:
                            // {"originWidth":1080,"originHeight":1920} takes that path, while an
                            // empty extra, a missing key or a width of 0 falls back to setBitmap.
                            String extra = ((ImageMessage) itemMessage.getMessage()).getExtra();
                            if(!TextUtils.isEmpty(extra)){
                                JSONObject jsonObject = JSON.parseObject(extra);
                                if(jsonObject.containsKey("originWidth")&&jsonObject.containsKey("originHeight")){
                                    int originWidth = jsonObject.getIntValue("originWidth");
                                    int originHeight = jsonObject.getIntValue("originHeight");
                                    if(originWidth>0&&originHeight>0){
                                        imageView.setOriginSize(originWidth,originHeight);
                                        imageView.setImageBitmap(resource);
                                    }else{
                                        imageView.setBitmap(resource);
                                    }
                                }else{
                                    imageView.setBitmap(resource);
                                }
                            }
                            else{
                                imageView.setBitmap(resource);
                            }

                        }
                    });
        } else if (itemMessage.getMessage() instanceof QYSightMessage) {
            // A tap opens the video player page with the sight's media URL. The duration label is
            // formatted by Utils.getSightDuration.
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_item_sight_msg, null);
            itemView.setOnLongClickListener(longClickListener);
            itemView.setOnClickListener(multiSelect ? multiSelectListener : (v -> {
                if (selectMode) {
                    multiSelectListener.onClick(itemView);
                    return;
                }
                RecordVideoServiceUtil.navigateVideoPlayerPage(((QYSightMessage) itemMessage.getMessage()).getMediaUrl().toString(), "", true);
            }));
            TextView sightDurationView = itemView.findViewById(R.id.rc_sight_duration);
            sightDurationView.setText(Utils.getSightDuration(((QYSightMessage) itemMessage.getMessage()).getDuration()));
            // With no thumbnail URI nothing is loaded, and the layout's own content_image stays as
            // inflated.
            if (((QYSightMessage) itemMessage.getMessage()).getThumbUri() != null) {

                String imageUrl = ((QYSightMessage) itemMessage.getMessage()).getThumbUri().toString();
                if (imageUrl.startsWith("file://")) {
                    ///如果是本地路径的形式，则直接剪切出文件路径
                    imageUrl = imageUrl.substring(7);
                }
                Glide.with(getMainView().getContext()).asBitmap().load(new File(imageUrl))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ImageView imageView = itemView.findViewById(R.id.content_image);
                                imageView.setImageBitmap(resource);

                            }
                        });
            }
        } else if (itemMessage.getMessage() instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) itemMessage.getMessage();
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_item_file_msg, null);
            itemView.setOnLongClickListener(longClickListener);
            // Unless multiSelect is set, taps go to FileClickListener, which is given this holder,
            // selectMode, the row view and the file message.
            itemView.setOnClickListener(multiSelect ? multiSelectListener : new FileClickListener(this, selectMode, multiSelectListener, itemView, fileMessage));
            TextView fileNameTextView = itemView.findViewById(R.id.rc_msg_tv_file_name);
            fileNameTextView.setText(fileMessage.getName());
            TextView fileSizeTextView = itemView.findViewById(R.id.rc_msg_tv_file_size);
            fileSizeTextView.setText(FileTypeUtils.formatFileSize(fileMessage.getSize()));
            ImageView fileTypeImageView = itemView.findViewById(R.id.rc_msg_iv_file_type_image);
            // The .txt test is case-sensitive. "a.txt" gets the generic rc_file_icon_file, while
            // "a.TXT" and all other names get an icon from FileTypeUtils.fileTypeImageId based on
            // the name.
            fileTypeImageView.setImageResource(fileMessage.getName().endsWith(".txt") ? R.drawable.rc_file_icon_file : FileTypeUtils.fileTypeImageId(itemView.getContext(), fileMessage.getName()));

        } else if (itemMessage.getMessage() instanceof GIFMessage) {
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_item_gif_image_msg, null);
            itemView.setOnLongClickListener(longClickListener);
            // The row shows a still bitmap of the GIF's remote URI, because asBitmap decodes a
            // GIF's first frame. The animated image is shown by the viewer that previewGif opens.
            itemView.setOnClickListener(multiSelect ? multiSelectListener : (v -> previewGif(selectMode,multiSelectListener, itemView, itemMessage, v)));
            Glide.with(getMainView().getContext()).asBitmap().load(((GIFMessage) (itemMessage.getMessage())).getRemoteUri())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ImageView contentImageView = itemView.findViewById(R.id.content_image);
                            contentImageView.setImageBitmap(resource);
                        }
                    });
        } else if(itemMessage.getMessage() instanceof QYCombineMessage){
            // attachToRoot=true has no effect when the root is null, so this returns the inflated
            // view just like the other branches.
            itemView = LayoutInflater.from(getMainView().getContext()).inflate(R.layout.qy_chat_combine_content_combine, null, true);
            //显示合并消息
            QYCombineMessage combineMessage = (QYCombineMessage)itemMessage.getMessage();
            List<String> summary = combineMessage.getSummaryList();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < summary.size() && i < 5; i++) {
                if (i == 0) {
                    sb = new StringBuilder(summary.get(i));
                } else {
                    sb.append("\n");
                    sb.append(summary.get(i));
                }
            }
            AYTextView summaryView = itemView.findViewById(R.id.summary);
            summaryView.setMessageText(sb.toString());
            itemView.setOnLongClickListener(longClickListener);
            itemView.setOnClickListener(multiSelect ? multiSelectListener : (v -> {
                if (selectMode) {
                    multiSelectListener.onClick(itemView);
                    return;
                }
                // Opens QYCombineViewerActivity with the item's getRongMessage() under the extra
                // key "message".
                Intent intent = new Intent(itemView.getContext(), QYCombineViewerActivity.class);
                intent.putExtra("message", itemMessage.getRongMessage());
                itemView.getContext().startActivity(intent);
            }));
        } else {
            // Any other message type gets an empty View with no listeners, so the row shows
            // nothing and ignores taps and long presses.
            itemView = new View(getMainView().getContext());
        }
        return itemView;
    }
    /**
     * 预览GIF图片
     */
    private void previewGif(boolean selectMode, View.OnClickListener multiSelectListener, View itemView, FavMessageItem itemMessage, View view) {
        // In select mode the tap toggles selection using the row view. Otherwise the viewer opens
        // at this message and can page through every image and GIF in items.
        if (selectMode) {
            ///多选模式下是否要打开原视图
            multiSelectListener.onClick(itemView);
            return;
        }
        ArrayList<Photo> imageItemArrayList = new ArrayList<>();
        Photo startItem = findPreviewTarget(itemMessage.getImMessageItem(), imageItemArrayList);

        ImageViewerLauncher.showImageList(itemView, startItem, imageItemArrayList);
    }

    /**
     * 前去显示视图
     */
    private void previewImage(boolean selectMode,View.OnClickListener multiSelectListener,View itemView, FavMessageItem itemMessage, View view) {
        // Same path as previewGif: toggle selection in select mode, otherwise build the gallery
        // from items and open it at this message.
        if (selectMode) {
            ///多选模式下是否要打开原视图
            multiSelectListener.onClick(itemView);
            return;
        }
        ArrayList<Photo> imageItemArrayList = new ArrayList<>();
        Photo startItem = findPreviewTarget(itemMessage.getImMessageItem(), imageItemArrayList);

        ImageViewerLauncher.showImageList(itemView, startItem, imageItemArrayList);
    }

    /**
     * 查询当前的图片
     */
    public final Photo findPreviewTarget(ImMessageItem currentItem, ArrayList<Photo> imageItemArrayList) {
        // The passed list is cleared and refilled, so the caller's list reflects only this call.
        // The method returns the entry whose UID equals currentItem's, or null if none matches; if
        // UIDs repeat, the last match wins.
        Photo target = null;
        imageItemArrayList.clear();
        // One ImageItem is added for each image or GIF entry, in list order, built with its
        // position i in items. Other types are skipped but still use up an index. Example: [text,
        // image A, GIF B] with currentItem B gives [A(1), B(2)] and returns B.
        for (int i = 0, len = items.size(); i < len; i++) {

            FavMessageItem messageItem = items.get(i);
            if (!(messageItem instanceof FavMessageItem)) {
                continue;
            }
            ImMessageItem imMessageItem = messageItem.getImMessageItem();
            if (imMessageItem.getMessage() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) imMessageItem.getMessage();
                // For an image, the remote URI is the original and the thumbnail URI is the thumb.
                // The ImMessageItem is attached as the entry's extra.
                String originUrl = imageMessage.getRemoteUri().toString();

                String thumbUrl = imageMessage.getThumUri().toString();
                ImageItem currentImageItem = new ImageItem(i, imMessageItem.getMsgUID(), thumbUrl, originUrl);
                currentImageItem.setExtra(imMessageItem);
                imageItemArrayList.add(currentImageItem);
                if (currentItem.getMsgUID().equals(imMessageItem.getMsgUID())) {
                    target = currentImageItem;
                }
            } else if (imMessageItem.getMessage() instanceof GIFMessage) {
                GIFMessage gifMessage = (GIFMessage) imMessageItem.getMessage();
                //优先使用本地的
                Uri thumbUri = gifMessage.getLocalUri() == null ? gifMessage.getRemoteUri() : gifMessage.getLocalUri();
                String originUrl = thumbUri.toString();
                ImageItem currentImageItem = new ImageItem(i, imMessageItem.getMsgUID(), "", originUrl);
                currentImageItem.isGif = true;//是否是GIF
                currentImageItem.setExtra(imMessageItem);
                imageItemArrayList.add(currentImageItem);
                if (currentItem.getMsgUID().equals(imMessageItem.getMsgUID())) {
                    target = currentImageItem;


                }
            }

        }
        return target;
    }


}
