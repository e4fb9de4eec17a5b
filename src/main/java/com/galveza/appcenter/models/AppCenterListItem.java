package com.galveza.appcenter.models;

/**
 * One row of the app center list; its view type says which row layout draws it.
 */
public abstract class AppCenterListItem {

    public static class ViewType {
        public static final int MainTitle = 1;
        public static final int SubTitle = 2;
        public static final int App = 3;
        public static final int Divider = 4;
    }

    public abstract int getViewType();
}
