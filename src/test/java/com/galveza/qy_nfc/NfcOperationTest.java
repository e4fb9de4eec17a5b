/*
 * Exercises the NFC read page as the app reaches it through its route helper: the route is
 * navigated, the started intent is captured, and the page is opened from it. With Robolectric's
 * defaults the page shows a "not supported" toast and finishes. Once the NFC feature, hardware and
 * adapter are switched on in the shadows, the page enables foreground dispatch and takes a tag
 * intent delivered through newIntent. It then finishes with a JSON "nfc_info" result that holds
 * the tag id as hex and the text record.
 */
package com.galveza.qy_nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.altano.ShadowCockroach;
import com.galveza.component.nfc.api.NFCServiceUtil;
import com.galveza.utils.TenantSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * The NFC page (/nfc/operation) as the app opens it for a read: on a device without NFC it says so
 * and closes; with NFC on, the tag the platform delivers is answered with its id and text record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class NfcOperationTest {

    @Before
    public void routes() throws Exception {
        // Runs before each test, preparing the session helpers that the tests use to navigate,
        // open pages and read toasts.
        TenantSession.useThisApplication();
    }

    private static Intent readPage() throws InterruptedException {
        // navigation() starts the page instead of returning it, so the started intent is collected
        // afterwards.
        NFCServiceUtil.goNFC("read").navigation();
        return TenantSession.nextStarted(null);
    }

    @Test
    public void withoutNfcThePageSaysSoAndCloses() throws Exception {
        // No NFC is set up in this test, so the page sees a device without it.
        NfcOperationActivity page = TenantSession.open(readPage());
        assertTrue(page.isFinishing());
        assertEquals(page.getString(StringRes.nfcNotSupported), TenantSession.lastToast());
    }

    @Test
    public void aTagIsReadIntoItsIdAndText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Besides the feature flag, the hardware must exist so that getDefaultAdapter gives an
        // adapter to shadow, and that adapter must be enabled.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        Intent open = readPage();
        // Built through a controller so that newIntent can later deliver the tag to the running
        // page.
        ActivityController<NfcOperationActivity> controller = Robolectric.buildActivity(NfcOperationActivity.class, open).setup();
        NfcOperationActivity page = controller.get();
        // Resuming the page turned on foreground dispatch for it on its adapter.
        assertEquals(page, shadowOf(page.nfcAdapter).getEnabledActivity());

        // The id is reported as two upper-case hex digits per byte, in order and keeping leading
        // zeros: 0x04, 0xA1, 0xB2, 0x7F become "04A1B27F".
        byte[] id = {0x04, (byte) 0xA1, (byte) 0xB2, 0x7F};
        Tag tag = null;
        // createMockTag is reached by reflection. Whichever form exists is called, with three
        // parameters or four with an extra long. If neither exists, tag stays null.
        for (java.lang.reflect.Method create : Tag.class.getMethods()) {
            if (create.getName().equals("createMockTag")) {
                tag = (Tag) (create.getParameterCount() == 3 ? create.invoke(null, id, new int[0], new Bundle[0])
                        : create.invoke(null, id, new int[0], new Bundle[0], 0L));
            }
        }
        // The record carries the language code "en", but card_other_info must hold only the text
        // "Room 301".
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "Room 301"));
        Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        // Delivers the tag as the platform does when the page is already in the foreground.
        controller.newIntent(discovered);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        JSONObject info = JSON.parseObject(shadowOf(page).getResultIntent().getStringExtra("nfc_info"));
        assertEquals("04A1B27F", info.getString("card_id"));
        assertEquals("Room 301", info.getString("card_other_info"));
    }

    /** The page's foreground dispatch takes every tag (no filters), which the platform delivers as TAG_DISCOVERED. */
    @Test
    public void aTagDeliveredAsTagDiscoveredIsReadIntoItsText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<NfcOperationActivity> controller = Robolectric.buildActivity(NfcOperationActivity.class, readPage()).setup();
        NfcOperationActivity page = controller.get();

        // Traced the same way, 0x04, 0x11, 0x22, 0x33 give "04112233".
        byte[] id = {0x04, 0x11, 0x22, 0x33};
        Tag tag = null;
        for (java.lang.reflect.Method create : Tag.class.getMethods()) {
            if (create.getName().equals("createMockTag")) {
                tag = (Tag) (create.getParameterCount() == 3 ? create.invoke(null, id, new int[0], new Bundle[0])
                        : create.invoke(null, id, new int[0], new Bundle[0], 0L));
            }
        }
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "Store room"));
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));

        assertTrue(page.isFinishing());
        JSONObject info = JSON.parseObject(shadowOf(page).getResultIntent().getStringExtra("nfc_info"));
        assertEquals("04112233", info.getString("card_id"));
        assertEquals("Store room", info.getString("card_other_info"));
    }
}
