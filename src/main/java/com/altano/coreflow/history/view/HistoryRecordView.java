/*
 * Renders one history record entry in one of two layouts, chosen by whether a table bean is given.
 * With a table, it inflates view_history_record, shows the table name only when the response has
 * several tables, and lists that table's fields through FieldsAdapter in a vertical list. Without
 * a table, it inflates view_history_fields and shows only the title.
 */
package com.altano.coreflow.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.databinding.HistoryFieldsBinding;
import com.altano.coreflow.databinding.HistoryRecordBinding;
import com.altano.coreflow.entity.HistoryRecordBean;

public class HistoryRecordView extends RelativeLayout {
    public HistoryRecordBinding recordBinding;
    public HistoryFieldsBinding fieldsBinding;

    /**
     * True when the response held exactly one table, in which case the table name header is
     * hidden.
     */
    public boolean singleTable = false;

    public HistoryRecordView(Context context) {
        super(context);
    }

    /**
     * Each call inflates the chosen layout and appends it to this view, so calling it twice stacks
     * two copies of the layout; title is used only when bean is null.
     */
    public void bindData(HistoryRecordBean.TableBean bean, String title, String previvousId, boolean singleTable) {
        this.singleTable = singleTable;
        if (bean != null) {
            // With this view as root, the inflated layout is attached and View.inflate returns
            // this view itself, which is why the cast to RelativeLayout holds.
            View root = View.inflate(getContext(), LayoutRes.view_history_record, this);
            recordBinding = new HistoryRecordBinding((RelativeLayout) root, requireView(root, IdRes.record_field_list), requireView(root, IdRes.record_table_name));
            // Example: two tables named A and B each show their name, while a single table, or a
            // null or empty name, hides the header.
            if (!this.singleTable && bean.getTableName() != null && !bean.getTableName().isEmpty()) {
                recordBinding.tableName.setVisibility(VISIBLE);
            } else {
                recordBinding.tableName.setVisibility(GONE);
            }
            recordBinding.tableName.setText(bean.getTableName());
            recordBinding.fieldList.setLayoutManager(new LinearLayoutManager(getContext()));
            FieldsAdapter adapter = new FieldsAdapter(bean.getFields(), getContext());
            recordBinding.fieldList.setAdapter(adapter);
        } else {
            View root = View.inflate(getContext(), LayoutRes.view_history_fields, this);
            fieldsBinding = new HistoryFieldsBinding((RelativeLayout) root, requireView(root, IdRes.record_title_layout),
                    requireView(root, IdRes.record_content_layout),
                    requireView(root, IdRes.record_title_text),
                    requireView(root, IdRes.record_title_label),
                    requireView(root, IdRes.record_content_text),
                    requireView(root, IdRes.record_content_label));

            if (TextUtils.isEmpty(title)) {
                fieldsBinding.titleLayout.setVisibility(GONE);
            } else {
                fieldsBinding.titleLayout.setVisibility(VISIBLE);
                fieldsBinding.titleText.setText(title);
            }
        }
    }

    // Looks up a view that the layout must contain, failing with the resource name when it is absent
    private static <T extends View> T requireView(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }
}
