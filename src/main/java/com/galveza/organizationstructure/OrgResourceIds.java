/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package com.galveza.organizationstructure;

public final class OrgResourceIds {
    public static final int resId = 2131951912;
}
