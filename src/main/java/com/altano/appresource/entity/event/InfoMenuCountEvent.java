package com.altano.appresource.entity.event;

/**
 * EventBus event: the record count of a label of a list app changed.
 */
public class InfoMenuCountEvent {

    public int count;
    public String appId;
    public String labelId;

    public InfoMenuCountEvent(int count, String appId, String labelId) {
        this.count = count;
        this.appId = appId;
        this.labelId = labelId;
    }
}
