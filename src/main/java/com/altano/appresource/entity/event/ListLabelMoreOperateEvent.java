package com.altano.appresource.entity.event;

/**
 * EventBus event: a list label was made default, renamed or deleted. operateType is "default",
 * "rename" or "delete"; labelName is set only for a rename.
 */
public class ListLabelMoreOperateEvent {

    public String operateType;
    public String labelId;
    public String labelName;

    public ListLabelMoreOperateEvent(String operateType, String labelId, String labelName) {
        this.operateType = operateType;
        this.labelId = labelId;
        this.labelName = labelName;
    }
}
