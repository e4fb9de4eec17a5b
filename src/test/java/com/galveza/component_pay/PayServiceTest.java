package com.galveza.component_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.altano.ShadowCockroach;
import com.galveza.component_pay.wxpay.WXPay;
import com.galveza.export.api.PayServiceUtil;
import com.galveza.utils.TenantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay service (/pay/payService) as a caller hands it an order: a WeChat order goes to the
 * WeChat pay channel, whose stand-in cannot take payments, so the caller is told the order is
 * unpaid with the channel's error code; the pay-mode query answers the production mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class PayServiceTest {

    @Test
    public void aWeChatOrderIsReportedUnpaidAndOtherChannelsAreNotTaken() throws Exception {
        TenantSession.useThisApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> answers = new ArrayList<>();
        String order = "{\"payType\":\"wxPay\",\"appId\":\"wx-demo\",\"partnerId\":\"1900000109\","
                + "\"prepayId\":\"wx201410272009395522657a690389285100\",\"packageName\":\"Sign=WXPay\","
                + "\"nonceStr\":\"5K8264ILTKCH16CQ\",\"timeStamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
        PayServiceUtil.getService().handlePay("pay", new Object[]{order, host}, (key, data) -> answers.add(new Object[]{key, data}));
        TenantSession.idle();
        assertEquals(1, answers.size());
        assertEquals("pay", answers.get(0)[0]);
        assertEquals(WXPay.WXPAY_UNAVAILABLE, answers.get(0)[1]);

        PayServiceUtil.getService().handlePay("pay", new Object[]{order.replace("wxPay", "aliPay"), host},
                (key, data) -> answers.add(new Object[]{key, data}));
        assertEquals(1, answers.size());

        PayServiceUtil.getService().handlePay("pay_mode", null, (key, data) -> answers.add(new Object[]{key, data}));
        assertEquals("pay_mode", answers.get(1)[0]);
        assertEquals(0, answers.get(1)[1]);
        assertTrue(answers.size() == 2);
    }
}
