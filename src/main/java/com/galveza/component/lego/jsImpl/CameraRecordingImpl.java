/*
 * JS bridge action that opens the record-video page with a duration taken from JS, then returns a
 * description of the captured file. The result listener sends JS an object with a type and a
 * fileUrl for a photo or a recording, or an empty object when the page gives no usable result.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.wkjack.rxresultx.RxResultInfo;

import java.io.File;

import org.json.JSONObject;

public class CameraRecordingImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    public static void execute(Context context, JSONObject data, Object callBack) {
        // optInt returns 0 when duration is missing or not a number, and that 0 is passed on
        // unchanged.
        int duration = data.optInt("duration");
        // The page opens with the in_from_bottom animation; the 0 that follows is passed in place
        // of a second animation resource.
        RecordVideoServiceUtil.navigateRecordVideoPage(context, duration, R.anim.in_from_bottom, 0, (RxResultInfo mRxResultInfo) -> {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            if (null != mRxResultInfo && Activity.RESULT_OK == mRxResultInfo.getResultCode() && null != mRxResultInfo.getData()) {
                Intent intent = mRxResultInfo.getData();
                String type = intent.getStringExtra("type");
                if ("take_photo".equals(type)) {
                    jsonObject.put("type", "take_photo");
                    // For a photo, fileUrl is the url extra as a plain string.
                    jsonObject.put("fileUrl", intent.getStringExtra("url"));
                } else if ("recording".equals(type)) {
                    jsonObject.put("type", "recording");
                    String url = intent.getStringExtra("url");
                    // For a recording, fileUrl holds a File built from the url extra rather than
                    // the string itself.
                    jsonObject.put("fileUrl", new File(url));
                }
            }
            // Reached on every outcome, so JS gets a reply even after a cancel or an unknown type,
            // in which case the object is empty.
            callBack2JS(callBack, jsonObject);

        });
    }

    @Override
    public String getJSName() {
        return "startVideoRecorder";
    }
}
