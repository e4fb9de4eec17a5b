/*
 * Renders a portal component's quick entry items as a grid or as a vertical list, chosen by the
 * access style in the loaded data. updateData starts loading and registers this view, so the
 * result returns through onSuccess2 into bindComponent. Each bind resets the recycler view's
 * margins and first decoration, then picks a layout manager and adapter mode for the style. For
 * the grid style it also sizes icons from the screen width, and finally it fills a new adapter
 * with the items. An unknown style puts the view into state 3 and leaves the previous adapter in
 * place.
 */
package com.galveza.qy_portal.componentview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.adapter.QuickEntryAdapter;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.componentdata.QuickEntryComponentData;
import com.galveza.qy_portal.data.QuickEntryData;
import com.galveza.qy_portal.data.QuickEntryItem;
import com.galveza.qy_portal.view.CupRecyclerView;

import java.util.List;

public class QuickEntryComponentView extends BaseComponentView<QuickEntryComponentData> {
    public QuickEntryComponentView(@NonNull Context context) {
        super(context);
    }

    public QuickEntryComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickEntryComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Grid column count from the last bind; only set for access style "1".
     */
    public int columnCount;
    public CupRecyclerView recyclerView;
    public QuickEntryAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    @Override
    public void updateData(ComponentData apiData) {
        // Same start sequence as the other component views: state 1 while loading, and state 3 at
        // once for a data object of the wrong type.
        apiData.setState(1);
        setViewState(apiData.getState());
        if(apiData instanceof QuickEntryComponentData){
            apiData.setOnComponentDataLoadListener(this);
            ((QuickEntryComponentData) apiData).loadData();
        }else {
            apiData.setState(3);
            setViewState(apiData.getState());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_layout_quick_entry_component;
    }

    @Override
    public void setupViews() {
        setIconWithColor2("快捷入口2", getResources().getColor(R.color.qy_portal_icon_quick));
        recyclerView = findViewById(R.id.appsRecycler);
        // A fixed size tells the RecyclerView that adapter changes do not resize the view itself.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void bindComponent(QuickEntryComponentData component) {
        setViewState(2);
        component.setOnComponentDataLoadListener(this);
        QuickEntryData quickEntryData = component.getQuickEntryData();
        // Drops at most one decoration, the one at index 0, so repeated binds do not stack them.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // Margins are zeroed on every bind and only the grid style puts side margins back, so
        // switching style does not keep old margins.
        marginLayoutParams.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(marginLayoutParams);
        // 设置recyclerView
        if ("1".equals(quickEntryData.getAccessStyle())) {
            // An empty showNum falls back to 5 columns; a non-numeric value makes parseInt throw
            // NumberFormatException.
            if (TextUtils.isEmpty(quickEntryData.getShowNum())) {
                columnCount = 5;
            } else {
                columnCount = Integer.parseInt(quickEntryData.getShowNum());
            }

            adapter = new QuickEntryAdapter(getContext(), 0);
            // On a 1080 px screen at density 3 with 5 columns this is 1080 - 120 - 4 * 60 = 720
            // px; the gap count uses the configured columns, before the minimum below is applied.
            int displayWidth = DensityUtil.getDisplayWidth(getContext()) - DensityUtil.dip2px(getContext(), 40) - (DensityUtil.dip2px(getContext(), 20) * (columnCount - 1));//减去左右边距左右各10dp
            if ("1".equals(quickEntryData.getImgType())) {
                // Image type "1" needs at least 3 columns and caps the icon at 48 dp: in the
                // example, 720 / 5 = 144 px, which equals 48 dp at density 3, so the icon is 144
                // px. Other types need at least 2 columns and take the full share.
                columnCount = Math.max(columnCount, 3);
                adapter.iconSize = Math.min(displayWidth / columnCount, DensityUtil.dip2px(getContext(), 48));
            } else {
                columnCount = Math.max(columnCount, 2);
                adapter.iconSize = displayWidth / columnCount;
            }
            gridLayoutManager = new GridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            // The adapter gets the final, clamped column count so it matches the grid.
            adapter.spanCount = columnCount;
            marginLayoutParams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 10), 0);
            recyclerView.setLayoutParams(marginLayoutParams);

        } else if ("2".equals(quickEntryData.getAccessStyle())) {
            linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new QuickEntryAdapter(getContext(), 1);
            // Arrows show only when showStyle is exactly "true".
            adapter.showArrows = quickEntryData.getShowStyle().equals("true");
        } else if ("3".equals(quickEntryData.getAccessStyle())) {
            linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new QuickEntryAdapter(getContext(), 3);
            // Style "3" hides the component title.
            setTitleShow(false);
        } else if ("4".equals(quickEntryData.getAccessStyle())) {
            linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new QuickEntryAdapter(getContext(), 2);
            adapter.showArrows = quickEntryData.getShowStyle().equals("true");
        } else {
            setViewState(3);
            return;
        }
        recyclerView.setAdapter(adapter);
        List<QuickEntryItem> items = quickEntryData.getData();
        if (!adapter.items.isEmpty()) {
            adapter.items.clear();
        }
        // Items are copied into the adapter's own list; getData must return a non-null list for
        // addAll.
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess2(Object result) {
        bindComponent((QuickEntryComponentData) result);
    }

    @Override
    public void onFail2(ApiException error) {
        setViewState(3);
    }
}
