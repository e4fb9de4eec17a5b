package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/** Editing my profile (/ayprivate/AccountInfoActivity): a birthday picked on the wheels is shown, kept and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class AccountInfoActivityTest {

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
    public void pickedBirthdayIsSaved() throws Exception {
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertTrue(TenantSession.texts(screen.binding.menuBirthday).contains("1990-05-12"));

        screen.binding.menuBirthday.performClick();
        TenantSession.idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker");
        View sheet = picker.getDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(sheet, found);
        // Year, month (0-based) and day wheels, then the buttons.
        ((NumberPicker) found.get(0)).setValue(1991);
        ((NumberPicker) found.get(1)).setValue(2);
        ((NumberPicker) found.get(2)).setValue(5);
        for (View view : found) {
            if (view instanceof Button && screen.getString(R.string.confirm).contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        assertTrue(TenantSession.texts(screen.binding.menuBirthday).contains("1991-03-05"));
        assertEquals("1991-03-05", ((User) Cache.get("CacheKey_USER")).getBirthday());
        TenantSession.await(() -> "1991-03-05".equals(AccountEndpoints.of(server.directory()).profile("u-1001").birthday));
    }

    private static void collect(View view, List<View> found) {
        if (view instanceof NumberPicker || view instanceof Button) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
