/*
 * Gets the IOT service object and opens the live-monitoring video page through ARouter routes. The
 * page is told which video to play through three extras: the path, the name and an isVideo flag
 * set to true.
 */
package com.galveza.component.iot.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wkjack.rxresultx.RxResult;

public class IOTServiceUtil {


    public static IIOTService getIOTService(){
        // Builds the route and casts whatever navigation() returns. The cast assumes an
        // IIOTService is registered at this path; any other object makes it throw
        // ClassCastException.
        return (IIOTService) ARouter.getInstance().build("/api/iotService").navigation();
    }

    /**
     * 实时监控 视频播放页
     *
     * @param context
     * @param videoPath
     * @param videoName
     */
    public static void navigateToPreVideoPage(Context context, String videoPath, String videoName) {

        Postcard postcard = ARouter.getInstance().build("/iot/JianKongVideoActivity")
                .withString("path", videoPath)
                .withString("videoName", videoName)
                .withBoolean("isVideo", true);

        // A FragmentActivity context starts the page through RxResult with a null result handler.
        // Any other context, including the null passed by the two-argument overload, falls back to
        // plain ARouter navigation.
        if (context instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) context).start(postcard, null);
        } else {
            postcard.navigation();
        }
    }

    public static void navigateToPreVideoPage(String videoPath, String videoName) {
        navigateToPreVideoPage(null, videoPath, videoName);
    }
}
