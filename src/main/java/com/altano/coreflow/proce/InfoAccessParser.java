/*
 * Converts the result object of a status-200 response into one InfoAccess per recognised
 * permission key, holding that key as its type and the key's array parsed into UserAccessBean
 * objects; other statuses throw ApiException.
 */
package com.altano.coreflow.proce;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.model.InfoAccess;

import java.util.ArrayList;
import java.util.List;

public class InfoAccessParser implements io.reactivex.functions.Function {

    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        AyResponse response = JSON.parseObject(json, AyResponse.class);
        if (response.status == 200) {
            JSONObject obj = (JSONObject) response.result;
            List<InfoAccess> list = new ArrayList<>();
            // List order follows the JSONObject's key iteration, not a fixed order;
            // AccessSortFunction can sort it afterwards.
            for (String key : obj.keySet()) {
                switch (key) {
                    case "write":
                    case "delete":
                    case "read":
                    case "monitor":
                    case "owner":
                        break;
                    // Unrecognised keys are blanked so the isEmpty check below skips them;
                    // reassigning key does not disturb the loop. For {"read":[...],"extra":[...]}
                    // only one read entry is produced.
                    default:
                        key = "";
                        break;
                }
                if (!TextUtils.isEmpty(key)) {
                    List<InfoAccess.UserAccessBean> users = JSON.parseArray(obj.getString(key), InfoAccess.UserAccessBean.class);
                    InfoAccess access = new InfoAccess();
                    access.setType(key);
                    access.setUsers(users);
                    list.add(access);
                }
            }
            return list;
        }
        throw new ApiException();
    }
}
