package com.galveza.appcenter.models;

/**
 * An app cell of the app center list.
 */
public class AppCenterAppListItem extends AppCenterListItem {

    private final AppCenterAppItemEntity app;

    public AppCenterAppListItem(AppCenterAppItemEntity app) {
        this.app = app;
    }

    public AppCenterAppItemEntity getApp() {
        return app;
    }

    @Override
    public int getViewType() {
        return ViewType.App;
    }
}
