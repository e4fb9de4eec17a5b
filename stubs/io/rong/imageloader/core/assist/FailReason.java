// Stand-in for RongCloud IMKit's bundled image loader io.rong.imageloader.core.assist.FailReason (not
// served by any registry): why a picture failed to load (from Universal Image Loader's reason).
package io.rong.imageloader.core.assist;

public class FailReason {
    private final com.nostra13.universalimageloader.core.assist.FailReason reason;

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        this.reason = reason;
    }

    public Throwable getCause() {
        return reason == null ? null : reason.getCause();
    }
}
