/*
 * Registers three ACTIVITY routes for binding, unbinding and using a seal. Each is keyed under
 * /sealManager/ with the class's simple name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.sealmanager.activity.SealBindActivity;
import com.galveza.sealmanager.activity.SealUnbindActivity;
import com.galveza.sealmanager.activity.SealUseActivity;

import java.util.Map;

/**
 * Registers the routes of group sealManager (the @Route paths of module sealmanager).
 */
public class ARouter$$Group$$sealManager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key prefix keeps the capital M of sealManager, but the meta path and the group string
    // passed to build are both lower case. The meta's group is sealmanager, unlike the sealManager
    // spelling in this class's name.
    atlas.put("/sealManager/SealBindActivity", RouteMeta.build(RouteType.ACTIVITY, SealBindActivity.class, "/sealmanager/sealbindactivity", "sealmanager", null, -1, -2147483648));
    atlas.put("/sealManager/SealUnbindActivity", RouteMeta.build(RouteType.ACTIVITY, SealUnbindActivity.class, "/sealmanager/sealunbindactivity", "sealmanager", null, -1, -2147483648));
    atlas.put("/sealManager/SealUseActivity", RouteMeta.build(RouteType.ACTIVITY, SealUseActivity.class, "/sealmanager/sealuseactivity", "sealmanager", null, -1, -2147483648));
  }
}
