/*
 * Handles the reply to an OrgFieldProvider's option lookup, where result[1] holds the matching
 * options. On success it either auto-selects a single match, or, when the field is in FlowCache's
 * clear-control list, resets the owner's selection and then selects the single match or clears the
 * value. Every branch that changes the field ends with refreshRelatedFields and then
 * checkExpression.
 */
package com.altano.coreflow.workflow.core.provider;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;

import java.util.List;

/**
 * OrgFieldProvider 用的响应回调。
 */
public class OptionResponseCallback extends AyResponseCallback<Object[]> {

    public final OrgFieldProvider owner;

    public OptionResponseCallback(OrgFieldProvider provider) {
        this.owner = provider;
    }

    /**
     * A failed lookup resets the whole selection state, empties the value and propagates it like a
     * clear.
     */
    @Override
    public void onFail(ApiException e) {
        owner.selectedOptions.clear();
        owner.orgList.clear();
        owner.whiteList.clear();
        owner.blackList.clear();
        owner.displayValue = null;
        owner.field.getValue().setValue("");
        owner.syncFieldValue();
        owner.refreshRelatedFields();
        owner.checkExpression();
    }

    @Override
    public void onSuccess(Object[] result) {
        // result[1] is read as the list of matching options.
        // The owner's state is cleared and replaced only when exactly one option comes back. With
        // zero or several options the field keeps its current value.
        if (FieldUtil.isNeedSendRelationRequest(owner.field)) {
            // Set before the options are counted, so it stays true even when zero or several
            // options come back.
            owner.field.isNeedSendRelationRequest = true;
            List<FlowCustomClass.Option> options = (List<FlowCustomClass.Option>) result[1];
            if (options != null && options.size() == 1) {
                owner.selectedOptions.clear();
                owner.orgList.clear();
                owner.whiteList.clear();
                owner.blackList.clear();
                owner.displayValue = null;
                owner.selectedOptions.addAll(options);
                FlowCustomClass.Option option = options.get(0);
                owner.parseFieldValue(option.value);
                owner.refreshRelatedFields();
                owner.checkExpression();
            }
        } else {
            // Reached only when no relation request is needed. It acts only if this field's schema
            // id is in the clear-control list that SelectResultCallback fills.
            List<String> clearControlFields = FlowCache.getInstance().getClearControlFields();
            if (clearControlFields != null && clearControlFields.size() > 0
                    && clearControlFields.contains(owner.field.getSchema().getId())) {
                owner.field.isNeedSendRelationRequest = true;
                owner.selectedOptions.clear();
                owner.orgList.clear();
                owner.whiteList.clear();
                owner.blackList.clear();
                owner.displayValue = null;
                List<FlowCustomClass.Option> options = (List<FlowCustomClass.Option>) result[1];
                // Unlike the branch above, the state is already cleared here, so zero or several
                // options leave an empty value.
                if (options != null && options.size() == 1) {
                    owner.selectedOptions.addAll(options);
                    FlowCustomClass.Option option = options.get(0);
                    owner.parseFieldValue(option.value);
                    owner.refreshRelatedFields();
                    owner.checkExpression();
                } else {
                    owner.field.getValue().setValue("");
                    owner.syncFieldValue();
                    owner.refreshRelatedFields();
                    owner.checkExpression();
                }
            }
        }
    }
}
