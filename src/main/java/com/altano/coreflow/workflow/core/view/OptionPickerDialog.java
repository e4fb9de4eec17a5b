/*
 * Shows a bottom sheet of option labels from which the user picks either one option or several.
 * Callers set title, options, selectedIndex, selectedOptions and multiSelect on the public fields,
 * then call show, which builds a fresh adapter from them. In single-select mode a tap toggles the
 * index, reports it through onIndexSelected and closes the sheet. In multi-select mode taps toggle
 * membership in selectedOptions, and only the confirm button reports the list and closes the
 * sheet.
 */
package com.altano.coreflow.workflow.core.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.core.adapter.OptionLabelAdapter;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项选择框
 */
public class OptionPickerDialog {

    public Context context;

    public BottomSheetDialog dialog;

    public TextView titleView;

    public TextView confirmButton;

    public MoreLabelLayout labelLayout;

    public SelectCallback callback;

    public OptionLabelAdapter adapter;

    public String title;

    public List<FlowCustomClass.Option> options;

    public List<FlowCustomClass.Option> selectedOptions;

    /**
     * Index into options of the single selected label; -1 means nothing is selected.
     */
    public int selectedIndex;

    public boolean multiSelect;


    public OptionPickerDialog(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        View rootView = View.inflate(context, LayoutRes.option_picker_layout, null);
        titleView = rootView.findViewById(IdRes.option_picker_title);
        confirmButton = rootView.findViewById(IdRes.option_picker_confirm);
        labelLayout = rootView.findViewById(IdRes.option_picker_labels);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets a new list, so a null or empty selection arrives as an empty
                // list and the dialog's own list is not handed out.
                ArrayList<FlowCustomClass.Option> selectedOptions = new ArrayList<>();
                if (OptionPickerDialog.this.selectedOptions != null &&
                        !OptionPickerDialog.this.selectedOptions.isEmpty()) {
                    selectedOptions.addAll(OptionPickerDialog.this.selectedOptions);
                }
                if (callback != null) {
                    callback.onOptionsSelected(selectedOptions);
                }
                dialog.dismiss();
            }
        });

        labelLayout.setOnItemSelectListener(new MoreLabelLayout.OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int itemPosition, int contentPosition) {
                if (!multiSelect) {
                    // Tapping the selected label again clears it: with selectedIndex 2, tapping
                    // item 2 gives -1, while tapping item 4 gives 4.
                    if (selectedIndex == itemPosition) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = itemPosition;
                    }
                    adapter.selectedIndex = selectedIndex;
                    adapter.notifyDataSetChanged();
                    if (callback != null) {
                        callback.onIndexSelected(selectedIndex);
                    }
                    dialog.dismiss();
                } else {
                    if (selectedOptions == null) {
                        selectedOptions = new ArrayList<>();
                    }
                    // itemPosition indexes options directly, so it relies on the adapter showing
                    // options in the same order; membership is decided by Option's equals.
                    if (selectedOptions.contains(options.get(itemPosition))) {
                        selectedOptions.remove(options.get(itemPosition));
                    } else {
                        selectedOptions.add(options.get(itemPosition));
                    }
                    adapter.setSelectedOptions(selectedOptions);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        titleView.setText(title);
        // Confirm is shown only for multi-select, because single-select commits on the tap itself.
        confirmButton.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // A new adapter on every show picks up field changes made since the last show, and it is
        // the adapter the tap listener later updates.
        adapter = new OptionLabelAdapter(context);
        adapter.multiSelect = multiSelect;
        adapter.setOptions(options);
        adapter.selectedIndex = selectedIndex;
        adapter.setSelectedOptions(selectedOptions);
        labelLayout.setAdapter(adapter);
        dialog.show();
    }

    /**
     * onIndexSelected fires from a tap in single-select mode; onOptionsSelected fires from confirm
     * in multi-select mode.
     */
    public interface SelectCallback {
        void onIndexSelected(int index);
        void onOptionsSelected(List<FlowCustomClass.Option> options);
    }
}
