/*
 * Carries one updated HistoryFilterBean from the option picker to HistoryFilterFragment over
 * EventBus, and can also be written to and read from a Parcel.
 */
package com.altano.coreflow.history.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.altano.coreflow.entity.HistoryFilterBean;

public class HistoryFilterRuleUpdateEvent implements Parcelable {

  private HistoryFilterBean filterRule;

  public HistoryFilterRuleUpdateEvent() {
  }

  public HistoryFilterBean getFilterRule() {
    return filterRule;
  }

  public void setFilterRule(HistoryFilterBean filterRule) {
    this.filterRule = filterRule;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the rule is written; the Parcel constructor reads it back with HistoryFilterBean's
    // class loader, so the two must stay in step.
    dest.writeParcelable(this.filterRule, flags);
  }

  public HistoryFilterRuleUpdateEvent(HistoryFilterBean filterRule) {
    this.filterRule = filterRule;
  }

  public HistoryFilterRuleUpdateEvent(Parcel in) {
    this.filterRule = in.readParcelable(
      HistoryFilterBean.class.getClassLoader());
  }

  /**
   * Used by Android to rebuild events from a Parcel and to allocate typed arrays.
   */
  public static final Parcelable.Creator<HistoryFilterRuleUpdateEvent> CREATOR = new Parcelable.Creator<HistoryFilterRuleUpdateEvent>() {
    @Override
    public HistoryFilterRuleUpdateEvent createFromParcel(Parcel source) {
      return new HistoryFilterRuleUpdateEvent(source);
    }

    @Override
    public HistoryFilterRuleUpdateEvent[] newArray(int size) {
      return new HistoryFilterRuleUpdateEvent[size];
    }
  };
}
