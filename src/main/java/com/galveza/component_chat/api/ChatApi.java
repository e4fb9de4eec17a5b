package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.db.entity.AyUserInfo;

import io.reactivex.functions.Function;

/** Requests of the chat screen (user, group fields, announcement). */
public class ChatApi {

    /** The user with IM id imId (see ChatService.getUserInfo). */
    public static void getUserInfo(String imId, AyResponseCallback<AyUserInfo> callback) {
        ChatService.getUserInfo(imId, callback);
    }

    /** The latest announcement of the group, or null when there is none. */
    public static void getGroupPlacard(String groupId, AyResponseCallback<GroupPlacardMessage> callback) {
        ChatService.getGroupPlacard(groupId, callback);
    }

    /**
     * Fetches the private chat partner imId again and refreshes the name and portrait the chat
     * shows; with setTitle the chat screen's title follows (ChatService.refreshUserInfo posts a
     * TitleEvent).
     */
    public static void getPrivateDotInfo(String imId, boolean setTitle) {
        ChatService.refreshUserInfo(imId, setTitle);
    }

    /**
     * The fields (e.g. "groupName", "groupNotice") of the group groupId of entId for userId
     * ("" for the signed-in user); the callback gets the result object as JSON text.
     */
    public static void getGroupFieldInfo(String entId, String groupId, String userId, String[] fields, AyResponseCallback<String> callback) {
        String user = TextUtils.isEmpty(userId) ? Cache.get("CacheKey_USER_ID", "") : userId;
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).getGroupInfo(entId, groupId, user, fields),
                (Function<String, String>) s -> {
                    JSONObject json = JSON.parseObject(s);
                    if (json.getIntValue("status") != 200) {
                        throw new com.altano.base.httplib.exception.ApiException(json.getString("msg"));
                    }
                    Object result = json.get("result");
                    return result == null ? "" : result.toString();
                }).subscribe(callback);
    }
}
