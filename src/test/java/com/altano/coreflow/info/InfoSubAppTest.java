package com.altano.coreflow.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.R;
import com.altano.coreflow.TestSession;
import com.altano.coreflow.info.view.InfoSlaveView;
import com.altano.coreflow.workflow.FlowChildDetailActivity;
import com.altano.coreflow.workflow.FlowSearchSlaveItemActivity;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.galveza.flowbase.model.field.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import stubserver.tenant.CoreflowEndpoints;

/**
 * The sub-app sections of an information record: the records of other apps that belong to it,
 * listed under it, one started from its section, and one deleted from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class InfoSubAppTest {

    private TestSession session;

    @Before
    public void signIn() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void aCustomersVisitsAndClaimsAreListedStartedAndDeletedUnderIt() throws Exception {
        InfoDetailActivity detail = InfoSlaveTest.editRecordOne(session.entId);
        View root = detail.getWindow().getDecorView();
        // Harbour Logistics' two visits (not Green Valley Farms' one) and the five claims naming it.
        TestSession.await(() -> section(root, "Visits") != null && section(root, "Claims for the customer") != null
                && TestSession.texts(section(root, "Visits")).containsAll(Arrays.asList("Quarterly review", "Warehouse tour"))
                && TestSession.texts(section(root, "Claims for the customer")).contains("Client dinner"));
        InfoSlaveView visits = section(root, "Visits");
        InfoSlaveView claims = section(root, "Claims for the customer");
        assertEquals(2, visits.slave.slaveItems.size());
        assertFalse(TestSession.texts(visits).contains("Pricing talk"));
        assertEquals(5, claims.slave.slaveItems.size());

        // Add starts a claim whose form names the customer; submitted, it is listed first.
        addClaim(detail, claims, "Dock inspection");
        assertEquals("Dock inspection", claims.slave.slaveItems.get(0).flowData.getKey_column_value());

        // ⋯ Delete on the user's own visit asks first: Cancel keeps it, OK deletes it from the section.
        Map<String, CoreflowEndpoints.Record> visitRecords = session.data.apps(session.server.directory(), session.entId).get("app-visits").records;
        String more = com.galveza.fontlib.FontIconUtil.getInstance().getIcon("更多横");
        for (int answer : new int[]{R.string.cf_cancel, R.string.cf_confirm}) {
            TestSession.await(() -> TestSession.texts(visits).contains("Quarterly review"));
            assertTrue(visitRecords.containsKey("301"));
            TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
            TestSession.withText(row(visits, "Quarterly review"), more).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            TestSession.await(() -> TestSession.withText(menu, detail.getString(R.string.cf_delete)) != null);
            ((View) TestSession.withText(menu, detail.getString(R.string.cf_delete)).getParent()).performClick();
            TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && TestSession.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(answer)) != null);
            TestSession.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(answer)).performClick();
            TestSession.idle();
        }
        TestSession.await(() -> visits.slave.slaveItems.size() == 1 && !TestSession.texts(visits).contains("Quarterly review"));
        assertTrue(TestSession.texts(visits).contains("Warehouse tour"));
        assertFalse(visitRecords.containsKey("301"));

        // Add on Visits opens a visit's new form naming the customer; saved, the visit is listed.
        addVisit(detail, visits, "Site survey");

        // A visit's row opens the visit to read.
        TestSession.settle();
        row(visits, "Warehouse tour").performClick();
        InfoChildDetailActivity shown = TestSession.open(TestSession.nextScreen(detail));
        TestSession.await(() -> TestSession.texts(shown.getWindow().getDecorView()).containsAll(Arrays.asList("Warehouse tour", "Needs cold storage")));
    }

    @Test
    public void moreOnASectionWithSixChildrenListsThemAllAndOpensOne() throws Exception {
        InfoDetailActivity detail = InfoSlaveTest.editRecordOne(session.entId);
        View root = detail.getWindow().getDecorView();
        TestSession.await(() -> section(root, "Visits") != null && section(root, "Claims for the customer") != null
                && section(root, "Visits").slave.slaveItems.size() == 2 && section(root, "Claims for the customer").slave.slaveItems.size() == 5);
        InfoSlaveView visits = section(root, "Visits");
        InfoSlaveView claims = section(root, "Claims for the customer");
        assertFalse(visits.operateButton.isShown() || claims.operateButton.isShown());
        addClaim(detail, claims, "Dock inspection");
        for (String topic : new String[]{"Site survey", "Fleet audit", "Route planning", "Contract renewal"}) {
            addVisit(detail, visits, topic);
        }
        // More lists all six children of the record, the newest first; a row opens its child.
        String[][] children = {{"Dock inspection", "Customs papers", "Warehouse visit", "Freight samples", "Train to the port", "Client dinner"},
                {"Contract renewal", "Route planning", "Fleet audit", "Site survey", "Quarterly review", "Warehouse tour"}};
        for (String[] six : children) {
            InfoSlaveView section = six == children[0] ? claims : visits;
            TestSession.await(section.operateButton::isShown);
            TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
            section.operateButton.performClick();
            FlowSearchSlaveItemActivity more = TestSession.open(TestSession.nextScreen(detail));
            RecyclerView list = more.binding.recyclerView.getRecyclerView();
            TestSession.await(() -> more.itemStack.size() == 6 && TestSession.texts(list).containsAll(Arrays.asList(six)));
            TestSession.settle();
            View row = TestSession.withText(list, six[0]);
            while (!(row instanceof SlaveItemView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            Activity child = TestSession.open(TestSession.nextScreen(more));
            TestSession.await(() -> TestSession.texts(child.getWindow().getDecorView()).contains(six[0]));
        }
    }

    @Test
    public void aKeywordOnTheClaimsMorePageListsOnlyTheClaimsHoldingIt() throws Exception {
        InfoDetailActivity detail = InfoSlaveTest.editRecordOne(session.entId);
        View root = detail.getWindow().getDecorView();
        TestSession.await(() -> section(root, "Claims for the customer") != null && section(root, "Claims for the customer").slave.slaveItems.size() == 5);
        InfoSlaveView claims = section(root, "Claims for the customer");
        addClaim(detail, claims, "Dock inspection");
        TestSession.await(claims.operateButton::isShown);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        claims.operateButton.performClick();
        FlowSearchSlaveItemActivity more = TestSession.open(TestSession.nextScreen(detail));
        TestSession.await(() -> more.itemStack.size() == 6);
        // "Dock" lists the one claim holding it; a keyword no claim holds lists none.
        more.binding.searchView.editText.setText("Dock");
        more.binding.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSession.await(() -> more.itemStack.size() == 1 && TestSession.texts(more.binding.recyclerView).contains("Dock inspection"));
        assertFalse(TestSession.texts(more.binding.recyclerView).contains("Client dinner"));
        more.binding.searchView.editText.setText("zzz-none");
        more.binding.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSession.await(() -> more.itemStack.isEmpty() && TestSession.texts(more.binding.recyclerView).contains(more.getString(R.string.noData)));
    }

    @Test
    public void moreListsAllEighteenClaimsWithNoScroll() throws Exception {
        InfoDetailActivity detail = InfoSlaveTest.editRecordOne(session.entId);
        View root = detail.getWindow().getDecorView();
        TestSession.await(() -> section(root, "Claims for the customer") != null);
        InfoSlaveView claims = section(root, "Claims for the customer");
        for (int i = 1; i <= 13; i++) {
            addClaim(detail, claims, "Claim " + i);
        }
        // The first page's 15 rows fit the list, so the page asks for claims 16-18 with no scroll.
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        claims.operateButton.performClick();
        FlowSearchSlaveItemActivity more = TestSession.open(TestSession.nextScreen(detail));
        TestSession.await(() -> more.itemStack.size() == 18 && TestSession.texts(more.binding.recyclerView).contains("Client dinner"));
    }

    /** Starts a claim (reason, 75) from the section and submits it; it is listed in the section. */
    private static void addClaim(InfoDetailActivity detail, InfoSlaveView claims, String reason) throws Exception {
        TestSession.await(claims.addButton::isShown);
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        claims.addButton.performClick();
        Intent intent = TestSession.nextScreen(detail);
        FlowChildDetailActivity claim = TestSession.open(intent);
        TestSession.await(() -> TestSession.texts(claim.getWindow().getDecorView()).contains("Harbour Logistics"));
        for (Field field : claim.mFlowNodes.get(0).fields) {
            if ("reason".equals(field.getSchema().getId())) {
                field.getValue().value = reason;
            } else if ("amount".equals(field.getSchema().getId())) {
                field.getValue().value = "75";
            }
        }
        TestSession.settle();
        TestSession.withText(claim.getWindow().getDecorView(), "Submit").performClick();
        TestSession.await(claim::isFinishing);
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(claim).getResultIntent());
        TestSession.await(() -> TestSession.texts(claims).contains(reason));
    }

    /** Adds a visit (topic) from the section and saves it; it is listed in the section. */
    private static void addVisit(InfoDetailActivity detail, InfoSlaveView visits, String topic) throws Exception {
        TestSession.settle(); // the app drops a second tap within 500 ms (FastClickUtil)
        visits.addButton.performClick();
        Intent addIntent = TestSession.nextScreen(detail);
        InfoChildDetailActivity add = TestSession.open(addIntent);
        TestSession.await(() -> TestSession.texts(add.getWindow().getDecorView()).contains("Harbour Logistics"));
        for (Field field : add.infoNode.fields) {
            if ("topic".equals(field.getSchema().getId())) {
                field.getValue().value = topic;
            }
        }
        TestSession.settle();
        TestSession.withText(add.getWindow().getDecorView(), "Save").performClick();
        TestSession.await(add::isFinishing);
        shadowOf(detail).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        TestSession.await(() -> TestSession.texts(visits).contains(topic));
    }

    /** The row of the section that shows text. */
    private static View row(InfoSlaveView section, String text) {
        View row = TestSession.withText(section, text);
        while (row.getParent() != section.itemsLayout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The section under root titled so, or null. */
    private static InfoSlaveView section(View root, String title) {
        View view = TestSession.withText(root, title);
        while (view != null && !(view instanceof InfoSlaveView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return (InfoSlaveView) view;
    }
}
