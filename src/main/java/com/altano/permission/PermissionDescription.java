package com.altano.permission;

import java.util.Objects;

/**
 * One permission group as the permission dialogs explain it: its name and what the app uses it
 * for. Two descriptions with the same name and text are equal, so PermissionConvert lists a group
 * once when several of its permissions are asked for together (e.g. reading and writing storage).
 */
public final class PermissionDescription {

    private final String permissionName;
    private final String permissionDesc;

    public PermissionDescription(String permissionName, String permissionDesc) {
        this.permissionName = permissionName;
        this.permissionDesc = permissionDesc;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PermissionDescription)) {
            return false;
        }
        PermissionDescription that = (PermissionDescription) o;
        return Objects.equals(permissionName, that.permissionName)
                && Objects.equals(permissionDesc, that.permissionDesc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(permissionName, permissionDesc);
    }
}
