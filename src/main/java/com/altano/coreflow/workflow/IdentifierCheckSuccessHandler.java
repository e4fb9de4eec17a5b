package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

/**
 * Resumes the save once the identifier prompts are confirmed. unRepeatedValue is
 * not read.
 */
public class IdentifierCheckSuccessHandler implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final IdentifierFilterFunction state;

    public IdentifierCheckSuccessHandler(IdentifierFilterFunction filter) {
        state = filter;
    }

    @Override
    public void checkSuccess(List<String> unRepeatedValue) {
        state.holder.saveSlave(state.contSave);
    }
}
