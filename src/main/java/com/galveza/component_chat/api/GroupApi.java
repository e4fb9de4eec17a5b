/*
 * Fetches one group: getGroupDetail sends GroupService.getGroupInfoByIds through Rx.req, and
 * toGroup turns the reply text into an AyGroup before the callback gets it. Any reply toGroup
 * rejects reaches the callback as an ApiException.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.db.entity.AyGroup;

/** Group requests of the chat screen. */
public class GroupApi {

    /**
     * The group groupId of entId as the server has it now ({"status":200,"result":[group]});
     * fails when the group is not found.
     */
    public static void getGroupDetail(String entId, String groupId, AyResponseCallback<AyGroup> callback) {
        Rx.req(RetrofitManager.create(GroupService.class).getGroupInfoByIds(entId, groupId), GroupApi::toGroup)
                .subscribe(callback);
    }

    /**
     * Accepts result either as an array, whose first element is used, or as a single object. For
     * example {"status":200,"result":[]} leaves item null and fails with the reply's msg, as does
     * a status other than 200.
     */
    static AyGroup toGroup(String s) throws ApiException {
        JSONObject json = JSON.parseObject(s);
        if (json == null || json.getIntValue("status") != 200) {
            throw new ApiException(json == null ? null : json.getString("msg"));
        }
        Object result = json.get("result");
        JSONObject item = null;
        if (result instanceof JSONArray && !((JSONArray) result).isEmpty()) {
            item = ((JSONArray) result).getJSONObject(0);
        } else if (result instanceof JSONObject) {
            item = (JSONObject) result;
        }
        if (item == null) {
            throw new ApiException(json.getString("msg"));
        }
        AyGroup group = item.toJavaObject(AyGroup.class);
        // Stamps the local time of parsing, not a server time, as the group's update time.
        group.setUpdateTime(System.currentTimeMillis());
        return group;
    }
}
