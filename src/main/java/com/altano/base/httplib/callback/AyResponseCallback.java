package com.altano.base.httplib.callback;

import android.util.Log;

import com.altano.base.httplib.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for Rx.req chains. Each value goes to onSuccess; an error is turned into an
 * ApiException (see ApiException.from) and goes to onFail. When built with a
 * ProgressDialogCallBack, the progress is shown on subscribe and hidden on error or completion.
 */
public class AyResponseCallback<T> implements Observer<T>, ResponseCallback<T> {

    private ProgressDialogCallBack progressDialogCallBack;
    private Disposable disposable;

    public AyResponseCallback() {
    }

    public AyResponseCallback(ProgressDialogCallBack progressDialogCallBack) {
        this.progressDialogCallBack = progressDialogCallBack;
    }

    /**
     * The subscription, so a caller can cancel a request still running; null before subscribe.
     */
    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        if (progressDialogCallBack != null) {
            progressDialogCallBack.showProgressDialog();
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        hideProgress();
        onFail(ApiException.from(e));
    }

    @Override
    public void onComplete() {
        hideProgress();
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFail(ApiException e) {
        Log.w("AyResponseCallback", "request failed: " + e.code + " " + e.message);
    }

    private void hideProgress() {
        if (progressDialogCallBack != null) {
            progressDialogCallBack.hideProgressDialog();
        }
    }
}
