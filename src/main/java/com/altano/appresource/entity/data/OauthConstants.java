/*
 * Developer identifier strings held as compile-time constants. Java inlines such constants into
 * the classes that read them, so a changed value needs those classes recompiled too.
 */
package com.altano.appresource.entity.data;

public class OauthConstants {

    /**
     * 钉钉开发者appId
     */
    public static final String DingTalkAppId = "YOUR_DINGTALK_APP_ID";

    /**
     * 企业微信开发者appId
     */
    public static final String QiYeWeiXinAppId = "YOUR_WEWORK_APP_ID";

    /**
     * 企业微信开发者agentId
     */
    public static final String QiYeWeiXinAgentId = "YOUR_WEWORK_AGENT_ID";

    /**
     * 企业微信开发者schema
     */
    public static final String QiYeWeiXinSchema = "YOUR_WEWORK_SCHEMA";
}
