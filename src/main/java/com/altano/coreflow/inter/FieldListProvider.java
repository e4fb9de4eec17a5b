/*
 * Supplies a flow's fields: the full list and the ones to display.
 */
package com.altano.coreflow.inter;

import com.galveza.flowbase.model.field.Field;

import java.util.List;

/**
 * 流程字段信息
 */

public interface FieldListProvider {
    List<Field> getFields();
    List<Field> getDisplayFields();
}
