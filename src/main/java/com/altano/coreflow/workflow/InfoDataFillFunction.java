/*
 * Mapping step that writes the result map into the owner's fields through
 * InfoDataUtils.setFieldValue and emits an empty string; later steps get no data, only the filled
 * fields.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.Map;

import io.reactivex.functions.Function;

public class InfoDataFillFunction implements Function {

    public final IdentifierValidateMapper owner;

    public InfoDataFillFunction(IdentifierValidateMapper owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        Map<String, String> stringsResult = (Map<String, String>) o;
        InfoDataUtils.setFieldValue(owner.fields, stringsResult);
        return "";
    }
}
