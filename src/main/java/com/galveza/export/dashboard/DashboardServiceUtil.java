/*
 * Builds ARouter postcards for the dashboard module's chart list and chart detail pages, and
 * fetches its provider. Each page has an overload without a Context that passes null, and every
 * page navigation goes through navigate, which uses the given Context when there is one and
 * ARouter's own navigation otherwise. The detail page carries its nine string arguments as extras
 * whose keys mostly differ from the parameter names.
 */
package com.galveza.export.dashboard;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Pages and service of the dashboard module (ARouter group "/dashboard").
 */
public class DashboardServiceUtil {

    private static final String PATH_SERVICE = "/dashboard/api/dashboard";
    private static final String PATH_CHARTS = "/dashboard/charts";
    private static final String PATH_CHART_DETAIL = "/dashboard/chartDetail";

    /**
     * Returns whatever ARouter resolves at PATH_SERVICE, cast to IDashboardService; ARouter yields
     * null when nothing is registered there, so callers must check before use.
     */
    public static IDashboardService getDashboardService() {
        return (IDashboardService) ARouter.getInstance().build(PATH_SERVICE).navigation();
    }

    /**
     * 仪表盘图表列表
     */
    public static void navigateDashboardChartsPage() {
        // Passing null makes navigate fall back to postcard.navigation() with no Context.
        navigateDashboardChartsPage(null);
    }

    public static void navigateDashboardChartsPage(Context context) {
        navigate(context, ARouter.getInstance().build(PATH_CHARTS));
    }

    /**
     * 图表详情
     *
     * @param chartMode      "single" or "combine"
     * @param from           page the chart is opened from, e.g. "portal"
     * @param chartFromField source of the chart, e.g. "dashboard"
     */
    public static void navigateDashboardDetailPage(String title, String chartId, String chartMode, String from,
                                                   String chartFromField, String chartAppId, String chartModule,
                                                   String groupByType, String entId) {
        // Same null-Context delegation as the chart list, so both overloads send identical extras.
        navigateDashboardDetailPage(null, title, chartId, chartMode, from, chartFromField, chartAppId, chartModule,
                groupByType, entId);
    }

    public static void navigateDashboardDetailPage(Context context, String title, String chartId, String chartMode,
                                                   String from, String chartFromField, String chartAppId,
                                                   String chartModule, String groupByType, String entId) {
        // Extras are put without null checks, and keys are renamed on the way: chartId becomes
        // chart_id, chartFromField becomes chart_from_field, groupByType becomes group_by_type,
        // while title, from and entId keep their names.
        navigate(context, ARouter.getInstance().build(PATH_CHART_DETAIL)
                .withString("title", title)
                .withString("chart_id", chartId)
                .withString("chart_mode", chartMode)
                .withString("from", from)
                .withString("chart_from_field", chartFromField)
                .withString("chart_app_id", chartAppId)
                .withString("chart_module", chartModule)
                .withString("group_by_type", groupByType)
                .withString("entId", entId));
    }

    /**
     * Keeps the Context versus no-Context choice in one place for both pages, so a change to how
     * dashboard pages start needs editing only here.
     */
    private static void navigate(Context context, Postcard postcard) {
        if (context != null) {
            postcard.navigation(context);
        } else {
            postcard.navigation();
        }
    }
}
