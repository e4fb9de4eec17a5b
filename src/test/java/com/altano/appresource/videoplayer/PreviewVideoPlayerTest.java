/*
 * The first test opens the preview player directly with an intent carrying an .mp3 address and a
 * title. It checks the title view and the music logo and text, then presses the player's back
 * button and expects the screen to finish. The second test signs in, mounts storage, grants write
 * permission and opens the chat's media chooser with video support and one preselected clip path.
 * After the grid's adapter is set, it presses the header's right-hand action. It then expects a
 * started intent for the preview player whose url is the clip path, and a player opened from that
 * intent that is not finishing.
 */
package com.altano.appresource.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.altano.appresource.R;
import com.galveza.component_chat.ChoosePictureActivity;
import com.galveza.utils.TenantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.tenant.TenantServer;

/**
 * The media preview: it opens the given address under the given title, shows the music cover for
 * an audio file, and its back button closes it; a video picked in the chat's media chooser opens in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class PreviewVideoPlayerTest {

    @Test
    public void audioPreviewShowsTitleAndCoverAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoPlayerActivity.class)
                .putExtra("url", "https://media.example/files/meeting.mp3")
                .putExtra("title", "Weekly meeting");
        // setup() runs create, start and resume, so the title and views from the intent's extras
        // are in place before the assertions.
        PreviewVideoPlayerActivity player = Robolectric.buildActivity(PreviewVideoPlayerActivity.class, intent).setup().get();

        assertEquals("Weekly meeting", player.videoPlayer.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.music_logo).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.music_text).getVisibility());
        // The back button belongs to the player view, not the activity's title bar, and pressing
        // it must finish the activity.
        player.videoPlayer.getBackButton().performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoPickedInChatOpensInThePreview() throws Exception {
        // This class has no @After method, so the finally block is what stops the server even when
        // an assertion fails.
        TenantServer server = TenantSession.start();
        try {
            TenantSession.signIn("zhangwei", "Altano#2024");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Storage state and permission are set before the chooser is built, so both are in
            // place when it starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only the path is used: no file is created, and the path simply travels through the
            // selected_list extra into the preview intent.
            String clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site-visit.mp4").getPath();
            Intent pick = new Intent(RuntimeEnvironment.getApplication(), ChoosePictureActivity.class)
                    .putExtra("supportVideo", true)
                    .putStringArrayListExtra("selected_list", new ArrayList<>(Collections.singletonList(clip)));
            ChoosePictureActivity chooser = Robolectric.buildActivity(ChoosePictureActivity.class, pick).setup().get();
            GridView media = chooser.findViewById(com.galveza.component_chat.R.id.id_gridView);
            // The grid's adapter is set asynchronously, so the test waits for it before reading
            // the screen's texts or pressing anything.
            TenantSession.await(() -> media.getAdapter() != null);
            // The chooser's visible texts must include the preview label "预览" before its action is
            // pressed.
            assertTrue(TenantSession.texts(chooser.getWindow().getDecorView()).contains("预览"));
            chooser.findViewById(com.galveza.component_chat.R.id.head_right_doing).performClick();

            Intent preview = TenantSession.nextStarted(chooser);
            assertEquals(PreviewVideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
            // The preview receives the selected local path as its url extra, exactly as it was
            // passed in.
            assertEquals(clip, preview.getStringExtra("url"));
            // The player built from the started intent must stay open, that is, accepting the
            // local clip without finishing.
            PreviewVideoPlayerActivity player = TenantSession.open(preview);
            assertFalse(player.isFinishing());
        } finally {
            server.stop();
        }
    }
}
