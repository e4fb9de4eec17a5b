/*
 * Shows a short editable list of import fields and hands the final choice back through EventBus.
 * Setup reads ids and a field list from the arguments and shows at most three fields, plus an
 * extra row when there are more. A returned pick replaces the row with the same field id. On
 * confirm, the field rows currently in the adapter are posted on the default bus and the drawer,
 * if set, is closed.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.altano.appresource.BaseFragment;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.ImportFieldInfo;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.workflow.adapter.ImportFieldAdapter;
import com.galveza.flowbase.model.field.Field;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:子表-选择字段抽屉
 */
public class ImportFieldSelectFragment extends BaseFragment implements View.OnClickListener, ImportFieldAdapter.AdapterCallback {
    /**
     * Not assigned in this class; while it is null, confirming posts the list without closing
     * anything.
     */
    public DrawerLayout drawer;
    public AYSwipeRecyclerView recyclerView;
    public String entId;
    public String appId;
    public String appType;
    public String masterTableId;
    public String nodeId;
    public String masterRecordId;
    public String slaveTableId;
    /**
     * Read from the arguments; it must be non-null, since its size is read when the rows are
     * built.
     */
    public ArrayList<ImportFieldInfo> fieldInfoList;
    public ImportFieldAdapter adapter;
    /**
     * The rows handed to the adapter; type 1 carries an ImportFieldInfo and type 2 carries a
     * boolean.
     */
    public List<ImportFieldAdapter.Item> dataList;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle must be present, because every value below is read from it.
        Bundle bundle = getArguments();
        entId = bundle.getString("entId");
        appId = bundle.getString("appId");
        appType = bundle.getString("appType");
        masterTableId = bundle.getString("masterTableId");
        nodeId = bundle.getString("nodeId");
        masterRecordId = bundle.getString("masterRecordId");
        //初始化主表需要的数据
        List<Field> masterFieldList = SlaveCache.getInstance().fieldList;
        slaveTableId = bundle.getString("slaveTableId");
        fieldInfoList = bundle.getParcelableArrayList("fieldInfoList");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appType) || TextUtils.isEmpty(masterTableId) || TextUtils.isEmpty(slaveTableId) || fieldInfoList == null || fieldInfoList.isEmpty()) {
            if ("dataflow".equals(appType)) {

            } else if ("workflow".equals(appType)) {

            }
        }
        if ("dataflow".equals(appType)) {

        } else if ("workflow".equals(appType)) {
            if (TextUtils.isEmpty(nodeId)) {

            }
        }


        dataList = new ArrayList<>();
        // Example: five fields give rows for fields 0 to 2 plus one type-2 row holding false;
        // three or fewer fields give one type-1 row each and no extra row.
        if (fieldInfoList.size() <= 3) {
            for (ImportFieldInfo info : fieldInfoList) {
                dataList.add(new ImportFieldAdapter.Item(1, info));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                dataList.add(new ImportFieldAdapter.Item(1, fieldInfoList.get(i)));
            }
            dataList.add(new ImportFieldAdapter.Item(2, false));
        }

        // The views are looked up in the layout set by onCreateView.
        recyclerView = ((AYSwipeRecyclerView) findViewById(IdRes.fieldRecyclerView));
        ((TextView) findViewById(IdRes.confirmButton)).setOnClickListener(this);

        //初始化recycleview
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.fieldDivider, null));
        recyclerView.addItemDecoration(divider);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        adapter = new ImportFieldAdapter(getContext(), dataList);
        // The adapter reports back through this fragment.
        adapter.callback = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result leaves the rows unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // This is the only request code handled, and the returned Intent must carry a
            // "fieldInfo" extra.
            case 10093:
                ImportFieldInfo pickFieldInfo = data.getParcelableExtra("fieldInfo");
                List<ImportFieldAdapter.Item> items = adapter.items;
                int size = items.size();
                // This scans the type-1 rows for the same field id and skips the type-2 row; if no
                // row matches, position stays 0 and the first row is replaced.
                int position = 0;
                for (int i = 0; i < size; i++) {
                    ImportFieldAdapter.Item item = items.get(i);
                    if (1 == item.type) {
                        ImportFieldInfo info = (ImportFieldInfo) item.data;
                        if (info.getFieldId().equals(pickFieldInfo.getFieldId())) {
                            position = i;
                            break;
                        }
                    }
                }
                items.set(position, new ImportFieldAdapter.Item(1, pickFieldInfo));
                // Only the changed row is redrawn.
                adapter.notifyItemChanged(position);
                break;
        }
    }

    //点击后把所选字段发出并关闭抽屉
    @Override
    public void onClick(View view) {
        // Only type-1 rows are collected, in display order, so the posted list matches the field
        // rows the adapter holds at the moment of the click.
        ArrayList<ImportFieldInfo> list = new ArrayList<>();
        List<ImportFieldAdapter.Item> items = adapter.items;
        for (ImportFieldAdapter.Item item : items) {
            if (1 == item.type) {
                ImportFieldInfo info = (ImportFieldInfo) item.data;
                list.add(info);
            }
        }
        // The list is posted as a plain ArrayList on the default bus, so subscribers receive it by
        // that type.
        EventBus.getDefault().post(list);
        if (drawer != null) {
            // Closes the drawer docked at the end edge.
            drawer.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(LayoutRes.importFieldSelectFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, the drawer reference is gone, so a later click would post
        // without closing anything.
        drawer = null;
    }
}
