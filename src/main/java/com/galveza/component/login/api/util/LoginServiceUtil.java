package com.galveza.component.login.api.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.component.login.api.ILoginService;

/**
 * Login page and service of the login module (ARouter group "/login").
 */
public class LoginServiceUtil {

    private static final String PATH_SERVICE = "/login/api/loginService";
    private static final String PATH_LOGIN = "/login/login";

    public static ILoginService getLoginService() {
        return (ILoginService) ARouter.getInstance().build(PATH_SERVICE).navigation();
    }

    /**
     * Opens the login page in a new task.
     *
     * @param target 1 for a plain login, 2 after the account was signed in elsewhere (the page
     *               then says so)
     */
    public static void goLogin(int target) {
        ARouter.getInstance().build(PATH_LOGIN)
                .withInt("target", target)
                .navigation();
    }
}
