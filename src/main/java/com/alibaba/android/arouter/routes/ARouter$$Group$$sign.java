/*
 * Puts the sign group's single ACTIVITY route into the atlas map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.sign.AYCameraSignActivity;

import java.util.Map;

/**
 * Registers the routes of group sign (the @Route paths of module sign).
 */
public class ARouter$$Group$$sign implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /sign/AYCameraSignActivity is stored as written; the meta path is its lower-case
    // form, /sign/aycamerasignactivity.
    atlas.put("/sign/AYCameraSignActivity", RouteMeta.build(RouteType.ACTIVITY, AYCameraSignActivity.class, "/sign/aycamerasignactivity", "sign", null, -1, -2147483648));
  }
}
