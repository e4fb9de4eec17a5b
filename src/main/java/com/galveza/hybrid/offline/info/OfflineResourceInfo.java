/*
 * Holds one offline resource entry read by fastjson, whose JSON keys baseRoute, dist and version
 * fill the fields. Two entries are equal when their business name and version match, and the
 * download address plays no part. The getters for the name and the address rewrite their own field
 * the first time they are called.
 */
package com.galveza.hybrid.offline.info;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.altano.appresource.config.BaseInfo;

import java.io.Serializable;
import java.util.Objects;

/**
 * 离线资源信息，fastjson序列化
 */
public class OfflineResourceInfo implements Serializable {

    @JSONField(name = "baseRoute")
    private String bisName; //baseRoute，也是业务名字

    @JSONField(name = "dist")
    private String dist; //下载地址

    @JSONField(name = "version")
    private String version; //版本

    public OfflineResourceInfo() {
    }

    public OfflineResourceInfo(String bisName, String version) {
        this.bisName = bisName;
        this.version = version;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OfflineResourceInfo that = (OfflineResourceInfo) o;

        // Returns false as soon as either bisName or version differs, and true otherwise.
        return !Objects.equals(bisName, that.bisName) || !Objects.equals(version, that.version) ? false : true;
    }


    public String getBisName() {
        if(!TextUtils.isEmpty(bisName)){
            //把/替换成-
            bisName=bisName.replace("/","-");
        }
        return bisName;
    }

    public String getDist() {

        if(!TextUtils.isEmpty(this.dist)) {
            if(!this.dist.startsWith("http")) {//如果不是http链接则拼接上URL
                // A relative path gets BaseInfo.URL put in front, with a slash added only when the
                // path has no leading one. For example, "pkg.zip" becomes URL + "/pkg.zip", and
                // the field keeps the joined value.
                this.dist=this.dist.startsWith("/")?BaseInfo.URL+this.dist:BaseInfo.URL+"/"+this.dist;
            }
        }

        return this.dist;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {

        // Uses the same two fields as equals, but the hash can change after getBisName replaces
        // slashes in the name.
        return Objects.hash(bisName, version);
    }

    public void setBisName(String bisName) {
        this.bisName = bisName;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "OfflineResourceInfo{" +
                "bisName='" + bisName + '\'' +
                ", dist='" + dist + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
