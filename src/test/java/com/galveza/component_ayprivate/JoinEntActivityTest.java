/*
 * Robolectric test for the join-enterprise screen; before each test a second enterprise and an
 * invite code for it are registered on the stub server. The test reads the screen's private
 * binding by reflection. Submitting the user's own enterprise name must bring a refusal toast and
 * no inline error. Switching to invite mode and submitting the code must show the enterprise and
 * role, record one join request and open a confirmation dialog.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.altano.ShadowCockroach;
import com.galveza.component_ayprivate.databinding.JoinEntLayoutBinding;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/**
 * Joining an enterprise: by the name of one's own enterprise the server refuses (already a member)
 * and the screen says so in a toast; by an invite code the screen shows the enterprise and role and
 * sends the join request.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class JoinEntActivityTest {

    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        // An enterprise the signed-in user is not a member of, so joining it is allowed.
        server.directory().addEnterprise("ent-north", "Northwind Ltd.");
        JSONObject invite = new JSONObject();
        invite.put("entId", "ent-north");
        invite.put("roleName", "Guest");
        // The invite maps the code to that enterprise's id and a role name; after submit the
        // screen shows the enterprise name and this role.
        AccountEndpoints.of(server.directory()).inviteCodes.put("NORTH42", invite);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void joinByNameOrInviteCode() throws Exception {
        JoinEntActivity screen = Robolectric.buildActivity(JoinEntActivity.class).setup().get();
        // binding is private on the activity, so it is read by reflection; renaming the field
        // makes getDeclaredField throw.
        Field field = JoinEntActivity.class.getDeclaredField("binding");
        field.setAccessible(true);
        JoinEntLayoutBinding binding = (JoinEntLayoutBinding) field.get(screen);
        // The server's live list of join requests; the later wait watches its size.
        List<JSONObject> requests = AccountEndpoints.of(server.directory()).joinRequests;

        binding.entNameInput.setText("Altano Demo Co.");
        binding.submitButton.performClick();
        TenantSession.await(() -> TenantSession.lastToast().equals("You are already a member of Altano Demo Co."));
        // The refusal comes back from the server as a toast, so the inline name error is expected
        // to stay hidden.
        assertEquals(View.GONE, binding.entNameError.getVisibility());

        binding.inviteSwitch.setChecked(true);
        binding.inviteCodeInput.setText("NORTH42");
        binding.submitButton.performClick();
        // The wait ends at exactly one request; if the refused name attempt had added one, the
        // entId check below would read it instead.
        TenantSession.await(() -> requests.size() == 1);
        assertEquals("Northwind Ltd.", binding.entNameText.getText().toString());
        assertEquals("Guest", binding.roleNameText.getText().toString());
        assertEquals("ent-north", requests.get(0).getString("entId"));
        assertEquals("invite", requests.get(0).getString("by"));
        // The confirmation dialog is matched by its text naming the invited enterprise, found
        // anywhere in its window.
        TenantSession.await(() -> ShadowDialog.getLatestDialog() != null && TenantSession.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Your request was sent to the administrator of Northwind Ltd."));
    }
}
