// Stand-in for RongCloud's sticker plugin io.rong.sticker.model.Sticker (not served by any registry):
// one sticker of a package: ids, digest text, image type and size, remote image URL.
package io.rong.sticker.model;

import java.io.Serializable;

public class Sticker implements Serializable {
    private String packageId;
    private String stickerId;
    private String digest;
    private String type;
    private int width;
    private int height;
    private String url;

    public String getPackageId() { return packageId; }

    public void setPackageId(String packageId) { this.packageId = packageId; }

    public String getStickerId() { return stickerId; }

    public void setStickerId(String stickerId) { this.stickerId = stickerId; }

    public String getDigest() { return digest; }

    public void setDigest(String digest) { this.digest = digest; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
