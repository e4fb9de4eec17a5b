package com.altano.coreflow.datacenter;

import com.galveza.flowbase.model.field.Field;

/**
 * The hub of a read-only record view (the detail pages of a sub-table row): it relays the
 * providers' events but computes no expression values, since nothing is edited there.
 */
public class DataCenterSource extends FieldDataCenter {

    @Override
    protected void requestExpressionValues(Field field) {
    }
}
