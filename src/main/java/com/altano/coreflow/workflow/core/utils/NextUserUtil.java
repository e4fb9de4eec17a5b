/*
 * Converts a next node's assignee data between the raw maps held in AssignedTo and the typed
 * entities that the selection lists show and edit, then sets the node's delete-user and add flags
 * from the result. The parse methods walk each assignee map and choose an entity type from its
 * type field and the role-management setting. Each entity is appended to the white, range-white
 * and display lists, and blacklist entries go to the black and range-black lists. rebuildAssignTo
 * works the other way, writing display entities back into AssignedTo maps under the key spellings
 * the parsers accept. parseNextNodeUser parses first, then adjusts lists and flags by draft state,
 * default-executor setting and node type.
 */
package com.altano.coreflow.workflow.core.utils;

import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.RGChildItem;
import com.altano.appresource.entity.RGGroupItem;
import com.altano.appresource.entity.RGRoleItem;
import com.altano.appresource.entity.RGUnGroupItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.base.utils.CollectionUtil;
import com.galveza.flowbase.model.node.NodeType;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.flowbase.model.node.next.NextStep;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods and no fields, so every call works only on the objects and strings
 * passed in.
 */
public class NextUserUtil {
    /**
     * Fills the five caller-supplied lists from nextNodeUser.AssignedTo, appending to whatever
     * they already hold, so a second call with the same lists adds duplicate entries. Unlike the
     * private overloads, it also reads a role-management group's blacklist into RoleBean items.
     * Each assignee map is handled in its own try block, so a map that throws is skipped and the
     * remaining maps are still parsed.
     */
    public static void parseToList(NextNodeUser nextNodeUser, ArrayList<Parcelable> whiteList, ArrayList<Parcelable> blackList, ArrayList<Parcelable> rangeWhiteList, ArrayList<Parcelable> rangeBlackList, List<Object> displayList) {
        boolean isRoleManage = false;
        // Assembly "2" switches member and group entries to the role-management item types. Any
        // other value, or no config, parses members as colleague entities and groups as
        // organization units.
        if (nextNodeUser.getNextNodeConfig() != null && "2".equals(nextNodeUser.getNextNodeConfig().getAssembly())) {
            isRoleManage = true;
        }

        // A null or empty AssignedTo leaves every list untouched.
        List<Map> result = nextNodeUser.AssignedTo;

        if (result != null && result.size() > 0) {
            // 去重用的 map
            HashMap<String, OrgColleaguesEntity> cacheColleaguesEntity = new HashMap<>();
            // Iterates AssignedTo directly; result is the same list and is used only for the
            // emptiness check.
            for (Map map : nextNodeUser.AssignedTo) {
                try {
                    String type = getType(map, null);
                    if ("member".equals(type)) {
                        // 人员处理逻辑
                        if (isRoleManage) {
                            // 兼容角色管理接口
                            RGRoleItem item = parseRoleItem(map);
                            whiteList.add(item);
                            displayList.add(item);
                            rangeWhiteList.add(item);
                        } else {
                            OrgColleaguesEntity entity = parseOrgColleagues(map);
                            // Only colleague entities are de-duplicated, keyed by id, so a second
                            // map with id "42" adds nothing. Role items in the branch above are
                            // added once per map even when ids repeat.
                            if (cacheColleaguesEntity.get(entity.getId()) != null) continue;
                            cacheColleaguesEntity.put(entity.getId(), entity);
                            whiteList.add(entity);
                            displayList.add(entity);
                            rangeWhiteList.add(entity);
                        }

                        continue;
                    } else if ("group".equals(type) && isRoleManage) {
                        // 分组处理逻辑
                        RGGroupItem item = parseGroupItem(map);
                        // The group blacklist is read only from the lowercase "blacklist" key and
                        // parsed from its string form into RoleBean objects. When the key is
                        // absent or FieldFilterUtil judges it empty, setBlackList is not called.
                        // These entries never reach blackList or rangeBlackList.
                        Object blackListObject = map.get("blacklist");
                        if (blackListObject != null && !FieldFilterUtil.isFieldEmpty(blackListObject.toString())) {
                            List<RoleBean> roleBeans = JSON.parseArray(blackListObject.toString(), RoleBean.class);
                            if (roleBeans != null) {
                                item.setBlackList((ArrayList) roleBeans);
                            }
                        }
                        whiteList.add(item);
                        displayList.add(item);
                        rangeWhiteList.add(item);
                        continue;
                    }

                    // Every type other than member reaches this point, and so does group when role
                    // management is off, so an unknown or empty type is treated as an organization
                    // unit. The unit joins the white lists before its blacklist is parsed, so an
                    // exception in that blacklist leaves it in whiteList and rangeWhiteList but
                    // not in displayList.
                    OrganizationStructureEntity orgEntity = parseOrgStructure(map);
                    whiteList.add(orgEntity);
                    rangeWhiteList.add(orgEntity);

                    // Each blacklist entry becomes a typed entity that goes to the shared
                    // blackList and rangeBlackList as well as to this unit's own black list and
                    // black names.
                    JSONArray jsonArray = parseBlackListForMap(map);
                    if (jsonArray != null) {
                        // 遍历黑名单
                        int listSize = jsonArray.size();
                        ArrayList<Object> backListObject = new ArrayList<>();
                        ArrayList<String> backListName = new ArrayList<>();
                        for (int i = 0; i < listSize; i++) {
                            JSONObject blackMap = jsonArray.getJSONObject(i);
                            type = getType(null, blackMap);
                            if ("member".equals(type)) {
                                // 人员黑名单处理逻辑
                                OrgColleaguesEntity entity = new OrgColleaguesEntity();
                                entity.setId(blackMap.getString("id"));
                                entity.setType("member");
                                ArrayList<String> namesList = new ArrayList<>();
                                if (blackMap.containsKey("name")) {
                                    Object names = blackMap.get("name");
                                    if (names instanceof String) {
                                        String name = blackMap.getString("name");
                                        if (!TextUtils.isEmpty(name)) {
                                            // A string name keeps only the text after its last
                                            // hyphen, so "Sales-Ann" becomes "Ann". Without a
                                            // hyphen, lastIndexOf returns -1, so +1 gives 0 and
                                            // the whole string is kept. An empty string leaves the
                                            // entity without a name list.
                                            namesList.add(name.substring(name.lastIndexOf("-") + 1));
                                            entity.setName(namesList);
                                            backListName.add(name.substring(name.lastIndexOf("-") + 1));
                                        }
                                    } else if (names instanceof JSONArray) {
                                        // An array name keeps every element, untrimmed, in the
                                        // entity's names, but only its last element goes into the
                                        // unit's black names.
                                        JSONArray jsonNames = blackMap.getJSONArray("name");
                                        int lSize = jsonNames.size();
                                        for (int j = 0; j < lSize; j++) {
                                            namesList.add(jsonNames.get(j).toString());
                                        }
                                        entity.setName(namesList);
                                        backListName.add(jsonNames.get(jsonNames.size() - 1).toString());
                                    }
                                }
                                // With only the JSON object given, getParentId tries parent_id,
                                // parent, Parent and parentId and returns "" when all are empty.
                                entity.setParentId(getParentId(null, blackMap));
                                blackList.add(entity);
                                backListObject.add(entity);
                                rangeBlackList.add(entity);
                            } else {
                                // 组件黑名单处理逻辑
                                OrganizationStructureEntity blackEntity = new OrganizationStructureEntity();
                                blackEntity.setType(type);
                                // Non-member blacklist ids and parent ids must be numeric.
                                // Long.valueOf throws on anything else, including the "" returned
                                // for a missing parent, and the outer catch then abandons the rest
                                // of this assignee.
                                blackEntity.setId(Long.valueOf(blackMap.getString("id")));
                                blackEntity.setName(blackMap.getString("name"));
                                blackEntity.setParent(Long.valueOf(getParentId(null, blackMap)));
                                blackList.add(blackEntity);
                                backListObject.add(blackEntity);
                                backListName.add(blackMap.getString("name"));
                                rangeBlackList.add(blackEntity);
                            }
                            // Both setters run on every iteration with the same two list objects,
                            // so the unit ends up holding the complete lists. An empty blacklist
                            // array never calls them.
                            orgEntity.setBlackList(backListObject);
                            orgEntity.setBlackNames(backListName);
                        }
                    }
                    displayList.add(orgEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads and fills the lists stored on nextNodeUser itself, keeping any entries already
     * present. When latestExecutorList has entries, those entries decide what is displayed and
     * selected, and AssignedTo still supplies the range lists. Otherwise AssignedTo fills every
     * list.
     */
    public static void parseToList(NextNodeUser nextNodeUser) {
        ArrayList<Parcelable> whiteList = nextNodeUser.getWhiteList();
        ArrayList<Parcelable> blackList = nextNodeUser.getBlackList();
        ArrayList<Parcelable> rangeWhiteList = nextNodeUser.getRangeWhiteList();
        ArrayList<Parcelable> rangeBlackList = nextNodeUser.getRangeBlackList();
        List<Object> displayList = nextNodeUser.getDisplayList();

        boolean isRoleManage = false;
        if (nextNodeUser.getNextNodeConfig() != null && "2".equals(nextNodeUser.getNextNodeConfig().getAssembly())) {
            isRoleManage = true;
        }

        if (!CollectionUtil.isEmpty(nextNodeUser.latestExecutorList)) {
            // 解析最新执行人列表到 displayList
            parseExecutorList(nextNodeUser.latestExecutorList, isRoleManage, displayList);
            // 解析 AssignedTo 到白名单与黑名单，不写入 displayList
            parseExecutorList(nextNodeUser.AssignedTo, isRoleManage, null, whiteList, blackList, rangeWhiteList, rangeBlackList);
            // AssignedTo has just filled all four lists. White and black are now cleared and
            // whiteList is rebuilt from the latest executors in displayList, so blackList ends
            // empty and only the range lists keep the AssignedTo result. The cast holds for parsed
            // items because every type the parsers put in displayList is a type they also add to
            // Parcelable lists.
            whiteList.clear();
            blackList.clear();
            for (Object obj : displayList) {
                whiteList.add((Parcelable) obj);
            }
        } else {
            // 解析原流转用户列表
            parseExecutorList(nextNodeUser.AssignedTo, isRoleManage, displayList, whiteList, blackList, rangeWhiteList, rangeBlackList);
        }
    }

    /**
     * 根据 DisplayList 重建 AssignedTo 列表
     */
    public static void rebuildAssignTo(NextNodeUser nextNodeUser) {
        // Overwrites AssignedTo with one map per display item, the reverse of the parse methods.
        // Type and parent are written under several key spellings, so getType and getParentId,
        // which try fixed orders, read them back. An item of none of the five handled types still
        // adds an empty map, and an empty display list leaves AssignedTo empty.
        nextNodeUser.AssignedTo.clear();
        if (!CollectionUtil.isEmpty(nextNodeUser.getDisplayList())) {
            for (Object obj : nextNodeUser.getDisplayList()) {
                Map<String, Object> map = new HashMap<>();
                if (obj instanceof OrganizationStructureEntity) {
                    OrganizationStructureEntity entity = (OrganizationStructureEntity) obj;
                    // Id and parent become strings through concatenation, so parseOrgStructure can
                    // turn them back with Long.valueOf. The sentinel id -100 is written as "-100".
                    map.put("id", entity.getId() + "");
                    map.put("name", entity.getName());
                    map.put("type", entity.getType());
                    map.put("Type", entity.getType());
                    map.put("parent_id", entity.getParent() + "");
                    map.put("parent", entity.getParent() + "");
                    map.put("Parent", entity.getParent() + "");
                    // Whatever the unit's getBlackList returns is stored as is, not converted into
                    // maps.
                    map.put("blacklist", entity.getBlackList());
                } else if (obj instanceof OrgColleaguesEntity) {
                    OrgColleaguesEntity entity = (OrgColleaguesEntity) obj;
                    // The name goes in as the entity's name list; parseOrgColleagues reads a list
                    // back by taking its last element.
                    map.put("id", entity.getId());
                    map.put("name", entity.getName());
                    map.put("type", "member");
                    map.put("Type", "member");
                    map.put("parent_id", entity.getParentId());
                    map.put("parent", entity.getParentId());
                    map.put("Parent", entity.getParentId());
                } else if (obj instanceof RGRoleItem) {
                    // Role items are written as members carrying their group id; the avatar is not
                    // written.
                    RGRoleItem item = (RGRoleItem) obj;
                    map.put("id", item.getUserId());
                    map.put("name", item.getUserName());
                    map.put("type", "member");
                    map.put("Type", "member");
                    map.put("group_id", item.getGroupId());
                } else if (obj instanceof RGUnGroupItem) {
                    RGUnGroupItem item = (RGUnGroupItem) obj;
                    map.put("group_id", item.getGroupId());
                    map.put("group_name", item.getTitle());
                    map.put("type", "group");
                    // Roles are stored as parsed JSON when the string parses to a non-null value.
                    // When parsing yields null or throws, for example on plain text, the raw
                    // string is stored instead.
                    String roleStr = item.getRoles();
                    try {
                        Object roles = JSON.parse(roleStr);
                        if (roles != null) {
                            map.put("roles", roles);
                        } else {
                            map.put("roles", roleStr);
                        }
                    } catch (Exception e) {
                        map.put("roles", roleStr);
                    }
                    // Each blacklisted role is reduced to a map holding only its user id and type
                    // member.
                    ArrayList<Map<String, Object>> blackList = new ArrayList<>();
                    for (int i = 0; i < item.getBlackList().size(); i++) {
                        Map<String, Object> blackListMap = new HashMap<>();
                        blackListMap.put("id", item.getBlackList().get(i).getUserId());
                        blackListMap.put("type", "member");
                        blackList.add(blackListMap);
                    }
                    map.put("blacklist", blackList);
                } else if (obj instanceof RGChildItem) {
                    // Child items are written like ungrouped items, but without roles.
                    RGChildItem item = (RGChildItem) obj;
                    map.put("group_id", item.getGroupId());
                    map.put("group_name", item.getTitle());
                    map.put("type", "group");
                    ArrayList<Map<String, Object>> blackList = new ArrayList<>();
                    for (int i = 0; i < item.getBlackList().size(); i++) {
                        Map<String, Object> blackListMap = new HashMap<>();
                        blackListMap.put("id", item.getBlackList().get(i).getUserId());
                        blackListMap.put("type", "member");
                        blackList.add(blackListMap);
                    }
                    map.put("blacklist", blackList);
                }
                nextNodeUser.AssignedTo.add(map);
            }
        }
    }

    /**
     * Recomputes the flags without reparsing. A draft clears both range lists and sets both flags
     * true. Otherwise only sub-flow nodes change: add becomes false when exactly one item is
     * displayed and the first white-list item is a colleague, and true in every other case. The
     * single-item check reads whiteList.get(0), so whiteList must hold an item whenever
     * displayList holds exactly one.
     */
    public static void updateNextNodeUser(NextNodeUser nextUser) {
        if (nextUser.isDraft) {
            nextUser.getRangeWhiteList().clear();
            nextUser.getRangeBlackList().clear();
            nextUser.setDeleteUser(true);
            nextUser.setAdd(true);
        } else {
            if (NodeType.SUB_FLOW.equals(nextUser.getNextNodeType())) {
                // 子流程节点：仅选中单个人员时不添加
                if (nextUser.getDisplayList().size() == 1) {
                    if (nextUser.getWhiteList().get(0) instanceof OrgColleaguesEntity) {
                        nextUser.setAdd(false);
                    } else {
                        nextUser.setAdd(true);
                    }
                } else {
                    nextUser.setAdd(true);
                }
            }
        }
    }

    /**
     * nextNodeUser 分发逻辑
     */
    public static void parseNextNodeUser(NextNodeUser nextNodeUser) {
        // Parses nextNodeUser's lists, then sets the delete-user and add flags, so it must run
        // before the lists are read. A non-draft node whose step config names defaultExecutor "1"
        // gets false and false, except sub-flow nodes not holding exactly one colleague, which are
        // cleared and get true and true. Every other non-draft node gets true and true.
        parseToList(nextNodeUser);
        if (nextNodeUser.isDraft) {
            // 草稿：清空范围列表
            nextNodeUser.getRangeWhiteList().clear();
            nextNodeUser.getRangeBlackList().clear();
            nextNodeUser.setDeleteUser(true);
            nextNodeUser.setAdd(true);
        } else {
            // getDefaultExecutor returns "" for a missing or unparsable executor config, so such
            // nodes take the manual-selection branch.
            if ("1".equals(getDefaultExecutor(nextNodeUser.nextStep.getExecutor()))) {
                // 使用默认执行人填充，is_delete_users = false
                nextNodeUser.setDeleteUser(false);
                nextNodeUser.setAdd(false);
                // On a sub-flow node only a preset of exactly one colleague survives. One
                // department or two colleagues, for example, is discarded so the user must choose.
                // Range lists are not cleared here.
                if (NodeType.SUB_FLOW.equals(nextNodeUser.getNextNodeType())) {
                    // 子流程节点：除仅选中单个人员外，清空已选用户
                    if (nextNodeUser.getDisplayList().size() == 1) {
                        if (!(nextNodeUser.getWhiteList().get(0) instanceof OrgColleaguesEntity)) {
                            nextNodeUser.getWhiteList().clear();
                            nextNodeUser.getBlackList().clear();
                            nextNodeUser.getDisplayList().clear();
                            nextNodeUser.setDeleteUser(true);
                            nextNodeUser.setAdd(true);
                        }
                    } else {
                        nextNodeUser.getWhiteList().clear();
                        nextNodeUser.getBlackList().clear();
                        nextNodeUser.getDisplayList().clear();
                        nextNodeUser.setDeleteUser(true);
                        nextNodeUser.setAdd(true);
                    }
                }
            } else {
                // When latest executors exist, parseToList has already placed them in the display
                // and white lists, and they stay as the preselection. Without them the AssignedTo
                // defaults are dropped, while the range lists still hold them.
                if (CollectionUtil.isEmpty(nextNodeUser.latestExecutorList)) {
                    // 没有最新执行人时清空默认值，以用户选择的为标准
                    nextNodeUser.getWhiteList().clear();
                    nextNodeUser.getBlackList().clear();
                    nextNodeUser.getDisplayList().clear();
                }
                // 手动选择，is_delete_users = true
                nextNodeUser.setDeleteUser(true);
                nextNodeUser.setAdd(true);
            }
        }
    }

    /**
     * 获取节点的流向列表
     *
     * @param nextSteps 流向 JSON
     * @return map<nextNodeId, NextStep>
     */
    public static Map<String, NextStep> getNodeNextStep(String nextSteps) {
        // Parses a JSON object whose keys are next-node ids and whose values bind to NextStep,
        // giving one map entry per key. A parse or binding failure is printed, and the map built
        // so far is returned, so bad input gives an empty or partial map rather than an exception.
        Map<String, NextStep> map = new HashMap<>();
        try {
            JSONObject jsonObject = JSON.parseObject(nextSteps);
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                NextStep nextStep = jsonObject.getObject(key, NextStep.class);
                map.put(key, nextStep);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Extracts the defaultExecutor field from an executor JSON string; an object whose
     * defaultExecutor is "1" gives "1". Empty input, a missing field and a parse error all give
     * "", never null, so callers can compare with equals directly.
     */
    public static String getDefaultExecutor(String executor) {
        String de = null;
        try {
            if (!TextUtils.isEmpty(executor)) {
                JSONObject jsonObject = JSON.parseObject(executor);
                de = jsonObject.getString("defaultExecutor");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (de == null) {
            de = "";
        }
        return de;
    }

    /**
     * Display-only parse used for latestExecutorList. Entries go only to displayList, which must
     * be non-null whenever executorList is non-empty. Blacklist entries are attached to their
     * organization unit but reach no shared black list, and role-management groups get no
     * blacklist.
     */
    private static void parseExecutorList(List<Map> executorList, boolean isRoleManage, List<Object> displayList) {
        if (!CollectionUtil.isEmpty(executorList)) {
            // 去重用的 map
            HashMap<String, OrgColleaguesEntity> cacheColleaguesEntity = new HashMap<>();
            for (Map executorMap : executorList) {
                try {
                    String type = getType(executorMap, null);
                    if ("member".equals(type)) {
                        // 人员处理逻辑
                        if (isRoleManage) {
                            // 兼容角色管理接口
                            RGRoleItem item = parseRoleItem(executorMap);
                            displayList.add(item);
                        } else {
                            OrgColleaguesEntity entity = parseOrgColleagues(executorMap);
                            if (cacheColleaguesEntity.get(entity.getId()) != null) continue;
                            cacheColleaguesEntity.put(entity.getId(), entity);
                            displayList.add(entity);
                        }

                        continue;
                    } else if ("group".equals(type) && isRoleManage) {
                        // 分组处理逻辑
                        RGGroupItem item = parseGroupItem(executorMap);
                        displayList.add(item);
                        continue;
                    }

                    // Unlike the public parseToList, the unit goes only to displayList and only
                    // after its blacklist is parsed, so a unit whose blacklist throws is left out
                    // completely.
                    OrganizationStructureEntity orgEntity = parseOrgStructure(executorMap);
                    JSONArray jsonArray = parseBlackListForMap(executorMap);
                    if (jsonArray != null) {
                        // 遍历黑名单
                        int listSize = jsonArray.size();
                        ArrayList<Object> backListObject = new ArrayList<>();
                        ArrayList<String> backListName = new ArrayList<>();
                        for (int i = 0; i < listSize; i++) {
                            JSONObject blackMap = jsonArray.getJSONObject(i);
                            type = getType(null, blackMap);
                            if ("member".equals(type)) {
                                // 人员黑名单处理逻辑
                                parseOrgColleagues(blackMap);
                                OrgColleaguesEntity entity = new OrgColleaguesEntity();
                                entity.setId(blackMap.getString("id"));
                                entity.setType("member");
                                ArrayList<String> namesList = new ArrayList<>();
                                if (blackMap.containsKey("name")) {
                                    Object names = blackMap.get("name");
                                    if (names instanceof String) {
                                        String name = blackMap.getString("name");
                                        if (!TextUtils.isEmpty(name)) {
                                            namesList.add(name.substring(name.lastIndexOf("-") + 1));
                                            entity.setName(namesList);
                                            backListName.add(name.substring(name.lastIndexOf("-") + 1));
                                        }
                                    } else if (names instanceof JSONArray) {
                                        JSONArray jsonNames = blackMap.getJSONArray("name");
                                        int lSize = jsonNames.size();
                                        for (int j = 0; j < lSize; j++) {
                                            namesList.add(jsonNames.get(j).toString());
                                        }
                                        entity.setName(namesList);
                                        backListName.add(jsonNames.get(jsonNames.size() - 1).toString());
                                    }
                                }
                                entity.setParentId(getParentId(null, blackMap));
                                backListObject.add(entity);
                            } else {
                                // 组件黑名单处理逻辑
                                OrganizationStructureEntity blackEntity = new OrganizationStructureEntity();
                                blackEntity.setType(type);
                                blackEntity.setId(Long.valueOf(blackMap.getString("id")));
                                blackEntity.setName(blackMap.getString("name"));
                                blackEntity.setParent(Long.valueOf(getParentId(null, blackMap)));
                                backListObject.add(blackEntity);
                                backListName.add(blackMap.getString("name"));
                            }
                            orgEntity.setBlackList(backListObject);
                            orgEntity.setBlackNames(backListName);
                        }
                    }
                    displayList.add(orgEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Full parse used by both branches of the single-argument parseToList. The white, black and
     * range lists are always filled. A null displayList means entities are collected only for
     * those lists. Role-management groups get no blacklist here either.
     */
    private static void parseExecutorList(List<Map> executorList, boolean isRoleManage, List<Object> displayList, ArrayList<Parcelable> whiteList, ArrayList<Parcelable> blackList, ArrayList<Parcelable> rangeWhiteList, ArrayList<Parcelable> rangeBlackList) {
        if (!CollectionUtil.isEmpty(executorList)) {
            // 去重用的 map
            HashMap<String, OrgColleaguesEntity> cacheColleaguesEntity = new HashMap<>();
            for (Map executorMap : executorList) {
                try {
                    String type = getType(executorMap, null);
                    if ("member".equals(type)) {
                        // 人员处理逻辑
                        if (isRoleManage) {
                            // 兼容角色管理接口
                            RGRoleItem item = parseRoleItem(executorMap);
                            whiteList.add(item);
                            rangeWhiteList.add(item);
                            if (displayList != null) {
                                displayList.add(item);
                            }
                        } else {
                            OrgColleaguesEntity entity = parseOrgColleagues(executorMap);
                            if (cacheColleaguesEntity.get(entity.getId()) != null) continue;
                            cacheColleaguesEntity.put(entity.getId(), entity);
                            whiteList.add(entity);
                            rangeWhiteList.add(entity);
                            if (displayList != null) {
                                displayList.add(entity);
                            }
                        }

                        continue;
                    } else if ("group".equals(type) && isRoleManage) {
                        // 分组处理逻辑
                        RGGroupItem item = parseGroupItem(executorMap);
                        whiteList.add(item);
                        rangeWhiteList.add(item);
                        if (displayList != null) {
                            displayList.add(item);
                        }
                        continue;
                    }

                    OrganizationStructureEntity orgEntity = parseOrgStructure(executorMap);

                    // The white lists receive the unit before its blacklist is parsed, so a
                    // failure in that loop keeps it there but out of displayList.
                    whiteList.add(orgEntity);
                    rangeWhiteList.add(orgEntity);

                    JSONArray jsonArray = parseBlackListForMap(executorMap);
                    if (jsonArray != null) {
                        // 遍历黑名单
                        int listSize = jsonArray.size();
                        ArrayList<Object> backListObject = new ArrayList<>();
                        ArrayList<String> backListName = new ArrayList<>();
                        for (int i = 0; i < listSize; i++) {
                            JSONObject blackMap = jsonArray.getJSONObject(i);
                            type = getType(null, blackMap);
                            if ("member".equals(type)) {
                                // 人员黑名单处理逻辑
                                parseOrgColleagues(blackMap);
                                OrgColleaguesEntity entity = new OrgColleaguesEntity();
                                entity.setId(blackMap.getString("id"));
                                entity.setType("member");
                                ArrayList<String> namesList = new ArrayList<>();
                                if (blackMap.containsKey("name")) {
                                    Object names = blackMap.get("name");
                                    if (names instanceof String) {
                                        String name = blackMap.getString("name");
                                        if (!TextUtils.isEmpty(name)) {
                                            namesList.add(name.substring(name.lastIndexOf("-") + 1));
                                            entity.setName(namesList);
                                            backListName.add(name.substring(name.lastIndexOf("-") + 1));
                                        }
                                    } else if (names instanceof JSONArray) {
                                        JSONArray jsonNames = blackMap.getJSONArray("name");
                                        int lSize = jsonNames.size();
                                        for (int j = 0; j < lSize; j++) {
                                            namesList.add(jsonNames.get(j).toString());
                                        }
                                        entity.setName(namesList);
                                        backListName.add(jsonNames.get(jsonNames.size() - 1).toString());
                                    }
                                }
                                entity.setParentId(getParentId(null, blackMap));
                                blackList.add(entity);
                                backListObject.add(entity);
                                rangeBlackList.add(entity);
                            } else {
                                // 组件黑名单处理逻辑
                                OrganizationStructureEntity blackEntity = new OrganizationStructureEntity();
                                blackEntity.setType(type);
                                blackEntity.setId(Long.valueOf(blackMap.getString("id")));
                                blackEntity.setName(blackMap.getString("name"));
                                blackEntity.setParent(Long.valueOf(getParentId(null, blackMap)));
                                blackList.add(blackEntity);
                                backListObject.add(blackEntity);
                                backListName.add(blackMap.getString("name"));
                                rangeBlackList.add(blackEntity);
                            }
                            orgEntity.setBlackList(backListObject);
                            orgEntity.setBlackNames(backListName);
                        }
                    }
                    // When given, displayList receives the same entity objects as the white lists,
                    // so a change made to an entity through one list shows through the other.
                    if (displayList != null) {
                        displayList.add(orgEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the entry type from a map or, when the map is null, from a JSON object; the map wins
     * if both are given. Lowercase "type" is tried before "Type". "" is returned when neither is
     * found, and the parsers then treat the entry as an organization unit.
     */
    private static String getType(Map map, JSONObject jsonObject) {
        if (map != null) {
            // The map branch tests key presence only, so a "type" key whose value is empty returns
            // "" instead of falling through to "Type".
            if (map.containsKey("type")) {
                return map.get("type").toString();
            } else if (map.containsKey("Type")) {
                return map.get("Type").toString();
            }
        } else if (jsonObject != null) {
            // The JSON branch skips empty values, so a "type" of "" with a "Type" of "dept" yields
            // "dept".
            try {
                if (!TextUtils.isEmpty(jsonObject.getString("type"))) {
                    return jsonObject.getString("type");
                } else if (!TextUtils.isEmpty(jsonObject.getString("Type"))) {
                    return jsonObject.getString("Type");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Uses the same lookup pattern as getType, trying parent_id, parent, Parent and parentId in
     * that order. The fallback "" makes the parsers' Long.valueOf calls throw, while colleague
     * parsing keeps it as a string.
     */
    private static String getParentId(Map map, JSONObject jsonObject) {
        if (map != null) {
            if (map.containsKey("parent_id")) {
                return map.get("parent_id").toString();
            } else if (map.containsKey("parent")) {
                return map.get("parent").toString();
            } else if (map.containsKey("Parent")) {
                return map.get("Parent").toString();
            } else if (map.containsKey("parentId")) {
                return map.get("parentId").toString();
            }
        } else if (jsonObject != null) {
            try {
                if (!TextUtils.isEmpty(jsonObject.getString("parent_id"))) {
                    return jsonObject.getString("parent_id");
                } else if (!TextUtils.isEmpty(jsonObject.getString("parent"))) {
                    return jsonObject.getString("parent");
                } else if (!TextUtils.isEmpty(jsonObject.getString("Parent"))) {
                    return jsonObject.getString("Parent");
                } else if (!TextUtils.isEmpty(jsonObject.getString("parentId"))) {
                    return jsonObject.getString("parentId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Finds an assignee's blacklist and turns it into a JSONArray, or returns null when there is
     * none. The camel-case "blackList" key wins and is parsed from its string form. The lowercase
     * key accepts either an array or an object whose values become the elements, with the keys
     * discarded. A "blacklist" value of any other type yields null.
     */
    private static JSONArray parseBlackListForMap(Map executorMap) {
        JSONArray jsonArray = null;
        if (executorMap.get("blackList") != null && !FieldFilterUtil.isFieldEmpty(executorMap.get("blackList").toString())) {
            // 处理 blackList 字段
            jsonArray = JSON.parseArray(executorMap.get("blackList").toString());
        } else if (executorMap.get("blacklist") != null && !FieldFilterUtil.isFieldEmpty(executorMap.get("blacklist").toString())) {
            // 处理 blacklist 字段，可能是数组或对象
            Object obj = executorMap.get("blacklist");
            if (obj instanceof JSONArray) {
                jsonArray = JSON.parseArray(executorMap.get("blacklist").toString());
            } else if (obj instanceof JSONObject) {
                // Values are read with getJSONObject, so each is expected to be an object. Element
                // order follows the object's key set.
                JSONObject jsonObject = (JSONObject) obj;
                jsonArray = new JSONArray();
                Set<String> objs = jsonObject.keySet();
                for (String key : objs) {
                    jsonArray.add(jsonObject.getJSONObject(key));
                }
            }
        }
        return jsonArray;
    }

    /**
     * Builds an organization unit from an assignee map. A missing id or the id "contacts" maps to
     * the sentinel -100; any other id must be numeric, and so must the parent id.
     */
    private static OrganizationStructureEntity parseOrgStructure(Map executorMap) {
        OrganizationStructureEntity orgEntity = new OrganizationStructureEntity();
        orgEntity.setType(getType(executorMap, null));
        if (executorMap.get("id") != null && !"contacts".equals(executorMap.get("id").toString())) {
            orgEntity.setId(Long.valueOf(executorMap.get("id").toString()));
        } else {
            orgEntity.setId(-100L);
        }
        if (executorMap.get("name") != null) {
            orgEntity.setName(executorMap.get("name").toString());
        }
        // A missing parent yields "", Long.valueOf("") throws NumberFormatException, and the
        // caller's catch then skips the whole entry.
        orgEntity.setParent(Long.valueOf(getParentId(executorMap, null)));
        return orgEntity;
    }

    /**
     * Builds a role-management group. group_id is required: a missing value makes toString throw,
     * and the caller skips the entry. A missing group_name leaves the title unset, and missing
     * roles become "".
     */
    private static RGGroupItem parseGroupItem(Map executorMap) {
        RGGroupItem item = new RGGroupItem();
        item.setGroupId(executorMap.get("group_id").toString());
        if (executorMap.get("group_name") != null) {
            item.setTitle(executorMap.get("group_name").toString());
        }
        Object rolesObject = executorMap.get("roles");
        item.setRoles(rolesObject != null ? rolesObject.toString() : "");
        return item;
    }

    /**
     * Builds a colleague from an assignee map; id is required. A list name uses its last element,
     * and any other value uses its string form. Only the text after the last hyphen is kept, so a
     * list ending in "Sales-Ann" gives the name list ["Ann"]. The list holds at most one name and
     * stays empty when the trimmed text is empty, as with "Sales-".
     */
    private static OrgColleaguesEntity parseOrgColleagues(Map executorMap) {
        OrgColleaguesEntity entity = new OrgColleaguesEntity();
        entity.setId(executorMap.get("id").toString());
        entity.setType("member");
        if (executorMap.get("name") != null) {
            ArrayList<String> namesList = new ArrayList<>();
            Object names = executorMap.get("name");
            String name = "";
            if (names instanceof List) {
                List nameList = (List) names;
                if (nameList.size() > 0) {
                    Object currentName = nameList.get(nameList.size() - 1);
                    name = currentName.toString();
                }
            } else {
                name = names.toString();
            }
            if (!TextUtils.isEmpty(name)) {
                name = name.substring(name.lastIndexOf("-") + 1);
                if (!TextUtils.isEmpty(name)) {
                    namesList.add(name);
                }
            }
            entity.setName(namesList);
        }
        // The parent id stays a string here, so a missing parent gives "" without throwing, unlike
        // in the organization-unit parsers.
        entity.setParentId(getParentId(executorMap, null));
        return entity;
    }

    /**
     * Builds a role-management member; id is required. avatar becomes "" when it is missing or
     * null, while group_id and userName become "" only when their key is absent.
     */
    private static RGRoleItem parseRoleItem(Map executorMap) {
        RGRoleItem item = new RGRoleItem();
        item.setAvatar(executorMap.get("avatar") == null ? "" : executorMap.get("avatar").toString());
        item.setGroupId(executorMap.containsKey("group_id") ? executorMap.get("group_id").toString() : "");
        item.setUserId(executorMap.get("id").toString());
        item.setUserName(executorMap.containsKey("userName") ? executorMap.get("userName").toString() : "");
        return item;
    }
}
