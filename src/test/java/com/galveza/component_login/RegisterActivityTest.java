/*
 * Walks the registration screen through its fragment steps against a local tenant server. The
 * active step is read from the content panel, and the SMS code is read from the server's inbox for
 * the phone number. The helpers must run in order: phoneWithCode fills the phone step with its
 * code, then joinCompany names the company on that same step and waits for the info step. Each
 * test then checks the server's account record, whether next is enabled, or the warning under a
 * field.
 */
package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.altano.ShadowCockroach;
import com.galveza.component_login.register.RegisterStepCompleteFragment;
import com.galveza.component_login.register.RegisterStepPhoneFragment;
import com.galveza.component_login.register.RegisterStepSetInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * Registration (/login/register) in three steps: phone with its SMS code and the enterprise by
 * name; real name and a password that keeps the enterprise's rules; done. The new account can
 * then sign in. A phone number that is taken gets the server's message under it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class RegisterActivityTest {

    // A fresh server for every test, from setUp, stopped in tearDown.
    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startTenant();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Returns whichever fragment occupies contentPanel at the moment; it changes as the flow
    // advances, so awaits call it again on every check instead of caching it.
    private static Fragment step(RegisterActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
    }

    /** Opens the phone step and enters the phone and the code that the server texted to it. */
    private Fragment phoneWithCode(RegisterActivity screen, String phone) throws Exception {
        // Both conditions are needed because the fragment can be attached before its view exists,
        // and getView() would then be null.
        AppDriver.await(() -> step(screen) instanceof RegisterStepPhoneFragment && step(screen).getView() != null);
        Fragment phoneStep = step(screen);
        ((EditText) phoneStep.getView().findViewById(R.id.phone_edit)).setText(phone);
        phoneStep.getView().findViewById(R.id.get_code_btn).performClick();
        // The code is read only once the server has recorded a message for this phone, and a tick
        // follows before it is typed.
        AppDriver.await(() -> server.directory().smsInbox(phone) != null);
        AppDriver.tick();
        ((EditText) phoneStep.getView().findViewById(R.id.code_edit)).setText(server.directory().smsInbox(phone));
        return phoneStep;
    }

    /** Names the demo company on the phone step and goes on to the personal-info step. */
    private static RegisterStepSetInfoFragment joinCompany(RegisterActivity screen, Fragment phoneStep) throws Exception {
        ((EditText) phoneStep.getView().findViewById(R.id.company_edit)).setText("Altano Demo Co.");
        // Next is clicked only after it turns enabled, which the test has to wait for rather than
        // assume right after typing the company.
        AppDriver.await(() -> phoneStep.getView().findViewById(R.id.next_btn).isEnabled());
        phoneStep.getView().findViewById(R.id.next_btn).performClick();
        // The test reaches the fields through binding, so it waits until binding is set, not just
        // until the fragment is attached.
        AppDriver.await(() -> step(screen) instanceof RegisterStepSetInfoFragment
                && ((RegisterStepSetInfoFragment) step(screen)).binding != null);
        return (RegisterStepSetInfoFragment) step(screen);
    }

    @Test
    public void registerJoinsTheEnterprise() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Fragment phoneStep = phoneWithCode(screen, "13900000009");
        RegisterStepSetInfoFragment infoStep = joinCompany(screen, phoneStep);
        // The company name "Altano Demo Co." has been resolved to the enterprise id ent-demo.
        assertEquals("ent-demo", screen.getEntId());
        // The enterprise's rules (at least 8 characters) come from the server.
        AppDriver.await(() -> infoStep.binding.passwordWarning.getText().length() > 0);
        infoStep.binding.nameEdit.setText("Wang Fang");
        // "short1" has six characters, below the server's minimum of eight, so next must stay
        // disabled.
        infoStep.binding.passwordEdit.setText("short1");
        assertTrue(!infoStep.binding.nextBtn.isEnabled());
        // "Register#2025" has thirteen characters; with the agreement also checked, next is
        // allowed to register.
        infoStep.binding.passwordEdit.setText("Register#2025");
        ((CheckBox) infoStep.binding.checkboxAgreement).setChecked(true);
        infoStep.binding.nextBtn.performClick();

        AppDriver.await(() -> step(screen) instanceof RegisterStepCompleteFragment && step(screen).getView() != null);
        // The account is looked up by the phone number it registered with.
        Directory.Account created = server.directory().find("13900000009");
        assertNotNull(created);
        assertEquals("Wang Fang", created.realName);
        assertEquals("ent-demo", created.entId);
        assertEquals("Register#2025", created.password);
        ((TextView) step(screen).getView().findViewById(R.id.next_btn)).performClick();
        // The done step's button finishes the whole activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearingAVerifiedInviteCodeStopsNext() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Invite path: after the phone and code, an invite code is switched on and entered until
        // next becomes enabled.
        Fragment phoneStep = phoneWithCode(screen, "13900000007");
        ((CompoundButton) phoneStep.getView().findViewById(R.id.invite_switch)).setChecked(true);
        ((EditText) phoneStep.getView().findViewById(R.id.invite_code_edit)).setText("ALTANO24");
        AppDriver.await(() -> phoneStep.getView().findViewById(R.id.next_btn).isEnabled());

        // Deleting the invite code must disable next again, even though it had already been
        // verified and enabled.
        phoneStep.getView().findViewById(R.id.invite_delete).performClick();
        assertFalse(phoneStep.getView().findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void aNameCorrectedAfterTheServerRejectedItIsTheOneRegistered() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Fragment phoneStep = phoneWithCode(screen, "13900000006");
        RegisterStepSetInfoFragment infoStep = joinCompany(screen, phoneStep);
        AppDriver.await(() -> infoStep.binding.passwordWarning.getText().length() > 0);
        // A digit makes the server turn the name down when the name field loses focus.
        infoStep.binding.nameEdit.requestFocus();
        // Moving focus to the password field takes it from the name field, which is when the
        // server is asked about the name.
        infoStep.binding.nameEdit.setText("Wang Fang2");
        infoStep.binding.passwordEdit.requestFocus();
        // The warning appears once the server has turned down "Wang Fang2".
        AppDriver.await(() -> infoStep.binding.nameWarning.isShown());
        infoStep.binding.passwordEdit.setText("Register#2025");
        ((CheckBox) infoStep.binding.checkboxAgreement).setChecked(true);
        // The user goes back to the name, corrects it and taps register without leaving it.
        infoStep.binding.nameEdit.requestFocus();
        // The name is corrected while its field keeps focus, so no new focus-loss check runs
        // before the click.
        infoStep.binding.nameEdit.setText("Wang Fang");
        infoStep.binding.nextBtn.performClick();

        AppDriver.await(() -> step(screen) instanceof RegisterStepCompleteFragment && step(screen).getView() != null);
        // The registered name must be the corrected one, not the one the server rejected.
        assertEquals("Wang Fang", server.directory().find("13900000006").realName);
    }

    @Test
    public void aTakenPhoneShowsTheServersMessage() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppDriver.await(() -> step(screen) instanceof RegisterStepPhoneFragment && step(screen).getView() != null);
        Fragment phoneStep = step(screen);
        ((EditText) phoneStep.getView().findViewById(R.id.phone_edit)).setText("13800000001");
        phoneStep.getView().findViewById(R.id.get_code_btn).performClick();
        TextView warning = phoneStep.getView().findViewById(R.id.phone_warning);
        AppDriver.await(() -> "This phone number is already registered".equals(warning.getText().toString()));
        assertTrue(warning.isShown());
        // Because the number is taken, the server records no SMS code for it.
        assertEquals(null, server.directory().smsInbox("13800000001"));
    }
}
