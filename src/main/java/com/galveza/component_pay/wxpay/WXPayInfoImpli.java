/*
 * Holds one pay order for the channel as seven strings, each written only through its own setter.
 * Nothing is validated or combined, and every field stays null until its setter runs.
 */
package com.galveza.component_pay.wxpay;

import com.xgr.easypay.base.IPayInfo;

/**
 * WeChat pay order as the WeChat SDK's PayReq takes it.
 */
public class WXPayInfoImpli implements IPayInfo {
    private String appid;
    private String partnerid;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timestamp;
    /**
     * Stored as given; nothing here checks it against the other fields.
     */
    private String sign;


    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
