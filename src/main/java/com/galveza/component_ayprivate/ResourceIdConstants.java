/*
 * Holds one resource id, set in a static block, so it is read at run time and not inlined.
 */
package com.galveza.component_ayprivate;

public final class ResourceIdConstants {
    public static final int resourceId;

    static {
        resourceId = 2131951920;
    }
}
