/*
 * Tests the seal-use page as a plain form activity opens it through
 * SealManagerServiceUtil.navigateSealUse. A signed-in session against the tenant server is set up
 * before each test and stopped after it. openSealUse passes the form's seal records as JSON
 * strings, and the page's SealSelectFragment holds both the seal list and the chosen seal. Tests
 * read that selection and also replace it directly. Server replies arrive on other threads, so
 * checks that depend on them go through TenantSession.await or settle.
 */
package com.galveza.sealmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.altano.ShadowCockroach;
import com.galveza.export.sealManager.SealManagerServiceUtil;
import com.galveza.sealmanager.activity.SealUseActivity;
import com.galveza.sealmanager.fragment.SealSelectFragment;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.tenant.TenantServer;

/**
 * Using a seal for a form, as the form's JS bridge call (UseSealJSImpl) opens the page: the seals
 * of the form come with their remaining uses, the server's bind records give their Bluetooth
 * addresses, and unlocking goes to the seal SDK, whose stand-in reaches no seal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class SealUseTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        // Each test gets its own server and signed-in session; stop releases the server afterwards
        // so the next test starts with a new one.
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    // Each seals argument is one seal record as a JSON string, passed on as sealList; calling with
    // none gives an empty list.
    private static SealUseActivity openSealUse(String... seals) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("entId", "ent-demo");
        bundle.putString("sealAppId", "app-seal");
        bundle.putString("sealTableId", "sealBind");
        bundle.putString("sealViewId", "view-all");
        bundle.putStringArrayList("sealList", new ArrayList<>(java.util.Arrays.asList(seals)));
        FragmentActivity form = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The result callback is empty because these tests check the page itself. The started
        // intent is taken from the form or, failing that, from the application, then opened as a
        // resumed activity.
        SealManagerServiceUtil.navigateSealUse(form, bundle, result -> { });
        return TenantSession.open(TenantSession.nextStarted(form));
    }

    @Test
    public void theFirstSealIsChosenAndUnlockingReportsTheUnreachableSeal() throws Exception {
        SealUseActivity page = openSealUse(
                "{\"recordId\":\"r1\",\"sealName\":\"Contract seal\",\"normalTimes\":\"2\",\"duringTimes\":\"0\"}",
                "{\"recordId\":\"r2\",\"sealName\":\"Finance seal\",\"normalTimes\":\"0\",\"duringTimes\":\"0\"}");
        SealSelectFragment select = (SealSelectFragment) page.getSupportFragmentManager().findFragmentById(SealIds.fragmentContainer);
        TextView name = page.findViewById(SealIds.sealName);
        // Waits for the first record's name to show, meaning the list has loaded and the first
        // seal is selected.
        TenantSession.await(() -> "Contract seal".contentEquals(name.getText()));
        // The records passed in carry no address, so each seal's address must come from the
        // server's bind data, matched per record.
        assertEquals("C8:FD:19:0A:22:31", select.selectedSeal.getMac());
        assertEquals("C8:FD:19:0A:5E:07", select.sealList.get(1).getMac());

        page.findViewById(SealIds.unlock).performClick();
        // The first seal has uses left, so unlocking goes on to the seal SDK. The SDK fails, the
        // page shows that toast, stays on the select fragment and does not finish.
        TenantSession.await(() -> "印章设备驱动不可用".equals(TenantSession.lastToast()));
        assertTrue(page.getSupportFragmentManager().findFragmentById(SealIds.fragmentContainer) instanceof SealSelectFragment);
        assertFalse(page.isFinishing());

        // A seal with no uses left is not unlocked at all.
        select.selectedSeal = select.sealList.get(1);
        // The second record has normalTimes and duringTimes of 0, so unlocking stops at the uses
        // check. The toast is read right after the click, with no wait.
        page.findViewById(SealIds.unlock).performClick();
        assertEquals(page.getString(SealStrings.sealNoTimes), TenantSession.lastToast());
    }

    @Test
    public void withoutSealsTheFormCannotUnlock() throws Exception {
        SealUseActivity page = openSealUse();
        // An empty list gives no text to wait for, so a fixed 500 ms lets the page's loading
        // finish before the tap.
        TenantSession.settle(500);
        page.findViewById(SealIds.unlock).performClick();
        assertEquals(page.getString(SealStrings.noSealAvailable), TenantSession.lastToast());
    }
}
