// Stand-in for the WeCom (WeWork) open SDK's WWAuthMessage (a vendor SDK no registry serves): the
// sign-in request sent to the WeCom app and its answer (errCode 0 with an auth code, -1 cancelled,
// 1 failed).
package com.tencent.wework.api.model;

public class WWAuthMessage {

    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
    }
}
