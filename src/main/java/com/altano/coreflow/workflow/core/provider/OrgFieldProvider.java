/*
 * Edits and shows an organization-picker form field whose selection lives in
 * orgList/whiteList/blackList and is stored as a JSON value with a "real" object ("orgs",
 * "blacklist"), "displayValue" and "appointId". onInit must run first because it inflates
 * wrEditText and loads orgMode and the range lists; the bind methods then restore a stored value,
 * load a default, or start a datasource query. A new selection comes either from the org page
 * (openOrgPage, then onOrgSelected) or from a datasource record (parseFieldValue). Every change
 * ends with the same sequence: syncFieldValue writes the value and display, refreshRelatedFields
 * notifies and clears dependent fields, and checkExpression runs.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.cache.DatasourceCache;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.proce.interf.WorkflowAppApi;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FlowAgentRealHandlerCacheUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.DataSourceActivity;
import com.altano.coreflow.workflow.TextUIEdtActivity;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.altano.coreflow.workflow.model.RelationSearchField;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgDataChangeListener;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.OrgMode;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.SchemaUtil;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 组织组件
 */
public class OrgFieldProvider extends AbstractFieldProvider implements
		OrgDataChangeListener, FieldEventListener {

	/**
	 * Read-only text view assigned only in onInit, so refreshDisplay and the bind methods depend
	 * on onInit having run first.
	 */
	public WREditText wrEditText;

	/**
	 * Parsed from the schema metadata in onInit and replaced by an empty OrgMode when parsing
	 * yields null; its org member can still be null.
	 */
	public OrgMode orgMode;

	/**
	 * Raw list of selected elements as parseElement or the picker returns them. toORGString and
	 * getDisplayValue read it, and its first element decides appointId in onOrgSelected.
	 */
	public List orgList = new ArrayList();

	/**
	 * Holds the same white entries as orgList and is handed to the org page as its preselection.
	 */
	public List whiteList = new ArrayList();

	public List blackList = new ArrayList();

	/**
	 * Set to this provider only in bindReadOnlyView, then passed to putIntoWhiteList when a picker
	 * result has a blacklist.
	 */
	public OrgDataChangeListener orgChangeListener;

	/**
	 * Allowed range, filled from org.range in onInit or by parseOrgLists with isRange true.
	 */
	public List rangeWhiteList = new ArrayList();

	public List rangeBlackList = new ArrayList();

	/**
	 * Datasource records currently chosen; sent to DataSourceActivity as "selectedList".
	 */
	public ArrayList<FlowCustomClass.Option> selectedOptions = new ArrayList<>();
	/**
	 * Ids of fields that are cleared or reset when this value changes; relationMapFields holds the
	 * ids whose changes trigger a reload in onRelatedFieldChanged.
	 */
	public List<String> relationControlFields = new ArrayList<>();
	public List<String> relationMapFields = new ArrayList<>();
	public List<String> relationSearchFields = new ArrayList<>(); // 放大镜组件传递查询条件字段集合
	public ArrayList<Field> controlFields = new ArrayList<>(); // 控制字段，即被设置了关联映射的字段

	/**
	 * Several reset paths set this to null, and refreshDisplay passes it to the text view as is.
	 */
	public String displayValue = "";
	public String appointId = "";

	public boolean isDatasource = false; // 是否关联查询

	/**
	 * The visibility refresh runs only when orgMode's rules match the changed field's schema id.
	 */
	@Override
	public void onRuleFieldChanged(Field field) {

		//判断当前组件的显形规则 是否要依赖该字段

		String changedId = field.getSchema().getId();

		//如果被依赖字段 则 刷新视图
		if(ConditionUtil.matchRule(orgMode, changedId)) {
			refreshVisibility();
		}
	}

	// 把查询到的用户真实姓名追加到成员上
	public static Object appendRealName(OrgColleaguesEntity entity, Object o) {
		// A result that is not a User leaves the entity unchanged. The same entity instance is
		// returned, which is what lets this serve as a map step.
		if (o instanceof User) {
			User user = (User) o;
			entity.getName().add(user.getRealName());
		}
		return entity;
	}

	/**
	 * Emits the colleague entity itself, with the looked-up real name appended to its name list.
	 */
	public final Observable<Object> fetchUserInfo(String entId, final OrgColleaguesEntity entity) {
		return AyPrivateServiceUtil.getAyPrivateApiService().getOtherUserInfo(entId, entity.getId()).map(o -> appendRealName(entity, o));
	}

	/**
	 * Casts the emitted value to String, stores it as the entity's name and emits the entity; the
	 * id is turned into a string before the call.
	 */
	public final Observable<Object> fetchDepartmentName(String entId, final OrganizationStructureEntity entity) {
		return OrgServiceUtil.getOrgStructureService()
		                     .getDepartMentName(entId, entity.getId() + "", entity.getType())
		                     .map(new Function() {

			                     @Override
			                     public Object apply(Object o) {
				                     String name = (String) o;
				                     entity.setName(name);
				                     return entity;
			                     }
		                     });
	}

	/**
	 * 解析组织弹窗返回回来的值
	 */
	private void onOrgSelected(RxResultInfo rxResultInfo) {
		// A cancelled page or missing intent returns here, so the previous selection stays
		// untouched.
		if (rxResultInfo == null
				|| rxResultInfo.getResultCode() != Activity.RESULT_OK
				|| rxResultInfo.getData() == null) {
			return;
		}
		//清空当前所有保存数据
		Intent data = rxResultInfo.getData();
		// Both lists are cleared so a new result replaces the old selection instead of appending
		// to it; blackList is cleared the same way below.
		whiteList.clear();
		orgList.clear();
		if (data.getParcelableArrayListExtra("whiteList") != null
				&& data.getParcelableArrayListExtra("whiteList").size() > 0) {

			//更新白名单，并且用来依次检查是否在这个白名单中
			whiteList.addAll(data.getParcelableArrayListExtra("whiteList"));
			// orgList receives the same elements as whiteList, so an empty picker result leaves
			// both lists empty.
			orgList.addAll(data.getParcelableArrayListExtra("whiteList"));

		}

		blackList.clear();
		if (data.getParcelableArrayListExtra("blackList") != null
				&& data.getParcelableArrayListExtra("blackList").size() > 0) {
			blackList.addAll(data.getParcelableArrayListExtra("blackList"));
			// Runs only when the result has a blacklist, handing the merged orgList and blackList
			// to the service together with orgChangeListener.
			OrgServiceUtil.getOrgStructureService()
			              .putIntoWhiteList(orgChangeListener, orgList, blackList);
		}

		if (orgList.isEmpty()) {
			//如果选择的列表为空，那么直接清空appointid
			appointId = "";
		} else {
			// Example: a first element that is a colleague with parentId "12" gives appointId
			// "12"; a department with parent 5 gives "5"; any other type gives "".
			Object object = orgList.get(0);
			if (object instanceof OrgColleaguesEntity) {
				appointId = ((OrgColleaguesEntity) object).getParentId();
			} else if (object instanceof OrganizationStructureEntity) {
				appointId = String.valueOf(((OrganizationStructureEntity) object).getParent());
			} else {
				appointId = "";
			}
		}

		//解析displayValue
		displayValue = OrgServiceUtil.getOrgStructureService().getDisplayValue(orgList);

		// Order matters: the value and display are written first, so refreshRelatedFields and
		// checkExpression see the new value.
		syncFieldValue();

		//刷新关联字段
		refreshRelatedFields();

		//检查表达式
		checkExpression();
	}

	/**
	 * 解析组件值
	 *
	 * @param value json字符串
	 */
	public final void parseFieldValue(String value) {

		// Any failure (null value, malformed JSON, no "real" object) is printed and swallowed, and
		// fields assigned before the failure keep their new values.
		try {

			// Drops everything from the first "#@" on, e.g. "{...}#@x" becomes "{...}".
			if (value.contains("#@")) {
				value = value.substring(0, value.indexOf("#@"));

			}

			JSONObject valueObject = JSON.parseObject(value);
			JSONObject realObject = valueObject.getJSONObject("real");
			displayValue = valueObject.getString("displayValue");
			if (valueObject.containsKey("appointId")) {
				appointId = valueObject.getString("appointId");
			}

			String whiteList = realObject.getString("orgs");
			// An empty "orgs" only hides the field when it is read-only; no sync or refresh runs
			// in that case.
			if (FieldFilterUtil.isFieldEmpty(whiteList)) {//为空
				if (!editable) {
					//只读状态下 不显示
					setDisplay(false);
				}
			} else {

				// parseOrgLists appends without clearing, so the callers that reuse the lists
				// (loadRelationOptions, applyJsonValue) clear them first.
				parseOrgLists(whiteList, realObject.getString("blacklist"), false);

				syncFieldValue();

				//刷新关联字段
				refreshRelatedFields();

				//检查表达式
				checkExpression();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析白名单、（白名单对应的）黑名单
	 */
	public final void parseOrgLists(String whiteJson, String blackJson, boolean isRange) {

		// Errors are printed and swallowed; elements added before the failure stay in the lists.
		try {
			JSONObject whiteListObject = JSON.parseObject(whiteJson);

			// The white JSON maps arbitrary keys to element objects, and each value becomes one
			// element.
			for (String key : whiteListObject.keySet()) {

				JSONObject item = whiteListObject.getJSONObject(key);
				Object element = OrgServiceUtil.getOrgStructureService().parseElement(item);

				if (isRange) {
					rangeWhiteList.add(element);
				} else {
					whiteList.add(element);
					orgList.add(element);
				}
			}

			if (!FieldFilterUtil.isFieldEmpty(blackJson)) {
				JSONObject blackListObject = JSON.parseObject(blackJson);
				for (String key : blackListObject.keySet()) {

					JSONObject item = blackListObject.getJSONObject(key);

					// The black JSON has two levels. {"a":{"x":{..},"y":{..}}} yields two black
					// elements, both grouped under key "a".
					for (String subKey : item.keySet()) {
						JSONObject subItem = item.getJSONObject(subKey);
						Object element = OrgServiceUtil.getOrgStructureService()
						                               .parseElement(subItem);
						if (isRange) {
							rangeBlackList.add(element);
						} else {
							blackList.add(element);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 加载结构关系
	 */
	public void loadRelationOptions() {
		// A host that is not a FlowParamsProvider, or that returns null, gets an empty map, so the
		// header lookups below yield null instead of throwing.
		Map headers = null;

		if (activity instanceof FlowParamsProvider) {
			headers = ((FlowParamsProvider) activity).getHeaders();
		}

		if (headers == null) {
			headers = new HashMap<>();
		}

		ArrayList<Field> fieldList = new ArrayList<>();
		if (activity instanceof FieldListProvider) {
			fieldList.addAll(((FieldListProvider) activity).getDisplayFields()); // 得到所有字段
		}

		// The host activity must implement EntIdProvider, because the cast is unchecked.
		String entId = ((EntIdProvider) activity).getEntId();
		Schema schema = field.getSchema();
		Observable<Object[]> observable = FlowNodeViewUtil.postDatasourceQuery(entId, schema.getBelongs(), schema.getId(), null, fieldList, 5, 0, "",
				(String) headers.get("type"),
				(String) headers.get("recordId"),
				(String) headers.get("appId"));
		// Results are handled on the Android main thread. Index 1 of the result array is read as
		// the option list and index 2 as the update flag.
		observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<Object[]>() {
			@Override
			public void onSuccess(Object[] result) {
				// Only when this field needs the relation request is the current selection wiped
				// and replaced from the query result.
				if (FieldUtil.isNeedSendRelationRequest(field)) { //被关联控制的字段需改变值
					field.isNeedSendRelationRequest = true;
					selectedOptions.clear();
					orgList.clear();
					whiteList.clear();
					blackList.clear();
					displayValue = null;
					List<FlowCustomClass.Option> options = (List<FlowCustomClass.Option>) result[1];
					boolean isNeedUpdateSchema = (boolean) result[2]; // 更新schema

					if (isNeedUpdateSchema) {
						OrgFieldProvider.this.selectedOptions.addAll(options);
						// Only an exactly-one-option result is parsed into the value. With two
						// options, selectedOptions holds both but displayValue stays null.
						if (options.size() == 1) {
							FlowCustomClass.Option option = options.get(0);
							parseFieldValue(option.value);

						}
						refreshRelatedFields();
						checkExpression();
					} else {
						// The stored value is blanked, but syncFieldValue overwrites it from the
						// emptied lists when the field is editable.
						field.getValue().setValue("");
						syncFieldValue();
						//刷新关联字段
						refreshRelatedFields();
						//检查表达式
						checkExpression();
					}
				} else {
					// A field that does not need the relation request keeps its selection and only
					// re-syncs and notifies.
					syncFieldValue();
					//刷新关联字段
					refreshRelatedFields();
					//检查表达式
					checkExpression();
				}
			}

			@Override
			public void onFail(ApiException e) {
				// On failure the field resets just as in the no-update branch.
				selectedOptions.clear();
				orgList.clear();
				whiteList.clear();
				blackList.clear();
				displayValue = null;
				field.getValue().setValue("");
				syncFieldValue();
				//刷新关联字段
				refreshRelatedFields();
				//检查表达式
				checkExpression();
			}
		});
	}

	/**
	 * Derives six picker flags from org.display and org.type, then opens the org page; the result
	 * comes back through onOrgSelected.
	 */
	public final void openOrgPage() {

		String entId = ((EntIdProvider) activity).getEntId();

		// All flags stay false when org is null or display is not "name", "role" or "member".
		boolean[] checkMode = new boolean[6];

		OrgMode.OrgEntiy org = orgMode.org;
		if (org != null) {

			String display = org.display;
			String type = org.type;

			// display and type must be non-null whenever org is set, because equals is called on
			// them directly.
			if (display.equals("name")) {

				if (type.equals("radio")) {

					checkMode[0] = false;
					checkMode[1] = false;
					checkMode[2] = true;
					checkMode[3] = true;
					checkMode[4] = false;

				} else {
					//多选
					checkMode[0] = true;
					checkMode[1] = false;
					checkMode[2] = true;
					checkMode[3] = false;
					checkMode[4] = true;

				}

				// checkMode[5] is set only for "name" and "member". Example: "role" with "radio"
				// gives true,true,false,false,true and leaves [5] false.
				checkMode[5] = true;

			} else if (display.equals("role")) {

				if (type.equals("radio")) {

					checkMode[0] = true;
					checkMode[1] = true;
					checkMode[2] = false;
					checkMode[3] = false;
					checkMode[4] = true;

				} else {
					//多选
					checkMode[0] = true;
					checkMode[1] = false;
					checkMode[2] = false;
					checkMode[3] = false;
					checkMode[4] = true;

				}

			} else if (display.equals("member")) {

				if (type.equals("radio")) {

					checkMode[0] = false;
					checkMode[1] = false;
					checkMode[2] = true;
					checkMode[3] = true;
					checkMode[4] = false;

				} else {
					//多选
					checkMode[0] = true;
					checkMode[1] = false;
					checkMode[2] = true;
					checkMode[3] = false;
					checkMode[4] = true;

				}

				checkMode[5] = true;
			}
		}

		// Example: display "name" with range whites set but no range blacks gives true; with both
		// range lists filled it gives false.
		boolean isRange = checkMode[5] && (rangeWhiteList.isEmpty() || rangeBlackList.isEmpty());

		// The casts hold because the lists are initialized as ArrayList. Flags are passed in the
		// order [0],[4],[2],[1],[3], not by index, and isAccess counts as false when org is null.
		OrgServiceUtil.navigateOrgPage(activity,
				(ArrayList) whiteList,
				(ArrayList) blackList,
				(ArrayList) rangeWhiteList,
				(ArrayList) rangeBlackList,
				org != null && org.isAccess,
				true,
				checkMode[0],
				checkMode[4],
				checkMode[2],
				checkMode[1],
				checkMode[3],
				isRange,
				entId,
				rxResultInfo -> onOrgSelected(rxResultInfo));
	}

	/**
	 * 刷新关联的字段
	 */
	public final void refreshRelatedFields() {
		//在刷新关联字段之前，首先做的操作是判断当前字段非空的逻辑

		valueListener.notifyValueChanged(field);

		//刷新当字段属性被计算引擎影响的字段
		postCalculateEvent(field);

		//刷新关联字段
		if (relationControlFields != null && relationControlFields.size() > 0) {
			// Keys combine the field id with this field's table_id, e.g. "f3" and "t1" give
			// "f3_t1"; ids not found in FlowCache are skipped.
			if (field.isNeedSendRelationRequest) {
				for (String id : relationControlFields) {
					Field relationField = FlowCache.getInstance().getField(id + "_" + field.table_id);
					if (relationField != null && relationField.getValue() != null) {
						relationField.getValue().setValue("");
					}
				}
			} else {
				//放大镜需要清空内容的字段
				List<String> clearControlField = FlowCache.getInstance().getClearControlFields();
				if (clearControlField != null && clearControlField.size() > 0) {
					for (String id : clearControlField) {
						Field relationField = FlowCache.getInstance().getField(id + "_" + field.table_id);

						if (relationField != null && relationField.getValue() != null) {
							relationField.getValue().setValue("");
						}
					}
				}
			}

			// Runs after the clearing in either branch, as long as control fields exist.
			changeListener.resetControlFields(field, relationControlFields);
		}

		if (fieldListener != null && field.isNextStepRelation) {

			fieldListener.onNextStepRelation(field, null);
		}

		// When both display and required rules exist, onRuleFieldChanged runs twice.
		if (fieldListener != null && field.display != null && field.display.size() > 0) {
			fieldListener.onRuleFieldChanged(field, null);
		}

		if (fieldListener != null && field.required != null && field.required.size() > 0) {
			fieldListener.onRuleFieldChanged(field, null);
		}

	}

	// 设置字段值并回显
	public final void syncFieldValue() {
		// Only an editable field writes its value; a read-only field keeps its stored value and
		// only refreshes the text.
		if (editable) {
			String result = OrgServiceUtil.getOrgStructureService().toORGString(orgList, displayValue, appointId);

			field.getValue().setValue(result);
		}

		refreshDisplay();

	}

	/**
	 * Rebuilds the lists from the stored field value by appending without clearing; every
	 * exception is swallowed silently.
	 */
	public final void restoreOrgValue() {

		try {
			String value = FieldUtil.getFieldValue(field);
			if (value.contains("#@")) {
				value = value.substring(0, value.indexOf("#@"));
			}

			JSONObject valueObject = JSON.parseObject(value);
			JSONObject realObject = valueObject.getJSONObject("real");
			displayValue = valueObject.getString("displayValue");
			if (valueObject.containsKey("appointId")) {
				appointId = valueObject.getString("appointId");
			}

			// An empty or missing "orgs" returns here, keeping only displayValue and appointId
			// from the JSON.
			JSONObject whiteListObject = JsonUtil.toObject(realObject.get("orgs"));


			if (whiteListObject == null || whiteListObject.isEmpty()) {
				return;
			}

			List<Object> whiteOrgs = OrgServiceUtil.getOrgStructureService()
			                                      .parseWhiteList(realObject.getJSONObject("orgs"));
			whiteList.addAll(whiteOrgs);
			orgList.addAll(whiteOrgs);

			List<Object> blackOrgs = OrgServiceUtil.getOrgStructureService()
			                                      .parseBlackList(realObject.getJSONObject("blacklist"));

			blackList.addAll(blackOrgs);

			// The blacklist is also parsed into a map and merged into orgList, so the display list
			// covers the black entries.
			Map<String, List<Object>> blackMap = OrgServiceUtil.getOrgStructureService()
			                                                   .parseBlackListToMap(realObject.getJSONObject("blacklist"));
			OrgServiceUtil.getOrgStructureService().addBlackToDisplayList(orgList, blackMap);

		} catch (Exception e) {

		}
	}

	public final void refreshDisplay() {
		wrEditText.setWrText(displayValue);

		//设置颜色
		if (!editable) {
			// Only read-only fields get the color treatment.
			applyColorValue(wrEditText);
		}
	}

	@Override
	public void onReadClick(Field field) {
		clearInputFocus();

		// Opens the full-text viewer with the current text only while the expand icon is shown.
		if (expandIcon.isShown()) {
			String entId = ((EntIdProvider) activity).getEntId();
			Intent intent = new Intent(activity, TextUIEdtActivity.class);
			intent.putExtra("entId", entId);
			intent.putExtra("title", field.getFormTitle());
			intent.putExtra("content", wrEditText.getWrText());
			intent.putExtra("isEdit", false);
			activity.startActivity(intent);

		}
	}

	@Override
	public void onEditClick(Field field) {
		clearInputFocus();

		// Computed on every click but used only when the field is not a datasource.
		boolean isChange = MetaDataDecodeUtil.isChange(orgMode, field.table_id);

		if (isDatasource) {//关联查询
			selectedOptions.clear();
			// The selection is rebuilt from the current stored value before the picker opens, so
			// the picker always starts from what is saved.
			List<FlowCustomClass.Option> options = FieldOptionUtil.getOptionByDatasourceFieldValue(field.getSchema(), field.getValue().getValue());
			selectedOptions.addAll(options);
			String entId = ((EntIdProvider) activity).getEntId();
			Intent intent = new Intent(activity, DataSourceActivity.class);
			intent.putExtra("entId", entId);
			intent.putExtra("title", this.field.getFormTitle());
			intent.putExtra("schema", this.field.getSchema());
			intent.putExtra("isMult", false);
			intent.putParcelableArrayListExtra("controlFields", controlFields); // 关联字段
			intent.putParcelableArrayListExtra("selectedList", selectedOptions); // 选中的记录集合

			ArrayList<Field> fieldList = new ArrayList<Field>(); // 关联字段数据集合

			if (activity instanceof FieldListProvider) {
				fieldList.addAll(((FieldListProvider) activity).getDisplayFields()); // 得到所有字段
			}

			// The field list goes through the DatasourceCache singleton rather than as an intent
			// extra.
			DatasourceCache.get().setFieldList(fieldList); // 设置字段集合
			// The magnifier extras are added only when the schema's search-field JSON parses to a
			// non-empty list.
			if (this.field.showMagnifier) { // 添加放大镜字段
				List<RelationSearchField> searchFields = JsonUtil.jsonToList(this.field.getSchema().getRelationSearchFields(), RelationSearchField.class);
				if (!searchFields.isEmpty()) {
					intent.putExtra("showMagnifier", true);
					intent.putParcelableArrayListExtra("magnifierField", new ArrayList<>(searchFields));
				}
			}

			if (activity instanceof FlowParamsProvider) {
				intent.putExtra("datasourceMap", ((FlowParamsProvider) activity).getHeaders());
			}
			// The picker result goes to SelectResultCallback.
			RxResult.in(activity).start(intent, new SelectResultCallback(this));
		} else if (isChange) {
			openOrgPage();
		}
	}

	@Override
	public void onInit(Activity activity) {
		eventListener = this;
		// Inflates into inputContainer using the provider's own activity field, not the parameter.
		wrEditText = (WREditText) View.inflate(this.activity, LayoutRes.flow_org_field, this.inputContainer).findViewById(IdRes.org_edit_text);

		wrEditText.setOnlyRead(true);

		//获取模型
		orgMode = SchemaUtil.getMetaDataModel(this.field.getSchema(), OrgMode.class);
		if (orgMode == null) {
			orgMode = new OrgMode();
		}

		relationMapFields.addAll(SchemaUtil.getRelationMapFields(this.field.getSchema()));

		relationControlFields.addAll(SchemaUtil.getRelationControlFields(this.field.getSchema()));

		relationSearchFields.addAll(SchemaUtil.getRelationSearchFields(this.field.getSchema()));

		isDatasource = SchemaUtil.isDatasource(this.field.getSchema());

		// org.range holds the same "orgs"/"blacklist" shape as a value; a parse failure is
		// printed, and the range lists keep whatever was already added.
		try {
			OrgMode.OrgEntiy org = orgMode.org;
			if (org != null) {
				String range = org.range;
				if (range != null) {
					JSONObject jsonObject = JSON.parseObject(range);
					rangeWhiteList.addAll(OrgServiceUtil.getOrgStructureService()
					                                    .parseWhiteList(jsonObject.getJSONObject("orgs")));
					rangeBlackList.addAll(OrgServiceUtil.getOrgStructureService()
					                                    .parseBlackList(jsonObject.getJSONObject("blacklist")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void bindView(Activity activity, LinearLayout fieldContainer, Field field) {
		wrEditText.setReadClickListener(clickListener);
		// Restoring before refreshDisplay lets the text show the stored selection.
		restoreOrgValue();
		refreshDisplay();
		((EditorPresenter) presenter).bindInputView(wrEditText);
	}

	@Override
	public void bindReadOnlyView(Activity activity, LinearLayout fieldContainer, Field field) {
		wrEditText.setReadClickListener(clickListener);
		// Radio fields get one ellipsized line; every other type gets a fixed three-line box
		// aligned top-start.
		if (orgMode.org != null && "radio".equals(orgMode.org.type)) {
			((EditorPresenter) presenter).setMultiLine(false);
			wrEditText.setWrMaxLines(1);
			wrEditText.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
		} else {
			((EditorPresenter) presenter).setMultiLine(true);
			wrEditText.setWrMinLines(3);
			wrEditText.setWrMaxLines(3);
			wrEditText.setWrGravity(Gravity.TOP | Gravity.START);
			wrEditText.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
		}

		orgChangeListener = this;

		if (!isDatasource) { // 普通组织组件
			// A default applies only when the stored value is empty and a default is configured.
			// The method returns afterwards even for an unrecognized default type, skipping the
			// restore.
			if (TextUtils.isEmpty(this.field.getValue().getValue()) && orgMode.defaultX != null) {
				OrgMode.DefaultEntity defaultX = orgMode.defaultX;

				String defaultValueType = defaultX.getType();

				if ("org_user".equals(defaultValueType)) { //我自己的默认值, 需要根据userId 查询部门信息

					// The cached user must be present, because its id is read without a null
					// check.
					User user = (User) Cache.get("CacheKey_USER");
					String entId = ((EntIdProvider) this.activity).getEntId();
					String actId = user.getUserId();

					HashMap<String, String> params = new HashMap<>();

					params.put("nodes[0][id]", actId);
					params.put("nodes[0][type]", "member");
					params.put("nodes[0][checked]", "true");
					params.put("nodes[0][parent_id]", "");
					params.put("job", "mainJob");
					params.put("entId", entId);
					params.put("userId", actId);

					// The request runs in the background and its result is shaped by the two
					// mappers; DefaultUserOrgCallback then handles it on the main thread.
					Rx.reqInBack(RetrofitManager.create(WorkflowAppApi.class).getOrgParents(entId, params))
					  .map(new com.altano.coreflow.proce.interfImpl.OrgParentsResultParser(actId))
					  .map(new OrgDisplayMapper(this))
					  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					  .subscribe(new DefaultUserOrgCallback(this, actId));

				} else if ("customer".equals(defaultValueType)) {

					// The configured default is parsed immediately, its names are loaded on an IO
					// scheduler, and TextValueCallback receives the result on the main thread.
					Observable.just(OrgServiceUtil.getOrgStructureService()
					                    .parseDefValueForCustom(defaultX.getValue()))
					   .subscribeOn(Rx.createIOScheduler())
					   .observeOn(Rx.createIOScheduler())
					   .flatMap(new CustomDefaultNameLoader(this))
					   .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					   .subscribe(new TextValueCallback(this));

				}
				return;
			}

			restoreOrgValue();

			refreshDisplay();

			// Related fields are refreshed only when the form status equals 1.
			if (1 == formInfo.getStatus()) {
				//刷新关联字段
				refreshRelatedFields();

				//检查表达式
				checkExpression();

			}
		} else { // 组织关联查询
			if (!TextUtils.isEmpty(this.field.getValue().getValue())) {
				restoreOrgValue();
				refreshDisplay();
				if (1 == formInfo.getStatus()) {
					//刷新关联字段
					refreshRelatedFields();

					//检查表达式
					checkExpression();
				}
			} else {
				// When the status is 1, the flag is computed but the query runs only if no map
				// fields exist. For other statuses, any map or control field defers loading to
				// onRelatedFieldChanged.
				if (1 == formInfo.getStatus()) {
					this.field.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(this.field);

					if (relationMapFields.isEmpty()) { // 没有设置关联字段，执行查询并刷新
						loadRelationOptions();
					}
				} else {
					if (!relationMapFields.isEmpty() || !relationControlFields.isEmpty()) { // 设置了关联字段，需要在关联字段变化的时候进行加载，不在此处进行加载
						return;
					}
					this.field.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(this.field);
					loadRelationOptions();
				}
			}
		}
	}

	/**
	 * 更新可见性 及 编辑状态
	 */
	@Override
	public void refreshEditState() {
		//是否可编辑
		boolean isChange = MetaDataDecodeUtil.isChange(orgMode, field.table_id);
		// Datasource fields are always editable; the others follow the decoded change permission.
		if (isDatasource) { // 关联查询
			((EditorPresenter) presenter).setEditable(true);
			if (wrEditText != null) {
				wrEditText.setEnableClick(true);
			}
		} else if (!isChange) { // 不允许编辑
			((EditorPresenter) presenter).setEditable(false);
			if (wrEditText != null) {
				wrEditText.setEnableClick(false);
			}
		} else {
			((EditorPresenter) presenter).setEditable(true);
			if (wrEditText != null) {
				wrEditText.setEnableClick(true);
			}
		}
		//是否可见
		if (orgMode.getDisplayable().equals("0")) {
			setDisplay(false);
		} else {
			// Shown only when the decoded result is 1; any other value hides the field.
			int displayableInt = MetaDataDecodeUtil.isDisplayable(orgMode, field.table_id);

			if (displayableInt == 1) {
				setDisplay(true);
				if (required == 0) { // 无数据权限
					((EditorPresenter) presenter).setRequired(false);
				} else {
					//是否必填
					int isRequired = MetaDataDecodeUtil.isRequired(orgMode, field.table_id);
					// Required needs both the required rule and the change permission. Example: a
					// datasource field with isChange false is editable but never marked required.
					if (isRequired == 1 && isChange) { // 必填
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
		// Only fields from the same table whose schema id is listed in relationMapFields trigger a
		// reload.
		if (relationMapFields != null && this.field.table_id.equals(field.table_id)) {
			String schemaId = field.getSchema().getId();
			if (relationMapFields.contains(schemaId)) {
				controlFields.clear();
				selectedOptions.clear();
				controlFields.addAll(FieldUtil.getRelationMapField(this.field));

				// The flag checked is the changed field's, not this field's; the response goes to
				// OptionResponseCallback.
				if (editable && field.isNeedSendRelationRequest) {
					Map headers = null;

					if (activity instanceof FlowParamsProvider) {
						headers = ((FlowParamsProvider) activity).getHeaders();
					}

					if (headers == null) {
						headers = new HashMap<>();
					}

					ArrayList<Field> fieldList = new ArrayList<>();

					if (activity instanceof FieldListProvider) {
						fieldList.addAll(((FieldListProvider) activity).getDisplayFields()); // 得到所有字段
					}
					FlowNodeViewUtil.loadDataSource(((EntIdProvider) activity).getEntId(),
							this.field.getSchema(),
							controlFields,
							fieldList,
							5,
							0,
							"",
							(String) headers.get("type"),
							(String) headers.get("recordId"),
							(String) headers.get("appId"),
							new OptionResponseCallback(this));
				}
			}
		}
	}

	// 用传入的数据按字段id回填组件值
	@Override
	public void applyJsonValue(JSONObject object) {
		// A missing key leaves everything unchanged.
		if (object.containsKey(field.getSchema().getId())) {
			// Clearing the flag makes refreshRelatedFields, when reached from parseFieldValue,
			// take the clear-list branch.
			field.isNeedSendRelationRequest = false;
			ArrayList<FlowCustomClass.Option> options = new ArrayList<>();
			// The value is a JSON string list. For ["v1","v2"] two options are built, but only v1
			// is selected and parsed.
			for (String value : JsonUtil.jsonToList(object.getString(field.getSchema().getId()))) {
				options.add(new FlowCustomClass.Option(value, FieldUtil.removeDatasource(value)));
			}
			selectedOptions.clear();
			orgList.clear();
			whiteList.clear();
			blackList.clear();
			displayValue = null;
			if (!options.isEmpty()) {
				selectedOptions.add(options.get(0));
				parseFieldValue(options.get(0).value);
			}
		}
	}

	@Override
	public void onClear() {

		// Resets only the dependent fields; this field's own lists are left as they are.
		if (relationControlFields != null && relationControlFields.size() > 0) {
			changeListener.resetControlFields(field, relationControlFields);
		}

	}

	@Override
	public void getColleagueName(OrganizationStructureEntity parent, OrgColleaguesEntity colleague) {
		// When a real handler id is cached, it is queried instead of the colleague's id.
		String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
		String userId = !TextUtils.isEmpty(FlowAgentRealHandlerCacheUtil.getReal_handler())
				? FlowAgentRealHandlerCacheUtil.getReal_handler() : colleague.getId();
		// The lookup is skipped entirely when the service is null.
		if (AyPrivateServiceUtil.getAyPrivateApiService() != null) {
			AyPrivateServiceUtil.getAyPrivateApiService().getOtherUserInfo(entId, userId)
			                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			                    .subscribe(new AyResponseCallback<Object>() {
				                    @Override
				                    public void onSuccess(Object o) {
					                    if (o instanceof User) {
						                    User user = (User) o;
						                    // An empty real name removes the colleague from
						                    // orgList, yet the parent's black names still receive
						                    // that name.
						                    if (TextUtils.isEmpty(user.getRealName())) {
							                    orgList.remove(colleague);
						                    } else {
							                    colleague.getName().add(user.getRealName());
						                    }
						                    if (parent != null) {
							                    parent.getBlackNames().add(user.getRealName());
						                    }
						                    // The display text is recomputed from orgList and
						                    // written back only for User results.
						                    displayValue = OrgServiceUtil.getOrgStructureService().getDisplayValue(orgList);
						                    syncFieldValue();
					                    }
				                    }
			                    });
		}
	}

	@Override
	public void getDepartmentName(OrganizationStructureEntity parent, OrganizationStructureEntity department) {
		String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
		// The name request's result is handled by DepartmentNameCallback together with the
		// department and its parent.
		OrgServiceUtil.getOrgStructureService()
		              .getDepartMentName(entId, "" + department.getId(), department.getType())
		              .subscribe(new DepartmentNameCallback(this, department, parent));
	}

	@Override
	public void onRefresh() {
		refreshVisibility();
	}
}
