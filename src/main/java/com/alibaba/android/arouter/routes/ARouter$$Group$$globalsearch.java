/*
 * Puts the globalsearch group's two routes, an activity and a provider, into the atlas map passed
 * to loadInto. Map.put replaces any entry already stored under the same key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.qy_global_search.GlobalSearchServiceImpl;
import com.galveza.component.globalsearch.activity.GlobalSearchResultActivity;

import java.util.Map;

/**
 * Registers the routes of group globalsearch, of the global-search modules (com.galveza.component.globalsearch, com.android.qy_global_search).
 */
public class ARouter$$Group$$globalsearch implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key names GlobalSearchActivity, but the class registered is GlobalSearchResultActivity.
    // Callers must use the key as written, capitals included, while the meta holds its lower-case
    // form.
    atlas.put("/globalsearch/GlobalSearchActivity", RouteMeta.build(RouteType.ACTIVITY, GlobalSearchResultActivity.class, "/globalsearch/globalsearchactivity", "globalsearch", null, -1, -2147483648));
    atlas.put("/globalsearch/api/globalsearch", RouteMeta.build(RouteType.PROVIDER, GlobalSearchServiceImpl.class, "/globalsearch/api/globalsearch", "globalsearch", null, -1, -2147483648));
  }
}
