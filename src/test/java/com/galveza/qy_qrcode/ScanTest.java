/*
 * Robolectric tests of what happens after a code is read. Before each test the user signs in,
 * FeatureEndpoints is attached to the server's router to arrange and record computer sign-ins, and
 * camera permission is granted. analyze() opens a bare activity and passes the code text to the QR
 * utilities service. nextRoute then takes the screen this started, and open launches it for the
 * next step. The helpers qrCode and picture draw text as a 300 by 300 QR bitmap and save bitmaps
 * as PNG files. The scanner's album, the OCR page and the service's parse and mark calls read
 * those files.
 */
package com.galveza.qy_qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;
import android.widget.TextView;

import com.android.altano.ShadowCockroach;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.altano.appresource.entity.PicQRCodeBean;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.qy_qrcode.activity.CameraScanActivity;
import com.galveza.qy_qrcode.activity.ExternalQRCodeActivity;
import com.galveza.qy_qrcode.activity.OcrViewActivity;
import com.galveza.qy_qrcode.activity.QrcodeResultFailedActivity;
import com.galveza.qy_qrcode.activity.QrcodeResultSuccessActivity;
import com.galveza.qy_qrcode.widget.BigBangLayout;
import com.galveza.utils.TenantSession;
import com.galveza.export.fileimage.bean.MediaItem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.tenant.FeatureEndpoints;
import stubserver.tenant.TenantServer;

/**
 * The scan-result chain (QRCodeAction) as the QR utilities service runs it for a decoded code,
 * the computer sign-in confirmation, the raw text page, the scanner reading a picked picture, the
 * OCR page and the service's QR decoding and marking of pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class ScanTest {

    private TenantServer server;
    // Records what the server's scan-login endpoints received; tests arrange a pending sign-in
    // through it and then read its fields.
    private FeatureEndpoints features;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        features = FeatureEndpoints.of(server.router());
        TenantSession.signIn("zhangwei", "Altano#2024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stop() {
        server.stop();
    }

    // The activity type is inferred from the variable the result is assigned to.
    private static <T extends Activity> T open(Intent intent) {
        return TenantSession.open(intent);
    }

    /**
     * Hands a code's text to the scan-result chain the way the image viewer and the Flutter pages
     * do (QR utilities service, analyzeResult), from the page the code was found on.
     */
    private static FragmentActivity analyze(String code) {
        // This plain activity acts as the page the code was found on, and the tests check that the
        // chain finishes it once it has routed on.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRCodeServiceUtil.getQRCodeUtilsService().analyzeResult(page, code);
        return page;
    }

    private static Intent nextRoute() throws InterruptedException {
        return TenantSession.nextStarted(null);
    }

    @Test
    public void aComputerSignInCodeIsConfirmedOnThePhone() throws Exception {
        // Registers a pending computer sign-in for public key "pk9" and uuid "u42". The returned
        // object records whether it was scanned and who confirmed it.
        FeatureEndpoints.ScanLogin pending = features.openScanLogin("pk9", "u42");
        FragmentActivity scan = analyze("{\"data\":{\"uuid\":\"u42\",\"public_key\":\"pk9\"}}");
        Intent confirm = nextRoute();
        assertEquals(QrcodeResultSuccessActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation page gets the key and uuid joined with an underscore: "pk9" + "_" +
        // "u42" gives "pk9_u42".
        assertEquals("pk9_u42", confirm.getStringExtra("uuid"));
        assertTrue(scan.isFinishing());
        // Already true before any confirmation, so reading the code alone reports the scan to the
        // server.
        assertTrue(pending.scanned);

        QrcodeResultSuccessActivity page = open(confirm);
        page.findViewById(R.id.activity_qrcode_result_submit).performClick();
        TenantSession.await(page::isFinishing);
        // u-1001 is the signed-in user, so the confirm button sent the sign-in to the server as
        // that user.
        assertEquals("u-1001", pending.confirmedBy);

        // The same code again: the server refuses it and the failure page offers a new scan.
        analyze("{\"data\":{\"uuid\":\"u42\",\"public_key\":\"pk9\"}}");
        // The code above was already used and is refused, so the chain routes to the failure page
        // this time.
        Intent failed = nextRoute();
        assertEquals(QrcodeResultFailedActivity.class.getName(), failed.getComponent().getClassName());
        QrcodeResultFailedActivity failure = open(failed);
        failure.findViewById(R.id.activity_qrcode_result_retry).performClick();
        // The retry button starts the camera scanner and finishes the failure page.
        assertEquals(CameraScanActivity.class.getName(), nextRoute().getComponent().getClassName());
        assertTrue(failure.isFinishing());
    }

    @Test
    public void plainTextShowsOnTheResultPageAndLinksOpenTheBrowser() throws Exception {
        // Text that is neither a sign-in JSON nor a link goes to the raw text page.
        FragmentActivity scan = analyze("Locker 12, floor 3");
        Intent shown = nextRoute();
        assertEquals(ExternalQRCodeActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        ExternalQRCodeActivity page = open(shown);
        assertEquals("Locker 12, floor 3",
                ((TextView) page.findViewById(R.id.external_qrcode_scan_result_tv)).getText().toString());

        FragmentActivity link = analyze("https://docs.example/ent-demo/handbook");
        // A link opens the browser route, and the test waits until the calling page has finished.
        TenantSession.await(link::isFinishing);
        // The browser intent is looked for first in the page's queue, then in the application's.
        Intent web = shadowOf(link).getNextStartedActivity();
        if (web == null) {
            web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(web);
        // Only checks that the address appears somewhere in the extras; the extras text is also
        // the failure message.
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("docs.example/ent-demo/handbook"));
    }

    /** A code in a picture picked from the scanner's album is read, and its text shown. */
    @Test
    public void theScannerReadsTheCodeInAPickedPicture() throws Exception {
        // Written first, so the file exists by the time the album result points the scanner at it.
        File file = picture("code.png", qrCode("Locker 12, floor 3"));
        // Started without a calling activity, then taken from the started queue and opened.
        QRCodeServiceUtil.navigateQRCodeScanPage();
        CameraScanActivity scanner = open(nextRoute());
        TenantSession.idle();
        // The light and album buttons show their icons.
        assertEquals(scanner.getString(R.string.icon_toggle_off), ((TextView) scanner.findViewById(R.id.action_toggle)).getText().toString());
        assertEquals(scanner.getString(R.string.icon_album), ((TextView) scanner.findViewById(R.id.action_image)).getText().toString());
        scanner.findViewById(R.id.action_image).performClick();
        // The picker intent also stays in the started-screen queue. Taking it here lets the
        // nextRoute after the result return the text page, not the picker.
        Intent picker = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(picker, nextRoute());
        MediaItem picked = new MediaItem();
        picked.setPath(file.getPath());
        // Delivers the picked item under "data", as a list of MediaItem carrying the PNG's path.
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("data", new ArrayList<>(Collections.singletonList(picked))));
        Intent shown = nextRoute();
        assertEquals(ExternalQRCodeActivity.class.getName(), shown.getComponent().getClassName());
        ExternalQRCodeActivity page = open(shown);
        assertEquals("Locker 12, floor 3",
                ((TextView) page.findViewById(R.id.external_qrcode_scan_result_tv)).getText().toString());
    }

    /** The OCR page shows the photo; no recogniser runs here, so it has no words to copy. */
    @Test
    public void theOcrPageHasNoWordsWhereNoRecogniserRuns() throws Exception {
        // A plain white 400 by 200 image has no text to find, even if a recogniser were present.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        File file = picture("note.png", photo);

        QRCodeServiceUtil.navigateOcrScanPage(file.getPath(), false, RuntimeEnvironment.getApplication());
        OcrViewActivity page = open(nextRoute());
        BigBangLayout words = page.findViewById(R.id.big_bang_layout);
        // Tapping before the photo's drawable is set would test a page that has not loaded.
        TenantSession.await(() -> ((android.widget.ImageView) page.findViewById(R.id.ocr_view)).getDrawable() != null);
        TenantSession.idle();
        page.findViewById(R.id.show_text).performClick();
        assertEquals(0, words.getChildCount());
        // With no words found, the page shows the no-result tip as a toast.
        assertEquals(page.getString(R.string.qy_resource_no_result_tips), TenantSession.lastToast());
    }

    private static Bitmap qrCode(String text) throws Exception {
        // QRCodeWriter draws the code across the whole 300 by 300 matrix, with its quiet zone
        // included.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // A set module becomes black and the rest becomes white, one pixel per matrix
                // cell.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    private static File picture(String name, Bitmap bitmap) throws Exception {
        // The file goes in the app's cache directory, and a second call with the same name
        // replaces it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the QR modules are decoded exactly as drawn; Android ignores the
            // quality value for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theUtilitiesServiceFindsAndMarksTheCodesInAPicture() throws Exception {
        IQRCodeUtilsService service = QRCodeServiceUtil.getQRCodeUtilsService();
        Bitmap picture = qrCode("https://docs.example/ent-demo/handbook");
        Result[] found = service.parseQRCode(picture);
        assertEquals(1, found.length);
        assertEquals("https://docs.example/ent-demo/handbook", found[0].getText());

        List<PicQRCodeBean> marks = new ArrayList<>();
        // With scale 1 the marks are in the picture's own pixels, and each code found adds one
        // mark to the list.
        Bitmap marked = service.canvasQRCode(RuntimeEnvironment.getApplication(), picture, 1f, found, marks);
        assertEquals(1, marks.size());
        // The code fills the 300 by 300 picture, so its marked region contains the centre point
        // (150, 150).
        assertTrue(marks.get(0).getRegion().contains(150, 150));
        assertEquals(300, marked.getWidth());

        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A picture with no code gives null, not an empty array.
        assertNull(service.parseQRCode(blank));
    }
}
