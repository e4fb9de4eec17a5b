/*
 * Drives a date-time form field. onInit reads the DateTimeMode metadata, builds the
 * SimpleDateFormat, fixes systemDate as the comparison point and applies defaults, and bindView or
 * bindReadOnlyView then render the value into readView. Editable non-datasource fields open a
 * SlideDateTimePicker whose listener checks the pick with checkDateLimit and stores it as
 * formatted text. The refresh sequence follows: refreshShowValue updates the text and pickerDate,
 * refreshFieldValues notifies listeners, clears control fields and fires rules, and
 * checkExpression runs last. Datasource fields open a data source page or take values through
 * applyJsonValue instead.
 */
package com.altano.coreflow.workflow.core.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.altano.coreflow.workflow.core.utils.DefValueUtil;
import com.altano.coreflow.workflow.core.utils.FormFieldUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.component.datepicker.datetime.SlideDateTimeListener;
import com.galveza.component.datepicker.datetime.SlideDateTimePicker;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.DateTimeMode;
import com.galveza.flowbase.util.DateTimeUtil;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.SchemaUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateTimeFieldProvider extends DataSourceFieldPicker implements FieldEventListener {

    /**
     * Inflated in onInit and null before that, which is why the refresh paths check it first.
     */
    public WREditText readView;

    /**
     * Parsed from the schema metadata; onInit puts an empty DateTimeMode in place of a missing
     * one, so later calls can dereference it without a check.
     */
    public DateTimeMode dateTimeMode;

    // 系统当前时间
    public Date systemDate;

    /**
     * Built in onInit from the field's time format; it both stores picked dates as text and parses
     * stored text back into dates.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Date the picker opens on; refreshShowValue sets it from the shown value, or to now when that
     * is empty, and leaves it unchanged when parsing fails.
     */
    public Date pickerDate;
    /**
     * A null date empties the value; any other date must pass checkDateLimit before it is
     * formatted and stored, and both cases end with the same three refresh calls.
     */
    public SlideDateTimeListener pickerListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(DialogFragment dialogFragment, Date date) {

            if (date == null) {
                dialogFragment.dismiss();
                field.getValue().setValue("");
                refreshShowValue();
                refreshFieldValues();
                checkExpression();
                return;
            }

            // On a failed limit the dialog stays open so another date can be picked;
            // checkDateLimit has already shown the warning toast.
            boolean isError = checkDateLimit(DateTimeFieldProvider.this, date);
            if (isError) {
                return;
            }

            // 日期等于，则还原系统时间
            if ("equal".equals(dateTimeMode.getDate_limit())) {
                // checkDateLimit has no branch for equal, so every pick passes it, and the stored
                // value then becomes systemDate rather than the picked date.
                date = systemDate;
            }

            dialogFragment.dismiss();
            String value = dateFormat.format(date);
            field.getValue().setValue(value);
            refreshShowValue();
            refreshFieldValues();
            checkExpression();
        }

    };

    // 返回true表示所选日期不满足限制（解析失败时也视为不满足）
    public static boolean checkDateLimit(DateTimeFieldProvider provider, Date date) {
        String dateLimit = provider.dateTimeMode.getDate_limit();

        try {
            Date pickedDate, systemDate;
            // Both dates are round-tripped through dateFormat, so only the precision the pattern
            // keeps is compared: with yyyy-MM-dd, 10:00 and 18:00 on the same day both parse to
            // midnight and give c = 0.
            String dateStr = provider.dateFormat.format(date);
            // 按照用户填写的格式比较
            pickedDate = provider.dateFormat.parse(dateStr);
            systemDate = provider.dateFormat.parse(provider.dateFormat.format(provider.systemDate));

            // The branches below test c against -1 and 1 directly, relying on Date.compareTo
            // returning exactly -1, 0 or 1.
            int c = pickedDate.compareTo(systemDate);

            // The parses above run first, so even with no limit a parse failure still ends in
            // rejection.
            if (TextUtils.isEmpty(dateLimit)) {
                return false;
            }
            // less needs the pick strictly before systemDate, notless on or after it, more
            // strictly after it, and notgreater on or before it. With c = 0 (same day), less and
            // more fail while notless and notgreater pass, and any other limit string accepts.
            if (dateLimit.equals("less") && c != -1) {
                String toast = provider.activity.getString(ResourceIdTableA.dateLimitLessWarning,
                        provider.field.getSchema().getTitle());

                ToastUtil.getInstance().showToast(toast, ToastUtil.TOAST_TYPE.WARNING);
                return true;
            } else if (dateLimit.equals("notless") && c == -1) {
                String toast = provider.activity.getString(ResourceIdTableA.dateLimitNotLessWarning,
                        provider.field.getSchema().getTitle());
                ToastUtil.getInstance().showToast(toast, ToastUtil.TOAST_TYPE.WARNING);
                return true;
            } else if (dateLimit.equals("more") && c != 1) {
                String toast = provider.activity.getString(ResourceIdTableA.dateLimitMoreWarning,
                        provider.field.getSchema().getTitle());
                ToastUtil.getInstance().showToast(toast, ToastUtil.TOAST_TYPE.WARNING);
                return true;
            } else if (dateLimit.equals("notgreater") && c == 1) {
                String toast = provider.activity.getString(ResourceIdTableA.dateLimitNotGreaterWarning,
                        provider.field.getSchema().getTitle());
                ToastUtil.getInstance().showToast(toast, ToastUtil.TOAST_TYPE.WARNING);
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This return is reached only from the catch, and unlike the limit failures above it shows
        // no toast.
        return true;

    }

    // 此次触发的字段和映射字段匹配
    @Override
    public void onRuleFieldChanged(Field field) {
        // The display rule and the range rule are both matched on the changed field's schema id.
        String relatedTableId = field.getSchema().getId();

        if (ConditionUtil.matchRule(dateTimeMode, relatedTableId)) {
            refreshVisibility();
        }
        // 区间规则
        FormFieldUtil.matchRangeForDateTime(dateTimeMode.getRange(), relatedTableId);

    }

    // 父类，在修改被关联字段触发的
    @Override
    public void notifyChanged() {
        // Every caller gets listener and expression updates, but only datasource fields redraw
        // their text here; non-datasource fields redraw through the picker listener,
        // onValueChanged or refreshEditState.
        refreshFieldValues();
        checkExpression();

        // 设置被映射,read默认，非datasource，不需要处理；
        if (datasource) {
            refreshShowValue();
        }

    }

    /**
     * The value listener and the calculation event go first, then control-field clearing, then the
     * rule listeners. Clearing runs only when this field has relationControlFields, and
     * isNeedSendRelationRequest picks which list is cleared.
     */
    private void refreshFieldValues() {
        valueListener.notifyValueChanged(field);
        postCalculateEvent(field);
        // 处理需要清空的控件的关联字段；
        if (relationControlFields != null && relationControlFields.size() > 0) {
            // 进行一次关联项的清空
            // 是否为字段指定关联，还是上一步关联，如果是字段，则只清空集合；
            if (field.isNeedSendRelationRequest) {
                List<String> list = relationControlFields;
                for (String tableId : list) {
                    // Cached fields are keyed as tableId + "_" + table_id, so control field a on
                    // table t is looked up as a_t.
                    Field f = FlowCache.getInstance().getField(tableId + "_" + field.table_id);
                    if (f != null && f.getValue() != null) {
                        f.getValue().setValue("");
                    }
                }
            } else {
                // Without a pending relation request, the globally cached clear list is cleared
                // instead of this field's own list, though resetControlFields below still receives
                // relationControlFields.
                List<String> list = FlowCache.getInstance().getClearControlFields();
                if (list != null && list.size() > 0) {
                    for (String tableId : list) {
                        Field f = FlowCache.getInstance().getField(tableId + "_" + field.table_id);
                        if (f != null && f.getValue() != null) {
                            f.getValue().setValue("");
                        }
                    }
                }
            }
            // 重载关联项
            changeListener.resetControlFields(field, relationControlFields);
        }


        // 联动属性
        if (fieldListener != null && field.isNextStepRelation) {
            fieldListener.onNextStepRelation(field, null);
        }
        // 显示属性
        if (fieldListener != null && field.display != null && field.display.size() > 0) {
            fieldListener.onRuleFieldChanged(field, null);
        }
        // 必填属性
        if (fieldListener != null && field.required != null && field.required.size() > 0) {
            // Display and required rules both call onRuleFieldChanged, so a field that has both
            // kinds fires it twice.
            fieldListener.onRuleFieldChanged(field, null);
        }
    }

    // 其他控件值更新，需要更新当前值得控件，而非手动点击datasource刷新的控件
    private void refreshShowValue() {
        // pickerDate is parsed from the same rendered text that is shown, so the picker opens on
        // the shown date, or on now when nothing is shown.
        if (readView != null) {
            String value = FieldValueUtil.getShowValue(field.getSchema(), FieldUtil.getFieldValue(field));
            readView.setWrText(value);
            try {
                if (!TextUtils.isEmpty(value)) {
                    pickerDate = dateFormat.parse(value);
                } else {
                    pickerDate = new Date();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReadClick(Field field) {
        readView.getReadTv();
        openTextEditor();
    }

    @Override
    public void onEditClick(Field field) {
        // Nothing happens unless the metadata allows changes for this table; datasource fields
        // also need isDatasourceModify before the data source page opens.
        if (MetaDataDecodeUtil.isChange(dateTimeMode, field.table_id)) {
            // 下拉 or 弹窗
            if (!datasource) {
                // Stays 6 when the metadata has no datetime options array; any failure while
                // reading, including metadata without a datetime object, also leaves 6.
                int size = 6;
                try {
                    String metadata = this.field.getSchema().getMetadata();
                    JSONObject json = new JSONObject(metadata);
                    JSONObject datetime = json.optJSONObject("datetime");
                    JSONArray options = datetime.optJSONArray("options");
                    if (options != null) {
                        size = options.length();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // setShowClearDateTime receives true only when a value is already stored.
                new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                        .setTitle(field.getSchema().getTitle()).setListener(pickerListener).setInitialDate(new Date())
                        .setIs24HourTime(true).setInitialDate(pickerDate).setDateTimeLength(size)
                        .setShowClearDateTime(!TextUtils.isEmpty(field.getValue().getValue())).build().showBottom();
            } else {
                // 弹窗
                if (MetaDataDecodeUtil.isDatasourceModify(dateTimeMode)) {
                    openDataSourcePage();
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onInit(Activity activity) {
        super.onInit(activity);

        eventListener = this;

        dateTimeMode = SchemaUtil.getMetaDataModel(field.getSchema(), DateTimeMode.class);

        if (dateTimeMode == null) {
            dateTimeMode = new DateTimeMode();
        }

        readView = (WREditText) View.inflate(activity, LayoutRes.fieldDateTime, inputContainer)
                .findViewById(IdRes.dateTimeEditText);
        readView.setOnlyRead(true);

        // The format must exist before systemDate is parsed below and before any value is shown or
        // picked.
        dateFormat = new SimpleDateFormat(DateTimeUtil.getTimeFormat(field));

        // 系统时间，比较用
        try {

            // The schema's system time is parsed with the field format; empty uses the device
            // clock, and so does a parse failure.
            if (TextUtils.isEmpty(field.getSchema().getSystemTime())) {
                systemDate = new Date();
            } else {
                systemDate = dateFormat.parse(field.getSchema().getSystemTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
            systemDate = new Date();
        }

        // 0阅读的时候要隐藏处理
        if (!TextUtils.isEmpty(field.getValue().getValue()) && field.getValue().getValue().startsWith("0")) {
            if (!editable) {
                setDisplay(false);
            } else {
                // 如果为新建草稿,需要手动还原值
                field.getValue().setValue("");
            }
        }


        // 0信息的默认值处理
        if (!datasource && editable) {
            // Defaults apply only to editable non-datasource fields and never overwrite a stored
            // value; a default starting with 0 is skipped, but checkExpression still runs.
            if (dateTimeMode.getDefaultX() != null && field.getValue() != null) {

                String localDateTime = DefValueUtil.getDefaultValueForDateTime(dateTimeMode.getDefaultX());
                // 个人中心 组织中心的默认时间值为 0000-00-00
                if (!TextUtils.isEmpty(localDateTime) && !localDateTime.startsWith("0")) {
                    if (TextUtils.isEmpty(field.getValue().getValue())) {
                        field.getValue().setValue(localDateTime);
                    }
                }
                checkExpression();
            }
        }


    }

    @Override
    public void bindView(Activity activity, LinearLayout parseView, Field field) {
        super.bindView(activity, parseView, field);

        readView.setReadClickListener(clickListener);

        // Datasource fields show the selected option text through showValue; others render the
        // stored value, which also sets pickerDate.
        if (datasource) {
            showValue(readView.getReadTv());
        } else {
            // 信息没有点击刷新
            refreshShowValue();
        }

        applyColorValue(readView);
        ((EditorPresenter) presenter).bindReadView(readView);
    }


    @Override
    public void applyJsonValue(com.alibaba.fastjson.JSONObject values) {
        // The value under this field's schema id is a JSON list, and only its first entry is kept;
        // isNeedSendRelationRequest is cleared even when the list turns out empty, so
        // refreshFieldValues later takes the global clear-list branch.
        if (values.containsKey(field.getSchema().getId())) {
            field.isNeedSendRelationRequest = false;

            String value = values.getString(field.getSchema().getId());
            List<String> dates = JsonUtil.jsonToList(value);
            if (dates == null || dates.isEmpty()) {
                return;
            }

            List<FlowCustomClass.Option> options = new ArrayList<>();

            for (String date : dates) {
                options.add(new FlowCustomClass.Option(date, FieldUtil.removeDatasource(date)));
            }

            selectedOptions.clear();
            selectedOptions.add(options.get(0));

            // 根据设置取第一个就取第一个
            field.getValue().setValue(options.get(0).value);

            // Runs after the value and selectedOptions are replaced, so listeners see the new
            // value.
            notifyChanged();
        }
    }

    @Override
    public void onValueChanged(Field field, String showValue, String value) {
        // The shown text is derived from value through the schema rather than taken from
        // showValue.
        this.field.getValue().setValue(value);
        refreshShowValue();
        refreshFieldValues();
    }

    @Override
    public void bindReadOnlyView(Activity activity, LinearLayout parseView, Field field) {

        readView.setReadClickListener(clickListener);

        // Datasource fields let the presenter set up the view with the multiple flag; others get
        // one ellipsized line and the date-time hint.
        if (datasource) {
            ((EditorPresenter) presenter).bindDatasourceView(readView, multiple);
        } else {
            readView.setWrMaxLines(1);
            readView.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
            readView.setWrHint(activity.getString(ResourceIdTableA.dateTimeHint));
        }

        if (datasource) {

            // The flag is recomputed here before the branches below read it.
            field.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(field);

            // 保存按钮会自动刷新，此处必须进行限制；
            if (relationMapFields.isEmpty()) {
                // With no relation request, the stored options and text are shown and control
                // fields are reset if a value exists; otherwise options are also loaded from the
                // data source.
                if (!FieldUtil.isNeedSendRelationRequest(field)) {
                    refreshOptions();
                    refreshShowValue();
                    if (!TextUtils.isEmpty(FieldUtil.getFieldValue(field))) {
                        if (!relationControlFields.isEmpty()) {
                            changeListener.resetControlFields(field, relationControlFields);
                        }
                    }

                } else {
                    refreshOptions();
                    refreshShowValue();
                    loadDatasourceOptions();
                }
            } else {
                refreshSingleOptions();
                notifyChanged();
            }
        } else {
            // 0 信息显示；非datasource不需要一次性显示；
            refreshShowValue();
            // A non-datasource read-only bind notifies dependents only when formInfo status is 1
            // and a value exists.
            if (1 == formInfo.getStatus()) {
                if (!TextUtils.isEmpty(FieldUtil.getFieldValue(field))) {
                    notifyChanged();
                }
            }
        }
    }

    @Override
    public void refreshEditState() {
        // This local editable hides the inherited field of the same name; the required decision
        // below uses the recomputed value.
        boolean editable = MetaDataDecodeUtil.isChange(dateTimeMode, this.field.table_id);

        // 不可修改
        if (!editable) {
            ((EditorPresenter) presenter).setEditable(false);
            if (readView != null) {
                readView.setEnableClick(false);
            }

            // 0
            if (!datasource && readView != null && dateTimeMode.getDefaultX() != null) {
                // Here a usable default overwrites even a stored value, unlike onInit, which only
                // fills an empty one.
                String localDateTime = DefValueUtil.getDefaultValueForDateTime(dateTimeMode.getDefaultX());
                if (!TextUtils.isEmpty(localDateTime) && !localDateTime.startsWith("0")) {
                    field.getValue().setValue(localDateTime);
                }

                refreshShowValue();
                refreshFieldValues();
                checkExpression();
            }
        } else {


            // Even when changes are allowed, a datasource field stays locked in the presenter
            // unless its metadata permits datasource modification.
            if (datasource && !MetaDataDecodeUtil.isDatasourceModify(dateTimeMode)) {
                ((EditorPresenter) presenter).setEditable(false);
            } else {
                ((EditorPresenter) presenter).setEditable(true);
            }

            if (readView != null) {
                readView.setEnableClick(true);
            }

            if (!datasource) {
                refreshShowValue();
            }

        }

        // 阅读权限处理 重新判断显示权限 用新的显示权限 来确定 show还是不show

        // 信息系统字段特殊处理
        if (dateTimeMode.getDisplayable().equals("0")) {
            if (readView != null) {
                readView.setVisibility(View.GONE);
            }
        } else {
            // Any flag other than 1 hides the whole field.
            int flag = MetaDataDecodeUtil.isDisplayable(dateTimeMode, this.field.table_id);
            if (flag == 1) {

                setDisplay(true);

                // A required of 0 forces not-required even for a visible field.
                if (required == 0) {
                    ((EditorPresenter) presenter).setRequired(false);
                } else {
                    // Required is set only when the metadata marks it required for this table and
                    // the field can be changed, so a locked field is never required.
                    if (MetaDataDecodeUtil.isRequired(dateTimeMode, this.field.table_id) == 1 && editable) {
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
        // isReset is cleared on every call, whether or not the changed field matches.
        this.field.isReset = false;
        // Options reload only when the changed field shares this table, is one of the mapped
        // fields and has a pending relation request, and this field is editable.
        if (relationMapFields != null && this.field.table_id.equals(field.table_id)
                && relationMapFields.contains(field.getSchema().getId())) {
            // 指定项新建;
            List<Field> mapFields = FieldUtil.getRelationMapField(this.field);

            // 新建时，判断是否需要指定关联清空 新建情况;
            if (editable) {
                if (field.isNeedSendRelationRequest) {
                    loadOptions(mapFields, true);
                }
            }
        }
    }

    @Override
    public void onClear() {
        // 当前字段有控制字段的情况下
        if (relationControlFields != null && relationControlFields.size() > 0) {
            // Only dependent control fields are reset here.
            changeListener.resetControlFields(field, relationControlFields);
        }
    }

    @Override
    public void onRefresh() {
        refreshVisibility();
    }
}
