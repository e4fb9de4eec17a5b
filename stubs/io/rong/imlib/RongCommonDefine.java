// Stand-in for RongCloud IMLib's io.rong.imlib.RongCommonDefine (not served by any registry).
package io.rong.imlib;

public class RongCommonDefine {
    /** Which side of a timestamp a history query reads: FRONT older messages, BEHIND newer ones. */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
