package com.altano.appresource.entity.event;

/**
 * EventBus event: the web page in the given task should (or need not) reload when it is shown
 * again.
 */
public class RefreshEvent {

    public boolean needRefresh;
    public int taskId;

    public RefreshEvent(boolean needRefresh, int taskId) {
        this.needRefresh = needRefresh;
        this.taskId = taskId;
    }
}
