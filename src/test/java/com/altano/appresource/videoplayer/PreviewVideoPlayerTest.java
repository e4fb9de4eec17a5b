package com.altano.appresource.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.altano.appresource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The media preview: it opens the given address under the given title, shows the music cover for
 * an audio file, and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class PreviewVideoPlayerTest {

    @Test
    public void audioPreviewShowsTitleAndCoverAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoPlayerActivity.class)
                .putExtra("url", "https://media.example/files/meeting.mp3")
                .putExtra("title", "Weekly meeting");
        PreviewVideoPlayerActivity player = Robolectric.buildActivity(PreviewVideoPlayerActivity.class, intent).setup().get();

        assertEquals("Weekly meeting", player.videoPlayer.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.music_logo).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.music_text).getVisibility());
        player.videoPlayer.getBackButton().performClick();
        assertTrue(player.isFinishing());
    }
}
