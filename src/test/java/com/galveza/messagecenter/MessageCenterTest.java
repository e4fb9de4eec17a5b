/*
 * Robolectric tests of the message center screens and services, run against the notices, notice
 * systems and record discussions of the tenant server's demo directory. signIn starts that server
 * with a signed-in user in one call, and stop shuts it down. Screens are opened with SignedIn
 * helpers, and tests poll for texts or for the server's state, since loading, sending and marking
 * read all run asynchronously. Some tests change the user's notice list on the server before the
 * screen opens, which sets what the pages and paging receive.
 */
package com.galveza.messagecenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.galveza.qy_portal.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/** The message center against the notice systems of the signed-in user on the (stand-in) tenant server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {com.android.altano.ShadowCockroach.class})
public class MessageCenterTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        // Starts the server with the demo directory and signs in one of its users, so each test
        // starts from the same data.
        server = SignedIn.start(Directory.demo(), "zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The tab lists the systems that have notices; a business sender's row opens its notices. */
    @Test
    public void theTabListsNoticeSystemsAndOpensASendersNotices() throws Exception {
        MessageCenterActivity center = SignedIn.open(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        View root = center.getWindow().getDecorView();
        // Waits for both systems, since the list appears only after the server answers.
        SignedIn.awaitText(root, "HR bulletins");
        SignedIn.awaitText(root, "Operations desk");

        // The HR system's row opens its notices, with the system's id passed as targetId.
        SignedIn.row(root, "HR bulletins").performClick();
        Intent opened = SignedIn.nextScreen(center);
        assertEquals(ExtraNoticeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("extra_notice_hr", opened.getStringExtra("targetId"));
        ExtraNoticeActivity notices = SignedIn.open(ExtraNoticeActivity.class, opened);
        SignedIn.awaitText(notices.getWindow().getDecorView(), "The office is closed on Friday afternoon");
    }

    /** Service reminders: the unread-only toggle hides read notices; a row's menu marks its notice read on the server. */
    @Test
    public void serviceRemindersFilterUnreadAndMarkRead() throws Exception {
        // Opened with "from" set to "messageCenter".
        ServiceNoticeActivity reminders = SignedIn.open(ServiceNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceNoticeActivity.class).putExtra("from", "messageCenter"));
        View root = reminders.getWindow().getDecorView();
        SignedIn.awaitText(root, "Li Na asked for 3 days of annual leave");
        SignedIn.awaitText(root, "Your claim \"Hotel for the trade fair\" went on to the finance check");

        // Switches to unread only; the read claim notice disappears, leaving one message.
        reminders.onlyReadAction.performClick();
        SignedIn.await(() -> SignedIn.findText(root, "Your claim \"Hotel for the trade fair\" went on to the finance check", false) == null);
        assertEquals(1, reminders.messages.size());

        // The row's action button opens a menu dialog, which shows after the idle.
        SignedIn.row(root, "Li Na asked for 3 days of annual leave").findViewById(R.id.action).performClick();
        SignedIn.idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.menu_read).performClick();
        // The server's own notice object, so its status changes when the mark-read request
        // arrives; "1" is what that request sets.
        com.alibaba.fastjson.JSONObject notice = server.directory().find("u-1001").notices.get(0);
        SignedIn.await(() -> "1".equals(notice.getString("status")));
    }

    /** Service reminders: scrolling on after the first page loads the next 20, from the 21st notice on. */
    @Test
    public void serviceRemindersLoadTheSecondPageAfterTheFirst() throws Exception {
        java.util.List<com.alibaba.fastjson.JSONObject> notices = server.directory().find("u-1001").notices;
        for (int i = 0; i < 40; i++) {
            // Each clone copies notice 1 and gets a new id and a created time whose seconds fall
            // from 59 to 20, so n-old-0 is the newest clone.
            com.alibaba.fastjson.JSONObject older = (com.alibaba.fastjson.JSONObject) notices.get(1).clone();
            notices.add(older.fluentPut("id", "n-old-" + i).fluentPut("createdTime", String.format("2020-01-01 00:00:%02d", 59 - i)));
        }
        ServiceNoticeActivity reminders = SignedIn.open(ServiceNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceNoticeActivity.class).putExtra("from", "messageCenter"));
        // The first page holds twenty notices.
        SignedIn.await(() -> reminders.messages.size() == 20);
        // loadNext is called directly, in place of scrolling to the end.
        reminders.loadNext();
        SignedIn.await(() -> reminders.messages.size() > 20);
        // Twenty more arrive, 20 + 20 = 40; the twenty-first is n-old-18, so twenty notices come
        // before it, eighteen of them the clones n-old-0 to n-old-17.
        assertEquals(40, reminders.messages.size());
        assertEquals("n-old-18", reminders.messages.get(20).getId());
    }

    /** A platform notice system opens by its route; the message-center service opens its subscribe settings with its info. */
    @Test
    public void platformNoticesAndTheirSubscribeSettings() throws Exception {
        // The system's id, the caller, the system's name and the enterprise's name.
        com.galveza.export.messagecenter.MessageCenterServiceUtil.navigateNoticeList("qy_notice_ops", "messageCenter",
                "Operations desk", "Altano Demo Co.");
        // Called without an activity, so the next screen is taken with nextScreen(null).
        Intent opened = SignedIn.nextScreen(null);
        assertEquals(PlatformNoticeActivity.class.getName(), opened.getComponent().getClassName());
        PlatformNoticeActivity notices = SignedIn.open(PlatformNoticeActivity.class, opened);
        SignedIn.awaitText(notices.getWindow().getDecorView(), "The leave form has a new field: backup person");

        com.galveza.db.entity.AyUserInfo system = new com.galveza.db.entity.AyUserInfo();
        // Only the system's id and name are set; the settings screen gets the rest from the
        // server.
        system.imuserid = "qy_notice_ops";
        system.username = "Operations desk";
        com.galveza.export.messagecenter.MessageCenterServiceUtil.getMessageCenterApiService().startSubscribeSystem(notices, system);
        Intent settings = SignedIn.nextScreen(notices);
        assertEquals(SystemSubscribeSettingsActivity.class.getName(), settings.getComponent().getClassName());
        com.galveza.component_chat.models.SubscribeSystemInfo info =
                (com.galveza.component_chat.models.SubscribeSystemInfo) settings.getSerializableExtra("subscribeSystemInfo");
        // The description and the subscribed status come from the server's data for this system.
        assertEquals("Notices of the office apps", info.getSystemDesc());
        org.junit.Assert.assertTrue(info.isSubscribeStatus());
    }

    /** A record's discussion: a comment typed and sent is stored on the server and shown in the list. */
    @Test
    public void aCommentIsSentToTheRecordsDiscussion() throws Exception {
        // The extras name the enterprise, app type, app and instance of the record whose
        // discussion opens.
        MessageCenterAltDetailActivity page = SignedIn.open(MessageCenterAltDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterAltDetailActivity.class).putExtra("entId", "ent-demo")
                        .putExtra("appType", "workflow").putExtra("appId", "app-leave").putExtra("instanceId", "101"));
        View root = page.getWindow().getDecorView();
        // Gives the discussion half a second to load before typing.
        SignedIn.settle(500);
        page.inputEditText.setText("Approved, enjoy the trip");
        // The send button is found by its label text.
        SignedIn.findText(root, page.getString(R.string.qy_messagecenter_send), false).performClick();
        SignedIn.awaitText(page.findViewById(R.id.activity_messagecenter_alt_detail_xlv), "Approved, enjoy the trip");
    }

    /** A reply: what is typed before the reply prefix is sent as typed, without the prefix. */
    @Test
    public void aReplyTypedBeforeItsPrefixIsSentAsTyped() throws Exception {
        MessageCenterAltDetailActivity page = SignedIn.open(MessageCenterAltDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterAltDetailActivity.class).putExtra("entId", "ent-demo")
                        .putExtra("appType", "workflow").putExtra("appId", "app-leave").putExtra("instanceId", "101"));
        View root = page.getWindow().getDecorView();
        View list = page.findViewById(R.id.activity_messagecenter_alt_detail_xlv);
        SignedIn.settle(500);
        page.inputEditText.setText("Approved, enjoy the trip");
        SignedIn.findText(root, page.getString(R.string.qy_messagecenter_send), false).performClick();
        SignedIn.awaitText(list, "Approved, enjoy the trip");

        // The comment button on the sent comment starts a reply, which puts its prefix in the
        // input.
        SignedIn.row(list, "Approved, enjoy the trip").findViewById(R.id.comment).performClick();
        // Moves the cursor to the start and types ahead of the reply prefix.
        page.inputEditText.setSelection(0);
        page.inputEditText.getText().insert(0, "Thanks");
        SignedIn.findText(root, page.getString(R.string.qy_messagecenter_send), false).performClick();
        SignedIn.awaitText(list, "Thanks");
    }

    /** A pushed notice shows as a banner; a newer one replaces its text; a tap closes it and reports the notice. */
    @Test
    public void aNoticeBannerShowsTheLatestNoticeAndReportsATap() throws Exception {
        // Shared instance, set up with the application before use.
        com.galveza.messagecenter.popup.PopupNotificationManager2 banner = com.galveza.messagecenter.popup.PopupNotificationManager2.getInstance();
        banner.init(RuntimeEnvironment.getApplication());
        banner.displayDuration = 5000; // as the message-center socket sets it up
        java.util.List<String> tapped = new java.util.ArrayList<>();
        // Records the title the listener receives plus the data's systemId.
        banner.setClickListener((title, data) -> tapped.add(title + " " + data.getString("systemId")));
        com.alibaba.fastjson.JSONObject hr = new com.alibaba.fastjson.JSONObject().fluentPut("systemId", "extra_notice_hr");
        banner.show(new com.galveza.messagecenter.popup.PopupNotificationManager2.NotificationBean("HR bulletins", "Office", "Closed on Friday", hr));
        // Shown right after the first notice; the open banner takes its text rather than showing a
        // second banner.
        banner.show(new com.galveza.messagecenter.popup.PopupNotificationManager2.NotificationBean("HR bulletins", "Party", "Party on Friday", hr));
        SignedIn.settle(600);
        assertEquals(true, banner.showing);
        assertEquals("Party on Friday", SignedIn.findText(banner.container, "Party on Friday", false).getText().toString());

        long now = android.os.SystemClock.uptimeMillis();
        // A press and a release 50 ms later at the same point make a tap.
        banner.notificationView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.notificationView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        SignedIn.idle();
        // The listener gets the bean's second value, so the tap reports "Party" with the data's
        // systemId; only the later notice is reported.
        assertEquals(java.util.Collections.singletonList("Party extra_notice_hr"), tapped);
        assertEquals(false, banner.showing);
    }
}
