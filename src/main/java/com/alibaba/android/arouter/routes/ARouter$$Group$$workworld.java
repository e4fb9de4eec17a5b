/*
 * Fills the atlas for group workworld with nine routes from the work-circle module: eight
 * activities and one provider, WorkCircleServiceImpl. Each put maps a mixed-case key to a
 * RouteMeta whose path is the key in lower case, with group workworld, a null parameter-type map,
 * priority -1 and extra Integer.MIN_VALUE. Map.put replaces any earlier entry under an equal key,
 * so each of the nine keys must stay distinct.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.work_world.WorkCircleServiceImpl;
import com.galveza.work_world.WorkWorldActivity;
import com.galveza.work_world.activity.CreatePostActivity;
import com.galveza.work_world.activity.GalleryPhotoActivity;
import com.galveza.work_world.activity.MessageListActivity;
import com.galveza.work_world.activity.PersonalDynamicNewActivity;
import com.galveza.work_world.activity.PhotoDeleteActivity;
import com.galveza.work_world.activity.SharePostActivity;
import com.galveza.work_world.activity.WorkWorldPostDetailActivity;

import java.util.Map;

/**
 * Registers the routes of group workworld, of the work-circle module (com.galveza.work_world).
 */
public class ARouter$$Group$$workworld implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The puts are neither sorted nor grouped by type. Since every key differs, their order
    // changes nothing in the resulting map.
    atlas.put("/workworld/GalleryPhotoActivity", RouteMeta.build(RouteType.ACTIVITY, GalleryPhotoActivity.class, "/workworld/galleryphotoactivity", "workworld", null, -1, -2147483648));
    atlas.put("/workworld/PersonalDynamicNewActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalDynamicNewActivity.class, "/workworld/personaldynamicnewactivity", "workworld", null, -1, -2147483648));
    atlas.put("/workworld/PhotoDeleteActivity", RouteMeta.build(RouteType.ACTIVITY, PhotoDeleteActivity.class, "/workworld/photodeleteactivity", "workworld", null, -1, -2147483648));
    // This is the group's only provider, and its key sits directly under /workworld/ like the
    // activity keys. It is told apart from them only by the RouteType.PROVIDER value, not by its
    // path. Callers must use the key exactly, capitals included.
    atlas.put("/workworld/WorkCircleService", RouteMeta.build(RouteType.PROVIDER, WorkCircleServiceImpl.class, "/workworld/workcircleservice", "workworld", null, -1, -2147483648));
    atlas.put("/workworld/WorkWorldActivity", RouteMeta.build(RouteType.ACTIVITY, WorkWorldActivity.class, "/workworld/workworldactivity", "workworld", null, -1, -2147483648));
    atlas.put("/workworld/CreatePostActivity", RouteMeta.build(RouteType.ACTIVITY, CreatePostActivity.class, "/workworld/createpostactivity", "workworld", null, -1, -2147483648));
    atlas.put("/workworld/SharePostActivity", RouteMeta.build(RouteType.ACTIVITY, SharePostActivity.class, "/workworld/sharepostactivity", "workworld", null, -1, -2147483648));
    atlas.put("/workworld/MessageListActivity", RouteMeta.build(RouteType.ACTIVITY, MessageListActivity.class, "/workworld/messagelistactivity", "workworld", null, -1, -2147483648));
    atlas.put("/workworld/WorkWorldPostDetailActivity", RouteMeta.build(RouteType.ACTIVITY, WorkWorldPostDetailActivity.class, "/workworld/workworldpostdetailactivity", "workworld", null, -1, -2147483648));
  }
}
