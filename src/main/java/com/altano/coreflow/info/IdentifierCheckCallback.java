package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

public class IdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final IdentifierCheckMapper holder;

    public IdentifierCheckCallback(IdentifierCheckMapper holder) {
        this.holder = holder;
    }

    /**
     * The field list is ignored. Success resumes the flow by passing the stored input to
     * outer.proceed.
     */
    @Override
    public void checkSuccess(List<String> field) {
        holder.holder.outer.proceed(holder.holder.input);
    }
}
