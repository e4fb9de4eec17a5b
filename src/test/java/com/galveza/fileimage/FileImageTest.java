/*
 * Robolectric tests that drive the file module through the entry points other modules use: an
 * ARouter service, the module's navigation helpers and plain activity intents. Each test gets a
 * freshly started tenant server and a signed-in session from signIn, and stop shuts that server
 * down afterwards. The tests write real PNG files, or media-store rows, as input. They then open
 * the resulting screens with TenantSession and poll with TenantSession.await until the background
 * work the screens start has finished.
 */
package com.galveza.fileimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.altano.ShadowCockroach;
import com.altano.base.utils.FileUtil;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.bean.MediaGroup;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.ImageCompressService;
import com.galveza.fileimage.activity.ChoosePictureActivity;
import com.galveza.fileimage.activity.DocPreViewActivity;
import com.galveza.fileimage.activity.FileDetailActivity;
import com.galveza.fileimage.activity.GalleryPhotoActivity;
import com.galveza.fileimage.open.FileOpener;
import com.galveza.utils.TenantSession;
import com.wk.fileselectorlibrary.activity.PhotoPreviewActivity;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.tenant.TenantServer;

/**
 * The file module's services as other modules call them through ARouter: the file detail page
 * (download from the tenant server, then open), and image compression.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class FileImageTest {

    // Set by signIn and read by stop, so each test runs against its own server instance.
    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        // The server is started before signing in, and its handle is kept so that stop can shut it
        // down.
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        // The device's storage has room (okdownload checks the free space before it writes).
        ShadowStatFs.registerStats(FileUtil.getAppPath(), 1000, 1000, 1000);
    }

    @After
    public void stop() {
        // Runs after every test, including failed ones, so a server is never left running into the
        // next test.
        server.stop();
    }

    @Test
    public void theFileDetailPageDownloadsTheFileAndThenOpensIt() throws Exception {
        // The name, the path on the server and a third value, passed in the form the detail page
        // receives them.
        AyFile file = new AyFile("handbook.txt", "files/handbook.txt", 52);
        // With no activity to start from, the page is launched outside any activity, so
        // nextStarted(null) below is how the test picks up its intent.
        FileImageServiceUtil.getFileImageJumpService().openFileDetail(null, false, file, 0);
        FileDetailActivity page = TenantSession.open(TenantSession.nextStarted(null));
        TextView action = page.findViewById(R.id.file_detail_action);
        assertEquals("handbook.txt", ((TextView) page.findViewById(R.id.file_detail_name)).getText().toString());
        // Before anything is on the device, the action button offers to download the file.
        assertEquals(page.getString(R.string.qy_file_image_file_detail_download), action.getText().toString());

        // The download runs in the background, so the test polls until the button's label turns to
        // "open" rather than checking right after the click.
        action.performClick();
        TenantSession.await(() -> page.getString(R.string.qy_file_image_file_detail_open).contentEquals(action.getText()));
        // The file is stored in the app's download folder under its own name; its path doubles as
        // the assertion message, so a failure shows where the file was expected.
        File saved = new File(FileUtil.getDownloadDir(), "handbook.txt");
        assertTrue(saved.getPath(), saved.exists());

        // A text file is no picture or video: it opens in the document preview.
        action.performClick();
        // The second click on the same button now opens the file instead of downloading it again.
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(DocPreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the local copy's path, not the server path the file was created
        // with.
        assertEquals(saved.getPath(), ((AyFile) preview.getSerializableExtra("ayFile")).getFilePath());
        // The preview page opens under the file's name; with no X5 core on the device its reader
        // takes no file type, so it says so and closes.
        DocPreViewActivity doc = TenantSession.open(preview);
        assertTrue(TenantSession.texts(doc.getWindow().getDecorView()).contains("handbook.txt"));
        assertEquals("暂不支持直接打开文件类型", TenantSession.lastToast());
        assertTrue(doc.isFinishing());
        // The upper-case ".JPG" case asserts that the media check does not depend on the
        // extension's case.
        assertFalse(FileOpener.isSupportedMedia(saved.getPath()));
        assertTrue(FileOpener.isSupportedMedia("/sdcard/DCIM/a.JPG"));
    }

    @Test
    public void theCompressServiceFitsLargePhotosWithinTheLimit() throws Exception {
        // Both inputs are written as lossless PNGs into the cache folder, so their pixel sizes are
        // exactly 4000x3000 and 800x600.
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(small)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The service is fetched by its route path, as other modules reach it, and cast to its
        // interface.
        ImageCompressService service = (ImageCompressService) ARouter.getInstance().build("/fileImagePath/api/imageCompress").navigation();
        // doCompress takes an activity, so a bare one is built and taken through its lifecycle to
        // serve as host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(big.getPath());
        paths.add(small.getPath());
        // The callback adds its result list here; compression is asynchronous, so the test waits
        // until the list is no longer empty.
        List<List<String>> done = new ArrayList<>();
        service.doCompress(paths, host, done::add);
        TenantSession.await(() -> !done.isEmpty());

        // The result keeps the input order: index 0 is the large photo and index 1 the small one.
        List<String> result = done.get(0);
        // The large photo comes back as a new file rather than its original path.
        assertNotEquals(big.getPath(), result.get(0));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without decoding any pixels, which
        // is enough to check the size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.get(0), bounds);
        // The 4000x3000 photo is scaled by 0.36 to 1440x1080: 4000 x 0.36 = 1440 and 3000 x 0.36 =
        // 1080, so the 4:3 shape is kept.
        assertEquals(1440, bounds.outWidth);
        assertEquals(1080, bounds.outHeight);
        // The same Options object is reused, so this decode overwrites outWidth; the
        // 800-pixel-wide photo keeps its width.
        BitmapFactory.decodeFile(result.get(1), bounds);
        assertEquals(800, bounds.outWidth);
    }

    /**
     * Previewing a picked long photo that is wider than the screen (a scrolled screenshot, as the
     * picture picker's preview passes it): it opens fitted to the screen's width.
     */
    @Test
    public void theGalleryOpensALongPhotoAtTheScreensWidth() throws Exception {
        // 800 by 2000 pixels: taller than it is wide, and wider than the 720-pixel screen.
        File tall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.png");
        try (FileOutputStream out = new FileOutputStream(tall)) {
            Bitmap.createBitmap(800, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Filled in the way a picked image reaches the gallery: path, MIME type, byte size and
        // media type.
        MediaItem photo = new MediaItem();
        photo.setPath(tall.getPath());
        photo.setMimeType("image/png");
        photo.setSize(tall.length());
        photo.setMediaType(MediaType.IMAGE);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(photo);
        // The same list is passed as both the shown pictures and the selection.
        GalleryPhotoActivity gallery = TenantSession.open(new Intent(RuntimeEnvironment.getApplication(), GalleryPhotoActivity.class)
                .putParcelableArrayListExtra("picList", picked).putParcelableArrayListExtra("selectList", picked)
                .putExtra("max", 9).putExtra("buttonName", "Send"));

        // The picture is drawn as the screen is drawn.
        View screen = gallery.getWindow().getDecorView();
        // The canvas matches the screen's pixel size, so drawing the decor view lays out the image
        // view as the device would.
        Canvas canvas = new Canvas(Bitmap.createBitmap(gallery.getResources().getDisplayMetrics().widthPixels,
                gallery.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888));
        // A one-element array lets the lambda below hand the found view back, since a lambda
        // cannot assign a local variable.
        SubsamplingScaleImageView[] page = new SubsamplingScaleImageView[1];
        // Each poll draws again and looks the view up again, until the view exists and reports
        // that its image has loaded.
        TenantSession.await(() -> {
            screen.draw(canvas);
            page[0] = screen.findViewById(R.id.delete_photoView);
            return page[0] != null && page[0].isImageLoaded();
        });
        // One more draw after loading, before the scale is read.
        screen.draw(canvas);
        // 360dp at xhdpi (2x) is 720 pixels, so the 800-pixel-wide photo fits the width at 720/800
        // = 0.9, within 0.01.
        assertEquals(720f / 800f, page[0].getScale(), 0.01f);
    }

    /**
     * The preview of a taken photo opens the editor; saving there without any edit keeps the
     * photo, so "use" hands back the picture itself.
     */
    @Test
    public void savingTheEditorWithoutAnEditKeepsThePreviewedPhoto() throws Exception {
        // No date, no address, and manualSetting on.
        PhotoPreviewActivity preview = previewTakenPhoto(false, false, true);
        // The path the preview was opened with, used below to check that the same file comes back.
        String taken = preview.getIntent().getStringArrayListExtra("picList").get(0);

        preview.findViewById(com.wk.fileselectorlibrary.R.id.activity_photo_preview_edit).performClick();
        // The edit button starts the editor for a result; its intent is taken from the preview's
        // queue so the editor can be built from it.
        Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent;
        Activity editor = TenantSession.open(edit);
        // Pressing the editor's confirm button with no change made; it finishes the editor.
        editor.findViewById(com.xinlan.imageeditlibrary.R.id.ok_btn).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the editor's
        // result code and data are handed to the preview here.
        shadowOf(preview).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        preview.findViewById(com.wk.fileselectorlibrary.R.id.activity_photo_preview_use).performClick();
        TenantSession.await(preview::isFinishing);
        // The "use" result carries the chosen pictures under "path"; the first one is the original
        // file, which still exists.
        ArrayList<String> used = shadowOf(preview).getResultIntent().getStringArrayListExtra("path");
        assertEquals(taken, used.get(0));
        assertTrue(new File(used.get(0)).exists());
    }

    /**
     * A sign-in photo must carry the address, which the caller does not let the user switch off.
     * While no address is known, "use" says so instead of stamping the photo without one.
     */
    @Test
    public void aSignInPhotoIsNotUsedWithoutItsAddress() throws Exception {
        // Date and address both shown, with manualSetting off.
        PhotoPreviewActivity preview = previewTakenPhoto(true, true, false);
        // Lets pending main-thread work run before "use" is tapped.
        TenantSession.idle();

        preview.findViewById(com.wk.fileselectorlibrary.R.id.activity_photo_preview_use).performClick();
        // Polls for the toast the preview shows when it has no address yet.
        TenantSession.await(() -> "暂未获取地址".equals(TenantSession.lastToast()));
        // The preview stays open instead of returning a photo.
        assertFalse(preview.isFinishing());
    }

    /**
     * The picture picker as the scanner's album opens it, without GIFs: a folder's album leaves
     * its GIF out, as the all-media album does, and takes its cover from a picture it lists.
     */
    @Test
    public void aFolderAlbumLeavesOutTheGifsThePickerWasNotAskedFor() throws Exception {
        // The device's camera folder holds a photo and a newer GIF, as its media store lists them.
        ContentResolver store = RuntimeEnvironment.getApplication().getContentResolver();
        // Each entry holds a display name, a MIME type and a modified time; the GIF's time of 2
        // makes it the newer file.
        for (String[] file : new String[][]{{"site.jpg", "image/jpeg", "1"}, {"wave.gif", "image/gif", "2"}}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file[0]);
            row.put(MediaStore.MediaColumns.MIME_TYPE, file[1]);
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.parseLong(file[2]));
            row.put(MediaStore.MediaColumns.SIZE, 6);
            // Both rows share one bucket id, so they belong to the same folder album.
            row.put(MediaStore.MediaColumns.BUCKET_ID, "7");
            Uri uri = store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // Six bytes are written, matching the SIZE of 6 set on the row.
            try (OutputStream out = store.openOutputStream(uri)) {
                out.write("GIF89a".getBytes());
            }
            // The media type is set in a separate update after the insert.
            ContentValues scanned = new ContentValues();
            scanned.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            store.update(uri, scanned, null, null);
        }
        // Marks external storage as mounted and grants the media read permissions the picker's
        // query needs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

        // The picker is opened through the module's navigation helper with no host activity, so
        // its intent is again taken with nextStarted(null).
        FileImageServiceUtil.navigateChooseMedia(null, null, false, false, false, 1, 0, null);
        ChoosePictureActivity picker = TenantSession.open(TenantSession.nextStarted(null));
        // The groups' value stays null until the media query has run, so the test waits for it.
        TenantSession.await(() -> picker.viewModel.groups.getValue() != null);
        // In this setup the camera folder's album is the third group.
        MediaGroup camera = picker.viewModel.groups.getValue().get(2);
        // Only the JPEG is listed, and the cover is that JPEG's own path, not the newer GIF's.
        assertEquals(1, camera.getMediaItemList().size());
        assertEquals("image/jpeg", camera.getMediaItemList().get(0).getMimeType());
        assertEquals(camera.getMediaItemList().get(0).getPath(), camera.getCover());
    }

    /** Opens the preview a camera photo goes through, as the form's take-photo step opens it. */
    private static PhotoPreviewActivity previewTakenPhoto(boolean showDate, boolean showAddress, boolean manualSetting)
            throws Exception {
        // The photo goes into the app's picture folder, where a camera photo would be saved.
        File photo = new File(FileUtil.getPicDir(), "taken.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(photo.getPath());
        // A FragmentActivity host is built because navigatePreviewPic is called with a host
        // activity here.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // showDate, showAddress and manualSetting are passed through from the caller; the other
        // arguments are fixed for every call.
        FileImageServiceUtil.navigatePreviewPic(host, pictures, true, false, showDate, showAddress, manualSetting, 0, null);
        // The preview may start after the call has returned, so the host's started-for-result
        // queue is polled; the array carries the intent out of the lambda.
        Intent[] started = new Intent[1];
        TenantSession.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            // A single expression both stores the intent, or null when nothing has started yet,
            // and tests it.
            return (started[0] = next == null ? null : next.intent) != null;
        });
        // Builds and shows the preview from the captured intent, so the caller gets the live
        // activity.
        return TenantSession.open(started[0]);
    }
}
