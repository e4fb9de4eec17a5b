package com.altano.coreflow.proce.interfImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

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
}
