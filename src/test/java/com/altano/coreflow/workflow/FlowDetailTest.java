/*
 * Tests the workflow detail page against the stub server that TestSession runs: each test signs
 * in, opens an instance through open(), works the page with the helpers, then reads the stored
 * record through record() to check status, node, handler, values or history. The helpers first
 * wait with TestSession.await for a grid, dialog or row to appear, because the page loads and
 * answers asynchronously, and only then tap. Screens the page launches (org picker, attachment
 * picker, super edit) are not run to completion, so their results are handed back with
 * receiveResult. The session field is shared by the test and its helpers, and closed after each
 * test.
 */
package com.altano.coreflow.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.altano.coreflow.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.coreflow.TestSession;
import com.altano.coreflow.workflow.core.view.AttachmentView;
import com.altano.coreflow.workflow.datasource.AttachDatasourceActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.tenant.CoreflowEndpoints;

/**
 * Handling a workflow instance on its detail page: submitting the node, rolling it back to an
 * earlier node, withdrawing an instance one started, commissioning a step to a colleague, what an
 * app's manager does (stop, resume, super-edit, super roll back, copy to others, delete), and
 * starting a new instance (with a receipt picked from another claim).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class FlowDetailTest {

    // Assigned by each test, not in a @Before method, because tests sign in as different accounts;
    // every test must set it before calling any helper, and close() calls it unconditionally.
    private TestSession session;

    // Runs after every test, so one test's sign-in and stub data do not carry into the next.
    @After
    public void close() {
        session.close();
    }

    /** Opens an instance's detail page the way the list and the app center do, and waits for its form. */
    private FlowDetailActivity open(String appId, String instanceId, int action) throws Exception {
        // The same FlowParam route the list uses: an existing instance is opened here with action
        // 2, and a new one with a null instance id and action 1.
        FlowParam param = new FlowParam(appId);
        param.setEntId(session.entId);
        param.setInstanceId(instanceId);
        param.setAction(action);
        // Navigation starts from the application context, which is why the next screen below is
        // looked up with no launching activity.
        CoreFlowServiceUtil.getFlowDetail(param).navigation(TestSession.app());
        // Opening blocks until the activity exists, but its form still loads from the stub server
        // afterwards.
        FlowDetailActivity detail = TestSession.open(TestSession.nextScreen(null));
        // Waits until the adapter has at least one row per node, e.g. two nodes need two or more
        // items, so fields set or buttons pressed afterwards exist.
        TestSession.await(() -> !detail.flowNodes.isEmpty() && detail.recyclerView.getAdapter() != null
                && detail.recyclerView.getAdapter().getItemCount() >= detail.flowNodes.size());
        return detail;
    }

    // Reads the stub server's stored record directly. The commissioning test keeps one reference
    // and checks it again after later operations, so it expects this object to change in place.
    private CoreflowEndpoints.Record record(String appId, String id) {
        return session.data.apps(session.server.directory(), session.entId).get(appId).records.get(id);
    }

    // Writes straight into the field model of the current node, not through its input view; every
    // field with that id is set, and an unknown id changes nothing without failing.
    private static void set(FlowDetailActivity detail, String fieldId, String value) {
        for (Field field : detail.getCurrentNode().fields) {
            if (fieldId.equals(field.getSchema().getId())) {
                field.getValue().value = value;
            }
        }
    }

    /** Presses the button of the operation grid with the given title. */
    private static void press(FlowDetailActivity detail, String title) {
        // Walks grid children by adapter position, so it needs every cell laid out; the tall
        // screen size in the class's @Config keeps the grid on screen.
        GridView grid = detail.findViewById(R.id.operate_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (TestSession.texts(grid.getChildAt(i)).contains(title)) {
                // performItemClick runs the grid's item listener exactly as a tap on that cell
                // would, with position and id both set to the index.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // Fails with the visible titles, so a missing or renamed operation shows what was offered
        // instead.
        throw new AssertionError("no button " + title + " in " + TestSession.texts(grid));
    }

    /** Picks the operation from the grid, or from the list its last ("more") cell opens. */
    public static void choose(FlowDetailActivity detail, String title) throws InterruptedException {
        GridView grid = detail.findViewById(R.id.operate_grid);
        // The last cell opens the overflow list, so a title found there is still reachable through
        // the fallback below.
        int last = grid.getAdapter().getCount() - 1;
        for (int i = 0; i <= last; i++) {
            if (TestSession.texts(grid.getChildAt(i)).contains(title)) {
                // Delegates to press, which scans the grid again and taps the same cell.
                press(detail, title);
                return;
            }
        }
        // Not in the grid: the last cell is tapped to open the list of remaining operations.
        grid.performItemClick(grid.getChildAt(last), last, last);
        // The overflow list is an appcompat AlertDialog, unlike the app's operation dialogs, which
        // ShadowAlertDialog tracks.
        TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by whole string, not by containment as in the grid, so the title
            // must equal the list text exactly.
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when neither the grid nor the overflow list holds the title.
        throw new AssertionError("no operation " + title);
    }

    /** Confirms the app's operation dialog, with the opinion typed in when one is given. */
    static void confirmOperation(android.content.Context detail, String opinion) throws InterruptedException {
        // Waiting for buttonLayout tells the app's own operation dialog apart from a plain alert
        // that may already be showing.
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonLayout) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null opinion leaves the box empty; the interrupt test relies on this to see the
        // required-reason toast.
        if (opinion != null) {
            ((EditText) dialog.findViewById(R.id.et_msg)).setText(opinion);
        }
        // Every touchable whose text holds the confirm string is clicked; the loop does not stop
        // at the first match.
        for (View button : dialog.findViewById(R.id.buttonLayout).getTouchables()) {
            if (TestSession.texts(button).contains(detail.getString(R.string.confirmText))) {
                button.performClick();
            }
        }
    }

    /** The colleague the org picker hands back. */
    static Intent picked(String userId, String name) {
        // Builds the result the org picker returns: one colleague in whiteList and an empty
        // blackList, both keyed by the names the detail page reads.
        OrgColleaguesEntity colleague = new OrgColleaguesEntity();
        colleague.setId(userId);
        colleague.setType("member");
        colleague.setParentId("6");
        colleague.setName(new ArrayList<>(Arrays.asList(name)));
        // Both extras are put explicitly, even the empty blackList, so a page reading either list
        // finds one.
        return new Intent().putParcelableArrayListExtra("whiteList", new ArrayList<>(Arrays.asList(colleague)))
                .putParcelableArrayListExtra("blackList", new ArrayList<OrgColleaguesEntity>());
    }

    /** Handles the instance with the operation (confirmed with the opinion, if any) and waits for the page to close. */
    private FlowDetailActivity handle(String appId, String instanceId, String operation, String opinion) throws Exception {
        // Opens with action 2 as an existing instance, picks the operation, confirms it, and waits
        // for the page to finish, which it does once the operation succeeds.
        FlowDetailActivity detail = open(appId, instanceId, 2);
        choose(detail, operation);
        confirmOperation(detail, opinion);
        TestSession.await(detail::isFinishing);
        return detail;
    }

    // For plain alerts such as roll back and withdraw, which have a standard positive button
    // rather than the app's buttonLayout.
    private static void confirmDialog() throws InterruptedException {
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // The opinion is set on the model, and main_button submits the current node; on the last node
    // the record becomes finished.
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

    // The opinion must reach the record unchanged, square brackets included.
    @Test
    public void anOpinionEndingInABracketIsSubmittedAsTyped() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        FlowDetailActivity detail = open("app-leave", "101", 2);
        set(detail, "opinion", "Approved [see plan]");
        detail.findViewById(R.id.main_button).performClick();

        TestSession.await(detail::isFinishing);
        assertEquals("Approved [see plan]", record("app-leave", "101").values.getString("opinion"));
    }

    // Claim 201 goes from its current node back to node "1", with u-1002 as handler again.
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
        // History opens as its own activity, found as the next screen of the detail page.
        press(detail, "History");
        com.altano.coreflow.history.HistoryActivity history = TestSession.open(TestSession.nextScreen(detail));
        // Both the entries and the filter rules load asynchronously, so neither list may be read
        // before both are filled.
        TestSession.await(() -> !history.items.isEmpty() && !history.filterRules.isEmpty());
        TestSession.settle();
        // The creation entry is the last item, so the list runs from the latest action back to the
        // creation.
        assertEquals("Created", history.items.get(history.items.size() - 1).getTitle());
        assertTrue(TestSession.texts(history.recyclerView).toString(), TestSession.texts(history.recyclerView).contains("Created"));
        assertEquals("Handled by", history.filterRules.get(0).getTitle());

        // A rule edited in its options page while no filter list was open is applied when the list opens.
        com.altano.coreflow.entity.HistoryFilterBean edited = (com.altano.coreflow.entity.HistoryFilterBean) history.filterRules.get(0).clone();
        edited.setValue("u-1002");
        // Posted sticky, so the filter fragment still receives it when it registers later, on
        // opening.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.altano.coreflow.history.filter.HistoryFilterRuleUpdateEvent(edited));
        TestSession.withText(history.getWindow().getDecorView(), history.getString(R.string.filter)).performClick();
        // Lets the fragment attach and handle the sticky event before its selection is read.
        TestSession.settle();
        com.altano.coreflow.history.filter.HistoryFilterFragment filter = (com.altano.coreflow.history.filter.HistoryFilterFragment)
                history.getSupportFragmentManager().findFragmentById(history.filterContainer.getId());
        // The first selected rule now holds the edited value, though it was posted before the
        // fragment existed.
        assertEquals("u-1002", filter.selectedRules.get(0).getValue());
    }

    // Instance 200 was started by the signed-in account; withdrawing it returns it to node "1"
    // with u-1001 as handler.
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
        // Signed in as the other account, which is not the handler, so Urge is offered.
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

        // The urge is recorded asynchronously; it holds the message and the urging user's display
        // name.
        TestSession.await(() -> !record("app-leave", "101").urges.isEmpty());
        assertEquals("Please approve before Friday", record("app-leave", "101").urges.get(0).getString("msg"));
        assertEquals("Li Na", record("app-leave", "101").urges.get(0).getString("user"));
    }

    @Test
    public void commissioningHandsTheStepToAColleagueWhoRejectsOrAcceptsIt() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        // Each pass commissions the step afresh; the first pass has the colleague reject it, the
        // second accept it.
        for (String answer : new String[]{"Reject commission", "Accept commission"}) {
            FlowDetailActivity detail = open("app-leave", "101", 2);
            choose(detail, "Commission");
            Intent picker = TestSession.nextScreen(detail);
            assertEquals(com.galveza.organizationstructure.activity.OrgActivity.class.getName(), picker.getComponent().getClassName());
            // The org picker is not run; its result is handed back with one colleague, as picked()
            // builds it.
            org.robolectric.Shadows.shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, picked("u-1002", "Li Na"));
            confirmOperation(detail, "Away until Monday");
            TestSession.await(detail::isFinishing);
            // The commission is stored under entrust before the colleague has answered.
            assertEquals("u-1002", record("app-leave", "101").entrust.getString("to"));

            // The colleague answers in their own session, then the original account signs back in
            // for the next pass.
            session.switchTo("lina", "Lina#2024");
            handle("app-leave", "101", answer, null);
            session.switchTo("zhangwei", "Altano#2024");
        }
        CoreflowEndpoints.Record r = record("app-leave", "101");
        // After the accepted commission, the colleague is the handler.
        assertEquals("u-1002", r.handler);
        // Zhang Wei takes the step back.
        handle("app-leave", "101", "Cancel commission", null);
        assertEquals("u-1001", r.handler);
        assertEquals(null, r.entrust);
        // Only commission actions are compared, in order, so other history entries cannot shift
        // the expected five.
        assertEquals(Arrays.asList("doCommissioned", "rejectCommissioned", "doCommissioned", "acceptCommissioned", "cancelCommissioned"),
                r.history.stream().map(h -> h.getString("action")).filter(a -> a.contains("Commissioned")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aManagerStopsResumesAndInvalidatesARequest() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-leave", "102", 2);
        choose(detail, "Interrupt");
        // A reason is required.
        confirmOperation(detail, null);
        TestSession.await(() -> TestSession.toasts().contains(detail.getString(R.string.reason_required)));
        assertEquals("running", record("app-leave", "102").status);
        // The same page is still showing, so the operation is chosen again with a reason.
        choose(detail, "Interrupt");
        confirmOperation(detail, "Dates changed");
        TestSession.await(detail::isFinishing);
        assertEquals("invalid", record("app-leave", "102").status);

        // Each handle call reopens the record as an existing instance before operating on it.
        handle("app-leave", "102", "Resume", null);
        assertEquals("running", record("app-leave", "102").status);
        handle("app-leave", "102", "Invalidate", "Filed twice");
        assertEquals("invalid", record("app-leave", "102").status);
        List<JSONObject> history = record("app-leave", "102").history;
        // The reason sits at index 1 of the last entry's message array.
        assertEquals("Filed twice", history.get(history.size() - 1).getJSONObject("changes").getJSONArray("message").getString(1));
    }

    @Test
    public void aManagerSuperEditsAClaimAndRollsItBackToTheApplicant() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-expense", "201", 2);
        choose(detail, "Super edit");
        Intent intent = TestSession.nextScreen(detail);
        assertEquals(FlowSuperEditActivity.class.getName(), intent.getComponent().getClassName());
        FlowSuperEditActivity edit = TestSession.open(intent);
        // The submit button shows only once the editable fields have loaded.
        TestSession.await(() -> edit.binding.submitButton.isShown());
        for (Field field : edit.getFields()) {
            if ("amount".equals(field.getSchema().getId())) {
                // Set on the field model, as in set(), before submitting.
                field.getValue().value = "92";
            }
        }
        TestSession.settle();
        edit.binding.submitButton.performClick();
        TestSession.await(edit::isFinishing);
        assertEquals("92", record("app-expense", "201").values.getString("amount"));
        // Super edit changes the value but leaves the handler as it was.
        assertEquals("u-1001", record("app-expense", "201").handler);

        // The detail page finishes on this result even without data.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        TestSession.await(detail::isFinishing);
        detail = open("app-expense", "201", 2);
        choose(detail, "Super roll back");
        // The super roll back dialog lists earlier nodes; here only "Apply" is before the current
        // node.
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && TestSession.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class) != null);
        ListView nodes = TestSession.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, nodes.getAdapter().getCount());
        assertEquals("Apply", String.valueOf(nodes.getAdapter().getItem(0)));
        // Choosing a node rolls back at once, with no further confirmation.
        nodes.performItemClick(null, 0, 0);
        TestSession.await(detail::isFinishing);
        assertEquals("1", record("app-expense", "201").node);
        assertEquals("u-1002", record("app-expense", "201").handler);
    }

    @Test
    public void aManagerCopiesARequestToAColleagueAndDeletesIt() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-leave", "102", 2);
        choose(detail, "Copy to");
        // Copy to opens the org picker; its result alone finishes the detail page, with no
        // confirmation dialog.
        Intent picker = TestSession.nextScreen(detail);
        org.robolectric.Shadows.shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, picked("u-1001", "Zhang Wei"));
        TestSession.await(detail::isFinishing);
        assertEquals("u-1001", record("app-leave", "102").cc.get(0).getString("id"));

        handle("app-leave", "102", "Delete", null);
        // The delete is checked both in the stored records and in the stub server's call log.
        assertTrue(!session.data.apps(session.server.directory(), session.entId).get("app-leave").records.containsKey("102"));
        assertTrue(session.data.calls.contains("DELETE api2/workflow/instance/app-leave/102"));
    }

    @Test
    public void aClaimTakesAReceiptPickedFromAnotherClaimAndShowsItsPicture() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        // A new claim: no instance id and action 1.
        FlowDetailActivity detail = open("app-expense", null, 1);
        View root = detail.getWindow().getDecorView();
        TestSession.await(() -> TestSession.find(root, AttachmentView.class) != null && TestSession.find(root, AttachmentView.class).uploadButton.isShown());
        AttachmentView receipts = TestSession.find(root, AttachmentView.class);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        receipts.uploadButton.performClick();
        Intent intent = TestSession.nextScreen(detail);
        AttachDatasourceActivity picker = TestSession.open(intent);
        // The receipts of the hotel and the taxi claims, found by the claim's reason.
        TestSession.await(() -> picker.fragment.adapter.models.size() == 2);
        EditText search = picker.findViewById(R.id.attach_search);
        search.setText("Taxi");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search narrows the list to claim 201 only.
        TestSession.await(() -> picker.fragment.adapter.models.size() == 1 && "201".equals(picker.fragment.adapter.models.get(0).getId()));
        picker.findViewById(R.id.attach_select_all).performClick();
        picker.findViewById(R.id.attach_confirm).performClick();
        // The picker's own result intent is handed back to the detail page.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(picker).getResultIntent());

        TestSession.await(() -> receipts.imageList.size() == 1 && receipts.imageGrid.getChildCount() == 1);
        // Each entry is the stored receipt name followed by "#@expense_receipts_201", naming the
        // claim the file came from.
        assertEquals(JSON.parseArray(record("app-expense", "201").values.getString("receipts")).get(0) + "#@expense_receipts_201", receipts.imageList.get(0));
        receipts.imageGrid.getChildAt(0).findViewById(R.id.riv_attachment).performClick();
        Intent viewer = TestSession.nextScreen(detail);
        assertEquals(com.github.iielse.imageviewer.ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        Activity page = TestSession.open(viewer);
        // The viewer fetches the picture from the claim's receipts folder.
        TestSession.await(() -> session.data.calls.stream().anyMatch(c -> c.startsWith("GET api/datacenter/attach/0/expense/receipts/")
                && c.endsWith("201_taxi-receipt.png")));
        // The page's view reads the picture's tiles when it is drawn; the host draws no frames itself, so the test draws them.
        View screen = page.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        TestSession.await(() -> {
            screen.draw(new Canvas(frame));
            // A non-black centre pixel shows that the picture has been decoded and drawn.
            return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) != Color.BLACK;
        });
    }

    /** Taps the button with the text in the app's latest dialog. */
    private static void answer(String text) throws InterruptedException {
        // Like confirmOperation, waits for the app's buttonLayout, but taps any button by its
        // text.
        TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonLayout) != null);
        TestSession.withText(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonLayout), text).performClick();
    }

    /** The shown glyph of the file's row in the form's attachment list. */
    private static View fileButton(FlowDetailActivity detail, String file, String glyph) throws InterruptedException {
        View root = detail.getWindow().getDecorView();
        TestSession.await(() -> TestSession.withText(root, file) != null);
        // The glyph is searched only within the file name's parent, so it belongs to that file's
        // row.
        View button = TestSession.withText((View) TestSession.withText(root, file).getParent(), glyph);
        // Fails if the glyph is missing or hidden; the remove glyph shows only where the form is
        // editable.
        assertTrue(glyph + " of " + file, button != null && button.isShown());
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        return button;
    }

    @Test
    public void theApplicantRemovesAFileFromAWithdrawnClaim() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        // Withdrawing first puts the claim back with its applicant, where its files can be
        // removed.
        FlowDetailActivity detail = open("app-expense", "200", 2);
        press(detail, "Withdraw");
        confirmDialog();
        TestSession.await(detail::isFinishing);

        FlowDetailActivity form = open("app-expense", "200", 2);
        fileButton(form, "plan.txt", "✖").performClick();
        // Cancelled, the file stays.
        answer(form.getString(R.string.cancel));
        View remove = fileButton(form, "plan.txt", "✖");
        // Cancelling sent no delete to the server.
        assertTrue(session.data.calls.stream().noneMatch(c -> c.startsWith("DELETE api/datacenter/attach")));
        remove.performClick();
        answer("Delete");
        View root = form.getWindow().getDecorView();
        TestSession.await(() -> TestSession.withText(root, "plan.txt") == null);
        // The delete call names the folder, claim, file, app and node.
        assertTrue(session.data.calls.contains("DELETE api/datacenter/attach/0/expense/receipts/200/plan.txt/app-expense/1"));
        String receipts = record("app-expense", "200").values.getString("receipts");
        // Only plan.txt is gone; the hotel invoice is still stored.
        assertTrue(receipts, !receipts.contains("plan.txt") && receipts.contains("_hotel-invoice.png"));
    }

    /**
     * Li Na sends the claim's plan to Zhang Wei: picked in the chat picker, it reaches his chat with
     * her as a file message. A file kept under a name without an id (the upload time alone) is not sent.
     */
    @Test
    public void theFinanceCheckSendsTheClaimsFileToAChat() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        CoreflowEndpoints.Record claim = record("app-expense", "200");
        List<String> files = JSON.parseArray(claim.values.getString("receipts"), String.class);
        // Appended last, so the original entries keep their positions in the list.
        files.add("1700000000_notes.txt");
        claim.values.put("receipts", JSON.toJSONString(files));
        FlowDetailActivity detail = open("app-expense", "200", 2);
        fileButton(detail, "notes.txt", "⇗").performClick();
        // The id-less file is refused with a toast and no picker opens.
        TestSession.await(() -> TestSession.toasts().contains(detail.getString(R.string.toast_attachment_id_empty)));
        fileButton(detail, "plan.txt", "⇗").performClick();

        Intent picker = TestSession.nextScreen(detail);
        assertEquals(com.galveza.component_chat.ChatAddressListActivity.class.getName(), picker.getComponent().getClassName());
        com.altano.appresource.entity.ShareMsgEntity file = picker.getParcelableExtra("entity");
        assertEquals("plan.txt", file.getmTitle());
        // The share entity carries the file id parsed from the stored name.
        assertEquals("2002", file.getmFileId());
        Activity chats = TestSession.open(picker);
        chats.findViewById(R.id.linear_2).performClick(); // colleagues
        TestSession.await(() -> chats.findViewById(R.id.fragment_colleague_rcv) != null
                && TestSession.texts(chats.findViewById(R.id.fragment_colleague_rcv)).contains("Zhang Wei"));
        // The row text ends in a newline, so the match uses the name with "\n".
        com.galveza.component_chat.HomeChatFragmentTest.tapRowShowing(chats.findViewById(R.id.fragment_colleague_rcv), "Zhang Wei\n");
        TestSession.idle();
        // Sending is confirmed in a dialog that has the app's buttonLayout.
        TestSession.withText(ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout), "Send").performClick();

        TestSession.await(chats::isFinishing);
        // The private chat between the two accounts' chat ids; its last message must be the file.
        List<io.rong.imlib.model.Message> chat = io.rong.imlib.RongIMClient.history("im-u-1001", io.rong.imlib.model.Conversation.ConversationType.PRIVATE, "im-u-1002");
        io.rong.message.FileMessage sent = (io.rong.message.FileMessage) chat.get(chat.size() - 1).getContent();
        assertEquals("plan.txt", sent.getName());
        // The URL ends with the second stored entry, the plan's stored name, and the file has a
        // size.
        assertTrue(sent.getFileUrl().toString(), sent.getFileUrl().toString().endsWith("/attach/0/expense/receipts/200/" + files.get(1)) && sent.getSize() > 0);
    }

    @Test
    public void aNewFormShowsEachFieldsTitleWithAnInputAcrossTheRowAndLabelledButtons() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-leave", null, 1);
        TestSession.settle();
        java.util.List<String> shown = TestSession.texts(detail.getWindow().getDecorView());
        // A new form shows each field's title and both the Save and Submit buttons.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Reason", "Kind", "Days", "Save", "Submit")));
        View input = TestSession.find(detail.recyclerView, com.altano.coreflow.view.WREditText.class);
        // The input spans over half the list, e.g. more than 180 of 360 dp.
        assertTrue(input.getWidth() + " of " + detail.recyclerView.getWidth(), input.getWidth() > detail.recyclerView.getWidth() / 2);
        // The next step's row (Manager approval, who handles it) runs across the list too.
        View next = detail.recyclerView.getChildAt(detail.recyclerView.getChildCount() - 1);
        assertTrue(TestSession.texts(next).toString(), TestSession.texts(next).contains("Manager approval"));
        // The next-step row is the list's last child and exactly as wide as the list.
        assertEquals(detail.recyclerView.getWidth(), next.getWidth());
    }

    @Test
    public void theSuperEditPageOffersCancelAndSubmit() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
        // Opened as the detail page's super-edit operation opens it (FlowOperateHandler).
        FlowSuperEditActivity page = TestSession.open(new android.content.Intent(TestSession.app(), FlowSuperEditActivity.class)
                .putExtra("entId", session.entId).putExtra("workflowId", "app-leave").putExtra("instanceId", "101")
                .putExtra("real_handler", "").putExtra("nodeId", "2"));
        TestSession.await(() -> page.findViewById(R.id.submit) != null && page.findViewById(R.id.submit).isShown());
        assertTrue(TestSession.shows(page, "Cancel"));
        assertTrue(TestSession.shows(page, "Submit"));
    }

    @Test
    public void aFixedUserDefaultNamingNobodyIsTakenAsTheFieldsValue() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        CoreflowEndpoints.App leave = session.data.apps(session.server.directory(), session.entId).get("app-leave");
        // A default that names no orgs at all.
        String nobody = "{\"real\":{\"orgs\":{}}}";
        JSONObject metadata = new JSONObject().fluentPut("infoType", "name").fluentPut("chooseType", "single").fluentPut("displayable", "1")
                .fluentPut("default", new JSONObject().fluentPut("type", "customer").fluentPut("value", nobody));
        // The stub schema gets an extra userinfo field whose metadata, stored as a JSON string,
        // holds that default.
        leave.schema.get("leave").put("owner", new JSONObject().fluentPut("id", "owner").fluentPut("title", "Owner")
                .fluentPut("type", "userinfo").fluentPut("belongs", "leave").fluentPut("metadata", metadata.toJSONString()));
        // A new ArrayList copy of node 0's fields, with owner appended and written back.
        List<String> fields = new ArrayList<>(leave.nodes.get(0).getJSONArray("fields").toJavaList(String.class));
        fields.add("owner");
        leave.nodes.get(0).put("fields", fields);
        FlowDetailActivity detail = open("app-leave", null, 1);
        TestSession.settle();
        Field owner = detail.getCurrentNode().fields.stream().filter(f -> "owner".equals(f.getSchema().getId())).findFirst().get();
        // The default's JSON is taken as the field's value word for word.
        assertEquals(nobody, owner.getValue().value);
    }

    @Test
    public void newInstanceGoesToTheManager() throws Exception {
        session = TestSession.signIn("lina", "Lina#2024");
        FlowDetailActivity detail = open("app-leave", null, 1);
        set(detail, "reason", "Family visit");
        set(detail, "kind", "Personal");
        set(detail, "days", "2");
        // submit_button sends a new form; the page then sets its instanceId to the created
        // instance.
        detail.findViewById(R.id.submit_button).performClick();

        TestSession.await(detail::isFinishing);
        CoreflowEndpoints.Record r = record("app-leave", detail.instanceId);
        assertEquals("running", r.status);
        assertEquals("2", r.node);
        // The new instance goes to node "2" with u-1001 as handler.
        assertEquals("u-1001", r.handler);
        assertEquals("Family visit", r.values.getString("reason"));
        // The server also holds a task for that handler on the new instance.
        assertTrue(session.server.directory().enterprise(session.entId).tasks.stream().anyMatch(t ->
                detail.instanceId.equals(t.getString("instance_id")) && "u-1001".equals(t.getString("handler"))));
    }
}
