/*
 * Registers the portal group's three routes: one FRAGMENT for the home portal and two activities,
 * for the portal and for portal switching. Each sits under a mixed-case key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.qy_portal.HomePortalFragment;
import com.galveza.qy_portal.PortalActivity;
import com.galveza.qy_portal.PortalSwitchActivity;

import java.util.Map;

/**
 * Registers the routes of group portal, of the portal module (com.galveza.qy_portal).
 */
public class ARouter$$Group$$portal implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This entry is RouteType.FRAGMENT rather than ACTIVITY. For a fragment route, ARouter's
    // navigation creates and returns the fragment instance instead of starting it.
    atlas.put("/portal/homePortal", RouteMeta.build(RouteType.FRAGMENT, HomePortalFragment.class, "/portal/homeportal", "portal", null, -1, -2147483648));
    atlas.put("/portal/portal", RouteMeta.build(RouteType.ACTIVITY, PortalActivity.class, "/portal/portal", "portal", null, -1, -2147483648));
    atlas.put("/portal/portalSwitch", RouteMeta.build(RouteType.ACTIVITY, PortalSwitchActivity.class, "/portal/portalswitch", "portal", null, -1, -2147483648));
  }
}
