/*
 * Drives the group link-share screen against a stub tenant server for a signed-in user. It waits
 * for the server-issued invite link to appear and checks the invite tip text. It then taps "Copy
 * link" and checks that the clipboard holds the tip, the link and a trailing space.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/** Inviting by link: the group's link carries an invite code the server issued; copying gives the invite text with the link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class GroupLinkShareActivityTest {

    // Assigned inside the test body and shut down after each test.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsAndCopiesTheInviteLink() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupLinkShareActivity.class)
                .putExtra("groupId", "PR_ent-demo").putExtra("groupName", "Team").putExtra("groupType", 2);
        // setup() takes the activity through create, start and resume, which is when the screen
        // requests its link.
        GroupLinkShareActivity share = Robolectric.buildActivity(GroupLinkShareActivity.class, intent).setup().get();
        TextView link = share.findViewById(R.id.group_link_share_link_tv);
        // The link text arrives asynchronously from the server, so the test polls until it
        // contains the invite path.
        TenantSession.await(() -> link.getText().toString().contains("/m/requestgroup?inviteCode="));
        // 11 is the length of "inviteCode=", so the substring is everything after it; for
        // ".../m/requestgroup?inviteCode=abc" it yields "abc".
        String code = link.getText().toString().substring(link.getText().toString().indexOf("inviteCode=") + 11);
        assertTrue(link.getText().toString(), code.length() > 0);
        assertEquals("Invite tips: Zhang Wei Team", ((TextView) share.findViewById(R.id.group_link_share_info_tv)).getText().toString());

        HomeChatFragmentTest.showing(share.getWindow().getDecorView(), "Copy link").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected clipboard text is the tip directly followed by the link, with no separator
        // between them and a single space at the end.
        assertEquals("Invite tips: Zhang Wei Team" + link.getText() + " ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
