package com.altano.coreflow.util;

import com.galveza.flowbase.model.field.Field;

/**
 * Identifier (auto number) fields: the user may set the number only where the field's value may
 * be changed.
 */
public class IdentifierUtil {

    public static boolean identifierCanWrite(Field field) {
        return field != null && field.getValue() != null && field.getValue().isAccess_changeable();
    }
}
