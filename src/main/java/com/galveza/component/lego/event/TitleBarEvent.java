/*
 * Mutable message describing one change to a title bar, tied to a task ID set at construction. The
 * action field selects which change is meant, and the untyped data field carries the value for
 * that action.
 */
package com.galveza.component.lego.event;

public class TitleBarEvent {
    /**
     * The three action codes are 1, 2 and 3; the close-visibility and page-title codes are derived
     * from this one.
     */
    public final static int TITLE_BAR_VISIBILITY = 1;

    public final static int TITLE_BAR_CLOSE_VISIBILITY = TITLE_BAR_VISIBILITY + 1;

    public final static int TITLE_BAR_PAGE_TITLE = TITLE_BAR_VISIBILITY + 2;

    private final int taskId;

    /**
     * Holds zero until setAction is called, which matches none of the action constants.
     */
    private int action;

    private String actualOriginUrl;

    private Object data;

    /**
     * Defaults to true unless the sender turns it off.
     */
    private boolean layoutContainStatusBar = true;

    public TitleBarEvent(int taskId) {
        this.taskId = taskId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getActualOriginUrl() {
        return actualOriginUrl;
    }

    public void setActualOriginUrl(String actualOriginUrl) {
        this.actualOriginUrl = actualOriginUrl;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isLayoutContainStatusBar() {
        return layoutContainStatusBar;
    }

    public void setLayoutContainStatusBar(boolean layoutContainStatusBar) {
        this.layoutContainStatusBar = layoutContainStatusBar;
    }
}
