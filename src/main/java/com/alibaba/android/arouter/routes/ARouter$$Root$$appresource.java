package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the shared resource module (com.altano.appresource): its video preview: the groups whose routes it declares.
 */
public class ARouter$$Root$$appresource implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("recording", ARouter$$Group$$recording.class);
  }
}
