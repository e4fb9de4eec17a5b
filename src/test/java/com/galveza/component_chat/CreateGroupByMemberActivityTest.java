/*
 * Checks the member picker in create mode against the stub server. The test builds the picker
 * directly, with actionType set to the create action, and waits for the address book to load. It
 * then shows that confirming with nobody ticked only raises a toast. Finally it shows that
 * confirming after ticking one colleague finishes the picker with a result holding the members and
 * a default group name.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import stubserver.tenant.TenantServer;

/**
 * Creating a group: Zhang Wei picks Li Na from his enterprise's address book; the picker hands back
 * the members and the default group name built from both names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class CreateGroupByMemberActivityTest {

    // Holds the server the test starts, so that the After method can stop it.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void picksMembersAndNamesTheGroup() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupByMemberActivity.class)
                .putExtra("actionType", GroupDetailActivity.ACTION_CREATE);
        CreateGroupByMemberActivity picker = Robolectric.buildActivity(CreateGroupByMemberActivity.class, intent).setup().get();
        RecyclerView book = picker.findViewById(ChatResources.id.contact_recycler_view);
        // The adapter is null until the book is set up, so the wait checks for it before reading
        // any rows.
        TenantSession.await(() -> book.getAdapter() != null && TenantSession.rowTexts(book).contains("Li Na"));

        // A confirm with nobody ticked must leave the picker open and show only this toast.
        picker.findViewById(ChatResources.id.confirm_button).performClick();
        assertEquals("请选择联系人！", TenantSession.lastToast());
        // The book groups colleagues into rows that each carry a nested list (rcv). The loop keeps
        // the nested list of the row that shows the colleague's name. Rows that are not laid out
        // have no view holder, so null holders are skipped.
        RecyclerView letterL = null;
        for (int i = 0; i < book.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = book.findViewHolderForAdapterPosition(i);
            if (row != null && row.itemView.findViewById(R.id.rcv) != null && TenantSession.texts(row.itemView).contains("Li Na")) {
                letterL = row.itemView.findViewById(R.id.rcv);
            }
        }
        TenantSession.tapRow(letterL, 0);
        picker.findViewById(ChatResources.id.confirm_button).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default name joins the creator's name and the picked colleague's name with the
        // enumeration comma, creator first. The member list holds only the picked id u-1002, not
        // the creator.
        assertEquals("Zhang Wei、Li Na", shadow.getResultIntent().getStringExtra("groupName"));
        assertEquals(Collections.singletonList("u-1002"), shadow.getResultIntent().getStringArrayListExtra("selectedMembers"));
        assertTrue(picker.isFinishing());
    }
}
