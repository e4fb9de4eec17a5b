/*
 * Registers two ACTIVITY routes, live video and its preview. Each sits under a /videolive/ key
 * with the class's simple name, a lowercased meta path, no parameter types, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.ayplatform.videolive.ui.VideoLiveActivity;
import com.android.ayplatform.videolive.ui.VideoLivePreviewActivity;

import java.util.Map;

/**
 * Registers the routes of group videolive, of the live-video module (com.android.ayplatform.videolive).
 */
public class ARouter$$Group$$videolive implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/videolive/VideoLiveActivity", RouteMeta.build(RouteType.ACTIVITY, VideoLiveActivity.class, "/videolive/videoliveactivity", "videolive", null, -1, -2147483648));
    // The two keys differ only by the Preview part, which is enough to keep the second put from
    // overwriting the first.
    atlas.put("/videolive/VideoLivePreviewActivity", RouteMeta.build(RouteType.ACTIVITY, VideoLivePreviewActivity.class, "/videolive/videolivepreviewactivity", "videolive", null, -1, -2147483648));
  }
}
