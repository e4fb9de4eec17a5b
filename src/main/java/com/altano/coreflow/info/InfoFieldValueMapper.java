/*
 * Builds an Observable for the detail activity that resolves the field values parsed from
 * qrcodeFieldsJson; the input value is ignored. Each parsed entry is flat-mapped through
 * FieldValueFunction, the results are collected into one list, and that list is passed to
 * FieldMapFunction.
 */
package com.altano.coreflow.info;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.util.FormUtil;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class InfoFieldValueMapper implements Function {
    public final InfoDetailActivity activity;

    public InfoFieldValueMapper(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("CheckResult")
    @Override
    public Object apply(Object o) {
        Observable<String > eventResultObservable;
        List<Object[]> eventJsonList = FormUtil.parseFieldValueJson(activity.qrcodeFieldsJson);

        if (!eventJsonList.isEmpty()) {
            eventResultObservable = Observable.fromIterable(eventJsonList)
                    .flatMap(new FieldValueFunction(this))
                    .toList()
                    .flatMapObservable(new FieldMapFunction(this));
        } else {
            // With no parsed entries, qrcodeFieldsJson is overwritten with the JSON of the empty
            // list, and that string is emitted as the only value.
            activity.qrcodeFieldsJson = JSON.toJSONString(eventJsonList);
            eventResultObservable = Observable.just(activity.qrcodeFieldsJson);
        }

        return eventResultObservable;
    }
}
