package com.galveza.flowbase.model.field.metadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Metadata of an org (member/department/role) field: what it shows and how it is picked (org),
 * and its default (defaultX, "default" in the metadata).
 */
public class OrgMode extends MetaDataMode {

    public OrgEntiy org;
    @JSONField(name = "default")
    public DefaultEntity defaultX;

    /**
     * display: "name" (members), "department", "role", ...; type "radio" for a single pick;
     * range the JSON of the pickable range; isAccess whether only assigned users may be picked.
     */
    public static class OrgEntiy {
        public String display;
        public String type;
        public String range;
        public boolean isAccess;
    }

    /**
     * The default: type says what value means (e.g. the current user).
     */
    public static class DefaultEntity {
        public String type;
        public String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
