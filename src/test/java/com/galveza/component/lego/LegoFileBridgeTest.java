package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.altano.base.utils.FileUtil;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.tenant.TenantServer;

/**
 * Files through the lego bridge: the page saves a base64 picture to the gallery folder and
 * downloads a server file, which the app then offers to open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoFileBridgeTest {

    /** A 1x1 PNG. */
    private static final String PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void savePictureAndDownloadAFile() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/handbook", "Handbook");

        assertNotNull(page.call("saveImageForBase64", "{\"imageData\":\"" + PIXEL + "\"}"));
        assertEquals(page.activity.getString(com.altano.appresource.R.string.qy_resource_save_success), TenantSession.lastToast());
        File[] pictures = new File(FileUtil.getPicDir()).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);

        page.call("downloadFile", "{\"file\":\"" + server.url() + "/files/handbook.txt\",\"fileName\":\"handbook.txt\"}");
        File saved = new File(FileUtil.getDownloadDir(), "handbook.txt");
        TenantSession.await(() -> page.shadow.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_downloadFile\""));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("Altano Demo Co. staff handbook"));
        Intent open = TenantSession.nextStarted(page.activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
    }
}
