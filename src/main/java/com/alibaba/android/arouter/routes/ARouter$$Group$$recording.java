package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.altano.appresource.videoplayer.PreviewVideoPlayerActivity;

import java.util.Map;

/**
 * Registers the routes of group recording, of the shared resource module (com.altano.appresource): its video preview.
 */
public class ARouter$$Group$$recording implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/recording/PreviewVideoPlayerActivity", RouteMeta.build(RouteType.ACTIVITY, PreviewVideoPlayerActivity.class, "/recording/previewvideoplayeractivity", "recording", null, -1, -2147483648));
  }
}
