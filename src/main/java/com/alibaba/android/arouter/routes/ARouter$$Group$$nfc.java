/*
 * Registers the nfc group's two routes, which come from two packages: an operation activity from
 * qy_nfc and a service provider from component.nfc.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component.nfc.NFCServiceImpl;
import com.galveza.qy_nfc.NfcOperationActivity;

import java.util.Map;

/**
 * Registers the routes of group nfc (the @Route paths of modules qy_nfc and component.nfc).
 */
public class ARouter$$Group$$nfc implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/nfc/operation", RouteMeta.build(RouteType.ACTIVITY, NfcOperationActivity.class, "/nfc/operation", "nfc", null, -1, -2147483648));
    // The key keeps NFCService in capitals, while the meta path is /nfc/api/nfcservice. Lookups
    // must use the key form.
    atlas.put("/nfc/api/NFCService", RouteMeta.build(RouteType.PROVIDER, NFCServiceImpl.class, "/nfc/api/nfcservice", "nfc", null, -1, -2147483648));
  }
}
