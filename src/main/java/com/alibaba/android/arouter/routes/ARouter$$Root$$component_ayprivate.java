/*
 * Tells ARouter which group class holds this module's routes. That group loads only when a path in
 * "ayprivate" is first used.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the personal-settings module (com.galveza.component_ayprivate).
 */
public class ARouter$$Root$$component_ayprivate implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key "ayprivate" must equal the first segment of this module's route paths.
    routes.put("ayprivate", ARouter$$Group$$ayprivate.class);
  }
}
