package com.galveza.work_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    /** A colleague's post, tapped in the feed, opens its page; shielding it there takes it out of the feed. */
    @Test
    public void aPostShieldedOnItsPageLeavesTheFeed() throws Exception {
        WorkWorldActivity feed = SignedIn.open(WorkWorldActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkWorldActivity.class));
        View root = feed.getWindow().getDecorView();
        SignedIn.awaitText(root, "The new expense guide is out");
        SignedIn.settle(600); // the page takes taps as double ones within 500 ms of its last
        SignedIn.row(root, "The new expense guide is out").findViewById(R.id.item_workworld_post_basicinfo).performClick();
        Intent opened = SignedIn.nextScreen(feed);
        assertEquals(com.galveza.work_world.activity.WorkWorldPostDetailActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.work_world.activity.WorkWorldPostDetailActivity post =
                SignedIn.open(com.galveza.work_world.activity.WorkWorldPostDetailActivity.class, opened);
        post.onBarActionClick(null, R.id.post_detail_more, null); // the title bar's more action
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.action_shield).performClick();
        SignedIn.await(post::isFinishing);
        assertEquals("shield", shadowOf(post).getResultIntent().getStringExtra("type"));

        shadowOf(feed).receiveResult(opened, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        SignedIn.await(() -> SignedIn.findText(root, "The new expense guide is out", false) == null);
        SignedIn.awaitText(root, "Signed the contract with the new customer today");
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

    /** A person with 11 posts: the first page shows 10 under a year row, and scrolling to the end loads the 11th. */
    @Test
    public void aPersonsPageLoadsThePostsPastTheFirstPage() throws Exception {
        java.util.List<com.alibaba.fastjson.JSONObject> posts = stubserver.tenant.PortalEndpoints.posts(server.directory());
        long oldest = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                .parse(posts.get(posts.size() - 1).getString("create_time")).getTime();
        for (int i = 1; i <= 8; i++) { // Li Na has 3 posts; these 8 older ones make 11
            com.alibaba.fastjson.JSONObject post = new com.alibaba.fastjson.JSONObject(true);
            post.put("id", 100 + i);
            post.put("user_id", "u-1002");
            post.put("content", "Weekly note " + i);
            post.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date(oldest - i * 60000L)));
            post.put("praises", new JSONArray());
            post.put("comments", new JSONArray());
            posts.add(post);
        }
        WorkWorldActivity feed = SignedIn.open(WorkWorldActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkWorldActivity.class));
        com.galveza.export.workworld.WorkWorldServiceUtil.navigatePersonalDynamicNewPage(feed, "u-1002", result -> { });
        com.galveza.work_world.activity.PersonalDynamicNewActivity person =
                SignedIn.open(com.galveza.work_world.activity.PersonalDynamicNewActivity.class, SignedIn.nextScreen(feed));
        View root = person.getWindow().getDecorView();
        SignedIn.awaitText(root, "The new expense guide is out");
        androidx.recyclerview.widget.RecyclerView list = ((com.seapeak.recyclebundle.AYSwipeRecyclerView) person.findViewById(R.id.swipe_rv)).getRecyclerView();
        SignedIn.await(() -> {
            list.scrollBy(0, 2000);
            return SignedIn.findText(root, "Weekly note 8", false) != null;
        });
    }

    /** The home screen, on its Circle tab. */
    private static com.android.altano.activity.MainActivity circleTab() throws Exception {
        com.android.altano.activity.MainActivity feed = SignedIn.open(com.android.altano.activity.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.android.altano.activity.MainActivity.class));
        SignedIn.await(() -> feed.homeTypes.contains("work_circle"));
        ((View) feed.tabLayout.getTitleView(feed.homeTypes.indexOf("work_circle")).getParent().getParent()).performClick();
        return feed;
    }

    /** The Circle tab's post with the staff handbook: its file box, once the taps of the start-up have settled. */
    private static View handbookBox(com.android.altano.activity.MainActivity feed) throws Exception {
        View root = feed.getWindow().getDecorView();
        SignedIn.awaitText(root, "handbook.txt");
        SignedIn.settle(600);
        while (shadowOf(feed).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        return SignedIn.row(root, "handbook.txt").findViewById(R.id.shareDescLayout);
    }

    /** Tapping a post's file of a type the server shows opens its preview page, the server's plain page of the file's text. */
    @Test
    public void aPostsFileOpensInThePreviewPage() throws Exception {
        com.android.altano.activity.MainActivity feed = circleTab();
        handbookBox(feed).performClick();
        Intent opened = SignedIn.nextScreen(feed);
        assertEquals(com.galveza.fileimage.activity.PreViewH5Activity.class.getName(), opened.getComponent().getClassName());
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard"); // the device's storage, which the page's plugins look at
        com.galveza.fileimage.activity.PreViewH5Activity preview = SignedIn.open(com.galveza.fileimage.activity.PreViewH5Activity.class, opened);
        SignedIn.awaitText(preview.getWindow().getDecorView(), "handbook.txt");
        android.webkit.WebView web = (android.webkit.WebView) ((app.home.WebBrowserFragment) preview.getSupportFragmentManager()
                .findFragmentById(com.galveza.fileimage.R.id.preview_h5_content)).getAttachedWebView().getView();
        SignedIn.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "/api/filepreview/preview?url=" + java.net.URLEncoder.encode(server.url() + "/files/handbook.txt", "UTF-8")
                + "&filename=handbook.txt", page);
        // What the web view shows there (Robolectric's web view loads nothing itself).
        try (java.io.InputStream shown = new java.net.URL(page).openStream()) {
            String html = new String(shown.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<pre>Altano Demo Co. staff handbook\n1. Sign in by 9:00.\n</pre>"));
        }
    }

    /** With the server out of reach, the tap asks for the types the preview shows, says the request failed and opens nothing. */
    @Test
    public void aPostsFileSaysSoWhenTheServerIsOutOfReach() throws Exception {
        com.android.altano.activity.MainActivity feed = circleTab();
        View box = handbookBox(feed);
        // As in a fresh process: the app holds no list of the types yet (an earlier test may have fetched one).
        java.lang.reflect.Field types = com.altano.appresource.proce.interfImpl.ResourceServiceImpl.class.getDeclaredField("preViewSupportType");
        types.setAccessible(true);
        types.set(null, "");
        server.stop();
        box.performClick();
        String failed = feed.getString(com.altano.appresource.R.string.qy_resource_request_fail);
        SignedIn.await(() -> failed.equals(com.galveza.utils.TenantSession.lastToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The home screen's Circle tab: its write action opens the new-post page; the post it hands back is sent and shows first. */
    @Test
    public void aNewPostIsWrittenAndSent() throws Exception {
        com.android.altano.activity.MainActivity feed = circleTab();
        View root = feed.getWindow().getDecorView();
        SignedIn.awaitText(root, "The new expense guide is out");
        SignedIn.settle(600);
        while (shadowOf(feed).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        SignedIn.findText(root, com.galveza.fontlib.FontIconUtil.getInstance().getIcon("直接编辑"), false).performClick();
        Intent opened = SignedIn.nextScreen(feed);
        assertEquals(com.galveza.work_world.activity.CreatePostActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.work_world.activity.CreatePostActivity page = SignedIn.open(com.galveza.work_world.activity.CreatePostActivity.class, opened);
        ((android.widget.EditText) page.findViewById(R.id.create_post_content)).setText("Off to the trade fair tomorrow");
        SignedIn.settle(900); // the title's actions take taps as double ones within 800 ms of the last
        SignedIn.findText(page.getWindow().getDecorView(), page.getString(R.string.qy_work_world_send), false).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());

        shadowOf(feed).receiveResult(opened, android.app.Activity.RESULT_OK, shadowOf(page).getResultIntent());
        java.util.List<com.alibaba.fastjson.JSONObject> posts = stubserver.tenant.PortalEndpoints.posts(server.directory());
        SignedIn.await(() -> "Off to the trade fair tomorrow".equals(posts.get(0).getString("content")));
        assertEquals("u-1001", posts.get(0).getString("user_id"));
        SignedIn.awaitText(root, "Off to the trade fair tomorrow");
    }

    /** The Circle tab's new-messages bar opens the messages (a colleague's comment); back on the feed the bar is gone. */
    @Test
    public void theNewMessagesBarOpensTheMessages() throws Exception {
        com.android.altano.activity.MainActivity feed = circleTab();
        View bar = feed.findViewById(R.id.activity_workworld_news_notfify);
        SignedIn.await(() -> bar.getVisibility() == View.VISIBLE);
        while (shadowOf(feed).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        bar.performClick();
        Intent opened = SignedIn.nextScreen(feed);
        assertEquals(com.galveza.work_world.activity.MessageListActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.work_world.activity.MessageListActivity messages = SignedIn.open(com.galveza.work_world.activity.MessageListActivity.class, opened);
        View list = messages.getWindow().getDecorView();
        SignedIn.awaitText(list, "Great news, congratulations!");
        SignedIn.awaitText(list, "Li Na");

        messages.finish();
        shadowOf(feed).receiveResult(opened, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A link shared from another app goes to the circle as a post with the user's words. */
    @Test
    public void aLinkSharedFromAnotherAppIsPosted() throws Exception {
        // The home screen keeps in Hawk that the user's home has the work circle (MainActivity).
        com.orhanobut.hawk.Hawk.put("hasWorkWorld", true);
        com.android.altano.activity.SysShareActivity share = SignedIn.open(com.android.altano.activity.SysShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.android.altano.activity.SysShareActivity.class)
                        .setAction(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, "Quarterly report").putExtra(Intent.EXTRA_TEXT, "Read this: https://docs.example/q3"));
        SignedIn.await(() -> "https://docs.example/q3".contentEquals(share.descText.getText()));
        share.findViewById(com.android.altano.R.id.shareToWorkWorld).performClick();
        Intent opened = SignedIn.nextScreen(share);
        assertEquals(com.galveza.work_world.activity.SharePostActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.work_world.activity.SharePostActivity page = SignedIn.open(com.galveza.work_world.activity.SharePostActivity.class, opened);
        View shared = page.findViewById(R.id.create_post_shared);
        SignedIn.awaitText(shared, "Quarterly report");
        ((android.widget.EditText) page.findViewById(R.id.create_post_content)).setText("Worth a read");
        SignedIn.settle(600);
        SignedIn.findText(page.getWindow().getDecorView(), page.getString(R.string.qy_work_world_send), false).performClick();
        SignedIn.await(page::isFinishing);
        com.alibaba.fastjson.JSONObject post = stubserver.tenant.PortalEndpoints.posts(server.directory()).get(0);
        assertEquals("Worth a read", post.getString("content"));
        assertEquals("https://docs.example/q3", post.getString("link_url"));
        assertEquals("Quarterly report", post.getString("link_title"));
    }

    /** A colleague's post of words alone, shared to the circle with the user's words: the new post holds both. */
    @Test
    public void aPostOfWordsAloneIsSharedWithItsWords() throws Exception {
        WorkWorldActivity feed = SignedIn.open(WorkWorldActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkWorldActivity.class));
        com.galveza.db.entity.PostItem lunch = new com.galveza.db.entity.PostItem();
        lunch.setUserid("u-1002");
        lunch.setContent("Team lunch on Friday at the canteen, everyone welcome");
        com.galveza.export.workworld.WorkWorldServiceUtil.navigateSharePostPage(feed, lunch, result -> { });
        Intent opened = SignedIn.nextScreen(feed);
        assertEquals(com.galveza.work_world.activity.SharePostActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.work_world.activity.SharePostActivity page = SignedIn.open(com.galveza.work_world.activity.SharePostActivity.class, opened);
        SignedIn.awaitText(page.findViewById(R.id.create_post_shared), "Team lunch on Friday at the canteen, everyone welcome");
        ((android.widget.EditText) page.findViewById(R.id.create_post_content)).setText("See you there");
        SignedIn.settle(600);
        SignedIn.findText(page.getWindow().getDecorView(), page.getString(R.string.qy_work_world_send), false).performClick();
        SignedIn.await(page::isFinishing);
        assertEquals("See you there\nTeam lunch on Friday at the canteen, everyone welcome",
                stubserver.tenant.PortalEndpoints.posts(server.directory()).get(0).getString("content"));
    }

    /** Li Na's lunch post, opened from her page, with Zhang Wei's comment "Count me in". */
    private static com.galveza.work_world.activity.WorkWorldPostDetailActivity lunchPost() throws Exception {
        WorkWorldActivity feed = SignedIn.open(WorkWorldActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkWorldActivity.class));
        com.galveza.export.workworld.WorkWorldServiceUtil.navigatePersonalDynamicNewPage(feed, "u-1002", result -> { });
        com.galveza.work_world.activity.PersonalDynamicNewActivity person =
                SignedIn.open(com.galveza.work_world.activity.PersonalDynamicNewActivity.class, SignedIn.nextScreen(feed));
        View root = person.getWindow().getDecorView();
        SignedIn.awaitText(root, "Team lunch on Friday at the canteen, everyone welcome");
        SignedIn.row(root, "Team lunch on Friday at the canteen, everyone welcome")
                .findViewById(R.id.item_personal_dynamic_post_time_point_layout).performClick();
        Intent opened = SignedIn.nextScreen(person);
        assertEquals(com.galveza.work_world.activity.WorkWorldPostDetailActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.work_world.activity.WorkWorldPostDetailActivity post =
                SignedIn.open(com.galveza.work_world.activity.WorkWorldPostDetailActivity.class, opened);
        SignedIn.awaitText(post.getWindow().getDecorView(), "Count me in");
        return post;
    }

    /** A long press on one's own comment shows its options (copy, delete) and not, on the finger's lift, the delete sheet too. */
    @Test
    public void aLongPressOnOnesCommentShowsOnlyItsOptions() throws Exception {
        com.galveza.work_world.activity.WorkWorldPostDetailActivity post = lunchPost();
        View row = (View) SignedIn.findText(post.getWindow().getDecorView(), "Count me in", false).getParent();
        long down = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        SignedIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        SignedIn.idle();
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(SignedIn.findText(options, post.getString(R.string.qy_resource_delete), false) != null);
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()),
                !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog));
    }

    /** A tap on a commenter's picture opens the colleague's page with the commenter's name. */
    @Test
    public void aCommentersPictureOpensTheirPageUnderTheirName() throws Exception {
        com.galveza.work_world.activity.WorkWorldPostDetailActivity post = lunchPost();
        View row = (View) SignedIn.findText(post.getWindow().getDecorView(), "Count me in", false).getParent();
        row.findViewById(R.id.item_postdetail_img).performClick();
        Intent opened = SignedIn.nextScreen(post);
        assertEquals(com.galveza.component_ayprivate.ColleagueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u-1001", opened.getStringExtra("login_id"));
        assertEquals("Zhang Wei", opened.getStringExtra("name"));
    }

    /** Holds a finger on the view at (x, y) of it until it counts as a long press, then lifts it. */
    private static void longPress(android.app.Activity on, View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = android.os.SystemClock.uptimeMillis();
        long held = android.view.ViewConfiguration.getLongPressTimeout() + 100;
        on.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(held));
        on.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + held, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        SignedIn.idle();
    }

    /** A long press on a post's file offers its options; lifting the finger opens no preview page. */
    @Test
    public void aLongPressOnAPostsFileOffersItsOptionsAndOpensNothing() throws Exception {
        com.android.altano.activity.MainActivity feed = circleTab();
        View box = handbookBox(feed);
        box.performClick(); // a tap first, after which the app knows the types the preview shows
        assertEquals(com.galveza.fileimage.activity.PreViewH5Activity.class.getName(), SignedIn.nextScreen(feed).getComponent().getClassName());

        longPress(feed, box, 2, 2);
        android.widget.PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(options.isShowing());
        assertEquals(feed.getString(com.altano.appresource.R.string.qy_resource_download), ((android.widget.ListView) options.getContentView()
                .findViewById(com.altano.appresource.R.id.rc_list_dialog_popup_options)).getAdapter().getItem(0));
        assertNull(shadowOf(feed).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A long press on a colleague's comment offers its options; lifting the finger starts no reply. */
    @Test
    public void aLongPressOnACommentOffersItsOptionsAndStartsNoReply() throws Exception {
        com.android.altano.activity.MainActivity feed = circleTab();
        View root = feed.getWindow().getDecorView();
        SignedIn.await(() -> SignedIn.findText(root, "Great news, congratulations!", true) != null);
        SignedIn.settle(600);
        View comment = SignedIn.findText(root, "Great news, congratulations!", true);
        View inputBox = feed.findViewById(R.id.activity_postdetail_inputbox);
        assertEquals(View.GONE, inputBox.getVisibility());

        longPress(feed, comment, comment.getWidth() - 2, comment.getHeight() / 2); // past the names, which are links
        android.widget.PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(options.isShowing());
        assertEquals(feed.getString(com.altano.appresource.R.string.qy_resource_copy), ((android.widget.ListView) options.getContentView()
                .findViewById(com.altano.appresource.R.id.rc_list_dialog_popup_options)).getAdapter().getItem(0));
        assertEquals(View.GONE, inputBox.getVisibility());
    }

    /** A second post written while the first is still sending: once both are sent, the feed shows both. */
    @Test
    public void aPostWrittenWhileAnotherIsSendingStaysInTheFeed() throws Exception {
        com.android.altano.activity.MainActivity feed = circleTab();
        View root = feed.getWindow().getDecorView();
        SignedIn.awaitText(root, "The new expense guide is out");
        SignedIn.settle(600);
        while (shadowOf(feed).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        View write = SignedIn.findText(root, com.galveza.fontlib.FontIconUtil.getInstance().getIcon("直接编辑"), false);
        String[] texts = {"Off to the trade fair tomorrow", "Back in the office on Monday"};
        Intent[] opened = new Intent[2];
        Intent[] written = new Intent[2];
        for (int i = 0; i < 2; i++) {
            write.performClick();
            opened[i] = SignedIn.nextScreen(feed);
            com.galveza.work_world.activity.CreatePostActivity page = SignedIn.open(com.galveza.work_world.activity.CreatePostActivity.class, opened[i]);
            ((android.widget.EditText) page.findViewById(R.id.create_post_content)).setText(texts[i]);
            SignedIn.settle(900); // the title's actions take taps as double ones within 800 ms of the last
            SignedIn.findText(page.getWindow().getDecorView(), page.getString(R.string.qy_work_world_send), false).performClick();
            written[i] = shadowOf(page).getResultIntent();
            SignedIn.settle(900); // the title bars, the feed's too, take taps as double ones within 800 ms of the last
        }

        java.util.List<com.alibaba.fastjson.JSONObject> posts = stubserver.tenant.PortalEndpoints.posts(server.directory());
        shadowOf(feed).receiveResult(opened[0], android.app.Activity.RESULT_OK, written[0]);
        SignedIn.await(() -> texts[0].equals(posts.get(0).getString("content")));
        // The first post is on the server; the feed, whose looper has not run since, still shows it sending.
        shadowOf(feed).receiveResult(opened[1], android.app.Activity.RESULT_OK, written[1]);
        SignedIn.await(() -> texts[1].equals(posts.get(0).getString("content")));
        // A sent post's row shows its praise and comment action.
        SignedIn.await(() -> SignedIn.findText(root, texts[0], false) != null && SignedIn.findText(root, texts[1], false) != null
                && SignedIn.row(root, texts[0]).findViewById(R.id.praise_commit_view).getVisibility() == View.VISIBLE
                && SignedIn.row(root, texts[1]).findViewById(R.id.praise_commit_view).getVisibility() == View.VISIBLE);
    }

    /** In the preview of picked pictures, one unchecked, left, come back to and checked again is sent with the others. */
    @Test
    public void aPictureCheckedAgainInThePreviewIsSent() throws Exception {
        java.util.ArrayList<String> pictures = new java.util.ArrayList<>();
        for (String name : new String[]{"first.png", "second.png", "third.png"}) {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file.getPath());
        }
        // As the chat's picture chooser opens it (ChoosePictureActivity).
        com.galveza.work_world.activity.GalleryPhotoActivity gallery = SignedIn.open(com.galveza.work_world.activity.GalleryPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.galveza.work_world.activity.GalleryPhotoActivity.class)
                        .putStringArrayListExtra("piclist", new java.util.ArrayList<>(pictures)).putExtra("buttonName", "发送"));
        androidx.viewpager.widget.ViewPager pager = gallery.findViewById(R.id.workworld_publish_delete_photo_viewpager);
        android.widget.CheckBox keep = gallery.findViewById(R.id.workworld_publish_delete_photo_checkbox);
        keep.performClick();
        pager.setCurrentItem(1);
        SignedIn.idle();
        pager.setCurrentItem(0);
        SignedIn.idle();
        assertEquals(false, keep.isChecked());
        keep.performClick();
        gallery.findViewById(R.id.workworld_publish_delete_photo_sendtv).performClick();
        Intent result = shadowOf(gallery).getResultIntent();
        assertTrue(result.getBooleanExtra("send", false));
        assertEquals(pictures, result.getStringArrayListExtra("data"));
    }
}
