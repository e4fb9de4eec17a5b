package com.galveza.flowbase.model.field;

/**
 * Field types of a form schema.
 */
public class FieldType {

    private static final String[] USER_TYPES = {"string", "number", "identifier", "text", "zone", "radio",
            "multiple", "attach", "datetime", "org", "loc", "userinfo"};

    private FieldType() {
    }

    /**
     * True for the types a user fills in on a form; false for system fields, labels and unknown
     * types. The check ignores case ("String" and "string" are the same type).
     */
    public static boolean isFieldByUser(String type) {
        if (type == null) {
            return false;
        }
        for (String userType : USER_TYPES) {
            if (userType.equalsIgnoreCase(type.trim())) {
                return true;
            }
        }
        return false;
    }
}
