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
        /**
         * Routes operation results back to InfoDetailActivity.
         */
        public final InfoDetailActivity activity2;

        public InfoDetailOperateCallback(InfoDetailActivity infoDetailActivity) {
            activity2 = infoDetailActivity;
        }

        @Override
        public void onCompleted() {
            // Only callers that asked for a callback get the delete flag; the page closes either
            // way.
            if (activity2.needCallback) {
                Intent i = new Intent();
                i.putExtra("delete", true);
                activity2.setResult(Activity.RESULT_OK, i);
            }
            activity2.finish();
        }

        @Override
        public void onRequestDone(int actionCode) {
            // Only action code 2 closes the page with RESULT_OK; other codes keep it open.
            if (actionCode == 2) {
                activity2.setResult(Activity.RESULT_OK);
                activity2.finish();
            }
        }

        @Override
        public void onReload() {
            activity2.refreshButtons();
        }

        @Override
        public void onComment() {
            InfoDetailActivity.openMessageCenter(activity2);
        }

        @Override
        public void editRecord() {
            InfoDetailActivity.switchToEdit(activity2);
        }

        @Override
        public void onPay() {
            // A record that is already paid shows a tip instead of reloading.
            if (activity2.paymentSuccess) {
                ToastUtil.getInstance().showShortToast(ResourceIdTableA.alreadyPaidTip);
            } else {
                InfoDetailActivity.refreshData(activity2);
            }
        }

        @Override
        public void onSave() {
            InfoDetailActivity.refreshData(activity2);
        }
    }
