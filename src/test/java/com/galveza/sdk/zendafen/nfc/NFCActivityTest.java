/*
 * Tests the page's NFC calls against a Robolectric NFC adapter. Each test posts its call without
 * waiting, then openNfcScreen runs the NFCActivity that the applet started, delivers a tag if one
 * is given, and feeds the screen's result back to the applet screen. Only after that is the page's
 * reply read.
 */
package com.galveza.sdk.zendafen.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * NFC from an applet: the page's readNfcId opens the NFC screen, which waits for a tag, reads it
 * and hands its id back to the page; with NFC switched off the page hears why.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class NFCActivityTest {

    private AppletPage applet;

    @Before
    public void setUp() throws Exception {
        // Both the adapter's hardware flag and the package manager's FEATURE_NFC are set, so a
        // check of either finds a device with NFC.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/21/index.html",
                "Patrol", "ent1", "information", "21", false, false, false));
    }

    /** Runs the NFC screen the page asked for until it finishes, and hands its result back. */
    private NFCActivity openNfcScreen(String id, boolean enabled, Tag tag) throws Exception {
        // Lets work posted by the request run, so its start of the NFC screen is recorded.
        AppletPage.idle();
        Intent request = applet.nextStarted();
        assertEquals(NFCActivity.class.getName(), request.getComponent().getClassName());
        // Set before the screen is built, so onCreate already sees the adapter on or off.
        shadowOf(NfcAdapter.getDefaultAdapter(applet.activity)).setEnabled(enabled);
        ActivityController<NFCActivity> screen = Robolectric.buildActivity(NFCActivity.class, request).create();
        // A screen that finishes in onCreate goes no further, as on a device.
        if (!screen.get().isFinishing()) {
            screen.start().resume().visible();
        }
        if (tag != null) {
            // The tag arrives as a discovered tag reaches a running screen: ACTION_TAG_DISCOVERED
            // with the Tag under EXTRA_TAG, through onNewIntent.
            screen.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        }
        NFCActivity nfc = screen.get();
        assertTrue(nfc.isFinishing());
        // The NFC screen was built apart from the applet screen, so its result code and data are
        // passed back by hand.
        shadowOf(applet.activity).receiveResult(request, shadowOf(nfc).getResultCode(), shadowOf(nfc).getResultIntent());
        return nfc;
    }

    @Test
    public void readNfcIdAnswersWithTheTagId() throws Exception {
        String id = applet.post("readNfcId", null, null);
        // A mock tag with the id bytes 04 A2 3B 7F; the page is expected to get them as the hex
        // string 04a23b7f, compared lower-cased.
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA2, 0x3B, 0x7F}, new int[]{1}, new Bundle[]{new Bundle()}, 0);
        NFCActivity nfc = openNfcScreen(id, true, tag);
        assertEquals(Activity.RESULT_OK, shadowOf(nfc).getResultCode());
        JSONObject reply = applet.reply(id);
        assertEquals("1", reply.getString("status"));
        assertEquals("04a23b7f", reply.getJSONObject("data").getString("id").toLowerCase());
    }

    @Test
    public void switchedOffNfcIsReported() throws Exception {
        String id = applet.post("readNfcNDEF", null, null);
        // No tag is given; with the adapter off, the screen must finish by itself and the page
        // gets status 0.
        openNfcScreen(id, false, null);
        JSONObject reply = applet.reply(id);
        assertEquals("0", reply.getString("status"));
        assertEquals(2001002, reply.getJSONObject("data").getInt("code"));
    }
}
