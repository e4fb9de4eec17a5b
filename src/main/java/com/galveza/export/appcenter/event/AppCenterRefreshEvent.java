/*
 * Event carrying whether an app-center refresh should show a loading indicator; false by default.
 */
package com.galveza.export.appcenter.event;

public class AppCenterRefreshEvent {
    public boolean isShowingLoading = false;

    public AppCenterRefreshEvent(boolean showingLoading) {
        isShowingLoading = showingLoading;
    }

    public AppCenterRefreshEvent() {
        isShowingLoading = false;
    }
}
