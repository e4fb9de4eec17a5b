/*
 * Static entry points for chat features. Each method builds a call on the Retrofit chat API
 * interface, maps the raw JSON string response with fastjson into a typed value, and hands the
 * outcome to an AyResponseCallback. Most mappers treat status 200 as success. Others also require
 * code 200, or status 1200, or code 1000000. On failure a mapper either throws an ApiException
 * carrying the server's msg or returns a fallback value. Some methods first read the enterprise id
 * from Cache or look up the group row in the local database. connectIm and refreshUserInfo also
 * keep static state: the connecting flag and the fetchingUserIds list.
 */
package com.galveza.component_chat.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.threadpool.ThreadPoolConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.FileUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.CloseEvent;
import com.galveza.component_chat.models.FavMessageItem;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.TitleEvent;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.IMToken;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * IM 业务外部调用接口
 */
public class ChatService {
    // 获取聊天群公告信息
    public static void getGroupPlacard(String groupId, final AyResponseCallback<GroupPlacardMessage> callback) {
        // The locally stored group supplies the enterprise id for the request. When no row
        // matches, the method returns before any request is made and the callback receives
        // nothing.
        AyGroup ayGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(groupId)).querySingle();
        if (ayGroup == null) {
            return;
        }

        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getAnnouncementRead(ayGroup.getEntId(), groupId))
                .map(new Function<String, GroupPlacardMessage>() {
                    @Override
                    public GroupPlacardMessage apply(String s) {
                        JSONObject result = JSON.parseObject(s);
                        // Only the first element of the result array is used; for example, a
                        // result holding two notices yields the first one. An empty array, a
                        // non-200 status or a missing result key all map to null.
                        if (result.getIntValue("status") == 200 && result.containsKey("result")) {
                            JSONArray jsonArray = result.getJSONArray("result");
                            if (jsonArray.size() > 0) {
                                return JSON.parseObject(jsonArray.getString(0), GroupPlacardMessage.class);
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                })
                .subscribe(callback);
    }

    /**
     * Fetches a chat user by IM id for the enterprise id cached under CacheKey_USER_ENT_ID. Status
     * 1200 maps the whole response object, not a nested result, to AyUserInfo. Any other status
     * fails the callback with the server's msg.
     */
    public static void getUserInfo(String imId, final AyResponseCallback<AyUserInfo> callback) {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getChatUserInfoByImId(entId, imId), new io.reactivex.functions.Function<String, AyUserInfo>() {
            @Override
            public AyUserInfo apply(String s) throws ApiException {
                JSONObject jsonObject = JSON.parseObject(s);
                int status = jsonObject.getIntValue("status");
                if (status != 1200) {
                    throw  new ApiException(jsonObject.getString("msg"));
                } else {
                    return jsonObject.toJavaObject(AyUserInfo.class);
                }
            }
        }).subscribe(callback);
    }

    // 将群公告标为已读
    public static void updateGroupPlacard(String groupId, final String readTime) {
        // Same local group lookup as getGroupPlacard; an unknown group id sends nothing.
        AyGroup ayGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(groupId)).querySingle();
        if (ayGroup == null) {
            return;
        }

        // The response is subscribed with a plain AyResponseCallback, so the caller gets no result
        // back. The mapped value is "ok" only for status 200 and "error" for anything else.
        Rx.reqInBack(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).markAnnouncementRead(ayGroup.getEntId(), groupId, readTime))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String result) {
                        JSONObject object = JSON.parseObject(result);
                        if (object.getIntValue("status") == 200) {
                            return "ok";
                        } else {
                            return "error";
                        }
                    }
                })
                .subscribe(new AyResponseCallback<>());
    }

    /**
     * 获取IM Token 并连接
     */
    public static void connectIm(String userCode, final AyResponseCallback<String> cb) {
        // The flag is raised before the token request. It is lowered on each way this attempt
        // ends: connect success or error, a null token, or a failed token request with no cached
        // token.
        connecting = true;
        // Both connect paths below share this callback, so a fresh token and a cached token report
        // through the same success and error handling.
        final RongIMClient.ConnectCallback callback = new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connecting = false;
                cb.onSuccess(userId);
                // Quiet-hours settings are requested only when the connect result carries a
                // non-empty user id.
                if (!TextUtils.isEmpty(userId)) {
                    RongNotificationManager.getInstance().getNotificationQuietHours(null);
                }
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode e) {
                connecting = false;
                // 这个返回码是特例：连接已存在时按成功处理
                if (e.getValue() == RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST.getValue()) {
                    String userId = RongIMClient.getInstance().getCurrentUserId();
                    cb.onSuccess(userId);
                } else {
                    // Any other error reaches the caller as ApiException code 1001, with the
                    // message of the RongIMClient.ErrorCode that has the same numeric value.
                    cb.onFail(new ApiException(1001, RongIMClient.ErrorCode.valueOf(e.getValue()).getMessage()));
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        };

        // Handles the token request. A received token is stored both in AppManager.imToken and in
        // Cache, so the onFail fallback can reuse it on a later attempt when the request fails.
        AyResponseCallback tokenCallback = new AyResponseCallback<IMToken>() {
            @Override
            public void onSuccess(IMToken imToken) {
                // A null token after a successful request ends the attempt with the request-failed
                // message; the cached token is not tried in this case.
                if (imToken == null) {
                    connecting = false;
                    cb.onFail(new ApiException(AppResourceUtils.getResourceString(R.string.qy_resource_request_fail)));
                } else {
                    String token = imToken.token;
                    AppManager.imToken = token;
                    Cache.put("CacheKey_IM_TOKEN", token);
                    // The fresh token is cached before connecting, so it is kept even if this
                    // connect later fails.
                    RongIMClient.connect(token, callback);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // 请求失败时使用缓存的 token 连接
                String token = Cache.get("CacheKey_IM_TOKEN");
                // AppManager.imToken is overwritten with the cached value even when that value is
                // empty.
                AppManager.imToken = token;
                if (!TextUtils.isEmpty(token)) {
                    // This fallback connects through RongIM.connect, while the fresh-token path
                    // uses RongIMClient.connect; both report to the same callback.
                    RongIM.connect(token, callback);
                } else {
                    connecting = false;
                    cb.onFail(e);
                }

            }
        };

        // The token request starts only after both callbacks exist. ImTokenMapper is built with
        // userCode and its result reaches tokenCallback as an IMToken.
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getChatToken(), new ImTokenMapper(userCode)).subscribe(tokenCallback);
    }

    /**
     * Public static flag, true from the start of connectIm until that attempt reports success or
     * failure to its caller.
     */
    public static boolean connecting = false;

    /**
     * User ids with a refreshUserInfo request in flight that was made without isSetTitle. All
     * reads and writes synchronize on the list itself, so two concurrent calls cannot both start a
     * request for the same id.
     */
    public static List<String> fetchingUserIds = new ArrayList<>();

    // 获取本企业的联系人列表 （通讯录）
    public static void loadContacts(String entId, boolean isRefresh, boolean withDpt, List recentDptId, String key, int orderId, final AyResponseCallback callback) {

        // A refresh deletes the file cache_dpt_user before loading.
        if (isRefresh) {
            FileUtil.deleteFile("cache_dpt_user");
        }

        // The letter filter "#" is sent as "*"; any other key is sent unchanged. key must be
        // non-null because equals is called on it.
        if (key.equals("#")) {
            key = "*";
        }

        RequestParams params = new RequestParams();
        params.add("recent", recentDptId);
        params.add("letter", key);
        // orderId is sent as the loadCount string; for example, 40 becomes "40".
        params.add("loadCount", orderId + "");

        // The URL is the Retrofit base URL plus a space-specific path; for example, entId 12 gives
        // base + "space-12/api2/contacts/appcontacts?". It is passed to RxHttpManager.get together
        // with the params, and ContactListFunc maps the response using withDpt.
        String queryData = "space-" + entId + "/api2/contacts/appcontacts?";
        Rx.req(RxHttpManager.get(RetrofitManager.getRetrofitBuilder().getBaseUrl() + queryData, params), new ContactListFunc(withDpt)).subscribe(callback);
    }

    // 获取并刷新用户信息（昵称、头像）
    public static void refreshUserInfo(final String userId, final boolean isSetTitle) {
        // A null or empty user id is ignored.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // 不设置标题时，同一用户正在请求中则不重复请求
        synchronized (fetchingUserIds) {
        // Title-setting calls skip this check and are never registered, so each of them sends its
        // own request. Doing the check and the add inside one synchronized block stops two threads
        // from both passing it for the same id.
        if (!isSetTitle && fetchingUserIds.contains(userId)) {
            return;
        }

        if (!isSetTitle) {fetchingUserIds.add(userId);}
        }

        String entId = Cache.get("CacheKey_USER_ENT_ID");
        // Both the request and its callbacks run on ThreadPoolConfig.imExecutor, so the database
        // save and cache refresh below run there too.
        RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getImUserInfo(entId, userId)
                .subscribeOn(Schedulers.from(ThreadPoolConfig.imExecutor))
                .observeOn(Schedulers.from(ThreadPoolConfig.imExecutor))
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                        super.onSuccess(s);
                        // The try/catch keeps a malformed response from skipping the release of
                        // the id that follows it.
                        try {
                            JSONObject result = JSON.parseObject(s);
                            int status = result.getIntValue("status");
                            if (status == 1200) {
                                // The whole response is mapped to AyUserInfo, not a nested result.
                                // A null portrait gives a UserInfo with no avatar Uri.
                                AyUserInfo contact = JSON.parseObject(s, AyUserInfo.class);
                                Uri uri;
                                uri = contact.portrait == null ? null : Uri.parse(contact.portrait);

                                UserInfo userInfo = new UserInfo(contact.imuserid, contact.username, uri);
                                // The contact is saved locally before RongIM's user cache is
                                // refreshed. The TitleEvent carries the requested userId, not
                                // contact.imuserid.
                                AyUserInfo.saveOrUpData(contact);
                                if (isSetTitle) {
                                    TitleEvent event = new TitleEvent(userId, contact.username);
                                    EventBus.getDefault().post(event);
                                }
                                RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // The id is released here after a response, and in onFail after a
                        // failed request.
                        if (!isSetTitle) {synchronized (fetchingUserIds) {fetchingUserIds.remove(userId);}}
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        if (!isSetTitle) {synchronized (fetchingUserIds) {fetchingUserIds.remove(userId);}}
                    }
                });

    }

    /**
     * Reads group-fold settings. Status 200 yields the result field as a string; any other status
     * yields an empty string instead of an error.
     */
    public static void fetchChatSettings(AyResponseCallback<String> callback) {
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getGroupFold())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject.getIntValue("status") == 200) {
                            return jsonObject.getString("result");
                        }
                        return "";
                    }
                })
                .subscribe(callback);
    }


    public static void removeGroupMembers(String entId, String searchKey, String timeStamp, String[] memberIds, AyResponseCallback<String> callback) {
        // Sends entId, searchKey, timeStamp and memberIds through the getGroupInfo endpoint of the
        // API interface.
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getGroupInfo(entId, searchKey, timeStamp, memberIds))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(s);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        // Status 200 with code 200 returns the result. Status 200 with code 500 or
                        // 6120004 both become ApiException code 500200, so callers see one code
                        // for either. Any other pair fails with the server's own code; for
                        // example, code 403 stays 403.
                        if (status == 200 && code == 200) {
                            return jsonObject.getString("result");
                        } else if (status == 200 && (code == 500 || code == 6120004)) {
                            String msg = jsonObject.getString("msg");
                            throw new ApiException(500200, msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            throw new ApiException(code, msg);
                        }
                    }
                })
                .subscribe(callback);
    }

    public static void queryRecords(String entId, String userId, String targetId,
                                    String startTime, String endTime, int pageNum, String showDelete, String deleteHidden,
                                    final AyResponseCallback<JSONObject> callback) {
        // pageNum is sent as a string, and showDelete and deleteHidden pass through unchanged.
        // Success needs both status and code to be 200 and yields the result object.
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).findStorage(entId, userId, targetId, startTime, endTime, pageNum + "", showDelete, deleteHidden))
                .map(new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String response) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        if (status == 200 && code == 200) {
                            return jsonObject.getJSONObject("result");
                        } else {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                    }
                })
                .subscribe(callback);
    }

    // 聊天消息收藏
    public static void addToFavorites(List<Message> selectedMessages, Context context) {

        // An empty selection only shows a prompt and makes no request. The list must be non-null.
        if (selectedMessages.size() == 0) {
            ToastUtil.getInstance().showShortToast(R.string.qy_chat_please_select_msg);
            return;
        }

        JSONObject dataObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // targetType is 1 unless the first message's conversation type is GROUP, in which case it
        // is 3. Every item uses that one value; for example, five group messages are all sent with
        // targetType 3.
        int targetType = 1;
        if (selectedMessages.get(0).getConversationType() == Conversation.ConversationType.GROUP) {
            targetType = 3;
        }
        for (Message message : selectedMessages) {
            JSONObject item = FavMessageItem.jsonMessage(targetType, context, message);
            jsonArray.add(item);
        }
        dataObj.put("data", jsonArray);
        dataObj.put("targetType", targetType);
        // The body is {"data": [items], "targetType": n}, posted as UTF-8 JSON for the enterprise
        // id cached under CacheKey_USER_ENT_ID.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataObj.toJSONString());

        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).createCollection(Cache.get("CacheKey_USER_ENT_ID"), body))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String response) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        if (status == 200 && code == 200) {
                            return jsonObject.getString("result");
                        } else {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                    }
                })
                .subscribe(new AyResponseCallback<String>() {
                    // The outcome goes only to toasts and events, not back to the caller. A
                    // failure shows e.message as an error toast; a success posts CloseEvent and
                    // then shows a success toast.
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // 收藏成功
                        EventBus.getDefault().post(new CloseEvent());
                        ToastUtil.getInstance().showToast(R.string.qy_resource_collection_success, ToastUtil.TOAST_TYPE.SUCCESS);

                    }
                });
    }

    // 查询历史消息
    public static void queryMessageHistory(String targetId, int pageNum, int pageSize, ArrayList<String> list, final AyResponseCallback<JSONObject> callback) {
        Observable req;
        // The endpoint depends on the size of the filter list: null or empty uses getCollection,
        // one entry uses getCollectionByFindType, and two entries use getCollectionByType with
        // both values. Three or more entries return with no request and no callback.
        if (list == null || list.size() == 0) {
            req = Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getCollection(Cache.get("CacheKey_USER_ENT_ID"), targetId, pageNum, pageSize));
        } else if (list.size() == 1) {
            req = Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getCollectionByFindType(Cache.get("CacheKey_USER_ENT_ID"), targetId, pageNum, pageSize, list.get(0)));
        } else if (list.size() == 2) {
            req = Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getCollectionByType(Cache.get("CacheKey_USER_ENT_ID"), targetId, pageNum, pageSize, list.get(0), list.get(1)));

        }else {
            return;
        }


        // Whichever request was chosen shares one mapper: status and code both 200 yield the
        // result object, and anything else raises an ApiException with msg.
        req.map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String response) throws ApiException {
                JSONObject jsonObject = JSON.parseObject(response);
                int status = jsonObject.getIntValue("status");
                int code = jsonObject.getIntValue("code");
                if (status == 200 && code == 200) {
                    return jsonObject.getJSONObject("result");
                } else {
                    throw new ApiException(jsonObject.getString("msg"));
                }
            }
        })
                .subscribe(callback);
    }

    public static void deleteMessages(List<String> selectedIds, final AyResponseCallback<String> callback) {
        // A null or empty id list only shows the select-message prompt; the callback is not
        // called.
        if (selectedIds == null || selectedIds.size() == 0) {
            ToastUtil.getInstance().showShortToast(R.string.qy_chat_please_select_msg);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        // Ids become indexed form keys in list order; for example, ["a","b"] gives msgIds[0]=a and
        // msgIds[1]=b. LinkedHashMap keeps that insertion order when the map is sent.
        for (int i = 0; i < selectedIds.size(); i++) {
            params.put("msgIds" + "[" + i + "]", selectedIds.get(i));
        }
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).deleteCollection(Cache.get("CacheKey_USER_ENT_ID"), params))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String response) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        if (status == 200 && code == 200) {
                            return jsonObject.getString("result");
                        } else {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                    }
                })
                .subscribe(callback);

    }

    // 按类型搜索：联系人、聊天群、组织群、应用、系统消息
    public static void searchTargets(String entId, final String key, int page, int pageSize, final String type, final AyResponseCallback<JSONObject> callback) {
        // type is compared with localized resource strings, so it must equal one of these labels
        // in the current language. An unmatched type sends nothing and leaves the callback
        // uncalled.
        if (type.equals(AppResourceUtils.getResourceString(R.string.qy_resource_type_contact))) {
            // 个人
            Map<String, String> map = new HashMap<>();
            // Every value is turned into a string before the JSON body is built; for example, page
            // 0 and pageSize 20 become "0" and "20". entId is also passed separately to the
            // endpoint.
            map.put("entId", entId + "");
            map.put("search", key + "");
            map.put("start", page + "");
            map.put("perPage", pageSize + "");
            RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), JSON.toJSONString(map));
            Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).searchWebchatUsers(entId, body))
                    .map(new Function<String, JSONObject>() {
                        @Override
                        public JSONObject apply(String response) throws Exception {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int status = jsonObject.getIntValue("status");
                            // The search mappers check only status 200, not code, and return the
                            // result object.
                            if (status == 200) {
                                return jsonObject.getJSONObject("result");

                            } else {
                                throw new ApiException(JSON.parseObject(response).getString("msg"));
                            }
                        }
                    })
                    .subscribe(callback);


        } else if (type.equals(AppResourceUtils.getResourceString(R.string.qy_resource_chat_group))) {
            // 聊天群
            Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).searchGroupChats(entId, "group", key, page, pageSize))
                    .map(new Function<String, JSONObject>() {
                        @Override
                        public JSONObject apply(String response) throws Exception {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int status = jsonObject.getIntValue("status");
                            if (status == 200) {
                                return jsonObject.getJSONObject("result");
                            } else {
                                throw new ApiException(JSON.parseObject(response).getString("msg"));
                            }
                        }
                    })
                    .subscribe(callback);
        } else if (type.equals(AppResourceUtils.getResourceString(R.string.qy_chat_type_org_group))) {
            // 组织群
            Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).searchGroupChats(entId, "org", key, page, pageSize))
                    .map(new Function<String, JSONObject>() {
                        @Override
                        public JSONObject apply(String response) throws Exception {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int status = jsonObject.getIntValue("status");
                            if (status == 200) {
                                return jsonObject.getJSONObject("result");
                            } else {
                                throw new ApiException(JSON.parseObject(response).getString("msg"));
                            }
                        }
                    })
                    .subscribe(callback);
        } else if (type.equals(AppResourceUtils.getResourceString(R.string.qy_resource_function))) {
            // 应用
            Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).searchFunctionality(entId, key))
                    .map(new Function<String, JSONObject>() {
                        @Override
                        public JSONObject apply(String response) throws Exception {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int status = jsonObject.getIntValue("status");
                            if (status == 200) {
                                return jsonObject.getJSONObject("result");
                            } else {
                                throw new ApiException(JSON.parseObject(response).getString("msg"));
                            }
                        }
                    })
                    .subscribe(callback);

        } else if (type.equals(AppResourceUtils.getResourceString(R.string.qy_chat_type_system))) {
            // 系统消息
            Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).searchSystemMessages(entId, key, pageSize, page, entId))
                    .map(new Function<String, JSONObject>() {
                        @Override
                        public JSONObject apply(String response) throws Exception {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int status = jsonObject.getIntValue("status");
                            if (status == 200) {
                                return jsonObject.getJSONObject("result");
                            } else {
                                throw new ApiException(JSON.parseObject(response).getString("msg"));
                            }
                        }
                    })
                    .subscribe(callback);
        }

    }

    /**
     * 获取分享消息的内容
     **/
    public static void buildShareMessage(String enterpriseId, String appId, String moduleCode, String formId, String targetId, String spaceId, String node, String label, String operateType, final AyResponseCallback<ShareMsgEntity> callback) {

        String url = appId;// 截掉？后面的拼接字符串
        // Only the part before the first "?" is sent; for example, "form/edit?id=7" becomes
        // "form/edit".
        if (appId.contains("?")) {
            url = appId.split("\\?")[0];
        }
        // spaceId is passed both as the first argument and as the sixth.
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getAppInfo(spaceId, url, moduleCode, formId, targetId, spaceId, node, label, operateType),

                new Function<String, ShareMsgEntity>() {
                    @Override
                    public ShareMsgEntity apply(String response) throws ApiException {

                        // Relative route URLs in the response are prefixed with this Retrofit base
                        // URL.
                        String newUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();

                        JSONObject jsonObject = JSON.parseObject(response);
                        int status = jsonObject.getInteger("status");
                        int code = jsonObject.getInteger("code");
                        // Status and code 200 build an app card. Its fields are copied from
                        // result, its content is the base URL plus routeUrl, and it is then
                        // converted to JSON and stored as its own extra info. The entity gets type
                        // 13.
                        if (status == 200 && code == 200) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            AppUrlCardMessage urlCardMessage = new AppUrlCardMessage();
                            urlCardMessage.setAppName(result.getString("appName"));
                            urlCardMessage.setEntName(result.getString("entName"));
                            urlCardMessage.setSysName(result.getString("sysName"));
                            urlCardMessage.setKeyColumnValue(result.getString("keyColumnValue"));
                            urlCardMessage.setKeyColumn(result.getString("keyColumn"));
                            urlCardMessage.setSysIconName(result.getString("sysIconName"));
                            urlCardMessage.setSysIconColor(result.getString("sysIconColor"));
                            urlCardMessage.setContent(newUrl + result.getString("routeUrl"));
                            urlCardMessage.setNewRouteUrl(result.getString("newRouteUrl"));
                            JSONObject extraObj = (JSONObject) JSON.toJSON(urlCardMessage);
                            urlCardMessage.setExtraInfo(extraObj);
                            ShareMsgEntity entity = new ShareMsgEntity();
                            entity.setmType(13);
                            entity.setShareObject(urlCardMessage);
                            return entity;
                        } else if (status == 200 && code != 200) {// 其他情况下分享为文字链接

                            // Status 200 with any other code shares a plain text link as type 1.
                            // newRouteUrl is used as is when present; otherwise the text is the
                            // base URL plus routeUrl, for example base + "r/1".
                            JSONObject result = jsonObject.getJSONObject("result");
                            ShareMsgEntity entity = new ShareMsgEntity();
                            entity.setmType(1);
                            if (TextUtils.isEmpty(result.getString("newRouteUrl"))) {
                                entity.setmText(newUrl + result.getString("routeUrl"));
                            } else {
                                entity.setmText(result.getString("newRouteUrl"));
                            }
                            return entity;
                        } else {
                            // Any status other than 200 raises an ApiException with the server's
                            // msg.
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                    }
                })
                .subscribe(callback);
    }

    /**
     * 标记收藏
     * @param collectIds 标记id
     * @param operate 标记类型
     **/
    public static void operateCollect(String entId, String collectIds, int operate, final AyResponseCallback<String> callback) {

        // Builds {"collectId": collectIds, "operate": operate}; collectIds is sent as the single
        // string given, not split.
        JSONObject dataObj = new JSONObject();
        dataObj.put("collectId", collectIds);
        dataObj.put("operate", operate);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataObj.toJSONString());
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).updateCollection(entId, body))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String response) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        if (status == 200 && code == 200) {
                            return jsonObject.getString("result");
                        } else {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                    }
                })
                .subscribe(callback);
    }

    /**
     * Posts {targetId, action} to saveGroupFold and subscribes a plain callback. No mapper checks
     * the status and the caller receives nothing.
     */
    public static void submitAction(String targetId, String action) {
        JSONObject dataObj = new JSONObject();
        dataObj.put("targetId", targetId);
        dataObj.put("action", action);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataObj.toJSONString());
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).saveGroupFold(body)).subscribe(new AyResponseCallback());
    }

    public static void fetchStatus(AyResponseCallback<String> callback) {
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getMsgPushConfig())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String response) throws ApiException {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int status = jsonObject.getInteger("status");
                        int code = jsonObject.getIntValue("code");
                        // Push config succeeds only for status 200 together with code 1000000; the
                        // result field is returned as a string.
                        if (status == 200 && code == 1000000) {
                            return jsonObject.getString("result");
                        } else {
                            throw new ApiException(jsonObject.getString("msg"));
                        }
                    }
                })
                .subscribe(callback);
    }
}
