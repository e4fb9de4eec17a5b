package com.galveza.component_chat.api;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ORGUser;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.db.entity.AyGroup;
import com.galveza.organizationstructure.models.SocialObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Group;

/**
 * Group membership requests (group info, members, join, add, remove) and organisation users, on
 * the GroupService endpoints. Membership changes send {"groupId","groupName","users":[ids],...}
 * as the data field.
 */
public class ChatConstants {
    /** Read by screens before their requests; holds nothing. */
    public static final List<String> STRING_LIST = new ArrayList<>();
    public static final List<String> bottomTipsImage = new ArrayList<>();

    /** Fetches the group, stores it and updates the name and portrait the chat shows for it. */
    public static void refreshGroupInfo(String entId, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        getGroupDetail(entId, groupId, new AyResponseCallback<AyGroup>() {
            @Override
            public void onSuccess(AyGroup group) {
                super.onSuccess(group);
                AyGroup.saveOrUpData(group);
                RongUserInfoManager.getInstance().refreshGroupInfoCache(new Group(group.getGroupId(), group.getGroupName(),
                        TextUtils.isEmpty(group.getGroupAvatar()) ? null : Uri.parse(group.getGroupAvatar())));
            }
        });
    }

    public static void getGroupDetail(String entId, String groupId, AyResponseCallback<AyGroup> callback) {
        GroupApi.getGroupDetail(entId, groupId, callback);
    }

    /** The members of the group from page page, limit per page ("0" for all); the callback gets the result object as JSON text. */
    public static void getGroupMembers(String entId, String groupId, String page, String limit, AyResponseCallback<String> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("page", page);
        map.put("limit", limit);
        Rx.req(RetrofitManager.create(GroupService.class).getGroupUsers(entId, map), ChatConstants::resultText).subscribe(callback);
    }

    /** Adds users to the group on behalf of sendId; the callback gets the result object. */
    public static void addGroupMembers(String entId, String groupId, String groupName, List<String> users, String sendId,
                                       AyResponseCallback<JSONObject> callback) {
        Rx.req(RetrofitManager.create(GroupService.class).updateGroupUsers(entId, data(groupId, groupName, users, sendId)),
                ChatConstants::resultObject).subscribe(callback);
    }

    /** Joins the users to the group through the invitation of sendId (a shared link or code). */
    public static void joinGroupRequest(String entId, String groupId, String groupName, ArrayList<String> users, String sendId,
                                        AyResponseCallback<JSONObject> callback) {
        Rx.req(RetrofitManager.create(GroupService.class).scanGroupUsers(entId, data(groupId, groupName, users, sendId)),
                ChatConstants::resultObject).subscribe(callback);
    }

    /** Removes users from the group; quit when the users leave by themselves (or the owner dissolves it). */
    public static void removeGroupMembers(String entId, String groupId, String groupName, List<String> users, boolean quit,
                                          AyResponseCallback<String> callback) {
        JSONObject data = JSON.parseObject(data(groupId, groupName, users, null));
        data.put("quit", quit);
        Rx.req(RetrofitManager.create(GroupService.class).deleteGroupUsers(entId, data.toJSONString()), ChatConstants::resultText)
                .subscribe(callback);
    }

    /** The users directly under the organisation node orgId of entId. */
    public static void getOrgUsers(String entId, long orgId, AyResponseCallback<List<SocialObject>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orgId", String.valueOf(orgId));
        Rx.req(RetrofitManager.create(GroupService.class).getUserAndDepts(entId, map), s -> {
            JSONObject result = resultObject(s);
            List<SocialObject> objects = new ArrayList<>();
            JSONArray users = result == null ? null : result.getJSONArray("users");
            if (users != null) {
                for (ORGUser user : users.toJavaList(ORGUser.class)) {
                    objects.add(SocialObject.turnObject(user));
                }
            }
            return objects;
        }).subscribe(callback);
    }

    private static String data(String groupId, String groupName, List<String> users, String sendId) {
        JSONObject data = new JSONObject();
        data.put("groupId", groupId);
        data.put("groupName", groupName);
        data.put("users", users);
        if (sendId != null) {
            data.put("sendId", sendId);
        }
        return data.toJSONString();
    }

    private static JSONObject check(String s) throws ApiException {
        JSONObject json = JSON.parseObject(s);
        if (json == null || json.getIntValue("status") != 200) {
            throw new ApiException(json == null ? null : json.getString("msg"));
        }
        return json;
    }

    static JSONObject resultObject(String s) throws ApiException {
        JSONObject result = check(s).getJSONObject("result");
        return result == null ? new JSONObject() : result;
    }

    static String resultText(String s) throws ApiException {
        Object result = check(s).get("result");
        return result == null ? "" : result.toString();
    }
}
