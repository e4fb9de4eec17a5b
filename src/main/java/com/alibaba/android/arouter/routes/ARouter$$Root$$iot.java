/*
 * Registers two route groups for this module, "iot" and "api", in ARouter's root map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module iot.
 */
public class ARouter$$Root$$iot implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("iot", ARouter$$Group$$iot.class);
    // "api" is a generic group name. If another root puts the same key, the entry loaded last
    // replaces the other class.
    routes.put("api", ARouter$$Group$$api.class);
  }
}
