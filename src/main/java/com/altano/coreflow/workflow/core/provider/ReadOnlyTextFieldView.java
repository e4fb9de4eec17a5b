/*
 * Read-only label field. It inflates a text view showing the field's raw value and applies the
 * optional style color and pixel font size. Its visibility follows the display state of the field
 * its label id points to, where label ids have the form schemaId_belongs_label. Each visibility
 * change updates field.isDisplay and the root view, then asks the block listener, as an
 * InfoBlockView, to refresh.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altano.base.utils.ScreenUtils;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;

/**
 * Read-only text field that displays a label value.
 */
public class ReadOnlyTextFieldView extends AbstractFieldProvider {

    public WREditText textView;

    /**
     * Nothing happens at init; the views are built by bindTextStyle when the field is bound.
     */
    @Override
    public void onInit(Activity activity) {
    }

    @Override
    public void bindView(Activity activity, LinearLayout linearLayout, Field field) {
        bindTextStyle(activity);
    }

    /**
     * Shows or hides this label when the display state of the field it belongs to changes.
     */
    @Override
    public void notifyDisplayChanged(Field relatedField, boolean verified) {

        // Any missing part of the related schema, or an empty label id on this field, means the
        // event is ignored.
        if (relatedField == null
                || relatedField.getSchema() == null
                || TextUtils.isEmpty(relatedField.getSchema().getId())
                || TextUtils.isEmpty(relatedField.getSchema().getBelongs())
                || TextUtils.isEmpty(field.getLabelFieldId())) {
            return;
        }

        Schema schema = relatedField.getSchema();
        // For example, id name with belongs main gives name_main_label.
        String relatedKey = schema.getId() + "_" + schema.getBelongs() + "_label";

        if (TextUtils.equals(relatedKey, field.getLabelFieldId())) {
            setDisplay(verified);
        }
    }

    @Override
    public void setDisplay(boolean display) {
        field.isDisplay = display;
        if (rootView != null) {
            rootView.setVisibility(display ? View.VISIBLE : View.GONE);
        }

        // Notify listener to refresh visibility
        if (blockListener != null) {
            // Assumes the block listener is an InfoBlockView.
            InfoBlockView infoBlockView = (InfoBlockView) blockListener;
            infoBlockView.refreshVisibility();
        }
    }

    @Override
    public void bindReadOnlyView(Activity activity, LinearLayout linearLayout, Field field) {
        bindTextStyle(activity);
    }

    public final void bindTextStyle(Activity activity) {
        // Removes the left margin of the input container, whose layout params must be
        // RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
        layoutParams.leftMargin = 0;

        View textAreaView = View.inflate(activity, LayoutRes.readOnlyTextLayout, inputContainer);
        textView = (WREditText) textAreaView.findViewById(IdRes.readOnlyText);
        textView.setOnlyRead(true);
        ((EditorPresenter) presenter).setEditable(false);

        Field.StyleBean styleBean = field.getStyle();
        String valueEntity = "";
        if (!TextUtils.isEmpty(field.getValue().getValue())) {
            valueEntity = field.getValue().getValue();
        }
        textView.setWrText(valueEntity);
        // Without a style, the text keeps the layout's default color and size.
        if (styleBean == null) {
            return;
        }

        textView.setWrTextColor(Color.parseColor(styleBean.getColor()));
        String fontSize = styleBean.getFontSize();
        // Font sizes are strings such as 14px. The px suffix is stripped and the number is
        // converted as sp, so 14px is sized as 14sp.
        int textSize = Integer.parseInt(fontSize.replace("px", ""));
        try {
            textView.setWrTextSize(ScreenUtils.sp2px(activity, textSize));
        } catch (Exception e) {
        }
    }

    @Override
    public void refreshEditState() {

        // The owner field's cache key is the label id without its last underscore part, for
        // example name_main_label gives name_main. The label then copies that field's isDisplay.
        int lastIndexOf = field.getLabelFieldId().lastIndexOf('_');

        String fieldId = field.getLabelFieldId().substring(0, lastIndexOf);
        Field ownerField = FlowCache.getInstance().getField(fieldId);
        setDisplay(ownerField.isDisplay);
    }
}
