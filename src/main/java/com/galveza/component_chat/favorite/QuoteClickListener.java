/*
 * Opens the content quoted by a quote message when its quote label is tapped, or toggles selection
 * in select mode. Text-like quote types open QuoteTextExpandActivity with the quoted text. Other
 * types rebuild the quoted message from its source-extra string and open an image viewer, a file
 * preview, a video player or a link. File previews go through an asynchronous request answered by
 * QuoteFileCallback, which reads contentView from this listener, so that view's context must be an
 * Activity.
 */
package com.galveza.component_chat.favorite;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.galveza.component_chat.QuoteTextExpandActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ImageViewerLauncher;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.db.entity.AyFile;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.export.router.RouterServiceUtil;

import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;

public class QuoteClickListener implements View.OnClickListener {

    public final View.OnClickListener clickListener;
    public final Object messageObj;
    public final View contentView;
    public final boolean selectMode;

    /**
     * messageObj is cast to QuoteTextMessage in onClick, so any other object passed here throws
     * ClassCastException when the label is tapped.
     */
    public QuoteClickListener(FavMessageHolder favMessageHolder, boolean selectMode, View.OnClickListener multiSelectListener, View itemView, Object message) {
        this.selectMode = selectMode;
        clickListener = multiSelectListener;
        contentView = itemView;
        messageObj = message;
    }

    @Override
    public void onClick(View v) {
        // Selection is toggled with the whole row view, not the tapped label.
        if (selectMode) {
            ///多选模式下是否要打开原视图
            clickListener.onClick(contentView);
            return;
        }
        QuoteTextMessage quoteTextMessage = (QuoteTextMessage) messageObj;
        // A null or empty type counts as text, along with RC:TxtMsg, AY:QuoteMsg and QY:FlowAtMsg,
        // so a quote with no type still shows its text.
        if (TextUtils.isEmpty(quoteTextMessage.getQuoteMsgType()) || quoteTextMessage.getQuoteMsgType().equals("RC:TxtMsg") || quoteTextMessage.getQuoteMsgType().equals("AY:QuoteMsg") || quoteTextMessage.getQuoteMsgType().equals("QY:FlowAtMsg")) {
            //文本类消息跳转到展示页面进行展示
            Intent intent = new Intent(contentView.getContext(), QuoteTextExpandActivity.class);
            // The new screen is entered with the image_fade_in animation, which relies on the
            // view's context being an Activity.
            intent.putExtra("quoteText", quoteTextMessage.getQuoteMsg());
            ((Activity) contentView.getContext()).startActivity(intent);
            ((Activity) contentView.getContext()).overridePendingTransition(R.anim.image_fade_in, 0);
        } else {
            // With no source extra, a null parse result or null content there is nothing to open,
            // so the tap is ignored.
            if (TextUtils.isEmpty(quoteTextMessage.getQuoteMsgSourceExtra())) {
                return;
            }
            Message bequoteMsg = QuoteTextMessage.parseBeQuoteMsg(quoteTextMessage.getQuoteMsgSourceExtra());

            if (bequoteMsg != null) {
                if (bequoteMsg.getContent() == null) {
                    return;
                }
                // Images and GIFs are shown from the rebuilt message itself, not from the
                // favorites list.
                if (quoteTextMessage.getQuoteMsgType().equals("RC:ImgMsg") || quoteTextMessage.getQuoteMsgType().equals("RC:GIFMsg")) {
                    ImageViewerLauncher.showMessageImages(contentView, bequoteMsg, false, true);

                } else if (quoteTextMessage.getQuoteMsgType().equals("RC:FileMsg")) {
                    // A file needs a remote URL; its local path is added to the AyFile when known.
                    // getFilePreview then fetches the supported types, and QuoteFileCallback picks
                    // preview or detail. A null URL shows the qy_resource_file_link_is_null toast.
                    FileMessage mFileMessage = ((FileMessage) bequoteMsg.getContent());
                    if (mFileMessage.getFileUrl() != null) {
                        AyFile ayFile = new AyFile(mFileMessage.getName(), mFileMessage.getFileUrl().toString(), mFileMessage.getSize());
                        if (mFileMessage.getLocalPath() != null) {
                            ayFile.setFilePath(mFileMessage.getLocalPath().getPath());
                        }
                        ResourceServiceImpl.getFilePreview(new QuoteFileCallback(this, mFileMessage, ayFile));
                    } else {
                        ToastUtil.getInstance().showShortToast(R.string.qy_resource_file_link_is_null);
                    }
                } else if (quoteTextMessage.getQuoteMsgType().equals("QY:SightMsg")) {
                    // A local path, when present, is played instead of the remote media URL.
                    QYSightMessage sightMessage = (QYSightMessage) bequoteMsg.getContent();
                    String playUri = "";
                    if (sightMessage.getLocalPath() != null) {
                        playUri = sightMessage.getLocalPath().toString();
                    } else {
                        playUri = sightMessage.getMediaUrl().toString();
                    }
                    RecordVideoServiceUtil.navigateVideoPlayerPage(playUri, "", true);
                } else if (quoteTextMessage.getQuoteMsgType().equals("RC:ImgTextMsg")) {
                    // Uses the same link rule as rich-content rows: chatLinkCheck first, then the
                    // web browser route. Types not matched by any branch do nothing.
                    RichContentMessage richContentMessage = (RichContentMessage) bequoteMsg.getContent();
                    if (richContentMessage.getUrl() != null) {
                        boolean result = RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(richContentMessage.getUrl());
                        if (!result) {
                            WebBrowserParam param = new WebBrowserParam();
                            param.setUrl(richContentMessage.getUrl());
                            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
                        }
                    }
                }
            }
        }
    }
}
