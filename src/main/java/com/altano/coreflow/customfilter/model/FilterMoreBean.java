/*
 * Wraps one FlowCustomClass.Option together with a check flag and makes the pair Parcelable. The
 * Parcel constructor reads the option first and then the flag byte, matching the order
 * writeToParcel uses. Any new field has to be added at the same position in both. CREATOR rebuilds
 * instances through that constructor.
 */
package com.altano.coreflow.customfilter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.altano.coreflow.workflow.model.FlowCustomClass;

public class FilterMoreBean implements Parcelable {
    private FlowCustomClass.Option option;
    private boolean check;

    public FilterMoreBean() {
    }

    public FilterMoreBean(FlowCustomClass.Option option) {
        // An option given without a flag starts unchecked.
        this(option,false);
    }

    public FilterMoreBean(FlowCustomClass.Option option, boolean check) {
        this.option = option;
        this.check = check;
    }

    public FilterMoreBean(Parcel in) {
        option = in.readParcelable(FlowCustomClass.Option.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        check = in.readByte() != 0;
    }

    public static final Creator<FilterMoreBean> CREATOR = new Creator<FilterMoreBean>() {
        @Override
        public FilterMoreBean createFromParcel(Parcel in) {
            return new FilterMoreBean(in);
        }

        @Override
        public FilterMoreBean[] newArray(int size) {
            return new FilterMoreBean[size];
        }
    };

    public FlowCustomClass.Option getOption() {
        return option;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setOption(FlowCustomClass.Option option) {
        this.option = option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(option, flags);
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
