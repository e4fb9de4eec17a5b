/*
 * RecyclerView adapter that builds each row in code. A row holds a row checkbox, a "name：values"
 * line per display field, then one checkbox per attachment. Picks live on the models as a check
 * flag and a selectValue list. Every change rebinds the whole list and calls itemCheckListener. In
 * single-choice mode the row box is disabled, and picking an attachment first clears every row.
 */
package com.altano.coreflow.workflow.datasource.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.model.AttachDatasourceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an attachment data source: each row shows its display fields and its attachments; the
 * row's box picks all of its attachments, each attachment can be picked on its own. With single
 * choice one attachment of the whole list is picked at a time.
 */
public class AttachDatasourceAdapter extends RecyclerView.Adapter<AttachDatasourceAdapter.RowHolder> {

    /** Told after any pick changed. */
    public interface ItemCheckListener {
        void onItemCheckChanged();
    }

    public final Context context;
    /**
     * Filled by the caller. A row's position is its index in this list.
     */
    public final List<AttachDatasourceModel> models = new ArrayList<>();
    public boolean multiSelect = true;
    public ItemCheckListener itemCheckListener;

    public AttachDatasourceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are vertical LinearLayouts with 12dp padding on every side, filled in
        // onBindViewHolder.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        AttachDatasourceModel model = models.get(position);
        LinearLayout row = holder.row;
        // Holders are recycled, so old children are removed and the row is rebuilt from its model
        // on each bind.
        row.removeAllViews();
        CheckBox rowBox = new CheckBox(context);
        rowBox.setChecked(model.isCheck());
        // Whole-row picking is only possible with multiple choice.
        rowBox.setEnabled(multiSelect);
        rowBox.setOnClickListener(v -> {
            // The toggle is based on the model's flag, not on the box's own checked state.
            boolean check = !model.isCheck();
            model.setCheck(check);
            List<String> all = model.getAttachField() == null ? null : model.getAttachField().getValue();
            // Checking picks a copy of all the row's attachments, e.g. [a,b] gives [a,b].
            // Unchecking, or a row without attachments, gives an empty list.
            model.setSelectValue(check && all != null ? new ArrayList<>(all) : new ArrayList<>());
            changed();
        });
        row.addView(rowBox);
        if (model.getShowFieldList() != null) {
            for (AttachDatasourceModel.ShowField field : model.getShowFieldList()) {
                TextView text = new TextView(context);
                text.setTextColor(Color.parseColor("#666666"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // Multiple values are joined with commas. A null value shows as empty.
                text.setText(field.getFieldName() + "：" + (field.getValue() == null ? "" : TextUtils.join(",", field.getValue())));
                row.addView(text);
            }
        }
        List<String> attachments = model.getAttachField() == null ? null : model.getAttachField().getValue();
        if (!CollectionUtil.isEmpty(attachments)) {
            for (String attach : attachments) {
                CheckBox box = new CheckBox(context);
                // The label uses removeDatasource, but the raw string is what is stored and
                // compared.
                box.setText(FieldUtil.removeDatasource(attach));
                box.setChecked(model.getSelectValue() != null && model.getSelectValue().contains(attach));
                box.setOnClickListener(v -> toggle(model, attach));
                row.addView(box);
            }
        }
    }

    private void toggle(AttachDatasourceModel model, String attach) {
        // Works on a copy and writes it back with setSelectValue below.
        List<String> selected = model.getSelectValue() == null ? new ArrayList<>() : new ArrayList<>(model.getSelectValue());
        // Tapping a picked attachment unpicks it, in single-choice mode too, which leaves nothing
        // picked.
        if (selected.contains(attach)) {
            selected.remove(attach);
        } else {
            // Every model, this one included, is cleared before the add. Example: row 1 has [a]
            // and b is picked in row 2, so row 1 becomes [] and unchecked, and row 2 becomes [b].
            if (!multiSelect) {
                for (AttachDatasourceModel other : models) {
                    other.setCheck(false);
                    other.setSelectValue(new ArrayList<>());
                }
                selected.clear();
            }
            selected.add(attach);
        }
        model.setSelectValue(selected);
        // The row box follows whether any attachment is picked, so a row with only a picked out of
        // [a,b] shows checked.
        model.setCheck(!selected.isEmpty());
        changed();
    }

    private void changed() {
        // A full refresh, because single choice can change rows other than the tapped one.
        notifyDataSetChanged();
        if (itemCheckListener != null) {
            itemCheckListener.onItemCheckChanged();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density. Example: at density 2, 12dp is 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final LinearLayout row;

        public RowHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }
    }
}
