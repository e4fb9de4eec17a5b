/*
 * Registers the work-circle provider in ARouter's provider index, keyed by the interface name
 * callers request.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.work_world.WorkCircleServiceImpl;

import java.util.Map;

/**
 * Providers of the work-circle module (com.galveza.work_world), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$work_world implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The group is "workworld", without the underscore in the module name. The path prefix and the
    // group argument must both use that spelling for the route to resolve.
    providers.put("com.galveza.export.workworld.IWorkCircleService", RouteMeta.build(RouteType.PROVIDER, WorkCircleServiceImpl.class, "/workworld/WorkCircleService", "workworld", null, -1, -2147483648));
  }
}
