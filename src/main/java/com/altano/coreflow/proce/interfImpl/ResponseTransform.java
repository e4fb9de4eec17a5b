package com.altano.coreflow.proce.interfImpl;

/**
 * The values of a sub-table row the user may access: field id to value, from the "result" object
 * of a status-200 reply.
 */
public class ResponseTransform extends ResultToMapMapper {
}
