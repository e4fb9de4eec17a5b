package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.cache.DatasourceCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks a field's value from its data source (records of another table): the options are asked
 * from the server page by page (20 at a time, more when the list is scrolled to its end),
 * narrowed by the search text and by the values of the fields the source depends on
 * ("controlFields"). Given entId, title, schema, isMult and the options picked so far
 * ("selectedList"); returns the picked options as "selected_data" with RESULT_OK.
 */
public class DataSourceActivity extends CommonDataActivity {

    private static final int PAGE_SIZE = 20;

    public String entId;
    public Schema schema;
    public List<Field> controlFields = new ArrayList<>();
    public Map<String, String> headers;
    public String keyword = "";
    public int total;
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        schema = intent.getParcelableExtra("schema");
        List<Field> controls = intent.getParcelableArrayListExtra("controlFields");
        if (controls != null) {
            controlFields.addAll(controls);
        }
        Serializable map = intent.getSerializableExtra("datasourceMap");
        headers = map instanceof Map ? (Map<String, String>) map : null;
        super.onCreate(savedInstanceState);
        if (schema == null) {
            finish();
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                if (count > 0 && first + visible >= count && shownOptions.size() < total && !loading) {
                    load(shownOptions.size());
                }
            }
        });
        load(0);
    }

    @Override
    protected String selectedKey() {
        return "selectedList";
    }

    @Override
    protected void onSearch(String keyword) {
        if (schema == null) {
            return;
        }
        this.keyword = keyword;
        load(0);
    }

    private void load(int offset) {
        loading = true;
        String type = headers == null ? null : headers.get("type");
        String recordId = headers == null ? null : headers.get("recordId");
        String appId = headers == null ? null : headers.get("appId");
        final String requested = keyword;
        FlowNodeViewUtil.loadDataSource(entId, schema, controlFields, DatasourceCache.get().getFieldList(), PAGE_SIZE, offset,
                keyword, type, recordId, appId, new AyResponseCallback<Object[]>() {
                    @Override
                    public void onSuccess(Object[] result) {
                        loading = false;
                        if (!requested.equals(keyword)) {
                            return;
                        }
                        total = (Integer) result[0];
                        showOptions((List<Option>) result[1], offset > 0);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        loading = false;
                        ToastUtil.getInstance().showShortToast(e.message);
                    }
                });
    }
}
