/*
 * Drives the lego bridge's form handlers end to end under Robolectric. Before each test a stub
 * tenant server is started and signed into, and the After method stops it. Each test builds a
 * LegoPage and posts a handler call the way the page's script would. It then either feeds a faked
 * result to the screen the app started for a result, or launches that screen and drives it.
 * Finally it checks the JavaScript answer evaluated in the web view, or the records the stub
 * server now holds.
 */
package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.altano.ShadowCockroach;
import com.galveza.qy_portal.SignedIn;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.tenant.TenantServer;

/**
 * The older form helpers of the lego bridge, which hand a field to the app's native form pages: a
 * handwritten signature and a rich-text field come back to the page (a field too short for its
 * text can be extended from the editor), the record's access list opens for the record the page
 * names, and a sub-app form opens with the values it takes from its parent record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoFormBridgeTest {

    // Set in signIn before each test and stopped in stop after it; tests reach the stub endpoints
    // through its url, router and directory.
    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        // Stops the server that signIn started for this test.
        server.stop();
    }


    // The bridge answers the page by evaluating script in the web view, so the last evaluated
    // script is the answer. JSON escapes "/" as "\/", and the replace undoes that so asserts can
    // match plain paths such as "/files/sign-1.png".
    private static String lastAnswer(LegoPage page) {
        return page.shadow.getLastEvaluatedJavascript().replace("\\/", "/");
    }

    @Test
    public void signatureRichTextAndAccessList() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");

        // With autograph true, chooseImage opens the handwritten signature screen instead of an
        // image picker. It returns null because no answer is evaluated until that screen sends
        // back its result.
        assertNull(page.call("chooseImage", "{\"autograph\":true,\"appId\":\"contract\",\"tableId\":\"t-main\","
                + "\"schemaId\":\"f-sign\",\"signType\":\"1\"}"));
        // Waits until the call has started a screen for a result and returns that screen's Intent.
        Intent sign = page.nextForResult();
        assertTrue(sign.getComponent().getClassName().endsWith("HandwrittenSignatureActivity"));
        assertEquals("h5", sign.getStringExtra("openType"));
        // The call data carries no entId, so "ent-demo" comes from the signed-in tenant. The
        // schemaId "f-sign" is passed on as fieldId.
        assertEquals("ent-demo", sign.getStringExtra("entId"));
        assertEquals("f-sign", sign.getStringExtra("fieldId"));
        // Fakes the signature screen's result: imageArray holds a JSON array with one path, which
        // must reach the page as localIds.
        shadowOf(page.activity).receiveResult(sign, Activity.RESULT_OK,
                new Intent().putExtra("imageArray", "[\"/files/sign-1.png\"]"));
        // Runs the queued result handling so the answer script is evaluated before it is read.
        TenantSession.idle();
        // The script itself is the failure message, so a mismatch shows what the page actually
        // got.
        assertTrue(lastAnswer(page), lastAnswer(page).contains("\"localIds\":[\"/files/sign-1.png\"]"));

        // The field's name becomes the editor's title and editable becomes isEdit, as the next
        // asserts check; the tenant again comes from the session.
        page.call("showRichTextEditor", "{\"content\":\"<p>Draft</p>\",\"name\":\"Terms\",\"editable\":true,\"tableId\":\"t-main\",\"fieldId\":\"f-terms\"}");
        Intent rich = page.nextForResult();
        assertEquals("Terms", rich.getStringExtra("title"));
        assertTrue(rich.getBooleanExtra("isEdit", false));
        assertEquals("ent-demo", rich.getStringExtra("entId"));
        // Launches the editor from the started Intent so its views and web page can be driven.
        com.altano.coreflow.workflow.RichTextEdtActivity editor = TenantSession.open(rich);
        assertTrue(TenantSession.texts(editor.getWindow().getDecorView()), TenantSession.texts(editor.getWindow().getDecorView()).contains("Terms"));
        // The person types; the editor's page reports its content, and Save hands it back.
        Object typed = shadowOf(editor.richEditor).getJavascriptInterface("RichEditorBridge");
        // Looks up onContent by reflection on the object registered as "RichEditorBridge" and
        // calls it the way the editor's page script would: with the HTML and an int, here 5.
        java.lang.reflect.Method onContent = typed.getClass().getMethod("onContent", String.class, int.class);
        onContent.setAccessible(true);
        onContent.invoke(typed, "<p>Final</p>", 5);
        // Save finishes the editor with the content it last received; the await holds until
        // isFinishing is true.
        SignedIn.findText(editor.getWindow().getDecorView(), "Save", false).performClick();
        TenantSession.await(editor::isFinishing);
        // Hands the editor's own result code and Intent to the page's activity as if the system
        // delivered them; the page must then get the HTML back under "text".
        shadowOf(page.activity).receiveResult(rich, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TenantSession.idle();
        assertTrue(lastAnswer(page), lastAnswer(page).contains("\"text\":\"<p>Final</p>\""));

        // spaceId in the call data arrives as the entId extra, alongside recordId and tableId.
        page.call("showDataAccess", "{\"tableId\":\"t-main\",\"recordId\":\"r-12\",\"spaceId\":\"ent-demo\"}");
        Intent access = page.nextForResult();
        assertEquals("r-12", access.getStringExtra("recordId"));
        assertEquals("t-main", access.getStringExtra("tableId"));
        assertEquals("ent-demo", access.getStringExtra("entId"));
    }

    @Test
    public void theNextStepsPickerKeepsEveryColleagueLeftOutOfADepartment() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");
        // Finance takes the next step, but for Zhang Wei and Li Na.
        page.call("showNextNodeUser", "{\"key\":\"2\",\"node_name\":\"Manager approval\",\"type\":\"normal\",\"entId\":\"ent-demo\","
                + "\"assignto\":{\"fixed\":[{\"id\":\"3\",\"name\":\"Finance\",\"type\":\"department\",\"parent_id\":\"1\",\"blacklist\":["
                + "{\"id\":\"u-1001\",\"name\":\"Zhang Wei\",\"type\":\"member\"},{\"id\":\"u-1002\",\"name\":\"Li Na\",\"type\":\"member\"}]}]}}");
        Intent picker = page.nextForResult();
        // The fixed assignees arrive as organization entities under rangeWhiteList; the Finance
        // department is the first entity.
        java.util.ArrayList<com.altano.appresource.entity.OrganizationStructureEntity> range = picker.getParcelableArrayListExtra("rangeWhiteList");
        // The department's blacklist must survive as its black names. Comparing as a list checks
        // both names and their order.
        assertEquals(java.util.Arrays.asList("Zhang Wei", "Li Na"), range.get(0).getBlackNames());
    }

    @Test
    public void richTextOverTheFieldsLengthIsKeptOnlyWhenThePersonSavesAnyway() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");
        // Starts from empty content so the only text is what is typed below.
        page.call("showRichTextEditor", "{\"content\":\"\",\"name\":\"Opinion\",\"editable\":true,\"tableId\":\"expense\",\"fieldId\":\"opinion\"}");
        Intent rich = page.nextForResult();
        com.altano.coreflow.workflow.RichTextEdtActivity editor = TenantSession.open(rich);
        // The person pastes more than the Opinion field holds (4000 bytes).
        String longText = "<p>" + new String(new char[4100]).replace('\0', 'x') + "</p>";
        Object typed = shadowOf(editor.richEditor).getJavascriptInterface("RichEditorBridge");
        java.lang.reflect.Method onContent = typed.getClass().getMethod("onContent", String.class, int.class);
        onContent.setAccessible(true);
        // The HTML is 4100 x characters plus the 7 characters of the two tags, 4107 in all, over
        // the field's 4000.
        onContent.invoke(typed, longText, 4100);
        SignedIn.findText(editor.getWindow().getDecorView(), "Save", false).performClick();
        // Save must not finish the editor here; it waits instead for an alert holding the "too
        // long" message.
        TenantSession.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && SignedIn.findText(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "The text is too long", false) != null);
        // While the dialog is up, the editor stays open.
        assertTrue(!editor.isFinishing());
        // Choosing "Save anyway" finishes the editor with RESULT_OK and the full over-length text,
        // unchanged, under "content".
        SignedIn.findText(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Save anyway", false).performClick();
        TenantSession.await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(longText, shadowOf(editor).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void extendingTheFieldFromTheEditorLetsItsTextBeSavedNextTime() throws Exception {
        // The manager's opinion on leave request 101 is rich text, and holds more than its 4000 bytes.
        java.util.Map<String, stubserver.tenant.CoreflowEndpoints.App> apps = stubserver.tenant.CoreflowEndpoints.of(server.router())
                .apps(server.directory(), "ent-demo");
        // Marks the opinion field of the leave table as rich text in the stub schema, so that the
        // form opens this field in the rich-text editor.
        apps.get("app-leave").schema.get("leave").get("opinion").put("metadata", "{\"richtext\":1}");
        String longText = "<p>" + new String(new char[4100]).replace('\0', 'x') + "</p>";
        // Stores a value in record 101 that is longer than the field holds, so that the first Save
        // hits the length check.
        apps.get("app-leave").records.get("101").values.put("opinion", longText);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");
        // instanceId "101" opens the leave request whose opinion was just set.
        page.call("openFormDetail", "{\"appId\":\"app-leave\",\"appType\":\"workflow\",\"entId\":\"ent-demo\",\"instanceId\":\"101\",\"title\":\"Leave requests\"}");
        Activity form = TenantSession.open(page.nextForResult());
        // Waits until the loaded form shows the x text before it is tapped.
        TenantSession.await(() -> SignedIn.findText(form.getWindow().getDecorView(), "xxxxxxxx", true) != null);
        // Round 0 hits the length check and extends the field; round 1 reopens the same text and
        // must save it directly.
        for (int time = 0; time < 2; time++) {
            TenantSession.settle(600); // the app drops a second tap within 500 ms (FastClickUtil)
            SignedIn.findText(form.getWindow().getDecorView(), "xxxxxxxx", true).performClick();
            // Each tap on the field starts the editor for a result from the form, and open
            // launches it.
            com.altano.coreflow.workflow.RichTextEdtActivity editor = TenantSession.open(shadowOf(form).getNextStartedActivityForResult().intent);
            // Remembers the latest dialog so round 0 can wait for a new one and round 1 can prove
            // none appeared.
            android.app.Dialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            SignedIn.findText(editor.getWindow().getDecorView(), "Save", false).performClick();
            if (time == 0) {
                // Too long: the manager extends the field instead of saving.
                TenantSession.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != before
                        && SignedIn.findText(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "The text is too long", false) != null);
                SignedIn.findText(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Extend the field", false).performClick();
                TenantSession.await(editor::isFinishing);
                // "Extend the field" closes the editor with RESULT_CANCELED, so the text is not
                // handed back to the form in this round.
                assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
            } else {
                // Reopened, the same text now fits: it is saved with no dialog.
                TenantSession.await(editor::isFinishing);
                // The latest dialog is still the one from before Save, so no "too long" alert was
                // shown.
                assertEquals(before, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
                assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
                assertEquals(longText, shadowOf(editor).getResultIntent().getStringExtra("content"));
            }
        }
    }

    @Test
    public void flowNodeBatchFillsTheNodeOnceAndSubmitsItForEachChosenRequest() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");
        // flowDatas is a JSON string nested inside the JSON data; it lists instances 101 and 102
        // of the leave app at node "2".
        page.call("flowNodeBatch", "{\"entId\":\"ent-demo\",\"appId\":\"app-leave\",\"nodeId\":\"2\","
                + "\"flowDatas\":\"[{\\\"instance_id\\\":\\\"101\\\"},{\\\"instance_id\\\":\\\"102\\\"}]\"}");
        com.altano.coreflow.workflow.FlowBatchSubmitDetailActivity batch = TenantSession.open(page.nextForResult());
        // The manager's approval is filled in once, and submitted for both requests.
        TenantSession.await(() -> batch.adapter.getItemCount() > 0);
        TenantSession.settle(300);
        // One record per chosen instance, two here.
        assertEquals(2, batch.records.size());
        assertTrue(TenantSession.texts(batch.getWindow().getDecorView()), TenantSession.texts(batch.getWindow().getDecorView()).contains("Opinion"));
        // Only the first selected node's fields are filled. Setting the opinion value directly
        // skips its input view.
        for (com.galveza.flowbase.model.field.Field field : batch.selectedNodes.get(0).fields) {
            if ("opinion".equals(field.getSchema().getId())) {
                field.getValue().value = "Approved together";
            }
        }
        TenantSession.settle(600); // the app drops a second tap within 500 ms (FastClickUtil)
        // Pressing the batch screen's button starts a confirm screen for a result; that screen is
        // launched and its button pressed in turn.
        com.altano.coreflow.TestSession.find(batch.getWindow().getDecorView(), android.widget.Button.class).performClick();
        Activity confirm = TenantSession.open(shadowOf(batch).getNextStartedActivityForResult().intent);
        com.altano.coreflow.TestSession.find(confirm.getWindow().getDecorView(), android.widget.Button.class).performClick();
        TenantSession.await(confirm::isFinishing);
        stubserver.tenant.CoreflowEndpoints data = stubserver.tenant.CoreflowEndpoints.of(server.router());
        // Both instances in the stub server must now hold the one opinion filled in above.
        for (String id : new String[]{"101", "102"}) {
            assertEquals("Approved together", data.apps(server.directory(), "ent-demo").get("app-leave").records.get(id).values.getString("opinion"));
        }
    }

    @Test
    public void scanForSlaveFindsTheRecordOfTheScannedCode() throws Exception {
        // The scan entry screen needs the camera permission granted before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");
        // recordId is empty and scanConfig is a nested JSON string asking for a scan; the entry
        // screen opens for a result.
        page.call("scanForSlave", "{\"entId\":\"ent-demo\",\"appId\":\"app-customers\",\"masterTableId\":\"customer\","
                + "\"recordId\":\"\",\"appType\":\"information\",\"scanConfig\":\"{\\\"type\\\":\\\"scan\\\"}\"}");
        Activity entry = TenantSession.open(page.nextForResult());
        // The scanner reads the code printed on Northwind Traders' card.
        ShadowActivity.IntentForResult scan = shadowOf(entry).getNextStartedActivityForResult();
        // Fakes the scanner's result; the entry screen must then look up the customer holding this
        // code.
        shadowOf(entry).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "020-5550303"));
        TenantSession.await(entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // In the stub data the customer with this code is record "3", and its id is returned to
        // the caller under "recordId".
        assertEquals("3", shadowOf(entry).getResultIntent().getStringExtra("recordId"));
    }

    @Test
    public void aClaimOpenedUnderACustomerTakesTheCustomerFromIt() throws Exception {
        stubserver.tenant.CoreflowEndpoints data = stubserver.tenant.CoreflowEndpoints.of(server.router());
        // Finds the customer's record id by its name in the stub data instead of fixing it, and
        // passes it below as masterRecordId.
        String harbour = data.apps(server.directory(), "ent-demo").get("app-customers").records.values().stream()
                .filter(r -> "Harbour Logistics".equals(r.values.getString("name"))).findFirst().get().id;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LegoPage page = new LegoPage(server.url() + "/h5/customer", "Customer");
        // The customer's page opens a new expense claim as its sub-app.
        page.call("openFormDetail", "{\"appId\":\"app-expense\",\"appType\":\"workflow\",\"entId\":\"ent-demo\",\"instanceId\":\"\","
                + "\"title\":\"Expense claims\",\"subPageInfo\":{\"type\":\"subapp\",\"status\":\"add\",\"masterTableId\":\"customer\","
                + "\"masterRecordId\":\"" + harbour + "\",\"tableIds\":[\"expense\"]}}");
        // A sub-app opened with status "add" lands on the child detail screen, which is launched
        // here to be driven.
        com.altano.coreflow.workflow.FlowChildDetailActivity claim = TenantSession.open(page.nextForResult());
        // The master's name shows once its record has been fetched and copied into the new claim.
        TenantSession.await(() -> TenantSession.texts(claim.getWindow().getDecorView()).contains("Harbour Logistics"));
        // The customer field must already hold the master's name; reason and amount are filled
        // directly on the first node's fields.
        for (com.galveza.flowbase.model.field.Field field : claim.mFlowNodes.get(0).fields) {
            if ("customer".equals(field.getSchema().getId())) {
                assertEquals("Harbour Logistics", field.getValue().getValue());
            } else if ("reason".equals(field.getSchema().getId())) {
                field.getValue().value = "Client visit";
            } else if ("amount".equals(field.getSchema().getId())) {
                field.getValue().value = "120";
            }
        }
        // The stub server logs each request, and the log must show the master record being fetched
        // by its id.
        assertTrue(data.calls.contains("GET api2/dataflow/master/customer/" + harbour));
        // Submitted, the claim goes on to its approval with the customer it was opened under.
        TenantSession.settle(600); // the app drops a second tap within 500 ms (FastClickUtil)
        SignedIn.findText(claim.getWindow().getDecorView(), "Submit", false).performClick();
        // The record is looked up by the claim's instance id; the await then polls the record's
        // node.
        stubserver.tenant.CoreflowEndpoints.Record submitted = data.apps(server.directory(), "ent-demo").get("app-expense").records.get(claim.mInstanceId);
        // Submit has taken effect once the stub record's node becomes "2".
        TenantSession.await(() -> "2".equals(submitted.node));
        assertEquals("Harbour Logistics", submitted.values.getString("customer"));
        assertEquals("Client visit", submitted.values.getString("reason"));
    }

    @Test
    public void aChildFormOfAWorkflowWithNoStepsShowsItsErrorAndGoesBack() throws Exception {
        stubserver.tenant.CoreflowEndpoints data = stubserver.tenant.CoreflowEndpoints.of(server.router());
        // Clearing the leave app's node list makes the node request come back empty.
        data.apps(server.directory(), "ent-demo").get("app-leave").nodes.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LegoPage page = new LegoPage(server.url() + "/h5/customer", "Customer");
        page.call("openFormDetail", "{\"appId\":\"app-leave\",\"appType\":\"workflow\",\"entId\":\"ent-demo\",\"instanceId\":\"101\","
                + "\"title\":\"Leave requests\",\"subPageInfo\":{\"type\":\"subapp\",\"status\":\"read\",\"masterTableId\":\"customer\","
                + "\"masterRecordId\":\"1\",\"tableIds\":[\"leave\"]}}");
        Activity form = TenantSession.open(page.nextForResult());
        // Kept once so the waits and the click below search the same view tree.
        android.view.View root = form.getWindow().getDecorView();
        // The node list comes back empty (code 1007): the page says so in place, and its button closes it.
        TenantSession.await(() -> SignedIn.findText(root, "Failed to load the details", false) != null);
        SignedIn.findText(root, "Back", false).performClick();
        // Back finishes the form at once, with no dialog in between.
        assertTrue(form.isFinishing());
    }
}
