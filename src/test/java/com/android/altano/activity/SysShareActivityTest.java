/*
 * Drives the share-receiving screen with ACTION_SEND text/plain intents in two tests. The first
 * shares the same text twice. Before sign-in, the tip dialog closes the screen; after sign-in, the
 * text reaches the chat address list as a message of type 1. The second test shares an http URL
 * and expects type 6. Each test gets its server from ChatBed and stops it in the @After method.
 * Signing in and the hasChat flag are set before the screen is built.
 */
package com.android.altano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.base.TenantSession;
import com.android.altano.R;
import com.android.altano.ShadowCockroach;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.ChatBed;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.TenantServer;

/**
 * Text shared from another app: without a signed-in user the screen says to sign in first; signed
 * in, the text is shown and "send to a colleague" opens the chat address list with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class SysShareActivityTest {

    private TenantServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    // Builds the screen and takes it through create, start and resume with the text as EXTRA_TEXT,
    // the form another app's share sheet uses for plain text.
    private static SysShareActivity share(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysShareActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(SysShareActivity.class, intent).setup().get();
    }

    @Test
    public void sharedTextGoesToAColleague() throws Exception {
        server = ChatBed.start();
        SysShareActivity signedOut = share("Quarterly numbers are in");
        // The tv_tip check keeps the wait from ending on a dialog that lacks the tip view, so only
        // the sign-in tip satisfies it.
        TenantSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip) != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(signedOut.getString(R.string.qy_app_sys_share_dialog_share_tips),
                ((TextView) tips.findViewById(R.id.tv_tip)).getText().toString());
        ((LinearLayout) tips.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        // Clicking the first child of the dialog's button row finishes the screen, so nothing is
        // shared while signed out.
        assertTrue(signedOut.isFinishing());

        TenantSession.signIn("zhangwei", "Altano#2024");
        // hasChat goes into Hawk before the screen is built. The test then waits for the
        // send-to-colleague row to become visible before reading the text.
        Hawk.put("hasChat", true);
        SysShareActivity screen = share("Quarterly numbers are in");
        TenantSession.await(() -> screen.findViewById(R.id.shareToMember).getVisibility() == View.VISIBLE);
        assertEquals("Quarterly numbers are in", screen.descText.getText().toString());

        screen.findViewById(R.id.shareToMember).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatAddressListActivity.class.getName(), next.getComponent().getClassName());
        com.altano.appresource.entity.ShareMsgEntity entity = next.getParcelableExtra("entity");
        // Plain text is handed on as type 1, with the shared text unchanged.
        assertEquals(1, entity.getmType());
        assertEquals("Quarterly numbers are in", entity.getmText());
        // Handing off to the address list also finishes the share screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharedLinkGoesAsALink() throws Exception {
        server = ChatBed.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        Hawk.put("hasChat", true);
        SysShareActivity screen = share("http://127.0.0.1:1/report");
        TenantSession.await(() -> screen.findViewById(R.id.shareToMember).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.shareToMember).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        com.altano.appresource.entity.ShareMsgEntity entity = next.getParcelableExtra("entity");
        // Text that is an http URL goes as type 6 instead of 1, with the URL kept unchanged as its
        // text.
        assertEquals(6, entity.getmType());
        assertEquals("http://127.0.0.1:1/report", entity.getmText());
    }
}
