/*
 * Carries a board lane's title, its list of BoardLaneValueBean entries and three match
 * identifiers, and lets Android move the whole lane between components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is what
 * the platform calls to rebuild single instances and arrays.
 */
package com.altano.coreflow.info.model.board;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoardLaneBean implements Parcelable {

    private String title;

    private List<BoardLaneValueBean> value;

    private String matchTableId;

    private String matchFieldId;

    private String matchFieldTitle;


    public String getMatchFieldId() {
        return matchFieldId;
    }

    public String getMatchFieldTitle() {
        return matchFieldTitle;
    }

    public String getMatchTableId() {
        return matchTableId;
    }

    public String getTitle() {
        return title;
    }

    public List<BoardLaneValueBean> getValue() {
        return value;
    }

    public void setMatchFieldId(String matchFieldId) {
        this.matchFieldId = matchFieldId;
    }

    public void setMatchFieldTitle(String matchFieldTitle) {
        this.matchFieldTitle = matchFieldTitle;
    }

    public void setMatchTableId(String matchTableId) {
        this.matchTableId = matchTableId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(List<BoardLaneValueBean> value) {
        this.value = value;
    }

    public BoardLaneBean(){}

    /**
     * Reads back in the same sequence writeToParcel uses: title, value list, table id, field id,
     * field title; changing one side without the other shifts every later field.
     */
    public BoardLaneBean(Parcel in) {
        title = in.readString();
        // The list is rebuilt through BoardLaneValueBean.CREATOR, matching writeTypedList on the
        // writing side.
        value = in.createTypedArrayList(BoardLaneValueBean.CREATOR);
        matchTableId = in.readString();
        matchFieldId = in.readString();
        matchFieldTitle = in.readString();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(value);
        dest.writeString(matchTableId);
        dest.writeString(matchFieldId);
        dest.writeString(matchFieldTitle);
    }

    public static final Creator<BoardLaneBean> CREATOR = new Creator<BoardLaneBean>() {
        @Override
        public BoardLaneBean createFromParcel(Parcel in) {
            return new BoardLaneBean(in);
        }

        @Override
        public BoardLaneBean[] newArray(int size) {
            return new BoardLaneBean[size];
        }
    };
}
