/*
 * Opens the seal unbind, bind and use pages in the same way. The caller's Bundle goes under the
 * key data, and the page starts through RxResult so the callback receives its result.
 */
package com.galveza.export.sealManager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import com.alibaba.android.arouter.launcher.ARouter;

public class SealManagerServiceUtil {

    /**
     * 印章解绑页面
     */
    public static void navigateSealUnBind(Context context, Bundle bundle, RxResultCallback callback) {
        // A null context skips the launch and the callback is never called. A non-null context
        // must be a FragmentActivity, or the cast throws ClassCastException.
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/sealManager/SealUnbindActivity")
                    .withBundle("data", bundle);
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        }
    }

    /**
     * 印章绑定页面
     */
    public static void navigateSealBind(Context context, Bundle bundle, RxResultCallback callback) {
        // Same guard and cast rules as the unbind launcher, with only the route differing.
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/sealManager/SealBindActivity")
                    .withBundle("data", bundle);
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        }
    }

    /**
     * 印章使用页面
     */
    public static void navigateSealUse(Context context, Bundle bundle, RxResultCallback callback) {
        // Same guard and cast rules again, for the seal use page.
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/sealManager/SealUseActivity")
                    .withBundle("data", bundle);
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        }
    }
}
