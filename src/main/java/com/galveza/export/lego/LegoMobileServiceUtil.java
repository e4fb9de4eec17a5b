package com.galveza.export.lego;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Service of the lego mobile module; null when the module is not part of the build.
 */
public class LegoMobileServiceUtil {

    private static final String PATH_SERVICE = "/lego/api/legoMobile";

    public static ILegoMobileService getLegoMobileService() {
        return (ILegoMobileService) ARouter.getInstance().build(PATH_SERVICE).navigation();
    }
}
