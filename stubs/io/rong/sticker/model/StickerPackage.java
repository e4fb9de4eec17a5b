// Stand-in for RongCloud's sticker plugin io.rong.sticker.model.StickerPackage (not served by any
// registry): a sticker package as the store lists it (name, intro, images, copyright).
package io.rong.sticker.model;

import java.io.Serializable;

public class StickerPackage implements Serializable {
    private String packageId;
    private String name;
    private String intro;
    private String icon;
    private String banner;
    private String copyright;

    public String getPackageId() { return packageId; }

    public void setPackageId(String packageId) { this.packageId = packageId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIntro() { return intro; }

    public void setIntro(String intro) { this.intro = intro; }

    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }

    public String getBanner() { return banner; }

    public void setBanner(String banner) { this.banner = banner; }

    public String getCopyright() { return copyright; }

    public void setCopyright(String copyright) { this.copyright = copyright; }
}
