package com.altano.coreflow.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.slave.SlaveItemPermission;

/**
 * What the user may do with a sub-table row, from the row's access flags or its buttons.
 */
public class SlaveItemPermissionUtil {

    /** A sub-table row carries access_edit and access_delete flags. */
    public static SlaveItemPermission newSlavePermission(JSONObject record) {
        SlaveItemPermission permission = new SlaveItemPermission();
        if (record != null) {
            permission.access_edit = record.getBooleanValue("access_edit");
            permission.access_delete = record.getBooleanValue("access_delete");
        }
        return permission;
    }

    /** A linked sub-app record may be edited or deleted when its buttons include EDIT or DELETE. */
    public static SlaveItemPermission newSubAppAssociatePermission(JSONArray operates) {
        SlaveItemPermission permission = new SlaveItemPermission();
        for (int i = 0; operates != null && i < operates.size(); i++) {
            Object item = operates.get(i);
            String type = item instanceof JSONObject ? ((JSONObject) item).getString("type") : String.valueOf(item);
            if ("EDIT".equalsIgnoreCase(type)) {
                permission.access_edit = true;
            } else if ("DELETE".equalsIgnoreCase(type)) {
                permission.access_delete = true;
            }
        }
        return permission;
    }
}
