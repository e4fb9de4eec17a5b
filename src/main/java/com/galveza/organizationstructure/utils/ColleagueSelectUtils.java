/*
 * Works out and changes the selected state of colleagues when a selection can hold single
 * colleagues or whole organizations, and a cancel list holds exceptions to them.
 * buildColleagueList and parseColleagueEntity turn a JSON object of colleagues into entities and
 * mark each one against the two lists, and refreshSelectStates re-marks an existing list the same
 * way. toggleSelect and toggleDeselect edit the two caller-owned lists and the blacklists of
 * selected organizations, which those marking passes then read. toJsonArray flattens a mixed list
 * of organizations and colleagues to JSON.
 */
package com.galveza.organizationstructure.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.LoadAvatarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于处理同事选择逻辑的工具类
 */
public class ColleagueSelectUtils {
  /**
   * Builds one entity per JSONObject-valued entry of rootObj, with the entry key as the colleague
   * id. Entries whose value is not a JSONObject, or for which parseColleagueEntity returns null,
   * are left out. Both lists may mix OrgColleaguesEntity and OrganizationStructureEntity items,
   * and items of any other type are ignored.
   */
  public static List<OrgColleaguesEntity> buildColleagueList(String sessionId, List mSelectedEntities,
                                                             List mCancelEntities, JSONObject rootObj) {
    List<OrgColleaguesEntity> list = new ArrayList<>();
    Set<Map.Entry<String, Object>> entries = rootObj.entrySet();
    for (Map.Entry<String, Object> entry : entries) {
      if (entry.getValue() instanceof JSONObject) {
        JSONObject details = (JSONObject) entry.getValue();
        OrgColleaguesEntity entity = parseColleagueEntity(entry.getKey(), details);
        if (entity != null) {
          entity.setAvatar(LoadAvatarUtils
            .getLoadAvatarUrl(entity.getId(), sessionId));
          // A colleague counts as selected when it is in mSelectedEntities by id, or when a
          // selected organization's id is among its parents. For example, parents [10, 20] and a
          // selected org with id 20 give state 1. The cancel pass runs afterwards and so overrides
          // this: a cancelled colleague, or one under a cancelled org, ends at 0 even if it was
          // selected.
          if (mSelectedEntities != null && mSelectedEntities.size() > 0) {
            for (Object object : mSelectedEntities) {
              if (object instanceof OrgColleaguesEntity) {
                OrgColleaguesEntity mEntity = (OrgColleaguesEntity) object;
                if (mEntity.getId().equals(entity.getId())) {
                  entity.setSelectState(1);
                  break;
                }
              } else if (object instanceof OrganizationStructureEntity) {
                OrganizationStructureEntity parentsEntity = (OrganizationStructureEntity) object;
                if (entity.getParents().contains(parentsEntity.getId())) {
                  entity.setSelectState(1);
                  break;
                }
              }
            }
            // The cancel list is read only inside this branch. With an empty selection the else
            // branch sets 0 anyway, so the outcome is the same.
            if (mCancelEntities != null && mCancelEntities.size() > 0) {
              for (Object object : mCancelEntities) {
                if (object instanceof OrgColleaguesEntity) {
                  OrgColleaguesEntity mEntity = (OrgColleaguesEntity) object;
                  if (mEntity.getId().equals(entity.getId())) {
                    entity.setSelectState(0);
                    break;
                  }
                } else if (object instanceof OrganizationStructureEntity) {
                  OrganizationStructureEntity parentsEntity = (OrganizationStructureEntity) object;
                  if (entity.getParents().contains(parentsEntity.getId())) {
                    entity.setSelectState(0);
                    break;
                  }
                }
              }
            }
          } else {
            entity.setSelectState(0);
          }
          list.add(entity);
        }
      }
    }
    return list;
  }

  /**
   * Uses only the first JSONObject-valued entry of details and returns at once, so any later
   * nested objects are ignored. It returns null when details holds none. name and parents are JSON
   * array strings, parsed into a String list and a Long list. The Long parent ids are what the
   * selection checks compare against organization ids, and mainJobId becomes the parent id.
   */
  public static OrgColleaguesEntity parseColleagueEntity(String key, JSONObject details) {
    Set<Map.Entry<String, Object>> set = details.entrySet();
    for (Map.Entry<String, Object> entry : set) {
      if (entry.getValue() instanceof JSONObject) {
        JSONObject detailsObj = (JSONObject) entry.getValue();
        OrgColleaguesEntity entity = new OrgColleaguesEntity();
        entity.setId(key);
        entity.setType(detailsObj.getString("type"));
        entity.setName(JSON.parseArray(detailsObj.getString("name"), String.class));
        entity.setParents(JSON.parseArray(detailsObj.getString("parents"), Long.class));
        entity.setParentId(detailsObj.getString("mainJobId"));
        entity.setMainJobName(detailsObj.getString("mainJobName"));
        return entity;
      }
    }
    return null;
  }

  /**
   * Flattens a mixed list into objects with id, parent_id, type and name keys, skipping items of
   * other types; a null list gives an empty array. Organization ids are written as strings, and
   * organizations with id 0 are dropped. For example, an org with id 0 plus a colleague with id
   * "7" produce a one-element array.
   */
  public static JSONArray toJsonArray(List entities) {
    JSONArray jsonArray = new JSONArray();
    if (entities != null) {
      for (Object obj : entities) {
        if (obj instanceof OrganizationStructureEntity) {
          JSONObject jo = new JSONObject();
          OrganizationStructureEntity orgEntity = (OrganizationStructureEntity) obj;
          long id = orgEntity.getId();
          if (id != 0) {
            jo.put("id", String.valueOf(id));
            jo.put("parent_id", String.valueOf(orgEntity.getParent_id()));
            jo.put("type", orgEntity.getType());
            jo.put("name", orgEntity.getName());
            jsonArray.add(jo);
          }
        } else if (obj instanceof OrgColleaguesEntity) {
          JSONObject jo = new JSONObject();
          OrgColleaguesEntity colleaguesEntity = (OrgColleaguesEntity) obj;
          jo.put("id", colleaguesEntity.getId());
          jo.put("parent_id", colleaguesEntity.getParentId());
          jo.put("type", colleaguesEntity.getType());
          jo.put("name", colleaguesEntity.getNameString());
          jsonArray.add(jo);
        }
      }
    }
    return jsonArray;
  }

  /**
   * Re-marks colleagues that are already built, with the same selected-then-cancelled order as
   * buildColleagueList. It first resets each colleague to 0, so earlier states do not survive, and
   * it matches single colleagues by equals rather than by comparing ids.
   */
  public static void refreshSelectStates(List<OrgColleaguesEntity> colleaguesList, List
    mSelectedEntities, List mCancelEntities) {
    for (OrgColleaguesEntity entity : colleaguesList) {
      entity.setSelectState(0);
      if (mSelectedEntities != null && mSelectedEntities.size() > 0) {
        for (Object object : mSelectedEntities) {
          if (object instanceof OrgColleaguesEntity) {
            OrgColleaguesEntity mEntity = (OrgColleaguesEntity) object;
            if (mEntity.equals(entity)) {
              entity.setSelectState(1);
              break;
            }
          } else if (object instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity parentsEntity = (OrganizationStructureEntity) object;
            if (entity.getParents().contains(parentsEntity.getId())) {
              entity.setSelectState(1);
              break;
            }
          }
        }
        if (mCancelEntities != null && mCancelEntities.size() > 0) {
          for (Object object : mCancelEntities) {
            if (object instanceof OrgColleaguesEntity) {
              OrgColleaguesEntity mEntity = (OrgColleaguesEntity) object;
              if (mEntity.equals(entity)) {
                entity.setSelectState(0);
                break;
              }
            } else if (object instanceof OrganizationStructureEntity) {
              OrganizationStructureEntity parentsEntity = (OrganizationStructureEntity) object;
              if (entity.getParents().contains(parentsEntity.getId())) {
                entity.setSelectState(0);
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * If the colleague was cancelled, it is un-cancelled and removed from the blacklist of every
   * selected org among its parents. Otherwise it is added to the selection.
   */
  public static void toggleSelect(OrgColleaguesEntity info, List mSelectedEntities,
                                  List mCancelEntities) {
    // 在已取消的列表中查找该同事; 若其所在部门已在取消列表中则不处理
    OrgColleaguesEntity colleaguesEntity = null;
    // Both lists must be non-null. The scan covers the whole cancel list. A matching colleague
    // entry is remembered, the last one if there are several, while the loop keeps looking for a
    // cancelled org among info's parents.
    for (Object mSearchResult_single : mCancelEntities) {
      if (mSearchResult_single instanceof OrgColleaguesEntity) {
        OrgColleaguesEntity mPersonal_Select = (OrgColleaguesEntity) mSearchResult_single;
        if (mPersonal_Select.getId().equals(info.getId())) {
          colleaguesEntity = mPersonal_Select;
          continue;
        }
      }
      // The early return leaves the state untouched, and it fires for any cancelled org among
      // the colleague's parents, wherever it sits in the list.
      if (mSearchResult_single instanceof OrganizationStructureEntity) {
        OrganizationStructureEntity parentsEntity = (OrganizationStructureEntity) mSearchResult_single;
        if (info.getParents().contains(parentsEntity.getId())) {
          return;
        }
      }
    }
    // This branch removes the stored cancelled entry, not info itself, from the blacklists and the
    // cancel list. info is not added to mSelectedEntities here, so the marking passes see it as
    // selected only through a selected org among its parents.
    if (colleaguesEntity != null) {
      for (Object single_org : mSelectedEntities) {
        if (single_org instanceof OrganizationStructureEntity) {
          if (colleaguesEntity.getParents().contains(((OrganizationStructureEntity) single_org).getId())) {
            ((OrganizationStructureEntity) single_org).getBlackList().remove(colleaguesEntity);
          }
        }
      }
      //---------从已取消的列表中移除
      mCancelEntities.remove(colleaguesEntity);
    } else {
      // ---添加到已选择同事的列表
      mSelectedEntities.add(info);
    }
    // Reached in both branches but not after the early return, which leaves the state as it was.
    info.setSelectState(1);
  }

  /**
   * Undoes a selection. A colleague selected on its own is simply removed. Otherwise the colleague
   * is recorded as an exception, both in the cancel list and in the blacklist of each selected org
   * among its parents. Both lists must be non-null.
   */
  public static void toggleDeselect(OrgColleaguesEntity info, List mSelectedEntities, List mCancelEntities) {

    OrgColleaguesEntity colleaguesEntity = null;
    for (Object mSearchResult_single : mSelectedEntities) {
      if (mSearchResult_single instanceof OrgColleaguesEntity) {
        OrgColleaguesEntity mPersonal_Select = (OrgColleaguesEntity) mSearchResult_single;
        if (mPersonal_Select.getId().equals(info.getId())) {
          colleaguesEntity = mPersonal_Select;
          break;
        }
      }
    }
    if (colleaguesEntity != null) {
      // ----如果已选中的列表中存在该用户,则移除
      mSelectedEntities.remove(colleaguesEntity);
    } else {
      // --------如果已选中列表中没有该用户,则添加到已取消选择的列表中
      for (Object single_org : mSelectedEntities) {

        //--------------看当前部门有没有在已选中列表中,如果在则添加到该部门的黑名单列表里面
        if (single_org instanceof OrganizationStructureEntity) {
          // There is no break here, so each selected ancestor org gets the colleague in its
          // blacklist.
          if (info.getParents().contains(((OrganizationStructureEntity) single_org).getId())) {
            ((OrganizationStructureEntity) single_org).getBlackList().add(info);
          }
        }

      }
      // info goes into the cancel list even when no selected org lists it among its parents.
      mCancelEntities.add(info);
    }
    info.setSelectState(0);
  }
}
