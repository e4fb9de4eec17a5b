/*
 * Writes the base64 image from the payload's "imageUrl" key to a file and opens the chat share
 * target with it as an image message. Errors are logged, and JS gets an empty object straight
 * afterwards without waiting for the share.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.base.utils.BitmapUtils;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.chat.ChatServiceUtil;

import org.json.JSONObject;

public class ShareOptionsJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context activityContext, JSONObject data, Object callback) {
        try {
            String imageData = data.optString("imageUrl");
            shareChartPic(activityContext, imageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callBack2JS(callback, new JSONObject());
    }

    private static void shareChartPic(Context context, String imageData) {
        String shareImgFile = BitmapUtils.base64ToFile(context, imageData);
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        shareMsgEntity.setmImageUri(Uri.parse("file://" + shareImgFile));
        shareMsgEntity.setmType(0);
        // When the context is not an Activity, null is passed in its place; all other arguments
        // are the same in both branches.
        if (context instanceof Activity) {
            ChatServiceUtil.navigateChatAddress((Activity) context, shareMsgEntity, null, null, null, null, null, null, Boolean.TRUE, null, null, null);
        } else {
            ChatServiceUtil.navigateChatAddress(null, shareMsgEntity, null, null, null, null, null, null, Boolean.TRUE, null, null, null);
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "shareOptions";
    }

}
