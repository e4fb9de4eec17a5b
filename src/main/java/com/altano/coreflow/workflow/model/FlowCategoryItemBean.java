/*
 * Wrapper that pairs an int item type with an arbitrary payload. equals treats two wrappers as
 * equal when both payloads are FlowGroupItemBean with equal titles, or both are FlowData with
 * equal instance ids. Any other pairing falls back to identity, and itemType is never compared.
 */
package com.altano.coreflow.workflow.model;

import com.galveza.flowbase.model.FlowData;

public class FlowCategoryItemBean {
    private int itemType;
    private Object data;

    public Object getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FlowCategoryItemBean) {

            Object target = ((FlowCategoryItemBean) o).data;

            if (target instanceof FlowGroupItemBean && this.getData() instanceof FlowGroupItemBean) {
                return ((FlowGroupItemBean) target).getTitle().equals(((FlowGroupItemBean) this.data).getTitle());
            }
            if (target instanceof FlowData && this.getData() instanceof FlowData) {
                return ((FlowData) target).getInstance_id().equals(((FlowData) this.data).getInstance_id());
            }

            // Mixed payload types, or types other than those two, reach Object.equals, which
            // compares identity.
            return super.equals(o);
        }

        return super.equals(o);
    }
}
