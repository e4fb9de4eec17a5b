/*
 * Receives the supported-types reply for a quoted file. It opens either an online H5 preview built
 * from the file URL and name or the file detail screen, on the Activity that holds the listener's
 * contentView. A failed request shows its error message in a toast.
 */
package com.galveza.component_chat.favorite;

import android.app.Activity;


import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;

import io.rong.message.FileMessage;
import com.altano.base.utils.Utils;

public class QuoteFileCallback extends AyResponseCallback {

    public final FileMessage fileMessage;
    public final AyFile file;
    public final QuoteClickListener outer;

    public QuoteFileCallback(QuoteClickListener quoteClickListener,FileMessage fileMessage,AyFile ayFile) {
        this.outer = quoteClickListener;
        this.fileMessage = fileMessage;
        this.file = ayFile;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object data) {
        String supportedTypes = (String) data;
        super.onSuccess(supportedTypes);
        String name = fileMessage.getName();
        try {
            // The extension is the text after the last dot, and a dotless name is kept whole.
            // Example: Notes.DOCX gives DOCX, checked as docx. A name ending in a dot gives an
            // empty extension, which is still passed to Utils.isListed.
            name = fileMessage.getName().substring(fileMessage.getName().lastIndexOf(".") + 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A whole-entry match of the lower-cased extension in the reply decides which screen opens.
        if (Utils.isListed(supportedTypes, name.toLowerCase())) {
            //支持文件在线预览
            String fileUrl = fileMessage.getFileUrl().toString();//文件下载链接
            String previewUrl = UrlUtil.getPreViewUrl(fileUrl, fileMessage.getName());
            FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) outer.contentView.getContext(), false, previewUrl, file, 2233, null);
        } else {
            //不支持在线预览，打开文件详情
            FileImageServiceUtil.getFileImageJumpService().openFileDetail((Activity) outer.contentView.getContext(), false, file, 0);
        }
    }
}
