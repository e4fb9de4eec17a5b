package com.galveza.component_ayprivate;

/**
 * Compile-time constant, so code that uses it has the value inlined and must be recompiled if it
 * changes.
 */
public final class LayoutIds {
    public static final int layoutId = 2130903045;
}
