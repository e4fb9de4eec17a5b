/*
 * Handles the reply to the app base-config request for InfoActivity. On failure it hides the
 * progress indicator. For one error code it then shows an error overlay whose buttons close the
 * activity; for any other code it binds the drawer and content views and calls init. On success, a
 * config flagged as custom opens the web browser route with the config URL and closes this
 * activity without animation; otherwise it takes the same bind-and-init path as the non-matching
 * failure.
 */
package com.altano.coreflow.info;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.altano.appresource.entity.WebBrowserParam;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.IdRes;
import com.galveza.flowbase.model.AppBaseConfig;

import com.alibaba.android.arouter.launcher.ARouter;

/**
     * 应用基础配置
     * -> 响应fail/success
     */
    public class InfoActivityCallback extends AyResponseCallback {
        public  final   InfoActivity activity;

        public InfoActivityCallback( InfoActivity infoActivity) {
                activity = infoActivity;
        }

        @Override
        public void onFail(ApiException e) {
            super.onFail(e);

            activity.hideProgress();
            // Only this code blocks the page with the overlay and the server message. Every other
            // failure falls through to the normal setup, so the screen still opens.
            if( e.code == 6140027) {
                LinearLayout llError = activity.findViewById(IdRes.errorLayout);
                LinearLayout llCover = activity.findViewById(IdRes.coverLayout);

                llError.setVisibility(View.VISIBLE);
                llCover.setVisibility(View.VISIBLE);

                activity.findViewById(IdRes.closeButton).setOnClickListener(view -> {
                    onCancelClick(view);
                });

                TextView tvErrTips = activity.findViewById(IdRes.errorTipText);
                tvErrTips.setText(e.message);
                Button btnOK = activity.findViewById(IdRes.confirmButton);
                btnOK.setOnClickListener(view -> {
                    onConfirmClick(view);
                });

            } else {
                // Both layouts are looked up before init is called, in the same order as the
                // non-custom success path.
                activity.drawerLayout = activity.findViewById(IdRes.drawerLayout);
                activity.contentLayout = activity.findViewById(IdRes.contentFrame);
                activity.init();
            }
        }

        @Override
        public void onSuccess(Object resultData) {
            // The cast happens before super.onSuccess, so a result that is not an AppBaseConfig
            // throws ClassCastException here before the superclass sees it.
            AppBaseConfig appBaseConfig = (AppBaseConfig) resultData;
            super.onSuccess(resultData);
            activity.hideProgress();
            if (appBaseConfig.isCustom()) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(appBaseConfig.getUrl());
                ARouter.getInstance()
                        .build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam)
                        .withTransition(0, 0)
                        .navigation();

                // finishWithNoAnim plus overridePendingTransition(0, 0), together with
                // withTransition(0, 0) on the route, keeps the swap to the browser page free of
                // visible animation.
                activity.finishWithNoAnim();
                activity.overridePendingTransition(0, 0);
            } else {
                activity.drawerLayout = activity.findViewById(IdRes.drawerLayout);
                activity.contentLayout = activity.findViewById(IdRes.contentFrame);
                activity.init();
            }
        }

        /**
         * Confirm and cancel behave the same and just finish the activity; the overlay offers no
         * retry.
         */
        private void onConfirmClick(View view) {
            activity.finish();
        }

        private void onCancelClick(View v) {
            activity.finish();
        }
    }
