/*
 * Opens the notice page of one notice system by intent, after signing in and connecting to the
 * stub server. It waits until a known notice shows in the list, then checks that the subscribe
 * button starts the subscription settings screen.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.utils.TenantSession;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The chat's notice page of a notice system: it lists the system's notices for Zhang Wei and its
 * settings button opens the system's subscription settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class PlatformNoticeActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsNoticesAndOpensSubscriptionSettings() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // The target id qy_notice_ops selects the notice system, so the notices listed must be
        // that system's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformNoticeActivity.class)
                .putExtra("targetId", "qy_notice_ops").putExtra("systemName", "Operations desk").putExtra("from", "qChat");
        PlatformNoticeActivity page = Robolectric.buildActivity(PlatformNoticeActivity.class, intent).setup().get();
        RecyclerView notices = ((AYSwipeRecyclerView) page.findViewById(R.id.notice_list_view)).getRecyclerView();
        // The list fills asynchronously from the server, so the test polls for the notice text
        // instead of asserting right after setup.
        TenantSession.await(() -> TenantSession.rowTexts(notices).contains("The leave form has a new field"));

        // Drains the activity starts queued during sign-in and page setup. Without this,
        // nextStarted below could return one of those intents instead of the one the subscribe tap
        // starts.
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        page.findViewById(R.id.subscribe).performClick();
        Intent settings = TenantSession.nextStarted(page);
        assertEquals(SystemSubscribeSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
