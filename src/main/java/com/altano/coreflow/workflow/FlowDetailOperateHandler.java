package com.altano.coreflow.workflow;

import android.os.Handler;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.galveza.flowbase.model.FlowData;

import java.util.ArrayList;

/**
 * Routes operate-bar actions on the flow detail screen to its activity.
 */
public class FlowDetailOperateHandler extends FlowOperateHandler {
    public final FlowDetailActivity activity8;

    public FlowDetailOperateHandler(FlowDetailActivity flowDetailActivity, String str, String str2, String str3, String str4, ArrayList arrayList, String str5, String str6, FlowData flowData) {
        super(str, str2, str3, str4, arrayList, str5, str6, null);
        this.activity8 = flowDetailActivity;
    }

    @Override
    public void refresh() {
        FlowDetailActivity.finishWithDelete(this.activity8);
    }

    @Override
    public void save(Handler.Callback callback) {
        this.activity8.submitNode(callback);
    }

    @Override
    public void clear() {
        // Clear and reset both close the screen with RESULT_OK, the same as finishAndRefresh.
        finishAndRefresh();
    }

    @Override
    public void reset() {
        finishAndRefresh();
    }

    @Override
    public void openComment() {
        FlowDetailActivity.openMessageCenter(this.activity8);
    }

    @Override
    public void finishAndRefresh() {
        // -1 is Activity.RESULT_OK.
        this.activity8.setResult(-1);
        this.activity8.finish();
    }

    @Override
    public void openPay() {
        FlowDetailActivity flowDetailActivity = this.activity8;
        // While a submit is running, this only shows a tip. Otherwise submitNode(null) means
        // success shows the default message.
        if (flowDetailActivity.isSubmitting) {
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.submitting_tip);
        } else {
            flowDetailActivity.submitNode(null);
        }
    }

    @Override
    public void openNext() {
        this.activity8.checkAndSubmit();
    }
}
