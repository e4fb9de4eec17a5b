package com.galveza.component.login.api.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.component.login.api.IBiometricService;

/**
 * Biometric check service of the login module; null when the module is absent.
 */
public class BiometricServiceUtil {

    private static final String PATH_SERVICE = "/login/api/biometric";

    public static IBiometricService getBiometricService() {
        return (IBiometricService) ARouter.getInstance().build(PATH_SERVICE).navigation();
    }
}
