// Stand-in for RongCloud IMLib's io.rong.imlib.model.HardwareResource (not served by any registry):
// the device resources (audio, video) an IM extension may be holding.
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
        VIDEO, AUDIO
    }
}
