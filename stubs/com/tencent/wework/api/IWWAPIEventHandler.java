// Stand-in for the WeCom (WeWork) open SDK's IWWAPIEventHandler (a vendor SDK no registry serves).
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
