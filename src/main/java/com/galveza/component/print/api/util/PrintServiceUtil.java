package com.galveza.component.print.api.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.component.print.api.IPrintService;

/**
 * Finds the print plugin.
 */
public class PrintServiceUtil {

    /** The print plugin's provider, or null when no print plugin is in the app. */
    public static IPrintService getPrintService() {
        return ARouter.getInstance().navigation(IPrintService.class);
    }
}
