package com.galveza.component_chat.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The reminder types of a system or app, as "noticeType" JSON: to-do types (toDeal) and
 * notification types (notification), each switchable. The nested row classes make up the
 * settings list of these types.
 */
public class SubscribeType implements Serializable {
    private List<SubscribeTypeItem> toDeal = new ArrayList<>();
    private List<SubscribeTypeItem> notification = new ArrayList<>();

    public List<SubscribeTypeItem> getToDeal() {
        return toDeal;
    }

    public void setToDeal(List<SubscribeTypeItem> toDeal) {
        this.toDeal = toDeal;
    }

    public List<SubscribeTypeItem> getNotification() {
        return notification;
    }

    public void setNotification(List<SubscribeTypeItem> notification) {
        this.notification = notification;
    }

    /** One reminder type; status true while the user receives it; type is the category label shown. */
    public static class SubscribeTypeItem implements Serializable {
        private String id;
        private String name;
        private boolean status;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /** A row of the reminder type settings list. */
    public abstract static class BaseSubscribeType {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** The explanation at the top of the list. */
    public static class SubscribeTypeTips extends BaseSubscribeType {
    }

    /** The header of a category. */
    public static class SubscribeTypeGroup extends BaseSubscribeType {
    }

    /** The gap between two categories. */
    public static class SubscribeTypeDivider extends BaseSubscribeType {
    }

    /** A type with its switch. */
    public static class SubscribeTypeCommon extends BaseSubscribeType {
        private SubscribeTypeItem commonItem;

        public SubscribeTypeItem getCommonItem() {
            return commonItem;
        }

        public void setCommonItem(SubscribeTypeItem commonItem) {
            this.commonItem = commonItem;
            setName(commonItem == null ? null : commonItem.getName());
        }
    }
}
