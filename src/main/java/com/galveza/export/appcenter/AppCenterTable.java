/*
 * Route path constants for ARouter; every path starts with the shared appcenterTag prefix, which
 * ARouter takes as the route group, giving for example "/appcenter/appConfigService".
 */
package com.galveza.export.appcenter;

public class AppCenterTable {

    private static final String appcenterTag = "/appcenter";

    /**
     * api
     */
    public static final String appCenterApiServicePath = appcenterTag + "/appCenterApiService";

    /**
     * config service
     */
    public static final String appConfigServicePath = appcenterTag + "/appConfigService";

    /**
     * app center
     */
    public static final String appCenterActivityPath = appcenterTag + "/AppCenterActivity";


    /**
     * app market
     */
    public static final String appMarketActivityPath = appcenterTag + "/AppMarketActivity";
}
