package com.galveza.work_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.galveza.qy_portal.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/** The work circle against the enterprise's posts on the (stand-in) tenant server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {com.android.altano.ShadowCockroach.class})
public class WorkWorldTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedIn.start(Directory.demo(), "zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The feed lists the posts, newest first; a post is praised through its action popup. */
    @Test
    public void theFeedListsPostsAndAPostIsPraised() throws Exception {
        WorkWorldActivity page = SignedIn.open(WorkWorldActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkWorldActivity.class));
        View root = page.getWindow().getDecorView();
        SignedIn.awaitText(root, "The new expense guide is out");
        SignedIn.awaitText(root, "Signed the contract with the new customer today");

        SignedIn.settle(600); // the page takes taps as double ones within 500 ms of its last
        SignedIn.row(root, "The new expense guide is out").findViewById(R.id.praise_commit_view).performClick();
        SignedIn.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.praise_btn).performClick();
        JSONArray praises = stubserver.tenant.PortalEndpoints.posts(server.directory()).get(0).getJSONArray("praises");
        SignedIn.await(() -> praises.size() == 1);
        assertEquals("u-1001", praises.getJSONObject(0).getString("userId"));
    }

    /** A person's page, opened by its route with the user id, lists only that person's posts. */
    @Test
    public void aPersonsPageListsOnlyTheirPosts() throws Exception {
        WorkWorldActivity feed = SignedIn.open(WorkWorldActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkWorldActivity.class));
        com.galveza.export.workworld.WorkWorldServiceUtil.navigatePersonalDynamicNewPage(feed, "u-1002", result -> { });
        Intent opened = SignedIn.nextScreen(feed);
        assertEquals(com.galveza.work_world.activity.PersonalDynamicNewActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.work_world.activity.PersonalDynamicNewActivity person =
                SignedIn.open(com.galveza.work_world.activity.PersonalDynamicNewActivity.class, opened);
        View root = person.getWindow().getDecorView();
        SignedIn.awaitText(root, "Team lunch on Friday at the canteen, everyone welcome");
        assertNull(SignedIn.findText(root, "Signed the contract with the new customer today", false));
    }
}
