package com.galveza.sdk.zendafen.plugin.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The applet's file system: "ayfile://temp" and "ayfile://user" are the applet's own folders in the
 * app cache; the page saves, lists, reads, copies, renames and removes files there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class FileSystemPluginTest {

    // Page opened in setUp; every action of a test is sent through it.
    private AppletPage applet;
    private File user;

    @Before
    public void setUp() throws Exception {
        // The main service is bound and the applet process started before AppletPage.open, the
        // order every test class in this document follows.
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/11/index.html",
                "Reports", "ent1", "information", "11", false, false, false));
        // Taken from FileSystemManager rather than built by hand, so the asserts follow wherever
        // the manager places the user folder.
        user = new File(FileSystemManager.getInstance().getUserDirPath());
    }

    // Calls an action and fails unless its status is "1". The failure message carries the action
    // name and the whole reply. The helper returns the reply's data object, or null when there is
    // none (optJSONObject), so callers that chain getters on it rely on data being present.
    private JSONObject ok(String plugin, JSONObject params) throws Exception {
        JSONObject reply = applet.call(plugin, params);
        assertEquals(plugin + " answered " + reply, "1", reply.getString("status"));
        return reply.optJSONObject("data");
    }

    @Test
    public void saveListReadCopyRenameAndRemove() throws Exception {
        // The source for the save is written directly on disk; "visit notes" is 11 bytes of UTF-8,
        // the size checked further down.
        File temp = new File(FileSystemManager.getInstance().getTempDirPath(), "draft.txt");
        Files.write(temp.toPath(), "visit notes".getBytes(StandardCharsets.UTF_8));

        // The folder is made first; the save below targets a path inside it.
        ok("fileSystemManagerMkdir", new JSONObject().put("dirPath", "ayfile://user/reports").put("recursive", true));
        assertTrue(new File(user, "reports").isDirectory());

        // The save answers with savedFilePath equal to the requested filePath, and the file on
        // disk holds the temp file's text.
        JSONObject saved = ok("fileSystemManagerSaveFile", new JSONObject()
                .put("tempFilePath", "ayfile://temp/draft.txt").put("filePath", "ayfile://user/reports/draft.txt"));
        assertEquals("ayfile://user/reports/draft.txt", saved.getString("savedFilePath"));
        assertEquals("visit notes", new String(Files.readAllBytes(new File(user, "reports/draft.txt").toPath()), StandardCharsets.UTF_8));

        // Index 0 is checked because draft.txt is the only file this test saves into reports.
        JSONArray files = ok("fileSystemManagerReaddir", new JSONObject().put("dirPath", "ayfile://user/reports")).getJSONArray("files");
        assertEquals("draft.txt", files.getString(0));
        // 11 is the byte length of "visit notes": 5 + 1 + 5.
        assertEquals(11, ok("fileSystemManagerGetFileInfo", new JSONObject().put("filePath", "ayfile://user/reports/draft.txt")).getLong("size"));
        // Stat on a folder path answers with a stat object under data whose isDirectory is true.
        JSONObject stat = ok("fileSystemManagerStat", new JSONObject().put("path", "ayfile://user/reports")).getJSONObject("stat");
        assertTrue(stat.getBoolean("isDirectory"));

        // destPath is a folder, and the copy then appears under the user folder as draft.txt, so
        // the action keeps the source's name when given a folder.
        ok("fileSystemManagerCopyFile", new JSONObject().put("srcPath", "ayfile://user/reports/draft.txt").put("destPath", "ayfile://user"));
        assertTrue(new File(user, "draft.txt").isFile());
        // Rename moves the copy; the next two asserts check that the new name exists and the old
        // one is gone.
        ok("fileSystemManagerRename", new JSONObject().put("oldPath", "ayfile://user/draft.txt").put("newPath", "ayfile://user/final.txt"));
        assertTrue(new File(user, "final.txt").isFile());
        assertFalse(new File(user, "draft.txt").exists());

        // The list may hold other entries, so the loop only checks that the renamed file appears
        // somewhere; |= keeps listed true once one entry matches.
        JSONArray list = ok("fileSystemManagerGetSavedFileList", new JSONObject()).getJSONArray("fileList");
        boolean listed = false;
        for (int i = 0; i < list.length(); i++) {
            listed |= "ayfile://user/final.txt".equals(list.getJSONObject(i).getString("filePath"));
        }
        assertTrue(listed);

        // The saved file is removed, then the draft inside reports is unlinked before the
        // recursive rmdir clears the folder.
        ok("fileSystemManagerRemoveSavedFile", new JSONObject().put("filePath", "ayfile://user/final.txt"));
        assertFalse(new File(user, "final.txt").exists());
        ok("fileSystemManagerUnlink", new JSONObject().put("filePath", "ayfile://user/reports/draft.txt"));
        ok("fileSystemManagerRmdir", new JSONObject().put("dirPath", "ayfile://user/reports").put("recursive", true));
        assertFalse(new File(user, "reports").exists());
    }

    /** A folder that still holds a file is removed only when the page asks for its contents too. */
    @Test
    public void aFolderWithAFileIsKeptUnlessRemovedWithItsContents() throws Exception {
        // "room 401" is written as the file that will sit inside the folder the test tries to
        // remove.
        File temp = new File(FileSystemManager.getInstance().getTempDirPath(), "monday.txt");
        Files.write(temp.toPath(), "room 401".getBytes(StandardCharsets.UTF_8));
        ok("fileSystemManagerMkdir", new JSONObject().put("dirPath", "ayfile://user/visits").put("recursive", true));
        ok("fileSystemManagerSaveFile", new JSONObject()
                .put("tempFilePath", "ayfile://temp/monday.txt").put("filePath", "ayfile://user/visits/monday.txt"));

        // Without recursive the call is refused with status "0" and code 102, and the next assert
        // shows the file is left in place.
        JSONObject refused = applet.call("fileSystemManagerRmdir", new JSONObject().put("dirPath", "ayfile://user/visits"));
        assertEquals("0", refused.getString("status"));
        assertEquals(102, refused.getJSONObject("data").getInt("code"));
        assertTrue(new File(user, "visits/monday.txt").isFile());

        ok("fileSystemManagerRmdir", new JSONObject().put("dirPath", "ayfile://user/visits").put("recursive", true));
        assertFalse(new File(user, "visits").exists());
    }

    /** The saved file list gives each size in bytes, as the file-info action does. */
    @Test
    public void savedFileListGivesTheSizeInBytes() throws Exception {
        // "room 401" is 8 bytes in UTF-8, the size the final assert expects.
        File temp = new File(FileSystemManager.getInstance().getTempDirPath(), "rooms.txt");
        Files.write(temp.toPath(), "room 401".getBytes(StandardCharsets.UTF_8));
        ok("fileSystemManagerSaveFile", new JSONObject()
                .put("tempFilePath", "ayfile://temp/rooms.txt").put("filePath", "ayfile://user/rooms.txt"));

        JSONArray list = ok("fileSystemManagerGetSavedFileList", new JSONObject()).getJSONArray("fileList");
        // Stays -1 when the file is not listed, so the assert then fails on the value rather than
        // on a missing key.
        long size = -1;
        for (int i = 0; i < list.length(); i++) {
            if ("ayfile://user/rooms.txt".equals(list.getJSONObject(i).getString("filePath"))) {
                size = list.getJSONObject(i).getLong("size");
            }
        }
        assertEquals(8, size);
    }

    @Test
    public void missingFilesAndForeignFoldersAreRefused() throws Exception {
        // Access to a missing file answers status "0" with code 201; stat on a missing path
        // answers the same code.
        JSONObject missing = applet.call("fileSystemManagerAccess", new JSONObject().put("path", "ayfile://user/none.txt"));
        assertEquals("0", missing.getString("status"));
        assertEquals(201, missing.getJSONObject("data").getInt("code"));
        assertEquals(201, applet.call("fileSystemManagerStat", new JSONObject().put("path", "ayfile://user/none"))
                .getJSONObject("data").getInt("code"));
        // Folders are made only inside the applet's user folder.
        JSONObject outside = applet.call("fileSystemManagerMkdir", new JSONObject().put("dirPath", "ayfile://temp/x"));
        assertEquals(102, outside.getJSONObject("data").getInt("code"));
        // With null params, stat answers code 104.
        assertEquals(104, applet.call("fileSystemManagerStat", null).getJSONObject("data").getInt("code"));
    }

    @Test
    public void filePickerHandsBackThePickedFile() throws Exception {
        // The pick intent is built first so the resolver entry registered below matches the intent
        // the picker looks up; before that entry exists, filePicker answers code 402.
        Intent pick = FileSystemManager.getInstance().createPickFileIntent();
        assertEquals(402, applet.call("filePicker", null).getJSONObject("data").getInt("code"));

        // With a file manager on the device the picker opens it; the picked file is copied into
        // the applet's temp folder.
        ResolveInfo files = new ResolveInfo();
        files.activityInfo = new ActivityInfo();
        files.activityInfo.packageName = "com.example.files";
        files.activityInfo.name = "com.example.files.Picker";
        // Registers the entry for exactly that intent, so the package manager now resolves it to
        // an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, files);
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "meter-readings.csv");
        Files.write(report.toPath(), "room,kwh\n401,12\n".getBytes(StandardCharsets.UTF_8));

        // Posting returns a request id; idle lets the page's handler run and start the chooser
        // intent that nextStarted returns.
        String id = applet.post("filePicker", null, null);
        AppletPage.idle();
        Intent request = applet.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Plays the chooser returning the picked file. The reply for that id then lists it with a
        // temp path, its own name and its byte length.
        shadowOf(applet.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        JSONObject item = applet.reply(id).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("ayfile://temp/meter-readings.csv", item.getString("path"));
        assertEquals("meter-readings.csv", item.getString("name"));
        assertEquals(report.length(), item.getLong("size"));
    }
}
