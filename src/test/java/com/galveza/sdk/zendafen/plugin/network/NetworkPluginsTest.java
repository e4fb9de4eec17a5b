/*
 * Runs an upload and a download against a local TenantServer that is started for each test and
 * stopped in tearDown. A text file is written to the user folder and uploaded as a form with an
 * extra folder field. The server's answer comes back as a JSON string inside data.data, whose
 * result.name is the stored path. That name is appended to the file URL to download the same bytes
 * into the temp folder. Two bad calls end the test, each answering code 104.
 */
package com.galveza.sdk.zendafen.plugin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * Files between an applet and a server: uploadFile sends a file of the applet's user folder as a
 * form, downloadNetworkFile fetches one into the applet's folders; both answer the page with what
 * the server said.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class NetworkPluginsTest {

    private TenantServer server;
    private AppletPage applet;

    @Before
    public void setUp() throws Exception {
        // Started with port 0 and the demo directory; every URL the test uses is built from
        // server.url().
        server = TenantServer.start(0, Directory.demo());
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/51/index.html",
                "Inspections", "ent1", "information", "51", false, false, false));
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp starts its own server.
        server.stop();
    }

    @Test
    public void uploadThenDownloadTheSameFile() throws Exception {
        File user = new File(FileSystemManager.getInstance().getUserDirPath());
        Files.write(new File(user, "round-3.txt").toPath(), "valve A: ok\nvalve B: leaking".getBytes(StandardCharsets.UTF_8));

        JSONObject upload = applet.call("uploadFile", new JSONObject().put("url", server.url() + "/napi/applet/file/upload")
                .put("filePath", "ayfile://user/round-3.txt").put("name", "file")
                .put("formData", new JSONObject().put("folder", "inspections")));
        assertEquals("1", upload.getString("status"));
        // data.data is itself a string, so it is parsed again to reach result.
        JSONObject answer = new JSONObject(upload.getJSONObject("data").getString("data")).getJSONObject("result");
        String stored = answer.getString("name");
        // The stored name starts with the folder from formData and ends with _round-3.txt.
        assertTrue(stored, stored.startsWith("inspections/") && stored.endsWith("_round-3.txt"));

        // The download targets a temp path, and the reply's tempFilePath repeats it.
        JSONObject download = applet.call("downloadNetworkFile", new JSONObject()
                .put("url", server.url() + "/napi/applet/file/" + stored).put("filePath", "ayfile://temp/copy.txt"));
        assertEquals("1", download.getString("status"));
        assertEquals("ayfile://temp/copy.txt", download.getJSONObject("data").getString("tempFilePath"));
        assertEquals("valve A: ok\nvalve B: leaking", new String(Files.readAllBytes(
                new File(FileSystemManager.getInstance().getTempDirPath(), "copy.txt").toPath()), StandardCharsets.UTF_8));

        // Only files of the applet's user folder are sent, and a download needs a URL.
        assertEquals(104, applet.call("uploadFile", new JSONObject().put("url", server.url() + "/napi/applet/file/upload")
                .put("filePath", "/etc/hosts")).getJSONObject("data").getInt("code"));
        assertEquals(104, applet.call("downloadNetworkFile", new JSONObject()).getJSONObject("data").getInt("code"));
    }
}
