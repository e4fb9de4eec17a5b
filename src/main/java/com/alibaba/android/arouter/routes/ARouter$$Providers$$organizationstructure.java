/*
 * Registers the organization-structure provider in ARouter's provider index, keyed by the
 * interface name callers request.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.organizationstructure.api.OrgStructureServiceImpl;

import java.util.Map;

/**
 * Providers of the organization-structure module, keyed by the service interface they implement.
 */
public class ARouter$$Providers$$organizationstructure implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // "organizationstructure" is both the first path segment and the group argument. A lookup
    // whose key string is spelled differently finds no entry.
    providers.put("com.galveza.export.org.IOrgStructureService", RouteMeta.build(RouteType.PROVIDER, OrgStructureServiceImpl.class, "/organizationstructure/api/orgstructure", "organizationstructure", null, -1, -2147483648));
  }
}
