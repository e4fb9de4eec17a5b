/*
 * Opens a multi-select option picker for a field that has no data source, and stores the options
 * picked there as the field's value. With a data source, the click is handed to RadioFieldProvider
 * instead. Options are kept in multiSelectedOptions. An empty pick stores "".
 */
package com.altano.coreflow.workflow.core.provider;

import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.workflow.core.view.OptionPickerDialog;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;
import com.galveza.flowbase.model.field.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider of a multiple-choice field: the options of its metadata (or of its data source) with
 * several picked at once. The value is the JSON array of the picked values, e.g. ["a","b"].
 */
public class MultipleFieldProvider extends RadioFieldProvider {

    @Override
    public void onEditClick(Field relationField) {
        // Data-source fields are picked through the parent's edit handling, not through this
        // dialog.
        if (datasource) {
            super.onEditClick(relationField);
            return;
        }
        clearInputFocus();
        // The click does nothing when the metadata does not allow changing the field for this
        // table.
        if (!MetaDataDecodeUtil.isChange(radioMode, relationField.table_id)) {
            return;
        }
        // Runs before the copy below, so the dialog starts from whatever restoreSelection leaves
        // in multiSelectedOptions.
        restoreSelection();
        OptionPickerDialog dialog = new OptionPickerDialog(activity);
        dialog.title = relationField.getFormTitle();
        dialog.multiSelect = true;
        dialog.options = allOptions;
        // No single index is preselected. In multi-select mode only onOptionsSelected does any
        // work, so onIndexSelected stays empty.
        dialog.selectedIndex = -1;
        // The dialog gets a copy, so its edits leave multiSelectedOptions alone until
        // onOptionsSelected replaces the contents.
        dialog.selectedOptions = new ArrayList<>(multiSelectedOptions);
        dialog.callback = new OptionPickerDialog.SelectCallback() {
            @Override
            public void onIndexSelected(int index) {
            }

            @Override
            public void onOptionsSelected(List<Option> options) {
                multiSelectedOptions.clear();
                multiSelectedOptions.addAll(options);
                // The list is refilled on the lines above before the value is built. An empty pick
                // stores "".
                relationField.getValue().setValue(options.isEmpty() ? "" : joinSelectedValues());
                refreshShowValue();
                notifyChanged();
            }
        };
        dialog.show();
    }
}
