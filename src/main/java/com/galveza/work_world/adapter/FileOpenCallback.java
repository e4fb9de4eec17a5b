/*
 * Opens a file once a request returns a String. The suffix of the file name is checked against
 * that string. A listed suffix opens as an H5 preview at a URL built from the file's address and
 * name; any other suffix opens the file detail page. Failures show the error message as a toast.
 */
package com.galveza.work_world.adapter;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.altano.base.utils.Utils;

public class FileOpenCallback extends AyResponseCallback {
    public final DynamicPostAdapter adapter;
    public final AyFile file;

    public FileOpenCallback(DynamicPostAdapter adapter, AyFile file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object o) {
        String s = (String) o;
        super.onSuccess(s);

        String suffix =  file.getFileName();
        // A name without a dot gives lastIndexOf -1, so the substring starts at 0 and the whole
        // name is kept. For example, "report.PDF" gives "PDF", which is lowercased to "pdf" below.
        try {
            suffix = file.getFileName().substring(file.getFileName().lastIndexOf('.') + 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The suffix must be a whole entry of the whitelist. Listed types open as an H5 preview,
        // others open the file detail page. adapter.context must be an Activity.
        if(Utils.isListed(s, suffix.toLowerCase())){ //后缀白名单
            String url = UrlUtil.getPreViewUrl(file.getFileUrl(), file.getFileName());
            FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) adapter.context, false,url, file, 2233, null );
        }else{
            FileImageServiceUtil.getFileImageJumpService().openFileDetail((Activity) adapter.context, false, file, 0);
        }
    }
}
