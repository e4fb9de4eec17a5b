/*
 * A Robolectric test that picks the red skin through SkinManager and checks the background image
 * of a screen opened afterwards. It then switches the configuration to night and checks that a new
 * screen uses the dark background while the red skin is still the one chosen.
 */
package com.altano.skin;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altano.appresource.R;
import com.galveza.component_ayprivate.NotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * Skins: the chosen skin paints the background of the screens opened after the choice; in the
 * system's dark mode the dark skin is used whatever was chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class SkinTest {

    // Each lookup gives a new Drawable, but drawables from the same resource share one
    // ConstantState, so assertSame compares those.
    private static Drawable.ConstantState background(Activity screen) {
        return ((ImageView) screen.findViewById(R.id.activity_bg_view)).getDrawable().getConstantState();
    }

    @Test
    public void chosenSkinAndDarkMode() {
        SkinManager.Companion.changeSkin(SkinManager.RED_SKIN);
        Activity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        assertSame(screen.getDrawable(R.drawable.special_bg_red).getConstantState(), background(screen));

        // Adds the night qualifier to the current configuration; only screens created afterwards
        // pick it up.
        RuntimeEnvironment.setQualifiers("+night");
        Activity dark = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        assertSame(dark.getDrawable(R.drawable.special_bg_dark).getConstantState(), background(dark));
    }
}
