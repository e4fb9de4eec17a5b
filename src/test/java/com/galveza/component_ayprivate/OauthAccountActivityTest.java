/*
 * Robolectric test for the third-party accounts screen against a signed-in stub server whose
 * profile already has a binding. It reads the screen's private binding by reflection and waits for
 * the button to show its bound-state text. It then runs the unbind flow twice through the dialogs,
 * using small view-search helpers. A wrong password must show the app's error text and leave the
 * server's binding in place. The right password must remove the binding and switch the button to
 * its other label.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.altano.ShadowCockroach;
import com.galveza.component_ayprivate.databinding.OauthAccountBinding;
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

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/**
 * Third-party accounts: the bound DingTalk account shows with its nickname; unbinding asks to
 * confirm, then for the password, which the server checks before it removes the binding.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class OauthAccountActivityTest {

    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unbindDingTalkWithPassword() throws Exception {
        OauthAccountActivity screen = Robolectric.buildActivity(OauthAccountActivity.class).setup().get();
        // binding is private on the activity, so it is read by reflection.
        Field field = OauthAccountActivity.class.getDeclaredField("binding");
        field.setAccessible(true);
        OauthAccountBinding binding = (OauthAccountBinding) field.get(screen);
        // The button switches between two literal labels; waiting for this one means the bound
        // account has loaded.
        TenantSession.await(() -> "解绑".contentEquals(binding.dingtalkBindButton.getText()));
        assertEquals("Zhang Wei (DingTalk)", binding.dingtalkNickname.getText().toString());

        binding.dingtalkBindButton.performClick();
        // Two dialogs in turn: first the confirmation, then the password dialog whose text field
        // password() returns.
        tap("解绑");
        password().setText("wrong-password");
        tap("确定");
        // The app shows its own text for the server's bad-credentials code (assets/error_en.json).
        TenantSession.await(() -> "The account or password is incorrect.".equals(TenantSession.lastToast()));
        // The server checked the wrong password and kept the binding.
        assertTrue(AccountEndpoints.of(server.directory()).profile("u-1001").bindings.containsKey("dingtalk"));

        // A fixed pause before the second attempt lets the first attempt's dialogs and toast run
        // their course.
        TenantSession.settle(600);
        binding.dingtalkBindButton.performClick();
        tap("解绑");
        password().setText("Altano#2024");
        tap("确定");
        TenantSession.await(() -> "绑定".contentEquals(binding.dingtalkBindButton.getText()));
        assertFalse(AccountEndpoints.of(server.directory()).profile("u-1001").bindings.containsKey("dingtalk"));
    }

    /** Taps the button with this text in the dialog on top. */
    private static void tap(String text) {
        // Searches the whole window of the top dialog, so any matching button in it counts.
        Button button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text);
        // Fails with the missing label named, instead of a NullPointerException.
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    /** The password field of the dialog on top. */
    private static EditText password() {
        // The field id comes from the shared view library's resources, not this module's R.
        return ShadowDialog.getLatestDialog().findViewById(com.galveza.view.R.id.et_content);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A null text matches any view of the type; a non-null text treats the view as a TextView,
        // so that cast fails for a type that is not one.
        if (type.isInstance(view) && (text == null || text.contentEquals(((android.widget.TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in the tree matches.
        return null;
    }
}
