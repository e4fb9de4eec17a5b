package com.altano.coreflow.proce.interfImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.coreflow.TestSession;
import com.altano.coreflow.info.InfoDetailActivity;
import com.galveza.flowbase.model.field.Field;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scan chain (qy_qrcode QRCodeAction) asks the form module's handler whether a scanned code is
 * one of its record codes; codes of other kinds, or of the wrong shape, are left to the next handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class QRCodeActionImplTest {

    private static boolean matches(String content) {
        return new QRCodeActionImpl(null).isParseMatch(content).blockingFirst();
    }

    @Test
    public void codesThatAreNoRecordCodesAreLeftToOthers() {
        assertEquals(false, matches("just some text"));
        assertEquals(false, matches("https://qy.example/form?t=z&m=information&a=app-customers&f=1"));
        assertEquals(false, matches("https://qy.example/form?t=h&m=report&a=app-customers&f=1"));
        // Old rule: a workflow key has six parts, an information key five.
        assertEquals(false, matches("https://qy.example/scan?data={\"url\":\"https://qy.example/q?qrcodeKey=app-leave@workflow@101@2@ent-demo\"}"));
        assertEquals(false, matches("https://qy.example/scan?data={\"url\":\"https://qy.example/q?qrcodeKey=@information@1@customer@ent-demo\"}"));
        assertEquals(false, matches("https://qy.example/scan?data={\"url\":\"https://qy.example/q?other=1\"}"));
    }

    @Test
    public void scanningARecordCodeOpensTheRecordWithTheButtonsValues() throws Exception {
        TestSession session = TestSession.signIn("zhangwei", "Altano#2024");
        try {
            FragmentActivity scanner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The code of the customers app's "visited" button on record 2, as the scanner reads it.
            new QRCodeAction(scanner, QRCodeAction.QRCODE_DATAFLOW_IMPL).startAnalyze(session.server.url()
                    + "/form?t=h&m=information&a=app-customers&f=2&b=btn-qr-visited&tId=customer");

            Intent intent = TestSession.nextScreen(scanner);
            assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(scanner.isFinishing());
            InfoDetailActivity detail = TestSession.open(intent);
            TestSession.await(() -> detail.infoNode != null && !detail.infoNode.fields.isEmpty());
            for (Field field : detail.infoNode.fields) {
                if ("level".equals(field.getSchema().getId())) {
                    assertEquals("A", field.getValue().getValue());
                } else if ("name".equals(field.getSchema().getId())) {
                    assertEquals("Green Valley Farms", field.getValue().getValue());
                }
            }
            // The record opens for editing, to be saved by the user.
            TestSession.await(() -> detail.bottomButton.isShown());
        } finally {
            session.close();
        }
    }

    @Test
    public void aClaimsCodeOpensTheClaimToAddAnItemAndAReadCodeOpensTheRecordToRead() throws Exception {
        TestSession session = TestSession.signIn("zhangwei", "Altano#2024");
        try {
            FragmentActivity scanner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The code of the expense app's item button on the taxi claim.
            new QRCodeAction(scanner, QRCodeAction.QRCODE_DATAFLOW_IMPL).startAnalyze(session.server.url()
                    + "/form?t=h&m=workflow&a=app-expense&f=201&n=2&b=btn-qr-item");
            WebBrowserParam page = TestSession.nextScreen(scanner).getParcelableExtra("webBrowserParam");
            assertTrue(page.getUrl(), page.getUrl().startsWith(BaseInfo.URL + "/microapp/h5/" + session.entId
                    + "/lego-app-form?from=app&module=workflow&appId=app-expense&formId=201&node=2&"));
            // The item table the scan adds a row to, not yet submitted.
            assertTrue(page.getUrl(), java.net.URLDecoder.decode(page.getUrl(), "UTF-8").contains("\"id\":\"expense_item\""));
            assertTrue(scanner.isFinishing());

            String farms = session.data.apps(session.server.directory(), session.entId).get("app-customers").records.values().stream()
                    .filter(r -> "Green Valley Farms".equals(r.values.getString("name"))).findFirst().get().id;
            FragmentActivity reader = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new QRCodeAction(reader, QRCodeAction.QRCODE_DATAFLOW_IMPL).startAnalyze(session.server.url()
                    + "/form?t=h&m=information&a=app-customers&f=" + farms + "&b=btn-qr-read&tId=customer");
            // The read code opens the record to read.
            Intent read = TestSession.nextScreen(reader);
            assertEquals(InfoDetailActivity.class.getName(), read.getComponent().getClassName());
            assertEquals(farms, read.getStringExtra("instanceId"));
            assertEquals(2, read.getIntExtra("action", 0));
        } finally {
            session.close();
        }
    }
}
