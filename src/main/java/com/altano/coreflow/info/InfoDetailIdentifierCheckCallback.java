package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

public class InfoDetailIdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final ChildIdentifierCheckHandler owner;


    public InfoDetailIdentifierCheckCallback(ChildIdentifierCheckHandler childIdentifierCheckHandler) {
        this.owner = childIdentifierCheckHandler;
    }

    /**
     * Runs once the identifier check passes. The error list is not read; only the save is
     * run again for the owner's activity.
     */
    @Override
    public void checkSuccess(List<String> singularError) {
        InfoDetailActivity.reloadConfig(owner.owner.activity);
    }
}
