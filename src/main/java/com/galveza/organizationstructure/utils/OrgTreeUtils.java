/*
 * Static helpers back a tree picker for an organization structure: they parse JSON nodes into
 * entities, index the entities by a "level_parent" key, flatten the tree into a display list with
 * selection states, and keep a selected list and a removed (excluded) list in step as nodes are
 * toggled. parseEntities merges incoming data, and groupByParent builds the childMap that every
 * later walk uses to look up children. buildSelectableList and fillChildren walk that map
 * depth-first and set each node's state from the two lists. moveToSelected and moveToUnselected
 * edit the lists and then call removeDescendants to drop the moved node's descendants from both;
 * blacklists on selected ancestors record the descendants that are excluded. Ancestor tests read
 * allParents as a list of string ids, which fillChildren fills only when isCompletion is true, or
 * which completeEntityData copies in.
 */
package com.galveza.organizationstructure.utils;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 处理树的工具类,选择组件
 * 1.已选择的list集合
 * 2.黑名单list集合
 */
public class OrgTreeUtils {

    /**
     * One static list is shared by every caller. getSelectedEntities returns it directly, so its
     * contents persist across calls until clearSelected empties it.
     */
    public static List<OrganizationStructureEntity> selectedEntities = new ArrayList<>();

    public static void addSelected(List<OrganizationStructureEntity> entities) {
        // Appends without checking ids, so adding the same entity twice leaves it in the list
        // twice.
        selectedEntities.addAll(entities);
    }

    public static void clearSelected() {
        selectedEntities.clear();
    }

    /**
     * Each removed item is added to the blacklist of every organization node in left that is one
     * of its ancestors. Example: a removed node whose allParents is ["1","5"], with nodes 5 and 9
     * in left, goes only into node 5's blacklist. Items in left that are not
     * OrganizationStructureEntity are skipped.
     */
    public static void addToBlackLists(List left, List removed) {
        // The loop iterates on a copy, so the caller's removed list is never modified.
        List<Object> copy = new ArrayList<>();
        copy.addAll(removed);
        Iterator<Object> copyIt = copy.iterator();
        while (copyIt.hasNext()) {
            Object item = copyIt.next();
            if (item instanceof OrgColleaguesEntity) {
                for (int j = 0; j < left.size(); j++) {
                    Object l = left.get(j);
                    if (l instanceof OrganizationStructureEntity) {
                        // Colleagues are matched by their parents collection holding the raw id of
                        // the node in left.
                        if (((OrgColleaguesEntity) item).getParents().contains((((OrganizationStructureEntity) l).getId()))) {
                            ((OrganizationStructureEntity) l).getBlackList().add(item);
                        }
                    }
                }
            }
            if (item instanceof OrganizationStructureEntity) {
                for (int j = 0; j < left.size(); j++) {
                    Object l = left.get(j);
                    if (l instanceof OrganizationStructureEntity) {
                        // allParents holds ids as strings, so the id is turned into a string
                        // before the lookup; a numeric id would not match any element of that
                        // list.
                        if (((OrganizationStructureEntity) item).getAllParents().contains(String.valueOf(((OrganizationStructureEntity) l).getId()))) {
                            //把item加到已选祖先节点的黑名单里面去
                            ((OrganizationStructureEntity) l).getBlackList().add(item);
                        }
                    }
                }
            }
        }
    }

    //用completeMode中的数据填充选中列表和黑名单中的节点
    public static void completeEntityData(List<OrganizationStructureEntity> completeMode, List selected, List blackList) {
        // The map is keyed by id, so if completeMode holds two entries with the same id, the later
        // one wins.
        Map<Long, OrganizationStructureEntity> data = new HashMap<>();

        for (OrganizationStructureEntity entity : completeMode) {
            String message = "completeData: " + entity.getId() + " in===========";
            data.put(entity.getId(), entity);
        }
        // A null list is skipped. Items that are not organization nodes, such as colleagues, are
        // left untouched.
        if (selected != null) {
            for (Object item : selected) {
                if (item instanceof OrganizationStructureEntity) {
                    OrganizationStructureEntity entity = (OrganizationStructureEntity) item;
                    // The fields are copied into the existing objects in place, so every list that
                    // refers to them sees the new values. Items with no match in completeMode keep
                    // their own fields.
                    if (data.containsKey(entity.getId())) {
                        OrganizationStructureEntity completion = data.get(entity.getId());
                        entity.setName(completion.getName());
                        entity.setLevel(completion.getLevel());
                        entity.setCanExpand(completion.isCanExpand());
                        entity.setCanCheck(completion.isCanCheck());
                        entity.setSelectState(completion.getSelectState());
                        entity.setAllParents(completion.getAllParents());
                        entity.setParent(completion.getParent());
                    }
                }
            }
        }
        if (blackList != null) {
            for (Object item : blackList) {
                if (item instanceof OrganizationStructureEntity) {
                    OrganizationStructureEntity entity = (OrganizationStructureEntity) item;
                    String message = "completeData: " + entity.getId() + " black!!!!!!";
                    if (data.containsKey(entity.getId())) {
                        OrganizationStructureEntity completion = data.get(entity.getId());
                        entity.setName(completion.getName());
                        entity.setLevel(completion.getLevel());
                        entity.setCanExpand(completion.isCanExpand());
                        entity.setCanCheck(completion.isCanCheck());
                        entity.setSelectState(completion.getSelectState());
                        entity.setAllParents(completion.getAllParents());
                        entity.setParent(completion.getParent());
                    }
                }
            }
        }
    }

    /**
     * Groups nodes into child lists under the key level + "_" + parent. Example: a node at level 2
     * with parent 15 goes under "2_15", which is the key that later walks build for the children
     * of node 15 at level 1, as (level + 1) + "_" + id.
     */
    public static Map<String, List<OrganizationStructureEntity>> groupByParent(List<OrganizationStructureEntity> entities, int expandLevel) {
        Map<String, List<OrganizationStructureEntity>> childMap = new HashMap<>();
        for (OrganizationStructureEntity entity : entities) {
            // A negative expandLevel turns auto-expansion off. Nodes at other levels keep whatever
            // expand flag they already had.
            if (expandLevel >= 0 && entity.getLevel() == expandLevel) {
                entity.setExpand(true);
            }
            if (!childMap.containsKey(entity.getLevel() + "_" + entity.getParent())) {
                childMap.put(entity.getLevel() + "_" + entity.getParent(), new ArrayList<>());
            }
            // Within one key the input order is kept until fillChildren sorts the list by order.
            childMap.get(entity.getLevel() + "_" + entity.getParent()).add(entity);
        }
        return childMap;
    }

    public static List<OrganizationStructureEntity> getSelectedEntities() {
        return selectedEntities;
    }

    /**
     * Merges every JSON object value of lists into datas by id, replacing the contents of datas,
     * and returns {smallest level, smallest parent} among the parsed entries.
     */
    public static int[] parseEntities(List<OrganizationStructureEntity> datas, JSONObject lists) {
        Map<Long, OrganizationStructureEntity> data = new HashMap<>();
        for (OrganizationStructureEntity entity : datas) {
            data.put(entity.getId(), entity);
        }
        Set<Map.Entry<String, Object>> entities = lists.entrySet();
        // -1 marks "no entry seen yet". The two minima are tracked separately and can come from
        // different entries. Example: entries (level 3, parent 7) and (level 2, parent 9) give {2,
        // 7}.
        int minLevel = -1;
        int minParent = -1;
        for (Map.Entry<String, Object> entry : entities) {
            // Values that are not JSON objects are ignored and do not affect the minima.
            if (entry.getValue() instanceof JSONObject) {
                JSONObject json = (JSONObject) entry.getValue();
                OrganizationStructureEntity org = new OrganizationStructureEntity();
                // fastjson's getIntValue returns 0 for a missing or null key, so an absent level,
                // parent or order reads as 0.
                org.setId(json.getIntValue("id"));
                org.setType(json.getString("type"));
                int level = json.getIntValue("level");
                org.setLevel(level);
                if (minLevel == -1 || minLevel > level) {
                    minLevel = level;
                }
                int parent = json.getIntValue("parent");
                if (minParent == -1 || minParent > parent) {
                    minParent = parent;
                }
                org.setParent(parent);
                org.setParent_id(json.getIntValue("parent_id"));
                org.setOrder(json.getIntValue("order"));
                org.setName(json.getString("name"));
                // count is -1 when hasChild and checkAble are both absent or both null; otherwise
                // count is 0 and each flag is true only when its value is 1. Example:
                // {"hasChild":1} gives canExpand true, canCheck false and count 0.
                if (json.containsKey("hasChild") || json.containsKey("checkAble")) {
                    if (json.get("hasChild") != null || json.get("checkAble") != null) {
                        org.setCanExpand(json.getIntValue("hasChild") == 1);
                        org.setCanCheck(json.getIntValue("checkAble") == 1);
                        org.setCount(0);
                    } else {
                        org.setCount(-1);
                    }
                } else {
                    org.setCount(-1);
                }
                // For an id already in datas, only name, level, canExpand, canCheck and
                // selectState are overwritten. Its parent, type, order, count and allParents are
                // kept. selectState comes from the freshly built org, on which this method sets no
                // state.
                if (data.containsKey(org.getId())) {
                    OrganizationStructureEntity d = data.get(org.getId());
                    if (d != null) {
                        d.setName(org.getName());
                        d.setLevel(org.getLevel());
                        d.setCanExpand(org.isCanExpand());
                        d.setCanCheck(org.isCanCheck());
                        d.setSelectState(org.getSelectState());
                        data.put(org.getId(), d);
                    } else {
                        data.put(org.getId(), org);
                    }
                } else {
                    data.put(org.getId(), org);
                }
            }
        }
        // datas is refilled in place with one entity per id. HashMap iteration does not follow the
        // input order, and fillChildren restores sibling order by sorting.
        datas.clear();
        datas.addAll(new ArrayList<>(data.values()));
        return new int[]{minLevel, minParent};
    }

    /**
     * Starts the depth-first walk at key lev_selfId with no parent entity and parentState -1. It
     * returns a pre-order list in which each visible node is followed by its visible descendants.
     */
    public static List<OrganizationStructureEntity> buildSelectableList(Map<String, List<OrganizationStructureEntity>> childMap, boolean isCompletion, boolean isEnum, boolean isMember, List selected, List removed, int lev, int selfId, boolean isMultiple) {
        List<OrganizationStructureEntity> result = new ArrayList<>();

        fillChildren(result, childMap, lev, selfId, null, isCompletion, isEnum, isMember, selected, removed, -1, isMultiple);
        return result;
    }

    public static List<OrganizationStructureEntity> buildDefaultSelectableList(Map<String, List<OrganizationStructureEntity>> childMap, List selected, List removed, int lev, int selfId, boolean isMultiple) {
        // isCompletion is false here, so isEnum and isMember have no effect, and counts,
        // allParents and canCheck are left as they are.
        return buildSelectableList(childMap, false, true, true, selected, removed, lev, selfId, isMultiple);
    }

    //递归填满tree构建整个树结构
    public static void fillChildren(List<OrganizationStructureEntity> result, Map<String, List<OrganizationStructureEntity>> childMap, int lev, int selfId, OrganizationStructureEntity entity, boolean isCompletion, boolean isEnum, boolean isMember, List selected, List removed, int parentState, boolean isMultiple) {
        // With no list under this key the node is a leaf and the call adds nothing.
        if (!childMap.containsKey(lev + "_" + selfId)) {
            return;
        }
        List<OrganizationStructureEntity> childList = childMap.get(lev + "_" + selfId);
        // The sort reorders the map's own list, so later lookups in childMap see the children in
        // order. Collections.sort is stable, so siblings with equal order keep their relative
        // order.
        Collections.sort(childList, (o1, o2) -> Integer.compare(o1.getOrder(), o2.getOrder()));
        for (int k = 0; k < childList.size(); k++) {
            OrganizationStructureEntity e = childList.get(k);
            if (isCompletion) {
                if (e.getCount() != -1) {
                    e.setCount(0);
                }
                // allParents is rebuilt from the parent's list plus the parent id, and this works
                // because pre-order fills the parent first. Example: under root 1, child 5 gets
                // ["1"] and 5's children get ["1","5"]; roots end up with an empty list.
                e.getAllParents().clear();
                if (entity != null) {
                    if (e.getCount() != -1) {
                        // The parent's count becomes the number of direct children whose count is
                        // not -1. Example: three children, one of them with count -1, raise a
                        // parent at 0 to 2.
                        entity.setCount(entity.getCount() + 1);
                    }
                    e.getAllParents().addAll(entity.getAllParents());
                    e.getAllParents().add(String.valueOf(selfId));
                }
                // Roles become uncheckable unless isEnum is set. When isMember is false, every
                // other node becomes uncheckable as well.
                if (e.getType().equals("role") && !isEnum) {
                    e.setCanCheck(false);
                } else if (!isMember) {
                    e.setCanCheck(false);
                }
            }
            // Visibility checks only the direct parent's expand flag. Hidden subtrees are still
            // walked, so their states, counts and allParents are still computed.
            if (entity == null || entity.isExpand()) {
                result.add(e);
            }
            // Set this node's state before recursing, because its children inherit it through the
            // parentState argument. Update it after recursing, so that it reflects the final states of its
            // children.
            OrgTreeUtils.initSelectState(e, selected, removed, parentState, isMultiple);

            // The child key is level + 1 and this node's id, and the state just set becomes the
            // children's parentState.
            fillChildren(result, childMap, e.getLevel() + 1, (int) e.getId(), e, isCompletion, isEnum, isMember, selected, removed, e.getSelectState(), isMultiple);
            updateParentState(e, childMap, isMultiple);
        }
    }

    /**
     * Recomputes lp's state from its direct children under key (level + 1)_id. It is called after
     * the children have been filled, so deeper levels are already settled.
     */
    public static void updateParentState(OrganizationStructureEntity lp, Map<String, List<OrganizationStructureEntity>> childMap, boolean isMultiple) {

        if (!childMap.containsKey(lp.getLevel() + 1 + "_" + lp.getId())) {
            return;
        }
        List<OrganizationStructureEntity> childList = childMap.get(lp.getLevel() + 1 + "_" + lp.getId());
        if (childList == null || childList.size() == 0) {
            return;
        }
        // In multi-select, any child at state 1 or 3 sets lp to 3, even when lp itself is 1.
        // Otherwise lp keeps the state that initSelectState gave it.
        if (isMultiple) {
            for (OrganizationStructureEntity child : childList) {
                if (child.getSelectState() == 1 || child.getSelectState() == 3) {
                    lp.setSelectState(3);
                    return;
                }
            }
        } else {
            // In single-select, a 0 with any non-zero child becomes 3, a 1 with any child other
            // than 1 becomes 2, and states 2 and 3 stay as they are. Example: a selected parent
            // with one child in removed becomes 2.
            switch (lp.getSelectState()) {
                case 0:
                    for (OrganizationStructureEntity child : childList) {
                        if (child.getSelectState() != 0) {
                            lp.setSelectState(3);
                            break;
                        }
                    }
                    break;
                case 1:
                    for (OrganizationStructureEntity child : childList) {
                        if (child.getSelectState() != 1) {
                            lp.setSelectState(2);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void initSelectState(OrganizationStructureEntity entity, List selected, List removed, int parentState, boolean isMultiple) {
        if (isMultiple) {
            // Multi-select ignores the inherited parentState. A node counts as selected only when its
            // own id is in the selected list.
            entity.setSelectState(0);
            //多选初始化 根据已选中的 更新节点的值
            for (Object item : selected) {
                // Matching is by id, so an equal-id entity from another parse counts as selected.
                // The removed list is not consulted in this mode.
                if (item instanceof OrganizationStructureEntity) {
                    if (((OrganizationStructureEntity) item).getId() == entity.getId()) {
                        entity.setSelectState(1);
                        return;
                    }
                }
            }
        } else {
            // In single-select mode the parent's state parentState is inherited. A parent state of 1 gives
            // 1, a state of 2 or 3 leaves the current value, and anything else, including the -1
            // used for roots, gives 0.
            switch (parentState) {
                case 1:
                    entity.setSelectState(1);
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 0:
                default:
                    entity.setSelectState(0);
                    break;
            }

            // The selected list overrides the inherited state, and removed is checked last so it
            // wins. Example: parent state 1 and the node's id in both lists gives 0.
            for (int j = 0; j < selected.size(); j++) {
                Object item = selected.get(j);
                if (item instanceof OrganizationStructureEntity) {
                    if (((OrganizationStructureEntity) item).getId() == entity.getId()) {
                        entity.setSelectState(1);
                    }
                }
            }

            for (int j = 0; j < removed.size(); j++) {
                Object item = removed.get(j);
                if (item instanceof OrganizationStructureEntity) {
                    if (((OrganizationStructureEntity) item).getId() == entity.getId()) {
                        entity.setSelectState(0);
                    }
                }
            }

        }
    }

    //从两个列表中移除curEntity的下级节点和成员
    public static void removeDescendants(OrganizationStructureEntity lp, OrganizationStructureEntity curEntity, List<Object> left, List right, Map<String, List<OrganizationStructureEntity>> childMap) {

        // Drops curEntity's descendants from both lists. curEntity itself stays, because the
        // subtree search starts at its children. Descendants removed from right are also taken out
        // of lp's blacklist when lp is given.
        Iterator<Object> leftIt = left.iterator();
        Iterator<Object> rightIt = right.iterator();

        while (leftIt.hasNext()) {
            Object item = leftIt.next();
            if (item instanceof OrgColleaguesEntity) {
                // A colleague is dropped when curEntity's id is among its parents.
                if (((OrgColleaguesEntity) item).getParents().contains(curEntity.getId())) {
                    leftIt.remove();
                }
            }
            if (item instanceof OrganizationStructureEntity) {
                removeDescendantEntry(null, curEntity, (OrganizationStructureEntity) item, leftIt, childMap);
            }
        }

        while (rightIt.hasNext()) {
            Object item = rightIt.next();
            if (item instanceof OrgColleaguesEntity) {
                if (((OrgColleaguesEntity) item).getParents().contains(curEntity.getId())) {
                    if (lp != null) {
                        lp.getBlackList().remove(item);
                    }
                    rightIt.remove();
                }
            }
            if (item instanceof OrganizationStructureEntity) {
                removeDescendantEntry(lp, curEntity, (OrganizationStructureEntity) item, rightIt, childMap);
            }
        }

    }

    //递归获取该节点的子节点，并移除souEntityIt中的该子节点
    public static void removeDescendantEntry(OrganizationStructureEntity lp, OrganizationStructureEntity parent, OrganizationStructureEntity entity, Iterator souEntityIt, Map<String, List<OrganizationStructureEntity>> childMap) {

        // Searches the subtree below parent in childMap for entity's id. On a match it removes the
        // current element through the caller's iterator, and from lp's blacklist when lp is not
        // null.
        if (!childMap.containsKey(parent.getLevel() + 1 + "_" + parent.getId())) {
            return;
        }
        List<OrganizationStructureEntity> childList = childMap.get(parent.getLevel() + 1 + "_" + parent.getId());
        for (int i = 0; i < childList.size(); i++) {
            OrganizationStructureEntity e = childList.get(i);
            if (entity.getId() == e.getId()) {
                if (lp != null) {
                    lp.getBlackList().remove(e);
                }
                souEntityIt.remove();

            }
            // The search goes on through each child's subtree even after a match, so every call
            // visits the whole subtree below parent.
            removeDescendantEntry(lp, e, entity, souEntityIt, childMap);
        }
    }

    /**
     * Selects entity. If entity is itself in removed, the exclusion is undone. If an ancestor is
     * in removed, nothing changes. Otherwise entity is added to selected with an empty blacklist.
     */
    public static void moveToSelected(OrganizationStructureEntity entity, List selected, List removed, Map<String, List<OrganizationStructureEntity>> childMap) {

        Iterator removedIt = removed.iterator();
        OrganizationStructureEntity e = null;
        while (removedIt.hasNext()) {
            Object il = removedIt.next();
            if (il instanceof OrganizationStructureEntity) {

                // Items are checked in list order, and the scan stops at the first item that
                // matches either test. Example: removed = [entity, ancestor] reaches the match
                // before the ancestor test can return.
                if (((OrganizationStructureEntity) il).getId() == entity.getId()) {
                    e = (OrganizationStructureEntity) il;
                    break;
                }
                // This return comes before the descendant cleanup, so both lists stay exactly as
                // they were.
                if (entity.getAllParents().contains(String.valueOf(((OrganizationStructureEntity) il).getId()))) {
                    //新增节点的父节点已在黑名单中,直接返回
                    return;
                }
            }
        }

        // Undoing an exclusion takes entity out of the blacklist of each selected ancestor and out
        // of removed, but does not add it to selected.
        if (e != null) {
            for (int i = 0; i < selected.size(); i++) {
                Object item = selected.get(i);
                if (item instanceof OrganizationStructureEntity) {
                    if (e.getAllParents().contains(String.valueOf(((OrganizationStructureEntity) item).getId()))) {
                        ((OrganizationStructureEntity) item).getBlackList().remove(e);
                    }
                }
            }
            removed.remove(e);
        } else {
            entity.getBlackList().clear();
            selected.add(entity);
        }
        // lp is null, so descendants are dropped from both lists without any blacklist changes.
        removeDescendants(null, entity, selected, removed, childMap);
    }

    /**
     * Deselects entity. If it is directly in selected, it is simply removed. Otherwise it is
     * recorded as an exclusion in unselected and in the blacklists of its selected ancestors.
     */
    public static void moveToUnselected(OrganizationStructureEntity entity, List selected, List unselected, Map<String, List<OrganizationStructureEntity>> childMap) {

        Iterator selIt = selected.iterator();
        OrganizationStructureEntity e = null;
        OrganizationStructureEntity parent = null;
        while (selIt.hasNext()) {
            Object il = selIt.next();
            if (il instanceof OrganizationStructureEntity) {

                if (((OrganizationStructureEntity) il).getId() == entity.getId()) {
                    e = (OrganizationStructureEntity) il;
                    break;
                }
            }
        }

        // A directly selected node is only taken out of selected; it is not added to unselected.
        if (e != null) {
            selected.remove(e);
        } else {

            for (int i = 0; i < selected.size(); i++) {
                Object item = selected.get(i);
                if (item instanceof OrganizationStructureEntity) {
                    //已选的祖先节点把entity加入其黑名单
                    if (entity.getAllParents().contains(String.valueOf(((OrganizationStructureEntity) item).getId()))) {
                        ((OrganizationStructureEntity) item).getBlackList().add(entity);
                        // When several selected ancestors match, parent ends up as the last one in
                        // list order. Only that ancestor's blacklist is cleaned of descendants
                        // later.
                        parent = (OrganizationStructureEntity) item;
                    }
                }
            }
            // The node is added to unselected even when no selected ancestor was found.
            unselected.add(entity);
        }
        // parent is null when entity was directly selected, so the cleanup then touches no
        // blacklist.
        removeDescendants(parent, entity, selected, unselected, childMap);
    }
}
