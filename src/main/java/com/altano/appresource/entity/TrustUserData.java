/*
 * Serializable holder for a list of trust records and a separate count. Each record is a nested
 * bean with public fields and plain getters and setters, so values can be set either directly or
 * through the accessors.
 */
package com.altano.appresource.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 授权列表bean类
 */
public class TrustUserData implements Serializable {
    /**
     * Held apart from trusts: nothing here sets it from, or checks it against, the list size. It
     * stays 0 until assigned.
     */
    public int count;
    /**
     * Null until assigned. Every element must be Serializable so that serializing this object can
     * walk the list.
     */
    public List<TrustUserBean> trusts;

    public int getCount() {
        return count;
    }

    public List<TrustUserBean> getTrusts() {
        return trusts;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTrusts(List<TrustUserBean> trusts) {
        this.trusts = trusts;
    }

    /**
     * Static nested class, so it can be created and serialized without an enclosing instance. It
     * implements Serializable because the outer list holds it.
     */
    public static class TrustUserBean implements Serializable {
        public String avatar;
        public String config;
        public String id;
        public String real_name;
        public String status;
        public String truster;
        /**
         * Primitive int, so an unset record reads as 0 rather than null.
         */
        public int type;
        public String user_id;
        /**
         * Defaults to false until set through the field or setCurUserFlag.
         */
        public boolean curUserFlag;

        public String getAvatar() {
            return avatar;
        }

        public String getConfig() {
            return config;
        }

        public String getId() {
            return id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getStatus() {
            return status;
        }

        public String getTruster() {
            return truster;
        }

        public int getType() {
            return type;
        }

        public String getUser_id() {
            return user_id;
        }

        public boolean isCurUserFlag() {
            return curUserFlag;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setCurUserFlag(boolean curUserFlag) {
            this.curUserFlag = curUserFlag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTruster(String truster) {
            this.truster = truster;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
