/*
 * Handles the JS call previewVideo. URLs starting with rtsp go to the IoT preview page and all
 * others go to the record-video player, followed by an empty JS reply.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.text.TextUtils;

import com.galveza.component.iot.api.IOTServiceUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;

import org.json.JSONObject;

public class PreviewVideoJSImpl extends JsTemplateAbsImpl {

  public static void execute(Context context,JSONObject data,Object callBack){
    if (data.has("videoUrl")) {
      String videoUrl = data.optString("videoUrl");
      // A present but empty videoUrl returns early with no JS reply. A missing videoUrl key still
      // gets the reply.
      if (TextUtils.isEmpty(videoUrl)) {
        return;
      }
      String videoName = data.optString("videoName");
      //支持rtsp协议
      if (videoUrl.startsWith("rtsp")) {
        IOTServiceUtil.navigateToPreVideoPage(context, videoUrl, videoName);
      } else {
        RecordVideoServiceUtil.navigateVideoPlayerPage(
            context,
            videoUrl,
            videoName,false);
      }
    }
    callBack2JS(callBack, new JSONObject());
  }

  @Override
  public void jsToNative() {
    execute(context,data,callBack);
  }

  @Override
  public String getJSName() {
    return "previewVideo";
  }
}
