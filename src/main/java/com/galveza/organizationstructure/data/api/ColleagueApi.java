package com.galveza.organizationstructure.data.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.galveza.organizationstructure.utils.ColleagueSelectUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Colleague pages for the legacy colleague list and search screens. Both go to the org popup
 * service with the range lists as filters and read result.list (colleagues keyed by id) and
 * result.count (the total, copied onto every returned colleague, where the screens read it).
 * A reply other than code 1000000 / status 200 fails with the server's msg.
 */
public class ColleagueApi {

    /**
     * The colleagues under org node orgId, page by page.
     */
    public static void getColleagues(String entId, String orgId, List rangeWhiteList, List rangeBlackList, boolean needAssign,
                                     int page, int pageSize, AyResponseCallback<List> callback) {
        JSONObject params = new JSONObject();
        params.put("id", orgId);
        params.put("page", page);
        params.put("limit", pageSize);
        params.put("isNeedAssign", needAssign ? 1 : 0);
        params.put("isNeedManage", 0);
        params.put("blacklist", ColleagueSelectUtils.toJsonArray(rangeBlackList));
        params.put("whitelist", ColleagueSelectUtils.toJsonArray(rangeWhiteList));
        Rx.req(RetrofitManager.create(OrgPopupApi.class).getPopupUsers(entId, body(params)), s -> (List) parse(entId, s))
                .subscribe(callback);
    }

    /**
     * Colleagues below rootId ("-1" for the whole enterprise) matching keyword. type is the kind
     * of node searched under (department or role).
     */
    public static void searchColleagues(String entId, String rootId, List rangeWhiteList, List rangeBlackList, int page, int pageSize,
                                        boolean needAssign, String keyword, String type, AyResponseCallback<List<OrgColleaguesEntity>> callback) {
        JSONObject params = new JSONObject();
        params.put("text", keyword);
        params.put("type", "member");
        params.put("nodeId", rootId);
        params.put("nodeType", type);
        params.put("page", page);
        params.put("limit", pageSize);
        params.put("isNeedAssign", needAssign ? 1 : 0);
        params.put("blacklist", ColleagueSelectUtils.toJsonArray(rangeBlackList));
        params.put("whitelist", ColleagueSelectUtils.toJsonArray(rangeWhiteList));
        Rx.req(RetrofitManager.create(OrgPopupApi.class).scanPopup(entId, body(params)), s -> parse(entId, s))
                .subscribe(callback);
    }

    private static RequestBody body(JSONObject params) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
    }

    private static List<OrgColleaguesEntity> parse(String entId, String s) throws ApiException {
        JSONObject json = JSON.parseObject(s);
        if (json.getIntValue("code") != 1000000 || json.getIntValue("status") != 200) {
            throw new ApiException(json.getString("msg"));
        }
        List<OrgColleaguesEntity> list = new ArrayList<>();
        JSONObject result = json.getJSONObject("result");
        if (result == null || result.getJSONObject("list") == null) {
            return list;
        }
        // The screens mark selections themselves, so no selection lists are passed here.
        list.addAll(ColleagueSelectUtils.buildColleagueList(entId, null, null, result.getJSONObject("list")));
        int count = result.getIntValue("count");
        for (OrgColleaguesEntity entity : list) {
            entity.setCount(count);
        }
        return list;
    }
}
