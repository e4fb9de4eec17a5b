/*
 * Drives two live-video flows on a signed-in tenant session. The first navigates to the camera
 * preview by route, taps create, follows each started intent to the live page and acknowledges the
 * failure dialog that page shows. The second starts the float-window service, taps its window,
 * then broadcasts that the app went to the background. Each test starts its own server, which the
 * shared teardown stops.
 */
package com.android.ayplatform.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.User;
import com.android.altano.ShadowCockroach;
import com.android.ayplatform.videolive.floatwindow.VideoLiveFloatWindowService;
import com.android.ayplatform.videolive.state.LiveRoomState;
import com.android.ayplatform.videolive.ui.VideoLiveActivity;
import com.android.ayplatform.videolive.ui.VideoLivePreviewActivity;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.TenantServer;

/**
 * Live video: the anchor opens the camera preview by its route, as the live switch does, creates
 * the live, and the live page reports that it cannot go live (no live service and no TRTC here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class VideoLiveTest {

    // Assigned inside each test rather than in a setup method; the teardown below stops whichever
    // server the test started.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anchorPreviewLeadsToALivePageThatCannotGoLive() throws Exception {
        server = TenantSession.start();
        User me = TenantSession.signIn("zhangwei", "Altano#2024");
        // Granted before navigating, so the preview and live pages find camera, microphone and
        // storage access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ARouter.getInstance().build("/videolive/VideoLivePreviewActivity")
                .withInt("role", 20).withInt("live_type", 1)
                .withString("user_id", me.getUserId()).withString("user_name", me.getRealName())
                .withString("anchor_id", me.getUserId()).withString("anchor_name", me.getRealName())
                .navigation();
        // The route was navigated without an activity, so null is passed as the starting screen
        // when taking the next started intent.
        Intent previewIntent = TenantSession.nextStarted(null);
        assertEquals(VideoLivePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        VideoLivePreviewActivity preview = TenantSession.open(previewIntent);

        // The create button starts the live page from the preview, so the preview is the source
        // passed for the next started intent.
        preview.findViewById(R.id.videolive_preview_create_bt).performClick();
        Intent liveIntent = TenantSession.nextStarted(preview);
        assertEquals(VideoLiveActivity.class.getName(), liveIntent.getComponent().getClassName());
        assertTrue(preview.isFinishing());

        VideoLiveActivity live = TenantSession.open(liveIntent);
        // The failure dialog does not appear as soon as the page opens, so the test polls until
        // the latest dialog exists and is showing.
        TenantSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        // Matches on the dialog's visible text, gathered from its whole decor view, rather than on
        // a view id.
        assertTrue(TenantSession.texts(failed.getWindow().getDecorView()).contains("创建直播间失败"));
        ViewGroup buttons = failed.findViewById(com.galveza.view.R.id.buttonLayout);
        // The acknowledging button is the last child of the dialog's button row; pressing it is
        // what finishes the live page.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // 知道了
        assertTrue(live.isFinishing());
    }

    @Test
    public void floatWindowOpensTheLiveAndThenSeesTheAppGoToTheBackground() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        // Creates the service and delivers the float-window init action as start id 1; this sets
        // up the shared LiveRoomState window tapped below.
        Robolectric.buildService(VideoLiveFloatWindowService.class,
                new Intent("com.galveza.service.videolive.initFW")).create().startCommand(0, 1);
        // The float window is tapped: the live screen opens and the window goes away.
        LiveRoomState.floatWindow.performClick();
        assertFalse(LiveRoomState.isShowFloatWindow);
        // The app then goes to the background; the service, still listening, must not crash.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.galveza.broadcast.app.status").putExtra("status", false));
        // Runs the queued main-looper work so the broadcast actually reaches the service; the test
        // passes if that raises nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
