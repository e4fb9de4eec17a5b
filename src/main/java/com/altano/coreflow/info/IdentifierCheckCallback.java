package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

public class IdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final IdentifierCheckMapper holder;

    public IdentifierCheckCallback(IdentifierCheckMapper holder) {
        this.holder = holder;
    }

    /**
     * The field list is ignored. Success resumes the submit by saving the record.
     */
    @Override
    public void checkSuccess(List<String> field) {
        holder.activity.saveRecord(holder.continueAdd);
    }
}
