package com.altano.coreflow.proce.interfImpl;

/**
 * The computed field values of a data_compute request: field id (or "slaveId_fieldId") to value,
 * from the "result" object of a status-200 reply.
 */
public class DataComputeParser extends ResultToMapMapper {
}
