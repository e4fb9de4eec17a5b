/*
 * Holds one node of an organization tree: fastjson fills the annotated fields from JSON, and the
 * app adds UI state such as selection, expansion and whether the node can be checked. Child nodes
 * sit in data and ancestor nodes in parentData. Both lists hold this same type, so a tree can be
 * built to any depth. writeToParcel and the Parcel constructor move the node, including its nested
 * lists, between components in one fixed field order. count and blackList are not written to the
 * parcel, so a rebuilt node has count 0 and an empty blackList. Two nodes are equal when their id
 * and level match.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrganizationStructureEntity implements Parcelable {

    /**
     * Possible values of selectState. This class only stores and parcels the value and never
     * checks which constant is set.
     */
    public static final int STATE_UNSELECT = 0;// 未选择
    public static final int STATE_SELECT = 1;// 选择
    public static final int STATE_HALF_SELECT = 2;// 半选择
    public static final int STATE_HALF_UNSELECT = 3;// 半未选择

    @JSONField(name = "id")
    private long id;
    /**
     * The JSON keys "type" and "Type" bind to two separate fields. getType and setType touch only
     * the capitalised Type, so the lowercase type is filled only by JSON or by a parcel.
     */
    @JSONField(name = "type")
    private String type;
    @JSONField(name = "Type")
    private String Type;
    @JSONField(name = "level")
    private int level;
    /**
     * Three parent ids are bound from the keys parent, parent_id and Parent. Parent has no
     * accessor here and is only carried through the parcel.
     */
    @JSONField(name = "parent")
    private long parent;
    @JSONField(name = "parent_id")
    private long parent_id;
    @JSONField(name = "Parent")
    private long Parent;
    @JSONField(name = "order")
    private int order;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "pinyin")
    private String pinyin;
    @JSONField(name = "description")
    private String description;
    /**
     * Not written to the parcel, so a parcel round trip resets it to 0.
     */
    private int count;
    /**
     * Child nodes. Each is parceled recursively through CREATOR, so a whole subtree travels with
     * its root.
     */
    private List<OrganizationStructureEntity> data = new ArrayList<>();
    private List<OrganizationStructureEntity> parentData = new ArrayList<>();
    /**
     * 本身能否选择
     */
    private boolean canCheck;
    /**
     * 能否跳转架构下的同事界面
     */
    private boolean canJumpColleagues;
    /**
     * Defaults to true for nodes made with the no-arg constructor. The Parcel constructor
     * overwrites it with the stored byte.
     */
    private boolean canExpand = true;
    private boolean isExpand;
    private int selectState;
    /**
     * A raw list that may mix OrgColleaguesEntity and OrganizationStructureEntity objects.
     * getBlackNameString reads only those two types and skips any other element. It is not
     * parceled.
     */
    private List blackList = new ArrayList<>();
    private List<String> blackNames = new ArrayList<>();
    private List<String> allParents=new ArrayList<>();

    public OrganizationStructureEntity() {

    }
    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one method must
     * be made in the other. Booleans come back as bytes, where any nonzero value means true. A
     * list written as null comes back as null from createTypedArrayList, not as an empty list.
     */
    public OrganizationStructureEntity(Parcel in) {
        id = in.readLong();
        type = in.readString();
        Type = in.readString();
        level = in.readInt();
        parent = in.readLong();
        parent_id = in.readLong();
        Parent = in.readLong();
        order = in.readInt();
        name = in.readString();
        pinyin = in.readString();
        description = in.readString();
        canCheck = in.readByte() != 0;
        canJumpColleagues = in.readByte() != 0;
        canExpand = in.readByte() != 0;
        isExpand = in.readByte() != 0;
        selectState = in.readInt();
        data = in.createTypedArrayList(CREATOR);
        parentData = in.createTypedArrayList(CREATOR);
        blackNames = in.createStringArrayList();
        allParents  =in.createStringArrayList();
    }

    /**
     * Used by the framework and by this class's own Parcel constructor to rebuild nested data and
     * parentData entries.
     */
    public static final Creator<OrganizationStructureEntity> CREATOR = new Creator<OrganizationStructureEntity>() {
        @Override
        public OrganizationStructureEntity createFromParcel(Parcel in) {
            return new OrganizationStructureEntity(in);
        }

        @Override
        public OrganizationStructureEntity[] newArray(int size) {
            return new OrganizationStructureEntity[size];
        }
    };

    public static Creator<OrganizationStructureEntity> getCREATOR() {
        return CREATOR;
    }

    public List<String> getAllParents() {
        return allParents;
    }

    public List getBlackList() {
        return blackList;
    }

    /**
     * Joins the display names of colleagues and nodes in blackList with "、" and then cuts the
     * trailing separator. For example, a colleague "A" and a node "B" build "A、B、", which becomes
     * "A、B". An empty list, or one with no matching types, returns "".
     */
    public String getBlackNameString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object o : blackList) {
            if (o instanceof OrgColleaguesEntity) {
                stringBuilder.append(((OrgColleaguesEntity) (o)).getNameString()).append("、");
            }
            if (o instanceof OrganizationStructureEntity) {
                stringBuilder.append(((OrganizationStructureEntity) (o)).getName()).append("、");
            }
        }
        if (!TextUtils.isEmpty(stringBuilder)) {
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return "";

    }

    public List<String> getBlackNames() {
        return blackNames;
    }

    public int getCount() {
        return count;
    }

    public List<OrganizationStructureEntity> getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public long getParent() {
        return parent;
    }

    public List<OrganizationStructureEntity> getParentData() {
        return parentData;
    }

    public long getParent_id() {
        return parent_id;
    }

    public String getPinyin() {
        return pinyin;
    }


    public int getSelectState() {
        return selectState;
    }

    /**
     * Returns the capitalised Type field, not the lowercase type.
     */
    public String getType() {
        return Type;
    }

    public boolean isCanCheck() {
        return canCheck;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public boolean isCanJumpColleagues() {
        return canJumpColleagues;
    }

    public boolean isExpand() {
        return isExpand;
    }



    public void setAllParents(List<String> allParents) {
        this.allParents = allParents;
    }

    public void setBlackList(List blackList) {
        this.blackList = blackList;
    }

    public void setBlackNames(List<String> blackNames) {
        this.blackNames = blackNames;
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setCanJumpColleagues(boolean canJumpColleagues) {
        this.canJumpColleagues = canJumpColleagues;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<OrganizationStructureEntity> data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public void setParentData(List<OrganizationStructureEntity> parentData) {
        this.parentData = parentData;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }


    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    /**
     * Writes only the capitalised Type field.
     */
    public void setType(String type) {
        Type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality ignores name, parent and all UI state. Two nodes with the same id are equal only if
     * their levels also match, so id 5 at level 1 and id 5 at level 2 count as different entries
     * in sets and in contains checks.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        OrganizationStructureEntity entity = (OrganizationStructureEntity) obj;
        return id == entity.id &&
                level==entity.level;
    }

    /**
     * Hashes the same two fields as equals, which keeps hashed collections consistent with it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, level);
    }


    /**
     * The write order here is the read order in the Parcel constructor. count and blackList are
     * left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(Type);
        dest.writeInt(level);
        dest.writeLong(parent);
        dest.writeLong(parent_id);
        dest.writeLong(Parent);
        dest.writeInt(order);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(description);
        dest.writeByte((byte) (canCheck ? 1 : 0));
        dest.writeByte((byte) (canJumpColleagues ? 1 : 0));
        dest.writeByte((byte) (canExpand ? 1 : 0));
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeInt(selectState);
        dest.writeTypedList(data);
        dest.writeTypedList(parentData);
        dest.writeStringList(blackNames);
        dest.writeStringList(allParents
        );
    }
}
