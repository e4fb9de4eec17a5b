/*
 * Holds one group as a DBFlow model that is also filled from JSON, and merges it into the
 * `AyGroup` table by its groupId. saveOrUpData looks up the stored row with that groupId. If it
 * finds one, it copies onto it only the incoming fields that carry a value and then updates; if
 * not, it inserts the new object. Both paths stamp updateTime with the local clock. The nested
 * GroupUsersBean travels with the object but has no column in AyGroup_Table.
 */
package com.galveza.db.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

@SuppressWarnings("ALL")
public class AyGroup extends BaseModel{

    // 部门群
    public static final int ORG_GROUP_TYPE = 1;
    // 自定义群
    public static final int CUSTOM_GROUP_TYPE = 2;
    // 跨界群
    public static final int CROSS_SPACE_GROUP_TYPE = 3;
    /**
     * Row key written by AyGroup_Table after an insert; the 0 left by the no-argument constructor
     * makes AyGroup_Table.exists report the group as absent.
     */
    public long id;
    private String groupId;
    private String groupName;
    private String groupCreateTime;
    private String creator;
    private String groupAvatar;
    private String groupAdmin;
    @JSONField(name = "updateTime")
    private long updateTime;
    private String entId;
    private String entName;
    /**
     * Matches none of the three type constants until it is set; saveOrUpData copies it
     * unconditionally, so an incoming 0 overwrites a stored type.
     */
    private int groupType;
    private AyGroup.GroupUsersBean groupUsers;

    public AyGroup() {
    }

    public AyGroup(long id) {
        this.id = id;
    }

    /**
     * if entity  is exit then update  ,
     * or add Entity
     */
    public static void saveOrUpData(final AyGroup ayGroup) {
        // A group without a groupId is dropped silently, since both the lookup below and the
        // table's UNIQUE NOT NULL groupId column depend on it.
        if (ayGroup == null || TextUtils.isEmpty(ayGroup.groupId)) return;

        // The lookup sits outside the try block, so an exception thrown by it reaches the caller
        // and skips the cleanup below.
        AyGroup query = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(ayGroup.groupId)).querySingle();
        try {
            if (null != query) {
                // Text fields are merged only when the incoming value is non-empty, e.g. a stored
                // groupName "Sales" with an incoming "" stays "Sales". groupAvatar only needs to
                // be non-null, so an incoming "" clears the stored avatar.
                if (!TextUtils.isEmpty(ayGroup.groupCreateTime)){
                    query.groupCreateTime = ayGroup.groupCreateTime;
                }
                if (!TextUtils.isEmpty(ayGroup.groupName)){
                    query.groupName = ayGroup.groupName;
                }
                if (!TextUtils.isEmpty(ayGroup.creator)){
                    query.creator = ayGroup.creator;
                }
                if (ayGroup.groupAvatar != null){
                    query.groupAvatar = ayGroup.groupAvatar;
                }
                if (!TextUtils.isEmpty(ayGroup.groupAdmin)){
                    query.groupAdmin = ayGroup.groupAdmin;
                }
                if (!TextUtils.isEmpty(ayGroup.entId)){
                    query.entId = ayGroup.entId;
                }
                if (!TextUtils.isEmpty(ayGroup.entName)){
                    query.entName = ayGroup.entName;
                }
                query.groupType = ayGroup.groupType;
                // The stored time is the local clock at save, not the updateTime that came with
                // the incoming object.
                query.updateTime = System.currentTimeMillis();
                query.update();
            } else {
                ayGroup.updateTime = System.currentTimeMillis();
                // The table declares groupName NOT NULL ON CONFLICT FAIL, so inserting a new group
                // with a null name is rejected.
                ayGroup.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // on failure, remove the one that was being saved; an already stored row is kept
            try {
                if (query == null){
                    ayGroup.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getCreator() {
        return creator;
    }

    public String getEntId() {
        // Never returns null; AyGroup_Table binds through this getter, so a null entId is stored
        // as an empty string.
        return entId == null ? "" : entId;
    }

    public String getEntName() {
        return entName;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getGroupCreateTime() {
        return groupCreateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public GroupUsersBean getGroupUsers() {
        return groupUsers;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setGroupAdmin(String groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupCreateTime(String groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUsers(GroupUsersBean groupUsers) {
        this.groupUsers = groupUsers;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Member list, with the count kept as text. AyGroup_Table has no column for it, so save and
     * update never write it, and it stays null on objects loaded from a cursor.
     */
    public static class GroupUsersBean {
        private String count;
        private List<AyUserInfo> users;

        public String getCount() {
            return count;
        }

        public List<AyUserInfo> getUsers() {
            return users;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setUsers(List<AyUserInfo> users) {
            this.users = users;
        }
    }
}
