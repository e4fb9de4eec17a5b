package com.galveza.appcenter.models;

/**
 * A full-width divider between groups.
 */
public class AppCenterDividerListItem extends AppCenterListItem {

    @Override
    public int getViewType() {
        return ViewType.Divider;
    }
}
