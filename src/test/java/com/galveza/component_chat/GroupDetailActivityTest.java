package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * Group settings and members: Zhang Wei opens his team group's settings from the group chat, sees
 * both members, and as its creator removes Li Na.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class GroupDetailActivityTest {

    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsMembersAndCreatorRemovesOne() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        Intent group = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", "PR_ent-demo").putExtra("ConversationType", "group");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, group).setup().get();
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains("Team"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        chat.findViewById(R.id.action).performClick();
        Intent settings = TenantSession.nextStarted(chat);
        assertEquals(GroupDetailActivity.class.getName(), settings.getComponent().getClassName());

        GroupDetailActivity detail = TenantSession.open(settings);
        RecyclerView members = detail.findViewById(R.id.list);
        TenantSession.await(() -> TenantSession.rowTexts(members).contains("Li Na"));
        assertTrue(TenantSession.rowTexts(members), TenantSession.rowTexts(members).contains("Zhang Wei"));
        assertTrue(TenantSession.texts(detail.findViewById(R.id.title)).contains("2"));

        TenantSession.tapRow(members, members.getAdapter().getItemCount() - 1);
        Intent pick = TenantSession.nextStarted(detail);
        assertEquals(MemberListActivity.class.getName(), pick.getComponent().getClassName());
        MemberListActivity remove = TenantSession.open(pick);
        ListView candidates = remove.findViewById(R.id.activity_chat_userlist_listview);
        assertEquals(1, candidates.getAdapter().getCount());
        candidates.performItemClick(null, 0, 0);
        TenantSession.settle(1000); // title-bar actions ignore a second tap within a moment
        remove.findViewById(R.id.action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(remove).getResultCode());

        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(remove).getResultIntent());
        TenantSession.await(() -> !TenantSession.rowTexts(members).contains("Li Na"));
        assertTrue(TenantSession.rowTexts(members).contains("Zhang Wei"));
        assertTrue(TenantSession.texts(detail.findViewById(R.id.title)).contains("1"));
        assertFalse(TenantSession.texts(detail.findViewById(R.id.title)).contains("2"));
    }
}
