/*
 * Sends the form requests of the workflow and information apps through a Retrofit interface and
 * turns each reply envelope into a plain value. Every call goes through one of the private verb
 * helpers, or the RequestParams post, and each helper wraps its Observable with Rx.reqInBack.
 * Replies are validated by check; result, resultObject and resultArray then pull out the "result"
 * member, which small mappers such as passResult, counts, slavePage and subFlowPage shape into
 * arrays, lists or maps. Methods that take a callback pass their chain to deliver, which
 * subscribes; the others return the chain for the caller to subscribe to. Many public methods only
 * forward to a shared request under another name.
 */
package com.altano.coreflow.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.workflow.core.utils.JSONUtil;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The form requests of the workflow ("workflow") and information ("information") apps. Every
 * request goes to "space-{entId}/" + path on the tenant server. The Observable methods leave the
 * reply on the IO thread for the caller's chain; the methods that take a callback deliver on the
 * main thread. A reply whose status is not a success status fails with its msg.
 */
public class FlowRequestApi {

    /**
     * The path parameter is declared encoded, so the slashes in a path such as
     * "api2/workflow/config/42" stay as separators and are not escaped to %2F; every endpoint is
     * therefore reached through these four generic methods.
     */
    interface Service {
        @GET("space-{entId}/{path}")
        Observable<String> get(@Path("entId") String entId, @Path(value = "path", encoded = true) String path,
                               @QueryMap Map<String, String> query);

        @FormUrlEncoded
        @POST("space-{entId}/{path}")
        Observable<String> post(@Path("entId") String entId, @Path(value = "path", encoded = true) String path,
                                @FieldMap Map<String, String> fields);

        /**
         * Same form-body contract as post; only modifySlaveItem uses this PUT.
         */
        @FormUrlEncoded
        @PUT("space-{entId}/{path}")
        Observable<String> put(@Path("entId") String entId, @Path(value = "path", encoded = true) String path,
                               @FieldMap Map<String, String> fields);

        /**
         * DELETE carries its parameters in the query string, like get, because it has no form body
         * here.
         */
        @DELETE("space-{entId}/{path}")
        Observable<String> delete(@Path("entId") String entId, @Path(value = "path", encoded = true) String path,
                                  @QueryMap Map<String, String> query);
    }

    /**
     * Asks RetrofitManager for the service on each request instead of keeping it in a field.
     */
    private static Service service() {
        return RetrofitManager.create(Service.class);
    }

    private static Observable<String> get(String entId, String path, Map<String, String> query) {
        return Rx.reqInBack(service().get(entId == null ? "" : entId, path, query));
    }

    /**
     * Same null-entId rule as get; the fields map becomes the form body.
     */
    private static Observable<String> post(String entId, String path, Map<String, String> fields) {
        return Rx.reqInBack(service().post(entId == null ? "" : entId, path, fields));
    }

    /**
     * Same null-entId rule; the only PUT caller is modifySlaveItem.
     */
    private static Observable<String> put(String entId, String path, Map<String, String> fields) {
        return Rx.reqInBack(service().put(entId == null ? "" : entId, path, fields));
    }

    /**
     * Same null-entId rule; the parameters travel in the query string.
     */
    private static Observable<String> delete(String entId, String path, Map<String, String> query) {
        return Rx.reqInBack(service().delete(entId == null ? "" : entId, path, query));
    }

    /** Key/value pairs; a null value is sent as "". */
    private static Map<String, String> map(Object... kv) {
        // A HashMap, so a key given twice keeps only its last value. Repeated keys need the
        // RequestParams post instead.
        Map<String, String> m = new HashMap<>();
        // Reads the arguments in key/value pairs and stops while a full pair remains, so a
        // trailing key with no value is dropped: map("a", 1, "b") gives {"a": "1"}.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            // Strings are sent unchanged, and any other value becomes JSON text: Integer 5 becomes
            // "5", and a list of "x" and "y" becomes the text ["x","y"]. Each key must be a
            // String, or the cast throws ClassCastException.
            m.put((String) kv[i], v == null ? "" : (v instanceof String ? (String) v : JSON.toJSONString(v)));
        }
        return m;
    }

    /** Posts params as a form, keeping repeated keys such as "nodeid[]". */
    private static Observable<String> post(String entId, String path, RequestParams params) {
        // Bypasses the Retrofit interface and builds the relative path by hand. The body is built
        // from RequestParams, which is what keeps repeated keys.
        return Rx.reqInBack(com.altano.base.httplib.rx.RxHttpManager.post("space-" + entId + "/" + path, params));
    }

    /**
     * Checks the reply envelope: status 200/1200 or code 1000000 is success; anything else fails
     * with the reply's msg (or message) and status.
     */
    public static JSONObject check(String json) {
        JSONObject obj;
        // Any parse exception, and a null result for null input, becomes an ApiException with one
        // fixed message. Callers then only have to handle ApiException for unreadable replies.
        try {
            obj = JSON.parseObject(json);
        } catch (Exception e) {
            throw new ApiException("数据解析失败");
        }
        if (obj == null) {
            throw new ApiException("数据解析失败");
        }
        // "status" wins over "code" when both exist. When a key is missing, getIntValue gives 0,
        // so {"code": 1000000} reads as 1000000 and passes.
        int status = obj.containsKey("status") ? obj.getIntValue("status") : obj.getIntValue("code");
        // A reply with neither "status" nor "code", for example a bare {"result": [...]}, is
        // treated as success. {"status": 500, "msg": "x"} falls through and throws
        // ApiException(500, "x").
        if (status == 200 || status == 1200 || status == 1000000 || (!obj.containsKey("status") && !obj.containsKey("code"))) {
            return obj;
        }
        String msg = obj.getString("msg");
        // Falls back to "message" only when "msg" is missing or empty; the status goes into the
        // exception next to the text.
        if (TextUtils.isEmpty(msg)) {
            msg = obj.getString("message");
        }
        throw new ApiException(status, msg);
    }

    /** The "result" of a successful reply as text (JSON text for objects and arrays, "" when absent). */
    public static String result(String json) {
        // A failed status throws inside check, so result never returns text for a failed reply.
        Object r = check(json).get("result");
        if (r == null) {
            return "";
        }
        // A string result is returned without quotes. Objects and arrays are serialized again, so
        // {"result": {"a": 1}} gives the text {"a":1}.
        return r instanceof String ? (String) r : JSON.toJSONString(r);
    }

    /**
     * Runs check, so a failed status throws before any parsing.
     */
    public static JSONObject resultObject(String json) {
        Object r = check(json).get("result");
        // A string result that starts with "{" is parsed; if that text is malformed, fastjson
        // throws its own parse exception rather than ApiException. Arrays, numbers, other strings
        // and a missing result give an empty JSONObject, so callers can read keys without null
        // checks, and getIntValue on them gives 0.
        return r instanceof JSONObject ? (JSONObject) r : (r instanceof String && ((String) r).startsWith("{") ? JSON.parseObject((String) r) : new JSONObject());
    }

    public static JSONArray resultArray(String json, String key) {
        // The result is read again from a fresh check, so every call to resultArray parses the
        // whole reply.
        Object r = check(json).get("result");
        // The key is applied only when result is an object. When result is already an array, the
        // key is ignored: {"result": [3]} with "list" gives [3], and {"result": {"list": [1, 2]}}
        // gives [1, 2].
        if (r instanceof JSONObject && key != null) {
            r = ((JSONObject) r).get(key);
        }
        if (r instanceof JSONArray) {
            return (JSONArray) r;
        }
        // A string result that starts with "[" is parsed as an array; anything else, or a missing
        // key, gives an empty array and never null.
        if (r instanceof String && ((String) r).startsWith("[")) {
            return JSON.parseArray((String) r);
        }
        return new JSONArray();
    }

    /** [Boolean passed, String message]: the pass/fail checks that ask before a forced submit. */
    private static Object[] passResult(String json) {
        // The base message is the envelope's "msg"; an object result may replace it at the branch
        // below.
        JSONObject obj = check(json);
        Object r = obj.get("result");
        boolean pass;
        String message = obj.getString("msg");
        // A Boolean result decides on its own, and the message stays the envelope's.
        if (r instanceof Boolean) {
            pass = (Boolean) r;
        } else if (r instanceof JSONObject) {
            JSONObject ro = (JSONObject) r;
            // An object result passes unless it carries "status" with a false value; a missing
            // "status" passes. A "msg" inside the object replaces the envelope message, even when
            // it is empty.
            pass = !ro.containsKey("status") || ro.getBooleanValue("status");
            if (ro.containsKey("msg")) {
                message = ro.getString("msg");
            }
        } else {
            // Other results pass only when they are null, the text "true", or the empty string. A
            // number 1 becomes "1" and fails, and so does the text "false".
            pass = r == null || "true".equals(String.valueOf(r)) || "".equals(r);
        }
        // A null message is turned into "", so index 1 is always a String.
        return new Object[]{pass, message == null ? "" : message};
    }

    /** Values of a reply's "result" object for the identifier queries, field id to value. */
    private static Map<String, Object> valueMap(String json) {
        // Copies into a new HashMap. A result that is not an object yields an empty map, because
        // resultObject returns an empty JSONObject.
        Map<String, Object> values = new HashMap<>();
        JSONObject r = resultObject(json);
        for (String key : r.keySet()) {
            values.put(key, r.get(key));
        }
        return values;
    }

    /** Ids of the identifier values that already exist, from a reply's "result" array. */
    private static List<String> idList(String json) {
        List<String> ids = new ArrayList<>();
        // Object elements give their "id" (null when it is missing); other elements give their
        // string form, so [{"id": "a"}, 7] becomes ["a", "7"].
        for (Object o : resultArray(json, "list")) {
            ids.add(o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o));
        }
        return ids;
    }

    private static String ids(Collection<?> ids) {
        // A null collection is sent as "[]", so the server always gets an array. ["r1", "r2"]
        // becomes the text ["r1","r2"].
        return ids == null ? "[]" : JSON.toJSONString(ids);
    }

    private static String fields(List<Field> fields) {
        // Every "data" or "fields" parameter built from Field lists goes through this one helper,
        // so they all share JSONUtil's format.
        return JSONUtil.getFieldValue(fields);
    }

    private static <T> void deliver(Observable<T> request, AyResponseCallback callback) {
        // The callback is subscribed as the observer after the switch to the main thread. Success
        // values and errors, including the ApiException raised by check or by a mapper, therefore
        // reach it on the main thread.
        request.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);
    }

    // ---------------------------------------------------------------- app config and counts

    public static void loadAppBaseConfig(String entId, String appType, String appId, String client, String use,
                                         String instanceId, Object operate, AyResponseCallback<AppBaseConfig> callback) {
        // A null operate is sent as ""; any other object is sent as String.valueOf, so 3 becomes
        // "3". It travels as the "status" query parameter.
        getAppBaseConfig(entId, appType, appId, client, use, instanceId, operate == null ? "" : String.valueOf(operate), callback);
    }

    /** The designer config of an app; a custom app carries the URL that replaces the native page. */
    public static void getAppBaseConfig(String entId, String appType, String appId, String client, String use,
                                        String instanceId, String status, AyResponseCallback callback) {
        // "queryParams[recordId]" is sent as a literal key, and a null instanceId is sent as "".
        // The result object, or an empty one, is converted to AppBaseConfig.
        deliver(get(entId, "api2/app/appInfoV2/" + appType + "/" + appId + "/" + client,
                map("use", use, "queryParams[recordId]", instanceId, "status", status))
                .map(json -> JSON.toJavaObject(resultObject(json), AppBaseConfig.class)), callback);
    }

    public static Observable<Object[]> loadFlowConfig(String entId, String appId) {
        // Sends an empty query; the reply becomes [Boolean passed, String message] through
        // passResult.
        return get(entId, "api2/workflow/config/" + appId, map()).map(FlowRequestApi::passResult);
    }

    public static Observable<Object[]> checkFlowState(String entId, String workflowId) {
        // Only the workflowId is sent; the pass flag and message come from passResult as for
        // loadFlowConfig.
        return get(entId, "api2/workflow/instance/state", map("workflowId", workflowId)).map(FlowRequestApi::passResult);
    }

    public static void count(String entId, String appId, String appType) {
        // Subscribes at once with empty handlers. The caller gets nothing back, and a failure
        // produces no callback and no report.
        post(entId, "api/app/usecount", map("appId", appId, "appType", appType)).subscribe(s -> { }, e -> { });
    }

    public static void countVisit(String entId, String appId, String appType) {
        // Same usage-count request as count.
        count(entId, appId, appType);
    }

    public static void getStatisticsSum(String entId, String appType, String appId, List<String> ids,
                                        AyResponseCallback<String> callback) {
        // The record ids go as one JSON array text in "ids"; the callback receives the raw result
        // text.
        deliver(post(entId, "api2/data/" + appType + "/statistics", map("appId", appId, "ids", ids(ids)))
                .map(FlowRequestApi::result), callback);
    }

    /** [comment count, report count] of a record, the counts parsed from the reply. */
    private static int[] counts(String json, String first, String second) {
        // Missing keys read as 0, and the order of the two key names decides the positions in the
        // array.
        JSONObject r = resultObject(json);
        return new int[]{r.getIntValue(first), r.getIntValue(second)};
    }

    public static Observable<int[]> getDetailCounts(String entId, String workflowId, String instanceId) {
        // For this endpoint, index 0 is the "history" count and index 1 is the "comment" count.
        return get(entId, "api2/workflow/instance/count", map("workflowId", workflowId, "instanceId", instanceId))
                .map(json -> counts(json, "history", "comment"));
    }

    public static Observable<int[]> getFlowRequestCodes(String entId, String workflowId, String instanceId) {
        // Same request and same [history, comment] array as getDetailCounts.
        return get(entId, "api2/workflow/instance/count", map("workflowId", workflowId, "instanceId", instanceId))
                .map(json -> counts(json, "history", "comment"));
    }

    /** Comment and report counts of an information record. */
    public static Observable<int[]> f(String entId, String appId, String tableId, String instanceId) {
        // Here the array is [report, comment]; appId, tableId and instanceId are path segments in
        // that order.
        return get(entId, "api2/dataflow/count/" + appId + "/" + tableId + "/" + instanceId, map())
                .map(json -> counts(json, "report", "comment"));
    }

    public static Observable<int[]> getCommentAndReportCount(String entId, String appId, String tableId, String instanceId) {
        // Same request as f.
        return f(entId, appId, tableId, instanceId);
    }

    // ---------------------------------------------------------------- cards and boards

    public static Observable<String> requestBoardConfig(String entId, String appType, String appId, String type) {
        // Returns the member of the result named by type, serialized again. If that member is
        // missing, JSON.toJSONString(null) gives the text "null". Values are observed on the main
        // thread.
        return get(entId, "api2/uiengine/config/appcard/" + appType + "/" + appId, map("type", type)).map(json -> JSON.toJSONString(resultObject(json).get(type))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<String> requestCardFields(String entId, String appType, String appId, String type) {
        // Same request as requestBoardConfig; the type picks which part of the config is returned.
        return requestBoardConfig(entId, appType, appId, type);
    }

    public static Observable<String> updateCardConfig(String entId, String appType, String appId, String type) {
        // Also only reads the config through requestBoardConfig; it does not write anything.
        return requestBoardConfig(entId, appType, appId, type);
    }

    /** The board rows of a reply: the primary and secondary lanes with the rows of each. */
    public static Object parseResultData(JSONObject resultJson, String primaryId, String secondaryId, String type) {
        // Reads the already-parsed envelope and does no status check of its own.
        JSONObject result = resultJson.getJSONObject("result");
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("primary", primaryId);
        data.put("secondary", secondaryId);
        // A missing result gives empty arrays. A result that has no "lanes" or "data" key stores
        // null under that key instead, because getJSONArray returns null for a missing key.
        data.put("lanes", result == null ? new JSONArray() : result.getJSONArray("lanes"));
        data.put("data", result == null ? new JSONArray() : result.getJSONArray("data"));
        return data;
    }

    // ---------------------------------------------------------------- information record operations

    private static void recordOperate(String entId, String action, String appId, String tableId, String extra,
                                      Collection<?> recordIds, AyResponseCallback callback) {
        // The action becomes the last path segment ("read", "follow", "unfollow", "transfer").
        // extra travels as "value", and the record ids as one JSON array.
        deliver(post(entId, "api2/dataflow/operate/" + action,
                map("appId", appId, "tableId", tableId, "value", extra, "ids", ids(recordIds)))
                .map(FlowRequestApi::result), callback);
    }

    /** Marks records read: the list when given, else the one record id. */
    public static void markRead(String entId, String appId, String tableId, String recordId, List recordIds, AyResponseCallback callback) {
        // When recordIds is null, the single recordId is wrapped, so "r9" is sent as ["r9"].
        recordOperate(entId, "read", appId, tableId, "", recordIds != null ? recordIds : java.util.Collections.singletonList(recordId), callback);
    }

    public static void follow(String entId, String appId, String tableId, String extra, List recordIds, AyResponseCallback callback) {
        // extra is sent as "value"; a null recordIds list is sent as "[]".
        recordOperate(entId, "follow", appId, tableId, extra, recordIds, callback);
    }

    public static void unfollow(String entId, String appId, String tableId, String extra, List recordIds, AyResponseCallback callback) {
        // Same body as follow under the "unfollow" action.
        recordOperate(entId, "unfollow", appId, tableId, extra, recordIds, callback);
    }

    public static void followRecord(String entId, String appId, String tableId, String recordId, String extra, AyResponseCallback callback) {
        // Wraps the one record id in a list, so the body matches follow's.
        recordOperate(entId, "follow", appId, tableId, extra, java.util.Collections.singletonList(recordId), callback);
    }

    public static void unfollowRecord(String entId, String appId, String tableId, String recordId, String extra, AyResponseCallback callback) {
        // Single-record form of unfollow.
        recordOperate(entId, "unfollow", appId, tableId, extra, java.util.Collections.singletonList(recordId), callback);
    }

    public static void executeOperate(String entId, String appId, String tableId, String operateId, List recordIds, AyResponseCallback callback) {
        // appId and operateId are path segments; the body holds only tableId and the ids.
        deliver(post(entId, "api2/dataflow/button/" + appId + "/" + operateId,
                map("tableId", tableId, "ids", ids(recordIds))).map(FlowRequestApi::result), callback);
    }

    public static void runButtonOperate(String entId, String appId, String tableId, String operateId, List recordIds, AyResponseCallback callback) {
        // Same request as executeOperate.
        executeOperate(entId, appId, tableId, operateId, recordIds, callback);
    }

    public static void transfer(String entId, String appId, String tableId, String userId, List recordIds, AyResponseCallback callback) {
        // The receiving user's id travels as "value" through recordOperate.
        recordOperate(entId, "transfer", appId, tableId, userId, recordIds, callback);
    }

    public static void transferRecords(String entId, String appId, String tableId, String userId, List recordIds, AyResponseCallback callback) {
        // Same request as transfer.
        transfer(entId, appId, tableId, userId, recordIds, callback);
    }

    public static void deleteRecords(String entId, String appId, String tableId, List recordIds, AyResponseCallback callback) {
        // A DELETE, so the ids JSON array is sent in the query string.
        deliver(delete(entId, "api2/dataflow/record/" + appId + "/" + tableId, map("ids", ids(recordIds)))
                .map(FlowRequestApi::result), callback);
    }

    public static void submitSelectedNodes(String entId, String appId, String tableId, List nodes, AyResponseCallback callback) {
        // The node list is serialized as one JSON array under "nodes".
        deliver(post(entId, "api2/dataflow/nodes/submit", map("appId", appId, "tableId", tableId, "nodes", ids(nodes)))
                .map(FlowRequestApi::result), callback);
    }

    /** Creates information records from the linked ones: [created record ids, reply message]. */
    public static Observable<Object[]> createLinkedInformation(String entId, String targetAppId, Map assignment,
                                                               String tableId, List recordIds) {
        // The assignment map is serialized to JSON text by map(); the emitted array is observed on
        // the main thread.
        return post(entId, "api2/dataflow/link/information/" + targetAppId,
                map("assignment", assignment, "tableId", tableId, "ids", ids(recordIds)))
                .map(json -> {
                    // [true, first created record id], or [false, SlaveAddErrorEntity] when rows failed
                    JSONObject r = resultObject(json);
                    // containsKey is enough to report failure, so a reply such as
                    // {"repeatFailCount": 0} still gives [false, SlaveAddErrorEntity].
                    if (r.containsKey("repeatFailCount") || r.containsKey("verifyFailCount") || r.containsKey("unknownFailCount")) {
                        return new Object[]{false, r.toJavaObject(com.altano.coreflow.entity.SlaveAddErrorEntity.class)};
                    }
                    JSONArray ids = resultArray(json, "ids");
                    // With no "ids" array, the whole result text is used instead, for example a
                    // plain id string. Otherwise only the first created id is returned.
                    return new Object[]{true, ids.isEmpty() ? result(json) : ids.getString(0)};
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static void createLinkedWorkflow(String entId, String targetAppId, Map assignment, String tableId,
                                            List recordIds, AyResponseCallback callback) {
        // Same body as createLinkedInformation, but the callback gets the raw result text instead
        // of a parsed array.
        deliver(post(entId, "api2/dataflow/link/workflow/" + targetAppId,
                map("assignment", assignment, "tableId", tableId, "ids", ids(recordIds))).map(FlowRequestApi::result), callback);
    }

    public static void remind(String entId, String appId, String nodeId, String instanceId, String message, AyResponseCallback callback) {
        // The reminder text is sent under "msg".
        deliver(post(entId, "api2/dataflow/remind", map("appId", appId, "nodeId", nodeId, "instanceId", instanceId, "msg", message))
                .map(FlowRequestApi::result), callback);
    }

    // ---------------------------------------------------------------- workflow operations

    public static void submitFlowAction(String entId, RequestParams params, AyResponseCallback callback) {
        // The RequestParams post keeps repeated keys such as node id lists.
        deliver(post(entId, "api2/workflow/operate", params).map(FlowRequestApi::result), callback);
    }

    /** The same request for one instance, whose {allSuccess, errors} reads as "true" or fails with the first error's msg. */
    public static void sendOperate(String entId, RequestParams params, AyResponseCallback callback) {
        deliver(post(entId, "api2/workflow/operate", params).map(json -> {
            // A result that is not an object reads as empty, so allSuccess is false and the call
            // fails.
            JSONObject r = resultObject(json);
            if (r.getBooleanValue("allSuccess")) {
                return "true";
            }
            JSONArray errors = r.getJSONArray("errors");
            // Throwing inside map sends the ApiException to the callback's error path. With no
            // errors, the message is "".
            throw new ApiException(errors == null || errors.isEmpty() ? "" : errors.getJSONObject(0).getString("msg"));
        }), callback);
    }

    public static void submitCc(String entId, RequestParams params, AyResponseCallback callback) {
        // RequestParams form post; the callback gets the raw result text.
        deliver(post(entId, "api2/workflow/cc", params).map(FlowRequestApi::result), callback);
    }

    public static void submitAssigned(String entId, RequestParams params, AyResponseCallback callback) {
        // Same form as submitCc, to the assign endpoint.
        deliver(post(entId, "api2/workflow/assign", params).map(FlowRequestApi::result), callback);
    }

    /** [tradeNum, notifyUrl] of a payment order. */
    private static Object[] payOrder(String json) {
        // Missing keys give null entries, so callers get [null, null] when the result is not an
        // object.
        JSONObject r = resultObject(json);
        return new Object[]{r.getString("tradeNum"), r.getString("notifyUrl")};
    }

    public static Observable<Object[]> requestPayment(String entId, String appId, String appType, String instanceId,
                                                      String money, String operateKey, String payMethod, String nodeId) {
        // This variant sends operateKey, payMethod and nodeId. The emitted pair is observed on the
        // main thread.
        return post(entId, "api2/pay/order", map("appId", appId, "appType", appType, "instanceId", instanceId, "money", money,
                "operateKey", operateKey, "payMethod", payMethod, "nodeId", nodeId)).map(FlowRequestApi::payOrder)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<Object[]> requestPay(String entId, String appId, String appType, String instanceId,
                                                  String money, String tip, String merchant, String payParams) {
        // This variant sends tip, merchant and the payment parameters under "params", to the same
        // order endpoint.
        return post(entId, "api2/pay/order", map("appId", appId, "appType", appType, "instanceId", instanceId, "money", money,
                "tip", tip, "merchant", merchant, "params", payParams)).map(FlowRequestApi::payOrder)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Saves or submits a node: [Boolean accepted, String reply result]. "save" keeps the node;
     * any other button submits it. ids lists identifier fields left out of the data.
     */
    private static Observable<Object[]> nodeRequest(String entId, String realHandler, Node node, String button,
                                                    String remark, String password, List<String> ids) {
        // The node and the button together decide the serialized data, through JSONUtil.
        String data = JSONUtil.toJSONString(node, button);
        // The remark is sent as "verifyCode". A null ids list is sent as "[]" in "skip". A failed
        // status throws inside result, so index 0 is TRUE whenever a value is emitted.
        return post(entId, "api2/data/workflow/submitnode", map("data", data, "verifyCode", remark,
                "real_handler", realHandler, "password", password, "skip", ids(ids)))
                .map(json -> new Object[]{Boolean.TRUE, result(json)});
    }

    public static Observable<Object[]> submitNode(String entId, String realHandler, Object node, String button, List<String> ids) {
        // The node is cast when this method is called, so an object that is not a Node throws
        // ClassCastException before any request is built.
        return nodeRequest(entId, realHandler, (Node) node, button, "", "", ids);
    }

    public static Observable<Object[]> submitNode(String entId, Node node, String remark, String realHandler, String password) {
        // The button is fixed to "submit" and no fields are skipped.
        return nodeRequest(entId, realHandler, node, "submit", remark, password, null);
    }

    public static Observable<Object[]> submitFlowNode(String entId, String realHandler, Object node, String button, List<String> ids) {
        // Same request as the five-argument submitNode.
        return submitNode(entId, realHandler, node, button, ids);
    }

    public static Observable<Object[]> saveFlowNode(String entId, String realHandler, Node node, String button, List<String> ids) {
        // The button passed in is sent unchanged.
        return nodeRequest(entId, realHandler, node, button, "", "", ids);
    }

    public static Observable<Object[]> operateFlow(String entId, String realHandler, Node node, String button, List<String> ids) {
        // Same request shape as saveFlowNode.
        return nodeRequest(entId, realHandler, node, button, "", "", ids);
    }

    public static Observable<Object[]> submitFlow(String entId, Node node, String remark, String realHandler, String password) {
        // Same request as the password form of submitNode.
        return nodeRequest(entId, realHandler, node, "submit", remark, password, null);
    }

    // ---------------------------------------------------------------- records and fields

    /** Detail of an information record: [record JSON array text, follow state]. */
    public static Observable<String[]> fetchRecordDetail(String tableId, String instanceId, String appId, String entId) {
        // The path order is appId/tableId/instanceId, although the parameters arrive as tableId,
        // instanceId, appId, entId.
        return get(entId, "api2/dataflow/detail/" + appId + "/" + tableId + "/" + instanceId, map())
                .map(FlowRequestApi::recordRows);
    }

    /** [record JSON array text, follow state] of a reply that holds one record or a list of them. */
    public static String[] recordRows(String json) {
        JSONObject obj = check(json);
        Object r = obj.get("result");
        // An array result is used as it is. Another value that is neither an array nor an object
        // gives "[]".
        JSONArray rows = r instanceof JSONArray ? (JSONArray) r : new JSONArray();
        if (r instanceof JSONObject) {
            // A single record object is wrapped, so callers always parse an array.
            rows.add(r);
        }
        // "follow" is read from the envelope, not from the result, and is null when absent.
        return new String[]{rows.toJSONString(), obj.getString("follow")};
    }

    /** Detail of an information record, as InfoDetailParseFunction reads it: see fetchRecordDetail. */
    public static Observable<String[]> requestDetail(String nodeId, String instanceId, String appId, String entId) {
        // nodeId is passed as the tableId path segment.
        return fetchRecordDetail(nodeId, instanceId, appId, entId);
    }

    /** Master records a child record points at, as a list of record objects. */
    public static Observable<List> fetchMasterRecords(String entId, String masterTableId, String masterRecordId, List<String> tableIds) {
        // The table ids go as JSON text in "tables". The elements are the raw JSON values of the
        // list, not converted to a model.
        return get(entId, "api2/dataflow/master/" + masterTableId + "/" + masterRecordId, map("tables", ids(tableIds)))
                .map(json -> (List) resultArray(json, "list"));
    }

    public static Observable<String> loadMasterFieldData(String entId, String masterRecordId, List<Field> fields) {
        // The master record id and the serialized fields are sent; the result is emitted as text.
        return post(entId, "api2/datacenter/field", map("recordId", masterRecordId, "fields", fields(fields))).map(FlowRequestApi::result);
    }

    public static void getRecordData(String entId, String appType, String workflowId, List<Field> fields, String offset,
                                     AyResponseCallback<List> callback) {
        // The "list" of the result is converted to SlaveControl objects; the offset is sent as
        // given.
        deliver(get(entId, "api2/data/" + appType + "/" + workflowId + "/slavecontrol", map("fields", fields(fields), "offset", offset))
                .map(json -> (List) resultArray(json, "list").toJavaList(com.altano.coreflow.workflow.core.models.SlaveControl.class)), callback);
    }

    private static Observable<String[]> saveRecord(String entId, String nodeId, String instanceId, String workflowId,
                                                  String parentWorkflowId, String parentInstanceId, List<Field> fields, String action) {
        return post(entId, "api2/dataflow/save", map("nodeId", nodeId, "instanceId", instanceId, "workflowId", workflowId,
                "parentWorkflowId", parentWorkflowId, "parentInstanceId", parentInstanceId, "data", fields(fields), "action", action))
                .map(json -> {
                    // The "ids" key applies only when result is an object. An array result is used
                    // directly, so {"result": ["x"]} gives ["x"].
                    JSONArray arr = resultArray(json, "ids");
                    if (arr.isEmpty()) {
                        // With no ids, the whole result text becomes the single element, so
                        // {"result": "abc"} gives ["abc"].
                        return new String[]{result(json)};
                    }
                    return arr.toJavaList(String.class).toArray(new String[0]);
                });
    }

    public static Observable<String[]> saveNewInstance(String entId, String nodeId, String workflowId, String parentWorkflowId,
                                                       String parentInstanceId, List<Field> fields, String action) {
        // An empty instanceId marks a new record.
        return saveRecord(entId, nodeId, "", workflowId, parentWorkflowId, parentInstanceId, fields, action);
    }

    public static Observable<String> saveInstance(String entId, String nodeId, String instanceId, String workflowId,
                                                  String parentWorkflowId, String parentInstanceId, List<Field> fields, String action) {
        // Only the first id is kept.
        return saveRecord(entId, nodeId, instanceId, workflowId, parentWorkflowId, parentInstanceId, fields, action).map(a -> a.length > 0 ? a[0] : "");
    }

    public static Observable<String[]> addData(String entId, String tableId, String workflowId, String parentWorkflowId,
                                               String parentInstanceId, List<Field> fields, String action) {
        // The tableId is sent in the "nodeId" field of the save request.
        return saveRecord(entId, tableId, "", workflowId, parentWorkflowId, parentInstanceId, fields, action);
    }

    public static Observable<String> saveData(String entId, String tableId, String instanceId, String workflowId,
                                              String parentWorkflowId, String parentInstanceId, List<Field> fields, String action) {
        // Same request as saveInstance, with tableId in the nodeId position.
        return saveInstance(entId, tableId, instanceId, workflowId, parentWorkflowId, parentInstanceId, fields, action);
    }

    public static Observable<String> saveNodeData(String entId, String nodeId, String instanceId, String workflowId,
                                                  String parentWorkflowId, String parentInstanceId, List<Field> fields, String action) {
        // Same as saveInstance, but the id is observed on the main thread.
        return saveInstance(entId, nodeId, instanceId, workflowId, parentWorkflowId, parentInstanceId, fields, action)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Saves one record of a table: the record id, its workflow, the parent instance and node it
     * hangs under (empty for a top-level record), its fields and the action ("edit" or "").
     */
    public static Observable<String> l(String entId, String tableId, String recordId, String workflowId,
                                       String parentInstanceId, String parentNodeId, List<Field> fields, String action) {
        // Unlike saveRecord, this body has "tableId" and "parentNodeId" and no "parentWorkflowId"
        // or "nodeId". It emits the raw result text.
        return post(entId, "api2/dataflow/save", map("tableId", tableId, "instanceId", recordId, "workflowId", workflowId,
                "parentInstanceId", parentInstanceId, "parentNodeId", parentNodeId, "data", fields(fields), "action", action))
                .map(FlowRequestApi::result);
    }

    private static Observable<Boolean> verify(String entId, String recordId, List<Field> fields) {
        return post(entId, "api2/datacenter/verify", map("recordId", recordId, "data", fields(fields)))
                .map(json -> {
                    // The result itself is ignored. Passing check yields TRUE, and a failed status
                    // reaches the subscriber as ApiException with the reply's msg.
                    check(json);
                    return Boolean.TRUE;
                });
    }

    public static Observable<Boolean> verifyFields(String entId, String recordId, List<Field> fields) {
        // Same verify request; each name below that returns verify shares the endpoint and the
        // body.
        return verify(entId, recordId, fields);
    }

    public static Observable<Boolean> verifySlaveFields(String entId, String recordId, List<Field> fields) {
        return verify(entId, recordId, fields);
    }

    public static Observable<Boolean> validateFields(String entId, String recordId, List<Field> fields) {
        return verify(entId, recordId, fields);
    }

    public static Observable<Boolean> checkFieldValues(String entId, String recordId, List<Field> fields) {
        return verify(entId, recordId, fields);
    }

    public static Observable<Boolean> checkFieldUnique(String entId, String recordId, List<Field> fields) {
        return verify(entId, recordId, fields);
    }

    public static Observable<Boolean> checkNodeVerify(String entId, String recordId, List<Field> fields) {
        return verify(entId, recordId, fields);
    }

    public static Observable<Boolean> checkTableFields(String entId, String recordId, List<Field> fields) {
        return verify(entId, recordId, fields);
    }

    public static Observable<Boolean> saveFieldValues(String entId, String recordId, List<Field> fields) {
        // Same endpoint and body as submitFields, but it emits TRUE instead of the result text.
        return post(entId, "api2/datacenter/field/save", map("recordId", recordId, "data", fields(fields)))
                .map(json -> {
                    check(json);
                    return Boolean.TRUE;
                });
    }

    public static Observable<Boolean> checkSlaveFields(String entId, String recordId, List<Field> fields) {
        // Same verify request.
        return verify(entId, recordId, fields);
    }

    public static Observable<String> saveSlaveData(String entId, String recordId, List<Field> fields) {
        // Same save request as submitFields.
        return submitFields(entId, recordId, fields);
    }

    public static Observable<String> submitFields(String entId, String recordId, List<Field> fields) {
        // Emits the result text of the field save.
        return post(entId, "api2/datacenter/field/save", map("recordId", recordId, "data", fields(fields))).map(FlowRequestApi::result);
    }

    public static Observable<String> checkNodeFields(String entId, String nodeId, String instanceId, String workflowId,
                                                     String parentWorkflowId, String parentInstanceId, List<Field> fields, String action) {
        // Goes through saveInstance, so it posts to the save endpoint and emits the saved record
        // id.
        return saveInstance(entId, nodeId, instanceId, workflowId, parentWorkflowId, parentInstanceId, fields, action);
    }

    // ---------------------------------------------------------------- identifiers (primary keys)

    public static Observable<List<String>> checkIdentifierFields(String entId, String tableId, String recordId, Map identifiers) {
        // The identifiers map is serialized to JSON text and sent in the query string. The reply's
        // ids become strings through idList.
        return get(entId, "api2/datacenter/identifier/" + tableId, map("recordId", recordId, "identifier", identifiers))
                .map(FlowRequestApi::idList);
    }

    public static Observable<List<String>> checkIdentifiers(String entId, String tableId, String recordId, Map identifiers) {
        // Forwards to checkIdentifierFields.
        return checkIdentifierFields(entId, tableId, recordId, identifiers);
    }

    public static Observable<List<String>> checkIdentifier(String entId, String tableId, String recordId, Map identifiers) {
        return checkIdentifierFields(entId, tableId, recordId, identifiers);
    }

    public static Observable<List<String>> queryIdentifier(String entId, String tableId, String recordId, Map identifiers) {
        return checkIdentifierFields(entId, tableId, recordId, identifiers);
    }

    public static Observable<List<String>> fetchIdentifierValues(String entId, String tableId, String recordId, Map identifiers) {
        return checkIdentifierFields(entId, tableId, recordId, identifiers);
    }

    /** Default values that identifier fields bring into a new record, field id to value. */
    public static Observable<Map<String, Object>> getIdentifierValues(String entId, String tableId, List<String> identifiers, List<Field> fields) {
        // The identifiers and the serialized fields form the body; the result object becomes a
        // field-id map.
        return post(entId, "api2/datacenter/identifier/values/" + tableId, map("identifiers", ids(identifiers), "data", fields(fields)))
                .map(FlowRequestApi::valueMap);
    }

    public static Observable<Map<String, Object>> requestIdentifierValues(String entId, String tableId, List<String> identifiers, List<Field> fields) {
        // Forwards to getIdentifierValues.
        return getIdentifierValues(entId, tableId, identifiers, fields);
    }

    public static Observable<Map<String, Object>> requestIdentifierFields(String entId, String tableId, List<String> identifiers, List<Field> fields) {
        return getIdentifierValues(entId, tableId, identifiers, fields);
    }

    public static Observable<Map<String, Object>> checkIdentifiers(String entId, String tableId, List<String> identifiers, List<Field> fields) {
        return getIdentifierValues(entId, tableId, identifiers, fields);
    }

    public static Observable<String> fetchIdentifierValues(String entId, String value, List<String> ids, List fields) {
        // Here fields is serialized by map() with plain JSON, not by JSONUtil. The emitted text is
        // the value map as JSON, for example {"f1":"x"}.
        return post(entId, "api2/datacenter/identifier/values", map("value", value, "ids", ids(ids), "fields", fields))
                .map(json -> JSON.toJSONString(valueMap(json)));
    }

    /** Duplicate check of an identifier before a suggested submit; the raw reply is passed on. */
    public static Observable<String> checkIdentifierRepeat(String appId, String tableId, String viewId, Map<String, String> params) {
        // Copies params, so the caller's map is not changed. The "entId" entry stays in the query
        // as well.
        Map<String, String> query = new HashMap<>(params);
        // viewId is added, or replaces a viewId already in params.
        query.put("viewId", viewId);
        // entId comes from params. The reply does not go through check, so a failed status arrives
        // as ordinary text.
        return get(params.get("entId"), "api2/datacenter/identifier/repeat/" + appId + "/" + tableId, query);
    }

    // ---------------------------------------------------------------- slaves (sub-tables)

    /** The slaves of a node, each with its field list. */
    public static Observable<List<com.altano.coreflow.workflow.model.FlowSlave>> getSlaveInfo(String entId, String workflowId,
                                                                                             String instanceId, String nodeId, String slaveId) {
        // The "list" of the result, or the result array itself, is converted to FlowSlave objects.
        return get(entId, "api2/data/workflow/slaveinfo", map("workflowId", workflowId, "instanceId", instanceId, "nodeId", nodeId, "slaveId", slaveId))
                .map(json -> resultArray(json, "list").toJavaList(com.altano.coreflow.workflow.model.FlowSlave.class));
    }

    public static Observable<List<com.altano.coreflow.workflow.model.FlowSlave>> fetchSlaveDetail(String entId, String workflowId,
                                                                                                  String instanceId, String nodeId, String slaveId) {
        // Forwards to getSlaveInfo.
        return getSlaveInfo(entId, workflowId, instanceId, nodeId, slaveId);
    }

    /** Saves a new slave row and returns its record id. */
    public static Observable<String> loadSlaveDetail(String entId, String workflowId, String instanceId, String nodeId,
                                                     String slaveId, List<Field> fields) {
        // Posts the fields to the submit endpoint with an empty action, so it saves a row.
        return saveSlaveRow(entId, slaveId, workflowId, instanceId, nodeId, fields(fields), "");
    }

    private static Observable<String> saveSlaveRow(String entId, String slaveId, String workflowId, String instanceId,
                                                   String nodeId, String data, String action) {
        // Every slave save goes here and emits the raw result text.
        return post(entId, "api2/data/workflow/submitslave", map("slaveId", slaveId, "workflowId", workflowId,
                "instanceId", instanceId, "nodeId", nodeId, "data", data, "action", action)).map(FlowRequestApi::result);
    }

    public static Observable<String> saveSlaveRecord(String entId, String workflowId, String instanceId, String nodeId,
                                                     String slaveId, List fields) {
        // Decides on the first element only. A list of Strings is sent as plain JSON, and a null
        // or empty list takes the Field branch.
        boolean plain = fields != null && !fields.isEmpty() && fields.get(0) instanceof String;
        return saveSlaveRow(entId, slaveId, workflowId, instanceId, nodeId, plain ? JSON.toJSONString(fields) : fields((List<Field>) fields), "");
    }

    /** Saves a new slave row of an information node: the new row ids. */
    public static Observable<String[]> saveSlaveRecord(String entId, String slaveId, String workflowId, String instanceId,
                                                       String nodeId, List<Field> fields, String action) {
        // A result that starts with "[" is read as an id array: the text ["a","b"] gives {"a",
        // "b"}, and a plain "a" gives {"a"}.
        return saveSlaveRow(entId, slaveId, workflowId, instanceId, nodeId, fields(fields), action)
                .map(r -> r.startsWith("[") ? JSON.parseArray(r, String.class).toArray(new String[0]) : new String[]{r});
    }

    public static Observable<String> modifySlave(String entId, SlaveItem item, String workflowId, String instanceId,
                                                 String nodeId, String slaveId) {
        // item.id is read here, so a null item throws NullPointerException before the request. The
        // whole item is serialized into "data".
        return post(entId, "api2/data/workflow/editslave", map("slaveId", slaveId, "id", item.id, "workflowId", workflowId,
                "instanceId", instanceId, "nodeId", nodeId, "data", JSONUtil.toJSONString(item))).map(FlowRequestApi::result);
    }

    /** Saves an edited sub-table row of a workflow node (extra adds further form fields); emits the server result. */
    public static Observable<String> modifySlaveItem(String entId, SlaveItem item, String workflowId, String instanceId,
                                                     String nodeId, Map<String, String> extra) {
        Map<String, String> fields = map("workflowId", workflowId, "instanceId", instanceId, "nodeId", nodeId,
                "slaveId", item.slaveId, "id", item.id, "data", fields(item.fields));
        // extra is added after the base fields, so an extra key such as "data" replaces the built
        // value.
        if (extra != null) {
            fields.putAll(extra);
        }
        // Sent as PUT with a form body, unlike modifySlave's POST.
        return put(entId, "api2/data/workflow/editslave", fields).map(FlowRequestApi::result);
    }

    public static void deleteSlaveItems(String entId, String workflowId, String slaveId, List<String> ids, AyResponseCallback callback) {
        // A DELETE, so the ids JSON array goes in the query string.
        deliver(delete(entId, "api2/data/workflow/deleteslave", map("workflowId", workflowId, "slaveId", slaveId, "ids", ids(ids)))
                .map(FlowRequestApi::result), callback);
    }

    public static Observable<String> deleteSlaveRecords(String entId, String appType, String workflowId, String instanceId,
                                                        String parentId, String childAppId, String childType, String nodeId, List<String> recordIds) {
        // appType is a path segment. The result text is observed on the main thread.
        return post(entId, "api2/data/" + appType + "/associate/delete", map("workflowId", workflowId, "instanceId", instanceId,
                "parentId", parentId, "childAppId", childAppId, "childType", childType, "nodeId", nodeId, "ids", ids(recordIds)))
                .map(FlowRequestApi::result).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<String> submitAssociate(String entId, String appType, String workflowId, String masterRecordId,
                                                     String masterInstanceId, String childAppId, String childType, String nodeId,
                                                     List<String> childRecordIds) {
        // The master record id is sent as "recordId" and the child ids as one JSON array.
        return post(entId, "api2/data/" + appType + "/associate", map("workflowId", workflowId, "recordId", masterRecordId,
                "instanceId", masterInstanceId, "childAppId", childAppId, "childType", childType, "nodeId", nodeId,
                "ids", ids(childRecordIds))).map(FlowRequestApi::result);
    }

    /** Required slaves still empty: [Boolean all filled, JSON array text of the empty slave ids]. */
    private static Object[] slaveCheck(String json) {
        JSONArray empty = resultArray(json, "list");
        // An empty list means every required slave is filled: [true, "[]"].
        return new Object[]{empty.isEmpty(), empty.toJSONString()};
    }

    public static Observable<Object[]> checkRequiredSlaves(String entId, String workflowId, String nodeId, String instanceId,
                                                           List<String> required, Object allField, String realHandler) {
        // The required slave ids go as one JSON array under "slaves".
        return post(entId, "api2/data/workflow/slave/required", map("workflowId", workflowId, "nodeId", nodeId,
                "instanceId", instanceId, "slaves", ids(required), "real_handler", realHandler)).map(FlowRequestApi::slaveCheck);
    }

    public static Observable<Object[]> loadRequiredSlaves(String entId, String workflowId, String nodeId, String instanceId,
                                                          List<String> required, Object allField, String realHandler) {
        // Forwards to checkRequiredSlaves with the same arguments.
        return checkRequiredSlaves(entId, workflowId, nodeId, instanceId, required, allField, realHandler);
    }

    public static Observable<Boolean> checkSlavePermission(String entId, String appType, String workflowId, String nodeId,
                                                           String instanceId, String recordId, String tableId, String slaveId, String slaveType) {
        // Uses the "napi" prefix and short query keys. table_id falls back to slaveId when tableId
        // is empty, so tableId "" with slaveId "s1" sends "s1".
        return get(entId, "napi/form/" + appType + "/slave/access", map("app", workflowId, "node", nodeId, "form", instanceId,
                "record_id", recordId, "table_id", TextUtils.isEmpty(tableId) ? slaveId : tableId, "type", slaveType))
                .map(json -> {
                    Object r = check(json).get("result");
                    // A missing result allows access. Otherwise only text that
                    // Boolean.parseBoolean reads as true, in any case, allows it.
                    return r == null || Boolean.parseBoolean(String.valueOf(r));
                });
    }

    /** [Integer total, List<SlaveItem> rows] of one page of slave rows. */
    private static Object[] slavePage(String json) {
        JSONObject r = resultObject(json);
        JSONArray list = r.getJSONArray("list");
        // A missing "list" gives an empty list. Index 2 holds the raw "showFields" and index 3 the
        // raw "operates", both null when absent.
        List<SlaveItem> items = list == null ? new ArrayList<>() : list.toJavaList(SlaveItem.class);
        return new Object[]{r.getIntValue("total"), items, r.get("showFields"), r.get("operates")};
    }

    private static Observable<Object[]> slaveRows(String entId, Map<String, String> query) {
        // All three workflow slave list methods share this endpoint and this page shape.
        return get(entId, "api2/data/workflow/getnodeslavelist", query).map(FlowRequestApi::slavePage);
    }

    public static void loadSlaveData(String entId, String workflowId, String instanceId, String nodeId, String todoNodeId,
                                     String slaveId, int offset, String keyword, Object sortField, AyResponseCallback callback) {
        // offset is sent as decimal text, and sortField is serialized by map().
        deliver(slaveRows(entId, map("workflowId", workflowId, "instanceId", instanceId, "nodeId", nodeId, "todoNodeId", todoNodeId,
                "slaveId", slaveId, "offset", String.valueOf(offset), "keyword", keyword, "sort", sortField)), callback);
    }

    /** As loadSlaveData, with the operates at [4], where BatchSlaveItemsCallback reads them ([3] is unused). */
    public static void requestSlaveItems(String entId, String workflowId, String instanceId, String nodeId, String todoNodeId,
                                         String slaveId, int offset, String keyword, Object sortField, AyResponseCallback callback) {
        // Rearranged to five elements: showFields stays at [2], [3] is null and the operates move
        // to [4].
        deliver(slaveRows(entId, map("workflowId", workflowId, "instanceId", instanceId, "nodeId", nodeId, "todoNodeId", todoNodeId,
                "slaveId", slaveId, "offset", String.valueOf(offset), "keyword", keyword, "sort", sortField))
                .map(a -> new Object[]{a[0], a[1], a[2], null, a[3]}), callback);
    }

    public static void searchSlaveItems(String entId, String workflowId, String instanceId, String nodeId, String nodeIds,
                                        String slaveId, int offset, String keyword, Object sortField, AyResponseCallback callback) {
        deliver(slaveRows(entId, map("workflowId", workflowId, "instanceId", instanceId, "nodeId", nodeId, "nodeIds", nodeIds,
                "slaveId", slaveId, "offset", String.valueOf(offset), "keyword", keyword, "sort", sortField)), callback);
    }

    /** Slave rows of an information node: page offset and size, the slave's name and key column. */
    public static void loadSlaveData(String entId, String nodeId, String offset, String perPage, String slaveId, String instanceId,
                                     String workflowId, String itemId, String slaveName, String slaveKey, Object sortField,
                                     List<Field> fields, AyResponseCallback callback) {
        // Also uses slavePage, so the callback gets the same four-element array as the workflow
        // slave lists.
        deliver(get(entId, "api2/dataflow/slavelist", map("nodeId", nodeId, "offset", offset, "perPage", perPage,
                "slaveId", slaveId, "instanceId", instanceId, "workflowId", workflowId, "id", itemId, "slaveName", slaveName,
                "slaveKey", slaveKey, "sort", sortField, "fields", fields(fields))).map(FlowRequestApi::slavePage), callback);
    }

    public static void getSlaveList(String entId, String nodeId, String offset, String perPage, String slaveId, String instanceId,
                                    String workflowId, String itemId, String slaveName, String slaveKey, Object sortField,
                                    List<Field> fields, AyResponseCallback callback) {
        // Same request as the information loadSlaveData.
        loadSlaveData(entId, nodeId, offset, perPage, slaveId, instanceId, workflowId, itemId, slaveName, slaveKey, sortField, fields, callback);
    }

    public static void searchSlaveItemsBySlave(String entId, String nodeId, String offset, String perPage, String formId,
                                               String instanceId, String appId, String keyword, String slaveName, String slaveKey,
                                               Object sortField, List<Field> fields, AyResponseCallback callback) {
        // formId is sent as "slaveId" and appId as "workflowId"; keyword replaces the item id of
        // loadSlaveData.
        deliver(get(entId, "api2/dataflow/slavelist", map("nodeId", nodeId, "offset", offset, "perPage", perPage,
                "slaveId", formId, "instanceId", instanceId, "workflowId", appId, "keyword", keyword, "slaveName", slaveName,
                "slaveKey", slaveKey, "sort", sortField, "fields", fields(fields))).map(FlowRequestApi::slavePage), callback);
    }

    /** Sub-flow rows of an associated child app under a record of the parent app (its type and id), as getSubFlowList's. */
    public static void searchSlaveItemsByChild(String entId, String nodeId, String offset, String perPage, List<String> ids,
                                               String instanceId, String childAppId, String appType, String workflowId,
                                               String keyword, String sort, String sortOrder, AyResponseCallback callback) {
        // The ids go as one JSON array under "tables", with the sort field and its order as
        // separate keys.
        deliver(get(entId, "api2/workflow/subworkflow", map("nodeId", nodeId, "offset", offset, "perPage", perPage,
                "tables", ids(ids), "instanceId", instanceId, "childAppId", childAppId, "appType", appType,
                "workflowId", workflowId, "keyword", keyword, "sort", sort, "sortOrder", sortOrder))
                .map(FlowRequestApi::subFlowPage), callback);
    }

    /** [Integer total, List<SlaveItem> rows] of the records linked to an associated child app. */
    public static Observable<Object[]> getAssociateAppList(String entId, String appType, String appId, String instanceId,
                                                           String nodeId, String tableId, String keyword, String childAppId,
                                                           String childType, String sort, int offset, int perPage) {
        // offset and perPage are ints turned into text; the page is parsed by slavePage, so it
        // also carries showFields and operates.
        return get(entId, "api2/data/" + appType + "/associate", map("appId", appId, "instanceId", instanceId, "nodeId", nodeId,
                "tableId", tableId, "keyword", keyword, "childAppId", childAppId, "childType", childType, "sort", sort,
                "offset", String.valueOf(offset), "perPage", String.valueOf(perPage))).map(FlowRequestApi::slavePage);
    }

    public static void getSubFlowList(String entId, String nodeId, String offset, String perPage, Object tables, String instanceId,
                                      String childAppId, String appType, String workflowId, String keyword, String childType,
                                      String tabIndex, AyResponseCallback callback) {
        // tables is sent as given when it is a String, and as JSON text otherwise; tabIndex
        // travels as "tab".
        deliver(get(entId, "api2/workflow/subworkflow", map("nodeId", nodeId, "offset", offset, "perPage", perPage,
                "tables", tables, "instanceId", instanceId, "childAppId", childAppId, "appType", appType,
                "workflowId", workflowId, "keyword", keyword, "childType", childType, "tab", tabIndex))
                .map(FlowRequestApi::subFlowPage), callback);
    }

    /** [Integer total, List<FlowData> rows, Boolean whether flows may be started from the section] of one page of sub-flows. */
    private static Object[] subFlowPage(String json) {
        JSONObject r = resultObject(json);
        // A missing "list" gives an empty list. A missing "isAdd" reads as false, and a missing
        // "total" reads as 0.
        JSONArray list = r.getJSONArray("list");
        return new Object[]{r.getIntValue("total"), list == null ? new ArrayList<>() : list.toJavaList(FlowData.class), r.getBooleanValue("isAdd")};
    }
}
