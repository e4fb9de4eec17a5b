/*
 * Keeps a single list of notices that loadData empties and refills from
 * PortalRequests.getMessageNotices, always asking for page 1. isLoading is raised when a request
 * starts and lowered in either callback, so a pending fetch can be told apart; isLoadFirst records
 * that at least one load succeeded and gates onReLoadData. Success and failure both end by calling
 * the ComponentData load listener when one is set.
 */
package com.galveza.qy_portal.componentdata;

import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.data.MessageNoticeData;
import com.galveza.qy_portal.request.PortalRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * Message notice component: the newest unread service notices (first page, itemNum of them,
 * 5 when not configured). The result list is refilled in place on each load.
 */
public class MessageNoticeComponentData extends ComponentData {

    /**
     * Final and handed out by getResult, so callers holding it see each later refill in the same
     * list object.
     */
    private final List<ServiceNoticeMessage> result = new ArrayList<>();
    private boolean isLoadFirst = false;
    private boolean isLoading = false;

    public List<ServiceNoticeMessage> getResult() {
        return result;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void loadData() {
        isLoading = true;
        String entId = TextUtils.isEmpty(getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : getEntId();
        // A zero or negative itemNum counts as unset: itemNum 0 gives limit 5, itemNum 8 gives
        // limit 8.
        int limit = getItemNum() > 0 ? getItemNum() : 5;
        PortalRequests.getMessageNotices(entId, getComponentId(), 1, limit, new AyResponseCallback<MessageNoticeData>() {
            @Override
            public void onSuccess(MessageNoticeData data) {
                super.onSuccess(data);
                isLoadFirst = true;
                isLoading = false;
                result.clear();
                // A reply without data leaves the list empty rather than adding null.
                if (data.getData() != null) {
                    result.addAll(data.getData());
                }
                setState(2);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onSuccess2(MessageNoticeComponentData.this);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                isLoading = false;
                // Cleared on failure as well, so no notices from an earlier load remain.
                result.clear();
                setState(3);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onFail2(e);
                }
            }
        });
    }

    /**
     * Notices read elsewhere drop out on return, so a loaded component fetches again.
     */
    @Override
    public void onReLoadData() {
        super.onReLoadData();
        // Until one load has succeeded a reload does nothing, so a failed first load is not
        // retried by this path.
        if (isLoadFirst) {
            loadData();
        }
    }
}
