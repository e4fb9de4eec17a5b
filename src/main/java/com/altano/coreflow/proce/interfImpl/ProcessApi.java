package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.proce.DatasourceMagnifierParser;
import com.altano.coreflow.workflow.model.DatasourceMagnifierResultModel;
import com.galveza.flowbase.model.field.Field;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Requests of the form views: computed field values (data_compute) and the rows of a data-source
 * magnifier. Results are delivered to the callback on the main thread.
 */
public class ProcessApi {

    /**
     * The values that the data_compute endpoint computes from the cached form fields, field id to
     * value; see FlowNodeViewUtil.computeDataCenter.
     */
    public static void requestFieldValues(String entId, String recordId, String type, String schemaKey, String tableId,
                                          AyResponseCallback<Map<String, String>> callback) {
        FlowNodeViewUtil.computeDataCenter(entId, recordId, type, schemaKey, tableId, callback);
    }

    /** Same request as requestFieldValues, with the type and schema key first. */
    public static void getFieldValues(String entId, String type, String schemaKey, String recordId, String tableId,
                                      AyResponseCallback<Map<String, String>> callback) {
        FlowNodeViewUtil.computeDataCenter(entId, recordId, type, schemaKey, tableId, callback);
    }

    /**
     * One page of a data-source magnifier: the source table's records matching the keyword, with
     * the form's current field values as map parameters and the shown field keys.
     */
    public static void getDatasourceMagnifierData(String entId, String type, String recordId, String appId,
                                                  String tableId, String fieldId, List<String> fieldKeys,
                                                  List<Field> fieldList, int offset, int pageSize, String keyword,
                                                  AyResponseCallback<DatasourceMagnifierResultModel> callback) {
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId
                + "/api2/datacenter/datasource/magnifier/" + tableId + "/" + fieldId;
        RequestParams params = FlowNodeViewUtil.buildQueryParams(fieldList, null, pageSize, offset, keyword, type, recordId, appId);
        params.add("fields", JSON.toJSONString(fieldKeys));
        Rx.reqInBack(RxHttpManager.post(url, params))
                .map(new DatasourceMagnifierParser())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
