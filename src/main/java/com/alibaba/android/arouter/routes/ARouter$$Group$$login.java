/*
 * Fills the atlas for group login with seven routes: two providers for the biometric and login
 * services and five activities. Each entry maps a path to a RouteMeta with no parameter map,
 * priority -1 and extra Integer.MIN_VALUE. The two provider classes are also registered by
 * interface name in the component_login provider index, which stores these same mixed-case paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component_login.FingerLoginActivity;
import com.galveza.component_login.LoginActivity;
import com.galveza.component_login.RegisterActivity;
import com.galveza.component_login.ResetPasswordActivity;
import com.galveza.component_login.VertificationActivity;
import com.galveza.component_login.api.BiometricServiceImpl;
import com.galveza.component_login.api.LoginServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group login: sign-in, second-step verification, fingerprint sign-in,
 * registration, password reset and the login services.
 */
public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The providers come first, but every key differs, so the order of the puts leaves the same
    // map.
    atlas.put("/login/api/biometric", RouteMeta.build(RouteType.PROVIDER, BiometricServiceImpl.class, "/login/api/biometric", "login", null, -1, -2147483648));
    atlas.put("/login/api/loginService", RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, "/login/api/loginservice", "login", null, -1, -2147483648));
    atlas.put("/login/finger", RouteMeta.build(RouteType.ACTIVITY, FingerLoginActivity.class, "/login/finger", "login", null, -1, -2147483648));
    atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/login", "login", null, -1, -2147483648));
    atlas.put("/login/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/login/register", "login", null, -1, -2147483648));
    // The key /login/resetPassword maps to a meta path of /login/resetpassword; only the key, with
    // its capital P, is stored as the lookup key.
    atlas.put("/login/resetPassword", RouteMeta.build(RouteType.ACTIVITY, ResetPasswordActivity.class, "/login/resetpassword", "login", null, -1, -2147483648));
    // The key spells vertification exactly as written, so a caller using the usual spelling gets
    // no entry.
    atlas.put("/login/vertification", RouteMeta.build(RouteType.ACTIVITY, VertificationActivity.class, "/login/vertification", "login", null, -1, -2147483648));
  }
}
