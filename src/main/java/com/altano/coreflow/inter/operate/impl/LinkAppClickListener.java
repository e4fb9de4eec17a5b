/*
 * Handles a click on one linked-app entry: the picker dialog is dismissed first, then the button
 * and the chosen app go to InfoOperateHandler.navigateToLinkedApp.
 */
package com.altano.coreflow.inter.operate.impl;

import android.view.View;

import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.InfoLinkApp;
import com.galveza.view.AlertDialog;

/**
 * Closes the picker dialog and hands the chosen linked app to the host.
 */
public class LinkAppClickListener implements View.OnClickListener {

    public final InfoOperateHandler host;
    /**
     * All four references are fixed at construction, and onClick uses each of them once.
     */
    public final AlertDialog dialog;
    public final InfoAppButtonBean button;
    public final InfoLinkApp app;

    public LinkAppClickListener(InfoOperateHandler host, AlertDialog dialog, InfoAppButtonBean button, InfoLinkApp app) {
        this.host = host;
        this.dialog = dialog;
        this.button = button;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before navigating keeps the picker from staying open over what the navigation
        // shows.
        dialog.dismiss();
        host.navigateToLinkedApp(button, app);
    }

}
