/*
 * Drives the information-record detail screen under Robolectric against a stub server session,
 * covering its sub-table section: adding rows through the new-row form, listing them on the More
 * page, editing and deleting one in the row dialog, batch-deleting, and linking records of another
 * app. Each test signs in fresh before it runs and closes the session afterwards. To hand a result
 * back, a test keeps the Intent the record page launched, opens that screen, and passes the
 * screen's result to the record page through the shadow's receiveResult, after which the section
 * reloads. Assertions check both the stub server's stored record data and the texts shown on
 * screen.
 */
package com.altano.coreflow.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.TestSession;
import com.altano.coreflow.info.view.InfoSlaveView;
import com.altano.coreflow.info.view.slaveitem.InfoSlaveItemView;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.field.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.tenant.CoreflowEndpoints;

/**
 * Sub-table rows of an information record: the rows shown under the record and on its More page, adding one through the
 * form, and linking records of another app to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class InfoSlaveTest {

    // Replaced before each test; its entId, server and data are read to check what the stub server
    // stored.
    private TestSession session;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test starts from a new sign-in.
        session = TestSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void close() {
        // Closing after each test keeps one test's session from carrying into the next.
        session.close();
    }


    @Test
    public void addingAContactRowSavesItUnderTheRecord() throws Exception {
        InfoDetailActivity detail = editRecordOne(session.entId);
        View root = detail.getWindow().getDecorView();
        // The record's one contact row is listed under it, and the user may add rows.
        TestSession.await(() -> TestSession.find(root, InfoSlaveView.class) != null && TestSession.find(root, InfoSlaveView.class).slave.slaveItems != null
                && !TestSession.find(root, InfoSlaveView.class).slave.slaveItems.isEmpty());
        InfoSlaveView contacts = TestSession.find(root, InfoSlaveView.class);
        // Starts from exactly one contact row, which the later check for two rows relies on.
        assertEquals(1, contacts.slave.slaveItems.size());
        TestSession.await(() -> TestSession.texts(contacts).contains("Wang Fang"));
        addContact(detail, contacts, "Zhao Lei", "13900000022");
        // Reads straight from the stub server's data: app "app-customers", record "1", sub-table
        // "contact".
        CoreflowEndpoints.Record r = session.data.apps(session.server.directory(), session.entId).get("app-customers").records.get("1");
        List<com.alibaba.fastjson.JSONObject> rows = r.slaves.get("contact");
        // The new row is appended after the existing one, so index 1 holds it.
        assertEquals(2, rows.size());
        assertEquals("Zhao Lei", rows.get(1).getString("person"));
        assertEquals("13900000022", rows.get(1).getString("mobile"));
        // The record's contact list reloads when the page comes back with its result.
        TestSession.await(() -> TestSession.texts(contacts).contains("Zhao Lei"));
    }

    @Test
    public void moreOnSixContactsListsThemWithTheirFieldsAndOpensOne() throws Exception {
        InfoDetailActivity detail = editRecordOne(session.entId);
        TestSession.await(() -> TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class) != null);
        InfoSlaveView contacts = TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class);
        // Index 0 is the row the record already has, so the loop starts at 1 and adds the other
        // five, giving six rows.
        String[] people = {"Wang Fang", "Zhao Lei", "Qian Yu", "Sun Li", "Zhou Jie", "Wu Hao"};
        for (int i = 1; i < people.length; i++) {
            // The mobile is the prefix followed by i, so i = 1 gives 13900000031 and i = 5 gives
            // 13900000035.
            addContact(detail, contacts, people[i], "1390000003" + i);
        }
        // operateButton is the section's More action.
        TestSession.await(contacts.operateButton::isShown);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        contacts.operateButton.performClick();
        // The More page is opened from the intent the record page launched.
        com.altano.coreflow.workflow.FlowSearchSlaveItemActivity more = TestSession.open(TestSession.nextScreen(detail));
        View list = more.binding.recyclerView.getRecyclerView();
        // Waits until the page holds six items and the list shows every name plus the first row's
        // mobile and the last added one.
        TestSession.await(() -> more.itemStack.size() == 6 && TestSession.texts(list).containsAll(List.of(people))
                && TestSession.texts(list).containsAll(List.of("13900000011", "13900000035")));
        // A row opens that contact, as on the record page.
        TestSession.settle();
        View row = TestSession.withText(list, "Wu Hao");
        // The view found by its text sits inside the row, so the loop climbs parents until it
        // reaches the InfoSlaveItemView that takes the click.
        while (!(row instanceof InfoSlaveItemView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The row detail is opened from the intent the More page launched.
        InfoSlaveDetailActivity shown = TestSession.open(TestSession.nextScreen(more));
        TestSession.await(() -> TestSession.texts(shown.getWindow().getDecorView()).containsAll(List.of("Wu Hao", "13900000035")));
    }

    @Test
    public void editingAContactRowInItsDialogSavesItUnderTheRecord() throws Exception {
        // tapContactPen returns the intent for the row dialog, which is opened here.
        InfoSlaveModifyDialogActivity dialog = TestSession.open(tapContactPen(editRecordOne(session.entId)));
        TestSession.await(() -> TestSession.texts(dialog.binding.contentLayout).contains("Wang Fang"));
        // Only the field whose schema id is mobile changes, written straight into the field's
        // value; the person field keeps its loaded value, as the last assertion checks.
        for (Field field : dialog.slaveItem.fields) {
            if ("mobile".equals(field.getSchema().getId())) {
                field.getValue().value = "13900000099";
            }
        }
        TestSession.settle();
        // The save button is found by its localized label.
        TestSession.withText(dialog.getWindow().getDecorView(), dialog.getString(com.altano.coreflow.R.string.save)).performClick();

        TestSession.await(dialog::isFinishing);
        // The dialog must finish with RESULT_OK, read from its shadow.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(dialog).getResultCode());
        CoreflowEndpoints.Record r = session.data.apps(session.server.directory(), session.entId).get("app-customers").records.get("1");
        // Index 0 is the single existing row, edited in place rather than added.
        assertEquals("13900000099", r.slaves.get("contact").get(0).getString("mobile"));
        assertEquals("Wang Fang", r.slaves.get("contact").get(0).getString("person"));
    }

    @Test
    public void deletingAContactRowInItsDialogDropsItFromTheRecord() throws Exception {
        InfoDetailActivity detail = editRecordOne(session.entId);
        // The intent is kept so the dialog's result can be handed back to the record page at the
        // end.
        Intent intent = tapContactPen(detail);
        InfoSlaveModifyDialogActivity dialog = TestSession.open(intent);
        // The delete cross is an icon-font glyph looked up by key, and the bottom bar's button is
        // found by that glyph as its text.
        String cross = com.galveza.fontlib.FontIconUtil.getInstance().getIcon("DELETEWORKFLOW");
        TestSession.await(() -> TestSession.withText(dialog.binding.bottom.container, cross) != null);
        // Read once; the emptiness check at the end relies on the stub server removing the row
        // from this same list.
        List<com.alibaba.fastjson.JSONObject> rows = session.data.apps(session.server.directory(), session.entId)
                .get("app-customers").records.get("1").slaves.get("contact");
        // ✖ asks first: 取消 keeps the row and the dialog, 确定 deletes the row.
        for (int answer : new int[]{com.altano.coreflow.R.string.cancel, com.altano.coreflow.R.string.confirm}) {
            // The loop answers cancel on its first pass and confirm on its second.
            TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
            // On both passes the row must still be stored and the dialog open: before the first
            // tap nothing has happened, and a cancel must change nothing.
            assertEquals(1, rows.size());
            assertFalse(dialog.isFinishing());
            TestSession.withText(dialog.binding.bottom.container, cross).performClick();
            // Waits until the confirmation dialog is showing and carries the button for this
            // pass's answer.
            TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && TestSession.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog.getString(answer)) != null);
            TestSession.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog.getString(answer)).performClick();
            // Runs pending main-looper work so the answer's effect has landed before the next pass
            // or the final checks.
            TestSession.idle();
        }

        TestSession.await(dialog::isFinishing);
        // The result intent carries the boolean extra "delete" set to true.
        assertTrue(org.robolectric.Shadows.shadowOf(dialog).getResultIntent().getBooleanExtra("delete", false));
        assertTrue(rows.isEmpty());
        InfoSlaveView contacts = TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class);
        // Handing the dialog's result to the record page, as its launcher, makes the section drop
        // the row.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(dialog).getResultIntent());
        TestSession.await(() -> contacts.slave.slaveItems.isEmpty() && !TestSession.texts(contacts).contains("Wang Fang"));
    }

    @Test
    public void linkingAClaimShowsItAmongTheCustomersClaims() throws Exception {
        CoreflowEndpoints.App customers = session.data.apps(session.server.directory(), session.entId).get("app-customers");
        // Picks the customer by its name value rather than by id; get() throws if no record
        // matches.
        CoreflowEndpoints.Record harbour = customers.records.values().stream()
                .filter(r -> "Harbour Logistics".equals(r.values.getString("name"))).findFirst().get();
        InfoParam param = new InfoParam("app-customers");
        param.setEntId(session.entId);
        param.setInstanceId(harbour.id);
        param.setAction(2);
        CoreFlowServiceUtil.getInfoDetail(param).navigation(TestSession.app());
        InfoDetailActivity detail = TestSession.open(TestSession.nextScreen(null));
        View root = detail.getWindow().getDecorView();
        // The customer's six linked claims: five are listed, and "More" opens the claims to link.
        TestSession.await(() -> TestSession.withText(root, "Expense claims") != null && TestSession.withText(root, "Client dinner") != null);
        View section = TestSession.withText(root, "Expense claims");
        // Climbs from the section title to its InfoSlaveView, so this section is chosen by its
        // title.
        while (!(section instanceof InfoSlaveView)) {
            section = (View) section.getParent();
        }
        InfoSlaveView claims = (InfoSlaveView) section;
        // The slave type "associate" marks a section that links records of another app.
        assertEquals("associate", claims.slave.slaveType);
        // Six claims are linked but five are listed.
        assertEquals(5, claims.slave.slaveItems.size());
        TestSession.await(claims.operateButton::isShown);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        claims.operateButton.performClick();
        Intent intent = TestSession.nextScreen(detail);
        InfoAssociateAppListActivity picker = TestSession.open(intent);
        // The picker offers exactly one record to link, with id 201.
        TestSession.await(() -> picker.items.size() == 1);
        assertEquals("201", picker.items.get(0).getId());
        TestSession.await(() -> TestSession.texts(picker.recyclerView).contains("Taxi to the customer"));
        // Tapping the first row selects it; the comp_confirm button then confirms the choice.
        picker.recyclerView.getRecyclerView().getChildAt(0).performClick();
        TestSession.settle();
        TestSession.withText(picker.getWindow().getDecorView(), picker.getString(com.altano.coreflow.R.string.comp_confirm)).performClick();

        TestSession.await(picker::isFinishing);
        // The links list is the failure message, so a failing run shows what was actually linked.
        assertTrue(harbour.links.toString(), harbour.links.stream().anyMatch(l -> "201".equals(l.getString("recordId"))));
        // Handing the picker's result to the record page makes the section reload with the new
        // link.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        TestSession.await(() -> TestSession.texts(claims).contains("Taxi to the customer"));
    }

    /** Taps the ✎ of the record's contact row on its page; answers the row dialog's intent. */
    private static Intent tapContactPen(InfoDetailActivity detail) throws Exception {
        // The pen is an icon-font glyph looked up by key and found on screen as text.
        String pen = com.galveza.fontlib.FontIconUtil.getInstance().getIcon("直接编辑");
        // Waits for both the section and its pen, since the section's rows load after the page
        // opens.
        TestSession.await(() -> TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class) != null
                && TestSession.withText(TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class), pen) != null);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        TestSession.withText(TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class), pen).performClick();
        Intent intent = TestSession.nextScreen(detail);
        // The pen must open the row dialog activity and no other screen.
        assertEquals(InfoSlaveModifyDialogActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Adds a contact (person, mobile) from the section's Add and saves it; the record page gets the result. */
    private static void addContact(InfoDetailActivity detail, InfoSlaveView contacts, String person, String mobile) throws Exception {
        // Waits for the section's Add button to be shown before tapping it.
        TestSession.await(contacts.addButton::isShown);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        contacts.addButton.performClick();
        Intent intent = TestSession.nextScreen(detail);
        // The Add button must open the new-row form.
        assertEquals(InfoSlaveNewActivity.class.getName(), intent.getComponent().getClassName());
        InfoSlaveNewActivity add = TestSession.open(intent);
        // The form must offer exactly two fields; the loop gives the person field the name and
        // every other field the mobile, so a third field would also get the mobile.
        TestSession.await(() -> add.fields.size() == 2);
        for (Field field : add.fields) {
            field.getValue().value = "person".equals(field.getSchema().getId()) ? person : mobile;
        }
        TestSession.settle();
        add.findViewById(IdRes.saveButton).performClick();
        TestSession.await(add::isFinishing);
        // Handing the form's result to the record page makes it reload its contact list.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(add).getResultIntent());
    }

    /** Customer record 1's page, opened as its list opens it, switched to editing by its ✎. */
    static InfoDetailActivity editRecordOne(String entId) throws Exception {
        InfoParam param = new InfoParam("app-customers");
        param.setEntId(entId);
        // Instance "1" is the customer record every contact test works on.
        param.setInstanceId("1");
        param.setAction(2);
        CoreFlowServiceUtil.getInfoDetail(param).navigation(TestSession.app());
        InfoDetailActivity detail = TestSession.open(TestSession.nextScreen(null));
        // The ✎ is tapped only once it is shown, turning the opened page into edit mode.
        TestSession.await(() -> detail.editIcon.isShown());
        detail.editIcon.performClick();
        return detail;
    }

    @Test
    public void batchDeleteOfTwoContactsLeavesTheThird() throws Exception {
        InfoDetailActivity detail = editRecordOne(session.entId);
        TestSession.await(() -> TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class) != null);
        InfoSlaveView contacts = TestSession.find(detail.getWindow().getDecorView(), InfoSlaveView.class);
        // Together with the existing row, the two adds make three contacts.
        addContact(detail, contacts, "Zhao Lei", "13900000022");
        addContact(detail, contacts, "Qian Yu", "13900000023");
        TestSession.await(contacts.batchButton::isShown);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        contacts.batchButton.performClick();
        Intent intent = TestSession.nextScreen(detail);
        InfoBatchSlaveOperationActivity batch = TestSession.open(intent);
        View list = batch.binding.recyclerView.getRecyclerView();
        // Waits until all three rows are listed and the delete action is shown.
        TestSession.await(() -> TestSession.texts(list).containsAll(List.of("Wang Fang", "Zhao Lei", "Qian Yu")) && batch.binding.operateView.isShown());
        // Tick Wang Fang and Zhao Lei, then Delete.
        for (String person : new String[]{"Wang Fang", "Zhao Lei"}) {
            View row = TestSession.withText(list, person);
            // Climbs from the name to the row view holding the fields layout; clicking that layout
            // ticks the row.
            while (row.findViewById(IdRes.slave_item_fields_layout) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(IdRes.slave_item_fields_layout).performClick();
        }
        // operateView is the Delete action for the ticked rows.
        batch.binding.operateView.performClick();

        List<com.alibaba.fastjson.JSONObject> rows = session.data.apps(session.server.directory(), session.entId)
                .get("app-customers").records.get("1").slaves.get("contact");
        // The server must keep one row and the list must drop both ticked names.
        TestSession.await(() -> rows.size() == 1 && TestSession.texts(list).contains("Qian Yu")
                && !TestSession.texts(list).contains("Wang Fang") && !TestSession.texts(list).contains("Zhao Lei"));
        assertEquals("Qian Yu", rows.get(0).getString("person"));
        // A toast with the activity_slave_operation__warning string must have been shown.
        assertTrue(TestSession.toasts().contains(batch.getString(com.altano.coreflow.R.string.activity_slave_operation__warning)));
        batch.Back();
        // The batch page's result is handed back with no data intent, and the section still
        // reloads to the one remaining row.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, null);
        TestSession.await(() -> contacts.slave.slaveItems.size() == 1 && TestSession.texts(contacts).contains("Qian Yu")
                && !TestSession.texts(contacts).contains("Wang Fang") && !TestSession.texts(contacts).contains("Zhao Lei"));
    }
}
