package com.altano.appresource.entity;

import android.graphics.Region;

/**
 * A QR code found in a picture: its text and the area it covers in view coordinates, so a tap
 * inside the area can open it.
 */
public class PicQRCodeBean {

    private String code;
    private Region region;

    public PicQRCodeBean() {
    }

    public PicQRCodeBean(String code, Region region) {
        this.code = code;
        this.region = region;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
