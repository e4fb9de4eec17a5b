package com.altano.coreflow.info.listener;

import com.galveza.flowbase.model.field.Schema;

/**
 * Gives the schema of a field (of the main table, or of the sub-table slaveKey).
 */
public interface SchemaProvider {

    Schema getSchema(String fieldId, String slaveKey);
}
