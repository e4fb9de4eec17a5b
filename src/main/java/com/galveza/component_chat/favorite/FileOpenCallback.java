/*
 * Handles the reply to a file-preview query for a file row. On success the reply is read as a
 * string of supported types, and the file opens either as an online H5 preview built from its
 * download URL and name, or in the file detail screen. On failure the error message is shown in a
 * toast. The file message and content view come from the FileClickListener passed in, whose view
 * context must be an Activity.
 */
package com.galveza.component_chat.favorite;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;

import com.altano.base.utils.Utils;

public class FileOpenCallback extends AyResponseCallback {

    public final AyFile file;
    public final FileClickListener outer;

    public FileOpenCallback(FileClickListener fileClickListener,AyFile ayFile) {
        this.outer = fileClickListener;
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
        String name = outer.message.getName();
        try {
            // The extension is the text after the last dot. A name without a dot gives lastIndexOf
            // -1 and substring(0), so the whole name is kept. Examples: report.PDF gives PDF,
            // checked as pdf; README stays README; a name ending in a dot gives an empty string,
            // which goes straight to the detail screen.
            name = outer.message.getName().substring(outer.message.getName().lastIndexOf(".") + 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The lower-cased extension must appear as a whole entry in the reply string for online
        // preview; otherwise the file detail screen opens.
        if (!name.isEmpty() && Utils.isListed(supportedTypes, name.toLowerCase())) {
            //支持文件在线预览
            String fileUrl = outer.message.getFileUrl().toString();//文件下载链接
            String previewUrl = UrlUtil.getPreViewUrl(fileUrl, outer.message.getName());
            FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) outer.contentView.getContext(), false, previewUrl, file, 2233, null);
        } else {
            //不支持在线预览，打开文件详情
            FileImageServiceUtil.getFileImageJumpService().openFileDetail((Activity) outer.contentView.getContext(), false, file, 0);
        }
    }
}
