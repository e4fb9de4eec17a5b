package com.galveza.component.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altano.appresource.BaseActivity2;
import com.android.altano.ShadowCockroach;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.sdk.zendafen.AppletPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE sensor value service (as the H5 "getDeviceMes" call reaches it): with no sensor connected
 * it opens the sensor search, and the raw packet the search returns is read as the asked value:
 * temperature from bytes 13-14 (0.02 K steps), vibration from bytes 11-12 (x10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class SensorValueTest {

    /** A VS2T reply: acceleration 00 05, speed 00 2A, vibration 00 7B, temperature 3A 98. */
    private static final byte[] PACKET = {(byte) 0xBB, 0x00, 0x0D, (byte) 0xA1, 0x01, 0x02, 0x03,
            0x00, 0x05, 0x00, 0x2A, 0x00, 0x7B, 0x3A, (byte) 0x98, 0x11};

    private static JSONObject read(BaseActivity2 host, String type) {
        List<Object> answers = new ArrayList<>();
        BluetoothServiceUtil.getBluetoothService().bluetooth(type, host, answers::add);
        Intent search = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SensorBluetoothSearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("content", PACKET));
        AppletPage.idle();
        assertEquals(1, answers.size());
        return (JSONObject) answers.get(0);
    }

    @Test
    public void readsTheAskedValueFromTheSensorPacket() throws Exception {
        AppletPage.HostScreen host = Robolectric.buildActivity(AppletPage.HostScreen.class).setup().get();
        assertEquals("26.85", read(host, "temperature").getString("temperature"));
        assertEquals("1230.00", read(host, "vibration").getString("vibration"));
        assertEquals("420.00", read(host, "speed").getString("speed"));
        assertTrue(read(host, "humidity").length() == 0);

        // A cancelled search answers nothing.
        List<Object> answers = new ArrayList<>();
        BluetoothServiceUtil.getBluetoothService().bluetooth("temperature", host, answers::add);
        Intent search = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(search, Activity.RESULT_CANCELED, null);
        AppletPage.idle();
        assertTrue(answers.isEmpty());
    }
}
