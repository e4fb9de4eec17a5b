/*
 * Backs a form field that either picks organisation members (info type "name") or shows one
 * attribute of a person picked in another field. onInit reads the schema metadata and the allowed
 * choose range. The bind methods restore a saved JSON value or apply a configured default, and
 * onEditClick opens the organisation picker, whose result returns through handleOrgResult. Picks
 * are kept in whiteList, blackList and displayList, and both the shown text and the stored value
 * are rebuilt from them. For attribute fields, applyAppointmentValue takes the person's info JSON
 * plus an appointment id and writes the chosen attribute into this field. After each value change,
 * refreshFieldConfig notifies listeners and then checkExpression runs.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.util.FlowAgentRealHandlerCacheUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.TextUIEdtActivity;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.models.Appointment;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.altano.coreflow.workflow.core.view.MoreLabelLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgDataChangeListener;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.UserinfoModel;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * onInit registers this instance as eventListener, and bindReadOnlyView registers it as
 * orgChangeListener, so the name callbacks below are reached through those two fields.
 */
public class OrgUserSelectField extends AbstractFieldProvider implements OrgDataChangeListener, FieldEventListener {
    /**
     * Passed to putIntoWhiteList in handleOrgResult; inside this class it is only assigned, to
     * this instance, in bindReadOnlyView.
     */
    public OrgDataChangeListener orgChangeListener;
    /**
     * Parsed from the field schema in onInit and replaced by an empty UserinfoModel when parsing
     * yields null, so later methods dereference it without null checks.
     */
    public UserinfoModel infoModel;
    public WREditText valueEdit;
    public View placeholderView;
    /**
     * Source of the shown text: the white list entries, plus blacklist entries merged in by the
     * org service after loadValueJson or a picker result that carries a black list.
     */
    public List displayList = new ArrayList();
    public List whiteList = new ArrayList();
    public List blackList = new ArrayList();
    /**
     * Range limits read once from chooseRange in onInit and handed unchanged to the picker on
     * every edit.
     */
    public List initialWhiteList = new ArrayList();
    public List initialBlackList = new ArrayList();
    public List<Appointment> appointments = new ArrayList<>();
    /**
     * Holds at most one appointment, because confirmAppointment clears it before adding the one at
     * selectedIndex.
     */
    public List<Appointment> selectedAppointments = new ArrayList<>();
    /**
     * Set only in onInit, and only for the "name" info type, when the choose type is "multiple".
     */
    public boolean multiple = false;
    public String displayValue = "";
    /**
     * Id of the confirmed appointment; restored by loadValueJson and written back into the stored
     * value by refreshDisplay.
     */
    public String appointId = "";
    /**
     * -1 means no appointment label is highlighted; any other value is an index into appointments.
     */
    public int selectedIndex = -1;
    /**
     * Feeds the appointment dialog's label layout, one label per entry in appointments, with the
     * entry at selectedIndex drawn in the selected style.
     */
    public MoreLabelLayout.LabelAdapter appointmentAdapter = new MoreLabelLayout.LabelAdapter() {

        @Override
        public int getCount() {
            return appointments != null ? appointments.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemHolder holder;
            // Reuses a recycled label view through the ItemHolder stored in its tag, and inflates
            // a new one only when none is offered.
            if (convertView == null) {
                holder = new ItemHolder();
                view = View.inflate(activity, LayoutRes.item_appointment_label, null);
                holder.label = (TextView) view.findViewById(IdRes.appointment_label_text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) convertView.getTag();
            }

            Appointment appointment = appointments.get(position);
            holder.label.setText(appointment.getName());

            // Both background and text colour are set in each branch so that a recycled view never
            // keeps the highlight of its previous position.
            if (selectedIndex == position) {
                holder.label.setBackgroundResource(DrawableRes.appointment_label_selected_bg);
                holder.label.setTextColor(activity.getResources().getColor(ColorRes.appointment_label_selected_color));
            } else {
                holder.label.setTextColor(activity.getResources().getColor(ColorRes.appointment_label_normal_color));
                holder.label.setBackgroundResource(DrawableRes.appointment_label_normal_bg);
            }

            return view;
        }
    };


    @Override
    public void onRuleFieldChanged(Field ruleField) {
        // Visibility is recomputed only when the changed field is one that this field's metadata
        // rules refer to.
        String ruleFieldId = ruleField.getSchema().getId();
        if (ConditionUtil.matchRule(infoModel, ruleFieldId)) {
            refreshVisibility();
        }
    }

    //将用户的真实姓名追加到同事实体中
    public static Object appendRealName(OrgColleaguesEntity orgColleaguesEntity, Object str) {
        // Only a User payload adds a name; any other payload returns the entity unchanged.
        if (str instanceof User) {
            User user = (User) str;
            orgColleaguesEntity.getName().add(user.getRealName());
        }

        return orgColleaguesEntity;

    }

    public final Observable<Object> loadColleagueName(String entId, OrgColleaguesEntity entity) {
        // Asynchronous lookup of the colleague's user info by entity id; ColleagueNameMapper turns
        // the response into the mapped result.
        return AyPrivateServiceUtil.getAyPrivateApiService().getOtherUserInfo(entId, entity.getId()).map(new ColleagueNameMapper(entity));
    }

    public final Observable<Object> loadDepartmentName(String entId, OrganizationStructureEntity entity) {
        // The id is joined with an empty string because the service takes it as a string; the
        // mapped result is the same entity with its name replaced by the returned department name.
        return OrgServiceUtil.getOrgStructureService().getDepartMentName(entId, "" + entity.getId(), entity.getType()).map(new Function() {
            @Override
            public Object apply(Object o) {
                String name = (String) o;
                entity.setName(name);
                return entity;
            }
        });
    }

    //选择对应任命信息
    private void toggleSelection(View v, int orientation, int idx) {

        // The second argument carries the tapped position; tapping the already highlighted label
        // again clears the pick, for example 2 then 2 leaves -1.
        if (selectedIndex == orientation) {
            selectedIndex = -1;
        } else {
            selectedIndex = orientation;
        }
        // Redraws every label so getView moves the highlight to the new index.
        appointmentAdapter.notifyDataSetChanged();

    }

    //弹出任命选择框
    public final void showAppointmentDialog(Context context, String userInfoJson) {
        // The dialog shares appointmentAdapter and selectedIndex with the field, so a highlight
        // made earlier is still shown when the dialog reopens.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, LayoutRes.dialog_appointment_select, null);
        TextView titleView = (TextView) view.findViewById(IdRes.appointment_dialog_title);
        TextView confirmView = (TextView) view.findViewById(IdRes.appointment_dialog_confirm);
        MoreLabelLayout labelLayout = (MoreLabelLayout) view.findViewById(IdRes.appointment_label_layout);
        titleView.setText(ResourceIdTableA.appointment_dialog_title_text);
        labelLayout.setAdapter(appointmentAdapter);
        // userInfoJson is handed on to confirmAppointment, which forwards it to the dependent
        // fields along with the picked appointment id.
        confirmView.setOnClickListener(v -> confirmAppointment(userInfoJson, dialog, v));
        labelLayout.setOnItemSelectListener((v, position, idx) -> toggleSelection(v, position, idx));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    public static class ItemHolder {
        public TextView label;
    }

    @Override
    public void onInit(Activity activity) {
        // Registers this field as its own event listener before any view is bound.
        eventListener = this;
        infoModel = SchemaUtil.getMetaDataModel(field.getSchema(), UserinfoModel.class);
        if (infoModel == null) {
            infoModel = new UserinfoModel();
        }

        if ("name".equals(infoModel.getInfoType())) {
            multiple = "multiple".equals(infoModel.getChooseType());
        }

        // Inflates the field layout directly into inputContainer, and both views are looked up
        // from that result.
        View v = View.inflate(activity, LayoutRes.field_org_user_select, inputContainer);
        valueEdit = (WREditText) v.findViewById(IdRes.org_user_value_edit);
        placeholderView = v.findViewById(IdRes.org_user_placeholder);
        // Values are never typed in; they change only through the picker, the dialog, defaults or
        // dependent updates.
        valueEdit.setOnlyRead(true);
        // Only a person-picking field is editable in the presenter; attribute fields are filled
        // from another field.
        if ("name".equals(infoModel.getInfoType())) {
            ((EditorPresenter) presenter).setEditable(true);
        } else {
            ((EditorPresenter) presenter).setEditable(false);

        }

        // Expected shape: {"chooseRange":{"orgs":{...},"blacklist":{...}}}; with no inner
        // chooseRange object, both initial lists stay empty.
        try {
            if (!TextUtils.isEmpty(infoModel.getChooseRange())) {
                JSONObject jsonObject = JSON.parseObject(infoModel.getChooseRange()).getJSONObject("chooseRange");
                if (jsonObject != null) {
                    JSONObject whiteListObj = jsonObject.getJSONObject("orgs");
                    initialWhiteList.addAll(OrgServiceUtil.getOrgStructureService().parseWhiteList(whiteListObj));
                    JSONObject blackListObj = jsonObject.getJSONObject("blacklist");
                    initialBlackList.addAll(OrgServiceUtil.getOrgStructureService().parseBlackList(blackListObj));
                }
            }
        } catch (Exception e) {
            // A parse failure leaves the initial lists empty or partly filled, and initialisation
            // still completes.
            e.printStackTrace();
        }
    }

    @Override
    public void onReadClick(Field field) {
        clearInputFocus();

        // The full-text viewer opens only when the expand icon is visible.
        if (expandIcon.isShown()) {
            // The hosting activity must implement EntIdProvider, or this cast throws.
            String entId = ((EntIdProvider) activity).getEntId();
            Intent intent = new Intent(activity, TextUIEdtActivity.class);
            intent.putExtra("entId", entId);
            intent.putExtra("title", field.getFormTitle());
            intent.putExtra("content", valueEdit.getWrText());
            intent.putExtra("isEdit", false);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onEditClick(Field field) {

        clearInputFocus();

        // The picker opens only when the metadata allows changes for this field's table_id.
        if (MetaDataDecodeUtil.isChange(infoModel, field.table_id)) {
            //选择范围中的isAccess配置
            boolean isAccess = false;
            try {
                String chooseRange = infoModel.getChooseRange();
                if (!TextUtils.isEmpty(chooseRange)) {
                    JSONObject jsonObject = JSON.parseObject(chooseRange);
                    // isAccess is read from the top level of chooseRange; if the key is missing,
                    // unboxing the null Boolean throws, the catch runs, and isAccess stays false.
                    isAccess = jsonObject.getBoolean("isAccess");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isDepartmentEnable = false;
            if ("name".equals(infoModel.getInfoType())) {
                // True for a person field when at least one of the two initial range lists is
                // empty.
                if (initialWhiteList.isEmpty() || initialBlackList.isEmpty()) {
                    isDepartmentEnable = true;
                }
            }

            String entId = ((EntIdProvider) activity).getEntId();
            // The current selection and the range limits are passed in together; multiple is
            // passed twice and its negation twice among the flags, and the result goes to
            // handleOrgResult.
            OrgServiceUtil.navigateOrgPage(activity, (ArrayList<Object>) whiteList, (ArrayList<Object>) blackList,
                    (ArrayList<Object>) initialWhiteList, (ArrayList<Object>) initialBlackList, isAccess,
                    true, multiple, multiple, true, !multiple, !multiple, isDepartmentEnable, entId, result -> handleOrgResult(result));
        }


    }

    public final void handleOrgResult(RxResultInfo result) {
        // A cancelled picker, a non-OK result code or missing data leaves the current selection
        // untouched.
        if (result != null && Activity.RESULT_OK == result.getResultCode() && result.getData() != null) {
            Intent data = result.getData();
            // Earlier picks are dropped, so the result replaces the selection rather than adding
            // to it.
            whiteList.clear();
            displayList.clear();
            ArrayList tempWhiteList = data.getParcelableArrayListExtra("whiteList");
            if (tempWhiteList != null && tempWhiteList.size() > 0) {
                //设为成员
                whiteList.addAll(data.getParcelableArrayListExtra("whiteList"));
                displayList.addAll(data.getParcelableArrayListExtra("whiteList"));
            }

            blackList.clear();
            ArrayList tempBlackList = data.getParcelableArrayListExtra("blackList");
            if (tempBlackList != null && tempBlackList.size() > 0) {
                blackList.addAll(data.getParcelableArrayListExtra("blackList"));
                // The returned black list is merged into displayList by the org service, using
                // orgChangeListener.
                OrgServiceUtil.getOrgStructureService().putIntoWhiteList(orgChangeListener, displayList, blackList);
            }

            placeholderView.setVisibility(View.GONE);
            //单选的时候根据recordKey获取任命信息
            if (!multiple && whiteList.size() > 0) {
                String recordKey = ((OrgColleaguesEntity) whiteList.get(0)).getId();
                String entId = ((EntIdProvider) activity).getEntId();
                FlowNodeViewUtil.fetchRecordKey(entId, recordKey)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AttachmentHost(this, recordKey));
            }

            //更新表单状态
            refreshDisplay(false);
            refreshFieldConfig();
            checkExpression();
        }
    }

    public final void loadValueJson(String json) {
        try {
            // Expected shape:
            // {"displayValue":...,"appointId":...,"real":{"orgs":{...},"blacklist":{...}}};
            // appointId keeps its previous value when the key is absent.
            JSONObject jsonObject = JSON.parseObject(json);

            displayValue = jsonObject.getString("displayValue");

            if (jsonObject.containsKey("appointId")) {
                appointId = jsonObject.getString("appointId");
            }
            JSONObject real = jsonObject.getJSONObject("real");

            // The white and black lists are read only when "orgs" holds a non-empty object; the
            // entries are appended to the existing lists, which are cleared only in
            // handleOrgResult.
            JSONObject orgJsonObject = JsonUtil.toObject(real.get("orgs"));
            if (orgJsonObject != null && !orgJsonObject.isEmpty()) {
                //白名单
                List whiteListObj = OrgServiceUtil.getOrgStructureService().parseWhiteList(real.getJSONObject("orgs"));
                whiteList.addAll(whiteListObj);
                displayList.addAll(whiteListObj);
                //黑名单
                JSONObject blackListObj = real.getJSONObject("blacklist");
                List blackListParser = OrgServiceUtil.getOrgStructureService().parseBlackList(blackListObj);
                blackList.addAll(blackListParser);
                //将黑名单合并到显示列表
                Map<String, List<Object>> blackListGroup = OrgServiceUtil.getOrgStructureService().parseBlackListToMap(blackListObj);
                OrgServiceUtil.getOrgStructureService().addBlackToDisplayList(displayList, blackListGroup);
            }
        } catch (Exception e) {
            // Any parse failure stops loading midway, so the lists may keep only the entries added
            // before it.
            e.printStackTrace();
        }
    }

    //确认选中的任命
    public final void confirmAppointment(String userInfoJson, BottomSheetDialog dialog, View view) {
        // With nothing highlighted (-1) the dialog just closes, and neither appointId nor the
        // dependent fields change.
        selectedAppointments.clear();
        int index = selectedIndex;
        if (index > -1) {
            selectedAppointments.add(appointments.get(index));
            String selectedId = appointId = selectedAppointments.get(0).getId();
            // Dependent fields receive the same user info JSON together with the confirmed
            // appointment id, which applyAppointmentValue uses to pick department and role names.
            slaveListener.onDependentValueChanged(field, userInfoJson, selectedId);
        }
        dialog.dismiss();
    }

    @Override
    public void bindView(Activity activity, LinearLayout container, Field field) {
        valueEdit.setReadClickListener(clickListener);
        // The stored value is parsed before the text is refreshed, because refreshWrText shows
        // displayValue for person fields.
        loadValueJson(field.getValue().getValue());
        refreshWrText();
        applyColorValue(valueEdit);
        ((EditorPresenter) presenter).bindValueView(valueEdit);

    }


    @Override
    public void getColleagueName(OrganizationStructureEntity item, OrgColleaguesEntity orgColleaguesEntity) {


        //获取好友userId对应的用户名

        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        // The lookup is skipped silently when the private API service is unavailable.
        if (AyPrivateServiceUtil.getAyPrivateApiService() == null) {
            return;
        }

        // OrgUserNameCallback receives both the colleague entity and the structure item it belongs
        // to.
        AyPrivateServiceUtil.getAyPrivateApiService().getOtherUserInfo(entId, orgColleaguesEntity.getId()).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new OrgUserNameCallback(this, orgColleaguesEntity, item));
    }

    @Override
    public void getDepartmentName(OrganizationStructureEntity jsonObject, OrganizationStructureEntity item) {
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        // Uses the cached enterprise id, while other paths ask the activity through EntIdProvider.
        OrgServiceUtil.getOrgStructureService()
                .getDepartMentName(entId, item.getId() + "", item.getType())
                .subscribe(new OrgNameUpdateCallback(this, item, jsonObject));
    }

    @Override
    public void bindReadOnlyView(Activity activity, LinearLayout container, Field field) {
        valueEdit.setReadClickListener(clickListener);

        ((EditorPresenter) presenter).bindSelectView(valueEdit, multiple);
        // Registered here so that later picker results can pass this field to putIntoWhiteList.
        orgChangeListener = this;

        if ("name".equals(infoModel.getInfoType())) {
            //只有在选中人员拥有默认值属性且表单句柄不存在值时，才会执行默认值
            if (TextUtils.isEmpty(this.field.getValue().getValue()) && infoModel.getDefaultX() != null) {
                UserinfoModel.DefaultEntity defaultValue = infoModel.getDefaultX();
                String type = defaultValue.getType();
                if ("current_user".equals(type)) {
                    // 如果当前默认值关联的是当前当前用户
                    String entId = ((EntIdProvider) this.activity).getEntId();
                    User user = (User) Cache.get("CacheKey_USER");
                    String agentRealHandler = FlowAgentRealHandlerCacheUtil.getReal_handler();
                    // When an agent handles the flow, the real handler's id is used instead of the
                    // signed-in user's id; the cached user must be present in that other case.
                    String recordKey = TextUtils.isEmpty(agentRealHandler) ? user.getUserId() : agentRealHandler;
                    FlowNodeViewUtil.fetchRecordKey(entId, recordKey).map(new AppointmentJsonMapper(this))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new AppointmentLoadCallback(this, recordKey));
                } else if ("customer".equals(type)) {
                    //如果当前默认值关联的是固定用户 赋值
                    Observable
                            .just(defaultValue.getValue()).subscribeOn(Rx.createIOScheduler())
                            .observeOn(Rx.createIOScheduler())
                            .flatMap(new OrgDisplayListMapper(this))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new FieldSelectCallback(this));
                }
            } else {
                //已有值时直接解析显示
                loadValueJson(this.field.getValue().getValue());
                // An existing value always wins over the default, and form status 1 additionally
                // re-runs listeners and expressions.
                refreshWrText();
                if (1 == formInfo.getStatus()) {
                    refreshFieldConfig();
                    checkExpression();
                }
            }
        } else {
            // Attribute fields show the raw stored string and still notify listeners, so dependent
            // rules are evaluated on bind.
            refreshFieldConfig();
            checkExpression();
            valueEdit.setWrText(this.field.getValue().getValue());
        }
    }


    //解析部门、角色及兼任岗位名称
    public final String[] resolveDepartmentNames(List<Appointment> appointments, List<Appointment.BaseUserBean> roles, String key) {
        // Slots: 0 to 2 hold first to third level department names, 3 the role name, and 4 the
        // names of the non-main appointments; unset slots stay null.
        String[] result = new String[5];
        if (appointments == null || appointments.size() == 0) {
            return result;
        }
        for (int i = 0; i < appointments.size(); i++) {
            Appointment appointment = appointments.get(i);
            // With a key, the department slots come only from the appointment whose id matches it;
            // without one, they come from the first appointment.
            if (!FieldFilterUtil.isFieldEmpty(key)) {
                if (key.equals(appointment.getId())) {
                    // Returns at once, so the later appointments are not added to slot 4 and the
                    // role slot is left unset.
                    if (appointment.getDepartment() == null || appointment.getDepartment().size() == 0) {
                        return result;
                    }
                    result[0] = appointment.getDepartment().get(0).getName();
                    result[1] = appointment.getDepartment().size() >= 2 ? appointment.getDepartment().get(1).getName() : "";
                    result[2] = appointment.getDepartment().size() >= 3 ? appointment.getDepartment().get(2).getName() : "";
                }
            } else {
                if (i == 0 && appointment.getDepartment() != null && appointment.getDepartment().size() > 0) {
                    result[0] = appointment.getDepartment().get(0).getName();
                    result[1] = appointment.getDepartment().size() >= 2 ? appointment.getDepartment().get(1).getName() : "";
                    result[2] = appointment.getDepartment().size() >= 3 ? appointment.getDepartment().get(2).getName() : "";
                }
            }
            // The first appointment is treated as the main one; each later name is added with a
            // trailing space, so A, B, C gives "B C ".
            if (i == 0) {
                result[4] = "";
            } else {
                result[4] += appointment.getName() + " ";
            }

        }
        // With a key, only a role with the same id fills slot 3, leaving null when none matches;
        // without a key, the first role is used; no roles gives "".
        if (roles != null && roles.size() != 0) {
            if (!FieldFilterUtil.isFieldEmpty(key)) {
                for (Appointment.BaseUserBean role : roles) {
                    if (key.equals(role.getId())) {
                        result[3] = role.getName();
                        break;
                    }
                }
            } else {
                result[3] = roles.get(0).getName();
            }
        } else {
            result[3] = "";
        }
        return result;
    }

    /**
     * Returns "" only for an empty array; otherwise the slot is returned as it is, null included.
     */
    public final String safeArrayItem(String[] array, int index) {
        if (array.length > 0) {
            return array[index];
        }
        return "";
    }

    @Override
    public void applyAppointmentValue(Field targetField, String jsonStr, String appointId) {

        String infoType = infoModel.getInfoType();
        String am = "";

        // infoType may be JSON such as {"type":"multiple","id":"x_y_hobby"}, giving am "multiple"
        // and infoType "hobby"; an id with no underscore leaves infoType as the whole JSON string.
        if (infoType.contains("{")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(infoType);
                am = json.optString("type");
                String fieldId = json.optString("id");
                String[] split = fieldId.split("_");
                if (split.length > 1) {
                    infoType = split[split.length - 1];
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //人员名称类型无需从任命信息取值
        if (infoType.equals("name")) {
            return;
        }

        // Continues only when the sending field's schema id equals this field's belongsToUser
        // setting.
        String targetBelongsToUserFormId = targetField.getSchema().getId();

        //只处理归属于当前人员字段的目标字段
        if (!targetBelongsToUserFormId.equals(infoModel.getBelongsToUser())) {
            return;
        }


        try {
            if (!FieldFilterUtil.isFieldEmpty(jsonStr)) {
                JSONObject item = JSON.parseObject(jsonStr);
                // The same item JSON supplies the appointment list, the role list and the
                // extendInfo object used by the default branch.
                List<Appointment> appointments = JSON.parseArray(item.getString("appoint"), Appointment.class);
                List<Appointment.BaseUserBean> roles = JSON.parseArray(item.getString("role"), Appointment.BaseUserBean.class);
                Object o = item.get("extendInfo");
                String[] result = resolveDepartmentNames(appointments, roles, appointId);
                String targetValue = "";

                // Each built-in key copies one property of the item, and the department, role and
                // concurrent-post keys read the slots built by resolveDepartmentNames.
                switch (infoType) {
                    case "mainJob": {
                        if (jsonStr.contains("mainJob")) {
                            JSONObject object = JsonUtil.toObject(item.get("mainJob"));
                            targetValue = object.getString("name");
                        }
                        break;
                    }
                    case "directLeader": {
                        //直接领导
                        targetValue = item.getString("directLeader");
                        break;
                    }
                    case "phone": {
                        //手机号
                        targetValue = item.getString("phone");
                        break;
                    }
                    case "email": {
                        //电子邮件
                        targetValue = item.getString("email");
                        break;
                    }
                    case "entryTime": {
                        //入职时间
                        targetValue = item.getString("entryTime");
                        break;
                    }
                    case "birthday": {
                        //生日
                        targetValue = item.getString("birthday");
                        break;
                    }
                    case "qq": {
                        //qq
                        targetValue = item.getString("qq");
                        break;
                    }
                    case "tel": {
                        //电话
                        targetValue = item.getString("tel");
                        break;
                    }
                    case "sex": {
                        //性别
                        targetValue = item.getString("sex");
                        // Codes "0" and "1" become localised strings; any other value is shown as
                        // it is.
                        if (targetValue.equals("0")) {
                            targetValue = activity.getString(ResourceIdTableA.sex_code_0);
                        } else if (targetValue.equals("1")) {
                            targetValue = activity.getString(ResourceIdTableA.sex_code_1);
                        }
                        break;
                    }
                    case "idNumber": {
                        //身份证号
                        targetValue = item.getString("idNumber");
                        break;
                    }
                    case "address": {
                        //地址
                        targetValue = item.getString("address");
                        break;
                    }
                    case "duty": {
                        //岗位
                        targetValue = item.getString("duty");
                        break;
                    }
                    case "firstLevelDepartment": {
                        //一级部门
                        targetValue = safeArrayItem(result, 0);
                        break;
                    }
                    case "secondLevelDepartment": {
                        //二级部门
                        targetValue = safeArrayItem(result, 1);
                        break;
                    }
                    case "thirdLevelDepartment": {
                        //三级部门
                        targetValue = safeArrayItem(result, 2);
                        break;
                    }
                    case "role": {
                        //角色
                        targetValue = safeArrayItem(result, 3);
                        break;
                    }
                    case "noMainJob": {
                        //兼任岗位
                        targetValue = safeArrayItem(result, 4);
                        break;
                    }
                    // Any other key is looked up in extendInfo; for a non-multiple type, the raw
                    // value is converted by PrimaryKeyUtils with am as the type.
                    default: {
                        JSONObject extendInfo = JsonUtil.toObject(o);
                        if (!am.equals("multiple")) {
                            targetValue = PrimaryKeyUtils.getPrimaryKey(am, extendInfo.getString(infoType));
                        } else {
                            targetValue = extendInfo.getString(infoType);
                            if (!TextUtils.isEmpty(targetValue)) {
                                // A JSON array value such as ["a","b"] is shown as "a b"; if
                                // parsing fails, the raw string is kept.
                                if (targetValue.startsWith("[")) {
                                    try {
                                        List<String> list = JSON.parseArray(targetValue, String.class);
                                        StringBuffer sb = new StringBuffer();
                                        int size = list.size();
                                        for (int i = 0; i < size; i++) {
                                            String value = list.get(i);
                                            sb.append(value);
                                            if (i != size - 1) {
                                                sb.append(" ");
                                            }
                                        }
                                        targetValue = sb.toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // The value is written into this field, not targetField; a failure anywhere above
                // lands in the outer catch and leaves the value unchanged.
                field.getValue().setValue(targetValue);
                refreshFieldConfig();
                checkExpression();
                valueEdit.setWrText(field.getValue().getValue());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void refreshDisplay(boolean isReal) {
        // Only an editable field rewrites its stored value, which is built from displayList,
        // displayValue and appointId.
        if (editable) {
            String textValue = OrgServiceUtil.getOrgStructureService().toORGString(displayList, displayValue, appointId);
            field.getValue().setValue(textValue);
        }
        // true shows the saved displayValue; false rebuilds the text from the current displayList.
        if (isReal) {
            valueEdit.setWrText(displayValue);
        } else {
            String listText = OrgServiceUtil.getOrgStructureService().getDisplayValue(displayList);
            valueEdit.setWrText(listText);
        }
    }

    public final void refreshFieldConfig() {
        // Value listeners and calculations run first, then next-step relations, then display rules
        // and required rules, each of which is skipped when there is no fieldListener.
        valueListener.notifyValueChanged(this.field);
        postCalculateEvent(this.field);

        if (fieldListener != null && this.field.isNextStepRelation) {
            fieldListener.onNextStepRelation(this.field, null);
        }

        // When a field has both display and required rules, onRuleFieldChanged fires twice.
        if (null != fieldListener && null != this.field.display && this.field.display.size() > 0) {
            fieldListener.onRuleFieldChanged(this.field, null);
        }

        if (null != fieldListener && null != this.field.required && this.field.required.size() > 0) {
            fieldListener.onRuleFieldChanged(this.field, null);
        }
    }

    public final void refreshWrText() {

        // Person fields show the saved displayValue; attribute fields show the raw stored value.
        if (!"name".equals(infoModel.getInfoType())) {
            valueEdit.setWrText(field.getValue().getValue());
        } else {
            valueEdit.setWrText(displayValue);

        }
    }

    @Override
    public void refreshEditState() {
        // Editability and click handling both follow the same isChange check on the metadata.
        boolean isEnable = MetaDataDecodeUtil.isChange(infoModel, field.table_id);
        if (!isEnable) {
            ((EditorPresenter) presenter).setEditable(false);
            if (valueEdit != null) {
                valueEdit.setEnableClick(false);
            }
        } else {
            ((EditorPresenter) presenter).setEditable(true);
            if (valueEdit != null) {
                valueEdit.setEnableClick(true);
            }
        }

        // Displayable "0" makes the edit box invisible while it still takes up space; any other
        // value lets the per-table display rule decide.
        if (infoModel.getDisplayable().equals("0")) {
            if (valueEdit != null) {
                valueEdit.setVisibility(View.INVISIBLE);
            }
        } else {
            int display = MetaDataDecodeUtil.isDisplayable(infoModel, field.table_id);
            if (display == 1) {
                setDisplay(true);
                // A required value of 0 always turns off the required mark; otherwise the field is
                // required only when the metadata marks it required and it is editable.
                if (required == 0) {
                    ((EditorPresenter) presenter).setRequired(false);
                } else {
                    int isRequired = MetaDataDecodeUtil.isRequired(infoModel, field.table_id);
                    if (isRequired == 1 && isEnable) {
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
    public void onRefresh() {
        // Re-evaluates visibility only; values and text are left as they are.
        refreshVisibility();
    }

    @Override
    public void onClear() {

    }

}
