/*
 * Static helpers that each start one portal request. Each one creates a PortalApi through
 * RetrofitManager, fills the query parameters, and hands the Observable to Rx.req together with a
 * lambda that turns the raw JSON into a model, then subscribes the caller's AyResponseCallback.
 * Every lambda reads the top-level status and throws ApiException unless it is 200, so no value is
 * produced; the payload sits under result. The component requests subscribe and observe on
 * PortalExecutorThreadPoolConfig.imExecutor before Rx.req sees the stream. getPortals,
 * getPortalDetail and switchPortal add no scheduler of their own.
 */
package com.galveza.qy_portal.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.ComponentManager;
import com.galveza.qy_portal.api.PortalApi;
import com.galveza.qy_portal.componentdata.AppContentComponentData;
import com.galveza.qy_portal.componentdata.TodoAppComponentData;
import com.galveza.qy_portal.componentdata.WorkBenchComponentData;
import com.galveza.qy_portal.data.AppContentData;
import com.galveza.qy_portal.data.MessageNoticeData;
import com.galveza.qy_portal.data.PortalData;
import com.galveza.qy_portal.data.QuickEntryData;
import com.galveza.qy_portal.data.TodoAppData;
import com.galveza.qy_portal.data.WorkBenchNoTodoItem;
import com.galveza.qy_portal.data.WorkBenchTodoItem;
import com.galveza.qy_portal.proce.threadpool.PortalExecutorThreadPoolConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalRequests {

    /**
     * Passes uid as the entId path segment and fixes client to "app". The result string is
     * expected to be a JSON array, and parseArray maps each element to PortalData.
     */
    public static void getPortals(String uid, AyResponseCallback<List<PortalData>> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Rx.req(api.useItem(uid, "app"),
                json -> {
                    JSONObject jsonObject=JSON.parseObject(json);
                    int status = jsonObject.getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    String result = jsonObject.getString("result");

                    return JSON.parseArray(
                            result, PortalData.class
                    );
                }
        ).subscribe(callback);
    }

    public static void getPortalDetail(String uid, String portalId, AyResponseCallback<PortalData> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("portalIdType", "appPortalId");
        // An empty or null portalId falls back to "portal", so a portalId is sent on every call,
        // and portalIdType is fixed to appPortalId.
        map.put("portalId", TextUtils.isEmpty(portalId) ? "portal" : portalId);
        Rx.req(
                api.getPortalData(uid, map),
                json -> {
                    JSONObject jsonObject=JSON.parseObject(json);

                    int status = jsonObject.getInteger("status");
                    int code = jsonObject.getInteger("code");
                    if(status!=200){
                        throw new ApiException();
                    }
                    String result = jsonObject.getString("result");
                    // Even with status 200, code 201, 202 or 203 raises ApiException(411, msg).
                    // This carries the server's msg to the caller, unlike the bare ApiException
                    // thrown for a bad status.
                    if (code == 201 || code == 202 || code == 203) {
                        throw new ApiException(411, jsonObject.getString("msg"));
                    }

                    // Turning result into the component list is left to
                    // ComponentManager.getComponentList.
                    return ComponentManager.getComponentList(result);
                }
        ).subscribe(callback);
    }

    public static void getMessageNotices(String uid, String id, int page, int limit, AyResponseCallback<MessageNoticeData> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Map<String, String> map = new HashMap<>();
        // Values are built by string concatenation, so a null id is sent as the text "null" and
        // ints become decimal text; for example, page 2 is sent as "2".
        map.put("id", ""+id);
        map.put("page", ""+page);
        map.put("limit", ""+limit);
        Rx.req(
                api.getNewMessage(uid, map).subscribeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor)),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    String data = JSON.parseObject(json).getString("result");
                    MessageNoticeData result = new MessageNoticeData();
                    // A result of "[]" or "" returns a default MessageNoticeData instead of being
                    // parsed, so an empty array from the server is never mapped onto the object
                    // type.
                    if (!data.equals("[]") && !data.equals("")) {
                        result = JSON.parseObject(data, MessageNoticeData.class);
                    }

                    return result;
                }
        ).subscribe(callback);
    }

    public static void getTodoApps(String uid, String action, String appId, int page, int limit, AyResponseCallback<TodoAppData> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("appId", appId);
        map.put("page", "" + page);
        map.put("limit", "" + limit);
        Rx.req(
                api.getTodo(uid, map).subscribeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor)),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    int code = JSON.parseObject(json).getInteger("code");
                    if(status!=200){
                        throw new ApiException();
                    }
                    if (code == 200) {
                        String data = JSON.parseObject(json).getString("result");
                        return JSON.parseObject(data, TodoAppData.class);
                    }

                    return new TodoAppData();
                }
        ).subscribe(callback);
    }

    public static void getTodoAppComponent(String uid, String action, String appId, int page, int limit, AyResponseCallback<TodoAppComponentData> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("appId", appId);
        map.put("page", "" + page);
        map.put("limit", "" + limit);
        Rx.req(
                api.getTodo(uid, map).subscribeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor)),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    String data = JSON.parseObject(json).getString("result");
                    List<TodoAppData> dataList = JSON.parseArray(data, TodoAppData.class);
                    TodoAppComponentData todoAppComponentData = new TodoAppComponentData();
                    todoAppComponentData.setTodoAppDataList(dataList);
                    return todoAppComponentData;
                }
        ).subscribe(callback);
    }

    public static void switchPortal(String uid, String portalId, AyResponseCallback<String> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("portalIdType", "appPortalId");
        // The portal goes in as id, not portalId as in getPortalDetail, with the same "portal"
        // fallback for empty input.
        map.put("id", TextUtils.isEmpty(portalId) ? "portal" : portalId);
        Rx.req(
                api.switchPortal(uid, map),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    // Once status is 200, the raw reply text is passed on unparsed.
                    return json;
                }
        ).subscribe(callback);
    }

    public static void getWorkBench(String uid, String type, String id, int page, int limit, AyResponseCallback<WorkBenchComponentData> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", type+"");
        map.put("id", id+"");
        map.put("page", page+"");
        map.put("limit", limit+"");
        Rx.req(api.getWork(uid, map).subscribeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor)),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    // Here result is an object rather than the payload itself. It holds data, the
                    // item array, and count, read with getIntValue so that a missing count becomes
                    // 0.
                    String data = JSON.parseObject(json).getJSONObject("result").getString("data");
                    int count = JSON.parseObject(json).getJSONObject("result").getIntValue("count");
                    WorkBenchComponentData workBenchComponentData = new WorkBenchComponentData();
                    workBenchComponentData.setCount(count);

                    if (type.equals("todo")) {
                        List<WorkBenchTodoItem> list = JSON.parseArray(
                                data, WorkBenchTodoItem.class
                        );
                        workBenchComponentData.setData(list);
                    } else {
                        List<WorkBenchNoTodoItem> list = JSON.parseArray(
                                data, WorkBenchNoTodoItem.class
                        );
                        workBenchComponentData.setData(list);
                    }

                    return workBenchComponentData;
                }
        ).subscribe(callback);
    }

    public static void getQuickEntry(String uid, String id, AyResponseCallback<QuickEntryData> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Rx.req(
                api.getAccess(uid, id).subscribeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor)),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    String result = JSON.parseObject(json).getString("result");
                    // result is parsed as a single QuickEntryData object.
                    return JSON.parseObject(result, QuickEntryData.class);
                }
        ).subscribe(callback);
    }

    public static void getComponentTodoApps(String uid, String action, String appId, int page, int limit, AyResponseCallback<TodoAppComponentData> callback) {
        // Reads the current enterprise id from Cache under CacheKey_USER_ENT_ID and sends it as
        // curEntId alongside the uid path segment. The appId argument goes out as componentId,
        // which is how this call differs from getTodoAppComponent on the same endpoint.
        String curEntId = (String) Cache.get("CacheKey_USER_ENT_ID");
        PortalApi api = RetrofitManager.create(PortalApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("curEntId", curEntId);
        map.put("action", action);
        map.put("componentId", appId);
        map.put("page", "" + page);
        map.put("limit", "" + limit);
        Rx.req(
                api.getTodo(uid, map).subscribeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor)),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    String data = JSON.parseObject(json).getString("result");

                    List<TodoAppData> dataList = JSON.parseArray(data, TodoAppData.class);
                    TodoAppComponentData todoAppComponentData = new TodoAppComponentData();
                    todoAppComponentData.setTodoAppDataList(dataList);
                    return todoAppComponentData;
                }
        ).subscribe(callback);
    }

    public static void getAppContentComponent(String uid, String id, AyResponseCallback<AppContentComponentData> callback) {
        PortalApi api = RetrofitManager.create(PortalApi.class);

        Rx.req(
                api.getAppContent(uid, id).subscribeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(PortalExecutorThreadPoolConfig.imExecutor)),
                json -> {
                    int status = JSON.parseObject(json).getInteger("status");
                    if(status!=200){
                        throw new ApiException();
                    }
                    String result = JSON.parseObject(json).getString("result");
                    // An empty or "[]" result returns an AppContentComponentData with no content
                    // set, skipping the parse.
                    if (TextUtils.isEmpty(result) || result.equals("[]")) {
                        return new AppContentComponentData();
                    }
                    AppContentComponentData appContentComponentData = new AppContentComponentData();
                    AppContentData appContentData = JSON.parseObject(result, AppContentData.class);
                    // A null parse result is replaced by a default AppContentData, so content data
                    // is set whenever parsing returns.
                    if (appContentData == null) {
                        appContentData = new AppContentData();
                    }
                    appContentComponentData.setAppContentData(appContentData);
                    return appContentComponentData;
                }
        ).subscribe(callback);
    }
}
