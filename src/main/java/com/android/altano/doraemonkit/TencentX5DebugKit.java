/*
 * Adds a DoraemonKit tool entry that opens the Tencent X5 debug page inside the app's web browser
 * screen, reached through an ARouter path. App init does nothing.
 */
package com.android.altano.doraemonkit;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.altano.R;
import com.altano.appresource.entity.WebBrowserParam;
import com.didichuxing.doraemonkit.kit.AbstractKit;

public class TencentX5DebugKit extends AbstractKit {

    /**
     * This fixed page is loaded by the in-app browser rather than an outside one.
     */
    private static final String X5_DEBUG_URL = "http://debugx5.qq.com";

    @Override
    public int getName() {
        return R.string.tencent_x5_debug_name;
    }

    @Override
    public int getIcon() {
        return R.mipmap.icon_app;
    }

    @Override
    public void onAppInit(@Nullable Context context) {
    }

    @Override
    public void onClick(@Nullable Context context) {
        WebBrowserParam webBrowserParam = new WebBrowserParam();
        webBrowserParam.setUrl(X5_DEBUG_URL);
        webBrowserParam.setUrlTitle("Tencent X5 Debug");
        // The browser parameters travel as a Parcelable extra under the key webBrowserParam, and
        // navigation is called without the kit's context, so it does not depend on that context
        // being non-null.
        ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam).navigation();
    }

}
