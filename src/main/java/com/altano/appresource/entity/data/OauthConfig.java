/*
 * Serializable settings bean with an all flag and a nested OauthPlatform. OauthPlatform holds one
 * boolean per platform field: qq, wechat, sina_weibo, dingtalk, feishu and qiyeweixin.
 */
package com.altano.appresource.entity.data;

import java.io.Serializable;

public class OauthConfig implements Serializable {
    /**
     * Stored separately from the per-platform flags. No code here derives one from the other, and
     * it is false until set.
     */
    private boolean all;
    /**
     * Null until setData is called, so readers must check it before reading any platform flag.
     */
    private OauthPlatform data;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public OauthPlatform getData() {
        return data;
    }

    public void setData(OauthPlatform data) {
        this.data = data;
    }

    /**
     * Every flag defaults to false. It implements Serializable like its outer class, so the whole
     * config, nested part included, serializes as one object.
     */
    public static class OauthPlatform implements Serializable {
        private boolean qq;
        private boolean wechat;
        private boolean sina_weibo;
        private boolean dingtalk;
        private boolean feishu;
        private boolean qiyeweixin;

        public boolean isQq() {
            return qq;
        }

        public void setQq(boolean qq) {
            this.qq = qq;
        }

        public boolean isWechat() {
            return wechat;
        }

        public void setWechat(boolean wechat) {
            this.wechat = wechat;
        }

        public boolean isSina_weibo() {
            return sina_weibo;
        }

        public void setSina_weibo(boolean sina_weibo) {
            this.sina_weibo = sina_weibo;
        }

        public boolean isDingtalk() {
            return dingtalk;
        }

        public void setDingtalk(boolean dingtalk) {
            this.dingtalk = dingtalk;
        }

        public boolean isFeishu() {
            return feishu;
        }

        public void setFeishu(boolean feishu) {
            this.feishu = feishu;
        }

        public boolean isQiyeweixin() {
            return qiyeweixin;
        }

        public void setQiyeweixin(boolean qiyeweixin) {
            this.qiyeweixin = qiyeweixin;
        }
    }
}
