package com.altano.coreflow.datacenter;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.workflow.core.listener.FieldChangeListener;
import com.altano.coreflow.workflow.core.listener.FieldRefreshListener;
import com.altano.coreflow.workflow.core.listener.FieldValueListener;
import com.altano.coreflow.workflow.core.listener.NodeListener;
import com.altano.coreflow.workflow.core.listener.SlaveListener;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.provider.OrgUserSelectField;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The hub of a form's field providers (fieldProviders, field to provider): every provider of the
 * form reports its events here, and the hub passes them on to the other providers, as the form
 * activities do for their own fields. A changed value goes to every other provider; a shown or
 * hidden field to the label fields; control fields are refreshed after a short delay; data for the
 * node goes to every provider; an org user picked in one org field goes to the others. The
 * expression values that depend on a field are fetched by the concrete hub
 * (requestExpressionValues) and applied to the listed fields of the same table.
 */
public abstract class FieldDataCenter implements FieldValueListener, FieldRefreshListener, FieldChangeListener,
        SlaveListener, NodeListener {

    public final Map<Field, AbstractFieldProvider> fieldProviders = new LinkedHashMap<>();

    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the values the server computes from the form for the fields that use field, and
     * passes them to applyExpressionValues (field id to value); a hub that computes nothing leaves
     * the fields as they are.
     */
    protected abstract void requestExpressionValues(Field field);

    public void notifyValueChanged(Field field) {
        onFieldValueChanged(field);
    }

    public void notifyDisplayChanged(Field field, boolean display) {
        onFieldVisibilityChanged(field, display);
    }

    public void calculateExpression(Field field) {
        requestExpressionValues(field);
    }

    public void resetControlFields(Field field, List<String> controlFields) {
        refreshRelatedFields(field, controlFields);
    }

    public void onDependentValueChanged(Field field, String fieldId, String value) {
        onOrgUserSelected(field, fieldId, value);
    }

    public void applyJsonData(JSONObject data) {
        for (AbstractFieldProvider provider : new ArrayList<>(fieldProviders.values())) {
            provider.applyJsonValue(data);
        }
    }

    /** Every provider except the changed field's own is told about the change. */
    public void onFieldValueChanged(Field field) {
        String fieldId = field.getSchema().getId();
        for (Map.Entry<Field, AbstractFieldProvider> entry : new ArrayList<>(fieldProviders.entrySet())) {
            if (!fieldId.equals(entry.getKey().getSchema().getId())) {
                entry.getValue().onRuleFieldChanged(field);
            }
        }
    }

    /** Only the label fields other than the changed one react to a field being shown or hidden. */
    public void onFieldVisibilityChanged(Field field, boolean visible) {
        String fieldId = field.getSchema().getId();
        for (Map.Entry<Field, AbstractFieldProvider> entry : new ArrayList<>(fieldProviders.entrySet())) {
            Field key = entry.getKey();
            if (!fieldId.equals(key.getSchema().getId()) && "label".equals(key.getSchema().getType())) {
                entry.getValue().notifyDisplayChanged(field, visible);
            }
        }
    }

    /** After 500 ms, the fields of the same table whose ids are listed refresh from field. */
    public void refreshRelatedFields(final Field field, final List<String> fieldIds) {
        handler.postDelayed(() -> {
            for (Map.Entry<Field, AbstractFieldProvider> entry : new ArrayList<>(fieldProviders.entrySet())) {
                Field key = entry.getKey();
                if (key.table_id.equals(field.table_id) && fieldIds != null && fieldIds.contains(key.getSchema().getId())) {
                    entry.getValue().onRelatedFieldChanged(field);
                }
            }
        }, 500);
    }

    /** The other org-user fields receive the user picked in field. */
    public void onOrgUserSelected(Field field, String fieldId, String value) {
        for (Map.Entry<Field, AbstractFieldProvider> entry : new ArrayList<>(fieldProviders.entrySet())) {
            if (entry.getValue() instanceof OrgUserSelectField
                    && !entry.getKey().getSchema().getId().equals(field.getSchema().getId())) {
                entry.getValue().applyAppointmentValue(field, fieldId, value);
            }
        }
    }

    /**
     * Applies computed values to the fields field's expression lists, in field's table. The
     * values are dropped when field's value changed since they were requested (lastValue).
     */
    protected void applyExpressionValues(Field field, String lastValue, Map<String, String> values) {
        String now = field.getValue() == null ? null : field.getValue().getValue();
        if (lastValue == null ? now != null : !lastValue.equals(now)) {
            return;
        }
        List<String> expressionFields = JsonUtil.jsonToList(field.getSchema().getExpression_fields());
        String belongs = field.getSchema().getBelongs();
        for (Map.Entry<Field, AbstractFieldProvider> entry : new ArrayList<>(fieldProviders.entrySet())) {
            Field key = entry.getKey();
            String keyId = key.getSchema().getId();
            if (belongs != null && belongs.equals(key.getSchema().getBelongs())
                    && expressionFields.contains(keyId) && values.containsKey(keyId)) {
                entry.getValue().onValueChanged(field, keyId, values.get(keyId));
            }
        }
    }
}
