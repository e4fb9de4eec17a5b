package com.galveza.component_chat.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The message subscriptions of one enterprise: its platforms (systems, each a container that can
 * be switched as a whole), their app groups (Child) and apps (SubChild, each switchable).
 * children stays null until loaded; showSystem says whether the enterprise is expanded. The
 * static methods flatten the tree into the rows of the subscription lists.
 */
public class SubscribeBean {
    private String entId;
    private String entName;
    private boolean showSystem;
    private List<PlatForm> children;

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public boolean isShowSystem() {
        return showSystem;
    }

    public void setShowSystem(boolean showSystem) {
        this.showSystem = showSystem;
    }

    public List<PlatForm> getChildren() {
        return children;
    }

    public void setChildren(List<PlatForm> children) {
        this.children = children;
    }

    /**
     * The rows of the subscription screen: each enterprise, and for an expanded one its platforms,
     * app groups and apps. For the enterprise entId only apps whose name contains query are kept
     * (with their platform and group); an empty query keeps everything.
     */
    public static List<Object> getList(List<SubscribeBean> beans, String query, String entId) {
        List<Object> rows = new ArrayList<>();
        if (beans == null) {
            return rows;
        }
        for (SubscribeBean bean : beans) {
            rows.add(bean);
            if (!bean.showSystem || bean.children == null) {
                continue;
            }
            boolean filter = !TextUtils.isEmpty(query) && TextUtils.equals(entId, bean.entId);
            for (PlatForm platForm : bean.children) {
                List<Object> platformRows = new ArrayList<>();
                for (PlatForm.Child child : platForm.getChildren()) {
                    List<Object> apps = new ArrayList<>();
                    for (PlatForm.Child.SubChild app : child.getChildren()) {
                        if (!filter || (app.getName() != null && app.getName().contains(query))) {
                            apps.add(app);
                        }
                    }
                    if (!apps.isEmpty() || !filter) {
                        platformRows.add(child);
                        platformRows.addAll(apps);
                    }
                }
                if (!platformRows.isEmpty() || !filter) {
                    rows.add(platForm);
                    rows.addAll(platformRows);
                }
            }
        }
        return rows;
    }

    /**
     * Applies a switch the server accepted: a platform (isContainer) with all its apps, or one
     * app, of the enterprise entId; returns the rows again.
     */
    public static List<Object> checkStatus(List<SubscribeBean> beans, String id, String entId, boolean isChecked, boolean isContainer) {
        if (beans != null) {
            for (SubscribeBean bean : beans) {
                if (!TextUtils.equals(bean.entId, entId) || bean.children == null) {
                    continue;
                }
                for (PlatForm platForm : bean.children) {
                    boolean wholePlatform = isContainer && TextUtils.equals(platForm.getId(), id);
                    if (wholePlatform) {
                        platForm.setSubscribe(isChecked);
                    }
                    boolean allOn = true;
                    for (PlatForm.Child child : platForm.getChildren()) {
                        for (PlatForm.Child.SubChild app : child.getChildren()) {
                            if (wholePlatform || (!isContainer && TextUtils.equals(app.getId(), id))) {
                                app.setSubscribe(isChecked);
                            }
                            allOn &= app.isSubscribe();
                        }
                    }
                    if (!isContainer) {
                        platForm.setSubscribe(allOn);
                    }
                }
            }
        }
        return getList(beans, "", "");
    }

    /** The rows of a subscription search: the apps found, each under its platform. */
    public static List<Object> getSearchList(List<SubscribeBean> beans) {
        List<Object> rows = new ArrayList<>();
        if (beans == null) {
            return rows;
        }
        for (SubscribeBean bean : beans) {
            if (bean.children == null) {
                continue;
            }
            for (PlatForm platForm : bean.children) {
                List<Object> apps = new ArrayList<>();
                for (PlatForm.Child child : platForm.getChildren()) {
                    for (PlatForm.Child.SubChild app : child.getChildren()) {
                        if (app.getEntId() == null) {
                            app.setEntId(bean.entId);
                        }
                        apps.add(app);
                    }
                }
                if (!apps.isEmpty()) {
                    rows.add(platForm);
                    rows.addAll(apps);
                }
            }
        }
        return rows;
    }

    /** Applies a switch of the app id (of the enterprise entId) to the search rows. */
    public static void checkSearchStatus(List rows, String id, String entId, boolean isChecked) {
        for (Object row : rows) {
            if (row instanceof PlatForm.Child.SubChild) {
                PlatForm.Child.SubChild app = (PlatForm.Child.SubChild) row;
                if (TextUtils.equals(app.getId(), id) && (TextUtils.isEmpty(entId) || TextUtils.equals(app.getEntId(), entId))) {
                    app.setSubscribe(isChecked);
                }
            }
        }
    }

    /** A platform (system) of the enterprise; subscribe is its container switch. */
    public static class PlatForm {
        private String id;
        private String name;
        private String entId;
        private boolean subscribe;
        private List<Child> children = new ArrayList<>();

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

        public String getEntId() {
            return entId;
        }

        public void setEntId(String entId) {
            this.entId = entId;
        }

        public boolean isSubscribe() {
            return subscribe;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }

        public List<Child> getChildren() {
            return children == null ? new ArrayList<>() : children;
        }

        public void setChildren(List<Child> children) {
            this.children = children;
        }

        /** A group of apps of the platform (shown as a title). */
        public static class Child {
            private String name;
            private List<SubChild> children = new ArrayList<>();

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<SubChild> getChildren() {
                return children == null ? new ArrayList<>() : children;
            }

            public void setChildren(List<SubChild> children) {
                this.children = children;
            }

            /** An app whose messages the user receives while subscribe is on. */
            public static class SubChild {
                private String id;
                private String name;
                private String entId;
                private String iconName;
                private String iconColor;
                private boolean subscribe;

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

                public String getEntId() {
                    return entId;
                }

                public void setEntId(String entId) {
                    this.entId = entId;
                }

                public String getIconName() {
                    return iconName;
                }

                public void setIconName(String iconName) {
                    this.iconName = iconName;
                }

                public String getIconColor() {
                    return iconColor;
                }

                public void setIconColor(String iconColor) {
                    this.iconColor = iconColor;
                }

                public boolean isSubscribe() {
                    return subscribe;
                }

                public void setSubscribe(boolean subscribe) {
                    this.subscribe = subscribe;
                }
            }
        }
    }
}
