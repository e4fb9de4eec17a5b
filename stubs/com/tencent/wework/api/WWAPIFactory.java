// Stand-in for the WeCom (WeWork) open SDK's WWAPIFactory (a vendor sign-in SDK no registry
// serves). Whether the WeCom app is installed is looked up for real, but the SDK's protocol for
// talking to it is not here, so no request is ever sent: sendMessage returns false and no answer
// follows.
package com.tencent.wework.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    private static final String WEWORK_PACKAGE = "com.tencent.wework";

    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        final Context app = context.getApplicationContext();
        return new IWWAPI() {
            @Override
            public boolean registerApp(String scheme) {
                // Registration is part of the protocol that is not here.
                return false;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWWAppSupportAPI() {
                return isWWAppInstalled();
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                return false;
            }
        };
    }
}
