package com.altano.coreflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.altano.coreflow.info.InfoAppTest;
import com.altano.coreflow.info.InfoDetailActivity;
import com.altano.coreflow.workflow.FlowDetailActivity;
import com.altano.coreflow.workflow.FlowDetailTest;
import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_chat.HomeChatFragmentTest;
import com.galveza.component_chat.R;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.tenant.TenantServer;

/**
 * Share to chat from a record's page: Zhang Wei sends the record's card (a claim's through the
 * workflow page, a customer's through the information page) to Li Na through the chat picker; the
 * card shows in her chat with him and opens the record.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = {com.android.altano.ShadowCockroach.class})
public class ShareRecordToChatTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = ChatBed.start();
        TestSession.nextScreen(null); // the screen the consent opens (the intro), 100 ms after it, which this test leaves
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // As for TestSession's user: he has let the record pages know his location, and the home
        // screen keeps that the enterprise has a chat tab.
        shadowOf(TestSession.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.altano.base.cache.Cache.put("hasChat", true);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aClaimsCardReachesLiNaAndOpensTheClaim() throws Exception {
        FlowParam param = new FlowParam("app-expense");
        param.setEntId("ent-demo");
        param.setInstanceId("200");
        param.setAction(2);
        CoreFlowServiceUtil.getFlowDetail(param).navigation(TestSession.app());
        FlowDetailActivity page = TestSession.open(TestSession.nextScreen(null));
        TestSession.await(() -> ((GridView) page.findViewById(com.altano.coreflow.R.id.operate_grid)).getChildCount() > 0);
        FlowDetailTest.choose(page, "Share to chat");

        FlowDetailActivity claim = (FlowDetailActivity) sendToLiNaAndOpen(page, "Hotel for the trade fair");
        TestSession.await(() -> !claim.flowNodes.isEmpty());
        assertEquals("app-expense/200", claim.workflowId + "/" + claim.instanceId);
    }

    @Test
    public void aCustomersCardReachesLiNaAndOpensTheCustomer() throws Exception {
        InfoParam param = new InfoParam("app-customers");
        param.setEntId("ent-demo");
        param.setInstanceId("1");
        param.setAction(2);
        CoreFlowServiceUtil.getInfoDetail(param).navigation(TestSession.app());
        InfoDetailActivity page = TestSession.open(TestSession.nextScreen(null));
        InfoAppTest.pickFromMore(page, "SHAREQCHAT");

        InfoDetailActivity customer = (InfoDetailActivity) sendToLiNaAndOpen(page, "Harbour Logistics");
        TestSession.await(() -> customer.recyclerView != null && TestSession.texts(customer.recyclerView).contains("Harbour Logistics"));
        assertEquals("1", customer.infoNode.instance_id);
    }

    /**
     * Picks Li Na in the chat picker the page opened and sends; then, signed in as her, taps the card
     * (naming the record) in her chat with Zhang Wei and returns the page it opens.
     */
    private static Activity sendToLiNaAndOpen(Activity page, String record) throws Exception {
        Activity picker = TestSession.open(TestSession.nextScreen(page));
        picker.findViewById(R.id.linear_2).performClick(); // colleagues
        TenantSession.await(() -> picker.findViewById(R.id.fragment_colleague_rcv) != null
                && TenantSession.rowTexts(picker.findViewById(R.id.fragment_colleague_rcv)).contains("Li Na\n"));
        HomeChatFragmentTest.tapRowShowing(picker.findViewById(R.id.fragment_colleague_rcv), "Li Na\n");
        TenantSession.idle();
        TestSession.withText(ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout), "Send").performClick();
        TenantSession.await(picker::isFinishing);

        ChatBed.signInAndConnect("lina", "Lina#2024");
        ChatDetailActivity chat = ChatBed.openChat("im-u-1001", "private", "Zhang Wei");
        View screen = chat.getWindow().getDecorView();
        TenantSession.await(() -> TenantSession.texts(screen).contains(" - " + record + "\n"));
        HomeChatFragmentTest.tapRowShowing(screen, " - " + record + "\n"); // the card
        return TestSession.open(TenantSession.nextStarted(chat));
    }
}
