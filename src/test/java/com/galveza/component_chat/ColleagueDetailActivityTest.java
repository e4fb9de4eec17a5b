package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.utils.TenantSession;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.view.ScaleImageView.FbImageView;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.widget.TextView;

import stubserver.tenant.TenantServer;

/**
 * The chat's colleague page (its photo is a Fresco view), opened by its route as the org chart
 * opens it: it shows the colleague the server has (name, phone, email, job) and keeps them for the
 * chat.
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
        TextView phone = page.findViewById(R.id.phone_number);
        TenantSession.await(() -> "13800000002".equals(phone.getText().toString()));
        assertFalse(page.isFinishing());
        assertTrue(page.findViewById(R.id.chat_colleaguedetail_head_photo) instanceof FbImageView);
        assertEquals("Li Na", ((TextView) page.findViewById(R.id.chat_colleaguedetail_head_name)).getText().toString());
        assertEquals("lina@demo.example", ((TextView) page.findViewById(R.id.email_number)).getText().toString());
        assertEquals("Finance manager", ((TextView) page.findViewById(R.id.chat_colleaguedetail_head_department_role)).getText().toString());
        assertTrue(TenantSession.texts(page.getWindow().getDecorView()).contains("Phone"));
        // the colleague is kept for the chat, under the IM id the server gave
        AyUserInfo kept = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.userid.is("u-1002")).querySingle();
        assertEquals("im-u-1002", kept.imuserid);
        assertEquals("Li Na", kept.username);
    }
}
