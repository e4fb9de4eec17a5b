/*
 * Decodes the base64 "imageData" string into a file in the picture directory and has the media
 * scanner index it, then shows a success or failure toast. The finally block sends JS an empty
 * object after both success and failure.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.BitmapUtils;
import com.altano.base.utils.FileUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;

import org.json.JSONObject;

/**
 * 图片保存到系统相册
 */
public class SaveImageForBase64JSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback) {
        // JSONObject.wrap returns a JSONObject argument unchanged, so jsonObject is normally the
        // payload itself.
        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
        try {
            if (jsonObject != null) {
                // A payload without "imageData" still gets the success toast, because the toast
                // sits outside this check.
                if (jsonObject.has("imageData")) {
                    String imageData = jsonObject.optString("imageData");
                    FileUtil.scanFile(BitmapUtils.base64ToFile(FileUtil.getPicDir(), imageData));
                }
                ToastUtil.getInstance().showShortToast(R.string.qy_resource_save_success);
            }
        } catch (Exception e) {
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_save_failed);
            e.printStackTrace();
        } finally {
            callBack2JS(callback, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "saveImageForBase64";
    }
}
