package com.altano.coreflow.proce.interfImpl;

/**
 * The reply of a batch delete: its "result" (allSuccess and errors) as JSON text, which
 * OperateHandler.handleBatchResult reads; a failure raises ApiException with the reply's msg.
 */
public class ResponseParser extends StringResultMapper {
}
