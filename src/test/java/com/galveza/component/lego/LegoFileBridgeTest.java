/*
 * Exercises the lego bridge's file calls on a signed-in page against a stub tenant server. A
 * base64 image is saved to the picture folder, and a server file is downloaded to the download
 * folder and then offered to a viewer. chooseImage shows a source sheet and answers with the
 * picked picture, either as an uploaded path or as base64. Storage and media permissions are
 * granted before each test, and asynchronous answers are awaited by the response id in the page's
 * last evaluated JavaScript.
 */
package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galveza.export.fileimage.bean.MediaItem;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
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
        // Media read and storage write permissions are granted up front, so saving, downloading
        // and picking run without a permission step.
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

        // The save answers at once and shows the success toast. Exactly one nonempty file in the
        // picture folder requires that the folder held nothing before this call.
        assertNotNull(page.call("saveImageForBase64", "{\"imageData\":\"" + PIXEL + "\"}"));
        assertEquals(page.activity.getString(com.altano.appresource.R.string.qy_resource_save_success), TenantSession.lastToast());
        File[] pictures = new File(FileUtil.getPicDir()).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);

        // The download finishes later than the call, so the test waits for the cb_downloadFile
        // answer before reading the file.
        page.call("downloadFile", "{\"file\":\"" + server.url() + "/files/handbook.txt\",\"fileName\":\"handbook.txt\"}");
        File saved = new File(FileUtil.getDownloadDir(), "handbook.txt");
        TenantSession.await(() -> page.shadow.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_downloadFile\""));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("Altano Demo Co. staff handbook"));
        // Afterwards the app starts a view intent, with type text/plain for the .txt file.
        Intent open = TenantSession.nextStarted(page.activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
    }

    @Test
    public void chooseImageOffersItsSourcesAndUploadsThePickedPicture() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/leave/new", "New leave request");
        // Only album and camera are asked for, so the sheet shows the pick-photo and take-photo
        // rows and hides choose-file.
        assertNull(page.call("chooseImage", "{\"sourceType\":[\"album\",\"camera\"],\"spaceId\":\"ent-demo\","
                + "\"appId\":\"app-leave\",\"tableId\":\"leave\",\"schemaId\":\"proof\"}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView album = sheet.findViewById(com.altano.coreflow.R.id.choosePic);
        assertEquals(page.activity.getString(com.android.altano.R.string.ayp_pick_photo), album.getText().toString());
        assertEquals(android.view.View.VISIBLE, sheet.findViewById(com.altano.coreflow.R.id.takePhoto).getVisibility());
        assertEquals(android.view.View.GONE, sheet.findViewById(com.altano.coreflow.R.id.chooseFile).getVisibility());

        album.performClick();
        Intent picker = page.nextForResult();
        assertTrue(picker.getComponent().getClassName().endsWith("ChoosePictureActivity"));
        pickPhoto(page, picker);
        // JSON may write slashes as \/, so they are undone before looking for the uploaded path
        // with the tenant's space and the _proof.png name.
        String answer = page.shadow.getLastEvaluatedJavascript().replace("\\/", "/");
        assertTrue(answer, answer.contains("localIds") && answer.contains("_proof.png")
                && answer.contains("/space-ent-demo/"));
    }

    /** In base64 mode a small picked picture is answered as base64 and stays on the device. */
    @Test
    public void chooseImageInBase64KeepsThePickedPicture() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/leave/new", "New leave request");
        // With base64 set, the answer carries base64Data, and the picked file still exists
        // afterwards.
        assertNull(page.call("chooseImage", "{\"sourceType\":[\"album\"],\"base64\":true}"));
        ShadowDialog.getLatestDialog().findViewById(com.altano.coreflow.R.id.choosePic).performClick();
        Intent picker = page.nextForResult();
        File photo = pickPhoto(page, picker);
        assertTrue(page.shadow.getLastEvaluatedJavascript().contains("base64Data"));
        assertTrue(photo.exists());
    }

    /** Answers the picture picker with a one-pixel photo and waits for the page's chooseImage answer. */
    private static File pickPhoto(LegoPage page, Intent picker) throws Exception {
        // The picture folder may not exist yet, so mkdirs runs before the decoded pixel is
        // written.
        File photo = new File(FileUtil.getPicDir(), "proof.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), android.util.Base64.decode(PIXEL, android.util.Base64.DEFAULT));
        // The picker's result is a list of MediaItem under "data", here one item pointing at the
        // file just written.
        MediaItem picked = new MediaItem();
        picked.setPath(photo.getPath());
        picked.setOrigin(true);
        ArrayList<MediaItem> data = new ArrayList<>();
        data.add(picked);
        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", data));
        // The cb_chooseImage answer arrives only after the picked file has been handled, so it is
        // awaited before returning.
        TenantSession.await(() -> page.shadow.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_chooseImage\""));
        return photo;
    }
}
