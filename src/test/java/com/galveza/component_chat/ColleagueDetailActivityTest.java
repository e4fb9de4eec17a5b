package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.utils.TenantSession;
import com.galveza.view.ScaleImageView.FbImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;

import stubserver.tenant.TenantServer;

/**
 * The chat's colleague page (its photo is a Fresco view), opened by its route as the org chart
 * opens it: it inflates and shows its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class ColleagueDetailActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheColleague() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        ARouter.getInstance().build("/chat/ColleagueDetailActivity").withString("login_id", "u-1002").withString("name", "Li Na").navigation();
        Intent open = TenantSession.nextStarted(null);
        assertEquals(ColleagueDetailActivity.class.getName(), open.getComponent().getClassName());
        ColleagueDetailActivity page = TenantSession.open(open);
        TenantSession.settle(500);
        assertFalse(page.isFinishing());
        assertTrue(page.findViewById(R.id.chat_colleaguedetail_head_photo) instanceof FbImageView);
        assertTrue(TenantSession.texts(page.getWindow().getDecorView()).contains("Phone"));
    }
}
