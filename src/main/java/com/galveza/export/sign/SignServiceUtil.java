/*
 * Opens the face sign page at the path from SignRouterTable. It goes through RxResult when a
 * FragmentActivity is available, and through plain navigation otherwise.
 */
package com.galveza.export.sign;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.wkjack.rxresultx.RxResult;

import com.alibaba.android.arouter.launcher.ARouter;

public class SignServiceUtil {

    /**
     * 人脸定位界面<br/>
     */
    public static void navigateToSign() {
        navigateToSign(null);
    }

    public static void navigateToSign(Context context) {
        Postcard postcard = ARouter.getInstance().build(SignRouterTable.aYCameraSignActivityPath);
        // null fails instanceof, so the no-argument overload navigates plainly; the null callback
        // leaves any result unhandled.
        if (context instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) context).start(postcard, null);
        } else {
            postcard.navigation();
        }
    }
}
