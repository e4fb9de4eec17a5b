/*
 * Compares the node's fields with the value list from the stream using
 * FieldFilterUtil.failIdentifierField. It emits {true} when no duplicate is reported, and {false,
 * values, duplicateFields} otherwise.
 */
package com.altano.coreflow.workflow;

import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * 不可重复字段校验
 * 返回 {true} 或 {false, 字段值, 重复字段}
 */
public class IdentifierFieldChecker implements Function {
    public final FieldIdentifierQuery holder;

    public IdentifierFieldChecker(FieldIdentifierQuery holder) {
        this.holder = holder;
    }

    @Override
    public Object apply(Object res) {
        List valueFields = (List) res;
        // The fields are read from the node of holder.owner.activity, so that node and its field
        // list must already be set.
        List<Field> field = holder.owner.activity.node.fields;
        List<Field> duplicateFields = FieldFilterUtil.failIdentifierField(field, valueFields);
        // Callers tell the two result shapes apart by element 0, and by a length of one versus
        // three.
        if (duplicateFields.isEmpty()) {//没有不可重复的字段
            return new Object[]{true};
        } else {
            //有重复字段
            return new Object[]{false, valueFields, duplicateFields};
        }
    }
}
