/*
 * Rx step that normalises one [fieldKey, value] pair using the cached schema for that field in the
 * activity's node. Unknown fields and attachments pass through unchanged. Datasource fields are
 * expanded item by item and regrouped. For other fields that are not radio or multiple, a list
 * value may be joined into one comma-separated string.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FormUtil;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class FieldValueFunction implements Function<Object, ObservableSource<?>> {

    public final InfoFieldValueMapper presenter;

    public FieldValueFunction(InfoFieldValueMapper presenter) {

        this.presenter = presenter;
    }


    @Override
    public ObservableSource<?> apply(Object o) {

        Object[] values = (Object[]) o;
        String fieldKey = (String) values[0];
        Object fieldVal = values[1];

        // Schemas are cached per node under the key fieldKey_nodeId, for example "name_12" for key
        // "name" in node 12.
        String id = fieldKey + "_" + presenter.activity.nodeId;

        Schema schema = FlowCache.getInstance().getSchema(id);
        if (null == schema) {
            return Observable.just(values);
        }

        if (!TextUtils.isEmpty(schema.getDatasource())) {
            //数据源字段
            boolean isSingle = FormUtil.isSingleValue(fieldVal);
            // Each datasource item is resolved by its own inner observable, the results are
            // collected with toList and then mapped back into a pair. isSingle is taken from the
            // original value before it is split.
            List valueList = FormUtil.toDatasourceList(schema, fieldVal);

            return Observable.fromIterable(valueList)
                    .flatMap(new InfoChildDetailDeferredFunction(this, fieldKey, schema))
                    .toList()
                    .flatMapObservable(new NonEmptyValueMapper(this, isSingle, fieldKey));
        } else if ("attach".equals(schema.getType())) {
            //附件字段
            return Observable.just(values);
        }

        if ("radio".equals(schema.getType()) || "multiple".equals(schema.getType())) {
            //单选 , 多选 不处理
        } else {
            MetaDataMode metaData = null;
            try {
                // A parse failure leaves metaData null, which makes isSingle false and keeps the
                // value as it is.
                metaData = JSON.parseObject(schema.getMetadata(), MetaDataMode.class);
            } catch (Exception ignored) {
            }
            // 未设置调用类型或为单选时，将列表值拼接为逗号分隔的字符串
            boolean isSingle = null != metaData && (!TextUtils.isEmpty(metaData.getCallType())
                    && !"radio".equals(metaData.getCallType()) ? false : true);

            if (isSingle) {
                if (null != fieldVal && fieldVal instanceof List) {
                    List<String> list = (List<String>) fieldVal;
                    StringBuilder sb = new StringBuilder();
                    for (String str : list) {
                        sb.append(str);
                        sb.append(",");
                    }
                    // Writes into the incoming array itself. ["a","b"] becomes "a,b" once the
                    // trailing comma is cut, and an empty list becomes "".
                    values[1] = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
                }
            }
        }
        return Observable.just(values);
    }
}
