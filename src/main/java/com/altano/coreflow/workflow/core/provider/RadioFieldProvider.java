/*
 * Drives a single-choice field in a workflow form by inflating a read-only text view and a label
 * layout. Options are offered through a picker dialog, a data-picker page or inline "tiling"
 * labels, and the chosen option's value is written into the field. Each selection path ends in
 * notifyChanged, which informs value listeners, posts a calculation event, blanks dependent
 * control fields held in FlowCache, fires rule callbacks and redraws the shown text. onInit must
 * run before bindView and bindReadOnlyView because it creates radioMode, editText and labelLayout.
 * Default values are fetched asynchronously through queryRecordCompare and applied only when
 * shouldUpdateValue allows.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.adapter.OptionLabelAdapter;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.altano.coreflow.workflow.core.view.MoreLabelLayout;
import com.altano.coreflow.workflow.core.view.OptionPickerDialog;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.RadioMode;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Option lists (allOptions, selectedOptions, multiSelectedOptions) come from the base class;
 * onInit registers this object as its own field event listener.
 */
public class RadioFieldProvider extends DataSourceFieldPicker implements FieldEventListener {
    public WREditText editText;
    public MoreLabelLayout labelLayout;
    public RadioMode radioMode;
    /**
     * Position in allOptions of the chosen tiling label; -1 means nothing is chosen.
     */
    public int selectedIndex;
    public OptionLabelAdapter adapter;

    @Override
    public void onRuleFieldChanged(Field triggerField) {
        String targetId = triggerField.getSchema().getId();
        // Editability is computed once, before rule matching, so the tiling branch below uses the
        // state that held when the trigger arrived.
        boolean changed = MetaDataDecodeUtil.isChange(radioMode, field.table_id);
        if (ConditionUtil.matchRule(radioMode, targetId)) {
            refreshVisibility();
            if ("tiling".equals(radioMode.getDisplaymode())) {
                editText.setVisibility(View.GONE);
                labelLayout.setVisibility(View.VISIBLE);
                labelLayout.setMaxNumber(allOptions.size());
                if ("row".equals(radioMode.getDirection())) {
                    bindTilingOptions(false);
                } else {
                    bindTilingOptions(true);
                }
                // In tiling mode a read-only field switches back to the plain text view, undoing
                // the label switch made just above, and then notifies.
                if (!changed) {
                    editText.setVisibility(View.VISIBLE);
                    labelLayout.setVisibility(View.GONE);
                    notifyChanged();
                }
            }
        }
        List<String> mapFields = field.getSchema().getDefaultMapFields();
        // Only non-datasource, editable fields re-query their default, and only when the trigger
        // is one of the schema's default-map fields; the activity must implement
        // FlowParamsProvider and EntIdProvider, or the casts throw ClassCastException.
        if (mapFields != null && mapFields.contains(targetId) && !datasource && editable) {
            Map<String, Object> params = ((FlowParamsProvider) activity).getFlowParams();
            String recordId = (String) params.get("recordId");
            String operationId = (String) params.get("instanceId");
            Map<String, String> fieldsSchema = (Map<String, String>) params.get("fields");
            FlowNodeViewUtil.queryRecordCompare(((EntIdProvider) activity).getEntId(), field.getSchema().getBelongs(), field.getSchema().getId(), recordId, operationId, false, fieldsSchema, new AyResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    Object[] data = (Object[]) result;
                    String value = (String) data[1];
                    boolean isMultiple = (boolean) data[0];
                    // Unlike FieldValueCallback, this path only stores the value and notifies,
                    // without restoring the selection or rebuilding labels; notifyChanged still
                    // redraws the text.
                    if (shouldUpdateValue(RadioFieldProvider.this)) {
                        field.getValue().setValue(value);
                        notifyChanged();
                    }
                }
            });
        }
    }


    /**
     * Runs after every value change, in a fixed order: listeners see the new value first,
     * dependent fields are blanked before resetControlFields runs, and refreshShowValue comes last
     * so the text shows the final value.
     */
    @Override
    public void notifyChanged() {
        valueListener.notifyValueChanged(field);
        postCalculateEvent(field);
        if (relationControlFields != null && relationControlFields.size() > 0) {
            // When a relation request will be sent, every relation control field is blanked;
            // otherwise only the ids on FlowCache's clear list are. Cache keys join the field id
            // and the table id, so "city" in table "t1" gives "city_t1".
            if (field.isNeedSendRelationRequest) {
                for (String control : relationControlFields) {
                    String key = control + "_" + field.table_id;
                    Field targetField = FlowCache.getInstance().getField(key);
                    if (targetField != null && targetField.getValue() != null) {
                        targetField.getValue().setValue("");
                    }
                }
            } else {
                List<String> clearFieldIdList = FlowCache.getInstance().getClearControlFields();
                if (clearFieldIdList != null && clearFieldIdList.size() > 0) {
                    for (String clearFiledId : clearFieldIdList) {
                        String key = clearFiledId + "_" + field.table_id;
                        Field targetField = FlowCache.getInstance().getField(key);
                        if (targetField != null && targetField.getValue() != null) {
                            targetField.getValue().setValue("");
                        }
                    }
                }
            }
            changeListener.resetControlFields(field, relationControlFields);
        }
        if (fieldListener != null && field.isNextStepRelation) {
            fieldListener.onNextStepRelation(field, null);
        }
        // Display rules and required rules each call onRuleFieldChanged, so a field with both
        // kinds of rule fires it twice.
        if (fieldListener != null && field.display != null && field.display.size() > 0) {
            fieldListener.onRuleFieldChanged(field, null);
        }
        if (fieldListener != null && field.required != null && field.required.size() > 0) {
            fieldListener.onRuleFieldChanged(field, null);
        }
        checkExpression();
        refreshShowValue();
    }

    // A fetched default value is written when the field is read-only or still has no value.
    public static boolean shouldUpdateValue(RadioFieldProvider provider) {
        // For example, an editable field holding "A" keeps it, while the same field with a null or
        // empty value, or any read-only field, takes the fetched value.
        boolean isEditable = MetaDataDecodeUtil.isChange(provider.radioMode, provider.field.table_id);
        return !isEditable || provider.field.getValue() == null || TextUtils.isEmpty(provider.field.getValue().getValue());
    }

    @Override
    public void onReadClick(Field relationField) {
        // Multi-value fields open the trace dialog; single-value fields open the text editor.
        if (multiple) {
            showTraceDialog();
        } else {
            editText.getReadTv();
            openTextEditor();
        }
    }

    @Override
    public void onEditClick(Field relationField) {
        // In tiling mode, selection happens through the labels, so taps on the text view are
        // ignored.
        if ("tiling".equals(radioMode.getDisplaymode())) {
            return;
        }
        clearInputFocus();
        // Only editable fields react: datasource fields open the data-source page if modification
        // is allowed, lists of 10 or fewer options use an inline dialog, and longer lists use the
        // data picker.
        if (MetaDataDecodeUtil.isChange(radioMode, relationField.table_id)) {
            if (datasource) {
                if (MetaDataDecodeUtil.isDatasourceModify(radioMode)) {
                    openDataSourcePage();
                }
            } else if (allOptions.size() <= 10) {
                // Finds the position of the current value so the dialog can preselect it; with
                // options A, B, C and value "B" it is 1, and it stays -1 when nothing matches.
                int tempIndex = -1;
                String value = FieldUtil.getFieldValue(relationField);
                for (int i = 0; i < allOptions.size(); i++) {
                    Option option = allOptions.get(i);
                    if (option.value.equals(value)) {
                        tempIndex = i;
                        break;
                    }
                }
                OptionPickerDialog dialog = new OptionPickerDialog(activity);
                dialog.title = relationField.getFormTitle();
                dialog.multiSelect = false;
                dialog.options = allOptions;
                if (dialog.options == null) {
                    dialog.options = new ArrayList<>();
                }
                dialog.selectedIndex = tempIndex;
                dialog.callback = new OptionPickerDialog.SelectCallback() {
                    @Override
                    public void onOptionsSelected(List<Option> options) {
                    }

                    @Override
                    public void onIndexSelected(int index) {
                        selectedOptions.clear();
                        // A result of -1 from the dialog stores an empty string; any other index
                        // stores that option's value and makes it the only selected option.
                        if (index != -1) {
                            Option option = allOptions.get(index);
                            selectedOptions.add(option);
                            relationField.getValue().setValue(option.value);
                        } else {
                            relationField.getValue().setValue("");
                        }
                        notifyChanged();
                    }
                };
                dialog.show();
            } else {
                openDataPicker();
            }
        }
    }


    @Override
    public void onInit(Activity act) {
        // After the base setup, RadioMode is decoded from the schema metadata, falling back to a
        // blank RadioMode so radioMode is never null afterwards; the layout is inflated into
        // inputContainer.
        super.onInit(act);
        eventListener = this;
        radioMode = SchemaUtil.getMetaDataModel(field.getSchema(), RadioMode.class);
        if (radioMode == null) {
            radioMode = new RadioMode();
        }
        View view = View.inflate(act, LayoutRes.radio_field_layout, inputContainer);
        editText = (WREditText) view.findViewById(IdRes.radio_edit_text);
        editText.setOnlyRead(true);
        labelLayout = view.findViewById(IdRes.radio_label_layout);
        // Non-datasource fields take their options from metadata at init; datasource options are
        // handled later in bindReadOnlyView.
        if (!datasource) {
            loadMetadataOptions();
        }
    }

    @Override
    public void bindView(Activity act, LinearLayout contentLayout, Field field) {
        super.bindView(act, contentLayout, field);
        editText.setReadClickListener(clickListener);
        // Datasource fields show their value through showValue on the read TextView; other fields
        // use refreshShowValue, which maps the stored value to its display text.
        if (datasource) {
            showValue(editText.getReadTv());
        } else {
            refreshShowValue();
        }
        applyColorValue(editText);
        ((EditorPresenter) presenter).bindEditText(editText);
    }

    @Override
    public void applyJsonValue(JSONObject json) {
        if (json.containsKey(field.getSchema().getId())) {
            // Clearing the relation-request flag first makes notifyChanged take the clear-list
            // branch instead of blanking every relation control field.
            field.isNeedSendRelationRequest = false;
            String value = json.getString(field.getSchema().getId());
            // The value is parsed as a JSON list, and each entry becomes an Option built from the
            // raw string and the string returned by FieldUtil.removeDatasource.
            List<String> valueList = JsonUtil.jsonToList(value);
            List<Option> list = new ArrayList<>();
            for (String s : valueList) {
                Option option = new Option(s, FieldUtil.removeDatasource(s));
                list.add(option);
            }
            if (multiple) {
                multiSelectedOptions.clear();
                multiSelectedOptions.addAll(list);
                field.getValue().setValue(joinSelectedValues());
            } else {
                selectedOptions.clear();
                // Single mode keeps only the first entry, so ["A","B"] stores "A"; an empty list
                // stores an empty string.
                if (list.isEmpty()) {
                    field.getValue().setValue("");
                } else {
                    field.getValue().setValue(list.get(0).value);
                    selectedOptions.add(list.get(0));
                }
            }
            notifyChanged();
        }
    }

    @Override
    public void bindReadOnlyView(Activity act, LinearLayout contentLayout, Field openField) {
        editText.setReadClickListener(clickListener);
        if (datasource) {
            ((EditorPresenter) presenter).bindEditTextMode(editText, multiple);
        } else {
            editText.setWrMaxLines(1);
            editText.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
        }
        boolean changed = MetaDataDecodeUtil.isChange(radioMode, openField.table_id);
        if (!datasource) {
            // A non-datasource field with no value but a configured default fetches it
            // asynchronously; FieldValueCallback then applies it, so restoreSelection and
            // refreshShowValue run there rather than here.
            if (TextUtils.isEmpty(field.getValue().getValue())
                    && radioMode.getDefaultX() != null) {
                Map<String, Object> params = ((FlowParamsProvider) activity).getFlowParams();
                String recordId = (String) params.get("recordId");
                String operationId = (String) params.get("instanceId");
                Map<String, String> fieldsSchema = (Map<String, String>) params.get("fields");
                FlowNodeViewUtil.queryRecordCompare(((EntIdProvider) activity).getEntId(), field.getSchema().getBelongs(), field.getSchema().getId(), recordId, operationId, false, fieldsSchema, new FieldValueCallback(this));
            } else {
                restoreSelection();
                refreshShowValue();
                // Status 1 re-notifies so dependent fields and rules see the restored value; any
                // other status only redraws.
                int status = formInfo.getStatus();
                if (1 == status) {
                    notifyChanged();
                }
            }
            // Tiling labels appear only when the field is editable; read-only tiling fields keep
            // the text view.
            if ("tiling".equals(radioMode.getDisplaymode()) && changed) {
                editText.setVisibility(View.GONE);
                labelLayout.setVisibility(View.VISIBLE);
                labelLayout.setMaxNumber(allOptions.size());
                // Label binding is deferred 150 ms through the text view; "row" direction binds
                // labels that are not full-width (false), and any other direction binds full-width
                // ones.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("row".equals(radioMode.getDirection())) {
                            bindTilingOptions(false);
                        } else {
                            bindTilingOptions(true);
                        }
                    }
                }, 150);
            } else {
                editText.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.GONE);
            }
        } else {
            // The relation-request flag is recomputed from the field. Options are then taken from
            // the current state or loaded from the datasource, or, when map fields exist,
            // refreshed in single or multiple mode and followed by a notify.
            openField.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(openField);
            if (relationMapFields.isEmpty()) {
                if (!FieldUtil.isNeedSendRelationRequest(openField)) {
                    refreshOptions();
                    refreshShowValue();
                    // An existing non-empty value resets the relation control fields so that they
                    // follow it.
                    if (!TextUtils.isEmpty(FieldUtil.getFieldValue(openField))) {
                        if (!relationControlFields.isEmpty()) {
                            changeListener.resetControlFields(openField, relationControlFields);
                        }
                    }
                } else {
                    refreshOptions();
                    refreshShowValue();
                    loadDatasourceOptions();
                }
            } else {
                if (multiple) {
                    refreshMultiOptions();
                } else {
                    refreshSingleOptions();
                }
                notifyChanged();
            }
        }
    }

    @Override
    public void refreshEditState() {
        // Editing needs isChange and, for datasource fields, isDatasourceModify as well. Required
        // needs displayable, the inherited required flag not 0, isRequired equal to 1, and
        // editability.
        boolean changed = MetaDataDecodeUtil.isChange(radioMode, field.table_id);
        if (!changed) {
            ((EditorPresenter) presenter).setEditable(false);
            if (editText != null) {
                editText.setEnableClick(false);
            }
        } else {
            if (datasource && !MetaDataDecodeUtil.isDatasourceModify(radioMode)) {
                ((EditorPresenter) presenter).setEditable(false);
            } else {
                ((EditorPresenter) presenter).setEditable(true);
            }
            if (editText != null) {
                editText.setEnableClick(true);
            }
        }
        boolean displayable = MetaDataDecodeUtil.isDisplayable(radioMode, field.table_id) == 0 ? false : true;
        if (displayable) {
            setDisplay(true);
        } else {
            setDisplay(false);
        }
        if (displayable) {
            // Here "required" is the inherited field; the local variable of the same name declared
            // below shadows it only inside the else block.
            if (required == 0) {
                ((EditorPresenter) presenter).setRequired(false);
            } else {
                boolean required = MetaDataDecodeUtil.isRequired(radioMode, field.table_id) == 1 ? true : false;
                if (required && changed) {
                    ((EditorPresenter) presenter).setRequired(true);
                } else {
                    ((EditorPresenter) presenter).setRequired(false);
                }
            }
        }

        // Tiling mode turns off presenter editing last, overriding the earlier choice, because
        // selection goes through the label layout's listeners.
        if ("tiling".equals(radioMode.getDisplaymode())) {
            ((EditorPresenter) presenter).setEditable(false);
        }

    }

    @Override
    public void onRelatedFieldChanged(Field changedField) {
        // isReset is cleared on every call, even when no reload follows.
        field.isReset = false;
        if (relationMapFields == null) {
            return;
        }
        if (field.table_id.equals(changedField.table_id)) {
            // Options reload only for a changed field in the same table that this field maps from,
            // and only when this field is editable and the changed field will send a relation
            // request.
            if (relationMapFields.contains(changedField.getSchema().getId())) {
                List<Field> mapFields = FieldUtil.getRelationMapField(field);
                if (editable && changedField.isNeedSendRelationRequest) {
                    loadOptions(mapFields, true);
                }
            }
        }
    }

    @Override
    public void onClear() {
        // Clearing the field also resets any relation control fields that depend on it.
        if (relationControlFields != null && relationControlFields.size() > 0) {
            changeListener.resetControlFields(field, relationControlFields);
        }
    }

    @Override
    public void onRefresh() {
        refreshVisibility();
    }


    public final void bindTilingOptions(boolean isFullWidth) {
        // Rebuilds the label adapter from allOptions with the current value preselected.
        // isFullWidth decides where clicks land: on the adapter's listener, or on the label
        // layout's select listener. Both toggle the selection the same way.
        selectedIndex = -1;
        String value = FieldUtil.getFieldValue(field);
        for (int i = 0; i < allOptions.size(); i++) {
            Option option = allOptions.get(i);
            if (option.value.equals(value)) {
                selectedIndex = i;
                break;
            }
        }
        adapter = new OptionLabelAdapter(activity);
        adapter.multiSelect = multiple;
        adapter.setOptions(allOptions);
        adapter.selectedIndex = selectedIndex;
        adapter.limitWidth = true;
        adapter.fullWidth = isFullWidth;
        adapter.compact = rankMode;
        labelLayout.setAdapter(adapter);
        // The title width is only known after layout, so a one-shot global layout listener removes
        // itself, passes titleView's width as reservedWidth, and redraws.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adapter.reservedWidth = titleView.getWidth();
                adapter.notifyDataSetChanged();
            }
        });
        if (isFullWidth) {
            adapter.listener = new OptionLabelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping the selected label again deselects it: with 2 selected, tapping 2
                    // gives -1 and an empty value, while tapping 3 gives 3 and that option's
                    // value.
                    if (selectedIndex == position) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = position;
                    }
                    adapter.selectedIndex = selectedIndex;
                    adapter.notifyDataSetChanged();
                    selectedOptions.clear();
                    if (selectedIndex != -1) {
                        Option option = allOptions.get(selectedIndex);
                        selectedOptions.add(option);
                        field.getValue().setValue(option.value);
                    } else {
                        field.getValue().setValue("");
                    }
                    notifyChanged();
                }
            };
        } else {
            labelLayout.setOnItemSelectListener(new MoreLabelLayout.OnItemSelectListener() {
                @Override
                public void onItemSelect(View view, int position, int id) {
                    // Same toggle rule as the full-width listener, driven by the label layout's
                    // selection callback.
                    if (selectedIndex == position) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = position;
                    }
                    adapter.selectedIndex = selectedIndex;
                    adapter.notifyDataSetChanged();
                    selectedOptions.clear();
                    if (selectedIndex != -1) {
                        Option option = allOptions.get(selectedIndex);
                        selectedOptions.add(option);
                        field.getValue().setValue(option.value);
                    } else {
                        field.getValue().setValue("");
                    }
                    notifyChanged();
                }

            });
        }
    }


    public final void refreshShowValue() {
        // The stored value is turned into display text through the schema, so the label is shown
        // rather than the raw value; nothing happens before onInit creates editText.
        if (editText != null) {
            String value = FieldUtil.getFieldValue(field);
            String showValue = FieldValueUtil.getShowValue(field.getSchema(), value);
            editText.setWrText(showValue);
        }

    }


}
