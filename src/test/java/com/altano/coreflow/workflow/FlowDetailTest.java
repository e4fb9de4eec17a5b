package com.altano.coreflow.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.altano.coreflow.R;
import com.altano.coreflow.TestSession;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.field.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.tenant.CoreflowEndpoints;

/**
 * Handling a workflow instance on its detail page: submitting the node, rolling it back to an
 * earlier node, withdrawing an instance one started, and starting a new instance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class FlowDetailTest {

    private TestSession session;

    @After
    public void close() {
        session.close();
    }

    /** Opens an instance's detail page the way the list and the app center do, and waits for its form. */
    private FlowDetailActivity open(String appId, String instanceId, int action) throws Exception {
        FlowParam param = new FlowParam(appId);
        param.setEntId(session.entId);
        param.setInstanceId(instanceId);
        param.setAction(action);
        CoreFlowServiceUtil.getFlowDetail(param).navigation(TestSession.app());
        FlowDetailActivity detail = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> !detail.flowNodes.isEmpty() && detail.recyclerView.getAdapter() != null
                && detail.recyclerView.getAdapter().getItemCount() >= detail.flowNodes.size());
        return detail;
    }

    private CoreflowEndpoints.Record record(String appId, String id) {
        return session.data.apps(session.server.directory(), session.entId).get(appId).records.get(id);
    }

    private static void set(FlowDetailActivity detail, String fieldId, String value) {
        for (Field field : detail.getCurrentNode().fields) {
            if (fieldId.equals(field.getSchema().getId())) {
                field.getValue().value = value;
            }
        }
    }

    /** Presses the button of the operation grid with the given title. */
    private static void press(FlowDetailActivity detail, String title) {
        GridView grid = detail.findViewById(R.id.operate_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (TestSession.texts(grid.getChildAt(i)).contains(title)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no button " + title + " in " + TestSession.texts(grid));
    }

    private static void confirmDialog() throws InterruptedException {
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void submittingTheLastNodeFinishesTheInstance() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        FlowDetailActivity detail = open("app-leave", "101", 2);
        set(detail, "opinion", "Enjoy the break");
        detail.findViewById(R.id.main_button).performClick();

        TestSession.await(detail::isFinishing);
        CoreflowEndpoints.Record r = record("app-leave", "101");
        assertEquals("finished", r.status);
        assertEquals("Enjoy the break", r.values.getString("opinion"));
    }

    @Test
    public void rollingBackReturnsTheClaimToTheApplicant() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        FlowDetailActivity detail = open("app-expense", "201", 2);
        press(detail, "Roll back");
        confirmDialog();

        TestSession.await(detail::isFinishing);
        CoreflowEndpoints.Record r = record("app-expense", "201");
        assertEquals("1", r.node);
        assertEquals("u-1002", r.handler);
    }

    @Test
    public void historyListsWhoMadeTheClaimAndOffersItsFilters() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        FlowDetailActivity detail = open("app-expense", "201", 2);
        press(detail, "History");
        com.altano.coreflow.history.HistoryActivity history = TestSession.open(TestSession.nextScreen(detail));
        TestSession.await(() -> !history.items.isEmpty() && !history.filterRules.isEmpty());
        TestSession.settle();
        assertEquals("Created", history.items.get(history.items.size() - 1).getTitle());
        assertTrue(TestSession.texts(history.recyclerView).toString(), TestSession.texts(history.recyclerView).contains("Created"));
        assertEquals("Handled by", history.filterRules.get(0).getTitle());
    }

    @Test
    public void withdrawingTakesTheClaimBackFromTheApprover() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        FlowDetailActivity detail = open("app-expense", "200", 2);
        press(detail, "Withdraw");
        confirmDialog();

        TestSession.await(detail::isFinishing);
        CoreflowEndpoints.Record r = record("app-expense", "200");
        assertEquals("1", r.node);
        assertEquals("u-1001", r.handler);
    }

    @Test
    public void urgingRemindsTheHandlerWithTheMessage() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-leave", "101", 2);
        press(detail, "Urge");
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_msg)).setText("Please approve before Friday");
        for (View button : dialog.findViewById(R.id.buttonLayout).getTouchables()) {
            if (TestSession.texts(button).contains(detail.getString(R.string.confirmText))) {
                button.performClick();
            }
        }

        TestSession.await(() -> !record("app-leave", "101").urges.isEmpty());
        assertEquals("Please approve before Friday", record("app-leave", "101").urges.get(0).getString("msg"));
        assertEquals("Li Na", record("app-leave", "101").urges.get(0).getString("user"));
    }

    @Test
    public void aNewFormShowsEachFieldsTitleWithAnInputAcrossTheRowAndLabelledButtons() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-leave", null, 1);
        TestSession.settle();
        java.util.List<String> shown = TestSession.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Reason", "Kind", "Days", "Save", "Submit")));
        View input = TestSession.find(detail.recyclerView, com.altano.coreflow.view.WREditText.class);
        assertTrue(input.getWidth() + " of " + detail.recyclerView.getWidth(), input.getWidth() > detail.recyclerView.getWidth() / 2);
        // The next step's row (Manager approval, who handles it) runs across the list too.
        View next = detail.recyclerView.getChildAt(detail.recyclerView.getChildCount() - 1);
        assertTrue(TestSession.texts(next).toString(), TestSession.texts(next).contains("Manager approval"));
        assertEquals(detail.recyclerView.getWidth(), next.getWidth());
    }

    @Test
    public void theSuperEditPageOffersCancelAndSubmit() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        // Opened as the detail page's super-edit operation opens it (FlowOperateHandler).
        FlowSuperEditActivity page = TestSession.open(new android.content.Intent(TestSession.app(), FlowSuperEditActivity.class)
                .putExtra("entId", session.entId).putExtra("workflowId", "app-leave").putExtra("instanceId", "101")
                .putExtra("real_handler", "").putExtra("nodeId", "2"));
        TestSession.await(() -> page.findViewById(R.id.submit).isShown());
        assertTrue(TestSession.shows(page, "Cancel"));
        assertTrue(TestSession.shows(page, "Submit"));
    }

    @Test
    public void newInstanceGoesToTheManager() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-leave", null, 1);
        set(detail, "reason", "Family visit");
        set(detail, "kind", "Personal");
        set(detail, "days", "2");
        detail.findViewById(R.id.submit_button).performClick();

        TestSession.await(detail::isFinishing);
        CoreflowEndpoints.Record r = record("app-leave", detail.instanceId);
        assertEquals("running", r.status);
        assertEquals("2", r.node);
        assertEquals("u-1001", r.handler);
        assertEquals("Family visit", r.values.getString("reason"));
        assertTrue(session.server.directory().enterprise(session.entId).tasks.stream().anyMatch(t ->
                detail.instanceId.equals(t.getString("instance_id")) && "u-1001".equals(t.getString("handler"))));
    }
}
