// Stand-in for wkjack RxResultX's RxResult (no registry serves the library): starts an activity
// for a result from any FragmentActivity and hands the result to a callback, through a headless
// fragment added to that activity.
package com.wkjack.rxresultx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.launcher.ARouter;

public final class RxResult {

    private static final String TAG = "com.wkjack.rxresultx.RxResult";

    private final FragmentActivity activity;

    private RxResult(FragmentActivity activity) {
        this.activity = activity;
    }

    public static RxResult in(FragmentActivity activity) {
        return new RxResult(activity);
    }

    /** Starts intent; callback (may be null) gets the result when the started activity finishes. */
    public void start(Intent intent, RxResultCallback callback) {
        resultFragment().start(intent, null, callback);
    }

    /**
     * Starts the activity the ARouter postcard points at, with its extras, flags, action, options
     * and transition. A path with no route goes to the app's DegradeService, as ARouter's own
     * navigation does; a route that is not an activity is navigated to without a result.
     */
    public void start(Postcard postcard, RxResultCallback callback) {
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException e) {
            DegradeService degrade = ARouter.getInstance().navigation(DegradeService.class);
            if (degrade != null) {
                degrade.onLost(activity, postcard);
            }
            return;
        }
        if (postcard.getType() != RouteType.ACTIVITY) {
            postcard.navigation(activity);
            return;
        }
        Intent intent = new Intent(activity, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        if (postcard.getFlags() != 0) {
            intent.setFlags(postcard.getFlags());
        }
        if (!TextUtils.isEmpty(postcard.getAction())) {
            intent.setAction(postcard.getAction());
        }
        resultFragment().start(intent, postcard.getOptionsBundle(), callback);
        if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1) {
            activity.overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
    }

    private ResultFragment resultFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment instanceof ResultFragment) {
            return (ResultFragment) fragment;
        }
        ResultFragment added = new ResultFragment();
        fm.beginTransaction().add(added, TAG).commitNowAllowingStateLoss();
        return added;
    }

    /** The headless fragment that starts activities and receives their results. */
    public static class ResultFragment extends Fragment {
        private final SparseArray<RxResultCallback> callbacks = new SparseArray<>();
        private int nextCode = 1;

        void start(Intent intent, Bundle options, RxResultCallback callback) {
            // Fragment request codes must fit in 16 bits.
            int code = nextCode;
            nextCode = nextCode >= 0xFFFF ? 1 : nextCode + 1;
            callbacks.put(code, callback);
            startActivityForResult(intent, code, options);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            RxResultCallback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onResult(new RxResultInfo(requestCode, resultCode, data));
            }
        }
    }
}
