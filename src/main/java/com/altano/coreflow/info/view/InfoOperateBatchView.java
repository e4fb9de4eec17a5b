/*
 * Shows a horizontal row of operate entries. After its layout is inflated, addRecyclerView puts a
 * RecyclerView backed by the operates list into the container. A tap on position i looks up
 * operates.get(i) and passes that Operate to the registered OperateListener.
 */
package com.altano.coreflow.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.adapter.OperateTextAdapter;
import com.altano.coreflow.inter.operate.OperateListener;
import com.galveza.flowbase.model.Operate;

import java.util.ArrayList;
import java.util.List;

public class InfoOperateBatchView extends LinearLayout {

    public LinearLayout container;
    /**
     * Fill this list before addRecyclerView, which hands it to the adapter; tapped positions are
     * looked up in this same list.
     */
    public List<Operate> operates = new ArrayList<>();

    public OperateListener operateInter;

    public void setFormOperateInter(OperateListener operateInter) {
        this.operateInter = operateInter;
    }

    public InfoOperateBatchView(Context context) {
        super(context);
        initView();
    }

    public InfoOperateBatchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InfoOperateBatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so container is set before addRecyclerView needs it for
     * addView.
     */
    public final void initView() {
        inflate(getContext(), LayoutRes.view_info_operate_batch, this);
        container = findViewById(IdRes.operate_container);
    }

    /**
     * Each call appends another RecyclerView to container, so two calls show the operates twice.
     */
    public final void addRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        OperateTextAdapter adapter = new OperateTextAdapter(operates, getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Adapter taps arrive here with the tapped position, which onOperateSelected uses as an
        // index into operates.
        adapter.listener = i -> onOperateSelected(i);

        container.addView(recyclerView);
    }

    private void onOperateSelected(int i) {
        Operate operate = operates.get(i);
        // With no listener, taps do nothing. Because the listener is read at tap time,
        // setFormOperateInter may be called before or after addRecyclerView.
        if (operateInter != null) {
            operateInter.handleOperate(operate);
        }
    }

}
