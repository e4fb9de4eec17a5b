/*
 * Registers the print service provider in ARouter's provider index so it can be looked up by
 * interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.print.PrintServiceImpl;

import java.util.Map;

/**
 * Providers of the print plugin (com.galveza.print), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$print implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path's last segment repeats the interface's simple name. Only the first segment,
    // "print", has to match the group argument.
    providers.put("com.galveza.component.print.api.IPrintService", RouteMeta.build(RouteType.PROVIDER, PrintServiceImpl.class, "/print/api/IPrintService", "print", null, -1, -2147483648));
  }
}
