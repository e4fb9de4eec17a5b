/*
 * Observer of a stream of Long values on the flow detail screen; each item starts one node-status
 * request for the current instance, handled by a FlowDetailCallback that is given that value. The
 * subscription is stored on the activity so it can be ended, and it is ended here once the
 * activity is marked dirty.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.SubmitStartMapper;
import com.galveza.flowbase.model.node.Node;

import java.util.HashMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FlowDetailSubmitObserver implements Observer {

    public final FlowDetailActivity activity;

    public FlowDetailSubmitObserver(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept on the activity because onNext needs it to stop further items.
        activity.disposable = d;
    }

    @Override
    public void onNext(Object o) {
        long delay = (Long) o;
        String entId = activity.entId;
        String workflowId = activity.workflowId;
        String instanceId = activity.instanceId;
        Node node = activity.getCurrentNode();
        String realHandler = activity.realHandler;
        FlowDetailCallback callback = new FlowDetailCallback(activity, delay);
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", workflowId);
        params.put("instanceId", instanceId);
        // A missing node or node id is sent as an empty nodeKey instead of leaving the key out.
        params.put("nodeKey", node == null || TextUtils.isEmpty(node.node_id) ? "" : node.node_id);
        // real_handler is only added when set, so requests without one omit the key.
        if (!TextUtils.isEmpty(realHandler)) {
            params.put("real_handler", realHandler);
        }
        Rx.req(RetrofitManager.create(WorkflowApi.class).getInstanceNodeStatus(entId, params), new SubmitStartMapper())
                .subscribe(callback);
        // 已标记时取消订阅，不再继续请求
        if ((activity.isDirty) && (!activity.disposable.isDisposed())) {
            activity.disposable.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
