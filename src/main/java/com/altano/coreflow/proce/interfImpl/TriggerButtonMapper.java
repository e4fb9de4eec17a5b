package com.altano.coreflow.proce.interfImpl;

import java.util.List;

/**
 * The reply of triggering a button of a workflow node: [Boolean success, String message], read as
 * ButtonResultParser does.
 */
public class TriggerButtonMapper extends ButtonResultParser {
    public TriggerButtonMapper(List buttons) {
        super(buttons);
    }
}
