/*
 * Sends an organization search to one of three endpoints, chosen by the type label, and unwraps
 * the response for the callback. Each branch parses the raw String with fastjson. A status other
 * than 200 becomes an ApiException that carries the server's msg; otherwise the result object is
 * handed to orgCallback, which subscribes to the stream. A type that matches none of the three
 * labels sends no request, and the callback is never called.
 */
package com.galveza.organizationstructure.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.functions.Function;

public class OrgSearchLoader {

    /**
     * page and limit are forwarded unchanged, and a null type makes the String switch throw
     * NullPointerException before any request is made.
     */
    public static void searchOrg(String entId, String search, final int page, final int limit, String type, final AyResponseCallback<JSONObject> orgCallback) {

        switch (type) {
            case "\u8054\u7cfb\u4eba":
                // Every value in this JSON body is text. With page 2, limit 20 and search "li",
                // the entries are search "li", start "2" and perPage "20", alongside entId. A null
                // search becomes the text "null".
                Map<String, String> paramsIm = new HashMap<>();
                paramsIm.put("entId", entId + "");
                paramsIm.put("search", search + "");
                paramsIm.put("start", page + "");
                paramsIm.put("perPage", limit + "");
                RequestBody requestImBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), JSON.toJSONString(paramsIm));
                Rx.req(RetrofitManager.create(OrgSearchApi.class).searchUsers(entId, requestImBody))
                        .map(new Function<String, JSONObject>() {
                            @Override
                            public JSONObject apply(String response) throws Exception {
                                JSONObject resultImJsonObj = JSON.parseObject(response);
                                // getIntValue yields 0 when status is missing, so such a body
                                // fails too. The exception thrown inside map reaches the callback
                                // as an error.
                                if (resultImJsonObj.getIntValue("status") != 200) {
                                    throw new ApiException(JSON.parseObject(response).getString("msg"));
                                }
                                return resultImJsonObj.getJSONObject("result");
                            }
                        }).subscribe(orgCallback);
                break;
            case "\u7fa4\u7ec4":
                // Group search always sends the fixed type "all", and page and limit go as form
                // fields.
                Rx.req(RetrofitManager.create(OrgSearchApi.class).searchGroups(entId, "all", search, page, limit))
                        .map(new Function<String, JSONObject>() {
                            @Override
                            public JSONObject apply(String response) throws Exception {
                                JSONObject resultGroup = JSON.parseObject(response);
                                if (resultGroup.getIntValue("status") != 200) {
                                    throw new ApiException(JSON.parseObject(response).getString("msg"));
                                }
                                return resultGroup.getJSONObject("result");
                            }
                        }).subscribe(orgCallback);

                break;
            case "\u89d2\u8272\u7ec4":
                // This role search posts form fields to api2/role/search, while OrgRoleApi reaches
                // the same path with a GET.
                Rx.req(RetrofitManager.create(OrgSearchApi.class).searchRoles(entId, search, page, limit))
                        .map(new Function<String, JSONObject>() {
                            @Override
                            public JSONObject apply(String response) throws Exception {
                                JSONObject resultRole = JSON.parseObject(response);
                                if (resultRole.getIntValue("status") != 200) {
                                    throw new ApiException(JSON.parseObject(response).getString("msg"));
                                }
                                return resultRole.getJSONObject("result");
                            }
                        }).subscribe(orgCallback);
                break;
            default:
                break;
        }

    }
}
