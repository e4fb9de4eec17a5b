package com.galveza.captcha.bean;

/**
 * One captcha from the server ("result" of the captcha request). identify names the captcha when
 * the answer is sent back. A slider puzzle carries the background with the hole (shadeImage), the
 * piece (cutoutImage) and the piece's row y; a character captcha carries charImage. Images are
 * base64 text.
 */
public class CaptchaBean {
    private String identify;
    private String shadeImage;
    private String cutoutImage;
    private Integer y;
    private String charImage;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getShadeImage() {
        return shadeImage;
    }

    public void setShadeImage(String shadeImage) {
        this.shadeImage = shadeImage;
    }

    public String getCutoutImage() {
        return cutoutImage;
    }

    public void setCutoutImage(String cutoutImage) {
        this.cutoutImage = cutoutImage;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public String getCharImage() {
        return charImage;
    }

    public void setCharImage(String charImage) {
        this.charImage = charImage;
    }
}
