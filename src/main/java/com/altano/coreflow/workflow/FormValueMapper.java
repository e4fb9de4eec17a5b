/*
 * Converts one [fieldId, value] pair according to the field's schema in FlowCache. Datasource
 * fields are expanded item by item through SchemaLoadFunction, collected into a list and passed to
 * NonEmptyStringsMapper. Attachment, radio and multiple fields pass through unchanged. For other
 * fields, metadata whose callType is empty or radio causes a list value to be joined into one
 * comma-separated string, which is written back into the same array. A field with no cached schema
 * is emitted as given.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FormUtil;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 描述: 按字段schema转换表单值
 */
public class FormValueMapper implements Function {
    public final FieldValueJsonMapper holder;

    public FormValueMapper(FieldValueJsonMapper holder) {
        this.holder = holder;
    }

    @Override
    public Object apply(Object o) {
        // For single-choice lists the array is changed in place, so anyone holding it sees the
        // joined string.
        final Object[] strings = (Object[]) o;

        final String fieldId = (String) strings[0];
        final Object fieldValue = strings[1];
        // The lookup key is the field id, an underscore and the holder's key; for example, field
        // id f1 and key k give f1_k.
        Schema schema = FlowCache.getInstance().getSchema(fieldId + "_" + holder.key);
        if (schema != null) {
            if (!TextUtils.isEmpty(schema.getDatasource())) {
                //如果是数据源
                final boolean needRemoveComma = FormUtil.isSingleValue(fieldValue);
                return Observable.fromIterable(FormUtil.toDatasourceList(schema, fieldValue))
                        .flatMap(new SchemaLoadFunction(this, fieldId, schema))
                        .toList()
                        .flatMapObservable(new NonEmptyStringsMapper(this, needRemoveComma, fieldId));
                //如果是附件类型
            } else if ("attach".equals(schema.getType())) {
                return Observable.just(strings);
                //单选框/复选框不需要特殊处理
            } else if ("radio".equals(schema.getType()) || "multiple".equals(schema.getType())) {
                return Observable.just(strings);
                //根据callType判断是否单选
            } else {
                //查询callType
                MetaDataMode metaDataMode = null;
                // Malformed or missing metadata is swallowed. metaDataMode then stays null, and
                // the field is treated as not single-choice.
                try {
                    metaDataMode = JSON.parseObject(schema.getMetadata(), MetaDataMode.class);
                } catch (Exception ignore) {
                }
                // A null or empty callType counts as single-choice, just like an exact radio
                // value.
                boolean isRadioType = metaDataMode != null &&
                        (TextUtils.isEmpty(metaDataMode.getCallType()) ||
                                "radio".equals(metaDataMode.getCallType()));
                //如果是单选, 将列表值拼接成字符串

                if (isRadioType && fieldValue != null) {
                    // Only List values are joined, and any other value is left as is. For example,
                    // [a, b, c] becomes a,b,c and an empty list becomes an empty string. Elements
                    // are cast to String while iterating.
                    if (fieldValue instanceof List) {
                        StringBuilder sb = new StringBuilder();
                        for (String s : ((List<String>) fieldValue)) {
                            sb.append(s).append(",");
                        }
                        String result;
                        // Cuts off the trailing comma added after the last element. The length
                        // check avoids calling substring with a negative end on an empty builder.
                        if (sb.length() > 0) {
                            result = sb.substring(0, sb.length() - 1);
                        } else {
                            result = sb.toString();
                        }
                        strings[1] = result;
                    }
                }
            }
        }
        return Observable.just(strings);
    }
}
