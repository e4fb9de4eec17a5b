/*
 * Records audio through an opened applet page and reads back what the stop event gives. The record
 * permission is granted before the page opens. Start, pause and resume are called and answered at
 * once, with short real sleeps so the recorder runs around the pause. Stop is posted, and its
 * result arrives as the RecorderManagerStop event, polled with await, not as the reply to the
 * call. A second stop with nothing recording answers status "0" with code 102.
 */
package com.galveza.sdk.zendafen.plugin.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

/**
 * Recording from an applet: start, pause, resume and stop; the page gets the recording as a WAV
 * file of its temp folder in the stop event, and a stop with nothing recording is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class RecorderManagerPluginTest {

    @Test
    public void recordPauseResumeStopGivesAWavFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        AppletPage applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/81/index.html",
                "Meetings", "ent1", "information", "81", false, false, false));

        // The same params serve every call: a 60000 ms limit, 16000 Hz and one channel.
        JSONObject params = new JSONObject().put("duration", 60000).put("sampleRate", 16000).put("numberOfChannels", 1);
        assertEquals("1", applet.call("recorderManagerStart", params).getString("status"));
        // Thread.sleep waits in real time, giving the recorder time to run before the pause.
        Thread.sleep(300);
        assertEquals("1", applet.call("recorderManagerPause", params).getString("status"));
        assertEquals("1", applet.call("recorderManagerResume", params).getString("status"));
        Thread.sleep(300);
        applet.post("recorderManagerStop", null, params);
        // lastEvent may throw before the event exists, so an exception counts as not yet.
        AppletPage.await(() -> {
            try {
                return applet.lastEvent("RecorderManagerStop") != null;
            } catch (Exception e) {
                return false;
            }
        });
        String path = applet.lastEvent("RecorderManagerStop").getJSONObject("data").getString("tempFilePath");
        File wav = new File(FileSystemManager.getInstance().toRealPath(path));
        assertTrue(path, wav.isFile());
        // A WAV file opens with the four ASCII bytes RIFF, checked below.
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(wav)) {
            assertEquals(4, in.read(header));
        }
        assertEquals("RIFF", new String(header, "US-ASCII"));

        JSONObject idle = applet.call("recorderManagerStop", params);
        assertEquals("0", idle.getString("status"));
        assertEquals(102, idle.getJSONObject("data").getInt("code"));
    }
}
