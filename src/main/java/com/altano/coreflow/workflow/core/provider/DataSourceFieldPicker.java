/*
 * Base for form fields whose value is picked from a data source or from metadata options, in
 * single or multiple mode. onInit reads the schema and decides the mode, so it must run before
 * anything that reads multiple or metaDataMode. Options arrive through loadOptions,
 * loadDatasourceOptions or loadMetadataOptions. The picker screens opened by openDataPicker and
 * openDataSourcePage report back through onSelectResult. These paths keep selectedOptions (single)
 * or multiSelectedOptions (multiple) in step with the field value, which is a plain value in
 * single mode and a JSON string array in multiple mode, and then call notifyChanged.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.cache.DatasourceCache;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.AppIdProvider;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.CommonDataActivity;
import com.altano.coreflow.workflow.DataSourceActivity;
import com.altano.coreflow.workflow.TextUIEdtActivity;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;
import com.altano.coreflow.workflow.model.RelationSearchField;
import com.galveza.component.datepicker.datalistbottomsheet.DataListDialog;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataSourceFieldPicker extends AbstractFieldProvider {
    /**
     * Set in onInit; buildTraceText and openDataSourcePage read it, so both need onInit to have
     * completed.
     */
    public MetaDataMode metaDataMode;//增加溯源数据，前端要加点击事件
    /**
     * Raw items from the last multiple-mode render in setValueText; showTraceDialog lists these.
     */
    public List<String> selectedValues = new ArrayList<>();
    public boolean datasource;//是否是数据源

    /**
     * These three lists are filled from the schema in onInit. After a picker returns,
     * relationControlFields is handed to FlowCache together with the ids of the linked fields.
     */
    public List<String> relationControlFields = new ArrayList<>();
    public List<String> relationMapFields = new ArrayList<>();
    public List<String> relationSearchFields = new ArrayList<>();

    /**
     * Every option the plain picker screen may offer. loadMetadataOptions fills it, loadOptions
     * empties it, and restoreSelection matches against it.
     */
    public ArrayList<Option> allOptions = new ArrayList<>();
    /**
     * Single-mode selection. onSelectResult leaves at most one entry here, while a relation load
     * can add the whole returned list.
     */
    public ArrayList<Option> selectedOptions = new ArrayList<>();
    /**
     * Multiple-mode selection; joinSelectedValues turns it into the stored field value.
     */
    public ArrayList<Option> multiSelectedOptions = new ArrayList<>();
    /**
     * Replaced by loadOptions and sent to the data source page by openDataSourcePage.
     */
    public List<Field> controlFields = new ArrayList<>();//关联的字段对象集合
    /**
     * Decided once in onInit, from the metadata call type or else the schema type.
     */
    public boolean multiple = false;//是否多选

    /**
     * Asks the data source service to trace the given item text for the current entity; only a
     * failure is shown, as a short toast. The activity must implement EntIdProvider or the cast
     * fails.
     */
    private void traceDatasource(int position, String name) {
        String entId = ((EntIdProvider) activity).getEntId();
        CoreFlowServiceUtil.getDataSourceService().datasourceTrace(entId, name)
                .subscribe(new AyResponseCallback<Boolean>() {
                    @Override
                    public void onFail(ApiException e) {
                        ToastUtil.getInstance().showShortToast(e.message);
                    }
                });
    }

    public final CharSequence buildTraceText(final String name) {
        CharSequence content = name;
        if (name.contains("#@")) {
            if (SchemaUtil.enableTraceability(metaDataMode)) {
                int index = name.indexOf("#@");
                content = name.substring(0, index);
                // A prefix of "[]", an empty JSON array, is shown as blank.
                if ("[]".equals(content)) {
                    content = "";
                }
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder((String) content);
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The click sends the whole name, including the marker and what follows
                        // it, not the shortened text.
                        String entId = ((EntIdProvider) activity).getEntId();
                        CoreFlowServiceUtil.getDataSourceService().datasourceTrace(entId,
                                name)
                                .subscribe(new AyResponseCallback<Boolean>() {
                                    @Override
                                    public void onFail(ApiException e) {
                                        ToastUtil.getInstance().showShortToast(e.message);
                                    }
                                });
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(ColorRes.traceLinkColor));
                        ds.setUnderlineText(true);
                        ds.clearShadowLayer();
                    }
                }, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content = stringBuilder;
            } else {
                // With traceability off, the marker and everything after it are dropped and plain
                // text is returned.
                content = name.substring(0, name.indexOf("#@"));
            }
        }

        return content;
    }

    /**
     * Handles what a picker screen returns. A "fields" extra carries a JSON object keyed by field
     * id. This field's own entry becomes its selection and value, and the remaining entries go to
     * the node listener to fill linked fields. The relation request flag is cleared because the
     * values have already arrived. Without that extra, "selected_data" holds the chosen options
     * directly.
     */
    public void onSelectResult(Intent data) {
        field.isNeedSendRelationRequest = true;
        if (data.hasExtra("fields")) {
            // 选择结果中需要联动到其他元素中
            field.isNeedSendRelationRequest = false;
            String relateJson = data.getStringExtra("fields");
            JSONObject jsonObject = JSON.parseObject(relateJson);

            // The key list is copied before this field's id is removed from it, so afterwards it
            // names only the other fields to clear.
            List<String> list = new ArrayList<>(jsonObject.keySet());

            String relation = field.getSchema().getId();
            if (jsonObject.containsKey(relation)) {
                // Each raw value is kept whole as the option value, and FieldUtil.removeDatasource
                // produces its label.
                List<String> values = JsonUtil.jsonToList(jsonObject.getString(relation));
                ArrayList<Option> options = new ArrayList<>();
                for (String value : values) {
                    options.add(new Option(value, FieldUtil.removeDatasource(value)));
                }
                // Single mode keeps only the first value; for example, ["A","B"] sets the value to
                // "A".
                if (!multiple) {
                    field.getValue().setValue(options.get(0).value);
                    selectedOptions.clear();
                    selectedOptions.add(options.get(0));
                } else {
                    multiSelectedOptions.clear();
                    multiSelectedOptions.addAll(options);
                    field.getValue().setValue(joinSelectedValues());
                }
            }

            // After this removal, applyJsonData receives only the other fields' entries.
            jsonObject.remove(relation);
            list.remove(relation);
            FlowCache.getInstance().addClearControlFields(relationControlFields, list);
            // notifyChanged runs before applyJsonData, so this field refreshes before the linked
            // fields get their values.
            notifyChanged();
            nodeListener.applyJsonData(jsonObject);
        } else {
            ArrayList<Option> list = data.getParcelableArrayListExtra("selected_data");
            // In single mode, an empty or missing list clears both the selection and the value.
            if (!multiple) {
                if (list != null && list.size() != 0) {
                    Option option = list.get(0);
                    field.getValue().setValue(option.value);
                    selectedOptions.clear();
                    selectedOptions.add(option);
                } else {
                    selectedOptions.clear();
                    field.getValue().setValue("");
                }
            } else {
                // Multiple mode replaces the whole selection; an empty list yields the value "[]".
                multiSelectedOptions.clear();
                multiSelectedOptions.addAll(list);
                field.getValue().setValue(joinSelectedValues());
            }
            notifyChanged();
        }
    }

    /**
     * Renders the field's current stored value through setValueText.
     */
    public void showValue(TextView textView) {
        String text = field.getValue().getValue();
        setValueText(textView, text);
    }

    public void setValueText(TextView textView, String text) {
        if (TextUtils.isEmpty(text) || text.equals("null")) {
            text = "";
        }
        if (multiple) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            selectedValues.clear();
            try {
                List<String> list = JSON.parseArray(text, String.class);
                if (list == null) {
                    list = new ArrayList<>();
                }
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String s = list.get(i);
                    selectedValues.add(s);
                    builder.append(buildTraceText(s));
                    if (i != size - 1) {
                        builder.append(" , ");
                    }
                }
                textView.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            textView.setText(buildTraceText(text));
        }

        // The touch listener is attached in both modes, even when no span was built.
        textView.setOnTouchListener(new TraceSpanTouchListener(this));
    }

    /**
     * Stores the given fields as controlFields, empties allOptions, and requests options from
     * FlowNodeViewUtil.loadDataSource. The request carries the activity's display fields and its
     * type, recordId and appId headers when present. The response array holds the option list at
     * index 1 and a success flag at index 2. When the field needs a relation request, the returned
     * list replaces the selection. Otherwise clearRelateMapValues decides between resetting a
     * field marked in FlowCache and rebuilding the selection from the stored value.
     */
    public void loadOptions(List<Field> fields, final boolean clearRelateMapValues) {
        controlFields = fields;
        allOptions.clear();

        Map<String, String> headers = null;
        if (activity instanceof FlowParamsProvider){
            headers = ((FlowParamsProvider) activity).getHeaders();
        }
        // A missing header map becomes an empty one, so the get calls below yield null instead of
        // throwing.
        if (headers == null){
            headers = new HashMap<>();
        }
        ArrayList<Field> originFields = new ArrayList<>();
        if (activity instanceof FieldListProvider){
            originFields.addAll(((FieldListProvider) activity).getDisplayFields());
        }
        FlowNodeViewUtil.loadDataSource(((EntIdProvider) activity).getEntId(),
                field.getSchema(), fields, originFields,5, 0, "", headers.get("type"), headers.get("recordId"), headers.get("appId"),
                new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException exception) {
                        // Any failure wipes both selections and the value.
                        selectedOptions.clear();
                        multiSelectedOptions.clear();
                        field.getValue().setValue("");
                        notifyChanged();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Object[] object = (Object[]) o;
                        //是否需要发送请求
                        boolean needSendRelationRequest = FieldUtil.isNeedSendRelationRequest(field);
                        // The flag is unboxed before the branch, so index 2 must hold a Boolean on
                        // every success.
                        boolean isRequestSuccess = (boolean) object[2];
                        // When the flag is false in this branch, nothing is changed and
                        // notifyChanged is not called.
                        if (needSendRelationRequest) {
                            field.isNeedSendRelationRequest = true;
                            List<Option> list = (List<Option>) object[1];
                            if (isRequestSuccess) {
                                selectedOptions.clear();
                                multiSelectedOptions.clear();
                                // In single mode the value is set only when exactly one option
                                // came back. Zero or several options leave it blank, although
                                // selectedOptions still holds whatever was returned.
                                if (!multiple) {
                                    selectedOptions.addAll(list);
                                    if (list.size() == 1) {
                                        field.getValue().setValue(selectedOptions.get(0).value);
                                        notifyChanged();
                                    } else {
                                        field.getValue().setValue("");
                                        notifyChanged();
                                    }

                                } else {
                                    // Multiple mode takes every returned option; for example,
                                    // options valued A and B give ["A","B"].
                                    multiSelectedOptions.addAll(list);
                                    field.getValue().setValue(joinSelectedValues());
                                    notifyChanged();
                                }
                            }
                        } else {
                            if (clearRelateMapValues) {//需要清空关联控件的值
                                List<String> clearControlFields = FlowCache.getInstance().getClearControlFields();
                                // Only a field whose id FlowCache marked for clearing, as
                                // onSelectResult does for linked fields, is reset from the
                                // response. Any other field is left as it is.
                                if (clearControlFields != null && clearControlFields.size() > 0 && clearControlFields.contains(field.getSchema().getId())) {
                                    field.isNeedSendRelationRequest = true;
                                    selectedOptions.clear();
                                    multiSelectedOptions.clear();
                                    DataSourceFieldPicker.this.dealMultipleResponse(object);
                                }
                            } else {
                                // When no clearing is asked for, the selection is rebuilt from the
                                // value already stored.
                                DataSourceFieldPicker.this.refreshOptions();
                                DataSourceFieldPicker.this.notifyChanged();
                            }
                        }

                    }
                });

    }

    /**
     * Gathers headers and display fields the same way as loadOptions, but queries
     * postDatasourceQuery by the schema's belongs and id with no control fields, and delivers the
     * result on the Android main thread. A success is acted on only when the field needs a
     * relation request.
     */
    public void loadDatasourceOptions () {
        Map<String, String> headers = null;
        if (activity instanceof FlowParamsProvider){
            headers = ((FlowParamsProvider) activity).getHeaders();
        }
        if (headers == null){
            headers = new HashMap<>();
        }
        ArrayList<Field> originFields = new ArrayList<>();
        if (activity instanceof FieldListProvider){
            originFields.addAll(((FieldListProvider) activity).getDisplayFields());
        }
        String entId = ((EntIdProvider) activity).getEntId();
        FlowNodeViewUtil.postDatasourceQuery(entId, field.getSchema().getBelongs(), field.getSchema().getId(), null, originFields, 5, 0, "", headers.get("type"), headers.get("recordId"), headers.get("appId"))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException e) {
                        selectedOptions.clear();
                        multiSelectedOptions.clear();
                        field.getValue().setValue("");
                        notifyChanged();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Object[] object = (Object[]) o;
                        boolean needSendRelationRequest = FieldUtil.isNeedSendRelationRequest(field);
                        if (needSendRelationRequest) {
                            field.isNeedSendRelationRequest = true;
                            List<Option> list = (List<Option>) object[1];
                            boolean isRequestSuccess = (boolean) object[2];
                            if (isRequestSuccess) {
                                selectedOptions.clear();
                                multiSelectedOptions.clear();
                                if (!multiple) {
                                    selectedOptions.addAll(list);
                                    // Same rule as loadOptions: exactly one option sets the value,
                                    // and any other count clears it.
                                    if (selectedOptions.size() == 1) {
                                        field.getValue().setValue(selectedOptions.get(0).value);
                                        notifyChanged();
                                    } else {
                                        field.getValue().setValue("");
                                        notifyChanged();
                                    }
                                } else {
                                    multiSelectedOptions.addAll(list);
                                    field.getValue().setValue(joinSelectedValues());
                                    notifyChanged();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Called after a clear-marked load, when both selection lists have just been emptied. An empty
     * or missing list clears the value. Exactly one option becomes the value in either mode. Two
     * or more options clear the value and leave both selections empty.
     */
    private void dealMultipleResponse(Object[] object) {
        List<Option> list = (List<Option>) object[1];
        boolean success = (boolean) object[2];
        if (list == null || list.size() <= 0) {
            field.getValue().setValue("");
        } else {
            if (list.size() == 1) {
                if (!multiple) {//单选
                    selectedOptions.addAll(list);
                    field.getValue().setValue(selectedOptions.get(0).value);
                } else {//多选
                    multiSelectedOptions.addAll(list);
                    field.getValue().setValue(joinSelectedValues());
                }
            } else {//list.size()>1
                field.getValue().setValue("");
            }
        }
        notifyChanged();
    }

    public final void refreshMultiOptions() {
        multiSelectedOptions.clear();
        multiSelectedOptions.addAll(FieldOptionUtil.getOptionByDatasourceFieldValue(field.getSchema(), field.getValue().getValue()));
    }

    public final void refreshSingleOptions() {
        selectedOptions.clear();
        selectedOptions.addAll(FieldOptionUtil.getOptionByDatasourceFieldValue(field.getSchema(), field.getValue().getValue()));
    }

    /**
     * Both branches rebuild the selection from the stored field value through FieldOptionUtil, not
     * from allOptions.
     */
    public void refreshOptions() {
        if (multiple) {
            refreshMultiOptions();
        } else {
            refreshSingleOptions();
        }
    }

    /**
     * Opens the plain option list with allOptions and the current selection for the mode. Only
     * RESULT_OK with data reaches onSelectResult, so a cancel changes nothing.
     */
    public void openDataPicker() {
        Intent intent = new Intent(activity, CommonDataActivity.class);
        intent.putExtra("isMult", multiple);
        intent.putParcelableArrayListExtra("selected_data_source", multiple ? multiSelectedOptions : selectedOptions);
        intent.putParcelableArrayListExtra("all_data_source", allOptions);
        RxResult.in(activity)
                .start(intent, new RxResultCallback() {
                    @Override
                    public void onResult(RxResultInfo rxResultInfo) {
                        if (rxResultInfo.getResultCode() == Activity.RESULT_OK && rxResultInfo.getData() != null) {
                            Intent i = rxResultInfo.getData();
                            onSelectResult(i);
                        }
                    }
                });
    }

    /**
     * Opens the data source search screen. The display fields go through DatasourceCache rather
     * than the intent. canEdit is added only when the metadata's canEdit is "1". The magnifier
     * fields are added only when showMagnifier is set and the schema lists at least one. The
     * header map and the app id are added when the activity provides them.
     */
    public void openDataSourcePage() {
        String entId = ((EntIdProvider) activity).getEntId();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fieldSchema", field.getSchema());
        jsonObject.put("fieldValue", field.getValue().getValue());
        jsonObject.put("showMagnifier", true);
        JSONArray jsonArray = new JSONArray();
        for (Field f : controlFields) {
            JSONObject jo = new JSONObject();
            jo.put("schema", f.getSchema());
            jo.put("value", f.getValue().getValue());
            jsonArray.add(jo);
        }
        jsonObject.put("controlFields", jsonArray);

        ArrayList<Field> originFields = new ArrayList<>();
        if (activity instanceof FieldListProvider){
            originFields.addAll(((FieldListProvider) activity).getDisplayFields());
        }
        JSONArray allFields = new JSONArray();
        for (Field f : originFields) {
            JSONObject jo = new JSONObject();
            jo.put("schema", f.getSchema());
            jo.put("value", f.getValue().getValue());
            allFields.add(jo);
        }
        jsonObject.put("allField", allFields);

        Intent intent = new Intent(activity, DataSourceActivity.class);
        intent.putExtra("entId", entId);
        intent.putExtra("title", field.getFormTitle());
        intent.putExtra("schema", field.getSchema());
        intent.putExtra("isMult", multiple);
        // The cast needs controlFields to be an ArrayList at run time; its initial value is one.
        intent.putParcelableArrayListExtra("controlFields", (ArrayList<? extends Parcelable>) controlFields);
        intent.putParcelableArrayListExtra("selectedList", multiple ? multiSelectedOptions : selectedOptions);
        ArrayList<Field> fields = new ArrayList<>();
        if (activity instanceof FieldListProvider) {
            fields.addAll(((FieldListProvider) activity).getDisplayFields());
        }
        DatasourceCache.get().setFieldList(fields);
        // metaDataMode is set by then, because onInit has already dereferenced it.
        if (!TextUtils.isEmpty(metaDataMode.getCanEdit()) && "1".equals(metaDataMode.getCanEdit())) {
            intent.putExtra("canEdit", true);
        }
        if (field.showMagnifier) {
            List<RelationSearchField> list = JsonUtil.jsonToList(field.getSchema().getRelationSearchFields(), RelationSearchField.class);
            if (!list.isEmpty()) {
                intent.putExtra("showMagnifier", true);
                intent.putParcelableArrayListExtra("magnifierField", new ArrayList<>(list));
            }
        }
        if (activity instanceof FlowParamsProvider) {
            intent.putExtra("datasourceMap", ((FlowParamsProvider) activity).getHeaders());
        }
        if (activity instanceof AppIdProvider) {
            intent.putExtra("appId", ((AppIdProvider) activity).getAppId());
        }
        RxResult.in(activity)
                .start(intent, new RxResultCallback() {
                    @Override
                    public void onResult(RxResultInfo rxResultInfo) {
                        if (rxResultInfo.getResultCode() == Activity.RESULT_OK && rxResultInfo.getData() != null) {
                            Intent i = rxResultInfo.getData();
                            onSelectResult(i);
                        }
                    }
                });
    }

    /**
     * Acts only while the expand icon is on screen. It lists the raw items saved by setValueText,
     * and tapping one sends its full text to traceDatasource.
     */
    public void showTraceDialog() {
        if (expandIcon.isShown()) {
            DataListDialog dialog = new DataListDialog(activity);
            dialog.show(field.getSchema().getTitle(), selectedValues, (position, name) -> traceDatasource(position, name));
        }
    }

    /**
     * Focus is cleared even when the icon is hidden; the editor opens read-only with the raw
     * stored value.
     */
    public void openTextEditor() {
        clearInputFocus();
        if (expandIcon.isShown()) {
            String entId = ((EntIdProvider) activity).getEntId();
            Intent intent = new Intent(activity, TextUIEdtActivity.class);
            intent.putExtra("entId", entId);
            intent.putExtra("title", field.getFormTitle());
            intent.putExtra("content", field.getValue().getValue());
            intent.putExtra("isEdit", false);
            activity.startActivity(intent);
        }
    }

    /**
     * Fills allOptions from the "options" array in the schema metadata JSON, using each entry as
     * both value and label. Because allOptions is cleared first, absent or empty options leave it
     * empty. Missing or unparsable metadata is only logged.
     */
    public void loadMetadataOptions() {
        try {
            allOptions.clear();
            JSONObject jsonObject = JSON.parseObject(field.getSchema().getMetadata());
            JSONArray jsonArray = jsonObject.getJSONArray("options");
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                Option option = new Option(jsonArray.getString(i), jsonArray.getString(i));
                allOptions.add(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the stored value against allOptions, so the options must be loaded first. Single
     * mode keeps the first option equal to the value. Multiple mode passes the value through
     * PrimaryKeyUtils.filterArr and splits the result on commas. For example, a result of "A,B"
     * selects options A and B, in allOptions order, adding an option once for each piece that
     * matches it.
     */
    public void restoreSelection() {
        String value = field.getValue().getValue();
        if (!multiple) {
            selectedOptions.clear();
            if (!TextUtils.isEmpty(value)) {
                for (Option option : allOptions) {
                    if (value.equals(option.value)) {
                        selectedOptions.add(option);
                        break;
                    }
                }
            }
        } else {
            multiSelectedOptions.clear();
            String mValue = PrimaryKeyUtils.filterArr(value);
            String[] selections = mValue.split(",");
            if (selections != null && selections.length > 0) {
                for (Option option : allOptions) {
                    for (String selection : selections) {
                        if (selection.equals(option.value)) {
                            multiSelectedOptions.add(option);
                        }
                    }
                }
            }
        }
    }

    /**
     * Serialises the option values of multiSelectedOptions as a JSON string array. For example,
     * options A and B give ["A","B"], and no options give "[]". setValueText parses this same form
     * back.
     */
    public String joinSelectedValues() {
        ArrayList<String> values = new ArrayList<>(multiSelectedOptions.size());
        for (Option option : multiSelectedOptions) {
            values.add(option.value);
        }
        return JSON.toJSONString(values);
    }


    /**
     * Reads the schema: the metadata model, the three relation field lists and the data source
     * flag. A non-empty call type decides the mode, and anything other than "radio" means
     * multiple. Only when the call type is empty does a schema type of "multiple" switch multiple
     * on. The lists are appended to, so a second call duplicates their entries.
     */
    @Override
    public void onInit(Activity activity) {
        DensityUtil.dip2px(activity, 5);

        metaDataMode = SchemaUtil.getMetaDataModel(field.getSchema());
        relationMapFields.addAll(SchemaUtil.getRelationMapFields(field.getSchema()));
        relationControlFields.addAll(SchemaUtil.getRelationControlFields(field.getSchema()));
        relationSearchFields.addAll(SchemaUtil.getRelationSearchFields(field.getSchema()));
        datasource = SchemaUtil.isDatasource(field.getSchema());
        //根据callType类型判断单选还是多选
        if (!TextUtils.isEmpty(metaDataMode.getCallType())) {
            multiple = !metaDataMode.getCallType().equals("radio");
        } else if ("multiple".equals(field.getSchema().getType())) {
            multiple = true;
        }
    }

    @Override
    public void bindView(Activity activity, LinearLayout rootView, Field field) {
        field.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(field.status);
    }

    public void notifyChanged() {
        throw null;
    }

}
