// Stand-in for RongCloud's push SDK io.rong.push.PushType (not served by any registry): the push
// channels.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI, OPPO, VIVO
}
