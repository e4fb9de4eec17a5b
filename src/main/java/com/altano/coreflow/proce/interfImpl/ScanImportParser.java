package com.altano.coreflow.proce.interfImpl;

/**
 * The records found by a scan import query: the reply's "result" as JSON text; a failure raises
 * ApiException with the reply's msg.
 */
public class ScanImportParser extends StringResultMapper {
}
