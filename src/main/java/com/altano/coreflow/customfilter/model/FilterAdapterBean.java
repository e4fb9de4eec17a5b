/*
 * Wraps one FilterRule together with a showRange flag and makes the pair Parcelable. The Parcel
 * constructor must read fields in the same order writeToParcel writes them: the rule first, then
 * the flag as a single byte. Adding or reordering a field means changing both places together.
 * CREATOR rebuilds instances through that constructor.
 */
package com.altano.coreflow.customfilter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.filter.FilterRule;

public class FilterAdapterBean implements Parcelable {

    private FilterRule filterRule;
    private boolean showRange;

    public FilterAdapterBean() {
    }

    public FilterAdapterBean(FilterRule filterRule) {
        // A rule given without a flag starts with showRange set to false.
        this(filterRule,false);
    }

    public FilterAdapterBean(FilterRule filterRule, boolean showRange) {
        this.filterRule = filterRule;
        this.showRange = showRange;
    }

    public FilterAdapterBean(Parcel in) {
        filterRule = in.readParcelable(FilterRule.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        showRange = in.readByte() != 0;
    }

    public static final Creator<FilterAdapterBean> CREATOR = new Creator<FilterAdapterBean>() {
        @Override
        public FilterAdapterBean createFromParcel(Parcel in) {
            return new FilterAdapterBean(in);
        }

        @Override
        public FilterAdapterBean[] newArray(int size) {
            return new FilterAdapterBean[size];
        }
    };

    public FilterRule getFilterRule() {
        return filterRule;
    }

    public boolean isShowRange() {
        return showRange;
    }

    public void setFilterRule(FilterRule filterRule) {
        this.filterRule = filterRule;
    }

    public void setShowRange(boolean showRange) {
        this.showRange = showRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The rule is written with the caller's flags, so it must itself be Parcelable for this to
        // succeed.
        dest.writeParcelable(filterRule, flags);
        dest.writeByte((byte) (showRange ? 1 : 0));
    }
}
