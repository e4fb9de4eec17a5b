/*
 * Adds the dashboard group's four routes to the atlas map passed to loadInto: three activities and
 * one provider. Each route is a RouteMeta built from the route type, the class, the key in lower
 * case, the group name, a null parameter-type map, priority -1 and extra -2147483648
 * (Integer.MIN_VALUE, the @Route defaults).
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component.dashboard.DashboardChartDetailActivity;
import com.galveza.component.dashboard.DashboardChartsActivity;

import java.util.Map;

/**
 * Registers the routes of group dashboard, of the dashboard modules (com.galveza.component.dashboard, com.galveza.dashboard).
 */
public class ARouter$$Group$$dashboard implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Two classes are named DashboardChartDetailActivity. This key takes the one in
    // com.galveza.dashboard, written out in full because the import names the one in
    // com.galveza.component.dashboard, which /dashboard/chartDetail registers.
    atlas.put("/dashboard/DashboardChartDetailActivity", RouteMeta.build(RouteType.ACTIVITY, com.galveza.dashboard.DashboardChartDetailActivity.class, "/dashboard/dashboardchartdetailactivity", "dashboard", null, -1, -2147483648));
    atlas.put("/dashboard/chartDetail", RouteMeta.build(RouteType.ACTIVITY, DashboardChartDetailActivity.class, "/dashboard/chartdetail", "dashboard", null, -1, -2147483648));
    atlas.put("/dashboard/api/dashboard", RouteMeta.build(RouteType.PROVIDER, com.galveza.dashboard.DashBoardService.class, "/dashboard/api/dashboard", "dashboard", null, -1, -2147483648));
    atlas.put("/dashboard/charts", RouteMeta.build(RouteType.ACTIVITY, DashboardChartsActivity.class, "/dashboard/charts", "dashboard", null, -1, -2147483648));
  }
}
