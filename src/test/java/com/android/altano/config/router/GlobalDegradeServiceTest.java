/*
 * Navigates ARouter to paths that no module registers and reads the toast the fallback service
 * shows for each one. toastFor clears earlier toasts, navigates, and idles the main looper so the
 * toast gets posted. It returns the toast's top text, or null when no toast was shown. A path
 * under api yields no toast at all.
 */
package com.android.altano.config.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.altano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * Routes that no module provides: ARouter hands them to the fallback service, which tells the
 * user why the page cannot open; API lookups fail silently.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class GlobalDegradeServiceTest {

    private static String toastFor(String path) {
        // Reset first so that a toast from an earlier path cannot be read as this path's toast.
        ShadowToast.reset();
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's custom view by its toast_text_top id.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_text_top)).getText().toString();
    }

    @Test
    public void lostRoutesExplainWhy() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.qy_resource_error_router_path), toastFor("/nosuchgroup/SomePage"));
        // The first path segment picks the message. An unknown group, bluetooth and coreflow each
        // get their own string.
        assertEquals(app.getString(R.string.qy_resource_unfound_bluetooth_plugin), toastFor("/bluetooth/DevicePage"));
        assertEquals(app.getString(R.string.qy_resource_umsupport_native_form), toastFor("/coreflow/NoSuchForm"));
        assertNull(toastFor("/nosuchgroup/api/service"));
    }
}
