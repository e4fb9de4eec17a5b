package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component.nfc.NFCServiceImpl;

import java.util.Map;

/**
 * Providers of the NFC modules (com.galveza.component.nfc, com.galveza.qy_nfc), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$nfc implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.galveza.component.nfc.api.INFCService", RouteMeta.build(RouteType.PROVIDER, NFCServiceImpl.class, "/nfc/api/NFCService", "nfc", null, -1, -2147483648));
  }
}
