/*
 * Creates a horizontal strip for workflow operations by inflating a layout and adding a
 * RecyclerView, built in code, to the list container. No adapter is attached here, so callers must
 * wire operates and operateCallback to the list themselves.
 */
package com.altano.coreflow.workflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.inter.operate.OperateListener;
import com.galveza.flowbase.model.Operate;

import java.util.ArrayList;
import java.util.List;

public class FlowOperateBatchView extends LinearLayout {

    /**
     * Starts empty, and nothing in this view connects it to operateList.
     */
    public List<Operate> operates = new ArrayList<>();

    public RecyclerView operateList;
    public OperateListener operateCallback;

    public FlowOperateBatchView(Context context) {
        super(context);
        initViews();
    }

    public FlowOperateBatchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlowOperateBatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), LayoutRes.flow_view_operate_batch, this);
        LinearLayout listLayout = findViewById(IdRes.fv_operate_list);

        // Built in code with a horizontal LinearLayoutManager and appended as the last child of
        // the inflated list container.
        operateList = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        operateList.setLayoutManager(layoutManager);
        listLayout.addView(operateList);

    }


}
