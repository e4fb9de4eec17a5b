/*
 * Builds the common frame of one form field and runs its subclass hooks. bindField is the entry
 * point. It stores the activity and field, works out required and editable, inflates the frame and
 * creates an EditorPresenter. It then calls onInit, initTitle, one of the two bind methods,
 * afterBind and a delayed title-width pass, in that order. Subclasses supply onInit, bindView and
 * bindReadOnlyView, and refreshVisibility and setDisplay keep the field's visibility in step with
 * its listeners.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.CalculateButtonEvent;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.inter.EditorPresenterBase;
import com.altano.coreflow.workflow.core.listener.BlockRefreshListener;
import com.altano.coreflow.workflow.core.listener.FieldChangeListener;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.listener.FieldRefreshListener;
import com.altano.coreflow.workflow.core.listener.FieldValueListener;
import com.altano.coreflow.workflow.core.listener.NodeListener;
import com.altano.coreflow.workflow.core.listener.SlaveListener;
import com.altano.coreflow.workflow.core.utils.ColorValueUtil;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Field;
import com.altano.appresource.entity.core.IProvider;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.SchemaUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AlertDialog;

public abstract class AbstractFieldProvider implements FieldValueListener {
	public Field field;
	public View rootView;
	public LinearLayout contentLayout;
	public LinearLayout inputContainer;
	public LinearLayout extraContainer;
	public IconTextView expandIcon;
	public IconTextView pictureIcon;
	public IconTextView tipIcon;
	public TextView titleView;

	public NodeListener nodeListener;
	public FieldValueListener valueListener;
	public FieldRefreshListener refreshListener;
	public FieldChangeListener changeListener;
	public FieldEventListener eventListener;
	public SlaveListener slaveListener;
	public BlockRefreshListener blockListener;
	public EditorPresenterBase editorPresenter;
	/**
	 * bindField points both editorPresenter and presenter at the same EditorPresenter. This class
	 * casts editorPresenter back to EditorPresenter, so anything assigned from outside must be
	 * one.
	 */
	public EditorPresenterBase presenter;
	public FieldListener fieldListener;
	public AppDetailListener detailListener;

	public boolean editable = false;
	public int required;// 是否必输

	public FormInfo formInfo;
	public FragmentActivity activity;
	/**
	 * When true, bindField makes the field read-only whatever its value's access flags say, so it
	 * must be set before bindField.
	 */
	public boolean forceReadOnly = false;
	// Set when the value was filled in from a linked field of the master record.
	public boolean valueChanged = false;

	public boolean rankMode = false;

	public abstract void onInit(Activity activity);

	public abstract void bindView(Activity activity, LinearLayout container, Field field);

	public abstract void bindReadOnlyView(Activity activity, LinearLayout container, Field field);

	public void onRelatedFieldChanged(final Field field) { }

	public void onRuleFieldChanged(Field field) { }

	public void applyJsonValue(JSONObject json) { }

	public void onClear() { }

	public void onValueChanged(Field field, String nodeId, String instanceId) { }

	public void applyAppointmentValue(Field field, String nodeId, String instanceId) { }

	public void afterBind() { }

	public void onRefresh() { }

	public void refreshEditState() { }

	/**
	 * refreshListener is asked to recalculate only when the schema lists expression fields. With
	 * none listed, refreshListener is not touched.
	 */
	public void checkExpression() {
		if (FieldFilterUtil.isFieldEmpty(field.getSchema().getExpression_fields())) {
			// 所有都为空
			return;
		}
		refreshListener.calculateExpression(field);
	}

	/** * 初始化标题 */
	public void initTitle(LinearLayout parentLayout) {
		// The title row is added and then hidden even when the title is empty. That way titleView
		// and tipIcon exist for later calls such as adjustTitleWidth.
		String title = field.getFormTitle();

		View titleLayout = LayoutInflater.from(activity).inflate(LayoutRes.fieldTitle, parentLayout, false);
		parentLayout.addView(titleLayout);

		titleView = (TextView) titleLayout.findViewById(IdRes.fieldTitleText);

		if (TextUtils.isEmpty(title)) {
			titleLayout.setVisibility(View.GONE);
		}
		titleView.setText(titleView.getResources().getString(ResourceIdTableA.fieldTitleFormat, title));

		tipIcon = (IconTextView) titleLayout.findViewById(IdRes.fieldTipIcon);
		tipIcon.setText(FontIconUtil.getInstance().getIcon("\u63d0\u793a"));
		final String tip = MetaDataDecodeUtil.getTip(field.getSchema().getMetadata());
		tipIcon.setOnClickListener(v -> {
			showTipDialog(tip, v);
		});
		// The tip comes from the schema metadata. The icon stays visible only when a tip exists
		// and the field is editable.
		if (!TextUtils.isEmpty(tip)) {
			tipIcon.setVisibility(View.VISIBLE);
		} else {
			tipIcon.setVisibility(View.GONE);
		}
		// Read-only fields show no tip icon and no required marker, even when the schema marks
		// them required.
		if (!editable) {
			tipIcon.setVisibility(View.GONE);
			((EditorPresenter) editorPresenter).setRequired(false);
		}
	}

	/**
	 * 显示提示框
	 */
	private void showTipDialog(String tip, View v) {
		AlertDialog dialog = new AlertDialog(activity);
		dialog.setMessage(tip);
		dialog.setNegativeButton(activity.getString(ResourceIdTableA.tipDialogClose), button -> {
			dialog.dismiss();
		});
	}

	/**
	 * 发送关联计算的事件
	 */
	public void postCalculateEvent(Field field) {
		// The event key joins the table id and the schema id with an underscore, so table t1 and
		// field f9 give t1_f9. It is posted as a sticky EventBus event, so a subscriber that
		// registers later still receives the latest one.
		CalculateButtonEvent event = new CalculateButtonEvent(field.getTable_id() + "_" + field.getSchema().getId());
		org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
	}

	/**
	 * 清除输入框框焦点
	 */
	public void clearInputFocus() {
		// The activity must be a BaseActivity. After the keyboard closes and the body drops focus,
		// inputContainer takes focus so that no text box in the field keeps it.
		if (activity != null) {
			((BaseActivity) activity).closeSoftKeyboard();
			((BaseActivity) activity).getBodyParent().clearFocus();
		}
		inputContainer.requestFocus();
	}

	/**
	 * 绑定Filed
	 */
	public View bindField(FragmentActivity activity, IProvider data) {
		// 目前只有Field类型
		if (data instanceof Field) {
			// fieldListener is fetched only for Field data. A null argument returns null below
			// before any state or view is set.
			fieldListener = data.getCall(FieldListener.class);
		}
		Field field = (Field) data;
		if (field == null) {
			return null;
		}
		this.activity = activity;
		this.field = field;
		required = SchemaUtil.getRequired(field.getSchema());
		if (forceReadOnly) {
			editable = false;
		} else {
			// A value object makes the field editable when it is not readable or is changeable.
			// For example, readable true with changeable false gives read-only, and readable false
			// gives editable. A missing value object also gives editable.
			if (field.getValue() != null) {
				if (!field.getValue().isAccess_readable() || field.getValue().isAccess_changeable()) {
					editable = true;
				} else {
					editable = false;
				}
			} else {
				editable = true;
			}
		}

		rootView = View.inflate(activity, LayoutRes.fieldProvider, null);
		contentLayout = (LinearLayout) rootView.findViewById(IdRes.fieldContent);
		inputContainer = (LinearLayout) rootView.findViewById(IdRes.fieldInput);
		extraContainer = (LinearLayout) rootView.findViewById(IdRes.fieldExtra);
		expandIcon = (IconTextView) rootView.findViewById(IdRes.fieldExpandIcon);
		pictureIcon = (IconTextView) rootView.findViewById(IdRes.fieldPictureIcon);

		expandIcon.setText(FontIconUtil.getInstance().getIcon("\u5411\u53f3\u5c55\u5f00"));
		pictureIcon.setText(FontIconUtil.getInstance().getIcon("pic"));

		EditorPresenter presenter = new EditorPresenter();
		editorPresenter = this.presenter = presenter;
		presenter.provider = this;

		rankMode = field.getRankMode() == 1;
		presenter.rankMode = rankMode;
		presenter.setExpandEnabled(false);
		presenter.setTitleWrap(false, 0);

		// onInit runs after the presenter exists and before the title and bind methods, so a
		// subclass can create its input views there.
		onInit(activity);

		initTitle(contentLayout);

		// Editable fields are bound through bindReadOnlyView and onRefresh, and the whole input
		// area takes clicks. Read-only fields with no value are hidden. Otherwise they are bound
		// through bindView and onClear, and only the expand icon takes clicks.
		if (editable) {
			bindReadOnlyView(activity, inputContainer, field);
			onRefresh();
			inputContainer.setOnClickListener(clickListener);
			expandIcon.setOnClickListener(clickListener);
		} else {
			if (field.getValue() == null || FieldFilterUtil.isFieldEmpty(field.getValue().getValue())) {
				setDisplay(false);
			} else {
				bindView(activity, inputContainer, field);
				onClear();
				expandIcon.setOnClickListener(clickListener);
			}
		}
		// 动态调整块内标题
		postAdjustTitle(activity);
		afterBind();
		// A form index of -1 hides the field after binding, whatever the branch above chose.
		boolean hasForm = field.getSchema().getFormIndex()!=-1;
		if (!hasForm){
			setDisplay(false);
		}
		return rootView;
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are dropped when no eventListener is set or when FastClickUtil reports a fast
			// repeat. Otherwise the editable flag picks onEditClick or onReadClick.
			if (eventListener != null && !FastClickUtil.isFastDoubleClick()) {
				if (editable) {
					eventListener.onEditClick(field);
				} else {
					eventListener.onReadClick(field);
				}
			}
		}
	};

	/**
	 * This method never shows a field itself; showing is left to refreshEditState.
	 * refreshEditState is skipped when the form index is -1 or when a read-only field has no
	 * value.
	 */
	public final void refreshVisibility() {
		boolean hasForm = field.getSchema().getFormIndex()!=-1;

		if (!hasForm) {
			setDisplay(false);
		} else {
			if (!editable) {
				if (field.getValue() == null || FieldFilterUtil.isFieldEmpty(field.getValue().getValue())) {
					setDisplay(false);
					return;
				}
			}
			refreshEditState();
		}
	}

	public void postAdjustTitle(final Activity activity) {
		contentLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				adjustTitleWidth(activity);
			}
		}, 100);
	}

	public final void adjustTitleWidth(Activity activity) {
		// An unwrapped title is capped at half the display width, so 540 pixels on a 1080-pixel
		// display, on one line ending in an ellipsis. A wrapped title is reset to unwrapped
		// instead.
		if (!((EditorPresenter) editorPresenter).titleWrapped) {
			int max = activity.getWindowManager().getDefaultDisplay().getWidth() >> 1;
			titleView.setMaxWidth(max);
			titleView.setMaxLines(1);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			((EditorPresenter) editorPresenter).setTitleWrap(false, 0);
		}
	}

	public void setDisplay(boolean display) {
		// The flag is stored on the field before listeners are told, so they read the new state.
		// GONE removes the row from layout. blockListener must be an InfoBlockView.
		field.isDisplay = display;
		if (rootView != null) {
			rootView.setVisibility(display ? View.VISIBLE : View.GONE);
		}
		if (valueListener != null) {
			valueListener.notifyDisplayChanged(field, display);
		}
		if (blockListener != null) {
			((InfoBlockView) blockListener).refreshVisibility();
		}
	}

	@Override
	public void notifyValueChanged(Field field) {
		valueListener.notifyValueChanged(field);
	}

	public final void applyColorValue(WREditText editText) {
		Context context = editText.getContext();
		Schema schema = field.getSchema();
		// The shown value is matched against the form's cached color rules. The rules are looked
		// up by the key of the edit text's context, so that context must implement FormColorKey.
		String showValue = FieldValueUtil.getShowValue(schema, FieldUtil.getFieldValue(field));
		ColorValue matchColorValue;
		if (ColorValueUtil.isSupportColor(schema)) {
			matchColorValue = ColorValueUtil.getMatchColorValue(new ColorValue(schema.getBelongs(), schema.getId(),
					schema.getType(), showValue), FormColorCache.get().get(((FormColorKey) context).getFormColorKey()));
		} else {
			matchColorValue = null;
		}
		if (matchColorValue != null) {
			// mutate limits the color change to this background, so other views loaded from the
			// same drawable resource are not recolored. Both color strings must parse with
			// Color.parseColor, for example #FF0000. With no match, the defaults are restored,
			// which clears any earlier match.
			editText.setBackgroundResource(DrawableRes.colorValueBackground);
			((GradientDrawable) editText.getBackground().mutate()).setColor(Color.parseColor(matchColorValue.getColor()));
			editText.setWrTextColor(Color.parseColor(matchColorValue.getFont_color()));
		} else {
			editText.setBackgroundResource(DrawableRes.fieldValueBackground);
			editText.setWrTextColor(context.getResources().getColor(ColorRes.fieldValueText));
		}
	}
}
