// Stand-in for Umeng share's SHARE_MEDIA (the Umeng share SDK is a vendor SDK no registry
// serves): the platforms the app shares to or signs in with, each with its name and the package
// of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("sina", "com.sina.weibo"),
    WEIXIN("wxsession", "com.tencent.mm"),
    WEIXIN_CIRCLE("wxtimeline", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq");

    private final String name;
    private final String appPackage;

    SHARE_MEDIA(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    /** Package name of the platform's app. */
    public String getAppPackage() {
        return appPackage;
    }
}
