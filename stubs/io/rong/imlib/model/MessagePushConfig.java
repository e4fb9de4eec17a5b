// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessagePushConfig (not served by any registry):
// the push title/content a message carries. The local IM pushes nothing; the values are kept on the
// message and read back by the in-app notification.
package io.rong.imlib.model;

public class MessagePushConfig {
    private String pushTitle;
    private String pushContent;
    private boolean forceShowDetailContent;
    private IOSConfig iosConfig;

    public String getPushContent() { return pushContent; }

    public void setPushContent(String pushContent) { this.pushContent = pushContent; }

    public boolean isForceShowDetailContent() { return forceShowDetailContent; }

    public static class Builder {
        private final MessagePushConfig config = new MessagePushConfig();

        public Builder setPushTitle(String title) {
            config.pushTitle = title;
            return this;
        }

        public Builder setPushContent(String content) {
            config.pushContent = content;
            return this;
        }

        public Builder setIOSConfig(IOSConfig iosConfig) {
            config.iosConfig = iosConfig;
            return this;
        }

        public MessagePushConfig build() {
            return config;
        }
    }
}
