/*
 * Checks the activity and parameter, then hands the request to the shared more-menu helper, which
 * builds and shows the sheet.
 */
package com.galveza.sdk.zendafen.helper;

import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import app.hybrid.util.MoreMenuHelper;

/**
 * Opens the applet "more" menu sheet.
 */
public final class MoreMenuDialogHelper {

    private MoreMenuDialogHelper() {
    }

    public static void show(ZendaFenAppHomeActivity activity, ZendaFenMoreMenuDialogParam param) {
        // A null or finishing activity, or a null param, drops the request silently; the caller
        // gets no signal.
        if (activity == null || activity.isFinishing() || param == null) {
            return;
        }
        MoreMenuHelper.INSTANCE.showMoreMenu(activity, param);
    }
}
