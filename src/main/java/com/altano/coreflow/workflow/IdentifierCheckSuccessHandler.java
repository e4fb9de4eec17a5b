package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

/**
 * Resumes the flow with the saved base result once the identifier check passes. unRepeatedValue is
 * not read.
 */
public class IdentifierCheckSuccessHandler implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final IdentifierFilterFunction state;

    public IdentifierCheckSuccessHandler(IdentifierFilterFunction t) {
        state = t;
    }

    @Override
    public void checkSuccess(List<String> unRepeatedValue) {
        state.holder.owner.proceed(state.holder.base);
    }
}
