package com.galveza.sdk.zendafen.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** openDocument: the page names a file of its folders and the document screen shows it; back closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class OpenDocumentActivityTest {

    @Test
    public void openDocumentShowsThePagesFile() throws Exception {
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        AppletPage applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/61/index.html",
                "Contracts", "ent1", "information", "61", false, false, false));
        File doc = new File(FileSystemManager.getInstance().getUserDirPath(), "terms.html");
        Files.write(doc.toPath(), "<h1>Terms</h1>".getBytes(StandardCharsets.UTF_8));

        assertEquals("1", applet.call("openDocument", new JSONObject().put("filePath", "ayfile://user/terms.html")
                .put("fileType", "html")).getString("status"));
        Intent open = applet.nextStarted();
        assertEquals(OpenDocumentActivity.class.getName(), open.getComponent().getClassName());

        // The shadow only records the started Intent, so the screen is built from that same Intent
        // to run it.
        OpenDocumentActivity screen = Robolectric.buildActivity(OpenDocumentActivity.class, open).setup().get();
        assertEquals("file://" + doc.getAbsolutePath(),
                shadowOf((android.webkit.WebView) screen.webView.getView()).getLastLoadedUrl());
        screen.onNavigationBarItemClick(1, "back");
        assertTrue(screen.isFinishing());
    }
}
