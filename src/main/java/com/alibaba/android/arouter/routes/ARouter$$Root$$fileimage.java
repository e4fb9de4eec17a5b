/*
 * Maps the route group "fileImagePath" to the class that loads its routes on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the file/image module.
 */
public class ARouter$$Root$$fileimage implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The group name is case-sensitive and is the same one the module's providers use in their
    // paths.
    routes.put("fileImagePath", ARouter$$Group$$fileImagePath.class);
  }
}
