/*
 * Adds the six routes of the anyuan_android group to a route map supplied by the caller: four
 * activities, one provider and one fragment, each keyed by its mixed-case path. loadInto only
 * calls put, so it never reads or clears entries already in the map, and a key that is already
 * present is overwritten.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.altano.activity.AppForcedUpgradeActivity;
import com.android.altano.activity.MainActivity;
import com.android.altano.activity.SimpleWebActivity;
import com.android.altano.activity.WebRouterActivity;
import com.android.altano.menu.GlobalMenuDialog;

import java.util.Map;

import app.home.WebBrowserFragment;

public class ARouter$$Group$$anyuan_android implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A lookup must use the key exactly as written; the lowercase path string is a separate value
    // kept inside RouteMeta.
    atlas.put("/anyuan_android/AppForcedUpgradeActivity", RouteMeta.build(RouteType.ACTIVITY, AppForcedUpgradeActivity.class, "/anyuan_android/appforcedupgradeactivity", "anyuan_android", null, -1, -2147483648));
    // Typed PROVIDER, so this path resolves to a GlobalMenuDialog instance rather than launching
    // an activity.
    atlas.put("/anyuan_android/GlobalMenuService", RouteMeta.build(RouteType.PROVIDER, GlobalMenuDialog.class, "/anyuan_android/globalmenuservice", "anyuan_android", null, -1, -2147483648));
    atlas.put("/anyuan_android/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/anyuan_android/mainactivity", "anyuan_android", null, -1, -2147483648));
    atlas.put("/anyuan_android/SimpleWebActivity", RouteMeta.build(RouteType.ACTIVITY, SimpleWebActivity.class, "/anyuan_android/simplewebactivity", "anyuan_android", null, -1, -2147483648));
    // The key says WebBrowserActivity but the destination is WebRouterActivity; callers ask by the
    // key, never by the class name.
    atlas.put("/anyuan_android/WebBrowserActivity", RouteMeta.build(RouteType.ACTIVITY, WebRouterActivity.class, "/anyuan_android/webbrowseractivity", "anyuan_android", null, -1, -2147483648));
    // This is the only FRAGMENT route in the group, so requesting this path yields a
    // WebBrowserFragment instance instead of starting an activity.
    atlas.put("/anyuan_android/WebBrowserFragment", RouteMeta.build(RouteType.FRAGMENT, WebBrowserFragment.class, "/anyuan_android/webbrowserfragment", "anyuan_android", null, -1, -2147483648));
  }
}
