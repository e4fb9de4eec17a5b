/*
 * Shows a horizontal strip of operate buttons in a popup and dims the activity window.
 * setupContent runs from the constructor: it inflates the layout, wires the adapter through
 * PopupItemClickForwarder, which dismisses the popup before telling the listener, and sets the
 * window alpha to 0.7. The dim is applied at construction, not at show, and
 * DismissAlphaResetListener restores alpha 1 only when the popup is dismissed.
 */
package com.altano.coreflow.info.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.R;
import com.altano.coreflow.info.adapter.OperateAdapter;
import com.altano.coreflow.info.adapter.OperateTextAdapter;
import com.galveza.flowbase.model.Operate;

import java.util.List;

public class OperatePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    public Activity activity;
    public View contentView;
    public List<Operate> operates;
    public OperateAdapter.OnOperateClickListener listener;

    public OperatePopupWindow(Activity activity, List<Operate> operates, OperateAdapter.OnOperateClickListener listener) {
        this.activity = activity;
        this.operates = operates;
        this.listener = listener;
        setupContent();
    }

    public final void setupContent() {
        contentView = View.inflate(activity, R.layout.popup_info_operate_menu, null);
        RecyclerView listView = contentView.findViewById(R.id.popup_info_operate_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);
        OperateTextAdapter operateAdapter = new OperateTextAdapter(operates, activity);
        PopupItemClickForwarder forwarder = new PopupItemClickForwarder(this);
        // The adapter reports a position, which the forwarder receives as its type argument
        // together with operates.get(position); e.g. tapping the third button passes 2 and
        // operates.get(2).
        operateAdapter.listener = position -> forwarder.onOperateClick(position, operates.get(position));
        listView.setAdapter(operateAdapter);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        // Being focusable and outside-touchable with a background set lets a tap outside close the
        // popup, and that dismissal also fires the alpha reset.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        // 弹出时调暗背景，关闭时恢复
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        setOnDismissListener(new DismissAlphaResetListener());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying; a null listener only closes the popup.
        dismiss();
        if (listener != null) {
            listener.onOperateClick(position, operates.get(position));
        }
    }

    public class DismissAlphaResetListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }
}
