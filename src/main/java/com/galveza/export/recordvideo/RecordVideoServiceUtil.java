/*
 * Launches recording and playback pages through ARouter. Both recording launchers need a context,
 * cast it to FragmentActivity and start through RxResult, so the callback gets the page result.
 * The player launcher uses RxResult only when handed a FragmentActivity and otherwise navigates
 * without one.
 */
package com.galveza.export.recordvideo;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import com.alibaba.android.arouter.launcher.ARouter;

public class RecordVideoServiceUtil {

    public static void navigateRecordVideoPage(Context context, int duration, int enterAnim, int exitAnim, RxResultCallback callback) {
        // A null context returns early and the callback never fires; a non-null context must be a
        // FragmentActivity or the cast throws.
        if (context == null) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/recording/RecordCameraActivity")
                .withTransition(enterAnim, exitAnim);
        // A zero or negative duration omits the extra entirely. For example, 0 leaves the target
        // page with no duration key at all rather than a zero value.
        if (duration > 0) {
            postcard.withInt("duration", duration);
        }
        RxResult.in((FragmentActivity) context).start(postcard, callback);
    }

    public static void navigateRecordAudioPage(Context context, int enterAnim, int exitAnim, RxResultCallback callback) {
        if (context == null) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/recording/RecordAudioActivity")
                .withTransition(enterAnim, exitAnim);
        RxResult.in((FragmentActivity) context).start(postcard, callback);
    }

    public static void navigateVideoPlayerPage(String url, String title, boolean simpleMode) {
        navigateVideoPlayerPage(null, url, title, simpleMode);
    }

    public static void navigateVideoPlayerPage(Context context, String url, String title, boolean simpleMode) {
        Postcard postcard = ARouter.getInstance().build("/recording/PreviewVideoPlayerActivity")
                .withString("url", url)
                .withString("title", title)
                .withBoolean("simpleMode", simpleMode);
        // instanceof also rejects null, so the no-context overload falls into plain navigation.
        // The null callback passed to RxResult means the page's result is not handled here.
        if (context instanceof FragmentActivity){
            RxResult.in((FragmentActivity) context).start(postcard,null);
        }else {
            postcard.navigation();
        }
    }
}
