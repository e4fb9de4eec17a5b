// Stand-in for the WeCom (WeWork) open SDK's IWWAPI (a vendor SDK no registry serves).
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String scheme);

    void unregisterApp();

    boolean isWWAppInstalled();

    boolean isWWAppSupportAPI();

    /** Sends a request to the WeCom app; false when it was not sent. */
    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
