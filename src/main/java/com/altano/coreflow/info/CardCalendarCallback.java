/*
 * Handles the reply to a calendar configuration request made for InfoFieldSelectFragment. The JSON
 * string is parsed into select beans and stored as the shared linkSelects in CardInfoCache. While
 * the fragment still has a view, each bean refreshes a field title. The progress indicator is
 * hidden on success and on failure.
 */
package com.altano.coreflow.info;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.util.CardInfoCache;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.util.CardUtil;

import java.util.List;

public class CardCalendarCallback extends AyResponseCallback {

    public final InfoFieldSelectFragment presenter;

    public CardCalendarCallback(InfoFieldSelectFragment presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        String json = (String) o;
        List<CardFieldSelectBean> list = CardUtil.parseCardCalendar(JSON.parseObject(json));

        // The cache is written before the view check, so the parsed list is kept even when the
        // fragment has no view to refresh.
        CardInfoCache.getInstance().linkSelects = list;
        if (presenter.getView() != null) {
            for (CardFieldSelectBean bean : CardInfoCache.getInstance().linkSelects) {
                presenter.refreshFieldTitle(bean);
            }
        }
        presenter.getBaseActivity().hideProgress();
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        presenter.getBaseActivity().hideProgress();
    }
}
