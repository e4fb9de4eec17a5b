package com.altano.coreflow.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class HistoryRecordBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RecyclerView fieldList;
    @NonNull
    public final TextView tableName;

    public HistoryRecordBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView fieldList, @NonNull TextView tableName) {
        this.rootView = rootView;
        this.fieldList = fieldList;
        this.tableName = tableName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
