package com.galveza.component_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Showing a point on the map (as openLocation and the form's location field open it): the address
 * without its province part, and handing the point to an installed map app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class MapViewTest {

    @Test
    public void showsThePointAndHandsItToAMapApp() throws Exception {
        TenantSession.useThisApplication();
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);

        ARouter.getInstance().build("/map/MapViewActivity").withDouble("latitude", 39.91).withDouble("longitude", 116.39)
                .withString("address", "Beijing·Dongcheng·Head office").navigation();
        MapViewActivity map = TenantSession.open(TenantSession.nextStarted(null));
        TextView address = map.findViewById(R.id.content_text);
        assertEquals("Dongcheng·Head office", address.getText().toString());

        map.findViewById(R.id.action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gaode_jump).performClick();
        Intent handOff = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        String uri = handOff.getData().toString();
        assertTrue(uri, uri.startsWith("androidamap://viewMap?") && uri.contains("lat=39.91&lon=116.39"));
    }
}
