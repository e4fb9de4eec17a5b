// Stand-in for the DingTalk share SDK's IDDShareApi (a vendor SDK no registry serves).
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    /** The API level of the installed DingTalk app; 0 when it is not installed. */
    int getDDSupportAPI();

    /** Sends a request to the DingTalk app; false when it was not sent. */
    boolean sendReq(BaseReq req);

    void unregisterApp();
}
