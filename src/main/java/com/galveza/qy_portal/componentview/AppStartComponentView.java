/*
 * Shows a grid of quick-launch entries for a portal component and routes a tap on each entry to a
 * link, chart, list or record screen. updateData sets view state 1, registers this view as the
 * load listener and calls loadData. On success, onSuccess2 passes the result to bindComponent,
 * which stores it and refreshes the adapter; on failure, onFail2 sets state 3. The adapter shows
 * at most 10 cells. When there are more entries, the tenth cell becomes a "more" button that opens
 * the full list in a separate activity. Each tap is routed by the entry's access type and value
 * string through ARouter paths.
 */
package com.galveza.qy_portal.componentview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.util.MessageTips;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.componentdata.AppStartComponentData;
import com.galveza.qy_portal.data.AppStartItem;
import com.galveza.qy_portal.detail.AppStartComponentDetailActivity;
import com.galveza.qy_portal.view.CupRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

@Deprecated
public class AppStartComponentView extends BaseComponentView<AppStartComponentData> {

    private CupRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * Source of every cell; it stays null until the first bindComponent, and until then the
     * adapter reports zero items.
     */
    private AppStartComponentData componentData;
    /**
     * Time of the last handled tap; taps within 1000 ms of it are dropped.
     */
    private long lastClickTime = 0;

    /**
     * Eight backgrounds cycled by position % 8 for entries without their own color; for example,
     * position 9 uses the second one.
     */
    private int[] itemBackgrounds = {R.drawable.qy_portal_app_start_item_bg_1,
            R.drawable.qy_portal_app_start_item_bg_2,
            R.drawable.qy_portal_app_start_item_bg_3,
            R.drawable.qy_portal_app_start_item_bg_4,
            R.drawable.qy_portal_app_start_item_bg_5,
            R.drawable.qy_portal_app_start_item_bg_6,
            R.drawable.qy_portal_app_start_item_bg_7,
            R.drawable.qy_portal_app_start_item_bg_8};

    public AppStartComponentView(Context context) {
        super(context);
    }

    public AppStartComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppStartComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_layout_app_start_component;
    }

    @Override
    public void setupViews() {
        setIconWithColor2("快捷入口2", Color.parseColor("#3ec9cc"));

        recyclerView = (CupRecyclerView) findViewById(R.id.appsRecycler);
        // Five columns, so the cap of 10 cells fills exactly two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        adapter = new BaseRecyclerAdapter() {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemCount() {
                // Caps the count at 10: 14 entries show 10 cells, while 3 entries show 3.
                if (componentData != null && componentData.getData() != null) {
                    return componentData.getData().size() > 10 ? 10 : componentData.getData().size();
                }
                return 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemHolder(parent, viewType);
            }

            public AppItemHolder createItemHolder(ViewGroup parent, int viewType) {
                return new AppItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.qy_portal_item_app_start_grid, parent, false));
            }

            // Both bind overloads go through bindItem, so every call path renders a cell the same
            // way.
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                bindItem((AppItemHolder) holder, position);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((AppItemHolder) holder, position);
            }

            public void bindItem(AppItemHolder viewHolder, int position) {
                super.onBindViewHolder(viewHolder, position);
                AppStartItem startItem = componentData.getData().get(position);
                // With more than 10 entries, position 9 shows the "more" icon and label instead of
                // its stored entry, which matches the click handler's check.
                if (componentData != null && componentData.getData() != null
                        && componentData.getData().size() > 10
                        && position == 9) {
                    viewHolder.icon.setBackgroundResource(itemBackgrounds[position % 8]);
                    viewHolder.icon.setIcon("qy-more");
                    viewHolder.title.setText("更多");
                } else {
                    if (startItem != null) {
                        if (TextUtils.isEmpty(startItem.getColor())) {
                            viewHolder.icon.setBackgroundResource(itemBackgrounds[position % 8]);
                        } else {
                            // mutate() gives this view its own copy of the background, so
                            // recoloring it doesn't change other cells that share the drawable
                            // state. The layout background must be a GradientDrawable, and the
                            // color must be a string Color.parseColor accepts, such as "#3ec9cc".
                            GradientDrawable bgDrawable = (GradientDrawable) viewHolder.icon.getBackground().mutate();
                            bgDrawable.setColor(Color.parseColor(startItem.getColor()));
                            viewHolder.icon.setBackground(bgDrawable);
                        }
                        viewHolder.icon.setIcon(startItem.getIcon());
                        viewHolder.title.setText(startItem.getName());
                    }
                }
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                // lastClickTime is updated only at the end of a handled tap, including taps that
                // merely show a tip, so any handled tap starts a new 1000 ms window.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }

                // Uses the same condition as the "more" cell in bindItem. The detail activity
                // receives the component's hidden flag, title and id; the context must be a
                // BaseActivity for the casts below.
                if (componentData.getData().size() > 10 && position == 9) {
                    Intent intent = new Intent(getContext(), AppStartComponentDetailActivity.class);
                    intent.putExtra("componentTitleIsHidden", componentData.getIsHidden());
                    intent.putExtra("componentTitle", componentData.getTitle());
                    intent.putExtra("componentId", componentData.getComponentId());
                    ((BaseActivity) getContext()).startActivityWithNoAnim(intent);
                    ((BaseActivity) getContext()).overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
                } else {
                    AppStartItem item = componentData.getData().get(position);

                    // A null access type does nothing.
                    switch (item.getAccessType() == null ? "" : item.getAccessType()) {
                        case "url": {   //链接
                            openLink(item);
                            break;
                        }
                        case "app": {   //应用，数据/信息/流程
                            // For "app" entries, "add" opens a record screen and "list" opens an
                            // information or workflow list; getAccessShowType must not return null
                            // here.
                            if (item.getAccessShowType().equals("add")) {  //数据新增
                                openRecordDetail(item);
                            } else if (item.getAccessShowType().equals("list")) { //信息 流程
                                openInfoOrWorkflow(item);
                            } else  {
                                MessageTips.getInstance().showTip("移动端暂不支持此功能！");
                            }
                            break;
                        }
                        case "chart": {   //图表
                            openChartDetail(item);
                            break;
                        }
                        default:
                            break;
                    }
                }

                lastClickTime = System.currentTimeMillis();
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Opens the web browser route only when a base URL is configured, the value either doesn't
     * contain it or contains "/app/", and the value contains "!/". Only the text after the first
     * "!/" is passed on, so "…/app/!/page/x" sends "page/x". Any other value shows a tip.
     */
    public void openLink(AppStartItem item) {
        if (item != null && !TextUtils.isEmpty(item.getValue())) {
            if (!TextUtils.isEmpty(BaseInfo.URL) && (!item.getValue().contains(BaseInfo.URL) || item.getValue().contains("/app/")) && item.getValue().contains("!/")) {
                int index = item.getValue().indexOf("!/") + 2;
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withString("URL", item.getValue().substring(index))
                        .withString("linkName", item.getName())
                        .withInt("from_type", 100)
                        .navigation();
            } else {
                MessageTips.getInstance().showTip("移动端暂不支持此功能！");
            }
        } else {
            MessageTips.getInstance().showTip("数据错误！");
        }
    }

    public void openChartDetail(AppStartItem item) {
        if (TextUtils.isEmpty(item.getValue())) {
            MessageTips.getInstance().showTip("链接配置错误！");
            return;
        }
        // String.split drops trailing empty parts, so "a/b/" still gives two parts, and the last
        // non-empty segment becomes the chart id.
        String[] chartIds = item.getValue().split("/");
        if (!(chartIds.length > 1)) {
            MessageTips.getInstance().showTip("链接配置错误！");
            return;
        }
        String chartId = chartIds[chartIds.length - 1];

        // An id containing "-" loses its first character and opens in single mode, so "-123" is
        // sent as "123" with "single" while "456" is sent with "combine". The enterprise id is
        // read from the app config cache and cast to String.
        ARouter.getInstance().build("/dashboard/DashboardChartDetailActivity")
                .withString("title", item.getName())
                .withString("chart_id", chartId.contains("-") ? chartId.substring(1) : chartId)
                .withString("chart_mode", chartId.contains("-") ? "single" : "combine")
                .withString("group_by_type", "")
                .withString("from", "portal")
                .withString("entId", (String) com.altano.base.cache.AppConfig.get("CacheKey_USER_ENT_ID"))
                .withString("chart_from_field", "dashboard")
                .navigation();
    }

    public void openInfoOrWorkflow(AppStartItem item) {
        if (TextUtils.isEmpty(item.getValue())) {
            MessageTips.getInstance().showTip("链接配置错误！");
            return;
        }

        // The last slash-separated segment is the app id, so "…/app/!/information/77" opens the
        // information list with appId "77".
        String[] chartIds = item.getValue().split("/");

        if (!(chartIds.length > 1)) {
            MessageTips.getInstance().showTip("链接配置错误！");
            return;
        }

        if (item.getValue().contains("/app/!/information")) {
            ARouter.getInstance().build("/coreflow/info")
                    .withString("title", item.getName())
                    .withString("appId", chartIds[chartIds.length - 1])
                    .navigation();
        } else if (item.getValue().contains("/app/!/workflow")) {
            ARouter.getInstance().build("/coreflow/flow")
                    .withString("title", item.getName())
                    .withString("appId", chartIds[chartIds.length - 1])
                    .navigation();
        } else {
            MessageTips.getInstance().showTip("移动端暂不支持此功能！");
        }

    }

    public void openRecordDetail(AppStartItem item) {
        if (TextUtils.isEmpty(item.getValue())) {
            MessageTips.getInstance().showTip("链接配置错误！");
            return;
        }
        // The record id is the text after the first "record/" up to the next slash:
        // "…/app/!/workflow/9/record/55/edit" gives the second part "55/edit", which is cut to
        // "55".
        String[] chartRecords = item.getValue().split("record/");

        if (!(chartRecords.length > 1)) {
            MessageTips.getInstance().showTip("链接配置错误！");
            return;
        }
        String recordId = chartRecords[1];
        if (recordId.contains("/")) {
            recordId = recordId.substring(0, chartRecords[1].indexOf("/"));
        }

        // Information records open with action 2 and the id as appId, and workflow records open
        // with action 1 and the id as workflowId; any other value only shows a tip.
        if (item.getValue().contains("/app/!/information")) {
            ARouter.getInstance().build("/coreflow/info/detail")
                    .withString("appId", recordId)
                    .withInt("action", 2)
                    .withString("infoTitle", item.getName())
                    .navigation();
        } else if (item.getValue().contains("/app/!/workflow")) {
            ARouter.getInstance().build("/coreflow/flow/detail")
                    .withString("workflowId", recordId)
                    .withString("workTitle", item.getName())
                    .withInt("action", 1)
                    .navigation();
        } else {
            MessageTips.getInstance().showTip("移动端暂不支持此功能！");
        }

    }

    /**
     * Holds the icon and title views of one grid cell, looked up once when the holder is created.
     */
    class AppItemHolder extends BaseHolder {
        DynamicIconTextView icon;
        TextView title;

        public AppItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_title);
        }
    }

    @Override
    public void bindComponent(AppStartComponentData data) {
        setViewState(2);
        // Both paths set state 2 first. When the incoming data has the same component id as the
        // held data, the held object is kept and only the grid is refreshed; otherwise the new
        // object replaces it.
        if (this.componentData != null && this.componentData.getComponentId() == data.getComponentId()) {
            adapter.notifyDataSetChanged();
        } else {
            componentData = data;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateData(ComponentData data) {
        // Data that isn't AppStartComponentData is never loaded and goes straight to state 3.
        data.setState(1);
        setViewState(data.getState());
        if (data instanceof AppStartComponentData) {
            data.setOnComponentDataLoadListener(this);
            ((AppStartComponentData) data).loadData();
        } else {
            data.setState(3);
            setViewState(data.getState());
        }
    }

    @Override
    public void onSuccess2(Object o) {
        // The loaded object is cast to AppStartComponentData and bound directly.
        bindComponent((AppStartComponentData) o);
    }

    @Override
    public void onFail2(ApiException e) {
        setViewState(3);
    }

}
