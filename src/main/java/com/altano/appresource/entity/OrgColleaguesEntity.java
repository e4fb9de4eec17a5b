package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A colleague as one entry of the organisation tree: the member under one department
 * (parentId). The name list runs from the department path down to the person's own name, which
 * is last. selectState uses the values of OrganizationStructureEntity (0 unselected, 1 selected).
 */
public class OrgColleaguesEntity implements Parcelable {

    private String id;
    @JSONField(alternateNames = {"parent_id", "mainJobId"})
    private String parentId;
    private String type;
    private List<String> name = new ArrayList<>();
    private String avatar;
    private String mainJobName;
    /** Ids of every department above this entry. */
    private List<Long> parents = new ArrayList<>();
    /** Parent ids collected while building the selection, nearest first. */
    private List<String> allParents = new ArrayList<>();
    private int selectState;
    /** Total number of matches of the query this entry came from. */
    private int count;

    public OrgColleaguesEntity() {
    }

    protected OrgColleaguesEntity(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        type = in.readString();
        name = in.createStringArrayList();
        avatar = in.readString();
        mainJobName = in.readString();
        parents = new ArrayList<>();
        in.readList(parents, Long.class.getClassLoader());
        allParents = in.createStringArrayList();
        selectState = in.readInt();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeString(type);
        dest.writeStringList(name);
        dest.writeString(avatar);
        dest.writeString(mainJobName);
        dest.writeList(parents);
        dest.writeStringList(allParents);
        dest.writeInt(selectState);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrgColleaguesEntity> CREATOR = new Creator<OrgColleaguesEntity>() {
        @Override
        public OrgColleaguesEntity createFromParcel(Parcel in) {
            return new OrgColleaguesEntity(in);
        }

        @Override
        public OrgColleaguesEntity[] newArray(int size) {
            return new OrgColleaguesEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    /** The person's own name: the last entry of the name list, or "" when there is none. */
    public String getNameString() {
        if (name == null || name.isEmpty()) {
            return "";
        }
        String last = name.get(name.size() - 1);
        return last == null ? "" : last;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMainJobName() {
        return mainJobName;
    }

    public void setMainJobName(String mainJobName) {
        this.mainJobName = mainJobName;
    }

    public List<Long> getParents() {
        if (parents == null) {
            parents = new ArrayList<>();
        }
        return parents;
    }

    public void setParents(List<Long> parents) {
        this.parents = parents;
    }

    public List<String> getAllParents() {
        if (allParents == null) {
            allParents = new ArrayList<>();
        }
        return allParents;
    }

    public void setAllParents(List<String> allParents) {
        this.allParents = allParents;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
