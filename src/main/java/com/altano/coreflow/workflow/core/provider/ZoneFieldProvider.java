/*
 * Region field: a three-level province/city/district picker built from RegionMessage area data.
 * The chosen names are written into the field value, shown in a read-only WREditText, and the
 * change is passed on to listeners. onInit must run first, because it sets zoneMode (never null
 * afterwards) and inflates the editText that the other methods use. Values arrive from the picker,
 * from applyJsonValue and from onValueChanged. The first two call notifyChanged. onValueChanged
 * only refreshes the text and the visibility.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.Area;
import com.altano.appresource.util.RegionMessage;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.R;
import com.altano.coreflow.entity.AreaModel;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.galveza.component.datepicker.pickerview.OptionsPickerView;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider of a region field ("zone"): province, city and district picked from the region list,
 * stored as their names joined by single spaces, e.g. "A B C".
 */
public class ZoneFieldProvider extends AbstractFieldProvider implements FieldEventListener {

    /**
     * Metadata of the field's schema, or an empty MetaDataMode when there is none. This lets the
     * isChange, isDisplayable and matchRule calls always get a mode.
     */
    public MetaDataMode zoneMode;
    public WREditText editText;

    @Override
    public void onInit(Activity activity) {
        // Registers this provider as the FieldEventListener it implements.
        eventListener = this;
        zoneMode = SchemaUtil.getMetaDataModel(field.getSchema());
        if (zoneMode == null) {
            zoneMode = new MetaDataMode();
        }
        editText = (WREditText) View.inflate(activity, LayoutRes.layout_text_field, inputContainer).findViewById(IdRes.text_editor);
        // Typing is disabled. A value is only entered through the picker opened from the click
        // listener.
        editText.setOnlyRead(true);
    }

    @Override
    public void bindView(Activity activity, LinearLayout container, Field field) {
        editText.setReadClickListener(clickListener);
        // This binding shows no hint, unlike bindReadOnlyView, which shows the zone select hint.
        editText.setWrHint("");
        showValue();
        applyColorValue(editText);
        ((EditorPresenter) editorPresenter).bindReadView(editText);
    }

    @Override
    public void bindReadOnlyView(Activity activity, LinearLayout container, Field field) {
        editText.setReadClickListener(clickListener);
        editText.setWrHint(activity.getString(R.string.zone_select_hint));
        showValue();
        ((EditorPresenter) editorPresenter).bindSelectView(editText, false);
        // With formInfo status 1 and a non-empty value, listeners are told once at bind time, as
        // if the value had just been picked.
        if (formInfo != null && 1 == formInfo.getStatus() && !TextUtils.isEmpty(FieldUtil.getFieldValue(field))) {
            notifyChanged();
        }
    }

    @Override
    public void onEditClick(Field field) {
        clearInputFocus();
        // The picker only opens when the metadata allows changing the field for this table.
        if (MetaDataDecodeUtil.isChange(zoneMode, field.table_id)) {
            showRegionPicker();
        }
    }

    @Override
    public void onReadClick(Field field) {
    }

    @Override
    public void onRuleFieldChanged(Field changedField) {
        // Only a rule that depends on the changed field triggers a refresh. Per
        // ConditionUtil.matchRule, this covers display, required and changeable conditions.
        if (ConditionUtil.matchRule(zoneMode, changedField.getSchema().getId())) {
            refreshVisibility();
        }
    }

    @Override
    public void applyJsonValue(JSONObject json) {
        // A JSON without this field's schema id leaves the value untouched.
        if (json.containsKey(field.getSchema().getId())) {
            // The relation-request flag is cleared before the value is set and listeners are told.
            field.isNeedSendRelationRequest = false;
            field.getValue().setValue(json.getString(field.getSchema().getId()));
            showValue();
            notifyChanged();
        }
    }

    @Override
    public void onValueChanged(Field source, String fieldId, String value) {
        field.getValue().setValue(value);
        showValue();
        refreshVisibility();
    }

    @Override
    public void onRefresh() {
        refreshVisibility();
    }

    @Override
    public void refreshEditState() {
        // Computed once and used for editability, for clicking and for the required check below.
        boolean changeable = MetaDataDecodeUtil.isChange(zoneMode, field.table_id);
        ((EditorPresenter) editorPresenter).setEditable(changeable);
        editText.setEnableClick(changeable);
        // A result of 0 hides the field, and the required state is then not updated.
        if (MetaDataDecodeUtil.isDisplayable(zoneMode, field.table_id) == 0) {
            setDisplay(false);
            return;
        }
        setDisplay(true);
        ((EditorPresenter) editorPresenter).setRequired(required != 0 && changeable
                && MetaDataDecodeUtil.isRequired(zoneMode, field.table_id) == 1);
    }

    public final void showValue() {
        // The stored value is formatted through the schema before it is shown.
        editText.setWrText(FieldValueUtil.getShowValue(field.getSchema(), FieldUtil.getFieldValue(field)));
    }

    /** The value changed: dependents, calculations, next-step relation and rules are told. */
    public final void notifyChanged() {
        // Order: value listeners, then calculations, then the next-step relation (only when the
        // field is flagged), then rule listeners (only when the field has display or required
        // rules), then the expression check.
        valueListener.notifyValueChanged(field);
        postCalculateEvent(field);
        if (fieldListener != null && field.isNextStepRelation) {
            fieldListener.onNextStepRelation(field, null);
        }
        // A null fieldListener skips both the relation step and the rule step.
        if (fieldListener != null && ((field.display != null && field.display.size() > 0)
                || (field.required != null && field.required.size() > 0))) {
            fieldListener.onRuleFieldChanged(field, null);
        }
        checkExpression();
    }

    /**
     * Builds three aligned lists indexed [p], [p][c] and [p][c][d], so the picker's indexes map
     * back to the same areas. Example: p=1, c=0, d=2 reads provinces.get(1), cities.get(1).get(0)
     * and districts.get(1).get(0).get(2).
     */
    private void showRegionPicker() {
        List<Area> areas = RegionMessage.getAreaData(activity);
        List<AreaModel> provinces = new ArrayList<>();
        List<List<AreaModel>> cities = new ArrayList<>();
        List<List<List<AreaModel>>> districts = new ArrayList<>();
        // Each province adds exactly one entry to each of the three lists, which keeps them
        // aligned.
        for (Area province : areas) {
            provinces.add(new AreaModel(province));
            List<AreaModel> provinceCities = new ArrayList<>();
            List<List<AreaModel>> provinceDistricts = new ArrayList<>();
            for (Area city : province.getSubArea()) {
                provinceCities.add(new AreaModel(city));
                List<AreaModel> cityDistricts = new ArrayList<>();
                for (Area district : city.getSubArea()) {
                    cityDistricts.add(new AreaModel(district));
                }
                provinceDistricts.add(cityDistricts);
            }
            cities.add(provinceCities);
            districts.add(provinceDistricts);
        }
        OptionsPickerView<AreaModel> picker = new OptionsPickerView.Builder(activity, (p, c, d) -> {
            String value = provinces.get(p).getPickerViewText() + " " + cities.get(p).get(c).getPickerViewText()
                    + " " + districts.get(p).get(c).get(d).getPickerViewText();
            // trim drops an outer space left by an empty name. Example: "A B " becomes "A B".
            // Spaces in the middle stay.
            field.getValue().setValue(value.trim());
            showValue();
            notifyChanged();
        }).setTitleText(field.getFormTitle()).build();
        // Cities and districts are linked to the chosen province and city.
        picker.setPicker(provinces, cities, districts);
        picker.show();
    }
}
