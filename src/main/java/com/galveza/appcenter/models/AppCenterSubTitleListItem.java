package com.galveza.appcenter.models;

/**
 * The title row of a sub-group (the apps of a group that follow it).
 */
public class AppCenterSubTitleListItem extends AppCenterListItem {

    private final String id;
    private final String name;

    public AppCenterSubTitleListItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getViewType() {
        return ViewType.SubTitle;
    }
}
