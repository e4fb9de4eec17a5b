/*
 * Fragment that shows a loading layout and calls its listener each time the fragment is reported
 * visible to the user.
 */
package com.altano.appresource;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadingFragment extends BaseFragment2 {

    private OnLoadingListener onLoadingListener;

    public interface OnLoadingListener {
        void onLoading();
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    /**
     * The listener may be null, in which case visibility changes trigger nothing.
     */
    public static LoadingFragment getInstence(OnLoadingListener onLoadingListener) {
        LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.setOnLoadingListener(onLoadingListener);
        return loadingFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_baseui_loading);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires on every change to visible, so paging back to this fragment calls onLoading again.
        if (isVisibleToUser && onLoadingListener != null) {
            onLoadingListener.onLoading();
        }
    }
}
