/*
 * Looks up the payment service through ARouter, using the route path declared in PayTable.
 */
package com.galveza.export.api;

import com.alibaba.android.arouter.launcher.ARouter;

public class PayServiceUtil {
    public static IPayService getService() {
        return (IPayService) ARouter.getInstance().build(PayTable.payService).navigation();
    }
}
