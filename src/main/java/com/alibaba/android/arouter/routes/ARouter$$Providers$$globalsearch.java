/*
 * Registers the global-search provider in ARouter's provider index, keyed by the interface name a
 * caller asks for.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.android.qy_global_search.GlobalSearchServiceImpl;

import java.util.Map;

/**
 * Providers of the global-search modules (com.galveza.component.globalsearch, com.android.qy_global_search), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$globalsearch implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The implementation's package differs from the interface's, and only this string key links
    // them, so the compiler does not check it.
    providers.put("com.galveza.export.globalsearch.IGlobalSearchService", RouteMeta.build(RouteType.PROVIDER, GlobalSearchServiceImpl.class, "/globalsearch/api/globalsearch", "globalsearch", null, -1, -2147483648));
  }
}
