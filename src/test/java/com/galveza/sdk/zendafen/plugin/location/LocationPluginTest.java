/*
 * Drives the location actions of an opened applet page and checks the screens and services they
 * start. Both location permissions are granted in setUp before the page opens. viewLocation and
 * chooseLocation are posted, AppletPage.idle lets them start their activity, and nextStarted
 * returns its intent. Results are fed back with receiveResult and the page's answer is read by
 * request id. The GPS test builds the picker screen from the started intent and finds its dialogs
 * through the asking helper.
 */
package com.galveza.sdk.zendafen.plugin.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.amap.api.maps.model.LatLng;
import app.map.poi.LocationHelper;
import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.location.ChooseLocationActivity;
import com.galveza.sdk.zendafen.location.MapShowActivity;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Places from an applet: viewLocation opens the map screen on the point, chooseLocation opens the
 * picker and answers with the place the user picked (in the coordinate system the page asked for),
 * or with a cancel, and getCurrentLocation starts the map SDK's location service, which the
 * manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LocationPluginTest {

    // Page opened in setUp; each test posts its actions through it.
    private AppletPage applet;

    @Before
    public void setUp() throws Exception {
        // Granted on the application shadow, so any screen of the app checking these permissions
        // finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/31/index.html",
                "Visits", "ent1", "information", "31", false, false, false));
    }

    @Test
    public void viewLocationOpensTheMapOnThePoint() throws Exception {
        // The scale is sent as the int 16; the map intent carries it as the float extra 16f.
        applet.post("viewLocation", null, new JSONObject().put("latitude", 31.2304).put("longitude", 121.4737)
                .put("name", "People's Square").put("address", "Huangpu, Shanghai").put("scale", 16));
        AppletPage.idle();
        Intent map = applet.nextStarted();
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        // The point travels as a LatLng parcelable under "point", not as separate numbers.
        LatLng point = map.getParcelableExtra("point");
        assertEquals(31.2304, point.latitude, 1e-9);
        assertEquals(121.4737, point.longitude, 1e-9);
        assertEquals("People's Square", map.getStringExtra("name"));
        assertEquals(16f, map.getFloatExtra("scale", 0), 0f);
    }

    @Test
    public void chooseLocationAnswersWithThePickedPlaceOrACancel() throws Exception {
        // type wgs84 asks for the answer in WGS-84 coordinates.
        String id = applet.post("chooseLocation", null, new JSONObject().put("type", "wgs84"));
        AppletPage.idle();
        Intent picker = applet.nextStarted();
        assertEquals(ChooseLocationActivity.class.getName(), picker.getComponent().getClassName());
        // Stands in for what the picker hands back: GCJ-02 coordinates plus a name and an address.
        Intent picked = new Intent().putExtra("latitude", 39.908823).putExtra("longitude", 116.39747)
                .putExtra("name", "Tian'anmen").putExtra("address", "Dongcheng, Beijing");
        shadowOf(applet.activity).receiveResult(picker, Activity.RESULT_OK, picked);
        JSONObject place = applet.reply(id).getJSONObject("data");
        assertEquals("Tian'anmen", place.getString("name"));
        // The picker works in GCJ-02; the page asked for WGS-84, a few hundred metres away.
        assertEquals(39.9074, place.getDouble("latitude"), 0.001);
        // With a tolerance of 0.001 degree, the answer must move about 0.0014 in latitude
        // (39.908823 to 39.9074) and about 0.0063 in longitude (116.39747 to 116.3912), so an
        // unconverted value fails.
        assertEquals(116.3912, place.getDouble("longitude"), 0.001);

        // Empty params; a canceled result answers status "0" with code 105.
        id = applet.post("chooseLocation", null, new JSONObject());
        AppletPage.idle();
        shadowOf(applet.activity).receiveResult(applet.nextStarted(), Activity.RESULT_CANCELED, null);
        JSONObject cancel = applet.reply(id);
        assertEquals("0", cancel.getString("status"));
        assertEquals(105, cancel.getJSONObject("data").getInt("code"));
    }

    /** The message dialog now showing, other than the one given. */
    private static MessageDialog asking(MessageDialog before) throws InterruptedException {
        // A one-element array lets the lambda hand out the dialog it finds, since a lambda cannot
        // assign a local; the array is read once await returns.
        MessageDialog[] found = new MessageDialog[1];
        AppletPage.await(() -> {
            for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
                // The dialog passed in is skipped, so a second call finds the new dialog and not
                // the one already clicked; null skips nothing.
                if (dialog instanceof MessageDialog && dialog != before && dialog.isShow()) {
                    found[0] = (MessageDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** With GPS off the picker asks to turn it on, and asks again when the user comes back with it still off. */
    @Test
    public void thePickerAsksAgainWhileGpsStaysOff() throws Exception {
        // GPS is turned off before the picker starts, so the picker has to ask.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        applet.post("chooseLocation", null, new JSONObject());
        AppletPage.idle();
        // The picker is built and set up from the started intent, so its dialog shows inside this
        // test.
        ChooseLocationActivity picker = Robolectric.buildActivity(ChooseLocationActivity.class, applet.nextStarted()).setup().get();
        MessageDialog ask = asking(null);
        // The positive button starts location settings for a result, checked by the next two
        // lines.
        ask.getDialogImpl().btnSelectPositive.performClick();
        Intent settings = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Coming back canceled with GPS still off shows a fresh dialog, which asking(ask) finds
        // past the first one.
        shadowOf(picker).receiveResult(settings, Activity.RESULT_CANCELED, null);
        asking(ask).getDialogImpl().btnSelectPositive.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void currentLocationStartsTheDeclaredLocationService() throws Exception {
        // The user has agreed to the privacy terms; the consent tells the map SDK so.
        LocationHelper.INSTANCE.showPrivacy(RuntimeEnvironment.getApplication());
        // showPrivacy runs before agreePrivacy, the order this test keeps for the consent.
        LocationHelper.INSTANCE.agreePrivacy(RuntimeEnvironment.getApplication(), true);
        applet.post("getCurrentLocation", null, new JSONObject().put("type", "gcj02"));
        // pass(3000) gives the location start time before the started services are read.
        AppletPage.pass(3000);
        Intent located = null;
        // Drains every started service and keeps the last whose class starts with com.amap,
        // ignoring others the app may start.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            located = started.getComponent().getClassName().startsWith("com.amap") ? started : located;
        }
        assertEquals("com.amap.api.location.APSService", located.getComponent().getClassName());
        // A non-null resolveService shows the manifest declares that service.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(located, 0));
    }
}
