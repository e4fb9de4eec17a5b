package com.altano.coreflow.proce.interfImpl;

/**
 * The reply of a batch operation on workflow sub-table rows: "true" once accepted.
 */
public class SlaveResponseMapper extends ReplaceResultParser {
}
