package com.altano.coreflow.proce.interfImpl;

/**
 * The base config of a workflow app; the reply has the same shape as AppBaseConfigParser's.
 */
public class WorkflowConfigMapper extends AppBaseConfigParser {
}
