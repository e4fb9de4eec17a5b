package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the global-search modules (com.galveza.component.globalsearch, com.android.qy_global_search): the groups whose routes it declares.
 */
public class ARouter$$Root$$globalsearch implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("globalsearch", ARouter$$Group$$globalsearch.class);
  }
}
