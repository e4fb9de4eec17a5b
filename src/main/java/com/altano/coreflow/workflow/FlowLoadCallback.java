/*
 * Reacts to the flow configuration load for FLowActivity. A successful result is cast to
 * AppBaseConfig. A custom config opens its URL in a web browser screen through ARouter and closes
 * this activity without animation; any other config binds the drawer and filter views and calls
 * init. A failure with code 6140027 shows the error layout with its message and two controls that
 * finish the activity. Every other failure falls back to the same drawer, filter and init path as
 * a normal config.
 */
package com.altano.coreflow.workflow;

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
 * 描述: 流程加载回调
 */
public class FlowLoadCallback extends AyResponseCallback {
    public final FLowActivity activity;

    public FlowLoadCallback(FLowActivity activity) {
        this.activity = activity;
    }


    private void onCloseClick(View view) {
        activity.finish();
    }

    private void onExitClick(View view) {
        activity.finish();
    }

    @Override
    public void onFail(ApiException e) {
        // The superclass handles the failure first, then the progress indicator is hidden
        // whichever branch follows.
        super.onFail(e);
        activity.hideProgress();
        // Only code 6140027 blocks the page; both the back view and the error button just finish
        // the activity.
        if (e.code == 6140027) {
            LinearLayout errorLayout = activity.findViewById(IdRes.errorLayout);
            LinearLayout contentLayout = activity.findViewById(IdRes.errorContentLayout);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            activity.findViewById(IdRes.errorBack).setOnClickListener(this::onCloseClick);
            TextView messageView = activity.findViewById(IdRes.errorMessage);
            messageView.setText(e.message);
            Button button = activity.findViewById(IdRes.errorButton);
            button.setOnClickListener(this::onExitClick);
        } else {
            // These fields are assigned before init runs, in the same order as the non-custom
            // success path.
            activity.drawerLayout = activity.findViewById(IdRes.drawerLayout);
            activity.filterContainer = activity.findViewById(IdRes.filterContainer);
            activity.init();
        }
    }

    @Override
    public void onSuccess(Object res) {
        AppBaseConfig data = (AppBaseConfig) res;
        // The cast happens before the superclass call, so a result that is not an AppBaseConfig
        // throws ClassCastException here.
        super.onSuccess(data);
        activity.hideProgress();
        if (data.isCustom()) {
            WebBrowserParam webBrowserParam = new WebBrowserParam();
            webBrowserParam.setUrl(data.getUrl());
            // The URL travels as a parcelable WebBrowserParam extra. withTransition(0, 0),
            // finishWithNoAnim and overridePendingTransition(0, 0) together remove the transition
            // animations on both screens.
            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                    .withParcelable("webBrowserParam", webBrowserParam)
                    .withTransition(0, 0)
                    .navigation();
            activity.finishWithNoAnim();
            activity.overridePendingTransition(0, 0);
        } else {
            activity.drawerLayout = activity.findViewById(IdRes.drawerLayout);
            activity.filterContainer = activity.findViewById(IdRes.filterContainer);
            activity.init();
        }
    }
}
