package com.altano.coreflow.proce.interfImpl;

/**
 * The reply of deleting sub-table rows: its "result" as text; a failure raises ApiException with
 * the reply's msg.
 */
public class ResponseMapper extends StringResultMapper {
}
