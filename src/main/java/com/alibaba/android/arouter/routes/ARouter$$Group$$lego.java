/*
 * Puts the lego group's single route, a PROVIDER for LegoMobileServiceImpl, into the atlas map
 * passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component.lego.LegoMobileServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group lego (the lego mobile module's provider).
 */
public class ARouter$$Group$$lego implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /lego/api/legoMobile keeps its capital M, while the meta's path is
    // /lego/api/legomobile.
    atlas.put("/lego/api/legoMobile", RouteMeta.build(RouteType.PROVIDER, LegoMobileServiceImpl.class, "/lego/api/legomobile", "lego", null, -1, -2147483648));
  }
}
