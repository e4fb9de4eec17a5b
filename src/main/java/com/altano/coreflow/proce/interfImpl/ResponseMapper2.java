package com.altano.coreflow.proce.interfImpl;

/**
 * The record found by an identifier field value: the reply's "result" as JSON text; a failure
 * raises ApiException with the reply's msg.
 */
public class ResponseMapper2 extends StringResultMapper {
}
