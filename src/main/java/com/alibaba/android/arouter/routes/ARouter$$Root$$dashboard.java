package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the dashboard modules (com.galveza.component.dashboard, com.galveza.dashboard): the groups whose routes it declares.
 */
public class ARouter$$Root$$dashboard implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("dashboard", ARouter$$Group$$dashboard.class);
  }
}
