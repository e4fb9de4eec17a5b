package com.galveza.appcenter.models;

/**
 * The title row of a top-level group of the app center list.
 */
public class AppCenterMainTitleListItem extends AppCenterListItem {

    private final String id;
    private final String name;

    public AppCenterMainTitleListItem(String id, String name) {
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
        return ViewType.MainTitle;
    }
}
