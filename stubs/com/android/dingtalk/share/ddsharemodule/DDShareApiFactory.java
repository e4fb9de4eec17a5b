// Stand-in for the DingTalk share SDK's DDShareApiFactory (a vendor sign-in and share SDK no
// registry serves). Whether DingTalk is installed is looked up for real, but the SDK's protocol
// for talking to it is not here, so no request is ever sent: sendReq returns false and no answer
// follows.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public final class DDShareApiFactory {
    private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getDDSupportAPI() {
                // Any installed DingTalk takes sign-in requests of the first API level.
                return isDDAppInstalled() ? 1 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public void unregisterApp() {
            }
        };
    }
}
