package com.altano.coreflow.workflow.model;

public class CheckRepeatData {
}
