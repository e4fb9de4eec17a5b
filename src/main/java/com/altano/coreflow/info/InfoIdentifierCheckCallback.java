package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

/**
 * When the identifier check succeeds, reloads the data of the activity reached through
 * owner.host.
 */
public class InfoIdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback{

    public final ChildIdentifierCheckFunction owner;

    public InfoIdentifierCheckCallback(ChildIdentifierCheckFunction owner) {
        this.owner = owner;
    }

    @Override
    public void checkSuccess(List<String> values) {
        InfoChildDetailActivity.loadData(owner.host.activity);
    }
}
