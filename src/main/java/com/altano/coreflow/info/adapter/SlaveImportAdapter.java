/*
 * Shows importable sub-records as rows with a checkbox image and up to three text columns. For
 * each row, it indexes the record's entries by field id and takes the first three configured
 * import fields in order. It formats each matching value through PrimaryKeyUtils and fills the
 * columns left to right, leaving a column blank where fewer fields exist.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.ImportFieldInfo;
import com.altano.coreflow.info.model.InfoSlaveImport;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlaveImportAdapter extends BaseRecyclerAdapter {
    public Context context;
    public List<InfoSlaveImport> imports;

    /**
     * Has to be assigned before the first bind; only its first three entries are shown, in list
     * order.
     */
    public List<ImportFieldInfo> importFields;

    public SlaveImportAdapter(Context context, List<InfoSlaveImport> imports) {
        this.context = context;
        // imports has to be non-null, since getItemCount reads its size directly.
        this.imports = imports;
    }

    @Override
    public SlaveImportAdapter.SlaveImportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.slaveImportItem, parent, false);
        return new SlaveImportAdapter.SlaveImportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        SlaveImportViewHolder viewHolder = (SlaveImportViewHolder) holder;
        InfoSlaveImport ele = imports.get(position);
        // For example, five configured fields give the first three, while two fields give just
        // those two.
        List<ImportFieldInfo> importFields = this.importFields.size() > 3 ? this.importFields.subList(0, 3) : this.importFields;

        // Keyed by field id, so if two entries share an id, the later one wins.
        ArrayMap<String,InfoSlaveImport.DataSourceEntity> map = new ArrayMap<>();
        for (InfoSlaveImport.DataSourceEntity entity: ele.getList()){
            map.put(entity.getFieldInfo().getFieldId(), entity);
        }

        List<String> dataList = new ArrayList<>();
        for (ImportFieldInfo fieldInfo: importFields){
            String tableId = fieldInfo.getFieldId();
            // Each displayed field id has to match an entry in this record, because the value is
            // read from the entity that is found.
            InfoSlaveImport.DataSourceEntity entity = map.get(tableId);
            // The raw value goes through getPrimaryKey with the field's datasource type, then
            // through filterArr, before it is shown.
            dataList.add(PrimaryKeyUtils.filterArr(PrimaryKeyUtils.getPrimaryKey(entity.getFieldInfo().getDatasourceType(), entity.getValue())));
        }

        // For example, with two fields size is 2, so the third column is set to the empty string,
        // which also clears text from a recycled row.
        int size = dataList.size();

        String first = size >= 1 ? dataList.get(0) : "";
        String second = size >= 2 ? dataList.get(1) : "";
        String third = size >= 3 ? dataList.get(2) : "";

        viewHolder.first.setText(first);
        viewHolder.second.setText(second);
        viewHolder.third.setText(third);

        // The checkbox image follows the record's checked flag on every bind.
        if (ele.isChecked()) {
            viewHolder.image.setImageResource(DrawableRes.checkedBox);
        } else {
            viewHolder.image.setImageResource(DrawableRes.uncheckedBox);
        }

    }

    @Override
    public int getItemCount() {
        return imports.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an item's id changes when items move.
        return position;
    }

    public static class SlaveImportViewHolder extends BaseHolder {
        public ImageView image;
        public TextView first;
        public TextView second;
        public TextView third;

        public SlaveImportViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(IdRes.slaveImportCheck);
            first = itemView.findViewById(IdRes.slaveImportFirst);
            second = itemView.findViewById(IdRes.slaveImportSecond);
            third = itemView.findViewById(IdRes.slaveImportThird);
        }
    }
}
