package com.altano.coreflow.workflow.core.models.colorvalue.symbol;

import com.galveza.flowbase.model.colorvalue.ColorValue;

import java.util.List;

/**
 * A comparison of a colour rule: the symbol names it answers to, and whether a field's value
 * (sourceField) matches the rule's value (tagField).
 */
public interface Symbol {

    List<String> getSymbol();

    boolean match(ColorValue sourceField, ColorValue tagField);
}
