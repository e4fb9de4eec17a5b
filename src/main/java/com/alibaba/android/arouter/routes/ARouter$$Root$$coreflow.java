package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the workflow and info-app module (com.altano.coreflow): the groups whose routes it declares.
 */
public class ARouter$$Root$$coreflow implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("coreflow", ARouter$$Group$$coreflow.class);
  }
}
