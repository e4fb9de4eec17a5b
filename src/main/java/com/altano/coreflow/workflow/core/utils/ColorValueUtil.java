package com.altano.coreflow.workflow.core.utils;

import android.text.TextUtils;

import com.altano.coreflow.workflow.core.models.colorvalue.symbol.GreaterOrEqualSymbol;
import com.altano.coreflow.workflow.core.models.colorvalue.symbol.GreaterSymbol;
import com.altano.coreflow.workflow.core.models.colorvalue.symbol.LessOrEqualSymbol;
import com.altano.coreflow.workflow.core.models.colorvalue.symbol.LessSymbol;
import com.altano.coreflow.workflow.core.models.colorvalue.symbol.Symbol;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Schema;

import java.util.Arrays;
import java.util.List;

/**
 * Colour rules of a form ("formColor"): which fields can be coloured and which rule a value meets.
 * The rules compare numbers (大于, 大于等于, 小于, 小于等于), so only number fields are coloured.
 */
public class ColorValueUtil {

    private static final List<Symbol> SYMBOLS = Arrays.asList(new GreaterSymbol(), new GreaterOrEqualSymbol(),
            new LessSymbol(), new LessOrEqualSymbol());

    public static boolean isSupportColor(Schema schema) {
        return schema != null && "number".equals(schema.getType());
    }

    /**
     * The first rule of the same table and field that the value meets, or null (also for an empty
     * value or no rules).
     */
    public static ColorValue getMatchColorValue(ColorValue source, List<ColorValue> rules) {
        if (source == null || rules == null || TextUtils.isEmpty(source.getValue())) {
            return null;
        }
        for (ColorValue rule : rules) {
            if (!TextUtils.equals(rule.getTable(), source.getTable()) || !TextUtils.equals(rule.getField(), source.getField())) {
                continue;
            }
            for (Symbol symbol : SYMBOLS) {
                if (symbol.getSymbol().contains(rule.getSymbol()) && symbol.match(source, rule)) {
                    return rule;
                }
            }
        }
        return null;
    }
}
