package com.altano.coreflow.workflow;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.util.FormUtil;

import java.util.List;

import p.a.j0.o_2;
import p.a.s_2;

/**
 * The incoming response is not read; the work is driven by the activity's fieldValueJson.
 */
public class FieldValueJsonMapper implements o_2 {
    public final TableFieldLoader owner;
    public final String key;

    public FieldValueJsonMapper(TableFieldLoader owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public Object apply(Object input) {
        String response = (String)input;
        List fieldValues = FormUtil.parseFieldValueJson(this.owner.activity.fieldValueJson);
        s_2 result;
        // An empty parse result rewrites fieldValueJson as the JSON of that empty list, "[]", and
        // emits it directly.
        if (!fieldValues.isEmpty()) {
            result = s_2.R(fieldValues).J(new FormValueMapper(this)).M0().r(new SlaveMapJsonMapper(this));
        } else {
            this.owner.activity.fieldValueJson = JSON.toJSONString(fieldValues);
            result = s_2.Y(this.owner.activity.fieldValueJson);
        }

        return result;
    }
}
