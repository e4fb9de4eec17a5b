/*
 * Drives a scanCode bridge call from start to finish. The applet page posts the request, and the
 * scan screen is built from the exact intent the page started. The code is then typed into the
 * screen's input dialog, and the screen's result is handed back to the applet activity. The id
 * returned by post is the only link between the request and the reply that is finally read. The
 * result must be delivered with the same request intent that was started.
 */
package com.galveza.sdk.zendafen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.R;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * scanCode with bar-code input: the scan screen offers typing the code in; the typed code goes back
 * to the page as the scan result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class ScanCodeActivityTest {

    @Test
    public void typedBarCodeIsTheScanResult() throws Exception {
        // Same setup order as the applet-screen tests: bind the main service first, start the
        // applet process second, and only then open the page.
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        AppletPage applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/71/index.html",
                "Stock", "ent1", "information", "71", false, false, false));

        // scanType limits scanning to bar codes; barCodeInput offers typing the code in; hideAlbum
        // is checked below against the album button.
        String id = applet.post("scanCode", null, new JSONObject().put("scanType", new JSONArray().put("barCode"))
                .put("barCodeInput", true).put("hideAlbum", true));
        // Idles the main looper so the scan screen's start request is recorded before nextStarted
        // reads it.
        AppletPage.idle();
        Intent request = applet.nextStarted();
        assertEquals(ScanCodeActivity.class.getName(), request.getComponent().getClassName());

        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, request).setup().get();
        // hideAlbum was true in the request, so the album button must be GONE.
        assertEquals(View.GONE, scan.findViewById(R.id.album).getVisibility());
        scan.findViewById(R.id.bar_code_input).performClick();
        AppletPage.idle();
        // DialogX keeps one running list across activities, so the filter picks the input dialog
        // owned by this scan screen; get() fails the test if none was shown.
        InputDialog input = (InputDialog) BaseDialog.getRunningDialogList().stream()
                .filter(d -> d instanceof InputDialog && d.getOwnActivity() == scan).findFirst().get();
        input.getDialogImpl().txtInput.setText("6901234567892");
        input.getDialogImpl().btnSelectPositive.performClick();
        assertTrue(scan.isFinishing());

        // Feeds the scan screen's result code and intent back to the applet activity as the
        // platform would, which produces the reply for the posted id.
        shadowOf(applet.activity).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("6901234567892", applet.reply(id).getJSONObject("data").getString("result"));
    }
}
