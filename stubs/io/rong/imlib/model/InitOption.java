// Stand-in for RongCloud IMLib's io.rong.imlib.model.InitOption (not served by any registry): options
// for RongIM.init. The local IM has no servers or area codes, so the option carries nothing.
package io.rong.imlib.model;

public class InitOption {
    private InitOption() {
    }

    public static class Builder {
        public InitOption build() {
            return new InitOption();
        }
    }
}
