/*
 * Converts between org-structure JSON and the OrganizationStructureEntity and OrgColleaguesEntity
 * model, and renders a selection back to JSON and display text. The parsers read items that carry
 * "Type", "id" and "parent_id" keys, either flat or grouped one level deeper. They build a
 * colleague for type "member" and an organization for anything else. bindBlackList and
 * linkBlackLists attach excluded items to the organizations above them. buildSelectionJson then
 * writes the selection as real.orgs plus a blacklist keyed by organization id, the same real.orgs
 * path that parseOrgs reads and that wrapOrgJson wraps around.
 */
package com.galveza.organizationstructure.utils;

import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.StringUtil;
import com.galveza.export.org.OrgDataChangeListener;
import com.galveza.organizationstructure.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class OrgStructureJsonUtils {
  /**
   * Walks a two-level object, group key then item key, and converts each item with toEntity. Any
   * exception, such as from a null root or a null item, is swallowed. The items parsed before it
   * are returned, so the result can be partial.
   */
  public static List<Object> parseGroupedEntities(JSONObject root) {
    List<Object> entities = new ArrayList();
    try {
      Iterator groupKeys = root.keySet().iterator();
      while (groupKeys.hasNext()) {
        String groupKey = (String)groupKeys.next();
        JSONObject group = root.getJSONObject(groupKey);
        Iterator itemKeys = group.keySet().iterator();
        while (itemKeys.hasNext()) {
          String itemKey = (String)itemKeys.next();
          JSONObject jo = group.getJSONObject(itemKey);
          entities.add(OrgStructureJsonUtils.toEntity(jo));
        }
      }
    } catch (Exception e) {

    }
    return entities;
  }

  /**
   * Same two-level walk as parseGroupedEntities, but it builds the entities inline and is
   * all-or-nothing: a failure anywhere clears the list. Members get an empty name list and
   * organizations an empty name. A missing id or parent_id on an organization becomes 0 through
   * getLongValue.
   */
  public static List<Parcelable> parseGroupedEntityJson(String json) {
    List<Parcelable> list = new ArrayList<>();

    try {
      JSONObject response = JSON.parseObject(json);
      Set<String> keySet = response.keySet();

      for (String key : keySet) {
        JSONObject jsonObject1 = response.getJSONObject(key);

        Set<String> set2 = jsonObject1.keySet();

        for (String key2 : set2) {
          JSONObject jsonObject2 = jsonObject1.getJSONObject(key2);
          String type = jsonObject2.getString("Type");

          if ("member".equals(type)) {
            OrgColleaguesEntity entity = new OrgColleaguesEntity();

            entity.setId(jsonObject2.getString("id"));
            entity.setParentId(jsonObject2.getString("parent_id"));
            entity.setType(type);
            entity.setName(new ArrayList<String>());
            list.add(entity);
          } else {
            OrganizationStructureEntity entity = new OrganizationStructureEntity();

            entity.setType(type);
            entity.setId(jsonObject2.getLongValue("id"));
            entity.setParent(jsonObject2.getLongValue("parent_id"));
            entity.setName("");
            list.add(entity);
          }
        }
      }
    } catch (Exception e) {
      list.clear();
    }
    return list;
  }

  /**
   * Keeps the groups apart, mapping each group key to its converted items. The put runs only after
   * all of a group's items are converted. On an exception the map therefore holds the groups
   * finished before it and drops the one in progress.
   */
  public static Map<String, List<Object>> parseEntityMap(JSONObject root) {
    Map<String, List<Object>> entityMap = new HashMap();
    try {
      Iterator groupKeys = root.keySet().iterator();
      while (groupKeys.hasNext()) {
        String groupKey = (String)groupKeys.next();
        List<Object> entities = new ArrayList();
        JSONObject group = root.getJSONObject(groupKey);
        Iterator itemKeys = group.keySet().iterator();
        while (itemKeys.hasNext()) {
          String itemKey = (String)itemKeys.next();
          JSONObject jo = group.getJSONObject(itemKey);
          entities.add(OrgStructureJsonUtils.toEntity(jo));
        }
        entityMap.put(groupKey, entities);
      }
    } catch (Exception e) {

    }
    return entityMap;
  }

  /**
   * A missing real object fails here, and a missing orgs object fails inside parseEntityObject.
   * Both are caught, so either case yields an empty list.
   */
  public static List<Object> parseOrgs(String json) {
    List<Object> orgs = new ArrayList();

    try {
      JSONObject jsonObject1 = JSON.parseObject(json);
      JSONObject jsonObject2 = jsonObject1.getJSONObject("real");
      JSONObject jsonObject3 = jsonObject2.getJSONObject("orgs");

      orgs = OrgStructureJsonUtils.parseEntityObject(jsonObject3);
    } catch (Exception e) {

    }
    return orgs;
  }

  /**
   * One-level form where each value of root is an item. A null root gives an empty list, and a
   * null item stops the walk with the items converted so far.
   */
  public static List<Object> parseEntityObject(JSONObject root) {
    List<Object> entities = new ArrayList();
    try {
      Iterator keys = root.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String)keys.next();
        JSONObject item = root.getJSONObject(key);
        entities.add(OrgStructureJsonUtils.toEntity(item));
      }
    } catch (Exception e) {

    }
    return entities;
  }

  /**
   * Flat counterpart of parseGroupedEntityJson, with the same all-or-nothing failure rule and the
   * same defaults.
   */
  public static List<Parcelable> parseEntityJson(String json) {
    List<Parcelable> list = new ArrayList<>();
    try {
      JSONObject jsonObject1 = JSON.parseObject(json);
      Set<String> keySet = jsonObject1.keySet();

      for (String key : keySet) {
        JSONObject jsonObject2 = jsonObject1.getJSONObject(key);
        String type = jsonObject2.getString("Type");

        if ("member".equals(type)) {
          OrgColleaguesEntity colleaguesEntity = new OrgColleaguesEntity();

          colleaguesEntity.setId(jsonObject2.getString("id"));
          colleaguesEntity.setParentId(jsonObject2.getString("parent_id"));
          colleaguesEntity.setType(type);
          colleaguesEntity.setName(new ArrayList<String>());
          list.add(colleaguesEntity);
        } else {
          OrganizationStructureEntity orgEntity = new OrganizationStructureEntity();

          orgEntity.setType(type);
          orgEntity.setId(jsonObject2.getLongValue("id"));
          orgEntity.setParent(jsonObject2.getLongValue("parent_id"));
          orgEntity.setName("");
          list.add(orgEntity);
        }
      }
    } catch (Exception e) {
      list.clear();
    }
    return list;
  }

  /**
   * Builds a colleague for Type "member" and an organization otherwise, including when Type is
   * missing. Organization ids are read as strings and passed to StringUtil.toLong with 0 as the
   * fallback, so "12" gives 12. Unlike the inline parsers, this does not set the organization
   * name.
   */
  public static Object toEntity(JSONObject jo) {
    if ("member".equals(jo.getString("Type"))) {
      OrgColleaguesEntity entity = new OrgColleaguesEntity();
      entity.setId(jo.getString("id"));
      entity.setType("member");
      entity.setParentId(jo.getString("parent_id"));
      entity.setName(new ArrayList());
      return entity;
    }
    OrganizationStructureEntity entity = new OrganizationStructureEntity();
    entity.setType(jo.getString("Type"));
    entity.setId(StringUtil.toLong(jo.getString("id"), 0l));
    entity.setParent(StringUtil.toLong(jo.getString("parent_id"), 0l));
    return entity;
  }

  /**
   * Only the first item is looked at. An organization with parent 42 gives "42". An empty list, or
   * a first item of another type, gives "".
   */
  public static String getFirstParentId(List<Object> selectResources) {
    if (!CollectionUtil.isEmpty(selectResources)) {
      Object rs = selectResources.get(0);
      if (rs instanceof OrgColleaguesEntity) {
        return ((OrgColleaguesEntity) rs).getParentId();
      } else if (rs instanceof OrganizationStructureEntity) {
        return String.valueOf(((OrganizationStructureEntity) rs).getParent());
      }
    }
    return "";
  }

  /**
   * Wraps a JSON object whose orgs sit at the top level as {real, appointId, displayValue}, the
   * shape parseOrgs reads. appointId comes from the first org's parent, and displayValue is empty.
   * A missing orgs object still yields a wrapped result, with an empty appointId. A parse failure
   * prints the stack trace and returns "".
   */
  public static String wrapOrgJson(String json) {
    try {
      JSONObject root = JSON.parseObject(json);
      JSONObject orgsObj = root.getJSONObject("orgs");
      List<Object> entities = OrgStructureJsonUtils.parseEntityObject(orgsObj);
      String parentId = OrgStructureJsonUtils.getFirstParentId(entities);
      JSONObject res = new JSONObject();
      res.put("real", root);
      res.put("appointId", parentId);
      res.put("displayValue", "");
      return res.toJSONString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * For each organization whose id, as a string, is a key in blackListMap, every organization and
   * colleague in that entry is appended to its blacklist and display names. Items of other types
   * are skipped. Nothing is cleared first, so existing entries stay. A colleague adds the last
   * element of its name list, and only when that list is non-empty.
   */
  public static void bindBlackList(List<Object> entities, Map<String, List<Object>> blackListMap) {
    if (!CollectionUtil.isEmpty(entities) && !CollectionUtil.isEmpty(blackListMap)) {
      for (Object entity : entities) {
        if (entity instanceof OrganizationStructureEntity) {
          OrganizationStructureEntity orgEntity = (OrganizationStructureEntity) entity;
          if (blackListMap.containsKey(String.valueOf(orgEntity.getId()))) {
            List<Object> list = blackListMap.get(String.valueOf(orgEntity.getId()));

            for (Object obj : list) {
              if (obj instanceof OrganizationStructureEntity) {
                orgEntity.getBlackList().add((OrganizationStructureEntity) obj);
                orgEntity.getBlackNames().add(((OrganizationStructureEntity) obj).getName());
              } else if (obj instanceof OrgColleaguesEntity) {
                orgEntity.getBlackList().add((OrgColleaguesEntity) obj);
                List<String> nameList = ((OrgColleaguesEntity) obj).getName();
                if (!CollectionUtil.isEmpty(nameList)) {
                  orgEntity.getBlackNames().add(nameList.get(nameList.size() - 1));
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Rebuilds the blacklists from scratch. It first clears the blacklist and names of each
   * organization in entities, then files each loaded item under the first of its parents that is
   * one of those organizations, in the order of the parents list. For example, a colleague with
   * parents [5, 9], when both 5 and 9 are present, goes to org 5 only. An item without a name adds
   * no name; the listener is asked for it instead, unless the listener is null.
   */
  public static void linkBlackLists(OrgDataChangeListener dataChangeListener, List entities, List loaded) {
    Map<String, OrganizationStructureEntity> entityMap = new HashMap();
    for (Object entity : entities) {
      if (entity instanceof OrganizationStructureEntity) {
        OrganizationStructureEntity orgEntity = (OrganizationStructureEntity) entity;
        entityMap.put(String.valueOf(orgEntity.getId()), orgEntity);
        orgEntity.getBlackList().clear();
        orgEntity.getBlackNames().clear();
      }
    }
    for (Object obj : loaded) {
      if (obj instanceof OrganizationStructureEntity) {
        OrganizationStructureEntity org = (OrganizationStructureEntity) obj;
        List parents = org.getAllParents();
        if (parents != null && parents.size() > 0) {
          for (int i = 0; i < parents.size(); i++) {
            if (entityMap.containsKey(parents.get(i))) {
              entityMap.get(parents.get(i)).getBlackList().add(org);
              if (TextUtils.isEmpty(org.getName())) {
                if (dataChangeListener != null) {
                  dataChangeListener.getDepartmentName(entityMap.get(parents.get(i)), org);
                }
              } else {
                entityMap.get(parents.get(i)).getBlackNames().add(org.getName());
              }
              break;
            }
          }
        }
      } else if (obj instanceof OrgColleaguesEntity) {
        OrgColleaguesEntity colleaguesEntity = (OrgColleaguesEntity) obj;
        List<Long> parents = colleaguesEntity.getParents();
        if (parents != null && parents.size() > 0) {
          for (int i = 0; i < parents.size(); i++) {
            // Parent ids are Long values, so each is turned into a string to match the keys built
            // with String.valueOf.
            String jobId = parents.get(i) + "";
            if (entityMap.containsKey(jobId)) {
              entityMap.get(jobId).getBlackList().add(colleaguesEntity);
              List<String> nameList = colleaguesEntity.getName();
              if (nameList != null && nameList.size() > 0) {
                entityMap.get(jobId).getBlackNames().add(nameList.get(nameList.size() - 1));
              } else {
                if (dataChangeListener != null) {
                  dataChangeListener.getColleagueName(entityMap.get(jobId), colleaguesEntity);
                }
              }
              break;
            }
          }
        }
      }
    }
  }


  /**
   * Produces {real: {orgs, blacklist}, displayValue, appointId} for a non-empty selection, and an
   * empty object for a null or empty one. Items sit under orgs keyed by id, so a later item with
   * the same id replaces the earlier entry while its name is still added to the text. Each
   * organization with a non-empty blacklist gets an object under blacklist keyed by its id,
   * holding its excluded items keyed by their ids.
   */
  public static org.json.JSONObject buildSelectionJson(List selectResources, String displayValue, String appointId) {

    if (selectResources != null && selectResources.size() > 0) {
      org.json.JSONObject root = new org.json.JSONObject();
      try {
        // The text collects colleague last names and organization names, each followed by a space.
        // After an organization with exclusions it adds the blacklist label, the excluded names
        // and "] ". For example, org "Sales" excluding a colleague whose name list ends in "B"
        // adds "Sales " + label + "B ] ".
        StringBuffer sb = new StringBuffer();

        org.json.JSONObject selectReal = new org.json.JSONObject();

        // real is attached before it is filled; the later puts still show because the same object
        // is stored.
        root.put("real", selectReal);

        org.json.JSONObject selectOrgs = new org.json.JSONObject();

        org.json.JSONObject allBlackList = new org.json.JSONObject();

        selectReal.put("orgs", selectOrgs);

        for (Object obj : selectResources) {
          if (obj instanceof OrgColleaguesEntity) {
            OrgColleaguesEntity orgColleaguesEntity = (OrgColleaguesEntity) obj;
            List<String> nameArr = orgColleaguesEntity.getName();
            if (nameArr != null && nameArr.size() > 0) {
              int length = nameArr.size();
              String currentName = nameArr.get(length - 1);
              if (!TextUtils.isEmpty(currentName)) {
                sb.append(currentName).append(" ");
              }
            }
            org.json.JSONObject obj_u = new org.json.JSONObject();
            selectOrgs.put(orgColleaguesEntity.getId(), obj_u);
            obj_u.put("id", orgColleaguesEntity.getId());
            obj_u.put("parent_id", orgColleaguesEntity.getParentId());
            // Colleagues are always written with Type "member", the value the parsers use to
            // rebuild them as colleagues.
            obj_u.put("Type", "member");
          } else if (obj instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity organizationStructureEntity = (OrganizationStructureEntity) obj;
            if (!TextUtils.isEmpty(organizationStructureEntity.getName())) {
              sb.append(organizationStructureEntity.getName()).append(" ");
            }
            org.json.JSONObject obj_u = new org.json.JSONObject();
            selectOrgs.put(organizationStructureEntity.getId() + "", obj_u);
            obj_u.put("id", organizationStructureEntity.getId() + "");
            obj_u.put("parent_id", organizationStructureEntity.getParent() + "");
            obj_u.put("Type", organizationStructureEntity.getType());

            List blackList = organizationStructureEntity.getBlackList();
            if (blackList != null && blackList.size() > 0) {
              sb.append(AppResourceUtils.getResourceString(StringIds.blacklistLabel));
              org.json.JSONObject blackOrg = new org.json.JSONObject();
              allBlackList.put(organizationStructureEntity.getId() + "", blackOrg);
              for (Object black : blackList) {
                if (black instanceof OrgColleaguesEntity) {
                  OrgColleaguesEntity blackColleague = (OrgColleaguesEntity) black;
                  List<String> blackNameArr = blackColleague.getName();
                  if (blackNameArr != null && blackNameArr.size() > 0) {
                    int blackLength = blackNameArr.size();
                    String back_currentName = blackNameArr.get(blackLength - 1);
                    if (!TextUtils.isEmpty(back_currentName)) {
                      sb.append(back_currentName).append(" ");
                    }
                  }
                  org.json.JSONObject black_obj = new org.json.JSONObject();
                  blackOrg.put(blackColleague.getId(), black_obj);
                  black_obj.put("id", blackColleague.getId());
                  black_obj.put("parent_id", blackColleague.getParentId());
                  black_obj.put("Type", "member");
                } else if (black instanceof OrganizationStructureEntity) {

                  OrganizationStructureEntity blackOrg_entity = (OrganizationStructureEntity) black;
                  if (!TextUtils.isEmpty(blackOrg_entity.getName())) {
                    sb.append(blackOrg_entity.getName()).append(" ");
                  }
                  org.json.JSONObject black_obj = new org.json.JSONObject();
                  blackOrg.put(blackOrg_entity.getId() + "", black_obj);
                  black_obj.put("id", blackOrg_entity.getId() + "");
                  black_obj.put("parent_id", blackOrg_entity.getParent() + "");
                  black_obj.put("Type", blackOrg_entity.getType());
                }
              }
              sb.append("] ");
            }
          }
        }

        // With no exclusions at all, blacklist is written as an empty JSON array instead of an
        // object.
        if (allBlackList.length() > 0) {
          selectReal.put("blacklist", allBlackList);
        } else {
          selectReal.put("blacklist", new JSONArray());
        }

        // The built text is used only when it is non-blank after trimming and is not just the
        // blacklist label. Otherwise the caller's displayValue is kept.
        if (!TextUtils.isEmpty(sb.toString().trim()) &&
          !AppResourceUtils.getResourceString(StringIds.blacklistLabel).equals(sb.toString().trim())) {
          root.put("displayValue", sb.toString().trim());
        } else {
          root.put("displayValue", displayValue);
        }
        // 如果传入appointId不为空,则当前结果集应该插入appointId
        if (!TextUtils.isEmpty(appointId)) {
          root.put("appointId", appointId);
        }
      } catch (Exception e) {
        // A JSONException from any put lands here, and the partly filled root is still returned.
        e.printStackTrace();
      }

      return root;
    }
    return new org.json.JSONObject();
  }

  /**
   * Returns "" when the object is empty, which buildSelectionJson gives for a null or empty
   * selection.
   */
  public static String buildSelectionString(List selectResources, String displayValue, String appointId) {

    org.json.JSONObject root = buildSelectionJson(selectResources, displayValue, appointId);
    if (root.length() == 0) {
      return "";
    }

    return root.toString();
  }

  /**
   * Builds the same kind of text as buildSelectionJson's displayValue, but without its empty-name
   * checks and without trimming, so the result keeps a trailing space. A null or empty list gives
   * "".
   */
  public static String buildDisplayText(List list) {

    if (list != null && list.size() > 0) {

      StringBuffer sb = new StringBuffer();

      try {
        for (Object obj : list) {
          if (obj instanceof OrgColleaguesEntity) {
            OrgColleaguesEntity orgColleaguesEntity = (OrgColleaguesEntity) obj;
            List<String> nameArr = orgColleaguesEntity.getName();
            if (nameArr != null && nameArr.size() > 0) {
              int length = nameArr.size();
              String currentName = nameArr.get(length - 1);

              sb.append(currentName).append(" ");
            }
          } else if (obj instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity organizationStructureEntity = (OrganizationStructureEntity) obj;
            sb.append(organizationStructureEntity.getName()).append(" ");
            List blackList = organizationStructureEntity.getBlackList();
            if (blackList != null && blackList.size() > 0) {
              sb.append(AppResourceUtils.getResourceString(StringIds.blacklistLabel));

              for (Object black : blackList) {
                if (black instanceof OrgColleaguesEntity) {
                  OrgColleaguesEntity blackColleague = (OrgColleaguesEntity) black;
                  List<String> blackNameArr = blackColleague.getName();
                  if (blackNameArr != null && blackNameArr.size() > 0) {
                    int blackLength = blackNameArr.size();
                    String back_currentName = blackNameArr.get(blackLength - 1);
                    sb.append(back_currentName).append(" ");
                  }
                } else if (black instanceof OrganizationStructureEntity) {
                  OrganizationStructureEntity blackOrg_entity = (OrganizationStructureEntity) black;
                  sb.append(blackOrg_entity.getName()).append(" ");
                }
              }
              sb.append("] ");
            }

          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
      return sb.toString();

    }
    return "";
  }

}
