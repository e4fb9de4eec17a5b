package com.altano.coreflow.workflow;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.util.FormUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * The incoming response is not read; the work is driven by the activity's fieldsParam.
 */
public class FieldValueJsonMapper implements Function {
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
        List fieldValues = FormUtil.parseFieldValueJson(this.owner.activity.fieldsParam);
        Observable result;
        // An empty parse result rewrites fieldsParam as the JSON of that empty list, "[]", and
        // emits it directly.
        if (!fieldValues.isEmpty()) {
            result = Observable.fromIterable(fieldValues).flatMap(new FormValueMapper(this)).toList().flatMapObservable(new SlaveMapJsonMapper(this));
        } else {
            this.owner.activity.fieldsParam = JSON.toJSONString(fieldValues);
            result = Observable.just(this.owner.activity.fieldsParam);
        }

        return result;
    }
}
