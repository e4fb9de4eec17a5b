package com.altano.coreflow.workflow.core.handler;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.entity.core.IProvider;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.workflow.core.inter.EditorPresenterBase;
import com.altano.coreflow.workflow.core.listener.BlockListener;
import com.altano.coreflow.workflow.core.listener.ExpressionListener;
import com.altano.coreflow.workflow.core.listener.FieldLinkListener;
import com.altano.coreflow.workflow.core.listener.ControlFieldsListener;
import com.altano.coreflow.workflow.core.listener.FieldRefreshListener;
import com.altano.coreflow.workflow.core.listener.FieldValueListener;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

/**
 * Drives the provider of one field for a record view (NodeView, RecordView): wires the view's
 * listeners into the provider, builds the field's view and passes the view's events on to it.
 */
public class FieldHandler {

    public final AbstractFieldProvider provider;
    /** Set before createView: the field is only shown, never edited. */
    public boolean readOnly;
    private ExpressionListener expressionListener;
    private FieldRefreshListener refreshListener;

    public FieldHandler(AbstractFieldProvider provider) {
        this.provider = provider;
        // Changed values of expression sources are recalculated by the view's listeners.
        provider.refreshListener = field -> {
            if (expressionListener != null) {
                expressionListener.onExpressionChanged(field);
            }
            if (refreshListener != null) {
                refreshListener.calculateExpression(field);
            }
        };
    }

    public void setFieldValueListener(FieldValueListener listener) {
        provider.valueListener = listener;
    }

    /** Told which fields (ids) a changed field controls, so they reload their relation data. */
    public void setControlFieldsListener(ControlFieldsListener listener) {
        provider.changeListener = listener == null ? null : listener::onFieldLinked;
    }

    public void setFieldLinkListener(FieldLinkListener listener) {
        provider.fieldListener = listener;
    }

    public void setExpressionListener(ExpressionListener listener) {
        expressionListener = listener;
    }

    public void setFieldRefreshListener(FieldRefreshListener listener) {
        refreshListener = listener;
    }

    public void setAppDetailListener(AppDetailListener listener) {
        provider.detailListener = listener;
    }

    public void setFormInfo(FormInfo formInfo) {
        provider.formInfo = formInfo;
    }

    public void setBlockListener(BlockListener listener) {
        provider.blockListener = listener;
    }

    /** Builds the field's view (parent is where the view goes; the view is not added to it). */
    public View createView(FragmentActivity activity, View parent, IProvider data) {
        provider.forceReadOnly = readOnly;
        return provider.bindField(activity, data);
    }

    /** Another field of the record changed its value. */
    public void onFieldChanged(Field changedField) {
        provider.onRuleFieldChanged(changedField);
    }

    /** Another field of the record was shown (display true) or hidden. */
    public void onLabelChanged(Field changedField, boolean display) {
        provider.notifyDisplayChanged(changedField, display);
    }

    /** A value calculated on the server for this field (fieldId) after source changed. */
    public void updateValue(Field source, String fieldId, String value) {
        provider.onValueChanged(source, fieldId, value);
    }

    /** A field controlling this one changed, so this field reloads its relation data. */
    public void refresh(Field changedField) {
        provider.onRelatedFieldChanged(changedField);
    }

    /**
     * Rule results of the record: the ids of the fields now visible, required and enabled. A null
     * list leaves that state as it is.
     */
    public void refreshFields(List<String> visibleFields, List<String> requiredFields, List<String> enabledFields) {
        Field field = provider.field;
        if (field == null || field.getSchema() == null) {
            return;
        }
        String id = field.getSchema().getId();
        if (visibleFields != null) {
            provider.setDisplay(visibleFields.contains(id));
        }
        EditorPresenterBase presenter = provider.editorPresenter;
        if (presenter == null) {
            return;
        }
        if (requiredFields != null) {
            presenter.setRequired(requiredFields.contains(id));
        }
        if (enabledFields != null) {
            presenter.setEditable(provider.editable && enabledFields.contains(id));
        }
    }

    /** A value of another field shown elsewhere; only label fields take it (LabelFieldView). */
    public void syncValue(Field target, String value, String label) {
    }
}
