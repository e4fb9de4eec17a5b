package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.print.PrintServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group print (the @Route paths of the print plugin).
 */
public class ARouter$$Group$$print implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/print/api/IPrintService", RouteMeta.build(RouteType.PROVIDER, PrintServiceImpl.class, "/print/api/iprintservice", "print", null, -1, -2147483648));
  }
}
