package com.altano.coreflow.proce.interfImpl;

/**
 * The computed field values of a sub-table row's data_compute request; same reply as
 * DataComputeParser.
 */
public class DataComputeResultFunction extends DataComputeParser {
}
