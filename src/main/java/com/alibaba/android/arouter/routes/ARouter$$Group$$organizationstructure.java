/*
 * Registers the four routes of the organizationstructure group, three activities and one provider,
 * into a caller-supplied route map, each keyed by its mixed-case path and tagged with the group
 * string organizationstructure.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.activity.QuickSelectMember2Activity;
import com.galveza.organizationstructure.activity.RoleGroupActivity;
import com.galveza.organizationstructure.api.OrgStructureServiceImpl;

import java.util.Map;

public class ARouter$$Group$$organizationstructure implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key names OrganizationStructureActivity but the destination class is OrgActivity;
    // callers request the key, never the class name.
    atlas.put("/organizationstructure/OrganizationStructureActivity", RouteMeta.build(RouteType.ACTIVITY, OrgActivity.class, "/organizationstructure/organizationstructureactivity", "organizationstructure", null, -1, -2147483648));
    atlas.put("/organizationstructure/QuickSelectMember2Activity", RouteMeta.build(RouteType.ACTIVITY, QuickSelectMember2Activity.class, "/organizationstructure/quickselectmember2activity", "organizationstructure", null, -1, -2147483648));
    atlas.put("/organizationstructure/RoleGroupActivity", RouteMeta.build(RouteType.ACTIVITY, RoleGroupActivity.class, "/organizationstructure/rolegroupactivity", "organizationstructure", null, -1, -2147483648));
    // The one PROVIDER here: this path yields an OrgStructureServiceImpl instance, and it is the
    // only key in the group with an api/ segment.
    atlas.put("/organizationstructure/api/orgstructure", RouteMeta.build(RouteType.PROVIDER, OrgStructureServiceImpl.class, "/organizationstructure/api/orgstructure", "organizationstructure", null, -1, -2147483648));
  }
}
