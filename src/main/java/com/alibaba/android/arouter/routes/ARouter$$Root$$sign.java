/*
 * Maps the route group "sign" to the class that loads its routes on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module sign.
 */
public class ARouter$$Root$$sign implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Paths in this group must start with "/sign".
    routes.put("sign", ARouter$$Group$$sign.class);
  }
}
