/*
 * Handles the card board response for BoardConfigFragment. On success it parses the JSON into
 * field selections, stores them in the shared CardInfoCache, refreshes the fragment's titles only
 * while its view exists, and then hides progress. On failure it hides progress after the base
 * handling.
 */
package com.altano.coreflow.info;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.util.CardInfoCache;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.util.CardUtil;

import java.util.List;

public class CardBoardCallback extends AyResponseCallback<String> {

    public final BoardConfigFragment owner;

    public CardBoardCallback(BoardConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        owner.getBaseActivity().hideProgress();
    }

    @Override
    public void onSuccess(String result) {
        List<CardFieldSelectBean> sortSelects = CardUtil.parseCardBoard(JSON.parseObject(result));
        CardInfoCache.getInstance().sortSelects = sortSelects;
        if (owner.getView() != null) {
            owner.refreshTitles();
        }
        owner.getBaseActivity().hideProgress();
    }
}
