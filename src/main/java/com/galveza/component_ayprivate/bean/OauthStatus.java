/*
 * Holds third-party account bind state as plain getters and setters: an outer flag, plus one
 * nested object that has a slot for each of six platforms. Each slot's entry carries an offered
 * flag, a bound flag and a nickname. No logic runs here, so whatever fills the fields decides
 * their values. Any field left unset stays null if it is an object and false if it is a boolean.
 */
package com.galveza.component_ayprivate.bean;

/**
 * Third-party bind status of the signed-in user: all tells whether the list can be shown, data
 * holds one entry per platform.
 */
public class OauthStatus {

    private boolean all;
    /**
     * Null until setData is called, so a caller chaining getData().getQq() must handle a missing
     * object.
     */
    private OauthPlatformStatus data;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public OauthPlatformStatus getData() {
        return data;
    }

    public void setData(OauthPlatformStatus data) {
        this.data = data;
    }

    /**
     * Six independent platform slots; any of them can be null when nothing set it, so read each
     * one with a null check.
     */
    public static class OauthPlatformStatus {
        private OauthPlatform dingtalk;
        private OauthPlatform feishu;
        private OauthPlatform qiyeweixin;
        private OauthPlatform wechat;
        private OauthPlatform qq;
        /**
         * The underscore in this name carries through to getSina_weibo and setSina_weibo, so
         * renaming the field alone breaks that pairing.
         */
        private OauthPlatform sina_weibo;

        public OauthPlatform getDingtalk() {
            return dingtalk;
        }

        public void setDingtalk(OauthPlatform dingtalk) {
            this.dingtalk = dingtalk;
        }

        public OauthPlatform getFeishu() {
            return feishu;
        }

        public void setFeishu(OauthPlatform feishu) {
            this.feishu = feishu;
        }

        public OauthPlatform getQiyeweixin() {
            return qiyeweixin;
        }

        public void setQiyeweixin(OauthPlatform qiyeweixin) {
            this.qiyeweixin = qiyeweixin;
        }

        public OauthPlatform getWechat() {
            return wechat;
        }

        public void setWechat(OauthPlatform wechat) {
            this.wechat = wechat;
        }

        public OauthPlatform getQq() {
            return qq;
        }

        public void setQq(OauthPlatform qq) {
            this.qq = qq;
        }

        public OauthPlatform getSina_weibo() {
            return sina_weibo;
        }

        public void setSina_weibo(OauthPlatform sina_weibo) {
            this.sina_weibo = sina_weibo;
        }
    }

    /**
     * One platform: status tells whether it is offered, is_bind whether the user is bound, and
     * nickname the bound account's name.
     */
    public static class OauthPlatform {
        private boolean status;
        /**
         * Defaults to false, so an entry whose value was never set reads as not bound.
         */
        private boolean is_bind;
        /**
         * Stays null until set, so a bound entry can still have no name to show.
         */
        private String nickname;

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public boolean isIs_bind() {
            return is_bind;
        }

        public void setIs_bind(boolean is_bind) {
            this.is_bind = is_bind;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
