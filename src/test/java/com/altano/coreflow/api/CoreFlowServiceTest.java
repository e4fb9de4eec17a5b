/*
 * Checks the flow service from two sides. One test signs in, fetches the service through
 * CoreFlowServiceUtil and reads a workflow label's instances and an information label's records
 * from the stub server. The other two tests call a new CoreFlowServiceImpl directly, with no
 * session: one checks how a detail URL is built, the other what an empty copy list yields. Only
 * the first test starts the server, so only it closes a session, in finally, so that the server
 * and any opened screens are gone before the next test.
 */
package com.altano.coreflow.api;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.TestSession;
import com.galveza.flowbase.api.ICoreFlowService;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.FlowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The flow service other modules reach through ARouter (/coreflow/api/flowService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class CoreFlowServiceTest {

    @Test
    public void givesTheWorkflowStepsAndTheRecordsOfALabel() throws Exception {
        TestSession session = TestSession.signIn("zhangwei", "Altano#2024");
        try {
            ICoreFlowService service = CoreFlowServiceUtil.getFlowService();
            List<String> ids = new ArrayList<>();
            // blockingFirst waits on this thread for the first emission, so the test needs no
            // looper draining here. The assertion expects instance ids 101 and 102, in that order.
            for (FlowData data : service.getFlowList(session.entId, "app-leave-todo", 15, 0, null, "reason", "days").blockingFirst()) {
                ids.add(data.getInstance_id());
            }
            assertEquals("[101, 102]", ids.toString());

            // The reply's count and its data can differ: count reports 3 while data holds only 2
            // rows.
            JSONObject records = service.getInfoList(session.entId, "app-customers", "customer", "app-customers-all", "2", "0", null).blockingFirst();
            assertEquals(3, records.getIntValue("count"));
            assertEquals(2, records.getJSONArray("data").size());
        } finally {
            session.close();
        }
    }

    @Test
    public void directSkipUrlCarriesTheRecordAndNode() {
        CoreFlowServiceImpl service = new CoreFlowServiceImpl();
        // Cases these assertions fix. An empty record id becomes formId=-1. A trailing & is
        // reused, not doubled. An existing formId and node are replaced. A null node adds no node
        // parameter. An empty base URL gives an empty string whatever the other arguments.
        assertEquals("page/detail?formId=-1&node=n3", service.directSkipUrlForDetail("page/detail", "", "n3"));
        assertEquals("page?a=1&formId=7", service.directSkipUrlForDetail("page?a=1&", "7", null));
        assertEquals("page?formId=9&node=2", service.directSkipUrlForDetail("page?formId=3&node=1", "9", "2"));
        assertEquals("", service.directSkipUrlForDetail("", "9", "2"));
    }

    @Test
    public void copyingToNobodySendsAnEmptyList() {
        assertEquals("[]", new CoreFlowServiceImpl().getCCAssigned(new ArrayList<>()).toString());
    }
}
