/*
 * Drives the information app's screens against the stub tenant server. Each test signs in as the
 * same user, opens a screen through the app's own routing and runs the main looper until data
 * arrives. It then acts on views, or writes straight into the loaded field models. Finally it
 * checks what the screens show, or what the server's in-memory records, labels and call log hold.
 * Helpers find the list fragment inside InfoActivity, open a record's detail page for viewing or
 * creating, read field values from the detail model, and pick operations from the detail's more
 * menu. The session closes after every test.
 */
package com.altano.coreflow.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.TestSession;
import com.altano.coreflow.info.model.InfoAccessModel;
import com.altano.coreflow.info.model.InfoHistory;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.Operate;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

import stubserver.tenant.CoreflowEndpoints;

/**
 * The information (data) app: its record list and search, a record's detail, adding, editing and
 * deleting records, following and sharing one, and its history and access rights.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class InfoAppTest {

    private TestSession session;

    @Before
    public void signIn() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void close() {
        // Closing stops the stub server and closes every screen the test opened, so late replies
        // cannot lay out views in the next test.
        session.close();
    }

    // Finds the InfoListFragment among the activity's fragments and returns the child it hosts in
    // its container, if that child is a ModifyDialogPresenter. It returns null until that child is
    // attached, so callers poll it inside await rather than reading it once.
    static ModifyDialogPresenter list(InfoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoListFragment) {
                Fragment child = f.getChildFragmentManager().findFragmentById(IdRes.id_fragment_container);
                return child instanceof ModifyDialogPresenter ? (ModifyDialogPresenter) child : null;
            }
        }
        return null;
    }

    // Reads one customer record's server-side state straight from the stub endpoints, bypassing
    // the app, so tests can check what a save stored. An unknown id gives null from the map
    // lookup.
    private CoreflowEndpoints.Record record(String id) {
        return session.data.apps(session.server.directory(), session.entId).get("app-customers").records.get(id);
    }

    private InfoDetailActivity openDetail(String id) throws Exception {
        InfoParam param = new InfoParam("app-customers");
        param.setEntId(session.entId);
        param.setInstanceId(id);
        // A null id gives action 1, which the tests below use for a blank new-record form. Any id
        // gives action 2, which opens that existing record.
        param.setAction(id == null ? 1 : 2);
        CoreFlowServiceUtil.getInfoDetail(param).navigation(TestSession.app());
        InfoDetailActivity detail = TestSession.open(TestSession.nextScreen(null));
        // The detail page fills infoNode once the record or the blank form loads. Waiting for a
        // non-empty field list keeps tests from acting on a half-built page.
        TestSession.await(() -> detail.infoNode != null && !detail.infoNode.fields.isEmpty());
        return detail;
    }

    // Returns the value of the first field whose schema id matches, or null when none matches. The
    // value is read from the model, not from the screen.
    private static String value(List<Field> fields, String id) {
        for (Field field : fields) {
            if (id.equals(field.getSchema().getId())) {
                return field.getValue().getValue();
            }
        }
        return null;
    }

    @Test
    public void listShowsTheRecordsAndARowOpensItsDetail() throws Exception {
        CoreFlowServiceUtil.goInfo(TestSession.app(), session.entId, "app-customers", "", "", true);
        InfoActivity activity = TestSession.open(TestSession.nextScreen(null));
        // The list loads in the background, so the test waits for the fragment and for all three
        // rows together.
        TestSession.await(() -> list(activity) != null && list(activity).dataList.size() == 3);
        List<String> ids = new ArrayList<>();
        for (BaseBean bean : list(activity).dataList) {
            ids.add(((InfoData) bean.getRawData()).getId());
        }
        // The "All" label, newest change first.
        assertEquals("[3, 2, 1]", ids.toString());

        // Newest change first puts record 1 at position 2, the third card.
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        TestSession.await(() -> rows.findViewHolderForAdapterPosition(2) != null);
        // Each card shows the label's card fields under the record's name.
        TestSession.settle();
        // The message carries every text in the list, so a failure shows what the cards actually
        // did show.
        assertTrue(TestSession.texts(rows).toString(), TestSession.texts(rows.findViewHolderForAdapterPosition(2).itemView).stream().anyMatch(t -> t.contains("021-5550101")));
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The card starts the detail from the activity, so nextScreen is given the activity to
        // check before the application.
        Intent intent = TestSession.nextScreen(activity);
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        InfoDetailActivity detail = TestSession.open(intent);
        TestSession.await(() -> detail.infoNode != null && !detail.infoNode.fields.isEmpty());
        assertEquals("Harbour Logistics", value(detail.infoNode.fields, "name"));
        assertEquals("021-5550101", value(detail.infoNode.fields, "phone"));
        TestSession.settle();
        List<String> shown = TestSession.texts(detail.recyclerView);
        // On the rendered page, each field label is followed by its value, so the text right after
        // "Name" or "Phone" is that field's value.
        assertEquals(shown.toString(), "Harbour Logistics", shown.get(shown.indexOf("Name") + 1));
        assertEquals(shown.toString(), "021-5550101", shown.get(shown.indexOf("Phone") + 1));
    }

    @Test
    public void theAppsViewEntryAsksItsDefaultPageAndOpensTheList() throws Exception {
        InfoParam param = new InfoParam("app-customers");
        param.setEntId(session.entId);
        // Navigating to the app's view page first asks the server which page opens by default. The
        // call log checked below records that request.
        com.galveza.export.appcenter.AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(param, "");
        assertEquals(InfoActivity.class.getName(), TestSession.nextScreen(null).getComponent().getClassName());
        assertTrue(session.data.calls.toString(), session.data.calls.contains("GET api2/view/defaultopen/information/app-customers"));
    }

    @Test
    public void appsWithADefaultPageOpenIntoARecordOrANewForm() throws Exception {
        // The beacons app opens into the record of its first beacon.
        InfoParam beacons = new InfoParam("LanYaPeiZhi");
        beacons.setEntId(session.entId);
        // This app's default page points at a record, so navigation opens the detail of record 1
        // instead of a list.
        com.galveza.export.appcenter.AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(beacons, "");
        Intent record = TestSession.nextScreen(null);
        assertEquals(InfoDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("1", record.getStringExtra("instanceId"));
        InfoDetailActivity detail = TestSession.open(record);
        TestSession.await(() -> detail.infoNode != null && "Meeting room 3".equals(value(detail.infoNode.fields, "shebeimingcheng")));

        // With the enterprise's app settings loaded (as the home screen loads them), Expense
        // claims opens into a new claim.
        loadAppSettings();
        try {
            com.galveza.flowbase.api.param.FlowParam expense = new com.galveza.flowbase.api.param.FlowParam(TestSession.app(), "app-expense");
            expense.setEntId(session.entId);
            com.galveza.export.appcenter.AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(expense, "");
            Intent form = TestSession.nextScreen(null);
            assertEquals(com.altano.coreflow.workflow.FlowDetailActivity.class.getName(), form.getComponent().getClassName());
            com.altano.coreflow.workflow.FlowDetailActivity claim = TestSession.open(form);
            // The claim form is ready once its current node is known; the test expects node 1.
            TestSession.await(() -> claim.getCurrentNode() != null && "1".equals(claim.getCurrentNode().node_id));
        } finally {
            // The app settings sit in a shared singleton, so they are destroyed in finally to keep
            // them from shaping later tests in the same process.
            com.galveza.component.router.AppConfigManager.getInstance().destroy();
        }
    }

    /** Loads the enterprise's app settings as HomeViewModel.fetchAppConfig does. */
    private static void loadAppSettings() throws InterruptedException {
        // Collects "ok" on success or the failure message on failure, so the single assertion
        // below reports why parsing failed.
        List<String> parsed = new ArrayList<>();
        com.galveza.export.appcenter.IAppConfigManagerService service = com.galveza.export.appcenter.AppCenterServiceUtil.getAppConfigManagerService();
        service.getAllAppConfigData().subscribe(new com.altano.base.httplib.callback.AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                service.setAppConfig(result, new com.galveza.export.appcenter.IParseAppConfigListener() {
                    @Override
                    public void onSuccess() {
                        parsed.add("ok");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        parsed.add(msg);
                    }
                });
            }
        });
        // Only a successful fetch reaches setAppConfig. The outer callback has no onFail, so a
        // failed fetch adds nothing and the wait ends with its timeout assertion.
        TestSession.await(() -> !parsed.isEmpty());
        assertEquals("[ok]", parsed.toString());
    }

    @Test
    public void theCalendarShowsTheRecordsOfATappedDayWithTheirSpan() throws Exception {
        CoreFlowServiceUtil.goInfo(TestSession.app(), session.entId, "app-customers", "app-customers-calendar", null, true);
        InfoActivity activity = TestSession.open(TestSession.nextScreen(null));
        View root = activity.getWindow().getDecorView();
        // Once the label shows its count, the user taps the day Northwind Traders was added.
        TestSession.await(() -> TestSession.texts(root).contains("Calendar(3)"));
        // createdAt starts with a yyyy-MM-dd date, which tapCalendarDay uses to find the day's
        // cell. Characters 11 to 16 of it give the HH:mm time checked on the card.
        String made = record("3").createdAt;
        TestSession.tapCalendarDay(root, made);

        // The day's card shows the record's name, phone and level, and from when to when it ran
        // (made, last changed: both on that day, at that time).
        TestSession.await(() -> TestSession.texts(root).contains("Northwind Traders"));
        List<String> shown = TestSession.texts(root);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("020-5550303", "C", made.substring(11, 16))));
        // The other customer must be absent from the tapped day's cards, showing that the view
        // lists only records of that day.
        assertFalse(shown.toString(), shown.contains("Harbour Logistics"));
    }

    @Test
    public void theBoardShowsALaneForEachLevelWithItsCustomers() throws Exception {
        CoreFlowServiceUtil.goInfo(TestSession.app(), session.entId, "app-customers", "app-customers-board", null, true);
        InfoActivity activity = TestSession.open(TestSession.nextScreen(null));
        View root = activity.getWindow().getDecorView();
        // The board builds its columns after the records load. The test waits for three lanes, one
        // per level.
        TestSession.await(() -> TestSession.find(root, com.woxthebox.draglistview.BoardView.class) != null
                && TestSession.find(root, com.woxthebox.draglistview.BoardView.class).getColumnCount() == 3);
        com.woxthebox.draglistview.BoardView board = TestSession.find(root, com.woxthebox.draglistview.BoardView.class);
        // Each lane header shows the level and its record count, so lanes 0 and 2 read A (1) and C
        // (1).
        assertEquals("A (1)", ((android.widget.TextView) board.getHeaderView(0)).getText().toString());
        assertEquals("C (1)", ((android.widget.TextView) board.getHeaderView(2)).getText().toString());
        TestSession.settle();
        // Each card shows the customer's name, phone and level.
        assertTrue(TestSession.texts(board).toString(), TestSession.texts(board).containsAll(Arrays.asList("Harbour Logistics", "021-5550101", "A")));
    }

    @Test
    public void aFilterSavedFromTheDrawerBecomesALabelListingWhatItPicks() throws Exception {
        CoreFlowServiceUtil.goInfo(TestSession.app(), session.entId, "app-customers", "", "", true);
        InfoActivity activity = TestSession.open(TestSession.nextScreen(null));
        View root = activity.getWindow().getDecorView();
        // The drawer panel is needed both to tap inside it and to ask DrawerLayout whether that
        // panel is open.
        View drawer = activity.findViewById(IdRes.filter_container);
        TestSession.await(() -> list(activity) != null && list(activity).dataList.size() == 3);
        TestSession.settle();
        // On the "All" label the drawer offers Save; the person picks "My data" and saves it.
        TestSession.openDrawer(root, activity.getString(com.altano.coreflow.R.string.string_common_filter), activity.drawerLayout, drawer);
        TestSession.withText(drawer, activity.getString(com.altano.coreflow.R.string.relatedToMeMyData)).performClick();
        TestSession.withText(drawer, activity.getString(com.altano.coreflow.R.string.save)).performClick();
        // idle runs the posted work, so the name dialog exists before ShadowAlertDialog is asked
        // for it.
        TestSession.idle();
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // Saved without a name, the dialog asks for one and stays open.
        TestSession.withText(dialog, activity.getString(com.altano.coreflow.R.string.save)).performClick();
        TestSession.idle();
        assertTrue(TestSession.toasts().toString(), TestSession.toasts().contains(activity.getString(com.altano.coreflow.R.string.filter_name_empty)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((android.widget.EditText) dialog.findViewById(com.altano.coreflow.R.id.et_msg)).setText("My own");
        // With a name entered, the same Save button now sends the filter to the server.
        TestSession.withText(dialog, activity.getString(com.altano.coreflow.R.string.save)).performClick();

        // The server keeps it as a label of the app; the list switches to it and shows Zhang Wei's customers only.
        TestSession.await(() -> TestSession.texts(root).contains("My own") && list(activity) != null && list(activity).dataList.size() == 2);
        List<String> ids = new ArrayList<>();
        for (BaseBean bean : list(activity).dataList) {
            ids.add(((InfoData) bean.getRawData()).getId());
        }
        // Same order as on the All label, with record 2 left out.
        assertEquals("[3, 1]", ids.toString());
        JSONObject label = session.data.apps(session.server.directory(), session.entId).get("app-customers").labels.stream()
                .filter(l -> "My own".equals(l.getString("name"))).findFirst().get();
        // The server stores the saved filter as one of the app's labels, with type 1.
        assertEquals("1", label.getString("type"));
    }

    @Test
    public void theCardLayoutPageShowsTheFieldsTheListCardsShow() throws Exception {
        Intent intent = new Intent(TestSession.app(), CardConfigureActivity.class)
                .putExtra("entId", session.entId).putExtra("appType", "information").putExtra("appId", "app-customers")
                .putExtra("isHasListView", true).putExtra("isHasCalendarView", true);
        CardConfigureActivity page = TestSession.open(intent);
        // The "list" tag appears once the card page has added its list fragment.
        TestSession.await(() -> page.getSupportFragmentManager().findFragmentByTag("list") != null);
        TestSession.settle();
        // The page's selection is read from the CardInfoCache singleton; the test expects the name
        // field.
        assertEquals("name", com.altano.coreflow.info.util.CardInfoCache.getInstance().currentSelect.getField());
        List<String> shown = TestSession.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Name", "Phone", "Level", "Revenue")));
    }

    @Test
    public void theBoardCardsSaveAsksTheBoardsFieldsAndShowsThem() throws Exception {
        Intent intent = new Intent(TestSession.app(), CardConfigureActivity.class)
                .putExtra("entId", session.entId).putExtra("appType", "information").putExtra("appId", "app-customers")
                .putExtra("cardType", "board").putExtra("isHasListView", true).putExtra("isHasBoardView", true);
        CardConfigureActivity page = TestSession.open(intent);
        TestSession.await(() -> page.getSupportFragmentManager().findFragmentByTag("board") != null);
        TestSession.settle();
        // Keeps the list reference from before saving. The wait below compares by identity and
        // ends when the save puts a new list in its place.
        List<com.galveza.flowbase.model.card.CardFieldSelectBean> shown = com.altano.coreflow.info.util.CardInfoCache.getInstance().sortSelects;
        // The board page's own Save (below its card) asks the board's fields again and shows them.
        View board = page.getSupportFragmentManager().findFragmentByTag("board").getView();
        TestSession.withText(board, page.getString(com.altano.coreflow.R.string.save)).performClick();
        TestSession.await(() -> com.altano.coreflow.info.util.CardInfoCache.getInstance().sortSelects != shown);
        // A TreeMap sorts by property, so the string comparison does not depend on the order in
        // which the server sent the fields.
        Map<String, String> fields = new java.util.TreeMap<>();
        for (com.galveza.flowbase.model.card.CardFieldSelectBean f : com.altano.coreflow.info.util.CardInfoCache.getInstance().sortSelects) {
            fields.put(f.getProperty(), f.getField());
        }
        assertEquals("{firstField=phone, key_column=name, matchField=level}", fields.toString());
        TestSession.settle();
        assertTrue(TestSession.texts(board).toString(), TestSession.texts(board).containsAll(Arrays.asList("Name", "Phone", "Level")));
    }

    @Test
    public void editingARecordSavesTheChangedValue() throws Exception {
        InfoDetailActivity detail = openDetail("2");
        // The edit icon appears once the record loads. Tapping it puts the page into edit mode and
        // shows the bottom save button.
        TestSession.await(() -> detail.editIcon.isShown());
        detail.editIcon.performClick();
        TestSession.await(() -> detail.bottomButton.isShown());
        for (Field field : detail.infoNode.fields) {
            if ("phone".equals(field.getSchema().getId())) {
                // The value is written into the field model instead of being typed, so the save
                // sends whatever the model holds.
                field.getValue().value = "010-5550299";
            }
        }
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        detail.bottomButton.performClick();

        // Saving is asynchronous, so the test polls the server's stored record. The last history
        // entry must then be the edit, and the other fields keep their values.
        TestSession.await(() -> "010-5550299".equals(record("2").values.getString("phone")));
        CoreflowEndpoints.Record r = record("2");
        assertEquals("edit", r.history.get(r.history.size() - 1).getString("action"));
        assertEquals("Green Valley Farms", r.values.getString("name"));
    }

    @Test
    public void aNumberFieldRefusesText() throws Exception {
        InfoDetailActivity detail = openDetail("1");
        TestSession.await(() -> detail.editIcon.isShown());
        detail.editIcon.performClick();
        TestSession.await(() -> detail.bottomButton.isShown());
        for (Field field : detail.infoNode.fields) {
            if ("revenue".equals(field.getSchema().getId())) {
                // Text in a number field, written into the model the same way as a typed value.
                field.getValue().value = "a lot";
            }
        }
        TestSession.settle();
        detail.bottomButton.performClick();

        // The toast names the field and the rule. The page stays open and the server keeps
        // 1200000, so the save stopped before anything was stored.
        TestSession.await(() -> TestSession.toasts().contains("Revenue must be a number"));
        assertFalse(detail.isFinishing());
        assertEquals("1200000", record("1").values.getString("revenue"));
    }

    @Test
    public void aNewRecordWithoutItsRequiredNameIsNotSaved() throws Exception {
        InfoDetailActivity detail = openDetail(null);
        // A blank form shows its save button at once, without an edit step.
        TestSession.await(() -> detail.bottomButton.isShown());
        for (Field field : detail.infoNode.fields) {
            if ("phone".equals(field.getSchema().getId())) {
                field.getValue().value = "020-5550404";
            }
        }
        TestSession.settle();
        detail.bottomButton.performClick();

        // The toast for the missing required field names it. The record count staying at 3 shows
        // nothing was created.
        TestSession.await(() -> TestSession.toasts().stream().anyMatch(t -> t.contains("Name")));
        assertFalse(detail.isFinishing());
        assertEquals(3, session.data.apps(session.server.directory(), session.entId).get("app-customers").records.size());
    }

    @Test
    public void newRecordIsSavedWithItsValues() throws Exception {
        InfoDetailActivity detail = openDetail(null);
        TestSession.await(() -> detail.bottomButton.isShown());
        for (Field field : detail.infoNode.fields) {
            if ("name".equals(field.getSchema().getId())) {
                field.getValue().value = "Northwind Traders";
            } else if ("phone".equals(field.getSchema().getId())) {
                field.getValue().value = "020-5550404";
            }
        }
        detail.bottomButton.performClick();

        // The page finishes after a successful save. The test uses that as the sign the server now
        // holds the new record.
        TestSession.await(detail::isFinishing);
        CoreflowEndpoints.Record r = null;
        // Keeps the last record in the map's iteration order, which the test takes to be the one
        // just created.
        for (CoreflowEndpoints.Record each : session.data.apps(session.server.directory(), session.entId).get("app-customers").records.values()) {
            r = each;
        }
        assertEquals("Northwind Traders", r.values.getString("name"));
        assertEquals("020-5550404", r.values.getString("phone"));
        assertEquals("create", r.history.get(0).getString("action"));
    }

    @Test
    public void aCardsMoreDeletesItsRecordAfterAsking() throws Exception {
        CoreFlowServiceUtil.goInfo(TestSession.app(), session.entId, "app-customers", "", "", true);
        InfoActivity activity = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> list(activity) != null && list(activity).dataList.size() == 3);
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        // The first card is Northwind Traders, Zhang Wei's own: its "···" offers what its page does.
        deleteFromFirstCard(activity, com.altano.coreflow.R.string.cancel);
        assertTrue(TestSession.texts(rows).contains("Northwind Traders"));
        assertEquals(3, list(activity).dataList.size());

        // Then Delete: the card leaves the list and the server no longer holds record 3.
        deleteFromFirstCard(activity, com.altano.coreflow.R.string.delete);
        TestSession.await(() -> list(activity).dataList.size() == 2 && !TestSession.texts(rows).contains("Northwind Traders"));
        assertTrue(TestSession.texts(rows).containsAll(Arrays.asList("Green Valley Farms", "Harbour Logistics")));
        assertFalse(session.data.apps(session.server.directory(), session.entId).get("app-customers").records.containsKey("3"));
    }

    /** Taps the first card's "···", then Delete, and answers the question with the button. */
    private static void deleteFromFirstCard(InfoActivity activity, int answer) throws InterruptedException {
        // Card 0 is the newest record, 3, which belongs to the signed-in user.
        RecyclerView rows = list(activity).recyclerView.getRecyclerView();
        TestSession.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        // The card's more button is found by its glyph text, not by an id.
        TestSession.withText(rows.findViewHolderForAdapterPosition(0).itemView, "\u00B7\u00B7\u00B7").performClick();
        assertTrue(TestSession.popupTexts().toString(), TestSession.popupTexts().containsAll(Arrays.asList("Edit", "Delete", "History", "Share")));
        TestSession.tapInPopup("Delete");
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The answer is matched by its string's text within the dialog's button row, so answer
        // must be a string resource id such as cancel or delete.
        TestSession.withText(dialog.findViewById(com.altano.coreflow.R.id.buttonLayout), activity.getString(answer)).performClick();
        TestSession.await(() -> !dialog.isShowing());
    }

    @Test
    public void searchShowsOnlyTheMatchingRecords() throws Exception {
        CoreFlowServiceUtil.goInfo(TestSession.app(), session.entId, "app-customers", "", "", true);
        InfoActivity activity = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> list(activity) != null && list(activity).dataList.size() == 3);
        TestSession.settle();
        // The search icon starts the search screen from the list activity.
        activity.findViewById(IdRes.id_search).performClick();
        Intent intent = TestSession.nextScreen(activity);
        assertEquals(InfoSearchListActivity.class.getName(), intent.getComponent().getClassName());
        InfoSearchListActivity search = TestSession.open(intent);
        search.binding.searchView.editText.setText("Harbour");
        // Sending the IME search action runs the query, as pressing search on the keyboard would.
        search.binding.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        TestSession.await(() -> !search.dataList.isEmpty());
        // Only record 1 matches "Harbour".
        assertEquals(1, search.dataList.size());
        assertEquals("1", ((InfoData) search.dataList.get(0).getRawData()).getId());
    }

    @Test
    public void historyListsTheChangesOfARecord() throws Exception {
        InfoDetailActivity detail = openDetail("2");
        // pickFromMore matches operations by their type code, not by their shown label.
        pickFromMore(detail, "HISTORY");
        InfoHistoryActivity history = TestSession.open(TestSession.nextScreen(detail));
        TestSession.await(() -> !history.historyList.isEmpty());
        // One entry, the record's creation by Li Na, which set each field.
        assertEquals(1, history.historyList.size());
        InfoHistory created = history.historyList.get(0);
        assertEquals("Li Na", created.getModifier());
        // The creation entry lists each field it set, with name first.
        assertEquals("name", created.getData().get(0).getFieldId());
        assertEquals("Green Valley Farms", created.getData().get(0).getNewValue());
    }

    @Test
    public void followingARecordAddsTheUserToItsFollowersAndUnfollowingRemovesHim() throws Exception {
        InfoDetailActivity detail = openDetail("2");
        pickFromMore(detail, "FOLLOW");
        // u-1001 is expected as the signed-in user's id in the record's follower list.
        TestSession.await(() -> record("2").followers.contains("u-1001"));

        // Opened again, the followed record offers Unfollow.
        InfoDetailActivity again = openDetail("2");
        pickFromMore(again, "UNFOLLOW");
        TestSession.await(() -> !record("2").followers.contains("u-1001"));
        assertTrue(session.data.calls.contains("POST api2/dataflow/operate/unfollow"));
    }

    @Test
    public void accessRightsShowWhoOwnsAndWhoReadsTheRecord() throws Exception {
        InfoDetailActivity detail = openDetail("2");
        pickFromMore(detail, "RIGHT");
        InfoAccessDetailActivity access = TestSession.open(TestSession.nextScreen(detail));
        // The access list arrives from the server, so the test waits for the adapter to have
        // items.
        TestSession.await(() -> !access.adapter.items.isEmpty());
        Map<String, List<String>> groups = new LinkedHashMap<>();
        List<String> users = null;
        // The items form one flat list. A type 0 item starts a group titled by that item, and the
        // type 1 items after it are the users in that group.
        for (InfoAccessModel item : access.adapter.items) {
            if (item.getType() == 0) {
                users = new ArrayList<>();
                groups.put(item.getTitle(), users);
            } else if (item.getType() == 1) {
                users.add(item.getName());
            }
        }
        assertEquals("[Li Na]", groups.get(access.getString(com.altano.coreflow.R.string.accessOwner)).toString());
        assertTrue(groups.get(access.getString(com.altano.coreflow.R.string.accessRead)).containsAll(Arrays.asList("Li Na", "Zhang Wei")));
    }

    @Test
    public void sharingARecordKeepsTheShareForThePickedColleague() throws Exception {
        InfoDetailActivity detail = openDetail("1");
        pickFromMore(detail, "SHARE");
        InfoShareActivity share = TestSession.open(TestSession.nextScreen(detail));
        // headRightView is the test's sign that the share page has laid out. settle then lets the
        // app's 500 ms tap guard pass before the contacts tap.
        TestSession.await(() -> share.headRightView.isShown());
        TestSession.settle();
        // Tapping contacts starts the org picker. That screen is not run; its result is delivered
        // by hand with receiveResult.
        share.findViewById(IdRes.contacts).performClick();
        Intent picker = TestSession.nextScreen(share);
        // The org picker (OrgActivity) hands back Li Na, and no one excluded.
        OrgColleaguesEntity lina = new OrgColleaguesEntity();
        lina.setId("u-1002");
        lina.setType("member");
        lina.setName(Arrays.asList("Li Na"));
        // whiteList carries the picked colleague, and an empty blackList excludes no one.
        shadowOf(share).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("whiteList", new ArrayList<>(Arrays.asList(lina)))
                .putParcelableArrayListExtra("blackList", new ArrayList<OrgColleaguesEntity>()));

        // A picker result with a colleague makes the share page save and finish.
        TestSession.await(share::isFinishing);
        JSONObject kept = record("1").shares.get(0);
        assertEquals("[u-1002]", kept.getJSONArray("users").toString().replace("\"", ""));
        // The stored share lists the picked user's id with the right string 1|0.
        assertEquals("1|0", kept.getString("right"));
    }

    @Test
    public void deletingOwnRecordRemovesIt() throws Exception {
        InfoDetailActivity detail = openDetail("3");
        pickFromMore(detail, "DELETE");
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // getTouchables returns the clickable views of the button row. The one whose texts include
        // the delete string is clicked.
        for (View button : ShadowAlertDialog.getLatestAlertDialog().findViewById(com.altano.coreflow.R.id.buttonLayout).getTouchables()) {
            if (TestSession.texts(button).contains(detail.getString(com.altano.coreflow.R.string.delete))) {
                button.performClick();
            }
        }

        // The detail page finishes once the delete succeeds. The server then no longer holds
        // record 3.
        TestSession.await(detail::isFinishing);
        assertFalse(session.data.apps(session.server.directory(), session.entId).get("app-customers").records.containsKey("3"));
    }

    @Test
    public void linkedRecordsListTheLinkedClaimAndOpenIt() throws Exception {
        InfoDetailActivity detail = openDetail("1");
        pickFromMore(detail, "ASSOCIATED");
        AssociatedDataActivity linked = TestSession.open(TestSession.nextScreen(detail));
        // The linked list loads from the server, so the test waits until it is non-empty.
        TestSession.await(() -> linked.dataList != null && !linked.dataList.isEmpty());
        // The trade fair's hotel claim and the five earlier claims of Harbour Logistics.
        assertEquals(6, linked.dataList.size());
        assertEquals("workflow", linked.dataList.get(0).getModule());
        assertEquals("Hotel for the trade fair", linked.dataList.get(0).getKeyColumnValue());

        TestSession.await(() -> linked.binding.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first entry, a workflow record, starts FlowDetailActivity from the linked
        // screen.
        linked.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = TestSession.nextScreen(linked);
        assertEquals(com.altano.coreflow.workflow.FlowDetailActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theRecordPageShowsMoreAndBackAsGlyphs() throws Exception {
        InfoDetailActivity detail = openDetail("2");
        View root = detail.getWindow().getDecorView();
        TestSession.await(() -> detail.moreIcon.isShown());
        // The more icon shows as a glyph text, so it is tapped through withText.
        TestSession.withText(root, "\u22EF").performClick();
        ListView items = TestSession.find(shadowOf(TestSession.app()).getLatestPopupWindow().getContentView(), ListView.class);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each adapter item is an Operate; only its type code is compared.
            types.add(((Operate) items.getAdapter().getItem(i)).type);
        }
        assertTrue(types.toString(), types.containsAll(Arrays.asList("HISTORY", "SHARE", "RIGHT", "FOLLOW")));
        // The popup is dismissed and the 500 ms tap guard allowed to pass so that the back glyph
        // tap registers.
        shadowOf(TestSession.app()).getLatestPopupWindow().dismiss();
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        // Tapping the back glyph should finish the detail page.
        TestSession.withText(root, "\u2039").performClick();
        TestSession.await(detail::isFinishing);
    }

    /** Opens the detail page's "more" menu and picks the operation of the given type. */
    public static void pickFromMore(InfoDetailActivity detail, String type) throws InterruptedException {
        TestSession.await(() -> detail.moreIcon != null && detail.moreIcon.isShown()); // the views are found once the record has loaded
        TestSession.withText(detail.getWindow().getDecorView(), "\u22EF").performClick();
        ListView items = TestSession.find(shadowOf(TestSession.app()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (type.equals(((Operate) items.getAdapter().getItem(i)).type)) {
                // The click goes through the list's item listener at the matching position. The
                // method returns at the first match and fails with an AssertionError when no entry
                // has the type.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + type + " in the menu");
    }

}
