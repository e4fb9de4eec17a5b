/*
 * Shows a vertical pull-to-refresh list of up to three records of one portal app, either
 * information records or workflow jobs, and reports its content height to a listener so a
 * container can size it. setupAdapter must run after appData is set and before refreshData, which
 * dispatches on the same app style and type and uses the adapter setupAdapter made. Each of four
 * RxJava chains fetches a UI engine view config for the default sort, fetches the list, maps the
 * JSON into rows, then on the main thread fills the adapter or shows the empty or error view.
 * Every height change ends in updateLayoutHeight.
 */
package com.galveza.qy_portal;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ColorUtil;
import com.altano.base.utils.DensityUtil;
import com.galveza.flowbase.adapter.FlowCategoryListAdapter;
import com.galveza.flowbase.adapter.InfoCategoryListAdapter;
import com.galveza.flowbase.adapter.listener.OnItemListener;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.divider.FlowNoCatagoryDecoration;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.NodesEntity;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.card.CardConfig;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.list.FlowCategoryChildBean;
import com.galveza.flowbase.model.list.InfoCategoryChildBean;
import com.galveza.flowbase.model.sort.InfoSort;
import com.galveza.flowbase.model.sort.InfoSortBean;
import com.galveza.flowbase.util.CardUtil;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.FlowUtil;
import com.altano.coreflow.sort.InfoSortUtil;
import com.galveza.flowbase.util.InfoUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.RichTextUtil;
import com.galveza.flowbase.util.UIEngineUtil;
import com.galveza.qy_portal.adapter.AppContentAdapter;
import com.galveza.qy_portal.data.AppContentData;
import com.galveza.qy_portal.data.StyleIIData;
import com.galveza.qy_portal.flowstyle.FlowStepStyle;
import com.galveza.qy_portal.navigation.Navigator;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

/**
 * Acts as the swipe recycler's refresh listener: loadFirst reruns refreshData, and loadNext does
 * nothing. Public fields hold the children, the adapter chosen by setupAdapter and the state read
 * by every request, so anything outside may replace them between calls.
 */
public class AppContentLayout extends LinearLayout implements
        AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Stored by initViews from the constructor argument and used to build the recycler, inflate
     * the empty layout and create the style-two adapter.
     */
    public Context context;
    /**
     * Supplies the app style, app type, app id and title/content field settings. setupAdapter,
     * refreshData and every loader read it without a null check, so it must be assigned before
     * either is called.
     */
    public AppContentData appData;

    // 主要控件
    public AYSwipeRecyclerView recyclerView;
    /**
     * Inflated wrapper holding both the empty placeholder and the error view. The load callbacks
     * and the two show helpers always set it to the opposite visibility of recyclerView, although
     * both start visible after initViews.
     */
    public LinearLayout emptyLayout;
    /**
     * Child of emptyLayout that is shown for an empty result and hidden while the error view is
     * up.
     */
    public View emptyFrame;
    /**
     * Child of emptyLayout that only showErrorView makes visible; showEmptyView hides it again.
     */
    public LinearLayout errorLayout;

    /**
     * Sent as the first argument of every service request and copied into each FlowParam and
     * InfoParam. It defaults to an empty string rather than null.
     */
    public String entId = "";
    /**
     * Sent as the label argument of the info and flow list requests and copied into FlowParam when
     * a workflow item is opened.
     */
    public String labelId;
    /**
     * Held only for getTitle and setTitle; no loading or click path reads it.
     */
    public String title;
    /**
     * Created by setupAdapter only for styles 1 and 4 with app type workflow. refreshData,
     * loadFlowList and the item click use it without a null check, which holds because they run
     * under the same style and type conditions.
     */
    public FlowCategoryListAdapter flowAdapter;
    /**
     * Created by setupAdapter only for styles 1 and 4 with app type information, and used without
     * a null check under the same conditions by refreshData, loadInfoList and the item click.
     */
    public InfoCategoryListAdapter infoAdapter;
    /**
     * Receives this view and its new content height. While it is null, updateLayoutHeight returns
     * at once and this view's layout height is never changed.
     */
    public BaseRecyclerAdapter.OnItemHeightChangedListener heightListener;
    /**
     * Created by setupAdapter for style 2 of either app type. The style-two loaders replace its
     * items list directly, and onStyleItemClick reads the same list back by position.
     */
    public AppContentAdapter styleAdapter;

    /**
     * Every constructor ends in initViews, so the recycler and the empty layout exist however the
     * view is created.
     */
    public AppContentLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Used when the view is inflated from XML. The attributes go only to LinearLayout, and the
     * children are built the same way as in code.
     */
    public AppContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * defStyleAttr is passed only to the superclass. initViews builds the children exactly as in
     * the other constructors.
     */
    public AppContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds the two children in order: the recycler first, then the inflated empty layout. Both
     * use the same MATCH_PARENT params and start visible until a load result hides one of them.
     */
    public final void initViews(Context context) {
        // Kept in a field because AppContentAdapter creation and the inflation below use this
        // context rather than getContext().
        this.context = context;
        // Sets layout params on this view itself, which gives getLayoutParams a value even before
        // the view is added to a parent. updateLayoutHeight later changes the height on this
        // params object in place.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 初始化控件
        recyclerView = new AYSwipeRecyclerView(this.context);
        // One params instance is handed to both addView calls, so both children share the same
        // object.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A vertical manager makes computeVerticalScrollRange in updateLayoutHeight measure the
        // stacked rows top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The recycler's own empty view is turned off, because emptyLayout covers the empty and
        // error states.
        recyclerView.setShowEmpty(false);
        // Only the start side of the swipe is enabled. The listener set next receives loadFirst,
        // which reloads the whole list.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        // This view is the refresh listener, so a refresh gesture ends in refreshData through
        // loadFirst.
        recyclerView.setOnRefreshLoadLister(this);
        addView(recyclerView, layoutParams);

        // 初始化空白布局
        emptyLayout = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.qy_portal_item_app_content_empty_layout, null);
        // Both children are looked up inside the inflated layout rather than in this view. The
        // layout was inflated with a null parent and only added afterwards.
        emptyFrame = emptyLayout.findViewById(R.id.emptyFrame);
        errorLayout = emptyLayout.findViewById(R.id.v_error);
        // Added after the recycler and visible from the start. Only a load result, or one of the
        // show helpers, hides it again.
        addView(emptyLayout, layoutParams);
    }

    /**
     * 设置适配器
     */
    public void setupAdapter() {
        // Style strings 1 and 4 share the category-list adapters, and style 2 uses
        // AppContentAdapter. Any other style, or an app type other than information or workflow
        // under styles 1 and 4, leaves every adapter null; refreshData then does nothing for the
        // same inputs.
        if ("1".equals(appData.getAppStyle()) ||
                "4".equals(appData.getAppStyle())) {
            // Information apps get a divider of height 1 inset by 10dp on each side, with no
            // divider after the last row, and an InfoCategoryListAdapter.
            if ("information".equals(appData.getApp_type())) {
                FlowNoCatagoryDecoration decoration = new FlowNoCatagoryDecoration()
                        .setDividerHeight(1)
                        .setDividerColor(getContext().getResources()
                                .getColor(R.color.line_level1))
                        .setLeftMargin(DensityUtil.dip2px(getContext(), 10f))
                        .setRightMargin(DensityUtil.dip2px(getContext(), 10f))
                        .setShowLastDivider(false);
                recyclerView.addItemDecoration(decoration);

                // Check mode, card buttons and the more button are all turned off. Only plain item
                // clicks and height changes lead to any action.
                infoAdapter = new InfoCategoryListAdapter();
                infoAdapter.setCheckModel(false)
                        .setShowCardButton(false)
                        .setShowMoreButton(false)
                        .setOnItemListener(new OnItemListener() {
                            @Override
                            public void onItemClick(int pos) {

                                // Only rows of item type 1 open a detail page, and buildInfoItems
                                // sets type 1 on every row it builds. The position indexes the
                                // adapter's current data list.
                                BaseBean infoCategoryChildBean = (BaseBean) infoAdapter.getDatas().get(pos);
                                if (infoCategoryChildBean.getItemType() == 1) {
                                    // Casts back the InfoData that buildInfoItems stored on the
                                    // row with setRawData.
                                    openInfoDetail((InfoData) infoCategoryChildBean.getRawData());
                                }
                            }

                            @Override
                            public void onItemOperateClick(Object itemData, Operate operate) {
                                BaseBean infoCategoryChildBean = (BaseBean) itemData;
                            }

                            @Override
                            public void onItemCheck(int pos) {
                            }

                            @Override
                            public void onItemUrge(View v, int pos) {
                            }

                            @Override
                            public void onItemMoreOperateClick(View parentView, int pos) {

                            }
                        })
                        .setOnItemHeightChanged(
                                (obj, height) -> onInfoItemHeightChanged(obj, height));

                recyclerView.setAdapter(infoAdapter);
            } else if ("workflow".equals(appData.getApp_type())) {

                // Uses the same divider settings as the information branch, here for workflow
                // apps.
                FlowNoCatagoryDecoration decoration = new FlowNoCatagoryDecoration()
                        .setDividerHeight(1)
                        .setDividerColor(getContext().getResources().getColor(
                                R.color.line_level1))
                        .setLeftMargin(DensityUtil.dip2px(getContext(), 10f))
                        .setRightMargin(DensityUtil.dip2px(getContext(), 10f))
                        .setShowLastDivider(false);
                recyclerView.addItemDecoration(decoration);
                // Workflow rows open the flow detail page instead of an info page, with the same
                // toggles turned off.
                flowAdapter = new FlowCategoryListAdapter();
                flowAdapter.setCheckModel(false)
                        .setShowCardButton(false)
                        .setShowMoreButton(false)
                        .setOnItemListener(new OnItemListener() {
                            @Override
                            public void onItemClick(int pos) {

                                // Only type-1 rows respond, and requestFlowPage sets type 1 on
                                // every FlowCategoryChildBean it builds.
                                BaseBean flowCategoryChildBean = (BaseBean) flowAdapter.getDatas().get(pos);
                                if (flowCategoryChildBean.getItemType() == 1) {
                                    FlowData flowData = (FlowData) flowCategoryChildBean
                                            .getRawData();
                                    // The param is keyed by the job's workflow id and filled from
                                    // the FlowData row. The title is the display form of
                                    // key_column_value returned by
                                    // PrimaryKeyUtils.getFlowPrimaryKey.
                                    FlowParam flowParam = new FlowParam(flowData.getWorkflow_id());
                                    flowParam.setEntId(entId);
                                    String key = PrimaryKeyUtils.getFlowPrimaryKey(
                                            flowData.getKey_column_value());
                                    flowParam.setTitle(key);
                                    flowParam.setInstanceId(flowData.getInstance_id());
                                    // The node id, the step id and the list of all node ids are
                                    // each derived by FlowUtil from the same FlowData.
                                    flowParam.setNodeId(FlowUtil.getNodeId(flowData));
                                    flowParam.setStepId(FlowUtil.getStepId(flowData));
                                    flowParam.setScId(flowData.getSc_id());
                                    flowParam.setNodeIds(FlowUtil.getAllNodeIds(flowData));
                                    flowParam.setReal_handler(flowData.getReal_handler());
                                    // labelId comes from this view, while the label name comes
                                    // from the job's own type.
                                    flowParam.setLabelId(labelId);
                                    flowParam.setLabelName(flowData.getType());
                                    // A commissioned job, in either direction, opens with action 2
                                    // and node judging on. Any other job keeps the defaults that
                                    // FlowParam was built with.
                                    if ("commissioned_from_me"
                                            .equals(flowData.getStatus())
                                            || "commissioned_to_me"
                                            .equals(flowData.getStatus())) {
                                        flowParam.setAction(2);
                                        flowParam.setNodeJudge(true);
                                    }
                                    // Navigation goes through the static navigator holder, which
                                    // must be populated before any row is clicked.
                                    Navigator.NavigatorHolder.navigator
                                            .navigateFlowDetail(flowParam);
                                }
                            }

                            @Override
                            public void onItemOperateClick(Object itemData, Operate operate) {
                                BaseBean flowCategoryChildBean = (BaseBean) itemData;
                            }

                            @Override
                            public void onItemCheck(int pos) {
                            }

                            @Override
                            public void onItemUrge(View v, int pos) {
                            }

                            @Override
                            public void onItemMoreOperateClick(View parentView, int pos) {

                            }
                        })
                        .setOnItemHeightChanged(
                                (obj, height) -> onFlowItemHeightChanged(obj, height));

                recyclerView.setAdapter(flowAdapter);
            }
        } else if ("2".equals(appData.getAppStyle())) {
            // Style 2 uses one AppContentAdapter for both app types. Clicks are routed by app type
            // in onStyleItemClick.
            styleAdapter = new AppContentAdapter(context);
            recyclerView.setAdapter(styleAdapter);
            styleAdapter.setOnItemClickListener((view, position, holder) ->
                    onStyleItemClick(view, position, holder));
            // Height changes from this adapter also end in updateLayoutHeight, just as for the
            // category adapters.
            styleAdapter.setOnItemHeightChanged(
                    (obj, height) -> onStyleItemHeightChanged(obj, height));
        }
    }

    /**
     * 设置应用集合内容显示的entId
     */
    public void setEntId(String entId) {
        // Read when each request is built inside the RxJava chain, so set it before refreshData.
        this.entId = entId;
    }

    /**
     * 设置ItemHeight发生变化时的回调
     */
    public void setOnItemHeightChanged(BaseRecyclerAdapter.OnItemHeightChangedListener heightListener) {
        // Set this before loading if the container needs height reports; without it
        // updateLayoutHeight does nothing.
        this.heightListener = heightListener;
    }

    /**
     * 设置应用集合标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取应用集合标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取应用集合内容的entId
     */
    public String getEntId() {
        return entId;
    }

    /**
     * 获取应用集合内容的label的id
     */
    public String getLabelId() {
        return labelId;
    }

    /**
     * 获取内部的recyclerView
     */
    public AYSwipeRecyclerView getAySwipeRecyclerView() {
        // Returns the swipe wrapper. updateLayoutHeight measures the RecyclerView inside it
        // through getRecyclerView.
        return recyclerView;
    }

    /**
     * 发起数据请求
     */
    public void refreshData() {
        // Dispatches on the same style and type pairs as setupAdapter, so the adapter used here is
        // the one that call created. Each branch turns on height calculation for that adapter
        // before starting its loader.
        if ("1".equals(appData.getAppStyle()) || "4".equals(appData.getAppStyle())) {
            if ("information".equals(appData.getApp_type())) {
                infoAdapter.needCalcItemHeight(true);
                loadInfoList();
            } else if ("workflow".equals(appData.getApp_type())) {
                flowAdapter.needCalcItemHeight(true);
                loadFlowList();
            }
        } else if ("2".equals(appData.getAppStyle())) {
            // Style 2 shares a single adapter, so the height flag is set once before branching on
            // the app type.
            styleAdapter.needCalcItemHeight(true);
            if ("information".equals(appData.getApp_type())) {
                loadInfoStyle2();
            } else if ("workflow".equals(appData.getApp_type())) {
                loadFlowStyle2();
            }
        }
    }

    @Override
    public void loadFirst() {
        // A refresh reloads the full list. There is no page counter to reset, because each load
        // fetches a fresh set of at most three rows.
        refreshData();
    }

    @Override
    public void loadNext() {

    }

    /**
     * Style-two info request: sorts holds the sort (or null) and the UI engine config. The request
     * also names the app's title table, title id and content id, and the response is paired with
     * the config so convertInfoCards can read the card layout and the data together.
     */
    private ObservableSource requestInfoPage(String app_id, Object[] sorts) {

        // Null when the config offered no sort options.
        InfoSort sortObjs = (InfoSort) sorts[0];

        return CoreFlowServiceUtil.getFlowService()
                .getInfoList(entId, app_id, appData.getTitleTable(), labelId, "3", "0", sortObjs,
                        appData.getTitleId(), appData.getContentId())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) {
                        JSONObject jsonObject = (JSONObject) o;

                        // Config first, response second; convertInfoCards reads them in that
                        // order.
                        return new Object[]{sorts[1], jsonObject};
                    }
                });
    }

    /**
     * Style 1/4 info request, where sorts holds the sort (or null), the info table name and the UI
     * engine config. The table taken from the config is sent in place of the app's title table,
     * and buildInfoItems turns the response into adapter rows.
     */
    private ObservableSource requestInfoPageWithTable(String app_id, Object[] sorts) {

        InfoSort sortObjs = (InfoSort) sorts[0];
        String infoTabel = (String) sorts[1];

        // Takes the string arguments as they are given and adds no title or content field ids,
        // unlike requestInfoPage.
        return CoreFlowServiceUtil.getFlowService()
                .getInfoList(entId, app_id, infoTabel, labelId, "3", "0", sortObjs)
                .map((o) -> buildInfoItems(sorts, (JSONObject) o));
    }

    /**
     * Converts one info list response into at most three InfoCategoryChildBean rows and returns
     * them with the card config, as rows then config, for loadInfoList. It runs inside a map step,
     * so anything thrown here ends the stream with an error.
     */
    private Object[] buildInfoItems(Object[] sorts, JSONObject list) throws ApiException {
        Context context = getContext();
        // Resource colors cannot be resolved without a context, so an ApiException stops the chain
        // and the subscriber's failure path shows the error view.
        if (context == null) {
            throw new ApiException("");
        }

        // Packs the config, the response, the app data and the application context into one array
        // and unpacks them at once. From here on resources come only from the application context.
        Object[] lastSorts = new Object[]{sorts[2], list, appData, context.getApplicationContext()};

        JSONObject cardJsonObject = (JSONObject) lastSorts[0];
        JSONObject infoDataJsonObject = (JSONObject) lastSorts[1];
        AppContentData appContentData = (AppContentData) lastSorts[2];
        Context applicationContext = (Context) lastSorts[3];

        // Field schemas are keyed by field id for the table named in the config. They drive value
        // formatting and supply the field titles.
        String infoTable = UIEngineUtil.getInfoTable(cardJsonObject);
        Map<String, Schema> schemas = UIEngineUtil.getInfoSchema(cardJsonObject, infoTable);
        JSONObject cardListObj = cardJsonObject.getJSONObject("list");
        // The config's list section supplies both the card field selection and display options
        // such as showing field titles and the field count.
        List<CardFieldSelectBean> cardList = CardUtil.parseCardList(cardListObj);
        CardConfig cardConfig = UIEngineUtil.parseCardConfig(cardListObj);
        String app_id = appContentData.getApp_id();
        // The data array is parsed twice, once into InfoData beans and once as raw JSON. The loop
        // below pairs them by index, so both come from the same data key and line up one to one.
        List<InfoData> infoDatas = JsonUtil.jsonToList(infoDataJsonObject.getString("data"),
                InfoData.class);
        // Ids listed under linked decide which rows get access_linked set.
        List<String> accessLinkedIds = JsonUtil
                .jsonToList(infoDataJsonObject.getString("linked"));
        JSONArray infoDataArray = infoDataJsonObject.getJSONArray("data");
        int infoDataSize = infoDataArray.size();
        // Each bean receives its raw JSON, the link flag, the follow state, per-field background
        // and font color maps, its card field values, and an InfoNode built from the same schemas.
        for (int i = 0; i < infoDataSize; i++) {
            JSONObject infoTabData = infoDataArray.getJSONObject(i);
            InfoData infoData = infoDatas.get(i);
            infoData.setData(infoTabData);
            infoData.setAccess_linked(accessLinkedIds.contains(infoData.getId()));
            // The follow state is applied to the record's operate list here, and again later to
            // the sorted card buttons.
            OperateUtil.setFollowOperate(infoData.getOperate(), infoData.getIs_watch());
            Map<String, String> fileColor = InfoUtil
                    .parseInfoColor(infoTabData.getJSONObject("field_color"));
            Map<String, String> fontColor = InfoUtil
                    .parseInfoColor(infoTabData.getJSONObject("font_color"));
            // Background colors come from field_color and text colors from font_color. Both maps
            // are keyed by field id.
            infoData.setFile_colormap(fileColor);
            infoData.setFont_colormap(fontColor);
            List<CardFieldValue> fieldValueList = InfoUtil
                    .parseInfoCardFieldList(infoTabData, cardList, schemas);
            infoData.setFieldValueList(fieldValueList);

            // The node marks the row as not at a current node, and uses the app id and the info
            // table as its workflow and node ids.
            InfoNode infoNode = new InfoNode();
            infoNode.fields = InfoUtil.parseInfoField(infoTabData, schemas);
            infoNode.is_current_node = false;
            infoNode.workflow_id = app_id;
            infoNode.node_id = infoTable;
            infoData.setInfoNode(infoNode);
        }

        List<InfoData> infoDataList;
        // Only the first three records are shown. A response of 5 records keeps indexes 0 to 2,
        // and one of 2 keeps both. subList returns a view, so the kept beans are the same objects
        // as in the full list.
        if (infoDatas.size() > 3) {
            infoDataList = infoDatas.subList(0, 3);
        } else {
            infoDataList = infoDatas;
        }

        // Each kept record becomes one type-1 row, and its card field values are routed to a
        // display slot by their property name.
        List<BaseBean> infoCategoryDatas = new ArrayList<>();
        for (InfoData infoData : infoDataList) {
            InfoCategoryChildBean infoCategoryChildBean = new InfoCategoryChildBean();
            infoCategoryChildBean.setRawData(infoData);
            infoCategoryChildBean.setItemType(1);
            List<CardFieldValue> fieldValueList = infoData.getFieldValueList();
            Map<String, String> fileColor = infoData.getFile_colormap();
            Map<String, String> fontColor = infoData.getFont_colormap();
            // A field with no schema or no property is skipped, so a card field absent from the
            // schema map never reaches any slot.
            if (fieldValueList.size() > 0) {
                for (CardFieldValue cardFieldValue : fieldValueList) {
                    String fieldId = cardFieldValue.getId();
                    Schema schema = schemas.get(fieldId);
                    if (schema != null && !TextUtils.isEmpty(cardFieldValue.getProperty())) {
                        // The display value is formatted through the field's schema before any
                        // slot is filled.
                        String fieldValue = FieldValueUtil
                                .getShowValue(schema, cardFieldValue.getValue());
                        switch (cardFieldValue.getProperty()) {
                            // The three property slots fill only when both the field id and the
                            // value are non-empty. A missing background or text color falls back
                            // to the attr_bg4 and attr_text4 color resources.
                            case "firstPropertyField":
                                //第一属性绑定
                                if (!TextUtils.isEmpty(fieldId) && !TextUtils.isEmpty(fieldValue)) {
                                    infoCategoryChildBean
                                            .setFirstAttr(RichTextUtil.filterValue(fieldValue));
                                    // fileColor holds background colors and fontColor holds text
                                    // colors for the same field ids.
                                    String firstAttrBgColor = fileColor.get(fieldId);
                                    infoCategoryChildBean
                                            .setFirstAttrBgColor(TextUtils.isEmpty(firstAttrBgColor) ?
                                                    applicationContext
                                                    .getResources().getColor(
                                                            R.color.qy_flow_flow_list_attr_bg4) :
                                                    ColorUtil.parse(firstAttrBgColor));
                                    String firstAttrTextColor = fontColor.get(fieldId);
                                    infoCategoryChildBean.setFirstAttrTextColor(
                                            TextUtils.isEmpty(firstAttrTextColor) ?
                                            applicationContext.getResources().getColor(
                                            R.color.qy_flow_flow_list_attr_text4) :
                                            ColorUtil.parse(firstAttrTextColor));
                                }
                                break;
                            // Same rule as the first property slot, here writing the second
                            // attribute and its colors.
                            case "secondPropertyField":
                                if (!TextUtils.isEmpty(fieldId) && !TextUtils.isEmpty(fieldValue)) {
                                    //第二属性绑定
                                    infoCategoryChildBean
                                            .setSecondAttr(RichTextUtil.filterValue(fieldValue));
                                    String secondAttrBgColor = fileColor.get(fieldId);
                                    infoCategoryChildBean.setSecondAttrBgColor(
                                            TextUtils.isEmpty(secondAttrBgColor) ?
                                            applicationContext.getResources().getColor(
                                            R.color.qy_flow_flow_list_attr_bg4) :
                                            ColorUtil.parse(secondAttrBgColor));
                                    String secondAttrTextColor = fontColor.get(fieldId);
                                    infoCategoryChildBean.setSecondAttrTextColor(
                                            TextUtils.isEmpty(secondAttrTextColor) ?
                                            applicationContext.getResources().getColor(
                                            R.color.qy_flow_flow_list_attr_text4) :
                                            ColorUtil.parse(secondAttrTextColor));
                                }
                                break;
                            // Same rule again for the third attribute slot.
                            case "thirdPropertyField":
                                if (!TextUtils.isEmpty(fieldId) && !TextUtils.isEmpty(fieldValue)) {
                                    //第三属性绑定
                                    infoCategoryChildBean
                                            .setThirdAttr(RichTextUtil.filterValue(fieldValue));
                                    String thirdAttrBgColor = fileColor.get(fieldId);
                                    infoCategoryChildBean.setThirdAttrBgColor(
                                            TextUtils.isEmpty(thirdAttrBgColor) ?
                                            applicationContext.getResources().getColor(
                                            R.color.qy_flow_flow_list_attr_bg4) :
                                            ColorUtil.parse(thirdAttrBgColor));
                                    String thirdAttrTextColor = fontColor.get(fieldId);
                                    infoCategoryChildBean.setThirdAttrTextColor(
                                            TextUtils.isEmpty(thirdAttrTextColor) ?
                                            applicationContext.getResources().getColor(
                                            R.color.qy_flow_flow_list_attr_text4) :
                                            ColorUtil.parse(thirdAttrTextColor));
                                }
                                break;
                            // The main field is always set, even to an empty filtered value. Its
                            // own colors are used only when that value is non-empty; the
                            // background falls back to 0 (transparent) and the text to
                            // text_content_level1.
                            case "keyColumn":
                                //主字段绑定
                                infoCategoryChildBean.setMainField(RichTextUtil.filterValue(
                                        fieldValue
                                ));
                                if (!TextUtils.isEmpty(infoCategoryChildBean.getMainField())) {
                                    infoCategoryChildBean.setMainFieldBgColor(ColorParseUtil
                                            .toColorStr(ColorUtil.parse(fileColor.get(fieldId), 0)));
                                    infoCategoryChildBean.setMainFieldColor(ColorUtil.parse(
                                            fontColor.get(fieldId),
                                            applicationContext.getResources().getColor(
                                                    R.color.text_content_level1)));
                                } else {
                                    infoCategoryChildBean.setMainFieldBgColor(
                                            ColorParseUtil.toColorStr(0));
                                    infoCategoryChildBean.setMainFieldColor(
                                            applicationContext.getResources()
                                                    .getColor(R.color.text_content_level1));
                                }
                                break;
                            // With field titles turned on, the text is the schema title, a
                            // full-width colon and the value; for example a title Status with
                            // value Open gives Status：Open. An empty value still writes the title,
                            // but it gets the transparent background and text_content_level2.
                            case "firstField":
                                if (!TextUtils.isEmpty(fieldId)) {
                                    infoCategoryChildBean
                                            .setFirstField(RichTextUtil.filterValue(cardConfig
                                                    .isShowFieldTitle() ?
                                                    schema.getTitle() + "：" + fieldValue :
                                                    fieldValue));
                                    if (!TextUtils.isEmpty(fieldValue)) {
                                        infoCategoryChildBean.setFirstFieldBgColor(ColorParseUtil
                                                .toColorStr(ColorUtil.parse(fileColor.get(fieldId), 0)));
                                        infoCategoryChildBean
                                                .setFirstFieldColor(ColorUtil.parse(
                                                        fontColor.get(fieldId),
                                                        applicationContext.getResources().getColor(
                                                                R.color.text_content_level2)));
                                    } else {
                                        infoCategoryChildBean.setFirstFieldBgColor(
                                                ColorParseUtil.toColorStr(0));
                                        infoCategoryChildBean.setFirstFieldColor(applicationContext
                                                .getResources()
                                                .getColor(R.color.text_content_level2));
                                    }
                                }
                                break;
                            // Uses the first field's title and color rules for the second slot.
                            case "secondField":
                                if (!TextUtils.isEmpty(fieldId)) {
                                    infoCategoryChildBean
                                            .setSecondField(RichTextUtil.filterValue(cardConfig
                                                    .isShowFieldTitle() ?
                                                    schema.getTitle() + "：" + fieldValue :
                                                    fieldValue));
                                    if (!TextUtils.isEmpty(fieldValue)) {
                                        infoCategoryChildBean
                                                .setSecondFieldBgColor(ColorParseUtil.toColorStr(
                                                        ColorUtil.parse(fileColor.get(fieldId), 0)));
                                        infoCategoryChildBean
                                                .setSecondFieldColor(ColorUtil.parse(
                                                        fontColor.get(fieldId),
                                                        applicationContext.getResources().getColor(
                                                                R.color.text_content_level2)));
                                    } else {
                                        infoCategoryChildBean.setSecondFieldBgColor(
                                                ColorParseUtil.toColorStr(0));
                                        infoCategoryChildBean.setSecondFieldColor(applicationContext
                                                .getResources()
                                                .getColor(R.color.text_content_level2));
                                    }
                                }
                                break;
                            // Uses the same title and color rules for the third slot.
                            case "thirdField":
                                if (!TextUtils.isEmpty(fieldId)) {
                                    infoCategoryChildBean
                                            .setThirdField(RichTextUtil.filterValue(cardConfig
                                                    .isShowFieldTitle() ?
                                                    schema.getTitle() + "：" + fieldValue :
                                                    fieldValue));
                                    if (!TextUtils.isEmpty(fieldValue)) {
                                        infoCategoryChildBean
                                                .setThirdFieldBgColor(ColorParseUtil.toColorStr(
                                                        ColorUtil.parse(fileColor.get(fieldId), 0)));
                                        infoCategoryChildBean
                                                .setThirdFieldColor(ColorUtil.parse(
                                                        fontColor.get(fieldId),
                                                        applicationContext.getResources().getColor(
                                                                R.color.text_content_level2)));
                                    } else {
                                        infoCategoryChildBean.setThirdFieldBgColor(
                                                ColorParseUtil.toColorStr(0));
                                        infoCategoryChildBean
                                                .setThirdFieldColor(applicationContext
                                                        .getResources()
                                                        .getColor(R.color.text_content_level2));
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // Card buttons default to an empty list when absent. They are sorted by OperateUtil
            // and given the record's follow state before being stored on the row.
            List<Operate> infoDataOperate = infoData.getAppcard_button();
            if (infoDataOperate == null) {
                infoDataOperate = new ArrayList<>();
            }
            List<Operate> operates = OperateUtil.getSortOperations(infoDataOperate);
            OperateUtil.setFollowOperate(operates, infoData.getIs_watch());
            infoCategoryChildBean.setOperateList(operates);
            // The preview image is the record's image column value, passed on unchanged.
            infoCategoryChildBean.setPreviewImg(infoData.getImage_column_value());
            infoCategoryDatas.add(infoCategoryChildBean);
        }

        // Returned as rows then card config; loadInfoList's onSuccess casts the two elements in
        // that order.
        Object[] result = {infoCategoryDatas, cardConfig};
        return result;
    }

    /**
     * Style 1/4 info loader. It fetches the view config for this information app, picks its
     * default sort, requests the list for the config's table, and builds rows in the map steps. It
     * then switches to the main thread to fill infoAdapter or show the empty or error view.
     */
    public final void loadInfoList() {
        String app_id = appData.getApp_id();
        CoreFlowServiceUtil.getFlowService()
                .getUIEngineConfig(entId, "information", app_id, "view")
                .map((uiEngineConfig) -> {
                    // 获取排序方式
                    Object[] objects = InfoSortUtil
                            .convertDFSort(UIEngineUtil.getDFSort(uiEngineConfig));
                    // convertDFSort returns the sort options and the selected index. That index
                    // picks the default sort, and an empty option list leaves the sort null.
                    List<InfoSortBean> sorts = (List<InfoSortBean>) objects[0];
                    InfoSort sortObjs = null;
                    if (!CollectionUtil.isEmpty(sorts)) {
                        sortObjs = sorts.get((int) objects[1]).getInfoSort();
                    }
                    // The info table from the config is passed on, so the list request targets
                    // that table.
                    String infoTabel = UIEngineUtil.getInfoTable(uiEngineConfig);

                    // The order matters: requestInfoPageWithTable reads indexes 0 and 1, and
                    // buildInfoItems reads the config at index 2.
                    return new Object[]{sortObjs, infoTabel, uiEngineConfig};
                })
                .flatMap((sorts) -> requestInfoPageWithTable(app_id, sorts))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    // Failures arrive here as ApiException. The error view replaces the list, and
                    // updateLayoutHeight then reports 0 because the recycler is hidden.
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        recyclerView.onFinishRequest(true, false);
                        showErrorView(AppContentLayout.this);
                    }

                    // An empty result shows the placeholder, but the adapter still receives the
                    // list and the field count in both cases. For a non-empty list, the height is
                    // reported later through the adapter's height callback, not from here.
                    @Override
                    public void onSuccess(Object result) {
                        Object[] objects = (Object[]) result;
                        List<BaseBean> infoData = (List<BaseBean>) objects[0];
                        CardConfig cardConfig = (CardConfig) objects[1];
                        if (!CollectionUtil.isEmpty(infoData)) {
                            emptyLayout.setVisibility(GONE);
                            recyclerView.setVisibility(VISIBLE);
                        } else {
                            showEmptyView(AppContentLayout.this);
                        }
                        // The card config's field count is set on the adapter in the same call
                        // chain that hands it the new rows.
                        infoAdapter.setShowFieldNumber(cardConfig.getShowFieldNumber())
                                .updateData(infoData);
                        recyclerView.onFinishRequest(false, false);
                    }
                });
    }

    /**
     * 样式二的信息列表请求及数据处理
     */
    public final void loadInfoStyle2() {
        String app_id = appData.getApp_id();
        CoreFlowServiceUtil.getFlowService()
                .getUIEngineConfig(entId, "information", app_id, "view")
                .map((uiEngineConfig) -> {
                    // 获取排序方式
                    Object[] sorts = InfoSortUtil
                            .convertDFSort(UIEngineUtil.getDFSort(uiEngineConfig));
                    List<InfoSortBean> rawSorts = (List<InfoSortBean>) sorts[0];
                    InfoSort sortObjs = null;
                    if (!CollectionUtil.isEmpty(rawSorts)) {
                        sortObjs = ((InfoSortBean) rawSorts.get((int) sorts[1])).getInfoSort();
                    }
                    // Only the sort and the config are passed on; requestInfoPage reads the config
                    // at index 1.
                    return new Object[]{sortObjs, uiEngineConfig};
                })
                .flatMap((sorts) -> requestInfoPage(app_id, sorts))
                .map((resultArray) -> convertInfoCards((Object[]) resultArray))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        recyclerView.onFinishRequest(true, false);
                        showErrorView(AppContentLayout.this);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The rows are assigned straight to the adapter's items field.
                        // onStyleItemClick later reads that same list by position.
                        List<StyleIIData> infoData = (List<StyleIIData>) result;
                        if (!CollectionUtil.isEmpty(infoData)) {
                            emptyLayout.setVisibility(GONE);
                            recyclerView.setVisibility(VISIBLE);
                        } else {
                            showEmptyView(AppContentLayout.this);
                        }
                        styleAdapter.items = infoData;
                        recyclerView.onFinishRequest(false, false);
                    }
                });
    }

    /**
     * Reads the config and the response from the pair built by requestInfoPage. It turns the first
     * three records into StyleIIData rows whose title and content come from the app's chosen title
     * and content field ids.
     */
    private List<StyleIIData> convertInfoCards(Object[] infoDatas) {
        Object[] result = new Object[]{infoDatas[0], infoDatas[1], appData};
        JSONObject cardJsonObject = (JSONObject) result[0];
        JSONObject infoDataJsonObject = (JSONObject) result[1];
        AppContentData appContentData = (AppContentData) result[2];
        String infoTable = UIEngineUtil.getInfoTable(cardJsonObject);
        Map<String, Schema> schemas = UIEngineUtil.getInfoSchema(cardJsonObject, infoTable);
        List<CardFieldSelectBean> cardList = CardUtil
                .parseCardList(cardJsonObject.getJSONObject("list"));
        // The beans and the raw JSON array come from the same data key and are paired by index in
        // the loop below.
        List<InfoData> infoDatas1 = JSON
                .parseArray(infoDataJsonObject.getString("data"), InfoData.class);
        JSONArray infoDataArray = infoDataJsonObject.getJSONArray("data");
        int infoDataSize = infoDataArray.size();
        for (int i = 0; i < infoDataSize; i++) {
            InfoData infoData = infoDatas1.get(i);
            JSONObject infoTabData = infoDataArray.getJSONObject(i);
            infoData.setData(infoTabData);
            // Card field values are attached to each bean, but the title and content below do not
            // use them; those read the record JSON directly.
            List<CardFieldValue> fieldValueList = InfoUtil.
                    parseInfoCardFieldList(infoTabData, cardList, schemas);
            infoData.setFieldValueList(fieldValueList);
        }

        List<InfoData> infoDataList;
        // Applies the same three-row cap as the style 1/4 loaders.
        if (infoDatas1.size() > 3) {
            infoDataList = infoDatas1.subList(0, 3);
        } else {
            infoDataList = infoDatas1;
        }

        List<StyleIIData> datas = new ArrayList<>();
        for (InfoData infoData : infoDataList) {
            StyleIIData itemData = new StyleIIData();
            itemData.setData(infoData);
            JSONObject infoItem = infoData.getData();

            // 开始赋值title字段
            String titleFieldId = appContentData.getTitleId();
            // The raw value is read from the record JSON by the configured title field id and
            // formatted for that field type by PrimaryKeyUtils. An empty result becomes an empty
            // string before rich-text filtering.
            String titleValue = infoItem.getString(titleFieldId);
            String titleFieldType = appContentData.getTitleFieldType();
            String primaryKey = PrimaryKeyUtils
                    .filterArr(PrimaryKeyUtils.getPrimaryKey(titleFieldType, titleValue));
            if (TextUtils.isEmpty(primaryKey)) {
                primaryKey = "";
            }
            itemData.setTitle(RichTextUtil.filterValue(primaryKey));

            // 开始赋值content字段
            String contentFieldId = appContentData.getContentId();
            // The content follows the same steps, using the content field id and the content field
            // type.
            String contentValue = infoItem.getString(contentFieldId);
            String contentFieldType = appContentData.getContentFieldType();
            String contentString = PrimaryKeyUtils
                    .filterArr(PrimaryKeyUtils.getPrimaryKey(contentFieldType, contentValue));
            if (TextUtils.isEmpty(contentString)) {
                contentString = "";
            }
            itemData.setContent(RichTextUtil.filterValue(contentString));

            datas.add(itemData);
        }
        return datas;
    }

    /**
     * Style 1/4 workflow loader. The sort options come from the config's flow sort and flow table
     * through convertInfoData. requestFlowPage fetches the jobs and maps them into rows, and the
     * main-thread callback fills flowAdapter.
     */
    public final void loadFlowList() {
        String app_id = appData.getApp_id();
        CoreFlowServiceUtil.getFlowService().getUIEngineConfig(entId, "workflow", app_id, "view")
                .map((uiEngineConfig) -> {
                    // 获取排序方式
                    Object[] objects = InfoSortUtil
                            .convertInfoData("workflow", UIEngineUtil.getFlowSort(uiEngineConfig),
                                    UIEngineUtil.getFlowTable(uiEngineConfig));
                    // Same convention as the info loaders, options then selected index; no options
                    // leaves the sort null.
                    List<InfoSortBean> sorts = (List<InfoSortBean>) objects[0];
                    InfoSort sortObjs = null;
                    if (!CollectionUtil.isEmpty(sorts)) {
                        sortObjs = sorts.get((int) objects[1]).getInfoSort();
                    }
                    // requestFlowPage reads the sort at index 0 and the config at index 1.
                    return new Object[]{sortObjs, uiEngineConfig};

                })
                .flatMap((sorts) -> requestFlowPage(app_id, sorts))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        recyclerView.onFinishRequest(true, false);
                        showErrorView(AppContentLayout.this);
                    }

                    // Handles empty and non-empty results the same way as loadInfoList, but
                    // against flowAdapter.
                    @Override
                    public void onSuccess(Object result) {
                        Object[] objects = (Object[]) result;
                        List<BaseBean> flowData = (List<BaseBean>) objects[0];
                        CardConfig cardConfig = (CardConfig) objects[1];
                        if (!CollectionUtil.isEmpty(flowData)) {
                            emptyLayout.setVisibility(GONE);
                            recyclerView.setVisibility(VISIBLE);
                        } else {
                            showEmptyView(AppContentLayout.this);
                        }
                        flowAdapter.setShowFieldNumber(cardConfig.getShowFieldNumber())
                                .updateData(flowData);
                        recyclerView.onFinishRequest(false, false);
                    }
                });
    }

    /**
     * Fetches this app's workflow jobs for the label and turns the jobs array into at most three
     * FlowCategoryChildBean rows, returned with the card config to loadFlowList. Each row fills
     * the main field and up to three list fields from the job's own column values, then adds tags
     * for timeout, urge, commission, proxy handler and return.
     */
    private ObservableSource requestFlowPage(String app_id, Object[] sorts) {
        InfoSort sortObjs = (InfoSort) sorts[0];
        return CoreFlowServiceUtil.getFlowService()
                .getFlowList(entId, app_id, labelId, 3, 0, sortObjs)
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws ApiException {
                        JSONObject jsonObject = (JSONObject) o;
                        // Resources need a context; without one an ApiException fails the stream
                        // and leads to the error view.
                        Context context = AppContentLayout.this.getContext();
                        if (context == null) {
                            throw new ApiException("");
                        }
                        Object[] lastSorts = new Object[]{sorts[1], jsonObject, appData,
                                context.getApplicationContext()};
                        // One FlowStepStyle instance serves every row and every slot of this
                        // response.
                        FlowStepStyle stepStyle = new FlowStepStyle();
                        JSONObject cardJsonObject = (JSONObject) lastSorts[0];
                        JSONObject flowDataJsonObject = (JSONObject) lastSorts[1];
                        AppContentData appContentData = (AppContentData) lastSorts[2];
                        Context applicationContext = (Context) lastSorts[3];
                        CardConfig cardConfig = UIEngineUtil
                                .parseCardConfig(cardJsonObject.getJSONObject("list"));
                        // The jobs are parsed twice, as beans and as raw JSON, and paired by index
                        // so the color maps can be attached.
                        List<FlowData> flowDatas = JsonUtil
                                .jsonToList(flowDataJsonObject.getString("jobs"), FlowData.class);
                        JSONArray flowDataArray = flowDataJsonObject.getJSONArray("jobs");
                        int flowDataSize = flowDataArray.size();
                        for (int i = 0; i < flowDataSize; i++) {
                            JSONObject flowTabData = flowDataArray.getJSONObject(i);
                            FlowData flowData = flowDatas.get(i);
                            // field_color feeds the background colors and font_color feeds the
                            // text colors, both keyed by column name.
                            flowData.setFile_colormap(FlowUtil.parseFlowColor(
                                    JsonUtil.toObject(flowTabData.get("field_color"))));
                            flowData.setFont_colormap(FlowUtil.parseFlowColor(
                                    JsonUtil.toObject(flowTabData.get("font_color"))));
                        }

                        List<FlowData> flowDataList;
                        // Keeps at most the first three jobs; the rest are dropped before any row
                        // is built.
                        if (flowDatas.size() > 3) {
                            flowDataList = flowDatas.subList(0, 3);
                        } else {
                            flowDataList = flowDatas;
                        }

                        List<BaseBean> flowCategoryDatas = new ArrayList<>();
                        for (FlowData flowData : flowDataList) {
                            boolean showFieldTitle = cardConfig.isShowFieldTitle();
                            FlowCategoryChildBean flowCategoryChildBean = new FlowCategoryChildBean();
                            flowCategoryChildBean.setRawData(flowData);
                            flowCategoryChildBean.setItemType(1);
                            Map<String, String> fileColor = flowData.getFile_colormap();
                            Map<String, String> fontColor = flowData.getFont_colormap();

                            //主字段绑定
                            String keyColumn = flowData.getKey_column();
                            // The main text is the display form of key_column_value, filtered as
                            // rich text and then stripped of HTML markup by
                            // Html.fromHtml(...).toString().
                            String flowPrimaryKey = PrimaryKeyUtils
                                    .getFlowPrimaryKey(flowData.getKey_column_value());
                            flowCategoryChildBean.setMainField(
                                    Html.fromHtml(RichTextUtil.filterValue(flowPrimaryKey)).toString());
                            // Main-field colors come from the first matching case. A configured
                            // color for the key column with a non-empty value wins; otherwise a
                            // key column of workflow_current_steps takes the step style; otherwise
                            // the background is transparent and the text uses text_content_level1.
                            // So a current-steps column with its own configured color and a value
                            // uses that configured color.
                            if (fileColor.containsKey(keyColumn) && !TextUtils.isEmpty(flowPrimaryKey)) {
                                flowCategoryChildBean.setMainFieldBgColor(ColorParseUtil.toColorStr(
                                        ColorUtil.parse(fileColor.get(keyColumn), 0)));
                                flowCategoryChildBean.setMainFieldColor(ColorUtil.parse(
                                        fontColor.get(keyColumn),
                                        applicationContext.getResources()
                                                .getColor(R.color.text_content_level1)));
                            } else if ("workflow_current_steps".equals(keyColumn)) {
                                // 当前步骤字段使用步骤样式：背景色、文字色、显示文本
                                Object[] stepStyles = stepStyle.getStepStyle(applicationContext,
                                        flowData, flowCategoryChildBean.getMainField());
                                // getStepStyle returns a background color string, a text color int
                                // and a replacement text. The text replaces the main field only
                                // when it is non-empty.
                                flowCategoryChildBean.setMainFieldBgColor((String) stepStyles[0]);
                                flowCategoryChildBean.setMainFieldColor((Integer) stepStyles[1]);
                                if (!TextUtils.isEmpty((String) stepStyles[2])) {
                                    flowCategoryChildBean.setMainField((String) stepStyles[2]);
                                }
                            } else {
                                flowCategoryChildBean.setMainFieldBgColor(ColorParseUtil.toColorStr(0));
                                flowCategoryChildBean.setMainFieldColor(applicationContext
                                        .getResources().getColor(R.color.text_content_level1));
                            }

                            //第一字段绑定
                            String listField = flowData.getList_field();
                            // A slot is filled only when the job names a column for it; otherwise
                            // the slot keeps the bean's defaults.
                            if (!TextUtils.isEmpty(listField)) {
                                String fieldValue = PrimaryKeyUtils
                                        .getFlowPrimaryKey(flowData.getList_field_value());
                                // With titles shown, the text is the column title, a full-width
                                // colon and the HTML-stripped value, for example Amount：100.
                                // Concatenating the Spanned into the string yields its plain text.
                                flowCategoryChildBean.setFirstField(showFieldTitle
                                        ? flowData.getList_field_title() + "\uff1a"
                                        + Html.fromHtml(RichTextUtil.filterValue(fieldValue))
                                        : Html.fromHtml(RichTextUtil.filterValue(fieldValue)).toString());
                                // Colors follow the same three-way choice as the main field, with
                                // text_content_level2 as the default text color.
                                if (fileColor.containsKey(listField) && !TextUtils.isEmpty(fieldValue)) {
                                    flowCategoryChildBean.setFirstFieldBgColor(ColorParseUtil.toColorStr(
                                            ColorUtil.parse(fileColor.get(listField), 0)));
                                    flowCategoryChildBean.setFirstFieldColor(ColorUtil.parse(
                                            fontColor.get(listField),
                                            applicationContext.getResources()
                                                    .getColor(R.color.text_content_level2)));
                                } else if ("workflow_current_steps".equals(listField)) {
                                    // The step style receives the text that has already been
                                    // built. When titles are shown, the titled text is what gets
                                    // replaced if the style supplies its own text.
                                    Object[] stepStyles = stepStyle.getStepStyle(applicationContext,
                                            flowData, flowCategoryChildBean.getFirstField());
                                    flowCategoryChildBean.setFirstFieldBgColor((String) stepStyles[0]);
                                    flowCategoryChildBean.setFirstFieldColor((Integer) stepStyles[1]);
                                    if (!TextUtils.isEmpty((String) stepStyles[2])) {
                                        flowCategoryChildBean.setFirstField((String) stepStyles[2]);
                                    }
                                } else {
                                    flowCategoryChildBean.setFirstFieldBgColor(ColorParseUtil.toColorStr(0));
                                    flowCategoryChildBean.setFirstFieldColor(applicationContext
                                            .getResources().getColor(R.color.text_content_level2));
                                }
                            }

                            //第二字段绑定
                            String secondColumn = flowData.getSecond_column();
                            // The second slot repeats the first slot's rules, using second_column
                            // and its value and title.
                            if (!TextUtils.isEmpty(secondColumn)) {
                                String fieldValue = PrimaryKeyUtils
                                        .getFlowPrimaryKey(flowData.getSecond_column_value());
                                flowCategoryChildBean.setSecondField(showFieldTitle
                                        ? flowData.getSecond_column_title() + "\uff1a"
                                        + Html.fromHtml(RichTextUtil.filterValue(fieldValue))
                                        : Html.fromHtml(RichTextUtil.filterValue(fieldValue)).toString());
                                if (fileColor.containsKey(secondColumn) && !TextUtils.isEmpty(fieldValue)) {
                                    flowCategoryChildBean.setSecondFieldBgColor(ColorParseUtil.toColorStr(
                                            ColorUtil.parse(fileColor.get(secondColumn), 0)));
                                    flowCategoryChildBean.setSecondFieldColor(ColorUtil.parse(
                                            fontColor.get(secondColumn),
                                            applicationContext.getResources()
                                                    .getColor(R.color.text_content_level2)));
                                } else if ("workflow_current_steps".equals(secondColumn)) {
                                    Object[] stepStyles = stepStyle.getStepStyle(applicationContext,
                                            flowData, flowCategoryChildBean.getSecondField());
                                    flowCategoryChildBean.setSecondFieldBgColor((String) stepStyles[0]);
                                    flowCategoryChildBean.setSecondFieldColor((Integer) stepStyles[1]);
                                    if (!TextUtils.isEmpty((String) stepStyles[2])) {
                                        flowCategoryChildBean.setSecondField((String) stepStyles[2]);
                                    }
                                } else {
                                    flowCategoryChildBean.setSecondFieldBgColor(ColorParseUtil.toColorStr(0));
                                    flowCategoryChildBean.setSecondFieldColor(applicationContext
                                            .getResources().getColor(R.color.text_content_level2));
                                }
                            }

                            //第三字段绑定
                            String thirdColumn = flowData.getThird_column();
                            // The third slot repeats the same rules, using third_column.
                            if (!TextUtils.isEmpty(thirdColumn)) {
                                String fieldValue = PrimaryKeyUtils
                                        .getFlowPrimaryKey(flowData.getThird_column_value());
                                flowCategoryChildBean.setThirdField(showFieldTitle
                                        ? flowData.getThird_column_title() + "\uff1a"
                                        + Html.fromHtml(RichTextUtil.filterValue(fieldValue))
                                        : Html.fromHtml(RichTextUtil.filterValue(fieldValue)).toString());
                                if (fileColor.containsKey(thirdColumn) && !TextUtils.isEmpty(fieldValue)) {
                                    flowCategoryChildBean.setThirdFieldBgColor(ColorParseUtil.toColorStr(
                                            ColorUtil.parse(fileColor.get(thirdColumn), 0)));
                                    flowCategoryChildBean.setThirdFieldColor(ColorUtil.parse(
                                            fontColor.get(thirdColumn),
                                            applicationContext.getResources()
                                                    .getColor(R.color.text_content_level2)));
                                } else if ("workflow_current_steps".equals(thirdColumn)) {
                                    Object[] stepStyles = stepStyle.getStepStyle(applicationContext,
                                            flowData, flowCategoryChildBean.getThirdField());
                                    flowCategoryChildBean.setThirdFieldBgColor((String) stepStyles[0]);
                                    flowCategoryChildBean.setThirdFieldColor((Integer) stepStyles[1]);
                                    if (!TextUtils.isEmpty((String) stepStyles[2])) {
                                        flowCategoryChildBean.setThirdField((String) stepStyles[2]);
                                    }
                                } else {
                                    flowCategoryChildBean.setThirdFieldBgColor(ColorParseUtil.toColorStr(0));
                                    flowCategoryChildBean.setThirdFieldColor(applicationContext
                                            .getResources().getColor(R.color.text_content_level2));
                                }
                            }

                            // 超时、催办、委托、代理、退回标签
                            Resources resources = applicationContext.getResources();
                            List<NodesEntity> nodes = flowData.getNodes();
                            if (!CollectionUtil.isEmpty(nodes)
                                    && !TextUtils.isEmpty(nodes.get(0).getChaoshi_status())) {
                                flowCategoryChildBean.setAttr1(AppResourceUtils.getResourceString(
                                        applicationContext, R.string.qy_resource_timeout));
                                flowCategoryChildBean.setAttr1BgColor(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_bg1));
                                flowCategoryChildBean.setAttr1Color(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_text1));
                            }
                            if (!CollectionUtil.isEmpty(flowData.urge)) {
                                flowCategoryChildBean.setAttr2(AppResourceUtils.getResourceString(
                                        applicationContext, R.string.qy_resource_urge));
                                flowCategoryChildBean.setAttr2BgColor(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_bg2));
                                flowCategoryChildBean.setAttr2Color(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_text2));
                            }
                            // commissioned_from_me formats the entrusted-to string with the
                            // commissioned user's name, while commissioned_to_me uses a fixed
                            // string. Both share the attr_bg3 and attr_text3 colors.
                            if ("commissioned_from_me".equals(flowData.getStatus())) {
                                flowCategoryChildBean.setAttr3(String.format(
                                        AppResourceUtils.getResourceString(applicationContext,
                                                R.string.qy_resource_entrusted_to),
                                        flowData.getCommissionedUserName()));
                                flowCategoryChildBean.setAttr3BgColor(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_bg3));
                                flowCategoryChildBean.setAttr3Color(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_text3));
                            } else if ("commissioned_to_me".equals(flowData.getStatus())) {
                                flowCategoryChildBean.setAttr3(AppResourceUtils.getResourceString(
                                        applicationContext, R.string.qy_resource_entrusting));
                                flowCategoryChildBean.setAttr3BgColor(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_bg3));
                                flowCategoryChildBean.setAttr3Color(
                                        resources.getColor(R.color.qy_flow_flow_list_attr_text3));
                            }
                            // Any non-empty real handler marks the row with the proxy tag, colored
                            // with the theme value.
                            if (!TextUtils.isEmpty(flowData.getReal_handler())) {
                                flowCategoryChildBean.setAttr4(AppResourceUtils.getResourceString(
                                        applicationContext, R.string.qy_resource_proxy));
                                flowCategoryChildBean.setAttr4BgColor(resources
                                        .getColor(R.color.qy_flow_flow_list_attr_bg4_handler));
                                flowCategoryChildBean.setAttr4Color(
                                        resources.getColor(R.color.theme_value));
                            }
                            // backInfo is JSON text. A parse error, or a missing isBack key whose
                            // null Boolean fails to unbox, is caught here, so that job keeps no
                            // return tag and the rest of the list still loads.
                            try {
                                if (!TextUtils.isEmpty(flowData.getBackInfo())) {
                                    JSONObject backInfo = JSON.parseObject(flowData.getBackInfo());
                                    if (backInfo.getBoolean("isBack")) {
                                        // The back type is compared with the text of a string
                                        // resource. The super-back wording is used only when
                                        // back_type equals that text exactly; any other back type
                                        // gets the returned-by wording.
                                        if (AppResourceUtils.getResourceString(applicationContext,
                                                R.string.qy_portal_super_pipe_back)
                                                .equals(backInfo.getString("back_type"))) {
                                            flowCategoryChildBean.setAttr5(String.format(
                                                    AppResourceUtils.getResourceString(applicationContext,
                                                            R.string.qy_portal_beaten_back_by_super),
                                                    backInfo.getString("operator")));
                                        } else {
                                            flowCategoryChildBean.setAttr5(String.format(
                                                    AppResourceUtils.getResourceString(applicationContext,
                                                            R.string.qy_portal_returned_by),
                                                    backInfo.getString("operator")));
                                        }
                                        flowCategoryChildBean.setAttr5BgColor(
                                                resources.getColor(R.color.qy_flow_flow_list_attr_bg3));
                                        flowCategoryChildBean.setAttr5Color(
                                                resources.getColor(R.color.qy_flow_flow_list_attr_text3));
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Card buttons default to an empty list and are sorted before being
                            // stored. Unlike info rows, no follow state is applied to them here.
                            List<Operate> flowDataOperate = flowData.getAppcard_button();
                            if (flowDataOperate == null) {
                                flowDataOperate = new ArrayList<>();
                            }
                            flowCategoryChildBean.setAppcardBtns(
                                    OperateUtil.getSortOperations(flowDataOperate));
                            flowCategoryChildBean.setPreviewImg(flowData.getImage_column_value());
                            flowCategoryDatas.add(flowCategoryChildBean);
                        }
                        // The order matches loadFlowList's onSuccess casts: rows first, card
                        // config second.
                        return new Object[]{flowCategoryDatas, cardConfig};
                    }
                });
    }

    /**
     * 样式二的流程列表请求及数据处理
     */
    public final void loadFlowStyle2() {
        // Style-two workflow loader. It picks the default sort as loadFlowList does;
        // requestFlowList then fetches the jobs with the app's title and content field settings,
        // and convertFlowCards builds the title/content rows.
        String app_id = appData.getApp_id();
        CoreFlowServiceUtil.getFlowService()
                .getUIEngineConfig(entId, "workflow", app_id, "view")
                .map((uiEngineConfig) -> {
                    // 获取排序方式
                    Object[] sorts = InfoSortUtil
                            .convertInfoData("workflow", UIEngineUtil.getFlowSort(uiEngineConfig),
                                    UIEngineUtil.getFlowTable(uiEngineConfig));
                    List<InfoSortBean> rawSorts = (List<InfoSortBean>) sorts[0];
                    InfoSort sortObjs = null;
                    if (!CollectionUtil.isEmpty(rawSorts)) {
                        sortObjs = rawSorts.get((int) sorts[1]).getInfoSort();
                    }
                    // Only the sort is passed on, because the style-two flow request needs no
                    // config.
                    return new Object[]{sortObjs};
                })
                .flatMap((sorts) -> requestFlowList(sorts))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        recyclerView.onFinishRequest(true, false);
                        showErrorView(AppContentLayout.this);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Replaces the adapter's items; onStyleItemClick later reads this list by
                        // position.
                        List<StyleIIData> styleIIDataList = (List<StyleIIData>) result;
                        if (!CollectionUtil.isEmpty(styleIIDataList)) {
                            emptyLayout.setVisibility(GONE);
                            recyclerView.setVisibility(VISIBLE);
                        } else {
                            showEmptyView(AppContentLayout.this);
                        }
                        styleAdapter.items = styleIIDataList;
                        recyclerView.onFinishRequest(false, false);
                    }
                });
    }

    /**
     * Fetches the jobs for this label with the title and content fields attached and converts them
     * through convertFlowCards. The response is cast directly to a FlowData list.
     */
    private ObservableSource requestFlowList(Object[] sorts) {
        InfoSort sortObjs = (InfoSort) sorts[0];
        // Fields are sent as id|table; for example, id f1 and table t1 give f1|t1.
        String titleFileId = appData.getTitleId() + "|" + appData.getTitleTable();
        String contentFileId = appData.getContentId() + "|" + appData.getContentTable();
        // This overload takes no app id, unlike the call in requestFlowPage.
        return CoreFlowServiceUtil.getFlowService()
                .getFlowList(entId, labelId, 3, 0, sortObjs, titleFileId, contentFileId)
                .map((list) -> convertFlowCards((List<FlowData>) list));
    }

    /**
     * Turns at most three jobs into StyleIIData rows. Title and content come from the portal title
     * and content values on each job, formatted by the app's field types, and the primary key is
     * kept to title the flow detail page.
     */
    private List convertFlowCards(List<FlowData> list) {
        Object[] result = new Object[]{list, appData};
        List<FlowData> rawDatas = (List<FlowData>) result[0];
        AppContentData appContentData = (AppContentData) result[1];
        List<FlowData> flowDatas;
        if (rawDatas.size() > 3) {
            flowDatas = rawDatas.subList(0, 3);
        } else {
            flowDatas = rawDatas;
        }
        List<StyleIIData> datas = new ArrayList<>();
        for (FlowData flowData : flowDatas) {
            StyleIIData itemData = new StyleIIData();
            itemData.setData(flowData);

            // 开始赋值title字段
            String titleFieldType = appContentData.getTitleFieldType();
            // A null field type becomes an empty string before formatting, and an empty formatted
            // result also becomes an empty string.
            if (TextUtils.isEmpty(titleFieldType)) {
                titleFieldType = "";
            }
            String primaryKey = flowData.getPortal_title_value();
            String titleStr = PrimaryKeyUtils
                    .filterArr(PrimaryKeyUtils.getPrimaryKey(titleFieldType, primaryKey));
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = "";
            }
            itemData.setTitle(RichTextUtil.filterValue(titleStr));

            // 开始赋值content字段
            String contentFieldType = appContentData.getContentFieldType();
            // Content uses the same null handling and formatting, with the content field type and
            // the portal content value.
            if (TextUtils.isEmpty(contentFieldType)) {
                contentFieldType = "";
            }
            String contentPrimaryKey = flowData.getPortal_content_value();
            String contentString = PrimaryKeyUtils
                    .filterArr(PrimaryKeyUtils.getPrimaryKey(contentFieldType, contentPrimaryKey));
            if (TextUtils.isEmpty(contentString)) {
                contentString = "";
            }
            itemData.setContent(RichTextUtil.filterValue(contentString));

            // Stored so onStyleItemClick can title the flow detail page without computing it
            // again.
            itemData.setPrimaryKey(
                    PrimaryKeyUtils.getFlowPrimaryKey(flowData.getKey_column_value()));

            datas.add(itemData);
        }
        return datas;
    }

    /**
     * Opens an info record's detail page with action 2 and a callback requested. The title is the
     * record's primary card field value, or empty when none is found. Both the style 1/4 and the
     * style-two info rows use it.
     */
    public final void openInfoDetail(InfoData infoData) {
        CardFieldValue primaryField = InfoUtil.getInfoPrimary(infoData);

        String title;
        title = primaryField != null ? primaryField.getValue() : "";
        InfoParam infoParam = new InfoParam(appData.getApp_id());
        infoParam.setEntId(entId);
        infoParam.setAction(2);
        infoParam.setInstanceId(infoData.getId());
        infoParam.setInfoTitle(title);
        infoParam.setNeedCallback(true);
        infoParam.setIs_remind(infoData.getIs_remind());
        Navigator.NavigatorHolder.navigator.navigateInfoDetail(infoParam);
    }

    /**
     * 流程Item高度修改时的回调
     */
    private void onFlowItemHeightChanged(Object itemData, int height) {
        // The item and its height are ignored, and the whole list is measured again instead.
        updateLayoutHeight();
    }

    /**
     * 信息Item高度修改时的回调
     */
    private void onInfoItemHeightChanged(Object itemData, int height) {
        // Info rows trigger the same full measurement of the list.
        updateLayoutHeight();
    }

    /**
     * 样式二Item高度修改时的回调
     */
    private void onStyleItemHeightChanged(Object o, int height) {
        // Style-two rows are measured again in the same way.
        updateLayoutHeight();
    }

    /**
     * 更新内容布局的高度
     */
    public final void updateLayoutHeight() {
        // Without a listener nothing happens, not even the change to this view's layout height.
        if (heightListener == null) {
            return;
        }

        int finalHeight;
        // A hidden list counts as height 0, so the empty and error states collapse this view.
        // Otherwise the height is the RecyclerView's total vertical scroll range, which covers the
        // whole content rather than only the visible part.
        if (recyclerView.getVisibility() == GONE) {
            finalHeight = 0;
        } else {
            finalHeight = recyclerView.getRecyclerView().computeVerticalScrollRange();
        }
        // The listener is told first, and then this view's own layout height is set to the same
        // value.
        heightListener.change(this, finalHeight);

        // Not null, because initViews set params on this view. The height is changed on that
        // object in place, and requestLayout applies it.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = finalHeight;
        requestLayout();
    }

    /**
     * Static helper that takes the view as an argument so the RxJava callbacks can pass
     * AppContentLayout.this. It shows the error child, hides the empty frame and the list, and
     * then reports a height of 0 through updateLayoutHeight.
     */
    public static void showErrorView(AppContentLayout appContentLayout) {
        appContentLayout.emptyLayout.setVisibility(VISIBLE);
        appContentLayout.recyclerView.setVisibility(GONE);
        appContentLayout.errorLayout.setVisibility(VISIBLE);
        appContentLayout.emptyFrame.setVisibility(GONE);

        appContentLayout.updateLayoutHeight();
    }

    /**
     * Mirrors showErrorView but shows the empty frame instead of the error view. The reported
     * height is 0 here as well.
     */
    public static void showEmptyView(AppContentLayout appContentLayout) {
        appContentLayout.emptyLayout.setVisibility(VISIBLE);
        appContentLayout.recyclerView.setVisibility(GONE);
        appContentLayout.errorLayout.setVisibility(GONE);
        appContentLayout.emptyFrame.setVisibility(VISIBLE);
        appContentLayout.updateLayoutHeight();
    }

    /**
     * Reads the adapter's items by position. Info rows go to openInfoDetail; workflow rows build
     * the same FlowParam as the style 1/4 click, except that the title comes from the primary key
     * stored by convertFlowCards.
     */
    private void onStyleItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        StyleIIData itemData = styleAdapter.items.get(position);
        if ("information".equals(appData.getApp_type())) {
            openInfoDetail((InfoData) itemData.getData());
        } else if ("workflow".equals(appData.getApp_type())) {
            FlowData flowData = (FlowData) itemData.getData();
            FlowParam flowParam = new FlowParam(flowData.getWorkflow_id());
            flowParam.setEntId(entId);
            String key = itemData.getPrimaryKey();
            flowParam.setTitle(key);
            flowParam.setInstanceId(flowData.getInstance_id());
            flowParam.setNodeId(FlowUtil.getNodeId(flowData));
            flowParam.setStepId(FlowUtil.getStepId(flowData));
            flowParam.setScId(flowData.getSc_id());
            flowParam.setNodeIds(FlowUtil.getAllNodeIds(flowData));
            flowParam.setReal_handler(flowData.getReal_handler());
            flowParam.setLabelId(labelId);
            flowParam.setLabelName(flowData.getType());
            // Commissioned jobs open with action 2 and node judging on, as in the style 1/4
            // workflow click.
            if ("commissioned_from_me"
                    .equals(flowData.getStatus())
                    || "commissioned_to_me"
                    .equals(flowData.getStatus())) {
                flowParam.setAction(2);
                flowParam.setNodeJudge(true);
            }
            Navigator.NavigatorHolder.navigator.navigateFlowDetail(flowParam);
        }
    }
}
