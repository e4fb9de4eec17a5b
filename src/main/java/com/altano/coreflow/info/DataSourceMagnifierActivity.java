/*
 * Lets the user pick one record from a data source table and returns that record's field values to
 * the calling activity. onCreate reads the table, field and data source parameters from the
 * intent, builds the views, and starts the first page load after a short delay. loadData pages
 * through the server by offset and keyword, convertToRows turns each record into display cells,
 * and the adapter shows them under a header row of field names. Search, pull-to-refresh and
 * tapping the empty view reload from the first page; scrolling to the bottom appends the next
 * page. Tapping a row packs that record's values into the result intent and finishes.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.cache.DatasourceCache;
import com.altano.coreflow.databinding.DataSourceMagnifierBinding;
import com.altano.coreflow.databinding.SearchHeaderBinding;
import com.altano.coreflow.info.adapter.DataSourceMagnifierAdapter;
import com.altano.coreflow.workflow.model.DatasourceMagnifierResultModel;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.ProcessApi;
import com.altano.coreflow.util.AttachDatasourceUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.fontlib.FontIconUtil;
import com.seapeak.recyclebundle.FloatLoadingFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the records of a data source table and returns the values of the picked record.
 */
public class DataSourceMagnifierActivity extends BaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, EntIdProvider {

    /**
     * Enterprise id returned by getEntId and sent with every request; onCreate stops early if it,
     * tableId or fieldId is empty.
     */
    private String entId;
    private String title;
    private String tableId;
    private String fieldId;

    /**
     * fieldKeys, fieldNames and fieldTypes are parallel lists: index j of each describes the same
     * column, and convertToRows reads fieldTypes by the index of fieldKeys.
     */
    private ArrayList<String> fieldKeys;
    private ArrayList<String> fieldNames;
    private ArrayList<String> fieldTypes;
    /**
     * Supplies the "type", "recordId" and "appId" values passed to every request.
     */
    private HashMap<String, String> dataSourceMap;
    private List<Field> fieldList;

    /**
     * Row offset of the request in flight: 0 for a fresh load, otherwise the number of data rows
     * already shown.
     */
    private int offset;
    private final int pageSize = 20;
    /**
     * Set at the start of loadData and cleared by the newest response, so the scroll listener does
     * not start a second page load while one is running.
     */
    private boolean isLoading = false;
    /**
     * Incremented by every loadData call; a response whose captured number no longer matches is
     * dropped, so only the latest request updates the list.
     */
    private int requestSeq = 0;
    /**
     * Recomputed after each successful load; when false, reaching the bottom shows the end footer
     * instead of requesting more.
     */
    private boolean hasMore = false;
    private String keyword = "";

    private DataSourceMagnifierBinding mainBinding;
    private SearchHeaderBinding headerBinding;

    private DataSourceMagnifierAdapter adapter;
    /**
     * Records from the server in adapter row order, offset by one because adapter row 0 is the
     * header.
     */
    private List<DatasourceMagnifierResultModel.Data> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set before initIntentParams so that the activity has content
        // even if it finishes right away.
        mainBinding = DataSourceMagnifierBinding.inflate(getLayoutInflater());
        setContentView(mainBinding.getRoot());
        // When required extras are missing, initIntentParams has already called finish, so views
        // and loading are skipped.
        if (!initIntentParams()) {
            return;
        }
        initViews();
        // The first load is posted 200 ms later and shows the refresh spinner while it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainBinding.swipeRefresh.setRefreshing(true);
                loadData(false, keyword);
            }
        }, 200);
    }

    private boolean initIntentParams() {
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        title = intent.getStringExtra("title");
        tableId = intent.getStringExtra("tableId");
        fieldId = intent.getStringExtra("fieldId");
        fieldKeys = intent.getStringArrayListExtra("fields");
        fieldNames = intent.getStringArrayListExtra("fieldNames");
        // fieldTypes must have at least as many entries as fieldKeys, since convertToRows indexes
        // it by column.
        fieldTypes = getIntent().getStringArrayListExtra("fieldTypes");
        dataSourceMap = (HashMap<String, String>) getIntent().getSerializableExtra("dataSourceMap");
        // The field definitions come from the shared cache, not the intent, and are sent with each
        // request.
        fieldList = DatasourceCache.get().getFieldList();
        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(tableId) ||
                TextUtils.isEmpty(fieldId)) {
            finish();
            return false;
        }
        return true;
    }

    private void initViews() {
        initHeader(title);
        mainBinding.swipeRefresh.setColorSchemeColors(-14305555, -9585445,
                -1001904, -44210, -4270275, -16465985, -44275, -10372026);
        mainBinding.swipeRefresh.setOnRefreshListener(this);
        mainBinding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header row with the field names
                if (position >= 1) {
                    // The row index minus one is the index into dataList, because the adapter list
                    // carries the header row first.
                    DatasourceMagnifierResultModel.Data dataItem = dataList.get(position - 1);
                    HashMap<String, DatasourceMagnifierResultModel.DataItem> map = new HashMap<>();
                    List<DatasourceMagnifierResultModel.DataItem> dataItems = dataItem.getDataItems();
                    // Indexes the record's items by key so columns can be looked up in fieldKeys
                    // order.
                    for (DatasourceMagnifierResultModel.DataItem dataItem1 : dataItems) {
                        map.put(dataItem1.getKey(), dataItem1);
                    }
                    ArrayList<String> fields = new ArrayList<>();
                    ArrayList<String> valueList = new ArrayList<>();
                    ArrayList<String> valueStrList = new ArrayList<>();
                    for (String key : fieldKeys) {
                        DatasourceMagnifierResultModel.DataItem item = map.get(key);
                        List<DatasourceMagnifierResultModel.DataItemValue> values;
                        // A key the record lacks yields an empty list, so it is still returned, as
                        // "[]", rather than skipped.
                        if (item == null) {
                            values = new ArrayList<>();
                        } else {
                            values = item.getValue();
                        }
                        // A record with no items at all returns no fields, and a key whose value
                        // list is null is skipped.
                        if (values == null || dataItems.isEmpty()) {
                            continue;
                        }
                        ArrayList<String> currentValueList = new ArrayList<>();
                        ArrayList<String> currentDataItemStringList = new ArrayList<>();
                        // getValue holds the value convertToRows already replaced through
                        // PrimaryKeyUtils, while getDataItemString holds the raw string.
                        for (DatasourceMagnifierResultModel.DataItemValue value : values) {
                            currentValueList.add(value.getValue());
                            currentDataItemStringList.add(value.getDataItemString());
                        }
                        // The three result lists stay aligned: entry i of valueList and
                        // valueStrList are JSON arrays for the key at entry i of fields.
                        fields.add(key);
                        valueList.add(JSON.toJSONString(currentValueList));
                        valueStrList.add(JSON.toJSONString(currentDataItemStringList));
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("fields", fields);
                    intent.putStringArrayListExtra("valueList", valueList);
                    intent.putStringArrayListExtra("valueStrList", valueStrList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        adapter = new DataSourceMagnifierAdapter(this);
        adapter.setScreenWidth(display.getWidth());
        mainBinding.listView.setAdapter(adapter);
        // The listener removes itself first so it runs once, then gives the list at least the size
        // of the refresh area.
        mainBinding.swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mainBinding.swipeRefresh.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        mainBinding.listView.setMinimumHeight(mainBinding.swipeRefresh.getHeight());
                        mainBinding.listView.setMinimumWidth(mainBinding.swipeRefresh.getWidth());
                    }
                });
        mainBinding.emptyView.setStatus(0)
                .setTip("点击屏幕重新加载")
                .setResponseClick(true);
        mainBinding.scrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // canScrollVertically(1) is false only at the bottom edge, which is what
                        // triggers paging.
                        if (!scrollView.canScrollVertically(1)) {
                            // A load already running is left alone; its response updates hasMore
                            // and the footer.
                            if (isLoading) {
                                return;
                            }
                            if (!hasMore) {
                                mainBinding.footer.setState(FloatLoadingFooter.State.END, true);
                                return;
                            }
                            mainBinding.footer.setState(FloatLoadingFooter.State.Loading);
                            loadData(true, keyword);
                        }
                    }
                });
        // Tapping the empty view reaches onClick, which reloads the first page with the current
        // keyword.
        mainBinding.emptyView.setOnClickListener(this);
    }

    @Override
    public View createHeadView(String title) {
        // headerBinding is assigned only here, and initHeader dereferences it, so this must have
        // run before initViews.
        headerBinding = SearchHeaderBinding.inflate(getLayoutInflater());
        return headerBinding.getRoot();
    }

    private void initHeader(String title) {
        headerBinding.titleText.setText(title);
        headerBinding.searchIcon.setText(FontIconUtil.getInstance().getIcon("门户搜索"));
        headerBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchMode(false);
            }
        });
        headerBinding.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchMode(true);
            }
        });
        headerBinding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty keyword after trimming is rejected with a toast, and returning
                    // false leaves the keyboard action unhandled.
                    keyword = headerBinding.searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainBinding.swipeRefresh.setRefreshing(true);
                                loadData(false, keyword);
                            }
                        }, 200);
                        return true;
                    }
                    ToastUtil.getInstance().showShortToast("搜索内容不能为空");
                    return false;
                }
                return false;
            }
        });
        headerBinding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerBinding.searchEdit.getText().clear();
            }
        });
        // Every text change, including a clear, posts a first-page load 200 ms later; earlier
        // posts are not cancelled, and requestSeq makes only the last request's response count.
        headerBinding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the trimmed text is non-empty.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    headerBinding.clearButton.setVisibility(View.VISIBLE);
                } else {
                    headerBinding.clearButton.setVisibility(View.GONE);
                }
                keyword = editable.toString().trim();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainBinding.swipeRefresh.setRefreshing(true);
                        loadData(false, keyword);
                    }
                }, 200);
            }
        });
    }

    /**
     * Switches the header between title mode and search mode: visibility changes take effect at
     * once and crossFade then animates both groups.
     */
    private void toggleSearchMode(boolean openSearch) {
        if (openSearch) {
            headerBinding.searchEdit.setVisibility(View.VISIBLE);
            headerBinding.searchEdit.requestFocus();
            // Focus is requested before showSoftInput so the keyboard attaches to the search
            // field.
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(headerBinding.searchEdit, 0);
            headerBinding.titleText.setVisibility(View.GONE);
            headerBinding.cancelButton.setVisibility(View.VISIBLE);
            headerBinding.searchIcon.setVisibility(View.GONE);
            crossFade(new View[]{headerBinding.searchEdit, headerBinding.cancelButton},
                    new View[]{headerBinding.titleText, headerBinding.searchIcon});
        } else {
            // Clearing the text fires afterTextChanged, which reloads the list with an empty
            // keyword, so leaving search also drops the filter.
            headerBinding.searchEdit.getText().clear();
            headerBinding.searchEdit.setVisibility(View.GONE);
            closeSoftKeyboard();
            headerBinding.titleText.setVisibility(View.VISIBLE);
            headerBinding.cancelButton.setVisibility(View.GONE);
            headerBinding.searchIcon.setVisibility(View.VISIBLE);
            crossFade(new View[]{headerBinding.titleText, headerBinding.searchIcon},
                    new View[]{headerBinding.searchEdit, headerBinding.cancelButton});
        }
    }

    /**
     * Fades showViews in and goneViews out over the same 500 ms.
     */
    private void crossFade(View[] showViews, View[] goneViews) {
        startAnimations(showViews, new AlphaAnimation(0.0f, 1.0f));
        startAnimations(goneViews, new AlphaAnimation(1.0f, 0.0f));
    }

    /**
     * One Animation instance is shared by all views in the array, so they run in step.
     */
    private void startAnimations(View[] startViews, Animation animation) {
        animation.setDuration(500);
        for (View view : startViews) {
            view.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View view) {
        loadData(false, keyword);
    }

    /**
     * Fresh loads replace the adapter content and dataList with a new header row plus the page;
     * load-more appends to both. Success and failure both stop the spinner and clear isLoading.
     */
    private void loadData(final boolean isLoadMore, final String keyword) {
        isLoading = true;
        final int seq = ++requestSeq;
        // A fresh load starts at offset 0; paging continues from the number of data rows the
        // adapter already holds, not counting the header row.
        offset = isLoadMore ? adapter.getCount() - 1 : 0;
        // The three dataSourceMap values, fieldKeys and fieldList go with every page; offset,
        // pageSize and keyword select the page.
        ProcessApi.getDatasourceMagnifierData(getEntId(), dataSourceMap.get("type"), dataSourceMap.get("recordId"),
                dataSourceMap.get("appId"), tableId, fieldId, fieldKeys, fieldList,
                offset, pageSize, keyword, new AyResponseCallback<DatasourceMagnifierResultModel>() {
                    @Override
                    public void onSuccess(DatasourceMagnifierResultModel result) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // convertToRows also rewrites each value object, which onItemClick later
                        // reads through getValue.
                        List<List<CharSequence>> itemList = convertToRows(result.getData());
                        if (isLoadMore) {
                            adapter.addData(itemList);
                            dataList.addAll(result.getData());
                        } else {
                            List<CharSequence> keyList = new ArrayList<>();
                            // The header row holds the column names in fieldKeys order, placed at
                            // adapter index 0.
                            keyList.addAll(fieldNames);
                            itemList.add(0, keyList);
                            adapter.setData(itemList);
                            dataList = result.getData();
                        }
                        mainBinding.swipeRefresh.setRefreshing(false);
                        // Paging stops once the adapter holds at least totalCount data rows.
                        hasMore = adapter.getCount() - 1 < result.totalCount;
                        adapter.notifyDataSetChanged();
                        mainBinding.emptyView.setVisibility(View.GONE);
                        mainBinding.footer.setState(FloatLoadingFooter.State.UN_SHOW);
                        isLoading = false;
                    }

                    @Override
                    public void onFail(ApiException e) {
                        if (seq != requestSeq) {
                            return;
                        }
                        super.onFail(e);
                        mainBinding.swipeRefresh.setRefreshing(false);
                        // A failed fresh load shows the empty view for retry, while a failed page
                        // append only shows the error footer and keeps the rows already loaded.
                        if (!isLoadMore) {
                            mainBinding.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            mainBinding.footer.setState(FloatLoadingFooter.State.ERROR, true);
                        }
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner and its animation when the screen is paused so it does not keep
        // running.
        if (mainBinding.swipeRefresh != null) {
            mainBinding.swipeRefresh.setRefreshing(false);
            mainBinding.swipeRefresh.destroyDrawingCache();
            mainBinding.swipeRefresh.clearAnimation();
        }
    }

    /**
     * Builds one row of display cells per record, one cell per entry of fieldKeys in that order; a
     * column with no values gets an empty string.
     */
    private List<List<CharSequence>> convertToRows(List<DatasourceMagnifierResultModel.Data> data) {
        List<List<CharSequence>> result = new ArrayList<>();
        for (DatasourceMagnifierResultModel.Data dataItem : data) {
            List<DatasourceMagnifierResultModel.DataItem> dataItems = dataItem.getDataItems();
            Map<String, List<DatasourceMagnifierResultModel.DataItemValue>> map = new HashMap<>();
            for (DatasourceMagnifierResultModel.DataItem item : dataItems) {
                map.put(item.getKey(), item.getValue());
            }
            List<CharSequence> itemList = new ArrayList<>();
            for (int j = 0; j < fieldKeys.size(); j++) {
                String type = fieldTypes.get(j);
                List<DatasourceMagnifierResultModel.DataItemValue> itemValues = map.get(fieldKeys.get(j));
                if (!CollectionUtil.isEmpty(itemValues)) {
                    for (int i = 0, size = itemValues.size(); i < size; i++) {
                        DatasourceMagnifierResultModel.DataItemValue itemValue = itemValues.get(i);
                        String value = itemValue.getDataItemString();
                        // Keeps only the part before the first "#@", then stores the
                        // PrimaryKeyUtils result as the value used for display and for the
                        // returned result.
                        if (value.contains("#@")) {
                            value = value.substring(0, value.indexOf("#@"));
                        }
                        itemValue.setValue(PrimaryKeyUtils.getPrimaryKey(fieldTypes.get(j), value));
                    }
                    // Attachment cells list one file per line, each prefixed with an icon chosen
                    // from the lowercased file name.
                    if ("attach".equals(type)) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        for (int i = 0, size = itemValues.size(); i < size; i++) {
                            String value = itemValues.get(i).getValue();
                            value = trimFieldId(value);
                            // "img" is replaced by the file type icon
                            String imgKey = "img";
                            // start marks where this line's placeholder begins, so the ImageSpan
                            // covers exactly the three "img" characters.
                            int start = builder.length();
                            builder.append(imgKey).append(value).append("\n");
                            builder.setSpan(new ImageSpan(this,
                                            AttachDatasourceUtil.getAttachDrawable(value.toLowerCase())), start, start + imgKey.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        itemList.add(builder);
                    } else {
                        // Other types join their values with commas, with none after the last, for
                        // example "A,B,C".
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0, size = itemValues.size(); i < size; i++) {
                            builder.append(itemValues.get(i).getValue());
                            if (i < size - 1) {
                                builder.append(",");
                            }
                        }
                        itemList.add(builder);
                    }
                } else {
                    itemList.add("");
                }
            }
            result.add(itemList);
        }
        return result;
    }

    private String trimFieldId(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.contains("#@")) {
            value = value.substring(0, value.lastIndexOf("#@"));
        }
        if (value.contains("_")) {
            value = value.substring(value.indexOf("_") + 1);
        }
        return value;
    }

    @Override
    public void onRefresh() {
        loadData(false, keyword);
    }

    @Override
    public String getEntId() {
        return entId;
    }

}
