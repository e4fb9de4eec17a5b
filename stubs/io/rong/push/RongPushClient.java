// Stand-in for RongCloud's push SDK io.rong.push.RongPushClient (not served by any registry). No push
// service can be reached, so nothing is registered and no push ever arrives; the config is kept.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

}
