/*
 * Registers the login module's two services by interface name, IBiometricService and
 * ILoginService. Each maps to the same implementation class that the login group file registers by
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component_login.api.BiometricServiceImpl;
import com.galveza.component_login.api.LoginServiceImpl;

import java.util.Map;

/**
 * Providers of the login module, keyed by the service interface they implement.
 */
public class ARouter$$Providers$$component_login implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The meta paths here, /login/api/biometric and /login/api/loginService, equal the keys in the
    // login group file, so a lookup by type and one by path describe the same route. The login
    // group file's own meta instead holds the lowercased /login/api/loginservice.
    providers.put("com.galveza.component.login.api.IBiometricService", RouteMeta.build(RouteType.PROVIDER, BiometricServiceImpl.class, "/login/api/biometric", "login", null, -1, -2147483648));
    providers.put("com.galveza.component.login.api.ILoginService", RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, "/login/api/loginService", "login", null, -1, -2147483648));
  }
}
