/*
 * Handles the history field response for one HistoryView and turns it into HistoryRecordView
 * children of the record container. A failure shows the error message in a short toast. A success
 * marks the expand icon as expanded and then hides the container when there is nothing to show.
 * Otherwise it rebuilds the container with one child per table, or with a single title-only child
 * when there are no tables.
 */
package com.altano.coreflow.history.view;

import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.entity.HistoryRecordBean;
import com.galveza.fontlib.FontIconUtil;

public class HistoryRequestCallback extends AyResponseCallback<HistoryRecordBean> {
    public final HistoryView view;
    /**
     * Status from the history entry, forwarded to each HistoryRecordView.bindData call.
     */
    public final String status;

    public HistoryRequestCallback( HistoryView historyView,String status) {
        view = historyView;
        this.status = status;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(HistoryRecordBean historyRecordBean) {
        super.onSuccess(historyRecordBean);
        // A rotation of 180 is the expanded marker that HistoryView.loadHistory reads to decide
        // whether the next tap collapses instead of fetching.
        view.binding.expandIcon.setRotation(180);
        view.binding.expandIcon.setText(FontIconUtil.getInstance().getIcon("向下展开"));
        try {
            if (historyRecordBean.getTable().size() == 0 && TextUtils.isEmpty(historyRecordBean.getTitle())) {
                view.binding.recordContainer.setVisibility(View.GONE);
                return;
            } else {
                view.binding.recordContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // An exception in the emptiness check, such as from a null table list, also hides the
            // container and stops.
            view.binding.recordContainer.setVisibility(View.GONE);
            return;
        }
        // Children from an earlier load are cleared before the new records are added.
        view.binding.recordContainer.removeAllViews();
        if (historyRecordBean.getTable().size() > 0) {
            boolean singleTable = historyRecordBean.getTable().size() == 1;
            for (int i = 0; i < historyRecordBean.getTable().size(); i++) {
                HistoryRecordBean.TableBean bean = historyRecordBean.getTable().get(i);
                HistoryRecordView historyRecordView = new HistoryRecordView(view.getContext());
                historyRecordView.bindData(bean, historyRecordBean.getTitle(), status, singleTable);
                view.binding.recordContainer.addView(historyRecordView);
            }
        } else {
            HistoryRecordView historyRecordView = new HistoryRecordView(view.getContext());
            historyRecordView.bindData(null, historyRecordBean.getTitle(), status, false);
            view.binding.recordContainer.addView(historyRecordView);
        }
    }
}
