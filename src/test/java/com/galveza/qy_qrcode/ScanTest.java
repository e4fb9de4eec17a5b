package com.galveza.qy_qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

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
import com.galveza.utils.ShadowMlKit;
import com.galveza.utils.TenantSession;
import com.google.mlkit.vision.text.Text;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.tenant.FeatureEndpoints;
import stubserver.tenant.TenantServer;

/**
 * The scan-result chain (QRCodeAction) as the QR utilities service runs it for a decoded code,
 * the computer sign-in confirmation, the raw text page, the OCR result page and the service's
 * QR decoding and marking of pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class, ShadowMlKit.class})
public class ScanTest {

    private TenantServer server;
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

    private static <T extends Activity> T open(Intent intent) {
        return TenantSession.open(intent);
    }

    /**
     * Hands a code's text to the scan-result chain the way the image viewer and the Flutter pages
     * do (QR utilities service, analyzeResult), from the page the code was found on.
     */
    private static FragmentActivity analyze(String code) {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRCodeServiceUtil.getQRCodeUtilsService().analyzeResult(page, code);
        return page;
    }

    private static Intent nextRoute() throws InterruptedException {
        return TenantSession.nextStarted(null);
    }

    @Test
    public void aComputerSignInCodeIsConfirmedOnThePhone() throws Exception {
        FeatureEndpoints.ScanLogin pending = features.openScanLogin("pk9", "u42");
        FragmentActivity scan = analyze("{\"data\":{\"uuid\":\"u42\",\"public_key\":\"pk9\"}}");
        Intent confirm = nextRoute();
        assertEquals(QrcodeResultSuccessActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("pk9_u42", confirm.getStringExtra("uuid"));
        assertTrue(scan.isFinishing());
        assertTrue(pending.scanned);

        QrcodeResultSuccessActivity page = open(confirm);
        page.findViewById(R.id.activity_qrcode_result_submit).performClick();
        TenantSession.await(page::isFinishing);
        assertEquals("u-1001", pending.confirmedBy);

        // The same code again: the server refuses it and the failure page offers a new scan.
        analyze("{\"data\":{\"uuid\":\"u42\",\"public_key\":\"pk9\"}}");
        Intent failed = nextRoute();
        assertEquals(QrcodeResultFailedActivity.class.getName(), failed.getComponent().getClassName());
        QrcodeResultFailedActivity failure = open(failed);
        failure.findViewById(R.id.activity_qrcode_result_retry).performClick();
        assertEquals(CameraScanActivity.class.getName(), nextRoute().getComponent().getClassName());
        assertTrue(failure.isFinishing());
    }

    @Test
    public void plainTextShowsOnTheResultPageAndLinksOpenTheBrowser() throws Exception {
        FragmentActivity scan = analyze("Locker 12, floor 3");
        Intent shown = nextRoute();
        assertEquals(ExternalQRCodeActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        ExternalQRCodeActivity page = open(shown);
        assertEquals("Locker 12, floor 3",
                ((TextView) page.findViewById(R.id.external_qrcode_scan_result_tv)).getText().toString());

        FragmentActivity link = analyze("https://docs.example/ent-demo/handbook");
        TenantSession.await(link::isFinishing);
        Intent web = shadowOf(link).getNextStartedActivity();
        if (web == null) {
            web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(web);
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("docs.example/ent-demo/handbook"));
    }

    @Test
    public void theOcrPageShowsTheRecognisedWordsToCopy() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // What the recogniser found on the photo, handed over as the OCR menu does.
        Rect box = new Rect(10, 10, 390, 60);
        Text.Element word1 = new Text.Element("Room", box, Collections.emptyList(), "en", null, 1f, 0f, Collections.emptyList());
        Text.Element word2 = new Text.Element("301", box, Collections.emptyList(), "en", null, 1f, 0f, Collections.emptyList());
        List<Text.Element> words = new ArrayList<>();
        words.add(word1);
        words.add(word2);
        Text.Line line = new Text.Line("Room 301", box, Collections.emptyList(), "en", null, words, 1f, 0f);
        Text.TextBlock block = new Text.TextBlock("Room 301", box, Collections.emptyList(), "en", null,
                Collections.singletonList(line));
        QRCodeServiceUtil.setStaticTempOcr(new Text("Room 301", Collections.singletonList(block)));

        QRCodeServiceUtil.navigateOcrScanPage(file.getPath(), false, RuntimeEnvironment.getApplication());
        OcrViewActivity page = open(nextRoute());
        BigBangLayout words1 = page.findViewById(R.id.big_bang_layout);
        TenantSession.await(() -> words1.getChildCount() > 0);
        assertNull(QRCodeServiceUtil.getStaticTempOcr());
        page.findViewById(R.id.all_select).performClick();
        assertTrue(words1.isAllSelect());
        page.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Room301", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theUtilitiesServiceFindsAndMarksTheCodesInAPicture() throws Exception {
        IQRCodeUtilsService service = QRCodeServiceUtil.getQRCodeUtilsService();
        BitMatrix matrix = new QRCodeWriter().encode("https://docs.example/ent-demo/handbook", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Result[] found = service.parseQRCode(picture);
        assertEquals(1, found.length);
        assertEquals("https://docs.example/ent-demo/handbook", found[0].getText());

        List<PicQRCodeBean> marks = new ArrayList<>();
        Bitmap marked = service.canvasQRCode(RuntimeEnvironment.getApplication(), picture, 1f, found, marks);
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).getRegion().contains(150, 150));
        assertEquals(300, marked.getWidth());

        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(service.parseQRCode(blank));
    }
}
