package com.altano.coreflow.workflow.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the workflow lists: the keys of the record buttons handled by the app itself
 * (empty until a list registers some).
 */
public class WorkflowUtilsHolder {

    public static final List<String> handlerKeys = new ArrayList<>();
}
