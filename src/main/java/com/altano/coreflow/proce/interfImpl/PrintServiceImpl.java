/*
 * Both loaders send a DataPrintApi request through Rx.req and map its reply with body, so callers
 * find the print data under "data" whether the server put it there or under "result".
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.proce.interf.DataPrintApi;

import io.reactivex.Observable;

/** Loads the print data of a record (dF, information apps) or of a workflow node (wF). */
public class PrintServiceImpl {

    private static JSONObject body(String json) {
        JSONObject obj = FlowRequestApi.check(json);
        // A reply that already holds "data" is left as it is; {"result":{...}} becomes
        // {"result":{...},"data":{...}}, with both keys pointing to the same object.
        if (!obj.containsKey("data") && obj.containsKey("result")) {
            obj.put("data", obj.get("result"));
        }
        return obj;
    }

    public static Observable<JSONObject> dFDetailPrint(String entId, String appId, String tableId, String recordId) {
        return Rx.req(RetrofitManager.create(DataPrintApi.class).getDetailPrint(entId, appId, tableId, recordId), PrintServiceImpl::body);
    }

    /**
     * Subscribes the given callback itself instead of returning the Observable as dFDetailPrint
     * does.
     */
    public static void wFDetailPrint(String entId, String workflowId, String instanceId, String nodeId, AyResponseCallback callback) {
        Rx.req(RetrofitManager.create(DataPrintApi.class).getWorkflowPrint(entId, workflowId, instanceId, nodeId), PrintServiceImpl::body)
                .subscribe(callback);
    }
}
