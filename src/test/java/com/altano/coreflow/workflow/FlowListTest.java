/*
 * Robolectric tests that drive the workflow list screens end to end: each test signs in through
 * TestSession, launches a workflow app with CoreFlowServiceUtil.goFlow, opens the activity from
 * the intent that launch started, and polls the UI with TestSession.await before asserting. The
 * static helpers reach the inner InfoListFragment through the FlowListFragment's child fragment
 * manager and read instance ids and statuses from each row's raw FlowData. Batch tests switch to a
 * second account, turn on batch mode from the more sheet, tick rows and tap an operation in the
 * batch bar. They then check the redrawn list or the records and calls kept in the session's data.
 */
package com.altano.coreflow.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.R;
import com.altano.coreflow.TestSession;
import com.galveza.qy_portal.SignedIn;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.list.BaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The 1400dp-high screen lets more rows be laid out at once; this matters because several tests
 * fetch view holders by adapter position, and those are null for rows that are not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class FlowListTest {

    // Replaced in the @Before method, switched to another account by batchMode, and closed in the
    // @After method.
    private TestSession session;

    @Before
    public void signIn() throws Exception {
        // Every test starts as this account; only the batch tests change user, inside batchMode.
        session = TestSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void close() {
        // JUnit runs this even when the test fails, so the session is closed after every test.
        session.close();
    }

    @Test
    public void theBoardShowsALaneForEachKindOfLeaveWithItsRequests() throws Exception {
        // The fourth argument names the board view; nextScreen(null) then returns the intent this
        // launch started.
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-leave", "app-leave-board", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        android.view.View root = activity.getWindow().getDecorView();
        // Polls until the board exists and has three columns; the assertions below only read the
        // first two headers.
        TestSession.await(() -> TestSession.find(root, com.woxthebox.draglistview.BoardView.class) != null
                && TestSession.find(root, com.woxthebox.draglistview.BoardView.class).getColumnCount() == 3);
        com.woxthebox.draglistview.BoardView board = TestSession.find(root, com.woxthebox.draglistview.BoardView.class);
        // A header shows the lane name with its request count in parentheses, so "Annual (1)"
        // means one annual request.
        assertEquals("Annual (1)", ((android.widget.TextView) board.getHeaderView(0)).getText().toString());
        assertEquals("Sick (1)", ((android.widget.TextView) board.getHeaderView(1)).getText().toString());
        // Settles pending layout so the cards inside the columns are inflated before their texts
        // are collected.
        TestSession.settle();
        assertTrue(TestSession.texts(board).toString(), TestSession.texts(board).contains("Annual leave, 3 days"));
    }

    @Test
    public void theCalendarShowsTheInstancesStartedOnATappedDayWithTheirStart() throws Exception {
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-leave", "app-leave-calendar", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        android.view.View root = activity.getWindow().getDecorView();
        // Once the label shows its count, the user taps the day Li Na asked for annual leave.
        TestSession.await(() -> TestSession.texts(root).contains("Calendar(3)"));
        // The day to tap and the expected start time both come from record 101's createdAt, so the
        // test does not depend on when that record was created.
        String started = session.data.apps(session.server.directory(), session.entId).get("app-leave").records.get("101").createdAt;
        TestSession.tapCalendarDay(root, started);

        // The day's card shows the request, its kind and days, and the time it was started.
        TestSession.await(() -> TestSession.texts(root).contains("Annual leave, 3 days"));
        List<String> shown = TestSession.texts(root);
        // substring(11, 16) takes the five characters after the first eleven of createdAt, which
        // the day's card is expected to show as the start time.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Annual", "3", started.substring(11, 16))));
        // The sick-leave request must not appear, which shows that the card lists only instances
        // started on the tapped day.
        assertTrue(shown.toString(), !shown.contains("Sick leave, 1 day"));
    }

    @Test
    public void workflowAppListsTheStepsToHandle() throws Exception {
        // An empty view id opens the app's default list rather than a named view.
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-leave", "", true);
        Intent intent = TestSession.nextScreen(null);
        FLowActivity activity = TestSession.open(intent);
        // list() stays null until the child fragment is attached, and dataList stays empty until
        // the first load returns, so both are awaited.
        TestSession.await(() -> list(activity) != null && !list(activity).dataList.isEmpty());
        List<String> ids = new ArrayList<>();
        for (BaseBean bean : list(activity).dataList) {
            ids.add(((FlowData) bean.getRawData()).getInstance_id());
        }
        // Exactly two instances, 101 and 102, are expected; a third one would fail this size
        // check.
        assertEquals(2, ids.size());
        assertTrue(ids.contains("101") && ids.contains("102"));
    }

    @Test
    public void theListLoadsAgainWhenATabHostRebuildsItsView() throws Exception {
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-leave", "", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> list(activity) != null && !list(activity).dataList.isEmpty());
        // A tab host detaches the page and attaches it again: its view is rebuilt, the page kept.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // commitNow runs each transaction at once, so the view is destroyed and rebuilt before the
        // next line, while the fragment object is kept.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // Waits until both ids are back, which shows the rebuilt view triggered a new load.
        TestSession.await(() -> list(activity) != null && ids(activity).contains("101") && ids(activity).contains("102"));
    }

    @Test
    public void rowOpensTheInstanceWithItsForm() throws Exception {
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-leave", "", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> list(activity) != null && !list(activity).dataList.isEmpty());
        // The list's recyclerView field is a wrapper; getRecyclerView returns the inner
        // RecyclerView whose holders can be clicked.
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        // A holder exists only once its row is laid out, so clicking before this would hit null.
        TestSession.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Passing the list activity returns the intent that activity started when the row was
        // clicked.
        Intent intent = TestSession.nextScreen(activity);
        assertEquals(FlowDetailActivity.class.getName(), intent.getComponent().getClassName());
        FlowDetailActivity detail = TestSession.open(intent);
        // Both nodes so far are shown (Apply and the manager's approval, which is Zhang Wei's to
        // handle; a row to pick the next handler follows them), with the values filled in when it
        // was applied for, and the buttons to submit.
        TestSession.await(() -> detail.recyclerView.getAdapter() != null && detail.recyclerView.getAdapter().getItemCount() >= 2);
        assertEquals(2, detail.flowNodes.size());
        // Node "2" is the approval step, the second of the two nodes, so the form opens at the
        // step awaiting action.
        assertEquals("2", detail.getCurrentNode().node_id);
        assertEquals("Annual leave, 3 days", value(detail.getDisplayFields(), "reason"));
        assertEquals("3", value(detail.getDisplayFields(), "days"));
        assertTrue(TestSession.shows(detail, "Submit"));
    }

    @Test
    public void searchFindsTheInstancesWithTheText() throws Exception {
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-leave", "", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> list(activity) != null && !list(activity).dataList.isEmpty());
        // Settles layout so the search entry is in place before it is clicked.
        TestSession.settle();
        activity.findViewById(R.id.tv_search).performClick();
        Intent intent = TestSession.nextScreen(activity);
        assertEquals(FlowSearchListActivity.class.getName(), intent.getComponent().getClassName());
        FlowSearchListActivity search = TestSession.open(intent);
        search.searchView.editText.setText("Sick");
        // Sends the keyboard's search action to the field, the way pressing search on the soft
        // keyboard would.
        search.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        TestSession.await(() -> !search.dataList.isEmpty());
        // Only instance 102 contains "Sick", so one result is expected.
        assertEquals(1, search.dataList.size());
        assertEquals("102", ((FlowData) search.dataList.get(0).getRawData()).getInstance_id());
    }

    @Test
    public void theFilterDrawerAppliesThePickedFilterToTheList() throws Exception {
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-expense", "app-expense-all", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        android.view.View root = activity.getWindow().getDecorView();
        // Instance 201 belongs to the other account, so its presence proves the unfiltered list
        // has loaded.
        TestSession.await(() -> list(activity) != null && ids(activity).contains("201"));
        TestSession.settle();
        // The menu bar's "Filter" opens the drawer; the person picks "Started by me" and taps OK.
        TestSession.openDrawer(root, getString(R.string.filter), activity.drawerLayout, activity.filterContainer);
        // awaitText waits until the option is shown in the drawer before clicking it.
        SignedIn.awaitText(root, getString(R.string.relatedToMeSend)).performClick();
        SignedIn.findText(root, getString(R.string.confirmText), false).performClick();
        // Waits until the drawer has closed, the false argument standing for the closed state.
        TestSession.awaitDrawer(root, activity.drawerLayout, activity.filterContainer, false);
        // The list reloads with Zhang Wei's own claims only: Li Na's taxi claim (201) is gone.
        TestSession.await(() -> !ids(activity).isEmpty() && !ids(activity).contains("201"));
        assertTrue(ids(activity).toString(), ids(activity).contains("200"));
    }

    @Test
    public void aClaimCardsMoreOffersTheApplicantsOperationsAndWithdrawsIt() throws Exception {
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-expense", "app-expense-all", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> list(activity) != null && ids(activity).contains("200"));
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        // The index in ids() is used as the adapter position, which holds because ids() follows
        // dataList order.
        TestSession.await(() -> rows.findViewHolderForAdapterPosition(ids(activity).indexOf("200")) != null);
        TestSession.settle();
        // Clicks the card's more button, found by its label within that row only.
        TestSession.withText(rows.findViewHolderForAdapterPosition(ids(activity).indexOf("200")).itemView, "\u00B7\u00B7\u00B7").performClick();
        // Zhang Wei applied for the hotel claim, which Li Na checks now: he may withdraw or urge it, read its history, and share it to chat.
        assertEquals("[Withdraw, Urge, History, Share to chat]", TestSession.popupTexts().toString());
        TestSession.tapInPopup("Withdraw");
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive button confirms the withdrawal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The list redraws with the claim back on its first node, Zhang Wei's to handle.
        TestSession.await(() -> TestSession.texts(rows).stream().anyMatch(t -> t.endsWith("Apply (Zhang Wei)")));
    }

    @Test
    public void batchInvalidateOnTwoClaimsInvalidatesBoth() throws Exception {
        // The bar offers what both claims offer; Invalidate asks a reason and runs on both.
        FLowActivity activity = batch("Invalidate");
        // FlowDetailTest.confirmOperation is given the reason to enter and confirms the dialog.
        FlowDetailTest.confirmOperation(activity, "Filed twice");

        // The list redraws with both claims invalidated.
        TestSession.await(() -> "invalid".equals(status(activity, "200")) && "invalid".equals(status(activity, "201")));
    }

    @Test
    public void aRowsOwnCheckBoxTicksItInBatchMode() throws Exception {
        FLowActivity activity = batchMode();
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        // Li Na taps the box of the taxi claim, not its card: the box stays ticked and the claim is selected.
        TestSession.find(rows.findViewHolderForAdapterPosition(ids(activity).indexOf("201")).itemView, android.widget.CheckBox.class).performClick();
        TestSession.settle();
        assertTrue(TestSession.find(rows.findViewHolderForAdapterPosition(ids(activity).indexOf("201")).itemView, android.widget.CheckBox.class).isChecked());
        // InfoDataCache's flowDataList holds the selected instances; with only 201 ticked, it is
        // the first entry.
        assertEquals("201", com.altano.coreflow.info.util.InfoDataCache.getInstance().flowDataList.get(0).getInstance_id());
    }

    // Scans the loaded rows in order and returns the status of the first one with this id; null
    // when the id is absent, so await conditions stay false.
    private static String status(FLowActivity activity, String id) {
        for (BaseBean bean : list(activity).dataList) {
            if (id.equals(((FlowData) bean.getRawData()).getInstance_id())) {
                return ((FlowData) bean.getRawData()).getStatus();
            }
        }
        return null;
    }

    // Ids come out in dataList order, which is why indexOf on the result is used as an adapter
    // position elsewhere. list(activity) must already be non-null, which callers ensure by
    // awaiting or by checking it first in the same condition.
    private static List<String> ids(FLowActivity activity) {
        List<String> ids = new ArrayList<>();
        for (BaseBean bean : list(activity).dataList) {
            ids.add(((FlowData) bean.getRawData()).getInstance_id());
        }
        return ids;
    }

    // Resolves string resources through the app context, so labels match whatever the UI shows.
    private static String getString(int id) {
        return TestSession.app().getString(id);
    }

    // Returns the value of the first field whose schema id matches, or null when no field has that
    // id.
    static String value(List<Field> fields, String id) {
        for (Field field : fields) {
            if (id.equals(field.getSchema().getId())) {
                return field.getValue().getValue();
            }
        }
        return null;
    }

    // Returns from the first FlowListFragment found: its child at root_content if that is an
    // InfoListFragment, otherwise null. Null also means no FlowListFragment is attached yet.
    static InfoListFragment list(FLowActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlowListFragment) {
                Fragment child = f.getChildFragmentManager().findFragmentById(R.id.root_content);
                return child instanceof InfoListFragment ? (InfoListFragment) child : null;
            }
        }
        return null;
    }

    @Test
    public void batchInterruptOnTwoClaimsStopsBoth() throws Exception {
        // Interrupt checks the workflow's config first, then asks a reason and stops both claims.
        FLowActivity activity = batch("Interrupt");
        FlowDetailTest.confirmOperation(activity, "Trip cancelled");
        // An interrupted claim also reads "invalid" in the list, so the history check below is
        // what tells interrupt apart from invalidate.
        TestSession.await(() -> "invalid".equals(status(activity, "200")) && "invalid".equals(status(activity, "201")));
        for (String id : new String[]{"200", "201"}) {
            // The action is read from the last history entry of each record, the one this
            // operation added.
            List<com.alibaba.fastjson.JSONObject> history = session.data.apps(session.server.directory(), session.entId).get("app-expense").records.get(id).history;
            assertEquals("interrupt", history.get(history.size() - 1).getString("action"));
        }
    }

    @Test
    public void batchCopyToOnTwoClaimsCopiesBothToThePickedColleague() throws Exception {
        FLowActivity activity = batch("Copy to");
        Intent picker = TestSession.nextScreen(activity);
        // Delivers an OK result to the activity as though the colleague picker returned, carrying
        // the user built by FlowDetailTest.picked.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, FlowDetailTest.picked("u-1001", "Zhang Wei"));
        var claims = session.data.apps(session.server.directory(), session.entId).get("app-expense").records;
        // Each claim's cc list must hold exactly one entry, the picked colleague.
        TestSession.await(() -> claims.get("200").cc.size() == 1 && claims.get("201").cc.size() == 1);
        assertEquals("u-1001", claims.get("200").cc.get(0).getString("id"));
        assertEquals("u-1001", claims.get("201").cc.get(0).getString("id"));
    }

    @Test
    public void batchDeleteOnTwoClaimsDeletesBoth() throws Exception {
        FLowActivity activity = batch("Delete");
        // A null reason is passed because the delete confirmation asks for no text.
        FlowDetailTest.confirmOperation(activity, null);
        // Requires both the recorded DELETE call and the two rows gone; the non-empty check makes
        // sure the list has reloaded with other claims still in it.
        TestSession.await(() -> session.data.calls.contains("DELETE api2/workflow/instance") && !ids(activity).isEmpty()
                && !ids(activity).contains("200") && !ids(activity).contains("201"));
    }

    @Test
    public void batchRollBackOnOneClaimReturnsItToApply() throws Exception {
        // The bar offers Roll back for one claim alone; its dialog asks to which node and why.
        FLowActivity activity = batch("Roll back", "200");
        // Waits for the dialog's node ListView as well, since the dialog can be showing before its
        // node list is added.
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && TestSession.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.widget.ListView.class) != null);
        TestSession.settle();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView nodes = TestSession.find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        android.view.View apply = TestSession.withText(nodes, "Apply");
        // performItemClick needs the row's position, taken from getPositionForView, to pick Apply
        // as the target node.
        nodes.performItemClick(apply, nodes.getPositionForView(apply), 0);
        // The reason goes into the dialog's EditText before confirming.
        TestSession.find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText("Receipt missing");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The list reloads with the claim back at Apply, Zhang Wei's to handle.
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        // Both the toast and the redrawn row are required, so a toast shown before the list
        // reloads is not enough.
        TestSession.await(() -> TestSession.toasts().contains("Roll back succeeded")
                && TestSession.texts(rows).stream().anyMatch(t -> t.endsWith("Apply (Zhang Wei)")));
        List<com.alibaba.fastjson.JSONObject> history = session.data.apps(session.server.directory(), session.entId).get("app-expense").records.get("200").history;
        // The reason is expected as the second element of the message array in the last history
        // entry's changes.
        assertEquals("Receipt missing", history.get(history.size() - 1).getJSONObject("changes").getJSONArray("message").getString(1));
    }

    /** As Li Na, who manages the app: ⋯ → Batch on the claims list, ticks the claims (200 and 201 unless named) and taps the operation in the bar. */
    private FLowActivity batch(String operation, String... claims) throws Exception {
        FLowActivity activity = batchMode();
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        // With no ids passed, the varargs array is empty and the default pair 200 and 201 is
        // ticked.
        for (String id : claims.length > 0 ? claims : new String[]{"200", "201"}) {
            // In batch mode, clicking a row's item view toggles its selection instead of opening
            // it.
            rows.findViewHolderForAdapterPosition(ids(activity).indexOf(id)).itemView.performClick();
            // Settling after each click applies the tick before the next row's position is looked
            // up.
            TestSession.settle();
        }
        com.altano.coreflow.workflow.view.FlowOperateBatchView batchView = activity.findViewById(R.id.batch_recycler);
        // The bar scrolls sideways to the operation.
        batchView.operateList.scrollToPosition(batchView.operates.stream().map(o -> o.title).collect(java.util.stream.Collectors.toList()).indexOf(operation));
        TestSession.settle();
        // withText finds the label, and findContainingItemView climbs to the bar item that takes
        // the click.
        batchView.operateList.findContainingItemView(TestSession.withText(batchView.operateList, operation)).performClick();
        return activity;
    }

    /** As Li Na, who manages the app: the claims list, in batch mode by ⋯ → Batch. */
    private FLowActivity batchMode() throws Exception {
        // Batch mode is entered as the second account.
        session.switchTo("lina", "Lina#2024");
        CoreFlowServiceUtil.goFlow(TestSession.app(), session.entId, "app-expense", "app-expense-all", true);
        FLowActivity activity = TestSession.open(TestSession.nextScreen(null));
        // Waits for both claims, since batch ticks them by their positions.
        TestSession.await(() -> list(activity) != null && ids(activity).containsAll(java.util.Arrays.asList("200", "201")));
        TestSession.settle();
        // The more button opens a dialog holding the operations sheet, which is why the latest
        // dialog is awaited.
        activity.findViewById(R.id.doingView).performClick();
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_operate_list);
        TestSession.settle();
        sheet.findContainingItemView(TestSession.withText(sheet, "Batch")).performClick();
        // Waits until the list fragment reports batch mode before rows are ticked.
        TestSession.await(() -> list(activity).isBatch);
        TestSession.settle();
        return activity;
    }
}
