/*
 * Shows an identifier field's value in one text editor built in onInit, read-only until
 * bindReadOnlyView lets identifierCanWrite fields be typed. While typing, each edit stores the
 * trimmed text in the field's value, and losing focus runs notifyChanged, which tells the value
 * listener, posts a calculation, informs the next-step listener for next-step fields and checks
 * expressions. Values applied from JSON also run notifyChanged, while onValueChanged only stores
 * and shows the value. Visibility and the required mark follow the field's MetaDataMode for its
 * table and are checked again when a rule field named in the mode changes.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.IdentifierUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.util.SchemaUtil;

/**
 * Provider of an identifier (auto number) field. The server numbers new records; where the value
 * may be changed (IdentifierUtil.identifierCanWrite) the number is typed in place, otherwise it is
 * only shown, with a hint while the number is not given yet.
 */
public class IdentifierFieldProvider extends AbstractFieldProvider implements FieldEventListener {

    public MetaDataMode identifierMode;
    public WREditText editText;

    @Override
    public void onInit(Activity activity) {
        // The provider takes its own tap events; both handlers do nothing.
        eventListener = this;
        identifierMode = SchemaUtil.getMetaDataModel(field.getSchema());
        // A field without metadata gets an empty mode, so the rule and display checks below never
        // receive null.
        if (identifierMode == null) {
            identifierMode = new MetaDataMode();
        }
        // The editor is inflated once into inputContainer and reused by both bind methods.
        editText = (WREditText) View.inflate(activity, LayoutRes.layout_text_field, inputContainer).findViewById(IdRes.text_editor);
        editText.setOnlyRead(true);
    }

    @Override
    public void bindView(Activity activity, LinearLayout container, Field field) {
        // Shows the value with the colour rule applied and binds the editor as a read view only.
        editText.setWrText(FieldUtil.getFieldValue(field));
        applyColorValue(editText);
        ((EditorPresenter) editorPresenter).bindReadView(editText);
    }

    @Override
    public void bindReadOnlyView(Activity activity, LinearLayout container, Field field) {
        // With canWrite false the editor stays read-only and only the auto-number hint shows while
        // the value is empty.
        boolean canWrite = IdentifierUtil.identifierCanWrite(field);
        editText.setOnlyRead(!canWrite);
        editText.setWrText(FieldUtil.getFieldValue(field));
        editText.setWrHint(activity.getString(R.string.identifier_auto_hint));
        if (canWrite) {
            ((EditorPresenter) editorPresenter).bindInput(editText);
            // A listener is added on each call, so binding the same provider twice stacks watchers
            // on the editor.
            editText.getWriteEdt().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the trimmed text on every edit without notifying anyone; dependents
                    // hear of it only when focus leaves the input.
                    field.getValue().setValue(s.toString().trim());
                }
            });
            // The change is told to the form once the input loses focus.
            editText.getWriteEdt().setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    notifyChanged();
                }
            });
        } else {
            ((EditorPresenter) editorPresenter).bindReadView(editText);
        }
    }

    @Override
    public void onEditClick(Field field) {
    }

    @Override
    public void onReadClick(Field field) {
    }

    @Override
    public void onRuleFieldChanged(Field changedField) {
        // Only rule fields named in the identifier's mode make it recheck its visibility.
        if (ConditionUtil.matchRule(identifierMode, changedField.getSchema().getId())) {
            refreshVisibility();
        }
    }

    @Override
    public void applyJsonValue(JSONObject json) {
        // Fields missing from the JSON keep their value and trigger no notification.
        if (json.containsKey(field.getSchema().getId())) {
            field.getValue().setValue(json.getString(field.getSchema().getId()));
            editText.setWrText(FieldUtil.getFieldValue(field));
            notifyChanged();
        }
    }

    @Override
    public void onValueChanged(Field source, String fieldId, String value) {
        // Sets and shows the value without calling notifyChanged, so dependents, calculations and
        // expressions are not told.
        field.getValue().setValue(value);
        editText.setWrText(value);
    }

    @Override
    public void onRefresh() {
        refreshVisibility();
    }

    @Override
    public void refreshEditState() {
        // A result of 0 hides the field and returns early, so the required mark keeps its last
        // state.
        if (MetaDataDecodeUtil.isDisplayable(identifierMode, field.table_id) == 0) {
            setDisplay(false);
            return;
        }
        setDisplay(true);
        // Required only when the value is writable, the provider's required flag is nonzero and
        // the mode returns 1 for this table; a read-only number is never marked required.
        boolean canWrite = IdentifierUtil.identifierCanWrite(field);
        ((EditorPresenter) editorPresenter).setRequired(canWrite && required != 0
                && MetaDataDecodeUtil.isRequired(identifierMode, field.table_id) == 1);
    }

    /** The value changed: dependents and calculations are told. */
    public final void notifyChanged() {
        valueListener.notifyValueChanged(field);
        postCalculateEvent(field);
        // Only fields flagged isNextStepRelation reach the next-step listener, and a null second
        // argument means the change did not come from a sub-table row.
        if (fieldListener != null && field.isNextStepRelation) {
            fieldListener.onNextStepRelation(field, null);
        }
        checkExpression();
    }
}
