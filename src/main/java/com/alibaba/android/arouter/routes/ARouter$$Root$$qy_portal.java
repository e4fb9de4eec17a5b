package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the portal module (com.galveza.qy_portal): the groups whose routes it declares.
 */
public class ARouter$$Root$$qy_portal implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("portal", ARouter$$Group$$portal.class);
  }
}
