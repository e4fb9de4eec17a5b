/*
 * Robolectric tests that drive a new expense claim's Items section through the screens it opens.
 * Each step taps a view, takes the intent that tap started with TestSession.nextScreen, opens that
 * activity with TestSession.open and waits with TestSession.await. Assertions check both the texts
 * on screen and the rows stored under the claim's record in session.data, plus its log of calls.
 * Robolectric does not pass one activity's result back to another, so the tests hand results to
 * the claim page with receiveResult. A fresh signed-in session is opened before each test and
 * closed after it.
 */
package com.altano.coreflow.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.TestSession;
import com.altano.coreflow.workflow.view.FlowSlaveView;
import com.altano.coreflow.workflow.view.slaveitem.FlowSlaveItemView;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.fontlib.FontIconUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sub-table rows of a workflow instance: adding an item row to a new expense claim through its form, editing it, in place too, and deleting it; More lists all rows and opens one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class FlowSlaveTest {

    // Set by signIn before each test; its data holds the stored apps, records and call log that
    // the assertions read.
    private TestSession session;

    @Before
    public void signIn() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
    }

    @After
    public void close() {
        session.close();
    }


    @Test
    public void addingAnItemRowSavesItUnderTheNewClaim() throws Exception {
        FlowDetailActivity detail = newClaim();
        FlowSlaveView items = TestSession.find(detail.getWindow().getDecorView(), FlowSlaveView.class);
        addItem(detail, items, "Train ticket", "353");
        // The assertions after each edit and delete below read this same list again rather than
        // fetching it anew.
        List<JSONObject> rows = session.data.apps(session.server.directory(), session.entId).get("app-expense")
                .records.get(detail.instanceId).slaves.get("expense_item");
        assertEquals(1, rows.size());
        assertEquals("Train ticket", rows.get(0).getString("item"));
        assertEquals("353", rows.get(0).getString("cost"));
        // addItem returns once the result is handed over; the section may show the new row later,
        // so the test waits for it.
        TestSession.await(() -> TestSession.texts(items).contains("Train ticket"));

        // The row's detail page; its Edit saves the claim's form and opens the row's editor.
        TestSession.settle();
        // Takes the first row view in the section, which here is the only row.
        TestSession.find(items, FlowSlaveItemView.class).performClick();
        FlowSlaveDetailActivity row = TestSession.open(TestSession.nextScreen(detail));
        // editButton is null until the detail page builds it, hence the null check before isShown.
        TestSession.await(() -> row.editButton != null && row.editButton.isShown());
        assertEquals("Edit", row.editButton.getText().toString());
        TestSession.settle();
        row.editButton.performClick();
        FlowSlaveModifyActivity editor = TestSession.open(TestSession.nextScreen(row));
        // Two children in bottomTipsImage match the two fields the add form filled (item and
        // cost), so the editor is fully built.
        TestSession.await(() -> editor.binding.bottomTipsImage.getChildCount() == 2);
        // The row's master record id must be the claim opened by newClaim.
        assertEquals(detail.instanceId, row.node.getMasterRecordId());
        assertTrue(TestSession.shows(editor, "Save and edit next"));
        ((android.widget.EditText) TestSession.withText(editor.binding.bottomTipsImage, "353")).setText("360");
        TestSession.settle();
        TestSession.withText(editor.getWindow().getDecorView(), "Save").performClick();
        TestSession.await(editor::isFinishing);
        // Saving from the editor must send the editslave request and update the row in place:
        // still one row, cost now 360.
        assertTrue(session.data.calls.contains("POST api2/data/workflow/editslave"));
        assertEquals(1, rows.size());
        assertEquals("360", rows.get(0).getString("cost"));
        assertEquals("Train ticket", rows.get(0).getString("item"));

        // After that edit, the row's 直接编辑 in the claim's form saves the form and opens the row in a sheet.
        String direct = FontIconUtil.getInstance().getIcon("直接编辑");
        FlowSlaveModifyDialogActivity sheet = openSheet(detail, items, direct);
        ((android.widget.EditText) TestSession.withText(sheet.binding.contentLayout, "360")).setText("372");
        TestSession.settle();
        TestSession.withText(sheet.getWindow().getDecorView(), "Save").performClick();
        TestSession.await(sheet::isFinishing);
        assertEquals(1, rows.size());
        assertEquals("372", rows.get(0).getString("cost"));

        // The sheet's ✖, confirmed, drops the row.
        FlowSlaveModifyDialogActivity again = openSheet(detail, items, direct);
        // The delete glyph sits in the sheet's bottom bar; tapping it only opens a confirmation
        // dialog.
        TestSession.withText(again.binding.bottom.container, FontIconUtil.getInstance().getIcon("DELETEWORKFLOW")).performClick();
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The row is removed only after the dialog's 确定 button is tapped.
        TestSession.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestSession.await(again::isFinishing);
        assertEquals(0, rows.size());
    }

    @Test
    public void moreListsAllItemRowsWithTheirFieldsAndOpensOne() throws Exception {
        FlowDetailActivity detail = newClaim();
        FlowSlaveView items = TestSession.find(detail.getWindow().getDecorView(), FlowSlaveView.class);
        // Six rows: items Ticket 1 to Ticket 6 with costs 101 to 106.
        for (int i = 1; i <= 6; i++) {
            addItem(detail, items, "Ticket " + i, String.valueOf(100 + i));
        }
        TestSession.await(items.operateButton::isShown);
        TestSession.settle();
        items.operateButton.performClick();
        FlowSearchSlaveItemActivity more = TestSession.open(TestSession.nextScreen(detail));
        // Waits for the first and last items and for 106, Ticket 6's cost, so the list shows field
        // values as well as names.
        TestSession.await(() -> TestSession.texts(more.binding.recyclerView).containsAll(java.util.Arrays.asList("Ticket 1", "106", "Ticket 6")));
        // The adapter holds all six rows, not only those laid out on screen.
        assertEquals(6, more.adapter.getItemCount());

        TestSession.settle();
        View tapped = TestSession.withText(more.binding.recyclerView, "Ticket 6");
        while (!(tapped instanceof FlowSlaveItemView)) {
            tapped = (View) tapped.getParent(); // the row under the tapped text takes the tap
        }
        tapped.performClick();
        FlowSlaveDetailActivity row = TestSession.open(TestSession.nextScreen(more));
        TestSession.await(() -> row.editButton != null && row.editButton.isShown() && TestSession.shows(row, "Ticket 6"));
        // Index 5 is Ticket 6's zero-based place among the six rows, added in order.
        assertEquals(5, row.selectedIndex);
    }

    /** A new expense claim's page, once its Items section offers Add. */
    private FlowDetailActivity newClaim() throws Exception {
        // Opens the expense app's detail page; the entity comes from the signed-in session.
        FlowParam param = new FlowParam("app-expense");
        param.setEntId(session.entId);
        param.setAction(1);
        CoreFlowServiceUtil.getFlowDetail(param).navigation(TestSession.app());
        // The launch comes from the application, not from an activity, so the intent is looked up
        // with a null source.
        FlowDetailActivity detail = TestSession.open(TestSession.nextScreen(null));
        View root = detail.getWindow().getDecorView();
        // The section is looked up again on each poll because it may not exist yet when waiting
        // starts.
        TestSession.await(() -> TestSession.find(root, FlowSlaveView.class) != null && TestSession.find(root, FlowSlaveView.class).addButton.isShown());
        return detail;
    }

    /** Adds an Items row through the claim's Add form and hands the claim the form's result, as the app does on return. */
    private static void addItem(FlowDetailActivity detail, FlowSlaveView items, String item, String cost) throws Exception {
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        items.addButton.performClick();
        Intent intent = TestSession.nextScreen(detail);
        // Add must open the new-row form, not some other screen.
        assertEquals(FlowSlaveNewActivity.class.getName(), intent.getComponent().getClassName());
        FlowSlaveNewActivity add = TestSession.open(intent);
        // The form is ready once its row model is loaded with both fields.
        TestSession.await(() -> add.flowSlave != null && add.getFields().size() == 2);
        for (Field field : add.flowSlave.list) {
            // Values are set on the field models, not typed in: the field with schema id item gets
            // the item text, and every other field, here only cost, gets the cost.
            field.getValue().value = "item".equals(field.getSchema().getId()) ? item : cost;
        }
        TestSession.settle();
        add.findViewById(IdRes.saveBtn).performClick();
        TestSession.await(add::isFinishing);
        // Hands back the intent the claim page started, RESULT_OK and the form's own result data.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(add).getResultIntent());
    }

    private static FlowSlaveModifyDialogActivity openSheet(FlowDetailActivity detail, View items, String glyph) throws Exception {
        TestSession.settle();
        TestSession.withText(items, glyph).performClick();
        Intent intent = TestSession.nextScreen(detail);
        assertEquals(FlowSlaveModifyDialogActivity.class.getName(), intent.getComponent().getClassName());
        // The sheet's intent must resolve to an activity the package manager knows.
        assertTrue(TestSession.app().getPackageManager().resolveActivity(intent, 0) != null);
        FlowSlaveModifyDialogActivity sheet = TestSession.open(intent);
        // Two children in contentLayout means both fields of the row are shown.
        TestSession.await(() -> sheet.binding.contentLayout.getChildCount() == 2);
        return sheet;
    }

    @Test
    public void batchDeleteOfTwoItemsLeavesTheThird() throws Exception {
        FlowDetailActivity detail = newClaim();
        FlowSlaveView items = TestSession.find(detail.getWindow().getDecorView(), FlowSlaveView.class);
        // Three rows, Ticket 1 to Ticket 3, with costs 101 to 103.
        for (int i = 1; i <= 3; i++) {
            addItem(detail, items, "Ticket " + i, String.valueOf(100 + i));
        }
        TestSession.await(items.batchButton::isShown);
        TestSession.settle();
        items.batchButton.performClick();
        Intent intent = TestSession.nextScreen(detail);
        FlowBatchSlaveOperationActivity batch = TestSession.open(intent);
        TestSession.await(() -> TestSession.texts(batch.binding.recyclerView).contains("Ticket 3") && batch.binding.operateView.isShown());
        // The batch screen's action button must read Delete before rows are ticked.
        assertEquals("Delete", batch.binding.operateView.getText().toString());
        for (String item : new String[]{"Ticket 1", "Ticket 2"}) {
            View tapped = TestSession.withText(batch.binding.recyclerView, item);
            // The tap goes up from the text to the nearest view that has a click listener, which
            // ticks that row.
            while (!tapped.hasOnClickListeners()) {
                tapped = (View) tapped.getParent(); // the row's fields take the tap that ticks it
            }
            tapped.performClick();
        }
        batch.binding.operateView.performClick();
        // After deleting two of three rows the adapter holds one, and a success toast is shown.
        TestSession.await(() -> TestSession.toasts().contains("Operation succeeded") && batch.slaveAdapter.getItemCount() == 1);
        assertTrue(TestSession.texts(batch.binding.recyclerView).contains("Ticket 3"));

        // Leaves the batch screen; its result is then handed over with no data, as the claim page
        // only needs the call.
        batch.Back();
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, android.app.Activity.RESULT_OK, null);
        // The claim page must reload its rows: Ticket 3 stays and Ticket 1 is gone.
        TestSession.await(() -> TestSession.texts(items).contains("Ticket 3") && !TestSession.texts(items).contains("Ticket 1"));
        // The stored rows must match the screen, with one item left.
        assertEquals(1, session.data.apps(session.server.directory(), session.entId).get("app-expense")
                .records.get(detail.instanceId).slaves.get("expense_item").size());
    }
}
