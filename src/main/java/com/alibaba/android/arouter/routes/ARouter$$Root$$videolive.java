package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the live-video module (com.android.ayplatform.videolive): the groups whose routes it declares.
 */
public class ARouter$$Root$$videolive implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("videolive", ARouter$$Group$$videolive.class);
  }
}
