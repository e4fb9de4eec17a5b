/*
 * Number form field that either takes typed input or shows a value picked from a data source,
 * depending on the inherited datasource flag. onInit makes the field its own event listener, reads
 * NumberMode metadata and inflates the edit text. bindReadOnlyView wires the editable path and
 * bindView the read-only one. Typed text, JSON, picked instances and defaults all end in
 * notifyChanged or its steps, which clear dependent fields and recalculate expressions.
 * refreshEditState turns the metadata into clickability, hint, visibility and the required marker.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.utils.ViewUtil;
import com.altano.coreflow.DrawableRes;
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
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.NumberMode;
import com.galveza.flowbase.model.field.metadata.def.DefaultBean;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class NumberFieldProvider extends DataSourceFieldPicker implements FieldEventListener {
	public WREditText editText;
	public NumberMode numberMode;

	@Override
	public void onRuleFieldChanged(final Field field) {
		String fieldId = field.getSchema().getId();
		// 确定规则类型
		boolean isShowChange = ConditionUtil.matchRule(numberMode, fieldId);
		if (isShowChange) {
			refreshVisibility();
		}
		if (this.field.getValue() != null) {
			DefaultBean defaultX = numberMode.getDefaultX();
			boolean result = FormFieldUtil.matchField(defaultX, fieldId);
			// 如果绑定了引用字段的内容
			if (result) {
				// 处理系统字段内容
				String value = PrimaryKeyUtils.valueFilter(field.getValue().getValue());
				this.field.getValue().setValue(value);
				updateDisplayText();
				return;
			}
		}
		// 确定范围类型
		FormFieldUtil.matchRangeForNum(numberMode.getRange(), fieldId);
	}

	@Override
	public void notifyChanged() {
		clearRelatedFields();
		checkExpression();
		if (datasource) {
			updateDisplayText();
		}
	}

	public final void clearRelatedFields() {
		Field activeField = this.field;
		valueListener.notifyValueChanged(activeField);
		// Control fields are cached under the control id, an underscore and this table id, for
		// example amount_t1. If a relation request is needed, this field's own control list is
		// blanked. Otherwise the cache's shared clear list is blanked. Either way, changeListener
		// then resets the field's control list.
		if (relationControlFields != null && relationControlFields.size() > 0) {
			if (this.field.isNeedSendRelationRequest) {
				for (String control : relationControlFields) {
					Field f = FlowCache.getInstance().getField(control + "_" + this.field.table_id);
					if (f != null && f.getValue() != null) {
						f.getValue().setValue("");
					}
				}
			} else {
				List<String> fields = FlowCache.getInstance().getClearControlFields();

				if (fields != null && fields.size() > 0) {
					for (String control : fields) {
						Field f = FlowCache.getInstance().getField(control + "_" + this.field.table_id);
						if (f != null && f.getValue() != null) {
							f.getValue().setValue("");
						}
					}
				}
			}
			activeField = this.field;
			changeListener.resetControlFields(activeField, relationControlFields);
		}

		if (fieldListener != null && this.field.isNextStepRelation) {
			fieldListener.onNextStepRelation(this.field, null);
		}
		// 关联显示隐藏
		if (fieldListener != null && field.display != null && field.display.size() > 0) {
			fieldListener.onRuleFieldChanged(field, null);
		}
		// 关联必填隐藏
		if (fieldListener != null && field.required != null && field.required.size() > 0) {
			fieldListener.onRuleFieldChanged(field, null);
		}
	}

	public final void updateDisplayText() {
		if (editText != null) {
			String value = FieldUtil.getFieldValue(field);
			// Data source fields and read-only fields show the formatted value. Editable typed
			// fields show the raw stored value, so editing starts from the stored digits.
			if (datasource) {
				String showValue = FieldValueUtil.getShowValue(field.getSchema(), value);
				editText.setWrText(showValue);
			} else {
				if (editable) {
					editText.setWrText(value);
				} else {
					String showValue = FieldValueUtil.getShowValue(field.getSchema(), value);
					editText.setWrText(showValue);
				}
			}
		}
	}

	@Override
	public void onReadClick(Field field) {
		editText.getReadTv();
		openTextEditor();
	}

	@Override
	public void onEditClick(Field field) {
		// The picker opens only for a data source field whose metadata allows modifying and that
		// may change for its table. The keyboard and focus are cleared before it opens.
		if (!datasource) {
			return;
		}
		if (!MetaDataDecodeUtil.isDatasourceModify(numberMode)) {
			return;
		}
		clearInputFocus();
		if (MetaDataDecodeUtil.isChange(numberMode, field.table_id)) {
			openDataSourcePage();
		}
	}

	public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == false) {
				postCalculateEvent(field);
			}
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Leading zeros are stripped, and a bare decimal point gets a zero added: 007 becomes
			// 7, 00.5 and .5 become 0.5, and 5. becomes 5.0. An empty string or a single 0 is kept
			// as is. The result goes into the field, not back into the text box, and the field's
			// value object must exist.
			String newValue = s.toString().trim();

			if (TextUtils.isEmpty(newValue) || "0".equals(newValue)) {
			} else {
				if (newValue.startsWith("0")) {
					newValue = newValue.replaceFirst("^0*", "");
				}
				if (newValue.startsWith(".")) {
					newValue = "0" + newValue;
				}
				if (newValue.endsWith(".")) {
					newValue = newValue + "0";
				}
			}
			field.getValue().setValue(newValue);
			notifyChanged();
		}
	};

	@Override
	public void onRelatedFieldChanged(Field field) {
		// Options are reloaded only when the changed field is in the same table and in the
		// relation map, this field is editable, and the changed field needs a relation request.
		this.field.isReset = false;
		if (relationMapFields != null) {
			String ownTableId = this.field.table_id;
			String changedTableId = field.table_id;
			String fieldId = field.getSchema().getId();
			if (ownTableId.equals(changedTableId)) {
				if (relationMapFields.contains(fieldId)) {
					List<Field> fields = FieldUtil.getRelationMapField(this.field);
					if (editable) {
						if (field.isNeedSendRelationRequest) {
							loadOptions(fields, true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onInit(final Activity activity) {
		super.onInit(activity);
		// This routes the inherited clickListener to onEditClick and onReadClick below.
		eventListener = this;

		numberMode = SchemaUtil.getMetaDataModel(field.getSchema(), NumberMode.class);
		if (numberMode == null) {
			numberMode = new NumberMode();
		}

		// Inflating with inputContainer as the root attaches the layout and returns the container,
		// so the edit text is found inside it.
		View view = View.inflate(activity, LayoutRes.numberField, inputContainer);

		editText = (WREditText) view.findViewById(IdRes.numberEditText);

		editText.setWrHint(activity.getString(ResourceIdTableA.numberInputHint));

		// A default fills only an empty value, and only for editable typed fields that have a
		// default config. The change pipeline and the calculate event still run when a value
		// already exists.
		if (!datasource && editable && numberMode.getDefaultX() != null && field.getValue() != null) {
			if (TextUtils.isEmpty(field.getValue().getValue())) {
				String defaultValue = DefValueUtil.getDefaultValueForNumber(numberMode.getDefaultX(), field);
				field.getValue().setValue(defaultValue);
			}
			notifyChanged();
			postCalculateEvent(field);
		}

	}

	@Override
	public void bindView(final Activity activity, LinearLayout parent, Field field) {
		super.bindView(activity, parent, field);

		editText.setReadClickListener(clickListener);
		editText.setOnlyRead(true);
		editText.setWrHint("");

		if (datasource) {
			showValue(editText.getReadTv());
		} else {
			updateDisplayText();
		}
		applyColorValue(editText);
		((EditorPresenter) editorPresenter).bindReadView(editText);
	}

	@Override
	public void applyJsonValue(JSONObject json) {
		// Only the first JSON entry becomes the selected option and value: a list of a and b
		// stores a. Relation requests are switched off as soon as the key is present, even when
		// the list is empty.
		if (json.containsKey(field.getSchema().getId())) {
			field.isNeedSendRelationRequest = false;
			String data = json.getString(field.getSchema().getId());
			List<String> jsonToList = JsonUtil.jsonToList(data);
			List<FlowCustomClass.Option> optionList = new ArrayList<>();
			for (String str : jsonToList) {
				FlowCustomClass.Option appOption = new FlowCustomClass.Option(str, FieldUtil.removeDatasource(str));
				optionList.add(appOption);
			}
			if (optionList.isEmpty()) {
				return;
			}
			selectedOptions.clear();
			selectedOptions.add(optionList.get(0));
			field.getValue().setValue(optionList.get(0).value);
			notifyChanged();
		}
	}

	@Override
	public void onValueChanged(Field field, String nodeId, String instanceId) {

		// The instance id, not the node id, becomes the value.
		this.field.getValue().setValue(instanceId);
		updateDisplayText();
		refreshVisibility();
		clearRelatedFields();
		checkExpression();
	}

	@Override
	public void bindReadOnlyView(final Activity activity, LinearLayout parent, final Field field) {
		editText.setReadClickListener(clickListener);

		// Without relation map fields, options load at once. In that case a value that needs no
		// relation request resets its control fields. With relation map fields, only the single
		// options are refreshed before the change pipeline runs.
		if (datasource) {
			editText.setOnlyRead(true);
			((EditorPresenter) editorPresenter).bindDatasourceView(editText, multiple);
			field.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(field);
			if (relationMapFields.isEmpty()) {
				if (FieldUtil.isNeedSendRelationRequest(field)) {
					refreshOptions();
					updateDisplayText();
					loadDatasourceOptions();
				} else {
					refreshOptions();
					updateDisplayText();
					if (!TextUtils.isEmpty(FieldUtil.getFieldValue(field))  && !relationControlFields.isEmpty()) {
						changeListener.resetControlFields(field, relationControlFields);
					}
				}
			} else {
				refreshSingleOptions();
				notifyChanged();
			}
		} else {
			editText.setOnlyRead(false);
			editText.setWrMaxLines(1);
			editText.getReadTv().setEllipsize(TextUtils.TruncateAt.END);

			editText.getWriteEdt().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			editText.setWrHint(activity.getString(ResourceIdTableA.numberInputHint));

			// 设置拖拽光标的图片
			ViewUtil.setEditCursorDrawable(editText.getWriteEdt(), DrawableRes.editCursor);

			// The text is set before the watcher is added, so the initial value does not run
			// afterTextChanged.
			updateDisplayText();

			editText.getWriteEdt().addTextChangedListener(textWatcher);

			editText.getWriteEdt().setOnFocusChangeListener(focusListener);

			// With form status 1, an existing value runs the change pipeline once so that
			// dependent calculations start from it.
			if (1 == formInfo.getStatus()) {
				// 如果有值执行计算
				String value = FieldUtil.getFieldValue(field);
				if (!TextUtils.isEmpty(value)) {
					notifyChanged();
				}
			}

			// Hiding the keyboard also posts a calculate event, which covers the keyboard closing
			// while the text box keeps focus.
			KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
				@Override
				public void onVisibilityChanged(boolean isOpen) {
					if (!isOpen) {
						postCalculateEvent(field);
					}
				}
			});
		}
	}

	@Override
	public void onClear() {
		if (relationControlFields != null && relationControlFields.size() > 0) {
			changeListener.resetControlFields(field, relationControlFields);
		}
	}

	@Override
	public void onRefresh() {
		refreshVisibility();
	}

	@Override
	public void refreshEditState() {
		boolean changeable = MetaDataDecodeUtil.isChange(numberMode, field.table_id);
		if (changeable) {
			if (datasource && MetaDataDecodeUtil.isDatasourceModify(numberMode)) {
				((EditorPresenter) editorPresenter).setSelectable(true);
			} else {
				((EditorPresenter) editorPresenter).setSelectable(false);
			}
			if (editText != null) {
				editText.setOnlyRead(datasource);
				editText.setEnableClick(true);
				editText.setWrHint(datasource ? "" : editText.getContext().getString(ResourceIdTableA.numberInputHint));
				if (editText.onlyRead) {
					updateDisplayText();
				} else {
					// The watcher is detached while the text is redrawn, so redrawing does not
					// store the value again or run notifyChanged.
					editText.getWriteEdt().removeTextChangedListener(textWatcher);
					updateDisplayText();
					editText.getWriteEdt().addTextChangedListener(textWatcher);
					editText.getWriteEdt().setOnFocusChangeListener(focusListener);
				}
			}
		} else {
			((EditorPresenter) editorPresenter).setSelectable(false);
			if (editText != null) {
				editText.setOnlyRead(true);
				editText.setEnableClick(false);
				editText.setWrHint("");
				updateDisplayText();
			}
		}
		// Display metadata of 0 hides the field. Otherwise the field is marked required only when
		// the schema requires it, the metadata returns 1 and the field is changeable. So a
		// required field that cannot change for its table shows no marker.
		int isDisplay = MetaDataDecodeUtil.isDisplayable(numberMode, field.table_id);
		if (isDisplay == 0) {
			setDisplay(false);
		} else {
			setDisplay(true);
			if (required == 0) {
				((EditorPresenter) editorPresenter).setRequired(false);
			} else {
				int isRequired = MetaDataDecodeUtil.isRequired(numberMode, field.table_id);
				if (isRequired == 1 && changeable) {
					((EditorPresenter) editorPresenter).setRequired(true);
				} else {
					((EditorPresenter) editorPresenter).setRequired(false);
				}
			}
		}
	}
}
