/*
 * Adds the messagecenter group's five routes to the atlas map: four notice and detail activities
 * and one provider. Each RouteMeta carries the type, the class, the key in lower case, the group,
 * a null parameter-type map, priority -1 and extra -2147483648, which is Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.messagecenter.ExtraNoticeActivity;
import com.galveza.messagecenter.MessageCenterAltDetailActivity;
import com.galveza.messagecenter.PlatformNoticeActivity;
import com.galveza.messagecenter.ServiceNoticeActivity;
import com.galveza.messagecenter.proce.interfImpl.MessageCenterApiImpl;

import java.util.Map;

/**
 * Registers the routes of group messagecenter, of the message-center module (com.galveza.messagecenter).
 */
public class ARouter$$Group$$messagecenter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each activity key is the class's simple name after the group prefix; for example,
    // ExtraNoticeActivity is stored under /messagecenter/ExtraNoticeActivity.
    atlas.put("/messagecenter/ExtraNoticeActivity", RouteMeta.build(RouteType.ACTIVITY, ExtraNoticeActivity.class, "/messagecenter/extranoticeactivity", "messagecenter", null, -1, -2147483648));
    atlas.put("/messagecenter/MessageCenterAltDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MessageCenterAltDetailActivity.class, "/messagecenter/messagecenteraltdetailactivity", "messagecenter", null, -1, -2147483648));
    atlas.put("/messagecenter/PlatformNoticeActivity", RouteMeta.build(RouteType.ACTIVITY, PlatformNoticeActivity.class, "/messagecenter/platformnoticeactivity", "messagecenter", null, -1, -2147483648));
    atlas.put("/messagecenter/ServiceNoticeActivity", RouteMeta.build(RouteType.ACTIVITY, ServiceNoticeActivity.class, "/messagecenter/servicenoticeactivity", "messagecenter", null, -1, -2147483648));
    // The provider key /messagecenter/api is already all lower case, so the key and the meta path
    // are the same string. A key with capitals would make them differ.
    atlas.put("/messagecenter/api", RouteMeta.build(RouteType.PROVIDER, MessageCenterApiImpl.class, "/messagecenter/api", "messagecenter", null, -1, -2147483648));
  }
}
