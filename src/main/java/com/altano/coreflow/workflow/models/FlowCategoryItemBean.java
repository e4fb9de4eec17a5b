/*
 * Wraps one entry of a flow category list, whose data is either a FlowData or a FlowGroupItemBean,
 * and defines equality by group title or by instance id.
 */
package com.altano.coreflow.workflow.models;

import com.altano.coreflow.workflow.model.FlowGroupItemBean;
import com.galveza.flowbase.model.FlowData;

public class FlowCategoryItemBean {

    // FlowData || FlowGroupItemBean
    private Object data;

    private int itemType;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Two group items are equal when their titles match, and two flow items when their instance
     * ids match; mixed or other payload types fall back to identity equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FlowCategoryItemBean) {
            Object object = ((FlowCategoryItemBean) obj).data;
            if (object instanceof FlowGroupItemBean && this.getData() instanceof FlowGroupItemBean) {
                return ((FlowGroupItemBean) object).getTitle().equals(((FlowGroupItemBean) this.data).getTitle());
            } else if(object instanceof FlowData && this.getData() instanceof FlowData){
                return ((FlowData) object).getInstance_id().equals(((FlowData) this.data).getInstance_id());
            }else {
                return super.equals(obj);
            }
        }
        return super.equals(obj);
    }
}
