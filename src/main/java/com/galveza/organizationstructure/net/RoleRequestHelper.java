/*
 * Issues the three role requests of OrgRoleApi and turns each raw response into beans for an
 * AyResponseCallback. Every converter parses the body and throws an ApiException with no message
 * when status is not 200. Otherwise it binds the result field with fastjson: categories and search
 * hits become a RoleGroupBean, and role users become a list of RoleBean.
 */
package com.galveza.organizationstructure.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.RoleBean;
import com.altano.appresource.entity.RoleGroupBean;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.ArrayList;

import io.reactivex.functions.Function;

public class RoleRequestHelper {

    public static void loadRoleCategory(String entId, ArrayList<String> groupIds, final AyResponseCallback<RoleGroupBean> callback) {

        // The converter is handed to Rx.req together with the request, not chained with map as in
        // OrgSearchLoader.
        Rx.req(RetrofitManager.create(OrgRoleApi.class).getRoleCategory(entId, groupIds), new Function<String, RoleGroupBean>() {
            @Override
            public RoleGroupBean apply(String s) throws Exception {
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject.getIntValue("status") != 200) {
                    throw new ApiException();
                }
                // result is read back as a JSON string and then bound to RoleGroupBean by field
                // name.
                return JSON.parseObject(jsonObject.getString("result"), RoleGroupBean.class);
            }
        }).subscribe(callback);
    }

    public static void searchRoleGroups(String entId, String text, String search, final AyResponseCallback<RoleGroupBean> callback) {

        // Following OrgRoleApi's parameter order, the text argument fills the type query and
        // search fills the text query.
        Rx.req(RetrofitManager.create(OrgRoleApi.class).searchRoles(entId, text, search), new Function<String, RoleGroupBean>() {
            @Override
            public RoleGroupBean apply(String s) throws Exception {

                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject.getIntValue("status") != 200) {
                    throw new ApiException();
                }
                return JSON.parseObject(jsonObject.getString("result"), RoleGroupBean.class);
            }
        }).subscribe(callback);
    }

    public static void loadRoleUsers(String entId, String groupId, final int page, final int limit, final AyResponseCallback<ArrayList<RoleBean>> callback) {

        Rx.req(RetrofitManager.create(OrgRoleApi.class).getRoleUsers(entId, groupId, page, limit), new Function<String, ArrayList<RoleBean>>() {
            @Override
            public ArrayList<RoleBean> apply(String s) throws Exception {
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject.getIntValue("status") != 200) {
                    throw new ApiException();
                }
                // Users sit one level down, in result.data. A missing result object throws
                // NullPointerException inside the converter, and the cast holds only when
                // parseArray returns an ArrayList.
                return (ArrayList<RoleBean>) JSON.parseArray(jsonObject.getJSONObject("result").getString("data"), RoleBean.class);
            }
        }).subscribe(callback);
    }

}
