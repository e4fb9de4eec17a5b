package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the message-center module (com.galveza.messagecenter): the groups whose routes it declares.
 */
public class ARouter$$Root$$messagecenter implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("messagecenter", ARouter$$Group$$messagecenter.class);
  }
}
