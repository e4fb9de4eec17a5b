/*
 * Carries a single FilterRule as a Parcelable value. writeToParcel writes only the rule, and the
 * Parcel constructor reads it back with FilterRule's class loader. A new field would have to be
 * written and read in the same order in both places.
 */
package com.altano.coreflow.customfilter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.filter.FilterRule;

public class FilterRuleUpdateEvent implements Parcelable{
    private FilterRule filterRule;

    public FilterRuleUpdateEvent() {
    }

    public FilterRuleUpdateEvent(FilterRule filterRule) {
        this.filterRule = filterRule;
    }

    public FilterRuleUpdateEvent(Parcel in) {
        // The class loader of FilterRule is passed so that the nested Parcelable can be resolved
        // when it is read.
        filterRule = in.readParcelable(FilterRule.class.getClassLoader());
    }

    public static final Creator<FilterRuleUpdateEvent> CREATOR = new Creator<FilterRuleUpdateEvent>() {
        @Override
        public FilterRuleUpdateEvent createFromParcel(Parcel in) {
            return new FilterRuleUpdateEvent(in);
        }

        @Override
        public FilterRuleUpdateEvent[] newArray(int size) {
            return new FilterRuleUpdateEvent[size];
        }
    };

    public FilterRule getFilterRule() {
        return filterRule;
    }

    public void setFilterRule(FilterRule filterRule) {
        this.filterRule = filterRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(filterRule, flags);
    }
}
