package com.galveza.flowbase.model.field.metadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Metadata of a user-info field: which info of the user it shows (infoType, e.g. "name"), single
 * or multiple pick (chooseType), the pickable range, the member field it belongs to, and its
 * default.
 */
public class UserinfoModel extends MetaDataMode {

    private String infoType;
    private String chooseType;
    private String chooseRange;
    private String belongsToUser;
    @JSONField(name = "default")
    private DefaultEntity defaultX;

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getChooseType() {
        return chooseType;
    }

    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    public String getChooseRange() {
        return chooseRange;
    }

    public void setChooseRange(String chooseRange) {
        this.chooseRange = chooseRange;
    }

    public String getBelongsToUser() {
        return belongsToUser;
    }

    public void setBelongsToUser(String belongsToUser) {
        this.belongsToUser = belongsToUser;
    }

    public DefaultEntity getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(DefaultEntity defaultX) {
        this.defaultX = defaultX;
    }

    /**
     * The default: type says what value means.
     */
    public static class DefaultEntity {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
