/*
 * Fills the atlas for group qrcode with six routes: five activities from qy_qrcode.activity and
 * one provider from qy_qrcode.api. Every RouteMeta takes its path from the key in lower case, with
 * group qrcode, no parameter types, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.qy_qrcode.activity.CameraScanActivity;
import com.galveza.qy_qrcode.activity.ExternalQRCodeActivity;
import com.galveza.qy_qrcode.activity.OcrViewActivity;
import com.galveza.qy_qrcode.activity.QrcodeResultFailedActivity;
import com.galveza.qy_qrcode.activity.QrcodeResultSuccessActivity;
import com.galveza.qy_qrcode.api.QRCodeUtilsServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group qrcode (the @Route paths of module qy_qrcode).
 */
public class ARouter$$Group$$qrcode implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key repeats a class's simple name but is a plain string. Renaming a class leaves its
    // key unchanged unless this string is edited too.
    atlas.put("/qrcode/CameraScanActivity", RouteMeta.build(RouteType.ACTIVITY, CameraScanActivity.class, "/qrcode/camerascanactivity", "qrcode", null, -1, -2147483648));
    atlas.put("/qrcode/QrcodeResultFailedActivity", RouteMeta.build(RouteType.ACTIVITY, QrcodeResultFailedActivity.class, "/qrcode/qrcoderesultfailedactivity", "qrcode", null, -1, -2147483648));
    atlas.put("/qrcode/QrcodeResultSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, QrcodeResultSuccessActivity.class, "/qrcode/qrcoderesultsuccessactivity", "qrcode", null, -1, -2147483648));
    atlas.put("/qrcode/ExternalQRCodeActivity", RouteMeta.build(RouteType.ACTIVITY, ExternalQRCodeActivity.class, "/qrcode/externalqrcodeactivity", "qrcode", null, -1, -2147483648));
    atlas.put("/qrcode/OcrViewActivity", RouteMeta.build(RouteType.ACTIVITY, OcrViewActivity.class, "/qrcode/ocrviewactivity", "qrcode", null, -1, -2147483648));
    // The provider key /qrcode/api/qrcodeutils is all lower case, so key and meta path match
    // exactly, unlike the activity entries above.
    atlas.put("/qrcode/api/qrcodeutils", RouteMeta.build(RouteType.PROVIDER, QRCodeUtilsServiceImpl.class, "/qrcode/api/qrcodeutils", "qrcode", null, -1, -2147483648));
  }
}
