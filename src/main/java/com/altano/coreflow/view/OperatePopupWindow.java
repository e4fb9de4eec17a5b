/*
 * Popup that shows Operate actions either as a vertical list anchored top-end or as a horizontal
 * bar at the bottom, chosen by listMode. The constructor builds the content at once and dims the
 * host activity window to 0.7 alpha; PopupDismissListener sets the alpha back to 1 when the popup
 * closes. A tap in either mode ends in listener.handleOperate with the Operate at the tapped
 * position, through onItemClick for the list or PopupItemClickListener for the bar. So operates
 * must stay aligned with the adapter positions.
 */
package com.altano.coreflow.view;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.adapter.OperateListAdapter;
import com.altano.coreflow.info.adapter.OperateTextAdapter;
import com.altano.coreflow.inter.operate.OperateListener;
import com.galveza.flowbase.model.Operate;

import java.util.List;

public class OperatePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    public List<Operate> operates;
    public boolean listMode;
    public FragmentActivity activity;
    public View contentView;
    public int marginStart = 0;
    public int marginEnd = 0;

    public OperateListener listener;

    /**
     * All fields must be set before setupContent runs, because it reads them.
     */
    public OperatePopupWindow(FragmentActivity activity, List<Operate> operates, boolean listMode, OperateListener listener) {
        this.activity = activity;
        this.operates = operates;
        this.listMode = listMode;
        this.listener = listener;
        setupContent();
    }

    public final void setupContent() {

        // Display size in pixels; only the width is used, to size the list-mode popup.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        if (listMode) {
            contentView = View.inflate(activity, LayoutRes.popupOperateList, null);
            ListView listView = contentView.findViewById(IdRes.operateList);
            listView.setOnItemClickListener(this);
            listView.setAdapter(new OperateListAdapter(activity, operates));
            LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            // The list's start and end margins are added to the popup width, so the margins don't
            // take space from the text.
            marginStart = mlp.getMarginStart();
            marginEnd = mlp.getMarginEnd();

            // The first non-empty title is taken and then replaced only by a strictly longer one;
            // null titles are skipped after that.
            String mostLengthTitle = null;
            for (Operate operate : operates) {
                if (TextUtils.isEmpty(mostLengthTitle)) {
                    mostLengthTitle = operate.title;
                } else if (operate.title != null && operate.title.length() > mostLengthTitle.length()) {
                    mostLengthTitle = operate.title;
                }
            }

            // A throwaway row holding the longest title is measured unconstrained to learn the
            // widest row the list needs.
            View view = View.inflate(activity, LayoutRes.itemOperateList, null);
            TextView textView = view.findViewById(IdRes.operateTitle);
            textView.setText(mostLengthTitle);
            view.measure(0, 0);

            int mostLength = view.getMeasuredWidth();
            // Worked: on a 1080 px wide screen the floor is 360 + 20 = 380 px; a 420 px widest row
            // gives 420 plus the margins.
            setWidth(Math.max(width / 3 + 20, mostLength) + marginStart + marginEnd);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            contentView = View.inflate(activity, LayoutRes.popupOperateText, null);
            RecyclerView recyclerView = contentView.findViewById(IdRes.operateRecycler);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            OperateTextAdapter operateTextAdapter = new OperateTextAdapter(operates, activity);
            operateTextAdapter.listener = new PopupItemClickListener(this);
            recyclerView.setAdapter(operateTextAdapter);
            // -1 is MATCH_PARENT, so the bar spans the screen at 50 dp high.
            setWidth(-1);
            setHeight(DensityUtil.dip2px(activity, 50));
        }

        setContentView(contentView);


        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The whole activity window is set to 0.7 alpha as soon as the popup is built; only
        // PopupDismissListener restores it.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        setOnDismissListener(new PopupDismissListener());
    }

    /**
     * 未显示时显示（列表模式在右侧，否则在底部），已显示时关闭
     *
     * @param anchor
     */
    public void showAt(View anchor) {
        if (!isShowing()) {
            int[] out = new int[2];
            anchor.getLocationOnScreen(out);
            if (listMode) {
                // List mode pins the popup's top-end corner 10 px in from the screen's end edge
                // and just under the anchor, at the anchor's screen y plus its height.
                showAtLocation(anchor, Gravity.TOP | Gravity.END,
                        10, out[1] + anchor.getHeight());
            } else {
                showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            }
        } else {
            dismiss();
        }
    }

    public class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        listener.handleOperate(operates.get(position));
    }
}
