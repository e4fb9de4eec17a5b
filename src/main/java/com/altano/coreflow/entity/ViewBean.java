/*
 * Describes one view of a label as a Parcelable: id, type, origin, link, app, card fields and
 * board lanes. The Parcel constructor reads the six strings and then the two typed lists in the
 * same order writeToParcel writes them, and CREATOR rebuilds instances through it. from is meant
 * to be compared with FROM_PLATFORM or FROM_LINK.
 */
package com.altano.coreflow.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.altano.coreflow.info.model.board.BoardLaneBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;

import java.util.List;

/**
 * The view of a label: a card list, board or calendar (type), or a custom view (type "custom")
 * that opens a link when it comes from a link (from FROM_LINK).
 */
public class ViewBean implements Parcelable {

    private String id;
    private String type;
    /**
     * Compare with FROM_PLATFORM or FROM_LINK; nothing here enforces either value.
     */
    private String from;
    /**
     * Carried as given; this class never reads or checks it.
     */
    private String linkUrl;
    private String appType;
    private String appId;
    /**
     * Both lists may be null; a null written with writeTypedList comes back as null from
     * createTypedArrayList.
     */
    private List<CardFieldSelectBean> fields;
    private List<BoardLaneBean> lanes;

    public ViewBean() {
    }

    /**
     * from is compared by string value, so it must match these exactly, with the same case.
     */
    public static final String FROM_PLATFORM = "platform";
    public static final String FROM_LINK = "link";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<CardFieldSelectBean> getFields() {
        return fields;
    }

    public void setFields(List<CardFieldSelectBean> fields) {
        this.fields = fields;
    }

    public List<BoardLaneBean> getLanes() {
        return lanes;
    }

    public void setLanes(List<BoardLaneBean> lanes) {
        this.lanes = lanes;
    }

    protected ViewBean(Parcel in) {
        id = in.readString();
        type = in.readString();
        from = in.readString();
        linkUrl = in.readString();
        appType = in.readString();
        appId = in.readString();
        // createTypedArrayList builds each element through that type's CREATOR, so these must be
        // the same types writeTypedList wrote.
        fields = in.createTypedArrayList(CardFieldSelectBean.CREATOR);
        lanes = in.createTypedArrayList(BoardLaneBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(from);
        dest.writeString(linkUrl);
        dest.writeString(appType);
        dest.writeString(appId);
        // Typed lists go last and in this order; the reads in the Parcel constructor depend on it.
        dest.writeTypedList(fields);
        dest.writeTypedList(lanes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewBean> CREATOR = new Creator<ViewBean>() {
        @Override
        public ViewBean createFromParcel(Parcel in) {
            return new ViewBean(in);
        }

        @Override
        public ViewBean[] newArray(int size) {
            return new ViewBean[size];
        }
    };
}
