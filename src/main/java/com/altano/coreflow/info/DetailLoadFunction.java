/*
 * Chooses how InfoDetailActivity loads its detail. With fieldsJson set, it looks the record up by
 * an identifier key and value; otherwise it requests the detail by node, instance, app and
 * enterprise id. The incoming string is cast but not used, and the built request is returned
 * instead of data.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.IdentifierRecordMapper;

import io.reactivex.functions.Function;

public class DetailLoadFunction implements Function {
    public final InfoDetailActivity activity;

    public DetailLoadFunction(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String json = (String) o;
        //加载表单信息
        if (!TextUtils.isEmpty(activity.fieldsJson)) {
            String key = "";
            String value = "";
            try {
                final JSONObject process = JSON.parseObject(activity.fieldsJson);
                // Each pass overwrites key and value, so only the last entry iterated is sent. A
                // single-entry object such as {"code":"A1"} gives key code and value A1.
                for (String s : process.keySet()) {
                    key = s;
                    value = process.getString(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String entId = activity.entId;
            String nodeId = activity.nodeId;
            String instanceId = activity.instanceId;
            return Rx.reqInBack(RetrofitManager.create(AppConfigApi.class)
                    .getIdentifierData(entId, nodeId, instanceId, key, value)).map(new IdentifierRecordMapper());
        } else {
            return FlowRequestApi.requestDetail(activity.nodeId, activity.instanceId, activity.appId, activity.entId);
        }
    }
}
