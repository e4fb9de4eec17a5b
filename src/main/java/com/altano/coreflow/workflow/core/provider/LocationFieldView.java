/*
 * Location field of a workflow form. It stores a location JSON with a mark, x as longitude, y as
 * latitude and city and address parts, and shows it as text. On click it opens the map picker or
 * the map viewer, and it can fill the value from the device's current location or a configured
 * default. Data-source fields defer to the inherited data-source picking. Every value change goes
 * through notifyChanged, which fans it out to statistics, totals, validation, dependent fields and
 * rule listeners. onInit must run before bindView or bindReadOnlyView, because it inflates the
 * views and loads the LocMode they use.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.export.component_map.AYLocation;
import com.galveza.export.component_map.GetLocationService;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.LocMode;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LocationFieldView extends DataSourceFieldPicker implements FieldEventListener {
    /**
     * The activity passed to onInit, used to open the map viewer.
     */
    public Context context;


    public WREditText locationText;
    public ImageView locationIcon;

    /**
     * Metadata from the field's schema. onInit replaces a null result with an empty LocMode, so
     * later code reads it without null checks.
     */
    public LocMode locMode;


    /**
     * Set by startLocating; holds the service whose callback is applyLocation.
     */
    public GetLocationService locationService;

    @Override
    public void onRuleFieldChanged(Field field) {
        String id = field.getSchema().getId();
        // Visibility is refreshed only when the changed field is one the LocMode rules refer to.
        if (ConditionUtil.matchRule(locMode, id)) {
            refreshVisibility();
        }
    }


    @Override
    public void notifyChanged() {
        /**
         * 统计类
         */
        valueListener.notifyValueChanged(field);

        /**
         * 通知合计变化
         */
        postCalculateEvent(field);


        /**
         * 校验
         */
        checkExpression();


        if (relationControlFields != null && relationControlFields.size() > 0) {


            // When this field sends relation requests, each related control field in the same
            // table is cleared. Cache keys join the field id and table id with an underscore, for
            // example field f1 in table t2 is f1_t2.
            if (field.isNeedSendRelationRequest) {
                for (String fieldId : relationControlFields) {
                    Field field = FlowCache.getInstance().getField(fieldId + "_" + this.field.table_id);
                    if (field != null && field.getValue() != null) {
                        field.getValue().setValue("");
                    }
                }
            } else {
                // do clear
                List<String> clearControlFields = FlowCache.getInstance().getClearControlFields();
                // Otherwise the cache-wide clear list is used in place of this field's relation
                // list; a null or empty list clears nothing, but the control fields are still
                // reset below.
                if (clearControlFields != null && clearControlFields.size() > 0) {
                    for (String fieldId : clearControlFields) {
                        Field field = FlowCache.getInstance().getField(fieldId + "_" + this.field.table_id);
                        if (field != null && field.getValue() != null) {
                            field.getValue().setValue("");
                        }
                    }
                }
            }

            // Runs after the clearing in both branches.
            changeListener.resetControlFields(field, relationControlFields);
        }


        // 关联下一步审批人
        if (fieldListener != null && field.isNextStepRelation) {
            fieldListener.onNextStepRelation(field, null);
        }

        //显隐逻辑
        if (fieldListener != null && field.display != null && field.display.size() > 0) {
            fieldListener.onRuleFieldChanged(field, null);
        }

        //必填逻辑
        if (fieldListener != null && field.required != null && field.required.size() > 0) {
            // A field with both display and required rules calls onRuleFieldChanged twice, once
            // for each rule set.
            fieldListener.onRuleFieldChanged(field, null);
        }

        // Only data-source fields redraw their text here.
        if (datasource) {
            updateDisplayText();
        }
    }

    /**
     * With isFill true, opens the map picker, preset to the stored point when it parses and has
     * both x and y, and writes the picked place back as location JSON. With isFill false, opens a
     * map view of the stored point only if both coordinates are present. Parse errors are printed
     * and leave the value unchanged.
     */
    public final void navigateLocation(boolean isFill) {
        String text = PrimaryKeyUtils.valueFilter(field.getValue().getValue());
        if (isFill) {
            // Stays null when there is no usable stored point, so the picker opens without a
            // preset location.
            Bundle bundle = null;
            if (!TextUtils.isEmpty(text)) {
                try {
                    LocMode.DefaultBean.ValueBean valueBean = JSON.parseObject(text, LocMode.DefaultBean.ValueBean.class);
                    if (!TextUtils.isEmpty(valueBean.getX()) && !TextUtils.isEmpty(valueBean.getY())) {
                        bundle = new Bundle();
                        bundle.putString("address", valueBean.getMark());
                        // y is the latitude and x the longitude, the same way the picked result is
                        // stored below.
                        bundle.putDouble("y", Double.parseDouble(valueBean.getY()));
                        bundle.putDouble("x", Double.parseDouble(valueBean.getX()));
                        bundle.putString("name", valueBean.getMark());
                        bundle.putString("city", valueBean.getCity());
                        bundle.putBoolean("isPano", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FragmentActivity activity = this.activity;
            MapServiceUtil.navigateMapLocation(activity, true, null, activity.getString(ResourceIdTableA.mapLocationTitle), 0, 0, bundle, 0, result -> {
                // The lambda runs when the picker returns; only a RESULT_OK result changes the
                // value.
                if (Activity.RESULT_OK == result.getResultCode()) {
                    Intent data = result.getData();
                    String name = data.getStringExtra("name");
                    if (name == null) {
                        name = "";
                    }
                    // If the picked name contains either generic place-name resource string, the
                    // address is used as the mark instead.
                    if (name.contains(AppResourceUtils.getResourceString(ResourceIdTableA.genericPlaceName))
                            || name.contains(AppResourceUtils.getResourceString(ResourceIdTableA.otherGenericPlaceName))) {
                        name = data.getStringExtra("address");
                    }
                    try {
                        // Built as a JSON object so that quotes in place names are escaped
                        JSONObject location = new JSONObject(true);
                        location.put("city", String.valueOf(data.getStringExtra("city")));
                        location.put("district", String.valueOf(data.getStringExtra("district")));
                        // String.valueOf turns a missing extra into the text null. For plain
                        // fields, updateDisplayText then shows empty text.
                        location.put("mark", String.valueOf(name));
                        location.put("province", String.valueOf(data.getStringExtra("province")));
                        location.put("street", String.valueOf(data.getStringExtra("street")));
                        location.put("streetNumber", String.valueOf(data.getStringExtra("streetNumber")));
                        // Missing coordinates default to 0 and are stored as strings, for example
                        // longitude 116.4 becomes "116.4".
                        location.put("x", String.valueOf(data.getDoubleExtra("longitude", 0)));
                        location.put("y", String.valueOf(data.getDoubleExtra("latitude", 0)));
                        // The value is stored first, then the text is redrawn, then notifyChanged
                        // spreads the change.
                        field.getValue().setValue(location.toJSONString());
                        updateDisplayText();
                        notifyChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(text)) {
                try {
                    LocMode.DefaultBean.ValueBean valueBean = JSON.parseObject(text, LocMode.DefaultBean.ValueBean.class);
                    if (!TextUtils.isEmpty(valueBean.getX()) && !TextUtils.isEmpty(valueBean.getY())) {
                        // Opens the map at latitude y and longitude x, passing the raw stored
                        // value and the enterprise id. The activity must implement EntIdProvider;
                        // a failed cast is caught below like a parse error.
                        MapServiceUtil.navigateMapView(context, Double.parseDouble(valueBean.getY()), Double.parseDouble(valueBean.getX()), valueBean.getMark(), field.getValue().getValue(), ((EntIdProvider) activity).getEntId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read mode always opens the map view, never the picker.
     */
    @Override
    public void onReadClick(Field field) {
        navigateLocation(/* 预览 */false);
    }

    @Override
    public void onEditClick(Field field) {
        // Plain fields open the picker when the metadata allows changes in this table, otherwise
        // the viewer. Data-source fields open the data-source page only when both changes and
        // data-source edits are allowed; otherwise a click does nothing.
        if (!this.datasource) {
            navigateLocation(MetaDataDecodeUtil.isChange(locMode, field.table_id)/* 填写 or 编辑 */);
        } else {
            if (MetaDataDecodeUtil.isChange(locMode, field.table_id)) {
                if (MetaDataDecodeUtil.isDatasourceModify(locMode)) {
                    openDataSourcePage();
                }
            }
        }
    }


    /**
     * Builds the shown text from the stored JSON: the mark followed by both coordinates rounded
     * half-up to two decimals. For example, mark Park, x 116.3974 and y 39.9093 give
     * Park(116.4,39.91). For a data-source value containing #@, the text is the mark followed by
     * everything from the last #@ on.
     */
    public final void updateDisplayText() {
        String text = PrimaryKeyUtils.valueFilter(field.getValue().getValue());

        String displayText = "";
        if (!FieldFilterUtil.isFieldEmpty(text)) {
            try {
                LocMode.DefaultBean.ValueBean valueBean = JSON.parseObject(text, LocMode.DefaultBean.ValueBean.class);
                if (datasource && field.getValue().getValue().contains("#@")) {
                    displayText = valueBean.getMark() + field.getValue().getValue().substring(field.getValue().getValue().lastIndexOf("#@"));
                } else {
                    displayText = valueBean.getMark()
                            + "(" + new BigDecimal(Double.parseDouble(valueBean.getX())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                            + "," + new BigDecimal(Double.parseDouble(valueBean.getY())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                            + ")";
                }
            } catch (Exception e) {
                // A parse failure leaves the display text empty.
                e.printStackTrace();
            }
        }
        if (locationText != null) {

            if (datasource) {
                // Data-source text is shown as built, even when empty.
                setValueText(locationText.getReadTv(), displayText);
            } else {
                // Text containing null, as left by a missing mark or coordinate part, is blanked
                // for plain fields.
                if (!TextUtils.isEmpty(displayText) && !displayText.contains("null")) {
                    locationText.setWrText(displayText);
                } else {
                    locationText.setWrText("");
                }
            }
            applyColorValue(locationText);
        }


        // The locate icon is shown only for plain fields.
        if (datasource) {
            locationIcon.setVisibility(View.GONE);
        } else {
            locationIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the map location service, binds it to the activity and starts it; the located result
     * arrives in applyLocation.
     */
    public final void startLocating() {
        locationService = MapServiceUtil.getLocationService();
        locationService.init(activity);
        locationService.setCallBack(this::applyLocation);
        locationService.start();
    }

    /**
     * Stores the located point in the same shape as a picked place, with longitude as x and
     * latitude as y, using the bean's string form. It then redraws the text and notifies.
     */
    private void applyLocation(AYLocation AYLocation) {
        LocMode.DefaultBean.ValueBean valueBean = new LocMode.DefaultBean.ValueBean();
        valueBean.setMark(AYLocation.getAddress());
        valueBean.setX(String.valueOf(AYLocation.getLongitude()));
        valueBean.setY(String.valueOf(AYLocation.getLatitude()));
        valueBean.setCity(AYLocation.getCity());
        valueBean.setDistrict(AYLocation.getDistrict());
        valueBean.setProvince(AYLocation.getProvince());
        valueBean.setStreet(AYLocation.getStreet());
        valueBean.setStreetNumber(AYLocation.getStreetNumber());
        field.getValue().setValue(valueBean.toString());
        updateDisplayText();
        notifyChanged();
    }

    /**
     * Makes this view its own event listener, loads LocMode, inflates the layout into the input
     * container, and for an editable plain field with an empty value and a configured default,
     * fills the value.
     */
    @Override
    public void onInit(Activity activity) {
        super.onInit(activity);
        this.context = activity;
        this.eventListener = this;
        locMode = SchemaUtil.getMetaDataModel(field.getSchema(), LocMode.class);
        if (locMode == null) {
            locMode = new LocMode();
        }
        View view = View.inflate(activity, LayoutRes.locationFieldLayout, inputContainer);

        locationText = (WREditText) view.findViewById(IdRes.locationText);
        locationIcon = (ImageView) view.findViewById(IdRes.locationIcon);
        // The text cannot be typed; values come from the map, device locating or a data source.
        locationText.setOnlyRead(true);

        if (!datasource && editable) {
            if (locMode.getDefaultX() != null && field.getValue() != null && FieldFilterUtil.isFieldEmpty(field.getValue().getValue())) {
                // A default of type location starts device locating. Any other default type copies
                // its value's string form, or an empty string when it has no value.
                if ("location".equals(locMode.getDefaultX().getType())) {
                    startLocating();
                } else {
                    if (locMode.getDefaultX().getValue() != null) {
                        field.getValue().setValue(locMode.getDefaultX().getValue().toString());
                    } else {
                        field.getValue().setValue("");
                    }
                }
            }
        }
    }

    @Override
    public void bindView(Activity activity, LinearLayout linearLayout, Field field) {
        super.bindView(activity, linearLayout, field);
        // Clicks on the read text use the inherited click listener.
        locationText.setReadClickListener(clickListener);
        updateDisplayText();
        ((EditorPresenter) presenter).bindValueView(locationText);
    }

    @Override
    public void applyJsonValue(JSONObject entity) {
        if (entity.containsKey(field.getSchema().getId())) {
            // Set before the list is parsed, so it stays false even when the list turns out empty.
            field.isNeedSendRelationRequest = false;

            List<FlowCustomClass.Option> result = new ArrayList<>();
            List<String> options = JsonUtil.jsonToList(entity.getString(field.getSchema().getId()));
            for (String option : options) {
                // Only the first option is kept; an empty JSON list applies nothing.
                result.add(new FlowCustomClass.Option(option, FieldUtil.removeDatasource(option)));
            }
            if (result.isEmpty()) {
                return;
            }
            // The previous selection is replaced by the single new option.
            selectedOptions.clear();
            selectedOptions.add(result.get(0));
            field.getValue().setValue(result.get(0).value);
            notifyChanged();
        }
    }

    /**
     * Data-source fields bind through the presenter; plain fields show one line cut off with an
     * ellipsis. Data-source fields then either refresh or load their options, or, when mapping
     * fields exist, rebuild the selection from the shown text.
     */
    @Override
    public void bindReadOnlyView(Activity activity, LinearLayout linearLayout, Field field) {
        locationText.setReadClickListener(clickListener);
        if (datasource) {
            ((EditorPresenter) presenter).bindDatasourceView(locationText, multiple);
        } else {
            locationText.setWrMaxLines(1);
            locationText.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
            updateDisplayText();
        }

        if (datasource) {
            // Recomputed from the field itself, replacing any value set earlier, such as the false
            // set by applyJsonValue.
            field.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(field);
            // 映射字段，有则提供初值
            if (relationMapFields.isEmpty()) {

                if (!FieldUtil.isNeedSendRelationRequest(field)) {
                    // 不需要级联

                    refreshOptions();
                    updateDisplayText();

                    // Control fields are reset only when the field already has a value.
                    if (!TextUtils.isEmpty(FieldUtil.getFieldValue(field)) && !relationControlFields.isEmpty()) {
                        changeListener.resetControlFields(field, relationControlFields);
                    }

                } else {
                    refreshOptions();

                    updateDisplayText();

                    // Cascading fields also fetch their data-source options after the local
                    // refresh.
                    loadDatasourceOptions();
                }

            } else {
                selectedOptions.clear();
                // The selection is rebuilt from the text currently shown, paired with the stored
                // value. Blank text leaves the selection empty.
                String strValue = locationText.getWrText().trim();
                if (!TextUtils.isEmpty(strValue)) {
                    selectedOptions.add(new FlowCustomClass.Option(field.getValue().getValue(), strValue));
                }
                notifyChanged();
            }
        }
    }



    /**
     * Applies edit, visibility and required state from LocMode for this field's table. A field
     * that cannot change is not editable but stays clickable, so read clicks still open the map.
     */
    @Override
    public void refreshEditState() {

        boolean isChange = MetaDataDecodeUtil.isChange(locMode, field.table_id);

        if (!isChange) {
            ((EditorPresenter) presenter).setEditable(false);
            if (locationText != null) {
                locationText.setEnableClick(true);
            }
        } else {

            // A data-source field becomes editable only if data-source edits are allowed.
            if (datasource && !MetaDataDecodeUtil.isDatasourceModify(locMode)) {
                ((EditorPresenter) presenter).setEditable(false);
            } else {
                ((EditorPresenter) presenter).setEditable(true);
            }


            if (locationText != null) {
                locationText.setEnableClick(true);
            }
        }

        // Displayable "0" hides only the text view, without calling setDisplay.
        if (locMode.getDisplayable().equals("0")) {
            if (locationText != null) {
                locationText.setVisibility(View.GONE);
            }
        } else {
            int isDisplayable = MetaDataDecodeUtil.isDisplayable(locMode, field.table_id);
            if (isDisplayable == 1) {
                setDisplay(true);
                // 只看，不验证必填
                if (required == 0) {
                    ((EditorPresenter) presenter).setRequired(false);
                } else {
                    // This local hides the required field tested above. It holds the
                    // table-specific rule, which makes the field required only when it can also
                    // change.
                    int required = MetaDataDecodeUtil.isRequired(locMode, field.table_id);
                    if (required == 1 && isChange) {
                        ((EditorPresenter) presenter).setRequired(true);
                    } else {
                        ((EditorPresenter) presenter).setRequired(false);
                    }
                }

            } else {
                setDisplay(false);
            }
        }
    }

    @Override
    public void onRelatedFieldChanged(Field field) {
        // Cleared before the null check, so it is cleared on every call.
        this.field.isReset = false;

        // Without mapping fields there is nothing to reload.
        if (relationMapFields == null) return;
        // 监听到的是控制字段
        if (this.field.table_id.equals(field.table_id)) {
            // Only a same-table field listed in relationMapFields triggers a reload, and only
            // while editable and sending relation requests; loadOptions receives all of this
            // field's mapping fields.
            if (relationMapFields.contains(field.getSchema().getId())) {
                List<Field> relationMapField = FieldUtil.getRelationMapField(this.field);
                if (editable && field.isNeedSendRelationRequest) {
                    loadOptions(relationMapField, true);
                }
            }
        }
    }

    @Override
    public void onClear() {

        if (relationControlFields != null && relationControlFields.size() > 0) {
            // Only the control fields are reset; this field's own value is not touched here.
            changeListener.resetControlFields(field, relationControlFields);

        }
    }

    @Override
    public void onRefresh() {
        refreshVisibility();
    }
}
