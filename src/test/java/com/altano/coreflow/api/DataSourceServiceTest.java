/*
 * Traces data-source keys back to their records through the service that ARouter resolves at
 * /coreflow/api/dataSourceService. Each test starts with a freshly signed-in session and closes it
 * afterwards. The trace helper subscribes a callback and runs the main looper until an outcome
 * arrives. A true outcome goes with a detail screen started from the application; a false one goes
 * with a toast.
 */
package com.altano.coreflow.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.coreflow.TestSession;
import com.altano.coreflow.info.InfoDetailActivity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.flowbase.api.IDataSourceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Tracing a data-source value (a beacon's, a map point's) back to its record (/coreflow/api/dataSourceService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class DataSourceServiceTest {

    private TestSession session;

    @Before
    public void signIn() throws Exception {
        session = TestSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void close() {
        session.close();
    }

    // The callback sets the outcome only on success, so a failed trace leaves it null and await
    // ends with its timeout assertion.
    private Boolean trace(String key) throws InterruptedException {
        IDataSourceService service = (IDataSourceService) ARouter.getInstance().build("/coreflow/api/dataSourceService").navigation();
        AtomicReference<Boolean> outcome = new AtomicReference<>();
        service.datasourceTrace(session.entId, key).subscribe(new AyResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean opened) {
                outcome.set(opened);
            }
        });
        TestSession.await(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void aRecordOpensAndASubTableRowOnlyTells() throws Exception {
        assertTrue(trace("beacon#@customer_name_1"));
        // Passing null makes nextScreen look only at screens the application started, since no
        // activity is open in this test.
        Intent intent = TestSession.nextScreen(null);
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen receives the traced record's id, here 1, as its instanceId extra.
        assertEquals("1", intent.getStringExtra("instanceId"));

        // This key names a sub-table row: the trace yields false and shows a toast rather than
        // opening a screen.
        assertEquals(false, trace("beacon#@contact_person_1-1"));
        assertTrue(TestSession.toasts().contains("This is a sub-table record"));
    }
}
