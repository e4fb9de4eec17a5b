package com.altano.rx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.altano.base.httplib.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for one request made on behalf of a screen: each value goes to onSuccess, a failure's
 * message goes to onFail (which shows it on the screen), and onFinish runs once the request is
 * over, whether it succeeded or failed.
 */
public class AyObserver<T> implements Observer<T> {

    private final Context context;

    public AyObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(ApiException.from(e).message);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onSuccess(T t) {
    }

    /** Shows message, unless the screen has gone away meanwhile. */
    public void onFail(String message) {
        if (TextUtils.isEmpty(message) || context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void onFinish() {
    }
}
