/*
 * Registers two providers of one module in ARouter's provider index, keyed by interface name, so a
 * lookup by interface class finds the implementation's route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.altano.coreflow.api.CoreFlowServiceImpl;
import com.altano.coreflow.api.DataSourceServiceImpl;

import java.util.Map;

/**
 * Providers of the workflow and info-app module (com.altano.coreflow), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$coreflow implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Both entries use the group "coreflow", which is also their first path segment. Null params,
    // priority -1 and Integer.MIN_VALUE fill the last three RouteMeta.build slots.
    providers.put("com.galveza.flowbase.api.ICoreFlowService", RouteMeta.build(RouteType.PROVIDER, CoreFlowServiceImpl.class, "/coreflow/api/flowService", "coreflow", null, -1, -2147483648));
    providers.put("com.galveza.flowbase.api.IDataSourceService", RouteMeta.build(RouteType.PROVIDER, DataSourceServiceImpl.class, "/coreflow/api/dataSourceService", "coreflow", null, -1, -2147483648));
  }
}
