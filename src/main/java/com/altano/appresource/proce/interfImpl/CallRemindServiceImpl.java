/*
 * Keeps the local call-remind tables in step with the server through two chained requests.
 * checkOrgChangeCode runs only when both enterprise ids are equal. It records the check time in
 * Cache, fetches the org change records and stores them in the AyEntOrgAction table. If any save
 * reports a change, it passes the enterprise ids on to getCallUserByEntIds. getCallUserByEntIds
 * replaces the AyCallUser table with the returned users. If it fails, it clears AyEntOrgAction, so
 * a later check starts from an empty table.
 */
package com.altano.appresource.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.proce.interf.CallRemindService;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyCallUser;
import com.galveza.db.entity.AyEntOrgAction;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallRemindServiceImpl {
    public static void checkOrgChangeCode(String entId, String ayEntId) {
        // ayEntId must be non-null, because equals is called on it. Ids that do not match return
        // before the timestamp is written.
        if (!ayEntId.equals(entId)) return;
        // The time is stored before the request is sent, so it marks the attempt rather than a
        // successful sync.
        Cache.put("call_remind_update_" + ayEntId, System.currentTimeMillis());
        Rx.<String, ArrayList<String>>req(
                RetrofitManager.create(CallRemindService.class).
                        checkOrgChangeCode("api2/user/contacts/GetOrgchangeRecord"),
                response -> {
                    JSONObject json = JSON.parseObject(response);
                    JSONObject result = json.getJSONObject("result");
                    int status = json.getIntValue("status");
                    int code = result.getIntValue("code");
                    // Both the outer status 200 and the inner result code 1200 are required. Any
                    // other pair throws ApiException instead of producing ids.
                    if (status != 200 || code != 1200) {
                        throw new ApiException();
                    }
                    String dataJSON = result.getString("data");
                    List<AyEntOrgAction> lists = JSON.parseArray(dataJSON, AyEntOrgAction.class);
                    ArrayList<String> entlists = new ArrayList<>();
                    boolean actionFlag = false;
                    List<AyEntOrgAction> ayEntOrgActions = SQLite.select().from(AyEntOrgAction.class).queryList();
                    // When nothing is stored, or the stored row count differs from the server
                    // list, the table is wiped first so that rows the server no longer returns are
                    // dropped. With equal counts, the existing rows are saved over in place.
                    if (ayEntOrgActions == null || ayEntOrgActions.size() != lists.size()) {
                        Delete.table(AyEntOrgAction.class);
                    }
                    for (AyEntOrgAction ayEntOrgAction : lists) {
                        entlists.add(ayEntOrgAction.entId);
                        // entlists collects every record's entId regardless of the save result. A
                        // single true from saveOrUpData therefore sends all the ids on.
                        if (AyEntOrgAction.saveOrUpData(ayEntOrgAction)) {
                            actionFlag = true;
                        }
                    }
                    if (actionFlag) {
                        return entlists;
                    }
                    // When no save reports a change, the result is an empty list, which onSuccess
                    // treats as nothing to fetch.
                    return new ArrayList<>();
                }).subscribe(new AyResponseCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> ayEntIds) {
                super.onSuccess(ayEntIds);
                if (ayEntIds != null && ayEntIds.size() != 0) {
                    getCallUserByEntIds(ayEntIds);
                }
            }
        });

    }

    /**
     * The ids travel as one form field, entIds, holding a JSON array string; for ids a and b the
     * value is ["a","b"].
     */
    public static void getCallUserByEntIds(ArrayList<String> entIds) {
        if (entIds == null || entIds.size() == 0) return;
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(entIds);
        HashMap<String, String> entIdsParams = new HashMap<>();
        entIdsParams.put("entIds", jsonArray.toJSONString());
        Rx.reqInBack(RetrofitManager.create(CallRemindService.class).
                getCallUserByEntIds(entIdsParams))
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException error) {
                        super.onFail(error);
                        // Clearing the stored change records on failure means a later
                        // checkOrgChangeCode rebuilds that table from scratch.
                        Delete.table(AyEntOrgAction.class);
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            JSONObject json = JSON.parseObject(data);
                            JSONObject result = json.getJSONObject("result");
                            int status = json.getIntValue("status");
                            int code = result.getIntValue("code");
                            // Only a 200/1200 reply replaces the users. Other codes leave both
                            // tables untouched.
                            if (status == 200 && code == 1200) {
                                String dataJSON = result.getString("data");
                                List<AyCallUser> list = JSON.parseArray(dataJSON, AyCallUser.class);
                                // The whole table is deleted before inserting, so users missing
                                // from the reply are removed, and an empty array empties the
                                // table. A missing data array throws inside the try and goes to
                                // the catch.
                                Delete.table(AyCallUser.class);
                                for (AyCallUser ayCallUser : list) {
                                    AyCallUser.saveOrUpData(ayCallUser);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse and save errors are handled the same way as a failed request:
                            // the change records are cleared.
                            Delete.table(AyEntOrgAction.class);
                        }

                    }
                });
    }
}
