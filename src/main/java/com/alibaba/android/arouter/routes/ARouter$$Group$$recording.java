/*
 * Puts three ACTIVITY routes into the atlas map passed to loadInto, each with a null parameter
 * map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.altano.appresource.videoplayer.PreviewVideoPlayerActivity;
import com.galveza.component.recordvideo.RecordAudioActivity;
import com.galveza.component.recordvideo.RecordCameraActivity;

import java.util.Map;

/**
 * Registers the routes of group recording: the video preview (com.altano.appresource) and the camera and audio
 * recording pages (com.galveza.component.recordvideo).
 */
public class ARouter$$Group$$recording implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A route's group is the string passed to build, recording, not the class's package. That is
    // how a class from com.altano.appresource is placed under /recording/ beside the recordvideo
    // classes.
    atlas.put("/recording/PreviewVideoPlayerActivity", RouteMeta.build(RouteType.ACTIVITY, PreviewVideoPlayerActivity.class, "/recording/previewvideoplayeractivity", "recording", null, -1, -2147483648));
    atlas.put("/recording/RecordCameraActivity", RouteMeta.build(RouteType.ACTIVITY, RecordCameraActivity.class, "/recording/recordcameraactivity", "recording", null, -1, -2147483648));
    atlas.put("/recording/RecordAudioActivity", RouteMeta.build(RouteType.ACTIVITY, RecordAudioActivity.class, "/recording/recordaudioactivity", "recording", null, -1, -2147483648));
  }
}
