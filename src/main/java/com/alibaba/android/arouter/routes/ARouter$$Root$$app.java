package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the app module (com.android.altano): the groups whose routes it declares. Each
 * group's routes load on the first navigation into that group.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("anyuan_android", ARouter$$Group$$anyuan_android.class);
    routes.put("unsupport", ARouter$$Group$$unsupport.class);
  }
}
