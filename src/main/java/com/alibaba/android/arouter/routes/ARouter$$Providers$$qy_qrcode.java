/*
 * Registers the QR-code utilities provider in ARouter's provider index, keyed by interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.qy_qrcode.api.QRCodeUtilsServiceImpl;

import java.util.Map;

/**
 * Providers of module qy_qrcode, keyed by the service interface they implement.
 */
public class ARouter$$Providers$$qy_qrcode implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The group is "qrcode", not the module name qy_qrcode. The path prefix and the group argument
    // must agree, and the module's root registers that same group name.
    providers.put("com.galveza.export.qrcode.IQRCodeUtilsService", RouteMeta.build(RouteType.PROVIDER, QRCodeUtilsServiceImpl.class, "/qrcode/api/qrcodeutils", "qrcode", null, -1, -2147483648));
  }
}
