/*
 * Implements the flow service registered at an ARouter path, mostly by sending Retrofit requests
 * and turning their replies into JSON objects, configs or FlowData lists. Each list method builds
 * a query map from paging, label and optional sort values and sends it through Api. It then blanks
 * out JSON nulls, checks the status code, and either returns the result or raises ApiException.
 * Other methods hand off to FlowNodeViewUtil, FlowCCUtil, or WorkflowAppApi with a mapper.
 * directSkipUrlForDetail uses containsFormId, containsNodeId and replace to add or overwrite the
 * formId and node query parameters of a detail URL.
 */
package com.altano.coreflow.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.proce.interf.WorkflowAppApi;
import com.altano.coreflow.proce.interfImpl.AppConfigMapper;
import com.altano.coreflow.proce.interfImpl.TypeRecordIdMapper;
import com.altano.coreflow.proce.interfImpl.WorkflowConfigMapper;
import com.altano.coreflow.util.FlowCCUtil;
import com.galveza.flowbase.api.ICoreFlowService;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.sort.InfoSort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import io.reactivex.Observable;

@Route(path = "/coreflow/api/flowService")
public class CoreFlowServiceImpl implements ICoreFlowService {
    /**
     * Nothing is set up here; the class has no fields of its own.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 根据entId，appId，entType获取本应用默认的详情界面新打开类型
     */
    @Override
    public Observable<Object[]> appDefaultOpenType(String entId, String appId, String entType) {
        // Rx.reqInBack wraps the request and TypeRecordIdMapper converts the reply. The arguments
        // go to getDefaultOpenView in the order entId, entType, appId, which differs from this
        // method's own parameter order.
        return Rx.reqInBack(RetrofitManager.create(WorkflowAppApi.class).getDefaultOpenView(entId, entType, appId))
                .map(new TypeRecordIdMapper());
    }

    /**
     * 获取本应用配置接口
     */
    @Override
    public Observable<JSONObject> appNewDesignerConfig(String entId, String appId, String entType, String baseId) {
        // An empty or null baseId is sent as "-1", so the request never carries an empty base id
        // segment.
        baseId = TextUtils.isEmpty(baseId) ? "-1" : baseId;
        return Rx.reqInBack(RetrofitManager.create(WorkflowAppApi.class).getNewAppDesignerInfo(entId, entType, appId, baseId))
                .map(new AppConfigMapper());
    }

    /**
     * Reports whether the URL already has a query parameter named formId, whatever its value. A
     * URL with no query gives false.
     */
    public boolean containsFormId(String url) {
        Uri uri = Uri.parse(url);
        Set<String> parameterNames = uri.getQueryParameterNames();
        for (String parameterName : parameterNames) {
            if ("formId".equals(parameterName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as containsFormId, but for the parameter name node.
     */
    public boolean containsNodeId(String url) {
        Uri uri = Uri.parse(url);
        Set<String> parameterNames = uri.getQueryParameterNames();
        for (String parameterName : parameterNames) {
            if ("node".equals(parameterName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得经过处理的 routing
     * formId:表单Id, 为空时使用 -1
     * nodeId:节点Id
     */
    @Override
    public String directSkipUrlForDetail(String url, String formId, String nodeId) {
        // A null or empty url is returned unchanged. Example: "page/detail" with an empty formId
        // and nodeId "n1" first becomes "page/detail?formId=-1", then
        // "page/detail?formId=-1&node=n1".
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(formId)) {
                formId = "-1";
            }
            // Appending picks the separator: "?" when there is no query yet, nothing when the URL
            // already ends with "&", and "&" otherwise. An existing formId value is overwritten
            // through replace, so the parameter is not duplicated.
            if (!containsFormId(url)) {
                if (url.contains("?")) {
                    url += url.endsWith("&") ? "formId=" + formId : "&formId=" + formId;
                } else {
                    url = url + "?formId=" + formId;
                }
            } else {
                url = replace(url, "formId", formId);
            }

            // The node parameter is added or overwritten only when a node id is given. With an
            // empty one, any existing node value stays in place.
            if (!TextUtils.isEmpty(nodeId)) {
                if (!containsNodeId(url)) {
                    if (url.contains("?")) {
                        url += url.endsWith("&") ? "node=" + nodeId : "&node=" + nodeId;
                    } else {
                        url = url + "?node=" + nodeId;
                    }
                } else {
                    url = replace(url, "node", nodeId);
                }
            }

        }
        return url;
    }

    @Override
    public Observable<AppBaseConfig> getBaseAppInfo(String entId, String appId, String baseId, String recordId, String source, String target) {
        // Passes the fixed type "app" along with the other arguments; FlowNodeViewUtil does the
        // fetching and parsing.
        return FlowNodeViewUtil.fetchAppBaseConfig(entId, appId, baseId, "app", recordId, source, target);
    }

    /**
     * 获取AppInfo
     */
    @Override
    public Observable<AppBaseConfig> getBaseAppInfoForWF(String entId, String appId, String baseId, String recordId, String source, String target, String workFlowId) {
        // A null recordId or the value "-1" is sent as an empty form id. Null source, target and
        // workflow ids become empty strings, so these four query values are never null.
        String newFormId = (recordId == null || recordId.equals("-1")) ? "" : recordId;
        String newSource = (source == null) ? "" : source;
        String newTarget = (target == null) ? "" : target;
        String newWorkId = (workFlowId == null) ? "" : workFlowId;
        // The fixed values "workflow", "app" and "form" fill the remaining slots.
        // WorkflowConfigMapper turns the reply into an AppBaseConfig.
        return Rx.reqInBack(RetrofitManager.create(WorkflowAppApi.class)
                        .getAppInfoWithQuery(entId, "workflow", baseId, "app", "form", newFormId, newSource, newTarget, newWorkId))
                .map(new WorkflowConfigMapper());
    }

    @Override
    public StringBuffer getCCAssigned(List cc) {
        return FlowCCUtil.getCCAssigned(cc);
    }

    @Override
    public StringBuffer getCCBlackListAssigned(List cc) {
        return FlowCCUtil.getCCBlackListAssigned(cc);
    }

    /**
     * 获取流程列表
     */
    @Override
    public Observable<JSONObject> getFlowList(String entId, String appId, String labelId, int perPage, int startPage, InfoSort sort) {
        // Paging values are sent as decimal strings; appId and labelId go in as given.
        Map<String, String> param = new HashMap<>();
        {
            param.put("appId", appId);
            param.put("perPage", String.valueOf(perPage));
            param.put("startPage", String.valueOf(startPage));
            param.put("labelId", labelId);
            if (sort != null) {
                // A sort field from the workflow table is sent bare, and any other is prefixed
                // with its table. For example, table "form" with field "title" gives order[field]
                // = "form_title".
                if ("workflow".equals(sort.getRule().getTable())) {
                    param.put("order[field]", sort.getRule().getField());
                } else {
                    param.put("order[field]", sort.getRule().getTable() + "_" + sort.getRule().getField());
                }
                param.put("order[type]", sort.getType());
            }
            param.put("type", "list");
        }
        return Rx.reqInBack(RetrofitManager.create(Api.class).getFlowList(entId, param))
                .map(s -> {
                    // Every ":null" in the raw text is replaced by an empty string before parsing,
                    // so null JSON values read back as "". Only status 1200 yields the result
                    // object; any other status ends the stream with ApiException.
                    JSONObject backStr = JSON.parseObject(s.replaceAll(":null", ":\"\""));
                    if (backStr.getIntValue("status") == 1200) {
                        return backStr.getJSONObject("result");
                    }
                    throw new ApiException();
                });
    }

    /**
     * 获取信息列表
     */
    @Override
    public Observable<JSONObject> getInfoList(String entId, String appId, String tableId, String labelId, String perPage, String start, InfoSort sort) {
        // Keys use bracketed names such as params[paging][start], and perPage and start are passed
        // through as strings. A sort adds its table, field and title as three separate entries
        // rather than joining them.
        HashMap<String, String> param = new HashMap<>();
        {
            param.put("params[appId]", appId);
            param.put("params[tableId]", tableId);
            param.put("params[labelId]", labelId);
            param.put("params[paging][perPage]", perPage);
            param.put("params[paging][start]", start);
            if (sort != null) {
                param.put("params[order][field][table]", sort.getRule().getTable());
                param.put("params[order][field][field]", sort.getRule().getField());
                param.put("params[order][field][title]", sort.getRule().getTitle());
                param.put("params[order][type]", sort.getType());
            }
            param.put("type", "list");
        }
        // Hands the map to the private overload, which sends the request and checks the status.
        return getInfoList(entId, param);
    }


    @Override
    public Observable<JSONObject> getUIEngineConfig(String entId, String baseId, String projectId, @NonNull String instanceId) {
        return FlowNodeViewUtil.fetchUiEngineConfig(entId, baseId, projectId, instanceId);
    }

    @Override
    public Observable<List<String[]>> searchInfo(String entId, String perPage, String start, String tableId, String appId, String colId, String colType, String keyword) {
        return FlowNodeViewUtil.fetchRowValues(entId, perPage, start, tableId, appId, colId, colType, keyword);
    }

    @Override
    public Observable<JSONObject> getInfoList(String entId, String appId, String tableId, String labelId, String perPage, String start, InfoSort sort, String searchFiled0, String searchField1) {
        // Builds the same query as the other info-list overload, plus two search fields in slots 0
        // and 1. Unlike that overload, it adds no type entry.
        HashMap<String, String> param = new HashMap<>();
        {
            param.put("params[appId]", appId);
            param.put("params[tableId]", tableId);
            param.put("params[labelId]", labelId);
            param.put("params[paging][perPage]", perPage);
            param.put("params[paging][start]", start);
            param.put("params[searchFields][0]", searchFiled0);
            param.put("params[searchFields][1]", searchField1);
            if (sort != null) {
                param.put("params[order][field][table]", sort.getRule().getTable());
                param.put("params[order][field][field]", sort.getRule().getField());
                param.put("params[order][field][title]", sort.getRule().getTitle());
                param.put("params[order][type]", sort.getType());
            }

        }
        return getInfoList(entId, param);
    }

    @Override
    public Observable<List<FlowData>> getFlowList(String entId, String labelId, int perPage, int startPage, InfoSort sort, String titleField, String contentField) {
        // Unlike the first getFlowList, this sends no appId or type and adds titleField and
        // contentField.
        Map<String, String> param = new HashMap<>();
        {
            param.put("perPage", String.valueOf(perPage));
            param.put("startPage", String.valueOf(startPage));
            param.put("labelId", labelId);
            param.put("titleField", titleField);
            param.put("contentField", contentField);
            if (sort != null) {
                if ("workflow".equals(sort.getRule().getTable())) {
                    param.put("order[field]", sort.getRule().getField());
                } else {
                    param.put("order[field]", sort.getRule().getTable() + "_" + sort.getRule().getField());
                }
                param.put("order[type]", sort.getType());
            }
        }
        return Rx.reqInBack(RetrofitManager.create(Api.class).getFlowList(entId, param))
                .map(s -> {
                    JSONObject backStr = JSON.parseObject(s.replaceAll(":null", ":\"\""));
                    if (backStr.getIntValue("status") == 1200) {
                        // result.jobs is read as a JSON string and parsed into a list of FlowData
                        // objects.
                        return JSON.parseArray(backStr.getJSONObject("result").getString("jobs"), FlowData.class);
                    }
                    throw new ApiException();
                });
    }


    /**
     * Shared by both public info-list methods. Success here means status 200 and a non-null result
     * object; otherwise ApiException is thrown into the stream.
     */
    private Observable<JSONObject> getInfoList(String entId, HashMap<String, String> param) {
        return Rx.reqInBack(RetrofitManager.create(Api.class).getInfoList(entId, param))
                .map(s -> {
                    JSONObject backStr = JSON.parseObject(s.replaceAll(":null", ":\"\""));
                    if (backStr.getIntValue("status") == 200) {
                        JSONObject object = backStr.getJSONObject("result");
                        if (object != null) {
                            return object;
                        }
                    }
                    throw new ApiException();
                });
    }

    /**
     * Rewrites every field=value pair to field=replaceField, where the value runs up to the next
     * "&" or the end of the string. Example: "a?formId=5&node=2" with field formId and "9" gives
     * "a?formId=9&node=2". An empty source or field leaves the string unchanged.
     */
    public static String replace(String sourceStr, String field, String replaceField) {

        if (!(TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(field))) {
            Pattern rUrl = Pattern.compile("(" + field + "=[^&]*)");
            sourceStr = sourceStr.replaceAll(rUrl.pattern(), field + "=" + replaceField);
        }
        return sourceStr;
    }
}
