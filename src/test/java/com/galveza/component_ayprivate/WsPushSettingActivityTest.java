/*
 * Drives the push-settings screen, whose email menu row has a switch that starts checked.
 * Unchecking the switch opens a dialog. Cancel must leave the switch checked and the cached
 * "push_setting_check" flag true. Ok must leave the switch unchecked, store false under that key
 * and hide the account menu row. Both halves use one activity, so the second uncheck starts from
 * the state that cancel restored.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push settings: turning push off asks first; cancelling puts the switch back, confirming stores
 * "off" and hides the notice-type row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class WsPushSettingActivityTest {

    @Test
    public void turningPushOffAsksFirst() throws Exception {
        WsPushSettingActivity screen = Robolectric.buildActivity(WsPushSettingActivity.class).setup().get();
        assertTrue(screen.binding.menuEmail.getRightSwitchButton().isChecked());

        screen.binding.menuEmail.getRightSwitchButton().setChecked(false);
        // The dialog is taken as the latest one shown, so it has to be read right after the
        // uncheck, before anything else opens a dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(ViewIds.tv_dialog_cancel).performClick();
        TenantSession.idle();
        assertTrue(screen.binding.menuEmail.getRightSwitchButton().isChecked());
        assertTrue(Cache.get("push_setting_check", Boolean.TRUE));

        screen.binding.menuEmail.getRightSwitchButton().setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_dialog_ok).performClick();
        TenantSession.idle();
        assertFalse(screen.binding.menuEmail.getRightSwitchButton().isChecked());
        assertFalse(Cache.get("push_setting_check", Boolean.TRUE));
        assertEquals(View.GONE, screen.binding.menuAccount.getVisibility());
    }
}
