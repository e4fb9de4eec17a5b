/*
 * Handles the response of a card configuration request. The body string is parsed as JSON, and the
 * field selections and card config are stored in the shared CardInfoCache singleton. When the
 * fragment still has a view, each cached selection is then passed to updateFieldTitle. Success and
 * failure both end by hiding the host activity's progress indicator.
 */
package com.altano.coreflow.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.util.CardInfoCache;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.util.CardUtil;
import com.galveza.flowbase.util.UIEngineUtil;

import java.util.List;

public class CardLoadCallback extends AyResponseCallback {
    public final InfoFieldConfigFragment presenter;

    public CardLoadCallback(InfoFieldConfigFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(ApiException apiException) {
        super.onFail(apiException);
        presenter.getBaseActivity().hideProgress();
    }

    @Override
    public void onSuccess(Object o) {
        JSONObject object = JSON.parseObject((String) o);
        List<CardFieldSelectBean> parseCardList = CardUtil.parseCardList(object);
        // The cache is written before the loop, so anything that reads it during updateFieldTitle
        // sees the new values.
        CardInfoCache.getInstance().filterSelects = parseCardList;
        CardInfoCache.getInstance().cardConfig = UIEngineUtil.parseCardConfig(object);
        // With no view the cache is still filled, but no titles are updated.
        if (presenter.getView() != null) {
            for (CardFieldSelectBean bean : CardInfoCache.getInstance().filterSelects) {
                presenter.updateFieldTitle(bean);
            }
        }
        // This runs whether or not the titles were updated.
        presenter.getBaseActivity().hideProgress();
    }

}
