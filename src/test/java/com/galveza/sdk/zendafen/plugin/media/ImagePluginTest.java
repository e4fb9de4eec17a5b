/*
 * Opens an applet page with a 300 by 200 PNG saved in the user folder, then calls the image
 * actions and checks their answers and the files they make. The picker and preview tests follow
 * the intents the page starts. declaredScreen waits for the next intent naming a component and
 * checks that the manifest gives that screen a theme. comesUp builds the screen from the intent
 * and checks that it stays open. Clock advances with AppletPage.pass keep PictureSelector's
 * repeat-open guard from dropping the calls.
 */
package com.galveza.sdk.zendafen.plugin.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Pictures from an applet: reading an image's size, compressing it, saving image data to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class ImagePluginTest {

    private AppletPage applet;
    // Bytes of the test image, reused for the files the tests write and for the gallery
    // comparison.
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/41/index.html",
                "Repairs", "ent1", "information", "41", false, false, false));
        // A solid 300 by 200 bitmap, so the width and height the actions report are known.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
        try (FileOutputStream out = new FileOutputStream(new File(FileSystemManager.getInstance().getUserDirPath(), "meter.png"))) {
            out.write(png);
        }
    }

    @Test
    public void imageInfoAndCompression() throws Exception {
        JSONObject reply = applet.call("getImageInfo", new JSONObject().put("src", "ayfile://user/meter.png"));
        JSONObject info = reply.getJSONObject("data");
        assertEquals("ayfile://user/meter.png", info.getString("path"));
        assertEquals(300, info.getInt("width"));
        assertEquals(200, info.getInt("height"));
        // A missing source answers code 102.
        assertEquals(102, applet.call("getImageInfo", new JSONObject().put("src", "ayfile://user/none.png"))
                .getJSONObject("data").getInt("code"));

        // Quality 50 gives a temp path ending in .png whose file still decodes at width 300.
        String compressed = applet.call("compressImage", new JSONObject().put("src", "ayfile://user/meter.png").put("quality", 50))
                .getJSONObject("data").getString("tempFilePath");
        assertTrue(compressed, compressed.startsWith("ayfile://temp/") && compressed.endsWith(".png"));
        // toRealPath maps the ayfile path to the file on disk.
        Bitmap decoded = BitmapFactory.decodeFile(FileSystemManager.getInstance().toRealPath(compressed));
        assertNotNull(decoded);
        assertEquals(300, decoded.getWidth());
    }

    @Test
    public void pickersAndPreviewOpenPictureSelectorsDeclaredScreens() throws Exception {
        // PictureSelector ignores a second open within 600 ms of uptime (a device is up longer).
        AppletPage.pass(1000);
        // An album source starts the supporter screen; comesUp then checks that it stays open.
        applet.post("selectImage", null, new JSONObject().put("sourceType", new org.json.JSONArray().put("album")));
        comesUp(declaredScreen("com.luck.picture.lib.basic.PictureSelectorSupporterActivity"));
        JSONObject reply = applet.call("previewImage", new JSONObject().put("urls", new org.json.JSONArray().put("ayfile://user/meter.png")));
        assertEquals("1", reply.getString("status"));
        comesUp(declaredScreen("com.luck.picture.lib.basic.PictureSelectorTransparentActivity"));
        // The camera page is declared; it cannot come up here, as the served CameraX (1.5) no longer has the VideoCapture it uses.
        org.robolectric.Shadows.shadowOf(applet.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        applet.post("selectImage", null, new JSONObject().put("sourceType", new org.json.JSONArray().put("camera")));
        // The camera intent is only checked against the manifest; the screen is not built.
        declaredScreen("com.luck.lib.camerax.PictureCameraActivity");
    }

    @Test
    public void previewOpensAtTheCurrentImage() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(FileSystemManager.getInstance().getUserDirPath(), "dial.png"))) {
            out.write(png);
        }
        // PictureSelector ignores an open within 600 ms of its last one, whose clock time an
        // earlier test in this JVM may have left (a device is up longer).
        AppletPage.pass(30000);
        JSONObject reply = applet.call("previewImage", new JSONObject().put("current", "ayfile://user/dial.png")
                .put("urls", new org.json.JSONArray().put("ayfile://user/meter.png").put("ayfile://user/dial.png")));
        assertEquals("1", reply.getString("status"));
        android.content.Intent preview = declaredScreen("com.luck.picture.lib.basic.PictureSelectorTransparentActivity");
        // Position 1 because current names the second of the two urls.
        assertEquals(1, preview.getIntExtra("com.luck.picture.lib.current_preview_position", -1));
    }

    /** The next started screen, which the manifest declares with its theme (permission requests skipped). */
    private android.content.Intent declaredScreen(String name) throws Exception {
        android.content.Intent[] next = new android.content.Intent[1];
        // Intents with no component are taken and passed over until a screen intent comes.
        AppletPage.await(() -> (next[0] = applet.nextStarted()) != null && next[0].getComponent() != null);
        assertEquals(name, next[0].getComponent().getClassName());
        // A nonzero theme means the manifest entry for that activity sets one.
        assertTrue(applet.activity.getPackageManager().getActivityInfo(next[0].getComponent(), 0).theme != 0);
        return next[0];
    }

    private static void comesUp(android.content.Intent intent) throws Exception {
        // Builds and sets up the named activity from the intent; after a second of passed time it
        // must not be finishing.
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
        AppletPage.pass(1000);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void imageDataIsSavedToThePicturesFolder() throws Exception {
        // The image is sent as a base64 data URI. Exactly one pic_*.jpg file must appear in
        // Pictures, holding the PNG bytes unchanged despite its .jpg name.
        JSONObject reply = applet.call("saveImageToPhotosAlbum",
                new JSONObject().put("imageData", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)));
        assertEquals("1", reply.getString("status"));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("pic_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
    }
}
