package com.galveza.qy_portal.detail;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.qy_portal.BaseComponentDetailActivity;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.componentdata.AppStartComponentData;
import com.galveza.qy_portal.data.AppStartItem;
import com.galveza.qy_portal.net.service.PortalComponentApi;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AppStartComponentDetailActivity extends BaseComponentDetailActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {
    private AYSwipeRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private String componentId;
    private List<AppStartItem> items = new ArrayList<>();
    private int[] itemBackgrounds = new int[]{
            R.drawable.qy_portal_app_start_item_bg_1,
            R.drawable.qy_portal_app_start_item_bg_2,
            R.drawable.qy_portal_app_start_item_bg_3,
            R.drawable.qy_portal_app_start_item_bg_4,
            R.drawable.qy_portal_app_start_item_bg_5,
            R.drawable.qy_portal_app_start_item_bg_6,
            R.drawable.qy_portal_app_start_item_bg_7,
            R.drawable.qy_portal_app_start_item_bg_8
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar("快捷入口2","#3ec9cc");
        componentId = getIntent().getStringExtra("componentId");
        recyclerView = findViewById(R.id.appStartRecycler);
        adapter = new BaseRecyclerAdapter() {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                bindHolder((AppStartHolder) holder, position);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((AppStartHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            private AppStartHolder createHolder(ViewGroup parent, int viewType) {
                return new AppStartHolder(LayoutInflater.from(AppStartComponentDetailActivity.this).inflate(R.layout.qy_portal_item_app_start_list, parent, false));
            }

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            private void bindHolder(AppStartHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                AppStartItem item = items.get(position);
                if (item != null) {
                    // 设置背景
                    // 如果传过来的背景色为空，则使用背景图
                    if (TextUtils.isEmpty(item.getColor())) {
                        // The index wraps through the eight backgrounds, so position 10 gets bg_3.
                        // The 8 must match the array length.
                        holder.icon.setBackgroundResource(itemBackgrounds[position % 8]);
                    } else {
                        // 用户设置了背景色，直接修改背景颜色
                        GradientDrawable bg = (GradientDrawable) holder.icon.getBackground().mutate();
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // IllegalArgumentException on any other text.
                        bg.setColor(Color.parseColor(item.getColor()));
                        holder.icon.setBackground(bg);
                    }

                    //设置图标
                    holder.icon.setIcon(item.getIcon());

                    holder.title.setText(item.getName());
                }
                // This runs even for a null item, so only the last row ever hides its divider.
                holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
            }
        };
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        // The listener is set before startLoadFirst below, so that first load reaches loadFirst
        // here.
        recyclerView.setOnRefreshLoadLister(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.startLoadFirst();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                AppStartItem item = items.get(position);
                // A null access type, like types other than app, chart and url, does nothing on
                // click.
                switch (item.getAccessType() == null ? "" : item.getAccessType()) {
                    case "app":
                        if (item.getAccessShowType().equals("add")) {
                            openRecordDetail(item);
                        } else if (item.getAccessShowType().equals("list")) {
                            openInfoOrWorkflow(item);
                        } else {
                            MessageTips.getInstance().show("移动端暂不支持此功能！", MessageTips.ToastType.NORMAL);
                        }
                        break;
                    case "chart":
                        openChart(item);
                        break;
                    case "url":
                        openWebPage(item);
                        break;
                }
            }
        });
    }

    /**
     * 打开web页面
     */
    public void openWebPage(AppStartItem item) {
        // The link is refused when BaseInfo.URL is empty, when it points at BaseInfo.URL outside
        // "/app/", or when it has no "!/" at all.
        if (TextUtils.isEmpty(BaseInfo.URL) || (item.getValue().contains(BaseInfo.URL) && !item.getValue().contains("/app/")) || !item.getValue().contains("!/")) {
            // 本地页面如果链接为 有URI或者无”!“的均不支持打开
            MessageTips.getInstance().show("移动端暂不支持此功能！", MessageTips.ToastType.NORMAL);
        } else {
            // 取“!/”之后的部分作为打开的地址
            int index = item.getValue().indexOf("!/");
            // The index + 2 skips both characters of "!/", so "x#!/page/1" opens "page/1".
            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                    .withString("URL", item.getValue().substring(index + 2))
                    .withString("linkName", item.getName())
                    .withInt("from_type", 100)
                    .navigation();
        }

    }

    /**
     * 打开仪表盘
     */
    public void openChart(AppStartItem item) {
        if (TextUtils.isEmpty(item.getValue())) {
            return;
        }
        String[] values = item.getValue().split("/");
        // split drops trailing empty strings, so "a/b/" yields "b" as the last part, and a value
        // of only slashes gives an empty array.
        if (values.length < 1) return;
        String chart_id = values[values.length - 1];
        ARouter.getInstance().build("/dashboard/DashboardChartDetailActivity")
                .withString("title", item.getName())
                .withString("chart_id", chart_id.contains("-") ? chart_id.substring(1) : chart_id)
                .withString("chart_mode", chart_id.contains("-") ? "single" : "combine")
                .withString("group_by_type", "")
                .withString("entId", (String) AppConfig.get("CacheKey_USER_ENT_ID"))
                .withString("chart_from_field", "dashboard")
                .withString("from", "portal").navigation();
    }

    /**
     * 打开信息或流程的列表
     */
    public void openInfoOrWorkflow(AppStartItem item) {
        String[] values = item.getValue().split("/");
        // The last path segment is taken as the app id. The information check runs before the
        // workflow check.
        if (item.getValue().contains("/app/!/information")) {
            // information
            ARouter.getInstance().build("/coreflow/info")
                    .withString("title", item.getName())
                    .withString("appId", values[values.length - 1])
                    .navigation();
        } else if (item.getValue().contains("/app/!/workflow")) {
            // workflow
            ARouter.getInstance().build("/coreflow/flow")
                    .withString("title", item.getName())
                    .withString("appId", values[values.length - 1])
                    .navigation();
        } else {
            // 仅支持填报、审核的链接，其余不支持
            MessageTips.getInstance().show("移动端暂不支持此功能！", MessageTips.ToastType.NORMAL);
        }

    }

    /**
     * 打开添加数据详情
     */
    public void openRecordDetail(AppStartItem item) {
        if (TextUtils.isEmpty(item.getValue())) {
            MessageTips.getInstance().show("链接配置错误！");
            return;
        }
        // values[1] is the text after the first "record/", up to any later "record/". A value
        // ending in "record/" gives length 1 and is rejected.
        String[] values = item.getValue().split("record/");
        if (values.length <= 1) {
            MessageTips.getInstance().show("链接配置错误！");
            return;
        }
        String infoId = values[1];
        // The id is cut at the next "/", so "…/record/abc/def" yields "abc".
        if (values[1].contains("/")) {
            // 只取到下一个“/”之前的部分
            infoId = values[1].substring(0, values[1].indexOf("/"));
        }
        if (item.getValue().contains("/app/!/information")) {
            // information
            ARouter.getInstance().build("/coreflow/info/detail")
                    .withString("appId", infoId)
                    .withInt("action", 1)
                    .withString("infoTitle", item.getName())
                    .navigation();
        } else if (item.getValue().contains("/app/!/workflow")) {
            // workflow
            ARouter.getInstance().build("/coreflow/flow/detail")
                    .withString("workflowId", infoId)
                    .withString("workTitle", item.getName())
                    .withInt("action", 1)
                    .navigation();
        } else {
            // 仅支持填报、审核的链接，其余不支持
            MessageTips.getInstance().show("移动端暂不支持此功能！", MessageTips.ToastType.NORMAL);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.qy_portal_activity_app_start_component;
    }


    @Override
    public void loadFirst() {
        // The enterprise id is read from the AppConfig cache, and componentId is passed on as
        // received, even if the intent lacked it.
        PortalComponentApi.getAppStartData((String) AppConfig.get("CacheKey_USER_ENT_ID"), componentId, new AyResponseCallback<AppStartComponentData>() {
            @Override
            public void onSuccess(AppStartComponentData data) {
                super.onSuccess(data);
                // The list is cleared first, so each refresh replaces the rows instead of
                // appending to them.
                items.clear();
                items.addAll(data.getData());
                recyclerView.onFinishRequest(false, false);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // Only the failure path passes true as the first flag.
                recyclerView.onFinishRequest(true, false);
            }
        });
    }

    @Override
    protected String getActivityTitle() {
        return "快捷入口";
    }

    /**
     * This is left empty, so no further pages load and the full list comes from loadFirst alone.
     */
    @Override
    public void loadNext() {

    }

    @Override
    public void doMessage(Message msg) {

    }

    class AppStartHolder extends BaseHolder {
        DynamicIconTextView icon;
        TextView title;
        View divider;

        public AppStartHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_title);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
