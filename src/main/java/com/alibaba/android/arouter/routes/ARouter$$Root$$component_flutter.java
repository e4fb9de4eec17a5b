/*
 * Maps the route group "flutter" to the class that loads its routes. ARouter reads this map at
 * init and loads the group on demand.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the Flutter host module (com.galveza.component_flutter).
 */
public class ARouter$$Root$$component_flutter implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // A root loaded later that puts the same group name replaces this entry.
    routes.put("flutter", ARouter$$Group$$flutter.class);
  }
}
