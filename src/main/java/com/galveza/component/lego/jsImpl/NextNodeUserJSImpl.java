/*
 * Bridges the JS call "showNextNodeUser" to a native picker that chooses the assignees of the next
 * workflow node. jsToNative parses the incoming node JSON twice: once for the configured
 * assignment sources and once for users already selected. It fills shared lists through
 * NextUserUtil, prunes them in resetOperate, and then nextNodeUserClickEvent opens either the
 * organisation page or the role-group page, depending on the config's assembly value. The page
 * result comes back through one of three handlers into choseWhiteListCallback. That method records
 * the white and black lists with the org service and sends the whitelist back to JS as an array of
 * plain maps through the inherited callBack.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGChildItem;
import com.altano.appresource.entity.RGGroupItem;
import com.altano.appresource.entity.RGRoleItem;
import com.altano.appresource.entity.RGUnGroupItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.workflow.core.utils.NextUserUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.flowbase.model.node.NodeType;
import com.galveza.flowbase.model.node.next.NextNodeConfig;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.flowbase.util.JsonUtil;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class NextNodeUserJSImpl extends JsTemplateAbsImpl {
    /**
     * Result handler for the organisation page opened when assembly is null or "1". Only RESULT_OK
     * is acted on, so a cancelled picker sends nothing back to JS. It passes false, so the
     * callback reads the "whiteList" and "blackList" extras.
     */
    private void onChoseWhiteListResult(RxResultInfo rxActivityResult) {
        int code = rxActivityResult.getResultCode();
        Intent data = rxActivityResult.getData();
        if (code == Activity.RESULT_OK) {
            choseWhiteListCallback(data, false);
        }
    }

    /**
     * Result handler for the role-group page opened when assembly is "2". A null result is
     * ignored. It passes true, so the callback reads the "displayScrollData" extra instead of the
     * white and black list extras.
     */
    private void onDisplayListResult(RxResultInfo rxActivityResult) {
        if (rxActivityResult == null) {
            return;
        }
        int code = rxActivityResult.getResultCode();
        Intent data = rxActivityResult.getData();
        if (code == Activity.RESULT_OK) {
            choseWhiteListCallback(data, true);
        }
    }

    /**
     * Collects the chosen entries and the excluded members from the picker Intent, stores them
     * through putIntoWhiteList, and answers JS with the whitelist converted by
     * parseToNativeStruct. With a null Intent nothing is stored and no callback is made.
     */
    private void choseWhiteListCallback(Intent data, boolean isChangeType) {
        ArrayList<Parcelable> displayList = new ArrayList<>();//已经选择的人员名单
        ArrayList<RoleBean> blackList = new ArrayList<>();//排除的人员名单
        ArrayList<Parcelable> whiteList = new ArrayList<>();//要下一节点审批的人员名单
        if (data != null) {
            // Role-group result: every displayed item is also approved, and the blacklist is the
            // concatenation of each item's own blacklist. For example, two groups excluding 1 and
            // 2 members give a 3-entry blacklist.
            if (isChangeType) {
                List<RGBaseItem> mDisPlayList = data.getParcelableArrayListExtra("displayScrollData");
                if (mDisPlayList != null) {
                    displayList.addAll(mDisPlayList);
                    whiteList.addAll(mDisPlayList);
                }
                blackList.clear();
                if (mDisPlayList != null) {
                    for (int i = 0; i < mDisPlayList.size(); i++) {
                        RGBaseItem rgBaseItem = mDisPlayList.get(i);
                        blackList.addAll(rgBaseItem.getBlackList());
                    }
                }
            } else {
                // Organisation-page result: the two lists come directly from separate extras. A
                // missing "blackList" extra leaves the empty list created above.
                if (data.getParcelableArrayListExtra("whiteList") != null) {
                    List<RoleBean> mList = data.getParcelableArrayListExtra("whiteList");
                    if (mList != null)
                        whiteList.addAll(mList);
                }

                if (data.getParcelableArrayListExtra("blackList") != null)
                    blackList = data.getParcelableArrayListExtra("blackList");
            }

            // Called only after both lists are fully built, and before JS is answered.
            OrgServiceUtil.getOrgStructureService().putIntoWhiteList(null, whiteList, blackList);

            // Serialising to a string and parsing it back turns the list of HashMaps into a
            // fastjson JSONArray for the callback.
            JSONArray callBackArray = JSON.parseArray(JSON.toJSONString(parseToNativeStruct(whiteList)));
            callBack.onCallback(callBackArray);
        }
    }

    /**
     * Result handler used when the node has no config at all. Like onChoseWhiteListResult, it acts
     * only on RESULT_OK and reads the white and black list extras.
     */
    private void onBlackListResult(RxResultInfo rxActivityResult) {
        int code = rxActivityResult.getResultCode();
        Intent data = rxActivityResult.getData();
        if (code == Activity.RESULT_OK) {
            choseWhiteListCallback(data, false);
        }
    }

    /**
     * Chooses and opens the picker from the config's assembly string. "2" opens the role-group
     * page with the group ids already in groupItemList preselected, null or "1" opens the
     * organisation page, and any other value opens nothing. A missing config also opens the
     * organisation page, but routes the result to onBlackListResult.
     */
    private void nextNodeUserClickEvent(NextNodeUser pager, ArrayList<Parcelable> groups, ArrayList<Parcelable> colleagues, ArrayList<Parcelable> groupItemList, ArrayList<Parcelable> allGroupItems) {
        String entId = pager.getEntId();
        NextNodeConfig userConfig = pager.getNextNodeConfig();
        if (userConfig != null) {
            String assembly = userConfig.getAssembly();
            if (assembly != null && !"1".equals(assembly)) {
                if ("2".equals(assembly)) {
                    ArrayList<String> selectedGroupIdList = new ArrayList<>();
                    // Only RGGroupItem entries contribute ids; other Parcelable types in
                    // groupItemList are skipped.
                    if (!CollectionUtil.isEmpty(groupItemList)) {
                        for (Parcelable item : groupItemList) {
                            if (item instanceof RGGroupItem) {
                                selectedGroupIdList.add(((RGGroupItem) item).getGroupId());
                            }
                        }
                    }
                    OrgServiceUtil.navigateRoleGroupPage(context, groups, selectedGroupIdList, false, true, entId, rxResultInfo -> onDisplayListResult(rxResultInfo));
                }
            } else {
                // For a sub-flow node, three organisation-page flags flip together: the two
                // !isSubFlow arguments become false and the isSubFlow argument becomes true.
                boolean isSubFlow = NodeType.SUB_FLOW.equals(pager.getNextNodeType());

                OrgServiceUtil.navigateOrgPage(context, groups, colleagues, groupItemList, allGroupItems, false, true, !isSubFlow, !isSubFlow, true, false, isSubFlow, entId, rxResultInfo -> onChoseWhiteListResult(rxResultInfo));
            }
        } else {
            boolean isSubFlow = NodeType.SUB_FLOW.equals(pager.getNextNodeType());
            OrgServiceUtil.navigateOrgPage(context, groups, colleagues, groupItemList, allGroupItems, false, true, !isSubFlow, !isSubFlow, true, false, isSubFlow, entId, rxResultInfo -> onBlackListResult(rxResultInfo));
        }
    }

    /**
     * Builds a NextNodeUser from the node JSON by copying config, key, name, assignment method,
     * type and entId. Every non-empty assignto source is then parsed as a list of maps and
     * appended to AssignedTo.
     */
    private NextNodeUser parseNextNodeUser(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        NextNodeUser nextNodeUser = new NextNodeUser();
        NextNodeConfig nextNodeConfig = JSON.parseObject(jsonObject.getString("config"), NextNodeConfig.class);
        nextNodeUser.setNextNodeConfig(nextNodeConfig);//config 下一节点分配配置
        nextNodeUser.node_id = jsonObject.getString("key");//节点id
        nextNodeUser.node_name = jsonObject.getString("node_name");//节点名称
        nextNodeUser.assignedMethodTwo = jsonObject.getString("assigned_method");//节点审批人分配方式
        nextNodeUser.setNextNodeType(jsonObject.getString("type"));
        if (nextNodeConfig != null) nextNodeConfig.getAssembly();
        nextNodeUser.setEntId(jsonObject.getString("entId"));//企业id
        JSONObject assignto = (JSONObject) JsonUtil.toObject(jsonObject.get("assignto"));
        // With no assignto object, the node is marked as a draft (free choice) and AssignedTo
        // stays empty.
        if (assignto == null) {
            nextNodeUser.isDraft = true;
        } else {
            // The order of these checks decides isDraft. Draft sets it true, but any later
            // non-empty source sets it false. A node with both draft and fixed entries therefore
            // ends with isDraft false and both sets in AssignedTo.
            String draft = assignto.getString("draft");//自由选择
            if (!TextUtils.isEmpty(draft)) {
                List<Map> array = JSON.parseArray(draft, Map.class);
                nextNodeUser.AssignedTo.addAll(array);
                nextNodeUser.isDraft = true;
            }
            String fixed = assignto.getString("fixed");//固定
            if (!TextUtils.isEmpty(fixed)) {
                List<Map> array = JSON.parseArray(fixed, Map.class);
                nextNodeUser.AssignedTo.addAll(array);
                nextNodeUser.isDraft = false;
            }
            String specific = assignto.getString("specific");//指定人员
            if (!TextUtils.isEmpty(specific)) {
                List<Map> array = JSON.parseArray(specific, Map.class);
                nextNodeUser.AssignedTo.addAll(array);
                nextNodeUser.isDraft = false;
            }
            String form = assignto.getString("form");//表单字段中的人员
            if (!TextUtils.isEmpty(form)) {
                List<Map> array = JSON.parseArray(form, Map.class);
                nextNodeUser.AssignedTo.addAll(array);
                nextNodeUser.isDraft = false;
            }
            String back = assignto.getString("back");
            if (!TextUtils.isEmpty(back)) {
                List<Map> array = JSON.parseArray(back, Map.class);
                nextNodeUser.AssignedTo.addAll(array);
                nextNodeUser.isDraft = false;
            }

            // Which app-group key is read depends on assembly: "1" reads "appgroup", while
            // anything else, including a null config, reads "appGroupShow".
            if (nextNodeConfig != null && "1".equals(nextNodeConfig.getAssembly())) {
                String appgroup = assignto.getString("appgroup");
                if (!TextUtils.isEmpty(appgroup)) {
                    List<Map> array = JSON.parseArray(appgroup, Map.class);
                    nextNodeUser.AssignedTo.addAll(array);
                    nextNodeUser.isDraft = false;
                }
            } else {
                String appgroup = assignto.getString("appGroupShow");
                if (!TextUtils.isEmpty(appgroup)) {
                    List<Map> array = JSON.parseArray(appgroup, Map.class);
                    nextNodeUser.AssignedTo.addAll(array);
                    nextNodeUser.isDraft = false;
                }
            }
        }
        return nextNodeUser;
    }

    /**
     * Reads the same node JSON as parseNextNodeUser but takes only assignto.selected, the users
     * already chosen for this node. isDraft is true when assignto is missing and false once
     * selected has entries.
     */
    private NextNodeUser parseSelectedUser(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        NextNodeUser nextNodeUser = new NextNodeUser();
        NextNodeConfig nextNodeConfig = JSON.parseObject(jsonObject.getString("config"), NextNodeConfig.class);
        nextNodeUser.setNextNodeConfig(nextNodeConfig);//config 下一节点分配配置
        nextNodeUser.node_id = jsonObject.getString("key");//节点id
        nextNodeUser.node_name = jsonObject.getString("node_name");//节点名称
        nextNodeUser.assignedMethodTwo = jsonObject.getString("assigned_method");//节点审批人分配方式
        nextNodeUser.setNextNodeType(jsonObject.getString("type"));
        nextNodeUser.setEntId(jsonObject.getString("entId"));//企业id
        JSONObject assignto = (JSONObject) JsonUtil.toObject(jsonObject.get("assignto"));
        if (assignto == null) {
            nextNodeUser.isDraft = true;
        } else {
            String selected = assignto.getString("selected");
            if (!TextUtils.isEmpty(selected)) {
                List<Map> array = JSON.parseArray(selected, Map.class);
                nextNodeUser.AssignedTo.addAll(array);
                nextNodeUser.isDraft = false;
            }
        }
        return nextNodeUser;
    }

    /**
     * Converts picker entries to maps for JS, one map per input element, in the same order. An
     * element of none of the handled types still adds an empty map. Each type writes the same
     * value under several key spellings, such as "type" and "Type", or "parent_id", "parent" and
     * "Parent".
     */
    private List<Map> parseToNativeStruct(ArrayList<Parcelable> dataList) {
        ArrayList<Map> maps = new ArrayList<>();
        for (Object obj : dataList) {
            Map item = new HashMap();
            if (obj instanceof OrganizationStructureEntity) {
                OrganizationStructureEntity entity = (OrganizationStructureEntity) obj;
                // Id and parent become strings by concatenation with an empty string; the other
                // branches put their values as the getters return them.
                item.put("id", entity.getId() + "");
                item.put("name", entity.getName());
                item.put("type", entity.getType());
                item.put("Type", entity.getType());
                item.put("parent_id", entity.getParent() + "");
                item.put("parent", entity.getParent() + "");
                item.put("Parent", entity.getParent() + "");
                item.put("blacklist", entity.getBlackList());
            } else if (obj instanceof OrgColleaguesEntity) {
                OrgColleaguesEntity entity = (OrgColleaguesEntity) obj;
                item.put("id", entity.getId());
                item.put("name", entity.getName());
                // Colleagues and role members are tagged "member", and the three group kinds below
                // are tagged "group".
                item.put("type", "member");
                item.put("Type", "member");
                item.put("parent_id", entity.getParentId());
                item.put("parent", entity.getParentId());
                item.put("Parent", entity.getParentId());
            } else if (obj instanceof RGRoleItem) {
                RGRoleItem entity = (RGRoleItem) obj;
                item.put("id", entity.getUserId());
                item.put("name", entity.getUserName());
                item.put("userId", entity.getUserId());
                item.put("userName", entity.getUserName());
                item.put("type", "member");
                item.put("Type", "member");
                item.put("group_id", entity.getGroupId());
                item.put("avatar", entity.getAvatar());
            } else if (obj instanceof RGGroupItem) {
                RGGroupItem entity = (RGGroupItem) obj;
                item.put("group_id", entity.getGroupId());
                item.put("group_name", entity.getTitle());
                item.put("type", "group");
                item.put("Type", "group");
                // Roles are stored parsed when the string is valid JSON, so JS gets a nested
                // object or array. If parsing returns null or throws, the raw string is stored
                // instead.
                String roles = entity.getRoles();
                try {
                    Object objrole = JSON.parse(roles);
                    if (objrole != null) {
                        item.put("roles", objrole);
                    } else {
                        item.put("roles", roles);
                    }
                } catch (Exception e) {
                    item.put("roles", roles);
                }

                // The group's blacklist is expanded into one member map per excluded person, each
                // with the same set of keys.
                List roleList = new ArrayList();
                for (int j = 0; j < entity.getBlackList().size(); j++) {
                    RoleBean role = entity.getBlackList().get(j);
                    Map map = new HashMap();
                    map.put("id", role.getUserId());
                    map.put("name", role.getUserName());
                    map.put("userId", role.getUserId());
                    map.put("userName", role.getUserName());
                    map.put("currentCategoryId", role.getCurrentCategoryId());
                    map.put("avatar", role.getAvatar());
                    map.put("mainJobName", role.getMainJobName());
                    map.put("type", "member");
                    map.put("Type", "member");
                    roleList.add(map);
                }
                item.put("blacklist", roleList);
            } else if (obj instanceof RGUnGroupItem) {
                RGUnGroupItem entity = (RGUnGroupItem) obj;
                item.put("group_id", entity.getGroupId());
                item.put("group_name", entity.getTitle());
                item.put("type", "group");
                item.put("Type", "group");
                String roles = entity.getRoles();
                try {
                    Object objrole = JSON.parse(roles);
                    if (objrole != null) {
                        item.put("roles", objrole);
                    } else {
                        item.put("roles", roles);
                    }
                } catch (Exception e) {
                    item.put("roles", roles);
                }

                List roleList = new ArrayList();
                for (int j = 0; j < entity.getBlackList().size(); j++) {
                    RoleBean role = entity.getBlackList().get(j);
                    Map map = new HashMap();
                    map.put("id", role.getUserId());
                    map.put("name", role.getUserName());
                    map.put("userId", role.getUserId());
                    map.put("userName", role.getUserName());
                    map.put("currentCategoryId", role.getCurrentCategoryId());
                    map.put("avatar", role.getAvatar());
                    map.put("mainJobName", role.getMainJobName());
                    map.put("type", "member");
                    map.put("Type", "member");
                    roleList.add(map);
                }
                item.put("blacklist", roleList);
            } else if (obj instanceof RGChildItem) {
                RGChildItem entity = (RGChildItem) obj;
                item.put("group_id", entity.getGroupId());
                item.put("group_name", entity.getTitle());
                item.put("type", "group");
                item.put("Type", "group");
                List roleList = new ArrayList();
                for (int j = 0; j < entity.getBlackList().size(); j++) {
                    RoleBean role = entity.getBlackList().get(j);
                    Map map = new HashMap();
                    map.put("id", role.getUserId());
                    map.put("name", role.getUserName());
                    map.put("userId", role.getUserId());
                    map.put("userName", role.getUserName());
                    map.put("currentCategoryId", role.getCurrentCategoryId());
                    map.put("avatar", role.getAvatar());
                    map.put("mainJobName", role.getMainJobName());
                    map.put("type", "member");
                    map.put("Type", "member");
                    roleList.add(map);
                }
                item.put("blacklist", roleList);
            }
            maps.add(item);
        }
        return maps;
    }

    /**
     * Prunes the prefilled selection according to the next step's default executor. A missing
     * nextStep gives "" and clears everything. "1" keeps the lists for an ordinary node. For a
     * sub-flow node, the lists are kept only when there is exactly one item and the first group
     * entry is a colleague. groupItemList and allGroupItems are never touched here.
     */
    private void resetOperate(NextNodeUser nextNodeUser, ArrayList<Parcelable> gData, ArrayList<Parcelable> cData,List<Object> allItemList) {
        String executor = nextNodeUser.nextStep != null ? NextUserUtil.getDefaultExecutor(nextNodeUser.nextStep.getExecutor()) : "";
        if ("1".equals(executor)) {
            if (NodeType.SUB_FLOW.equals(nextNodeUser.getNextNodeType())) {
                // Example: a sub-flow with one prefilled colleague keeps it, while one department
                // or two colleagues clear all three lists.
                if (allItemList.size() == 1) {
                    if (!(gData.get(0) instanceof OrgColleaguesEntity)) {
                        gData.clear();
                        cData.clear();
                        allItemList.clear();
                    }
                } else {
                    gData.clear();
                    cData.clear();
                    allItemList.clear();
                }
            }
        } else {
            gData.clear();
            allItemList.clear();
            cData.clear();
        }

    }

    @Override
    public void jsToNative() {
        ArrayList<Parcelable> gData = new ArrayList<>();
        ArrayList<Parcelable> cData = new ArrayList<>();
        ArrayList<Parcelable> groupItemList = new ArrayList<>();
        ArrayList<Parcelable> allGroupItems = new ArrayList<>();
        ArrayList<Object> allItemList = (ArrayList) new ArrayList();
        if (!TextUtils.isEmpty(data.optString("key"))) {
            NextNodeUser pager = parseNextNodeUser(data.toString());
            NextUserUtil.parseToList(pager, gData, cData, groupItemList, allGroupItems,allItemList);
            resetOperate(pager, gData, cData, allItemList);

            // Already selected users are appended to gData and cData after pruning, so
            // resetOperate never removes them. Fresh lists absorb the group outputs so
            // groupItemList and allGroupItems keep only configured entries.
            NextUserUtil.parseToList(parseSelectedUser(data.toString()), gData, cData, new ArrayList<>(), new ArrayList<>(),new ArrayList());
            nextNodeUserClickEvent(pager, gData, cData, groupItemList, allGroupItems);
        }
    }

    @Override
    public String getJSName() {
        // Name under which JS invokes this bridge.
        return "showNextNodeUser";
    }

}
