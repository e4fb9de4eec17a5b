package com.altano.appresource.util;

import java.util.Locale;

/**
 * Maps the names a third-party login platform goes by to the type key the server uses for it.
 */
public class OauthUtil {

    /** "wxsession", "sina", "qq", "dingtalk", "feishu" or "qiyeweixin"; other names lower-cased. */
    public static String getOauthType(String platform) {
        if (platform == null) {
            return "";
        }
        String name = platform.trim();
        switch (name.toLowerCase(Locale.ROOT)) {
            case "wxsession":
            case "weixin":
            case "wechat":
            case "微信":
                return "wxsession";
            case "sina":
            case "weibo":
            case "新浪微博":
                return "sina";
            case "qq":
                return "qq";
            case "dingtalk":
            case "dingding":
            case "钉钉":
                return "dingtalk";
            case "feishu":
            case "lark":
            case "飞书":
                return "feishu";
            case "qiyeweixin":
            case "wework":
            case "wxwork":
            case "企业微信":
                return "qiyeweixin";
            default:
                return name.toLowerCase(Locale.ROOT);
        }
    }
}
