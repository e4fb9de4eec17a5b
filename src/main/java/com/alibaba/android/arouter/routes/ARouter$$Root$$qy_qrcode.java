/*
 * Maps the route group "qrcode" to the class that loads its routes on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module qy_qrcode.
 */
public class ARouter$$Root$$qy_qrcode implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key is "qrcode", not qy_qrcode, and must match the paths' first segment.
    routes.put("qrcode", ARouter$$Group$$qrcode.class);
  }
}
