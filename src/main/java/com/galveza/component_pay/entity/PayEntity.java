/*
 * Holds one pay order as eight string fields, each with a getter and setter and no checks. Any
 * field stays null until set and is returned exactly as given.
 */
package com.galveza.component_pay.entity;

/**
 * Pay order from the server (the form's pay button): the channel ("wxPay") and the signed order
 * fields that channel needs.
 */
public class PayEntity {

    /** Answer to the "pay_mode" query: 0, payments go through the channel's production service. */
    public static final int PAY_MODE = 0;

    private String payType;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageName;
    private String nonceStr;
    /**
     * Kept as text, so it is passed on without number parsing or time zone conversion.
     */
    private String timeStamp;
    /**
     * Signature supplied with the order; it is stored here, not computed or verified.
     */
    private String sign;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
