// Stand-in for the DingTalk share SDK's BaseReq (a vendor SDK no registry serves).
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
    /** The lowest DingTalk API level that understands this request. */
    public abstract int getSupportVersion();
}
