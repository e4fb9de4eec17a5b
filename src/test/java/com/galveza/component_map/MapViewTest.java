package com.galveza.component_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.altano.ShadowCockroach;
import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_map.fragment.GdMapLocationFragment;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.TenantServer;

/**
 * Showing a point on the map (as openLocation and the form's location field open it): the address
 * without its province part, and handing the point to an installed map app. Picking a place in a
 * chat: the button back to one's own place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class MapViewTest {

    private TenantServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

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

    /** The view under root that shows the picture, as a person sees it; null when none does. */
    private static ImageView showingPicture(View root, Bitmap picture) {
        if (root instanceof ImageView && ((ImageView) root).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) root).getDrawable()).getBitmap().sameAs(picture)) {
            return (ImageView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ImageView found = showingPicture(((ViewGroup) root).getChildAt(i), picture);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picking a place to send in a chat: once the map is dragged away, the locate button (the GPS
     * picture) shows over the map just above the places sheet, and a tap locates again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void locatesAgainAfterTheMapIsDragged() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ChatDetailActivity chat = ChatBed.openChat("im-u-1002", "private", "Li Na");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        chat.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        TenantSession.idle();
        ViewGroup items = (ViewGroup) ((ViewGroup) chat.findViewById(io.rong.imkit.R.id.rc_extension_board)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (TenantSession.texts(items.getChildAt(i)).contains("Location")) {
                items.getChildAt(i).performClick();
            }
        }
        MapLocationActivity pick = TenantSession.open(TenantSession.nextStarted(chat));
        GdMapLocationFragment map = (GdMapLocationFragment) pick.getSupportFragmentManager().findFragmentById(R.id.frame);
        TenantSession.await(() -> map.locationClient != null);

        Bitmap gps = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.img_gps)).getBitmap();
        ImageView locate = showingPicture(pick.getWindow().getDecorView(), gps);
        locate.performClick(); // back to one's own place: locating again, the button steps aside
        TenantSession.idle();
        assertTrue(map.locationClient.isStarted());
        assertEquals(View.INVISIBLE, locate.getVisibility());

        // A drag as the map SDK hands it to the listener the page gave it (its GL view takes no touches here).
        long now = SystemClock.uptimeMillis();
        map.touchListener.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        map.touchListener.onTouch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 250, 200, 0));
        map.touchListener.onTouch(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 250, 200, 0));
        TenantSession.idle();
        assertEquals(View.VISIBLE, locate.getVisibility());
        int[] button = new int[2];
        locate.getLocationOnScreen(button);
        int[] sheet = new int[2];
        pick.findViewById(R.id.layout_bottom).getLocationOnScreen(sheet);
        assertTrue(button[1] + locate.getHeight() <= sheet[1]);
    }

    /** Picking a place with GPS off: the page sends one to the location settings; back with GPS on, the page is set up. */
    @Test
    public void setsUpOnceGpsIsTurnedOnInTheSettings() throws Exception {
        TenantSession.useThisApplication();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        MapServiceUtil.navigateMapLocation(null, true, null, null, 0, 0, null, 0, null);
        MapLocationActivity pick = TenantSession.open(TenantSession.nextStarted(null));
        TenantSession.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = TenantSession.nextStarted(pick);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(location).setLocationEnabled(true);
        shadowOf(pick).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TenantSession.idle();
        assertEquals(View.VISIBLE, pick.findViewById(R.id.search_layout).getVisibility());
    }
}
