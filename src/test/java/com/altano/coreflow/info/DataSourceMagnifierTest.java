/*
 * Opens the data-source magnifier through its ARouter path with the extras a form's customer field
 * passes, then picks a row and reads the result the activity sets. The route starts the screen
 * from the application, so nextScreen(null) finds the intent and TestSession.open creates and
 * resumes it. The list fills from the stub server on other threads, which is why the test waits
 * for the adapter count before it clicks. Each test signs in afresh and closes the session
 * afterwards, which stops the server and closes the opened screen.
 */
package com.altano.coreflow.info;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.coreflow.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The data-source magnifier: the records a data-source field picks from, and picking one hands its values back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class DataSourceMagnifierTest {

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
    public void pickingACustomerHandsBackItsValues() throws Exception {
        // As the form page's magnifier bridge (MagnifyingJSImpl) opens it for an expense claim's customer field.
        HashMap<String, String> dataSource = new HashMap<>();
        // Sent as a Serializable extra. The type and appId keys describe where the listed records
        // come from, here the expense-claim workflow app.
        dataSource.put("type", "workflow");
        dataSource.put("appId", "app-expense");
        // The fields, fieldNames and fieldTypes lists run in parallel, one entry per column:
        // name/Name/string and phone/Phone/string. Their order also fixes the order of the values
        // handed back.
        ARouter.getInstance().build("/coreflow/datasource/magnifier")
                .withString("entId", session.entId)
                .withString("title", "Customer")
                .withString("tableId", "expense")
                .withString("fieldId", "customer")
                .withStringArrayList("fields", new ArrayList<>(Arrays.asList("name", "phone")))
                .withStringArrayList("fieldNames", new ArrayList<>(Arrays.asList("Name", "Phone")))
                .withStringArrayList("fieldTypes", new ArrayList<>(Arrays.asList("string", "string")))
                .withSerializable("dataSourceMap", dataSource)
                .navigation(TestSession.app());
        // The route only records the start. open builds the activity from that intent and brings
        // it to the resumed state.
        DataSourceMagnifierActivity magnifier = TestSession.open(TestSession.nextScreen(null));
        ListView rows = TestSession.find(magnifier.getWindow().getDecorView(), ListView.class);
        // The header row and the three customers.
        TestSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);

        // The adapter holds the header at position 0 and customers at 1 to 3, so position 2 is the
        // second customer.
        rows.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(magnifier).getResultCode());
        Intent result = shadowOf(magnifier).getResultIntent();
        assertEquals("[name, phone]", result.getStringArrayListExtra("fields").toString());
        // valueList holds one JSON array per entry of fields, in the same order, each with the
        // picked row's value.
        assertEquals("[[\"Green Valley Farms\"], [\"010-5550202\"]]", result.getStringArrayListExtra("valueList").toString());
    }
}
