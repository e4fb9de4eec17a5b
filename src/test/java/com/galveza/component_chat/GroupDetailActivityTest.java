/*
 * Exercises the settings screen of the team group PR_ent-demo end to end against the stub server.
 * Every test starts the server and signs in, and the After method stops it. Most tests reach the
 * settings through openSettings: it opens the group chat, waits until the chat has loaded the
 * group, and taps the bar's settings action. Every screen started on the way is followed with
 * TenantSession.nextStarted and open. Pickers and editors are answered by hand with receiveResult,
 * so each round trip is driven step by step. The one-second settles before taps keep clear of the
 * screens' guard against a second tap.
 */
package com.galveza.component_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.altano.activity.SimpleWebActivity;
import com.galveza.component_ayprivate.ComplaintActivity;
import com.galveza.export.ayprivate.AppStoreReviewUtil;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import io.rong.imkit.userinfo.RongUserInfoManager;
import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * Group settings and members: Zhang Wei opens his team group's settings from the group chat, sees
 * both members, and as its creator removes Li Na; he renames the group from its name row; a file
 * he sends in the group (published to the file library) shows in the group's file history; while
 * the build is in its store review, the settings offer the complaint page; the group's QR code,
 * read by a colleague's scanner, opens the group's join page, and joining opens the group chat.
 * Colleagues that Li Na, not the owner, adds wait as join requests that Zhang Wei refuses or agrees
 * to from the settings' group-apply row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class GroupDetailActivityTest {

    // Holds the server each test starts, so that the After method can stop it.
    private TenantServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the team group's chat and, from its bar, the group's settings. */
    private static GroupDetailActivity openSettings(String title) throws Exception {
        // The group chat is built straight from an intent carrying the group's targetId and the
        // conversation type as the string group.
        Intent group = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", "PR_ent-demo").putExtra("ConversationType", "group");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, group).setup().get();
        // The bar's group action does nothing until the chat has loaded its group (mAyGroup).
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains(title)
                && org.robolectric.util.ReflectionHelpers.getField(chat, "mAyGroup") != null);
        // Drained so that nextStarted below returns the settings screen, not a screen opened
        // during sign-in or chat setup.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        HomeChatFragmentTest.showing(chat.getWindow().getDecorView(), "⚇").performClick(); // the group's settings
        Intent settings = TenantSession.nextStarted(chat);
        // Fails at once if the bar's action opened some screen other than the group settings.
        assertEquals(GroupDetailActivity.class.getName(), settings.getComponent().getClassName());
        return TenantSession.open(settings);
    }

    @Test
    public void showsMembersAndCreatorRemovesOne() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        GroupDetailActivity detail = openSettings("Team");
        RecyclerView members = detail.findViewById(R.id.list);
        TenantSession.await(() -> TenantSession.rowTexts(members).contains("Li Na"));
        assertTrue(TenantSession.rowTexts(members), TenantSession.rowTexts(members).contains("Zhang Wei"));
        // The title shows the member count, here 2: the creator and one colleague.
        assertTrue(TenantSession.texts(detail.findViewById(R.id.title)).contains("2"));

        // The last tile of the member grid starts MemberListActivity for a result. Its list offers
        // 1 candidate, the one other member.
        TenantSession.tapRow(members, members.getAdapter().getItemCount() - 1);
        Intent pick = TenantSession.nextStarted(detail);
        assertEquals(MemberListActivity.class.getName(), pick.getComponent().getClassName());
        MemberListActivity remove = TenantSession.open(pick);
        ListView candidates = remove.findViewById(R.id.activity_chat_userlist_listview);
        assertEquals(1, candidates.getAdapter().getCount());
        candidates.performItemClick(null, 0, 0);
        TenantSession.settle(1000); // title-bar actions ignore a second tap within a moment
        remove.findViewById(R.id.action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(remove).getResultCode());

        // The list's result is handed back by hand. The settings page then drops the member, and
        // the title count falls from 2 to 1.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(remove).getResultIntent());
        TenantSession.await(() -> !TenantSession.rowTexts(members).contains("Li Na"));
        assertTrue(TenantSession.rowTexts(members).contains("Zhang Wei"));
        assertTrue(TenantSession.texts(detail.findViewById(R.id.title)).contains("1"));
        // Checking that 2 is gone guards against a title that merely contains both digits.
        assertFalse(TenantSession.texts(detail.findViewById(R.id.title)).contains("2"));
    }

    @Test
    public void showsTheGroupQrCodeThatOpensTheGroupWhenScanned() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // The camera permission is granted up front, so the scanner opened later finds it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        GroupDetailActivity detail = openSettings("Team");
        // The QR row becomes visible only after the group has loaded, so the test waits before
        // tapping it.
        TenantSession.await(() -> detail.findViewById(R.id.chat_groupdetail_qrcode).getVisibility() == android.view.View.VISIBLE);
        TenantSession.settle(1000); // rows ignore a second tap within a moment
        detail.findViewById(R.id.chat_groupdetail_qrcode).performClick();
        Intent show = TenantSession.nextStarted(detail);
        assertEquals(com.galveza.component_ayprivate.QrcodeShowActivity.class.getName(), show.getComponent().getClassName());
        com.galveza.component_ayprivate.QrcodeShowActivity card = TenantSession.open(show);
        android.widget.ImageView image = card.findViewById(com.galveza.component_ayprivate.R.id.qrcode_image);
        // The code is drawn after the card opens; a BitmapDrawable on the image view shows it is
        // ready.
        TenantSession.await(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertFalse(card.isFinishing());
        assertTrue(card.qrcodeContent, card.qrcodeContent.startsWith("$AY:"));

        // Li Na reads the drawn code with the scanner, from a picture; it opens the group's join page
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "group-code.png");
        // The drawn bitmap is written out as a PNG, a lossless format, so the scanner can decode
        // the same pixels from a picked file.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The session switches to the colleague's account before scanning.
        ChatBed.signInAndConnect("lina", "Lina#2024");
        com.altano.base.cache.Cache.put("hasChat", true); // as the home screen keeps it for an enterprise with chat
        com.galveza.export.qrcode.QRCodeServiceUtil.navigateQRCodeScanPage();
        Activity scanner = TenantSession.open(TenantSession.nextStarted(null));
        TenantSession.idle();
        // The action image opens a picture picker for a result. The test answers with a single
        // MediaItem whose path is the saved PNG, under the data key.
        scanner.findViewById(com.galveza.qy_qrcode.R.id.action_image).performClick();
        Intent picker = shadowOf(scanner).getNextStartedActivityForResult().intent;
        com.galveza.export.fileimage.bean.MediaItem picked = new com.galveza.export.fileimage.bean.MediaItem();
        picked.setPath(picture.getPath());
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("data", new java.util.ArrayList<>(java.util.Collections.singletonList(picked))));
        // Other screens may start first, so intents are taken until the join page appears. Its
        // groupId must be the group's id.
        Intent join;
        do {
            join = TenantSession.nextStarted(null);
        } while (!JoinGroupByLinkActivity.class.getName().equals(join.getComponent().getClassName()));
        assertEquals("PR_ent-demo", join.getStringExtra("groupId"));
        JoinGroupByLinkActivity page = TenantSession.open(join);
        android.widget.TextView name = page.findViewById(R.id.join_group_by_link_group_name_tv);
        // The join page shows the group name in quotation marks once it has fetched the group.
        TenantSession.await(() -> "\"Team\"".equals(name.getText().toString()));
        page.findViewById(R.id.join_group_by_link_bt).performClick();
        // Tapping the join button must start the group chat from the join page.
        Intent joined = TenantSession.nextStarted(page);
        assertEquals(ChatDetailActivity.class.getName(), joined.getComponent().getClassName());
    }

    /** Taps word in the row of rows that shows name. */
    private static void answer(RecyclerView rows, String name, String word) {
        // Laying out first attaches the visible rows as children, since only child views are
        // searched below.
        TenantSession.layout(rows);
        // Each row that shows the name gets the labelled button inside it tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TenantSession.texts(rows.getChildAt(i)).contains(name)) {
                HomeChatFragmentTest.showing(rows.getChildAt(i), word).performClick();
            }
        }
    }

    @Test
    public void ownerAnswersTheJoinRequestsOfAMembersInvitation() throws Exception {
        server = ChatBed.start();
        // The first session belongs to a member, not the owner, so the colleagues this session
        // adds become join requests.
        ChatBed.signInAndConnect("lina", "Lina#2024");
        // two colleagues who joined the enterprise after the team group was made
        server.directory().addAccount(new Directory.Account("u-1003", "wangfang", "13800000003", "Wang#2024", "Wang Fang", "wangfang@demo.example", "ent-demo"));
        server.directory().addAccount(new Directory.Account("u-1004", "zhaomin", "13800000004", "Zhao#2024", "Zhao Min", "zhaomin@demo.example", "ent-demo"));
        GroupDetailActivity mine = openSettings("Team");
        RecyclerView members = mine.findViewById(R.id.list);
        // The add tile appears together with the member grid once it has loaded.
        TenantSession.await(() -> TenantSession.rowTexts(members).contains("Add"));
        TenantSession.settle(1000); // rows ignore a second tap within a moment
        assertTrue(HomeChatFragmentTest.tapRowShowing(members, "Add")); // the add tile
        Intent pick = TenantSession.nextStarted(mine);
        CreateGroupActivity picker = TenantSession.open(pick);
        RecyclerView colleagues = picker.findViewById(R.id.fragment_colleague_rcv);
        TenantSession.await(() -> TenantSession.rowTexts(colleagues).contains("Zhao Min"));
        // Each name ends with a newline so that it matches a row's whole name line.
        HomeChatFragmentTest.tapRowShowing(colleagues, "Wang Fang\n");
        HomeChatFragmentTest.tapRowShowing(colleagues, "Zhao Min\n");
        TenantSession.idle();
        HomeChatFragmentTest.showing(picker.getWindow().getDecorView(), "Done").performClick();
        // The router's log goes to an in-memory stream before the result is delivered, so the wait
        // can see the exact add-users call and its 200 answer.
        java.io.ByteArrayOutputStream calls = new java.io.ByteArrayOutputStream();
        server.router().log = new java.io.PrintStream(calls, true);
        shadowOf(mine).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TenantSession.await(() -> calls.toString().contains("POST /space-ent-demo/api2/groupusers/users -> 200 code 200"));
        assertFalse("a member's invitation waits", TenantSession.rowTexts(members).contains("Wang Fang"));

        // Switches to the owner's session; openSettings then builds a fresh chat under it.
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        GroupDetailActivity detail = openSettings("Team");
        // The group-apply row shows the count of pending requests: 2 here, one for each colleague
        // added.
        TenantSession.await(() -> TenantSession.texts(detail.findViewById(R.id.menu_first)).contains("Group apply\n2\n"));
        TenantSession.settle(1000); // rows ignore a second tap within a moment
        assertTrue(HomeChatFragmentTest.tapRowShowing(detail.findViewById(R.id.menu_first), "Group apply"));
        ControlMemberPermissionActivity requests = TenantSession.open(TenantSession.nextStarted(detail));
        RecyclerView rows = ((com.seapeak.recyclebundle.AYSwipeRecyclerView) requests.findViewById(R.id.member_permission_list)).getRecyclerView();
        // Each request row names its inviter on the line before the colleague's name, which shows
        // the request came from the member's invitation.
        TenantSession.await(() -> TenantSession.rowTexts(rows).contains("Invited by: Li Na\nZhao Min"));
        // The refusal is awaited before the agreement, so the first row has gone before the second
        // tap.
        answer(rows, "Zhao Min", "Refuse");
        TenantSession.await(() -> !TenantSession.rowTexts(rows).contains("Zhao Min"));
        answer(rows, "Wang Fang", "Agree");
        TenantSession.await(() -> !TenantSession.rowTexts(rows).contains("Wang Fang"));

        // Fresh settings must list the agreed colleague but not the refused one. With no requests
        // left, the group-apply row is hidden.
        GroupDetailActivity after = openSettings("Team");
        RecyclerView now = after.findViewById(R.id.list);
        TenantSession.await(() -> TenantSession.rowTexts(now).contains("Wang Fang"));
        assertFalse(TenantSession.rowTexts(now).contains("Zhao Min"));
        assertEquals(android.view.View.GONE, after.findViewById(R.id.menu_first).getVisibility());
    }

    /** A pick of only someone in the group already (the picker lets one be ticked after an enterprise switch) adds nobody and takes the progress away. */
    @Test
    public void pickingOnlyAMemberEndsTheProgress() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        GroupDetailActivity detail = openSettings("Team");
        RecyclerView members = detail.findViewById(R.id.list);
        TenantSession.await(() -> TenantSession.rowTexts(members).contains("Li Na"));
        TenantSession.settle(1000); // rows ignore a second tap within a moment
        assertTrue(HomeChatFragmentTest.tapRowShowing(members, "Add")); // the add tile
        Intent pick = TenantSession.nextStarted(detail);
        java.util.ArrayList<String> liNa = new java.util.ArrayList<>(java.util.Collections.singletonList("u-1002"));
        // The picker's answer is built by hand: a targets list holding only u-1002, who is already
        // a member.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent(pick).putStringArrayListExtra("targets", liNa));
        TenantSession.idle();
        // The latest dialog is the progress dialog the pick raised; after idling it must no longer
        // show.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void complaintEntryOpensTheComplaintPage() throws Exception {
        AppStoreReviewUtil.init(Long.MAX_VALUE); // a build still in its store review window
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        GroupDetailActivity detail = openSettings("Team");
        // The third menu row opens the complaint screen while the review window is open.
        detail.findViewById(R.id.menu_third).performClick();
        Intent complaint = TenantSession.nextStarted(detail);
        assertEquals(ComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        // resolveActivity checks that the manifest declares the complaint screen, since a device
        // can start only a declared screen.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(complaint, 0));

        // The complaint screen starts a web page as soon as it opens; that page's intent is the
        // next one started.
        Intent page = TenantSession.nextStarted(TenantSession.open(complaint));
        ShadowEnvironment.addExternalDir("sdcard");
        SimpleWebActivity web = TenantSession.open(page);
        TenantSession.await(() -> web.webFragment.getAttachedWebView() != null);
        // The URL must point at the stub server's complaint page and carry a query string.
        assertTrue(web.webFragment.getAttachedWebView().getUrl(),
                web.webFragment.getAttachedWebView().getUrl().startsWith(server.url() + "/m/complaint?"));
    }

    @Test
    public void renamesTheGroupFromItsNameRow() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        GroupDetailActivity detail = openSettings("Team");
        // The name row is tapped only once it shows the loaded name.
        TenantSession.await(() -> TenantSession.texts(detail.findViewById(R.id.chat_groupdetail_name)).contains("Team"));
        detail.findViewById(R.id.chat_groupdetail_name).performClick();
        Intent rename = TenantSession.nextStarted(detail);
        assertEquals(ModifyGroupNameActivity.class.getName(), rename.getComponent().getClassName());
        ModifyGroupNameActivity page = TenantSession.open(rename);
        ((EditText) page.findViewById(R.id.modify_group_name_edit)).setText("Launch team");
        TenantSession.settle(1000); // title-bar actions ignore a second tap within a moment
        page.findViewById(R.id.action).performClick();
        // The page finishes after saving, so the test waits for that before reading its result.
        TenantSession.await(page::isFinishing);
        // The settings page takes the new name from the result and shows it at once.
        shadowOf(detail).receiveResult(rename, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertTrue(TenantSession.texts(detail.findViewById(R.id.chat_groupdetail_name)).contains("Launch team"));

        // the page refreshed the group from the server, which now names it so
        TenantSession.await(() -> "Launch team".equals(RongUserInfoManager.getInstance().getGroupInfo("PR_ent-demo").getName()));
        TenantSession.settle(1000); // title-bar actions ignore a second tap within a moment
        // openSettings waits for the given title in the chat bar, so this call fails if the chat
        // still shows the old name.
        openSettings("Launch team");
    }

    @Test
    public void listsAFileSentInTheGroup() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // A small text file in the cache directory is the file sent into the group.
        java.io.File report = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "q3-report.txt");
        java.nio.file.Files.write(report.toPath(), "Revenue up".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", "PR_ent-demo").putExtra("ConversationType", "group");
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, open).setup().get();
        // The trailing newline matches the title as a whole line.
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains("Team\n"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        // The plugin toggle opens the extension board. Its first child holds the plugin items, and
        // the one labelled File is tapped.
        chat.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        TenantSession.idle();
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.view.ViewGroup) chat.findViewById(io.rong.imkit.R.id.rc_extension_board)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (TenantSession.texts(items.getChildAt(i)).contains("File")) {
                items.getChildAt(i).performClick();
            }
        }
        Intent pick = TenantSession.nextStarted(chat);
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>(java.util.Collections.singletonList(report.getPath()));
        // The file picker's answer is delivered by hand, with the file's path under fileList.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("fileList", chosen));
        // The file counts as sent only when the newest group message reaches SENT, and only then
        // is the history checked.
        TenantSession.await(() -> {
            java.util.List<io.rong.imlib.model.Message> sent = ChatDetailActivityTest.latest(io.rong.imlib.model.Conversation.ConversationType.GROUP, "PR_ent-demo");
            return !sent.isEmpty() && sent.get(0).getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENT;
        });

        TenantSession.settle(1000); // title-bar actions ignore a second tap within a moment
        HomeChatFragmentTest.showing(chat.getWindow().getDecorView(), "⚇").performClick(); // the group's settings
        GroupDetailActivity detail = TenantSession.open(TenantSession.nextStarted(chat));
        // The members are awaited so the settings page has loaded before its history row is used.
        TenantSession.await(() -> TenantSession.rowTexts(detail.findViewById(R.id.list)).contains("Li Na"));
        // menu_twelfth opens the group's file and picture history.
        detail.findViewById(R.id.menu_twelfth).performClick();
        FileImageHistoryActivity files = TenantSession.open(TenantSession.nextStarted(detail));
        RecyclerView list = ((com.seapeak.recyclebundle.AYSwipeRecyclerView) files.findViewById(R.id.group_placard_list_view)).getRecyclerView();
        TenantSession.await(() -> TenantSession.rowTexts(list).contains("q3-report.txt"));
    }

    /** A picture sent in the group shows on the history's picture page, and again after a turn of the phone. */
    @Test
    public void pictureHistorySurvivesRecreate() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        ChatDetailActivity chat = ChatBed.openChat("PR_ent-demo", "group", "Team");
        ChatBed.sendPicture(chat, "PR_ent-demo", io.rong.imlib.model.Conversation.ConversationType.GROUP);

        GroupDetailActivity detail = openSettings("Team");
        TenantSession.await(() -> TenantSession.rowTexts(detail.findViewById(R.id.list)).contains("Li Na"));
        detail.findViewById(R.id.menu_twelfth).performClick();
        // The history screen is built through a controller and kept, so that it can be recreated
        // later.
        org.robolectric.android.controller.ActivityController<FileImageHistoryActivity> files =
                Robolectric.buildActivity(FileImageHistoryActivity.class, TenantSession.nextStarted(detail)).setup();
        ((androidx.viewpager.widget.ViewPager) files.get().findViewById(R.id.content)).setCurrentItem(1);
        // Page 1 of the pager is the picture page, and it must list exactly one picture, the one
        // sent.
        TenantSession.await(() -> ((com.seapeak.recyclebundle.AYSwipeRecyclerView) files.get().findViewById(R.id.image_history_list)).getAdapter().getItemCount() == 1);
        // recreate runs a full destroy-and-create cycle. The grid is then looked up again on the
        // new activity, since the old view belonged to the destroyed one.
        files.recreate();
        com.seapeak.recyclebundle.AYSwipeRecyclerView grid = files.get().findViewById(R.id.image_history_list);
        TenantSession.await(() -> grid.getAdapter().getItemCount() == 1);
        TenantSession.layout(grid.getRecyclerView());
        // After layout, a cell's image view must exist, so the picture is actually shown and not
        // only counted.
        assertNotNull(grid.getRecyclerView().findViewById(R.id.image_history_image));
    }
}
