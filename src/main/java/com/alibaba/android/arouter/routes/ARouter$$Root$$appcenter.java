package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the app-center module (com.galveza.appcenter): the groups whose routes it declares.
 */
public class ARouter$$Root$$appcenter implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("appcenter", ARouter$$Group$$appcenter.class);
  }
}
