package com.galveza.appcenter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the app center tree: a group (its children are sub-groups or apps) or an app,
 * opened through its link. noticeNum is the app's badge: for the work circle -1 is a red dot and
 * a positive value a count; for other apps any positive value is a dot.
 */
public class AppCenterAppItemEntity implements Parcelable {

    /**
     * The work circle's link; the app center badges that app with the circle's unread count.
     */
    public static final String WORK_CIRCLE_LINK = "/workCircle";

    private String id;
    private String name;
    private String icon_name;
    private String icon_color;
    private String link;
    private int noticeNum;
    private boolean showRedPoint;
    private List<AppCenterAppItemEntity> children;

    public AppCenterAppItemEntity() {
    }

    protected AppCenterAppItemEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon_name = in.readString();
        icon_color = in.readString();
        link = in.readString();
        noticeNum = in.readInt();
        showRedPoint = in.readByte() != 0;
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon_name);
        dest.writeString(icon_color);
        dest.writeString(link);
        dest.writeInt(noticeNum);
        dest.writeByte((byte) (showRedPoint ? 1 : 0));
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppCenterAppItemEntity> CREATOR = new Creator<AppCenterAppItemEntity>() {
        @Override
        public AppCenterAppItemEntity createFromParcel(Parcel in) {
            return new AppCenterAppItemEntity(in);
        }

        @Override
        public AppCenterAppItemEntity[] newArray(int size) {
            return new AppCenterAppItemEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getNoticeNum() {
        return noticeNum;
    }

    public void setNoticeNum(int noticeNum) {
        this.noticeNum = noticeNum;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public List<AppCenterAppItemEntity> getChildren() {
        return children;
    }

    public void setChildren(List<AppCenterAppItemEntity> children) {
        this.children = children;
    }

    @JSONField(serialize = false)
    public boolean isWorkCircleApp() {
        return WORK_CIRCLE_LINK.equals(link);
    }

    /**
     * Every app (leaf) under this node, in order; a node without children is itself an app.
     */
    public List<AppCenterAppItemEntity> collectApps() {
        List<AppCenterAppItemEntity> apps = new ArrayList<>();
        if (children == null || children.isEmpty()) {
            apps.add(this);
        } else {
            for (AppCenterAppItemEntity child : children) {
                apps.addAll(child.collectApps());
            }
        }
        return apps;
    }
}
