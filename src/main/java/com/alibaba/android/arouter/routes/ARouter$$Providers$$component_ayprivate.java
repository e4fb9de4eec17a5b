/*
 * Registers AyPrivateServiceImpl in the providers map under the IAyPrivateApiService interface
 * name, with group ayprivate.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component_ayprivate.AyPrivateServiceImpl;

import java.util.Map;

/**
 * Providers of the personal-settings module, keyed by the service interface they implement.
 */
public class ARouter$$Providers$$component_ayprivate implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The group string passed to build is ayprivate, not the component_ayprivate suffix of this
    // class's name. The meta path is /ayprivate/AyPrivateApiService, capitals kept.
    providers.put("com.galveza.export.ayprivate.IAyPrivateApiService", RouteMeta.build(RouteType.PROVIDER, AyPrivateServiceImpl.class, "/ayprivate/AyPrivateApiService", "ayprivate", null, -1, -2147483648));
  }
}
