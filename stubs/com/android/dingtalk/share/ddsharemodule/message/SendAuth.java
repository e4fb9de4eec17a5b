// Stand-in for the DingTalk share SDK's SendAuth (a vendor SDK no registry serves): the sign-in
// request sent to the DingTalk app.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getSupportVersion() {
            return 1;
        }
    }
}
