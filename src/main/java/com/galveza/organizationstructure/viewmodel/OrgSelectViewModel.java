/*
 * A ViewModel for the organization-tree selection screen. init has to run first: it binds the
 * white, black and origin lists to the global model's lists, so edits made here are shared with
 * other views. loadNodes requests a node list, parses it into originList, regroups it into the
 * model's cache map and publishes the built display list through resultLiveData, which receives
 * null on any failure. selectEntity and deselectEntity move an entity between the selection lists,
 * rebuild the display list from the cache and post a refresh event. submitSelection sends the
 * selected ids to fetch node info, merges the reply into the selection state and then always
 * reloads node 1.
 */
package com.galveza.organizationstructure.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.RefreshOrgEvent;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.galveza.organizationstructure.utils.ColleagueSelectUtils;
import com.galveza.organizationstructure.utils.OrgTreeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

public class OrgSelectViewModel extends ViewModel {
    public final MutableLiveData<List<OrganizationStructureEntity>> resultLiveData = new MutableLiveData<>();
    public List<OrganizationStructureEntity> displayList = new ArrayList<>();
    /**
     * A value of -1 for both means the range is not yet known. It is filled once from the first
     * successful loadNodes parse and kept after that.
     */
    public int rangeStart = -1;
    public int rangeEnd = -1;
    public List whiteList;
    public List blackList;
    public OrgGlobalModel globalModel;
    public List<OrganizationStructureEntity> originList;

    /**
     * A reply counts as success only when code is 1000000 and status is 200. The parsed entities
     * are grouped from parent -1 and passed through buildSelectableList, whose return value is
     * unused, using the range from this reply rather than rangeStart and rangeEnd. Any exception
     * is printed and yields false.
     */
    private Boolean parseResponse(String json) throws Exception {
        try {

        JSONObject jsonObject = JSON.parseObject(json);
        int code = jsonObject.getIntValue("code");
        int status = jsonObject.getIntValue("status");

        if (code == 1000000 && status == 200) {
            List<OrganizationStructureEntity> entityList = new ArrayList<>();
            JSONObject result = jsonObject.getJSONObject("result");
            int[] rangeResult = OrgTreeUtils.parseEntities(entityList, result);
            OrgTreeUtils.buildSelectableList(OrgTreeUtils.groupByParent(entityList, -1), true, globalModel.isCanCheckRole(), globalModel.isCanCheck(), globalModel.getWhiteList(),
                    globalModel.getBlackList(), rangeResult[0], rangeResult[1], globalModel.isOrgIsRadio());
            OrgTreeUtils.completeEntityData(entityList, globalModel.getWhiteList(), globalModel.getBlackList());
            OrgTreeUtils.addToBlackLists(globalModel.getWhiteList(), globalModel.getBlackList());
            OrgTreeUtils.addSelected(entityList);
            return true;
        }

        return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void init(OrgGlobalModel globalModel) {
        // The selected entities held by OrgTreeUtils are cleared here because loadNodes(1) copies
        // them into originList.
        OrgTreeUtils.clearSelected();
        this.globalModel = globalModel;
        this.whiteList = globalModel.getWhiteList();
        this.blackList = globalModel.getBlackList();
        this.originList = globalModel.getOriginList();
    }

    public void submitSelection() {

        JSONArray jsonArray = new JSONArray();
        // Organization entries contribute their own id, and colleague entries contribute their
        // parent id. The white list is added first and the black list second, with no
        // de-duplication; for example, two colleagues under parent 7 add 7 twice.
        for (Object entity : globalModel.getWhiteList()) {
            if (entity instanceof OrganizationStructureEntity) {
                jsonArray.add(((OrganizationStructureEntity) entity).getId());
            }
            if (entity instanceof OrgColleaguesEntity) {
                jsonArray.add(((OrgColleaguesEntity) entity).getParentId());
            }
        }


        for (Object entity : globalModel.getBlackList()) {
            if (entity instanceof OrganizationStructureEntity) {
                jsonArray.add(((OrganizationStructureEntity) entity).getId());
            }
            if (entity instanceof OrgColleaguesEntity) {
                jsonArray.add(((OrgColleaguesEntity) entity).getParentId());
            }
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toJSONString());
        // parseResponse maps the raw reply before the callback runs. Both outcomes reload root
        // node 1, so the tree is rebuilt whether or not this request succeeds.
        Rx.req(RetrofitManager.create(OrgPopupApi.class).getNodeInfo(globalModel.getEntId(), body), t -> parseResponse(t))
                .subscribe(new AyResponseCallback<Boolean>() {
                    @Override
                    public void onFail(ApiException exception) {
                        loadNodes(1);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        loadNodes(1);
                    }
                });
    }

    public LiveData<List<OrganizationStructureEntity>> getResultLiveData() {
        return resultLiveData;
    }

    public void refreshDisplayList() {

        // Nothing happens until the cache map exists. The rebuild reuses the range stored by the
        // first load.
        if (globalModel.getOriginCacheMap() != null) {
            displayList.clear();
            displayList.addAll(OrgTreeUtils.buildDefaultSelectableList(globalModel.getOriginCacheMap(), whiteList, blackList, rangeStart, rangeEnd, globalModel.isOrgIsRadio()));
            resultLiveData.setValue(displayList);
        }
    }

    public void selectEntity(OrganizationStructureEntity entity) {
        OrgTreeUtils.moveToSelected(entity, whiteList, blackList, globalModel.getOriginCacheMap());
        refreshDisplayList();
        RefreshOrgEvent orgEvent = new RefreshOrgEvent(0);
        EventBus.getDefault().post(orgEvent);
    }

    /**
     * isNeedManage is always sent as 0. The range black and white lists are serialized by
     * ColleagueSelectUtils.
     */
    public void loadNodes(int nodeId) {
        JSONObject json = new JSONObject();
        json.put("nodeId", nodeId);
        json.put("isNeedAssign", globalModel.isNeedAssign() ? 1 : 0);
        json.put("isNeedManage", 0);
        json.put("blackListRange", ColleagueSelectUtils.toJsonArray(globalModel.getRangeBlackList()));
        json.put("whiteListRange", ColleagueSelectUtils.toJsonArray(globalModel.getRangeWhiteList()));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());
        Rx.req(RetrofitManager.create(OrgPopupApi.class).getNodeList(globalModel.getEntId(), body))
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException exception) {
                        // Observers must treat a null value as a failed load.
                        resultLiveData.setValue(null);
                        ToastUtil.getInstance().showShortToast(exception.message);
                    }

                    @Override
                    public void onSuccess(String t) {

                        JSONObject jsonObject = JSON.parseObject(t);

                        try {
                            int code = jsonObject.getIntValue("code");
                            int status = jsonObject.getIntValue("status");
                            if (code == 1000000 && status == 200) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // For any node id other than 1, originList is not cleared before
                                // the new nodes are parsed into it.
                                if (nodeId == 1) {
                                    // 节点为1时，用已选实体重置原始列表
                                    originList.clear();
                                    originList.addAll(OrgTreeUtils.getSelectedEntities());
                                }
                                // 处理节点
                                JSONObject nodeObject = result.getJSONObject("nodeList");
                                int[] range = OrgTreeUtils.parseEntities(originList, nodeObject);
                                // The range is set only on the first load. For example, if that
                                // load returns [2, 5], later loads keep 2 and 5 whatever they
                                // return.
                                if (rangeStart == -1 && rangeEnd == -1) {
                                    rangeStart = range[0];
                                    rangeEnd = range[1];
                                }
                                // The existing map is cleared and refilled rather than replaced,
                                // so other holders of the model keep seeing current data.
                                globalModel.getOriginCacheMap().clear();
                                globalModel.getOriginCacheMap().putAll(OrgTreeUtils.groupByParent(originList, rangeStart));

                                displayList.clear();
                                displayList.addAll(OrgTreeUtils.buildSelectableList(globalModel.getOriginCacheMap(), true, globalModel.isCanCheckRole(), globalModel.isCanCheck(), whiteList, blackList, rangeStart, rangeEnd, globalModel.isOrgIsRadio()));
                                resultLiveData.setValue(displayList);
                            } else {
                                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(StringIds.request_failed));
                                // A non-success code or status produces a toast and a null result.
                                resultLiveData.setValue(null);
                            }
                        } catch (Exception e) {
                            // Parsing errors, such as a missing result or nodeList object, also
                            // publish null.
                            resultLiveData.setValue(null);
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void deselectEntity(OrganizationStructureEntity entity) {
        // This mirrors selectEntity: OrgTreeUtils moves the entity out of the selection lists, the
        // display list is rebuilt and the same refresh event is posted.
        OrgTreeUtils.moveToUnselected(entity, whiteList, blackList, globalModel.getOriginCacheMap());
        refreshDisplayList();
        RefreshOrgEvent orgEvent = new RefreshOrgEvent(0);
        EventBus.getDefault().post(orgEvent);
    }



}
