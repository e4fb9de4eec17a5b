/*
 * Supplies organization-structure data: the user list of a space, paged department trees,
 * colleague searches, and department names, plus a set of methods that hand list and JSON
 * conversion straight to OrgStructureJsonUtils. The user list is tried first from
 * CacheOrg.cacheOrgUserList, then from the saved file "cache_user", then from the network, and the
 * first source that has data wins. The network step writes both the file and the in-memory list,
 * and the file step refills the in-memory list. Each network call parses the response envelope,
 * throws ApiException when "status" is not the value that call expects, and delivers results on
 * the Android main thread.
 */
package com.galveza.organizationstructure.api;

import android.content.Context;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FileUtil;
import com.galveza.db.entity.AyGroup;
import com.galveza.export.org.IOrgStructureService;
import com.galveza.export.org.OrgDataChangeListener;
import com.galveza.export.org.cache.CacheOrg;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.models.FunctionItem;
import com.galveza.organizationstructure.models.NewOrgTreeEntity;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.galveza.organizationstructure.net.OrgSearchApi;
import com.galveza.organizationstructure.utils.TelsaDexUtils;
import com.galveza.organizationstructure.utils.OrgStructureJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * ARouter registers the class under this path, so callers can obtain the IOrgStructureService
 * implementation by route instead of by class reference.
 */
@Route(path = "/organizationstructure/api/orgstructure")
public class OrgStructureServiceImpl implements IOrgStructureService {

    /**
     * Nothing is prepared here, since every request method creates its Retrofit service object at
     * call time.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Each of the three sources emits one map, which is empty on a miss. concat subscribes to a
     * source only after the previous one completes, and firstElement stops at the first non-empty
     * map, so later sources are never run once one hits. For example, if the memory cache is empty
     * but the file holds a valid response, the file's users are returned and no request is sent.
     */
    @Override
    public Observable<List<ORGUser>> getAllUserWithOrg(String spaceId) {
        //缓存中
        Observable<HashMap<String, List<ORGUser>>> cache = Observable.create(new ObservableOnSubscribe<HashMap<String, List<ORGUser>>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, List<ORGUser>>> e) throws Exception {
                // The map is a presence wrapper: RxJava 2 rejects null items, so a miss is
                // signalled by an empty map rather than by a null list.
                HashMap<String, List<ORGUser>> map = new HashMap<>();
                List<ORGUser> orgUsers = CacheOrg.cacheOrgUserList;
                // A null or empty cached list counts as a miss, so an empty in-memory list still
                // falls through to the file and network steps.
                if (orgUsers != null && !orgUsers.isEmpty()) {
                    map.put("key", CacheOrg.cacheOrgUserList);
                }

                // Exactly one item is emitted and then the stream completes, which is what lets
                // concat move on to the next source.
                e.onNext(map);
                e.onComplete();
            }
        }).subscribeOn(Rx.createIOScheduler());

        //文件缓存中
        Observable<HashMap<String, List<ORGUser>>> file = Observable.create(new ObservableOnSubscribe<HashMap<String, List<ORGUser>>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, List<ORGUser>>> e) throws Exception {
                HashMap<String, List<ORGUser>> map = new HashMap<>();
                try {
                    if (FileUtil.isFileExists("cache_user")) {
                        JSONObject object = JSON.parseObject(FileUtil.get("cache_user"));
                        // The file holds the raw network response saved below, so the same
                        // envelope is checked here against the same value, 1200.
                        if (object.getIntValue("status") == 1200) {
                            List<ORGUser> users1 = JSON.parseArray(object.getString("users"), ORGUser.class);
                            // Filling the in-memory list means the next call is served by the
                            // first source without reading the file again.
                            CacheOrg.cacheOrgUserList = users1;
                            map.put("key", users1);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Any read or parse failure is swallowed before this point, so a missing or
                // corrupt file yields an empty map and the network step runs.
                e.onNext(map);
                e.onComplete();
            }
        }).subscribeOn(Rx.createIOScheduler());

        //从网络获取
        Observable<HashMap<String, List<ORGUser>>> net = RetrofitManager.create(OrgSearchApi.class)
                .getAllUserWithOrg("space-" + spaceId + "/sapi/user/organization/webchat/getAppUserOrg")
                .map(new Function<String, List<ORGUser>>() {
                    @Override
                    public List<ORGUser> apply(String s) throws Exception {
                        JSONObject object = JSON.parseObject(s);
                        // This endpoint's success value is 1200, unlike the 200 checked by the
                        // other requests. Because the network is the last source, this exception
                        // reaches the subscriber as an error.
                        if (object.getIntValue("status") != 1200) {
                            throw new ApiException();
                        }

                        List<ORGUser> users = JSON.parseArray(object.getString("users"), ORGUser.class);

                        // The raw response is written only after the status check has passed, so
                        // the file step always reads an envelope that once passed the same check.
                        FileUtil.save(s, "cache_user");
                        CacheOrg.cacheOrgUserList = users;
                        return users;
                    }
                }).map(new Function<List<ORGUser>, HashMap<String, List<ORGUser>>>() {
                    @Override
                    public HashMap<String, List<ORGUser>> apply(List<ORGUser> users) throws Exception {
                        HashMap<String, List<ORGUser>> map = new HashMap<>();
                        map.put("key", users);
                        return map;
                    }
                });

        //选择正确的数据源返回
        return Observable.concat(cache, file, net)
                .filter(new Predicate<HashMap<String, List<ORGUser>>>() {
                    @Override
                    public boolean test(HashMap<String, List<ORGUser>> map) throws Exception {
                        // This filter drops the empty maps from cache and file misses. A network
                        // result always carries the "key" entry, so it always passes.
                        return !map.isEmpty();
                    }
                }).firstElement().toObservable().map(new Function<HashMap<String, List<ORGUser>>, List<ORGUser>>() {
                    @Override
                    public List<ORGUser> apply(HashMap<String, List<ORGUser>> map) throws Exception {
                        // This returns the list stored by whichever source emitted first.
                        return map.get("key");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<NewOrgTreeEntity> getContactNewOrgData(String spaceId, long nodeId, int start, int page) {
        Map<String, String> map = new HashMap<>();
        // All three query values are sent as strings. For example, nodeId 42, start 1 and page 20
        // become "42", "1" and "20".
        map.put("node", "" + nodeId);
        map.put("start", "" + start);
        map.put("page", "" + page);
        return Rx.req(RetrofitManager.create(OrgSearchApi.class).getUserAndDepts(spaceId, map), new Function<String, NewOrgTreeEntity>() {
            @Override
            public NewOrgTreeEntity apply(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                // Success here is 200. The "result" object is bound to NewOrgTreeEntity by
                // fastjson field-name matching.
                if (object.getIntValue("status") != 200) {
                    throw new ApiException();
                }
                return object.getObject("result", NewOrgTreeEntity.class);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The result is a mixed, untyped list: title strings for sections, followed by ORGUser and
     * OrganizationStructureEntity items, so consumers must branch on element type. With start 1,
     * two users, one department and onlyDisplayIsStaff true, the list is [userTitle, u1, u2,
     * departmentTitle, d1]. With start 2, only the items appear.
     */
    @Override
    public Observable<List> getColleagueNewSearchData(String spaceId, String text, long roleId, boolean onlyDisplayIsStaff, int start, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        params.put("roleId", String.valueOf(roleId));
        params.put("start", start + "");
        params.put("page", page + "");

        // The parameters travel as a JSON request body rather than as query fields, with every
        // value already converted to a string.
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), JSON.toJSONString(params));

        return Rx.req(RetrofitManager.create(OrgSearchApi.class).searchUserAndTree(spaceId, requestBody),
                new Function<String, List>() {
                    @Override
                    public List apply(String s) throws Exception {
                        JSONObject object = JSON.parseObject(s);
                        if (object.getIntValue("status") != 200) {
                            throw new ApiException();
                        }

                        JSONObject resultJson = object.getJSONObject("result");
                        List list = new ArrayList<>();
                        JSONArray userArray = new JSONArray();
                        JSONArray deparArray = new JSONArray();
                        if (resultJson.containsKey("user")) {
                            userArray = resultJson.getJSONArray("user");
                            if (!userArray.isEmpty() && userArray.size() > 0) {
                                // The user section header is added only for start == 1, so later
                                // pages append users to the list without repeating the header. The
                                // department header below follows the same rule.
                                if(start == 1){
                                    list.add(AppResourceUtils.getResourceString(StringIds.userTitle));
                                }
                                for (int i = 0; i < userArray.size(); i++) {
                                    // Only the id, name, role name and avatar are copied, mapped
                                    // from the snake_case response keys. Every other ORGUser field
                                    // keeps its default.
                                    ORGUser user = new ORGUser();
                                    JSONObject userJson = userArray.getJSONObject(i);
                                    user.setUserId(userJson.getString("user_id"));
                                    user.setUserName(userJson.getString("real_name"));
                                    user.setMainJobName(userJson.getString("role_name"));
                                    user.setAvatar(userJson.getString("avatar"));
                                    list.add(user);
                                }
                            }
                        }

                        // Departments are added only when onlyDisplayIsStaff is true. Otherwise
                        // any "department" array in the response is ignored.
                        if (onlyDisplayIsStaff) {
                            if (resultJson.containsKey("department")) {   //部门
                                deparArray = resultJson.getJSONArray("department");
                                if (!deparArray.isEmpty() && deparArray.size() > 0) {
                                    if (start == 1) {
                                        list.add(AppResourceUtils.getResourceString(StringIds.departmentTitle));
                                    }
                                    // Departments are bound whole through a serialize-then-parse
                                    // round trip, unlike users, which are built field by field.
                                    list.addAll(JSON.parseArray(deparArray.toString(), OrganizationStructureEntity.class));
                                }
                            }
                        }
                        return list;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sections are always appended in the fixed order user, group, department, function, whatever
     * the option order, and each non-empty section gets its title. Unlike the paged search, there
     * is no start check here.
     */
    @Override
    public Observable<List> getColleagueSearchDataWithGroup(String spaceId, String keyWord, boolean onlyDisplayIsStaff, boolean isOnlySearchGroup, boolean showInstallGroup) {
        Map<String, Object> paramMap = new HashMap<>();
        if (isOnlySearchGroup) {
            // The indexed "option[n]" keys send the requested result kinds as an array parameter.
            // With isOnlySearchGroup set, only "group" is requested.
            paramMap.put("option[0]", "group");
        } else {
            paramMap.put("option[0]", "user");
            paramMap.put("option[1]", "group");
            paramMap.put("option[2]", "functionality");
            paramMap.put("option[3]", "department");
        }
        return Rx.req(RetrofitManager.create(OrgSearchApi.class).searchUserDepGroup(spaceId, keyWord, paramMap, showInstallGroup),
                new Function<String, List>() {
                    @Override
                    public List apply(String s) throws Exception {
                        JSONObject object = JSON.parseObject(s);
                        if (object.getIntValue("status") != 200) {
                            throw new ApiException();
                        }

                        JSONObject resultJson = object.getJSONObject("result");
                        List list = new ArrayList<>();
                        JSONArray userArray = new JSONArray();
                        JSONArray deparArray = new JSONArray();
                        JSONArray groupArray = new JSONArray();
                        if (resultJson.containsKey("user")) {
                            userArray = resultJson.getJSONArray("user");
                            if (!userArray.isEmpty() && userArray.size() > 0) {
                                list.add(AppResourceUtils.getResourceString(StringIds.userTitle));
                                for (int i = 0; i < userArray.size(); i++) {
                                    ORGUser user = new ORGUser();
                                    JSONObject userJson = userArray.getJSONObject(i);
                                    user.setUserId(userJson.getString("user_id"));
                                    user.setUserName(userJson.getString("real_name"));
                                    user.setMainJobName(userJson.getString("role_name"));
                                    user.setAvatar(userJson.getString("avatar"));
                                    list.add(user);
                                }
                            }
                        }

                        if (resultJson.containsKey("group")) {
                            groupArray = resultJson.getJSONArray("group");
                            if (!groupArray.isEmpty() && groupArray.size() > 0) {
                                list.add(AppResourceUtils.getResourceString(StringIds.groupTitle));
                                for (int i = 0; i < groupArray.size(); i++) {
                                    AyGroup group = new AyGroup();
                                    JSONObject groupJson = groupArray.getJSONObject(i);
                                    // The group id is read from the key "Id", with a capital I,
                                    // while the other fields use lowercase keys.
                                    group.setGroupId(groupJson.getString("Id"));
                                    group.setGroupName(groupJson.getString("name"));
                                    group.setGroupAvatar(groupJson.getString("avatar"));
                                    group.setGroupType(groupJson.getIntValue("groupType"));

                                    // Each group is passed to AyGroup.saveOrUpData before it is
                                    // added to the list, so a search also has this side effect for
                                    // every group returned.
                                    AyGroup.saveOrUpData(group);
                                    list.add(group);
                                }

                            }
                        }

                        // As in the paged search, departments appear only when onlyDisplayIsStaff
                        // is true.
                        if (onlyDisplayIsStaff) {
                            if (resultJson.containsKey("department")) {   //部门
                                deparArray = resultJson.getJSONArray("department");
                                if (!deparArray.isEmpty() && deparArray.size() > 0) {
                                    list.add(AppResourceUtils.getResourceString(StringIds.departmentTitle));
                                    list.addAll(JSON.parseArray(deparArray.toString(), OrganizationStructureEntity.class));
                                }
                            }
                        }

                        if (resultJson.containsKey("functionality")) {
                            List functionItems = new ArrayList<>();
                            // A parse failure is printed and swallowed, leaving functionItems as
                            // the empty list, so the function section is skipped instead of
                            // failing the whole search.
                            try {
                                functionItems = JSON.parseArray(resultJson.getString("functionality"), FunctionItem.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The null check covers fastjson returning null rather than throwing,
                            // so a null result skips the section like an empty one.
                            if (functionItems != null && !functionItems.isEmpty()) {
                                list.add(AppResourceUtils.getResourceString(StringIds.functionTitle));
                                list.addAll(functionItems);
                            }

                        }
                        return list;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<Object> getDisplayList(String value) {
        return OrgStructureJsonUtils.parseOrgs(value);
    }

    /**
     * The JSONObject overload returns List<Object>, while the String overload below returns
     * List<Parcelable>. Both only delegate.
     */
    @Override
    public List<Object> parseWhiteList(JSONObject whiteListData) {
        return OrgStructureJsonUtils.parseEntityObject(whiteListData);
    }

    @Override
    public List<Object> parseBlackList(JSONObject blackListDisplayData) {
        return OrgStructureJsonUtils.parseGroupedEntities(blackListDisplayData);
    }

    @Override
    public List<Parcelable> parseWhiteList(String whiteListData) {
        return OrgStructureJsonUtils.parseEntityJson(whiteListData);
    }

    @Override
    public List<Parcelable> parseBlackList(String blackListDisplayData) {
        return OrgStructureJsonUtils.parseGroupedEntityJson(blackListDisplayData);
    }


    /**
     * All three arguments are passed unchanged to OrgStructureJsonUtils.linkBlackLists. Nothing is
     * added to any list in this method itself.
     */
    @Override
    public void putIntoWhiteList(OrgDataChangeListener listener, List whiteDisplayList, List blackDisplayList) {
        OrgStructureJsonUtils.linkBlackLists(listener, whiteDisplayList, blackDisplayList);
    }

    @Override
    public String getDisplayValue(List list) {
        return OrgStructureJsonUtils.buildDisplayText(list);
    }

    @Override
    public String toORGString(List datas, String keyId, String keyName) {
        return OrgStructureJsonUtils.buildSelectionString(datas, keyId, keyName);
    }

    /**
     * This is fully qualified because the imported JSONObject is fastjson's, while this method
     * returns the Android org.json type.
     */
    @Override
    public org.json.JSONObject toORGJSON(List datas, String keyId, String keyName) {
        return OrgStructureJsonUtils.buildSelectionJson(datas, keyId, keyName);
    }

    @Override
    public String parseDefValueForCustom(String key) {
        return OrgStructureJsonUtils.wrapOrgJson(key);
    }

    @Override
    public Object parseElement(JSONObject jsonObj) {
        return OrgStructureJsonUtils.toEntity(jsonObj);
    }

    @Override
    public Observable<String> getDepartMentName(String spaceId, String uuid, String pageType) {
        // The raw Map carries nodeId and type as request parameters for the fixed
        // getOrgOrGroupName path under the given space.
        Map map = new HashMap();
        map.put("nodeId", uuid);
        map.put("type", pageType);
        // Rx.reqInBack wraps the request, and the status mapping is applied afterwards with map,
        // rather than passed in as with Rx.req above.
        return Rx.reqInBack(RetrofitManager.create(OrgPopupApi.class)
                .getByUrl("space-" + spaceId + "/sapi/user/organization/webchat/getOrgOrGroupName", map))
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject.getIntValue("status") != 200) {
                            throw new ApiException();
                        }
                        // Only the "name" string inside "result" is returned. Any other fields in
                        // the response are dropped.
                        return jsonObject.getJSONObject("result").getString("name");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void addBlackToDisplayList(List<Object> displayList, Map<String, List<Object>> blackDisplayData) {
        OrgStructureJsonUtils.bindBlackList(displayList, blackDisplayData);
    }

    @Override
    public Map<String, List<Object>> parseBlackListToMap(JSONObject blackListDisplayData) {
        return OrgStructureJsonUtils.parseEntityMap(blackListDisplayData);
    }

    @Override
    public String getAppointId(List<Object> displayList) {
        // The first id is picked from the display list by OrgStructureJsonUtils.getFirstParentId
        // and returned as is.
        return OrgStructureJsonUtils.getFirstParentId(displayList);
    }

    @Override
    public void cleanCacheOrg() {
        // Only TelsaDexUtils.clearTelsaDex is called here. CacheOrg.cacheOrgUserList and the
        // "cache_user" file are not touched, so getAllUserWithOrg can still be served from them
        // afterwards.
        TelsaDexUtils.clearTelsaDex();
    }
}
