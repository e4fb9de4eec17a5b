/*
 * Reacts to operations run from the InfoDetailActivity detail page. Completion, and a request
 * finished with action code 2, close the page. Reload refreshes the buttons. Comment, edit, pay
 * and save call static helpers on the activity, and pay shows a toast instead when the record is
 * already paid.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;

/**
     * 详情页操作回调
     */
    public class InfoDetailOperateCallback extends InfoOperateHandler{
        public final InfoDetailActivity detailActivity;

        public InfoDetailOperateCallback(InfoDetailActivity infoDetailActivity) {
            detailActivity = infoDetailActivity;
        }

        @Override
        public void onCompleted() {
            // The "delete" extra is attached only when needCallback is true; otherwise the page
            // finishes with whatever result was set before, RESULT_CANCELED by default.
            if (detailActivity.needCallback) {
                Intent i = new Intent();
                i.putExtra("delete", true);
                detailActivity.setResult(Activity.RESULT_OK, i);
            }
            detailActivity.finish();
        }

        @Override
        public void onRequestDone(int actionCode) {
            // Any action code other than 2 leaves the page open.
            if (actionCode == 2) {
                detailActivity.setResult(Activity.RESULT_OK);
                detailActivity.finish();
            }
        }

        @Override
        public void onReload() {
            detailActivity.refreshButtons();
        }

        @Override
        public void onComment() {
            InfoDetailActivity.openMessageCenter(detailActivity);
        }

        @Override
        public void editRecord() {
            InfoDetailActivity.switchToEdit(detailActivity);
        }

        @Override
        public void onPay() {
            // Once paymentSuccess is set, repeated pay actions only toast and do not reload.
            if (detailActivity.paymentSuccess) {
                ToastUtil.getInstance().showShortToast(ResourceIdTableA.alreadyPaidTip);
            } else {
                InfoDetailActivity.refreshData(detailActivity);
            }
        }

        @Override
        public void onSave() {
            InfoDetailActivity.refreshData(detailActivity);
        }
    }
