/*
 * Implements Symbol as a strict greater-than test on two ColorValue values. It answers to a single
 * label and compares the two values as doubles.
 */
package com.altano.coreflow.workflow.core.models.colorvalue.symbol;

import com.altano.base.util.NumberUtils;
import com.galveza.flowbase.model.colorvalue.ColorValue;

import java.util.ArrayList;
import java.util.List;

public class GreaterSymbol implements Symbol {
    @Override
    public List<String> getSymbol() {
        List<String> list = new ArrayList<>();
        list.add("大于");
        return list;
    }

    @Override
    public boolean match(ColorValue sourceField, ColorValue tagField) {
        try {
            if (NumberUtils.toDouble(sourceField.getValue() , 0.0) > NumberUtils.toDouble(tagField.getValue(), 0.0)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
