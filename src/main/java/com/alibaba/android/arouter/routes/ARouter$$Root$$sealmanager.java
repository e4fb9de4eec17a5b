/*
 * Maps the route group "sealManager" to the class that loads its routes on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module sealmanager.
 */
public class ARouter$$Root$$sealmanager implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The group name is camel-cased, and the match is case-sensitive, so paths must start with
    // "/sealManager".
    routes.put("sealManager", ARouter$$Group$$sealManager.class);
  }
}
