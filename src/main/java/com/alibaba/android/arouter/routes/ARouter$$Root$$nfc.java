package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the NFC modules (com.galveza.component.nfc, com.galveza.qy_nfc): the groups whose routes it declares.
 */
public class ARouter$$Root$$nfc implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("nfc", ARouter$$Group$$nfc.class);
  }
}
