package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the work-circle module (com.galveza.work_world): the groups whose routes it declares.
 */
public class ARouter$$Root$$work_world implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("workworld", ARouter$$Group$$workworld.class);
  }
}
