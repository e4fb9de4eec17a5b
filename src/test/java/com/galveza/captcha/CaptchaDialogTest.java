/*
 * Checks that each SMS-code and sign-in path goes through a captcha dialog when verification is
 * switched on. Setup turns verification on in the server's start-up config and in the local cache,
 * and keeps a live view of the captchas the server has issued. Each test triggers a dialog, waits
 * for its picture or slider, answers wrongly first where it checks refusal, then answers with the
 * issued answer read from the server. Success is judged by server state, such as an SMS inbox or
 * the stored user, not only by the dialog closing.
 */
package com.galveza.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.captcha.widget.BlockPuzzleDialog;
import com.galveza.captcha.widget.TextCaptchaDialog;
import com.galveza.component_login.AppDriver;
import com.galveza.component_login.LoginActivity;
import com.galveza.component_login.RegisterActivity;
import com.galveza.component_login.fragment.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/**
 * The captcha dialogs in front of an SMS code, where the enterprise asks for a captcha: a wrong
 * typed answer gets a new picture and sends nothing, the right one sends the code; the slider
 * puzzle sends the code once the piece is dropped on the hole. Password sign-in and the SMS
 * sign-in code are guarded the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class CaptchaDialogTest {

    private TenantServer server;
    // A live map of captchas the server has outstanding; it holds one entry while a dialog waits
    // and is emptied once an answer is accepted.
    private Map<String, AccountEndpoints.Captcha> issued;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startTenant();
        // Set on both sides: the server's start-up config and the app's own cache.
        server.directory().startupConfig.put("enableVerify", true);
        Cache.put("enableVerify", true);
        issued = AccountEndpoints.of(server.directory()).captchas;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Opens the register screen, enters the phone number and asks for a code; it waits until the
    // server has issued one captcha, so the dialog returned is the one guarding that request.
    private Dialog askForCode(String phone) throws InterruptedException {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppDriver.await(() -> screen.findViewById(R.id.phone_edit) != null);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(phone);
        screen.findViewById(R.id.get_code_btn).performClick();
        AppDriver.await(() -> issued.size() == 1);
        return ShadowDialog.getLatestDialog();
    }

    /** True once the dialog shows its picture (the loading indicator is gone). */
    private static boolean pictureShown(Dialog dialog) {
        // The loading indicator hides once the picture is drawn; until then an answer cannot be
        // judged.
        return dialog.findViewById(R.id.rl_pb).getVisibility() == View.GONE;
    }

    // Precondition: a captcha has been issued, since next() throws on an empty map. The read runs
    // while holding the endpoints object's monitor.
    private AccountEndpoints.Captcha onlyCaptcha() {
        synchronized (AccountEndpoints.of(server.directory())) {
            return issued.values().iterator().next();
        }
    }

    @Test
    public void typedCaptchaGuardsTheSmsCode() throws Exception {
        Cache.put("verifyType", "char");
        Dialog dialog = askForCode("13900000007");
        assertTrue(dialog instanceof TextCaptchaDialog);
        AppDriver.await(() -> pictureShown(dialog));
        String first = onlyCaptcha().answer;
        EditText answer = dialog.findViewById(R.id.captchaCode);
        // Guarantees a wrong answer whatever the real one is: "0000" unless that is the answer,
        // then "1111".
        answer.setText(first.equals("0000") ? "1111" : "0000");
        dialog.findViewById(R.id.tv_sure).performClick();
        // A refused answer is replaced by a new captcha, so the count stays at one while the field
        // re-enables, empties and shows the new picture.
        AppDriver.await(() -> issued.size() == 1 && answer.isEnabled() && answer.getText().length() == 0
                && pictureShown(dialog));
        // No code was sent, since the inbox for this number is still null.
        assertNull(server.directory().smsInbox("13900000007"));
        assertTrue(dialog.isShowing());

        // The answer is read again because the refusal replaced the captcha.
        answer.setText(onlyCaptcha().answer);
        dialog.findViewById(R.id.tv_sure).performClick();
        AppDriver.await(() -> !dialog.isShowing());
        assertTrue(server.directory().smsInbox("13900000007") != null);
    }

    @Test
    public void sliderPuzzleGuardsTheSmsCode() throws Exception {
        Cache.put("verifyType", "block");
        Dialog dialog = askForCode("13900000006");
        assertTrue(dialog instanceof BlockPuzzleDialog);
        SeekBar slider = findSlider(dialog.findViewById(R.id.dragView));
        AppDriver.await(slider::isEnabled);
        AccountEndpoints.Captcha puzzle = onlyCaptcha();
        // The slider's travel is 280 minus 48, that is 232 units.
        int travel = 280 - 48;
        // Converts the answer to progress by the ratio 1000/232: an answer of 116 gives progress
        // 500.
        slider.setProgress(Math.round(Integer.parseInt(puzzle.answer) * 1000f / travel));
        // Setting progress alone drops nothing; the stop-tracking callback is what submits the
        // position, as releasing the slider would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        AppDriver.await(() -> !dialog.isShowing());
        assertTrue(server.directory().smsInbox("13900000006") != null);
        // The accepted captcha is consumed, so none is left outstanding.
        assertEquals(0, issued.size());
    }

    @Test
    public void passwordSignInRefusesAWrongTypedCaptcha() throws Exception {
        Cache.put("verifyType", "char");
        // Removes any stored user first, so the stored user appearing later proves this sign-in
        // succeeded.
        Cache.delete("CacheKey_USER");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        LoginFragment form = AppDriver.loginForm(login);
        form.mUserName.setText("zhangwei");
        form.mPwd.setText("Altano#2024");
        form.cbAgreement.setChecked(true);
        // Submitting the filled form asks for a captcha before the sign-in goes through.
        form.submit.performClick();
        AppDriver.await(() -> issued.size() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TextCaptchaDialog);
        AppDriver.await(() -> pictureShown(dialog));
        EditText answer = dialog.findViewById(R.id.captchaCode);
        answer.setText(onlyCaptcha().answer.equals("0000") ? "1111" : "0000");
        dialog.findViewById(R.id.tv_sure).performClick();
        AppDriver.await(() -> issued.size() == 1 && answer.isEnabled() && answer.getText().length() == 0
                && pictureShown(dialog));
        // The refused answer left no signed-in user behind.
        assertNull(Cache.get("CacheKey_USER"));

        answer.setText(onlyCaptcha().answer);
        dialog.findViewById(R.id.tv_sure).performClick();
        AppDriver.await(() -> Cache.get("CacheKey_USER") != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void smsSignInCodeRefusesASliderOffTheHole() throws Exception {
        Cache.put("verifyType", "block");
        // Stored before the login screen is built, alongside the verify type above.
        Cache.put("component_need-code-login", "true");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        LoginFragment form = AppDriver.loginForm(login);
        ((View) form.binding.tab.getTitleView(1).getParent().getParent()).performClick();
        form.cbAgreement.setChecked(true);
        form.binding.etPhone.setText("13800000001");
        form.binding.tvCode.performClick();
        AppDriver.await(() -> issued.size() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BlockPuzzleDialog);
        SeekBar slider = findSlider(dialog.findViewById(R.id.dragView));
        AppDriver.await(slider::isEnabled);
        AccountEndpoints.Captcha first = onlyCaptcha();
        int travel = 280 - 48;
        // Places the piece 40 units short of the hole: an answer of 116 gives round(76 × 1000 /
        // 232) = 328 instead of 500.
        slider.setProgress(Math.round((Integer.parseInt(first.answer) - 40) * 1000f / travel));
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // A miss is answered with a fresh puzzle: still one captcha, but not the same object, with
        // the slider enabled again and the loading indicator hidden.
        AppDriver.await(() -> issued.size() == 1 && onlyCaptcha() != first && slider.isEnabled()
                && !dialog.findViewById(R.id.rl_pb).isShown());
        assertNull(server.directory().smsInbox("13800000001"));
        assertTrue(dialog.isShowing());

        // Drops the new puzzle's piece exactly on its hole using the same scaling.
        slider.setProgress(Math.round(Integer.parseInt(onlyCaptcha().answer) * 1000f / travel));
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        AppDriver.await(() -> !dialog.isShowing());
        assertTrue(server.directory().smsInbox("13800000001") != null);
    }

    // Depth-first search returning the first SeekBar met, or null when the subtree holds none.
    private static SeekBar findSlider(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSlider(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
