/*
 * Handles a tracing key from a data-source field by finding the record it points to and opening
 * that record's detail page. datasourceTrace parses the key and asks FlowNodeViewUtil for the app
 * info map. It then navigates through the app config manager service with an InfoParam or a
 * FlowParam, depending on the app type.
 */
package com.altano.coreflow.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.StringResources;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.IDataSourceService;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;

import io.reactivex.Observable;

@Route(path = "/coreflow/api/dataSourceService")
public class DataSourceServiceImpl implements IDataSourceService {
    @Override
    public void init(Context context) {

    }

    @Override
    public Observable<Boolean> datasourceTrace(String entId, String key) {
        // The trace part starts after "#@", so "k#@A_B_C" yields "A_B_C". If "#@" is missing,
        // indexOf gives -1, the start becomes 1, and only the first character is dropped.
        int startAtLength = key.indexOf("#@") + 2;
        String traceKey = key.substring(startAtLength);
        int index = traceKey.indexOf("_");
        // With no underscore there is nothing to look up, so false is emitted at once. The split
        // parts at positions 0 and 2 are passed on, so the key is expected to carry at least three
        // parts.
        if (index < 0) {
            return Observable.just(false);
        }
        String[] params = traceKey.split("_");
        return FlowNodeViewUtil.fetchAppInfoMap(entId, params[0], params[2])
                .map(map -> {
                    String isSlave = map.get("isSlave");
                    // Slave records are not opened: a toast is shown and false is emitted. Every
                    // other record emits true, including app types other than information and
                    // workflow, for which no navigation happens.
                    if ("1".equals(isSlave)) {
                        ToastUtil.getInstance().showShortToast(StringResources.slaveRecordTip);
                        return false;
                    }

                    String type = map.get("appType");
                    String appId = map.get("appId");
                    if ("information".equals(type)) {
                        InfoParam infoParam = new InfoParam(appId);
                        infoParam.setEntId(entId);
                        infoParam.setInstanceId(map.get("recordId"));
                        infoParam.setAction(2);
                        AppCenterServiceUtil.getAppConfigManagerService()
                                .navigateDetailPage(infoParam, "");

                    } else if ("workflow".equals(type)) {
                        FlowParam flowParam = new FlowParam(appId);
                        flowParam.setEntId(entId);
                        flowParam.setInstanceId(map.get("instanceId"));
                        flowParam.setTitle(map.get("title"));
                        flowParam.setAction(2);
                        flowParam.setNodeJudge(true);
                        AppCenterServiceUtil.getAppConfigManagerService()
                                .navigateDetailPage(flowParam, "");
                    }
                    return true;
                });

    }
}
