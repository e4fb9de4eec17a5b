package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the Bluetooth module (com.galveza.component.bluetooth): the groups whose routes it declares.
 */
public class ARouter$$Root$$bluetooth implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("bluetooth", ARouter$$Group$$bluetooth.class);
  }
}
