/*
 * Static entry points for the chat's notice, filter, subscription, favourite and private-chat
 * actions. Most requests follow one path: build the arguments or a JSON body, create the Retrofit
 * service, send it through Rx.req, map the reply text with a checker, then subscribe the caller's
 * AyResponseCallback. The checker requires status 200 and extracts "result", or msg for
 * subscriptions. Several public methods are aliases that delegate to another one with the same
 * arguments. Notice-list requests take the enterprise of the request path from the cache rather
 * than from the caller.
 */
package com.galveza.component_chat.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.NoticeApi;
import com.galveza.component_chat.api.ResultObjectCodeCheckedMapper;
import com.galveza.component_chat.models.ServiceNoticeFilterTag;
import com.galveza.component_chat.models.SubscribeBean;
import com.galveza.db.entity.AyUserInfo;

import java.util.List;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Actions of the chat's notice, subscription and favourite screens, on the NoticeApi and chat
 * endpoints. Notice lists come from api2/message/lists as {"data":[notices],"count":n}.
 */
public class ChatMessageActions {
    /**
     * Media type of each body built by jsonBody; bodies are sent as UTF-8 JSON.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    // ---- conversations and users

    public static void onOpenPrivateChat(String imId) {
        // Does nothing when no context is available or imId is empty; otherwise opens the private
        // conversation with imId.
        Context context = currentContext();
        if (context != null && !TextUtils.isEmpty(imId)) {
            RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, imId, null);
        }
    }

    /**
     * Prefers the top activity and falls back to the application's global context when no activity
     * is current.
     */
    static Context currentContext() {
        Activity activity = AppManager.getAppManager().currentActivity();
        return activity != null ? activity : AppManager.getAppManager().getGlobalContext();
    }

    public static void getUserInfo(String imId, AyResponseCallback<AyUserInfo> callback) {
        ChatService.getUserInfo(imId, callback);
    }

    // ---- favourites

    public static void favoriteMessages(List<Message> messages, Context context) {
        // Same call as addFavorite; both hand the messages to ChatService.addToFavorites.
        ChatService.addToFavorites(messages, context);
    }

    public static void addFavorite(List<Message> messages, Context context) {
        ChatService.addToFavorites(messages, context);
    }

    /** Deletes the favourites with the given message ids. */
    public static void deleteFavorites(List<String> ids, AyResponseCallback<String> callback) {
        ChatService.deleteMessages(ids, callback);
    }

    // ---- notice lists

    /**
     * A page of the notices of from (e.g. "appnotice") for the system targetId: limit notices
     * from start, of the notice type noticeType ("" for all) and read state readFilter (-1 all,
     * 0 unread, 1 read).
     */
    public static void getNoticeList(String from, String targetId, int limit, int start, String noticeType, int readFilter,
                                     AyResponseCallback callback) {
        // Builds the filter conditions. For example targetId "s1", readFilter 0 and noticeType ""
        // give {"app":["s1"],"status":0,"noticeType":""}. An empty targetId sends "app":[].
        JSONObject conditions = new JSONObject();
        JSONArray apps = new JSONArray();
        if (!TextUtils.isEmpty(targetId)) {
            apps.add(targetId);
        }
        conditions.put("app", apps);
        conditions.put("status", readFilter);
        conditions.put("noticeType", noticeType);
        loadNotices(conditions, limit, start, from, callback);
    }

    public static void getNotices(String from, String targetId, int limit, int start, String noticeType, int readFilter,
                                  AyResponseCallback callback) {
        // Alias of getNoticeList with the same arguments and request.
        getNoticeList(from, targetId, limit, start, noticeType, readFilter, callback);
    }

    public static void loadServiceNotices(String from, String targetId, int limit, int start, String noticeType, int readFilter,
                                          AyResponseCallback<JSONObject> callback) {
        // Alias of getNoticeList; the callback is typed for the JSONObject reply.
        getNoticeList(from, targetId, limit, start, noticeType, readFilter, callback);
    }

    /** A page of the notices of from kept by filter (its types, enterprises, time range and read state). */
    public static void getNoticeList(String entId, ServiceNoticeFilterTag filter, int limit, int start, String from,
                                     AyResponseCallback callback) {
        // A null filter or the ALL_ID filter adds no type, enterprise or time conditions, so only
        // status and entId can narrow the list.
        JSONObject conditions = new JSONObject();
        if (filter != null && !ServiceNoticeFilterTag.ALL_ID.equals(filter.getId())) {
            // The filter keeps noticeType and createdTime as JSON text; these are parsed back into
            // JSON values, with empty text giving [] and null.
            conditions.put("noticeType", TextUtils.isEmpty(filter.getNoticeType()) ? new JSONArray() : JSON.parseArray(filter.getNoticeType()));
            conditions.put("entIds", filter.getEntIdsString());
            conditions.put("createdTime", TextUtils.isEmpty(filter.getCreatedTime()) ? null : JSON.parse(filter.getCreatedTime()));
        }
        if (filter != null && !TextUtils.isEmpty(filter.getStatus())) {
            // The status text must be an integer, such as "1" giving 1. Other text throws
            // NumberFormatException here, before any request is sent.
            conditions.put("status", Integer.valueOf(filter.getStatus()));
        }
        // The entId argument only goes into the conditions; the request path uses the cached
        // enterprise in loadNotices.
        conditions.put("entId", entId);
        loadNotices(conditions, limit, start, from, callback);
    }

    private static void loadNotices(JSONObject conditions, int limit, int start, String from, AyResponseCallback callback) {
        // Cached enterprise id, "" when none is stored. It is used by every notice-list request,
        // whatever entId the caller passed.
        String entId = com.altano.base.cache.Cache.get("CacheKey_USER_ENT_ID", "");
        // The conditions travel as JSON text and the paging numbers as strings; for example limit
        // 20 and start 40 send "20" and "40".
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class)
                        .getMessageLists(entId, conditions.toJSONString(), String.valueOf(limit), String.valueOf(start), from))
                .map(new ResultObjectCodeCheckedMapper())
                .subscribe(callback);
    }

    // ---- saved notice filters

    public static void fetchNoticeFilters(String entId, String from, AyResponseCallback<JSONArray> callback) {
        // A missing or non-array result becomes an empty JSONArray, so the callback sees no
        // filters instead of an error; a status other than 200 still fails.
        Rx.req(RetrofitManager.create(NoticeApi.class).getNoticeFilters(entId, from), s -> {
            Object result = checked(s).get("result");
            return result instanceof JSONArray ? (JSONArray) result : new JSONArray();
        }).subscribe(callback);
    }

    /** The notice types a filter can keep, by group: {"work"/"application"/"account"/"system": {"name", "include":[{"app","name"}]}}. */
    public static void getNoticeTypes(String entId, String from, AyResponseCallback<JSONObject> callback) {
        // resultObject gives an empty JSONObject when result is missing.
        Rx.req(RetrofitManager.create(NoticeApi.class).getNoticeFilterOptions(entId, from), ChatMessageActions::resultObject)
                .subscribe(callback);
    }

    /** Saves a new filter; the callback gets the saved filter (with its id) as a JSONObject. */
    public static void addNoticeFilter(String entId, ServiceNoticeFilterTag filter, AyResponseCallback callback) {
        // The whole filter is serialised by fastjson as the request body.
        Rx.req(RetrofitManager.create(NoticeApi.class).addNoticeFilter(entId, jsonBody(JSON.toJSONString(filter))),
                ChatMessageActions::resultObject).subscribe(callback);
    }

    /**
     * The path carries only entId, so the filter being changed is identified only by what its JSON
     * body contains.
     */
    public static void updateNoticeFilter(String entId, ServiceNoticeFilterTag filter, AyResponseCallback callback) {
        Rx.req(RetrofitManager.create(NoticeApi.class).updateNoticeFilter(entId, jsonBody(JSON.toJSONString(filter))),
                ChatMessageActions::resultObject).subscribe(callback);
    }

    // ---- subscriptions

    /** The reminder settings of the system sysId (part type, "" for all) as JSON text. */
    public static void getSubscribeSystemInfo(String entId, String sysId, String type, AyResponseCallback callback) {
        // A JSON object or array result reaches the callback as its JSON text, and a missing
        // result as "".
        Rx.req(RetrofitManager.create(NoticeApi.class).getSystemInfo(entId, sysId, type), ChatMessageActions::resultText)
                .subscribe(callback);
    }

    public static void getAppConfig(String entId, String sysId, String type, AyResponseCallback<String> callback) {
        // Alias of getSubscribeSystemInfo.
        getSubscribeSystemInfo(entId, sysId, type, callback);
    }

    /** Subscribes to or unsubscribes from the whole system sysId; the callback gets the server's message. */
    public static void setSubscribeStatus(String entId, String sysId, boolean subscribe, AyResponseCallback<String> callback) {
        // An empty appId with a sysId switches the whole system.
        subscribe("", sysId, subscribe, entId, callback);
    }

    /** Switches the app appId (or, with an empty appId, the container container) of entId. */
    public static void updateSubscribeStatus(String appId, String container, boolean subscribe, String entId,
                                             AyResponseCallback<String> callback) {
        // container is sent in the sysId field.
        subscribe(appId, container, subscribe, entId, callback);
    }

    public static void updateAppSubscribe(String appId, String appName, boolean subscribe, String entId,
                                          AyResponseCallback<String> callback) {
        // An empty sysId switches the app appId alone.
        subscribe(appId, "", subscribe, entId, callback);
    }

    private static void subscribe(String appId, String sysId, boolean subscribe, String entId, AyResponseCallback<String> callback) {
        // true sends "subscribe" and false sends "unsubscribe"; the same endpoint serves both
        // directions.
        Rx.req(RetrofitManager.create(NoticeApi.class).subscribe(appId, sysId, subscribe ? "subscribe" : "unsubscribe", entId),
                s -> {
                    JSONObject json = checked(s);
                    // The callback gets the server's msg, or "" when it has none, never null.
                    return json.getString("msg") == null ? "" : json.getString("msg");
                }).subscribe(callback);
    }

    /** Sets the reminder types of sysId that the user does not want (all others are received). */
    public static void setUnsubscribedNoticeTypes(String entId, String sysId, List<String> typeIds, AyResponseCallback<String> callback) {
        // For example sysId "s1" and typeIds ["a","b"] send
        // {"sysId":"s1","blackNoticeType":["a","b"]}.
        JSONObject body = new JSONObject();
        body.put("sysId", sysId);
        body.put("blackNoticeType", typeIds);
        Rx.req(RetrofitManager.create(NoticeApi.class).updateNoticeType(entId, jsonBody(body.toJSONString())),
                ChatMessageActions::resultText).subscribe(callback);
    }

    /** Sets the reminder types of the app appId of sysId that the user does not want. */
    public static void setAppUnsubscribedNoticeTypes(String entId, String sysId, String appId, List<String> typeIds,
                                                     AyResponseCallback<String> callback) {
        // Same body as setUnsubscribedNoticeTypes plus appId, posted to the per-app endpoint.
        JSONObject body = new JSONObject();
        body.put("sysId", sysId);
        body.put("appId", appId);
        body.put("blackNoticeType", typeIds);
        Rx.req(RetrofitManager.create(NoticeApi.class).updateAppNoticeType(entId, jsonBody(body.toJSONString())),
                ChatMessageActions::resultText).subscribe(callback);
    }

    /** The enterprises whose subscriptions the user manages (their platforms not loaded yet). */
    public static void getSubscribeList(AyResponseCallback<List<SubscribeBean>> callback) {
        // The enterprise list and the per-enterprise children share subscribeBeans to read their
        // replies.
        Rx.req(RetrofitManager.create(NoticeApi.class).getSubscribeEnts(), ChatMessageActions::subscribeBeans).subscribe(callback);
    }

    /** The enterprise entId with its platforms and the apps whose name contains key. */
    public static void getSubscribeChildren(String entId, String key, AyResponseCallback<List<SubscribeBean>> callback) {
        // A null key is sent as "", which asks for every app.
        Rx.req(RetrofitManager.create(NoticeApi.class).getSubscribeApps(entId, key == null ? "" : key), ChatMessageActions::subscribeBeans)
                .subscribe(callback);
    }

    private static List<SubscribeBean> subscribeBeans(String s) throws ApiException {
        Object result = checked(s).get("result");
        // A missing or non-array result gives an empty list rather than an error.
        return result instanceof JSONArray ? ((JSONArray) result).toJavaList(SubscribeBean.class) : new java.util.ArrayList<>();
    }

    // ---- helpers

    private static RequestBody jsonBody(String json) {
        return RequestBody.create(JSON_TYPE, json);
    }

    private static JSONObject checked(String s) throws ApiException {
        // Empty reply text is treated as a failure without parsing, and raises an ApiException
        // with a null message.
        JSONObject json = TextUtils.isEmpty(s) ? null : JSON.parseObject(s);
        if (json == null || json.getIntValue("status") != 200) {
            throw new ApiException(json == null ? null : json.getString("msg"));
        }
        return json;
    }

    private static JSONObject resultObject(String s) throws ApiException {
        // A missing result gives an empty JSONObject, so callbacks never receive null.
        JSONObject result = checked(s).getJSONObject("result");
        return result == null ? new JSONObject() : result;
    }

    private static String resultText(String s) throws ApiException {
        Object result = checked(s).get("result");
        // The result is passed on as text: a string unchanged, and an object or array as its JSON.
        return result == null ? "" : result.toString();
    }
}
