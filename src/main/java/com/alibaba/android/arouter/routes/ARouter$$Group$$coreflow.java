/*
 * Fills ARouter's route table with the nineteen routes of group coreflow: two providers for the
 * flow and data-source services, and seventeen activity routes for workflow, info, history,
 * signing, scanning and text-editing screens. Paths nest, as in /coreflow/info,
 * /coreflow/info/detail and /coreflow/info/child/detail/dialog, but each one is a separate flat
 * key, so a lookup matches only the exact path and never a prefix.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.altano.coreflow.api.CoreFlowServiceImpl;
import com.altano.coreflow.api.DataSourceServiceImpl;
import com.altano.coreflow.history.HistoryActivity;
import com.altano.coreflow.info.DataSourceMagnifierActivity;
import com.altano.coreflow.info.InfoAccessDetailActivity;
import com.altano.coreflow.info.InfoActivity;
import com.altano.coreflow.info.InfoChildDetailActivity;
import com.altano.coreflow.info.InfoChildDetailDialogActivity;
import com.altano.coreflow.info.InfoDetailActivity;
import com.altano.coreflow.info.InfoHistoryActivity;
import com.altano.coreflow.info.InfoShareActivity;
import com.altano.coreflow.workflow.FLowActivity;
import com.altano.coreflow.workflow.FlowChildDetailActivity;
import com.altano.coreflow.workflow.FlowDetailActivity;
import com.altano.coreflow.workflow.HandwrittenSignatureActivity;
import com.altano.coreflow.workflow.RichTextEdtActivity;
import com.altano.coreflow.workflow.datasource.AttachDatasourceActivity;

import java.util.Map;

/**
 * Registers the routes of group coreflow, of the workflow and info-app module (com.altano.coreflow).
 */
public class ARouter$$Group$$coreflow implements IRouteGroup {
  /**
   * Entries go into the shared map passed in, and Map.put replaces any route already stored under
   * the same key, so each path must stay unique within that map.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The provider routes come first here only because of their key order; the order of the put
    // calls does not affect lookups.
    atlas.put("/coreflow/api/dataSourceService", RouteMeta.build(RouteType.PROVIDER, DataSourceServiceImpl.class, "/coreflow/api/datasourceservice", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/api/flowService", RouteMeta.build(RouteType.PROVIDER, CoreFlowServiceImpl.class, "/coreflow/api/flowservice", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/attach/datasource", RouteMeta.build(RouteType.ACTIVITY, AttachDatasourceActivity.class, "/coreflow/attach/datasource", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/datasource/magnifier", RouteMeta.build(RouteType.ACTIVITY, DataSourceMagnifierActivity.class, "/coreflow/datasource/magnifier", "coreflow", null, -1, -2147483648));
    // The destination class is FLowActivity with a capital L, while the path is /coreflow/flow;
    // callers must use the key, not the class name.
    atlas.put("/coreflow/flow", RouteMeta.build(RouteType.ACTIVITY, FLowActivity.class, "/coreflow/flow", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/flow/child/detail", RouteMeta.build(RouteType.ACTIVITY, FlowChildDetailActivity.class, "/coreflow/flow/child/detail", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/flow/detail", RouteMeta.build(RouteType.ACTIVITY, FlowDetailActivity.class, "/coreflow/flow/detail", "coreflow", null, -1, -2147483648));
    // The key /coreflow/handWriteSign is stored as /coreflow/handwritesign, which shows the
    // lower-casing: callers pass the mixed-case key, and the third argument is only the normalised
    // copy kept in RouteMeta.
    atlas.put("/coreflow/handWriteSign", RouteMeta.build(RouteType.ACTIVITY, HandwrittenSignatureActivity.class, "/coreflow/handwritesign", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/history", RouteMeta.build(RouteType.ACTIVITY, HistoryActivity.class, "/coreflow/history", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/info", RouteMeta.build(RouteType.ACTIVITY, InfoActivity.class, "/coreflow/info", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/info/access", RouteMeta.build(RouteType.ACTIVITY, InfoAccessDetailActivity.class, "/coreflow/info/access", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/info/child/detail", RouteMeta.build(RouteType.ACTIVITY, InfoChildDetailActivity.class, "/coreflow/info/child/detail", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/info/child/detail/dialog", RouteMeta.build(RouteType.ACTIVITY, InfoChildDetailDialogActivity.class, "/coreflow/info/child/detail/dialog", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/info/detail", RouteMeta.build(RouteType.ACTIVITY, InfoDetailActivity.class, "/coreflow/info/detail", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/info/history", RouteMeta.build(RouteType.ACTIVITY, InfoHistoryActivity.class, "/coreflow/info/history", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/info/share", RouteMeta.build(RouteType.ACTIVITY, InfoShareActivity.class, "/coreflow/info/share", "coreflow", null, -1, -2147483648));
    // These two destinations are written with full package names because they are not imported;
    // the route is the same as if they were.
    atlas.put("/coreflow/scanCode", RouteMeta.build(RouteType.ACTIVITY, com.altano.coreflow.workflow.ScanCodeEntryActivity.class, "/coreflow/scancode", "coreflow", null, -1, -2147483648));
    atlas.put("/coreflow/textEdit", RouteMeta.build(RouteType.ACTIVITY, com.altano.coreflow.workflow.TextUIEdtActivity.class, "/coreflow/textedit", "coreflow", null, -1, -2147483648));
    // As with every route here, null parameter types mean ARouter has no declared parameter names
    // whose URI query values it converts for this screen.
    atlas.put("/coreflow/richtextEdit", RouteMeta.build(RouteType.ACTIVITY, RichTextEdtActivity.class, "/coreflow/richtextedit", "coreflow", null, -1, -2147483648));
  }
}
