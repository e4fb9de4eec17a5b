package com.altano.appresource.util;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.qrcode.IQrcodeParseListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Hands a scanned QR code to a module's IQrcodeParseListener, named by class so that the scanner
 * does not depend on that module. The class needs a constructor taking the FragmentActivity.
 */
public class QRCodeActionLauncher {

    private static final String TAG = "QRCodeActionLauncher";

    private final FragmentActivity activity;
    private final String listenerClassName;

    public QRCodeActionLauncher(FragmentActivity activity, String listenerClassName) {
        this.activity = activity;
        this.listenerClassName = listenerClassName;
    }

    /**
     * Parses the content when the listener matches it. Returns null when the listener class
     * cannot be created.
     */
    public Disposable launch(String content) {
        IQrcodeParseListener listener;
        try {
            listener = (IQrcodeParseListener) Class.forName(listenerClassName)
                    .getConstructor(FragmentActivity.class)
                    .newInstance(activity);
        } catch (Exception e) {
            Log.e(TAG, "no QR code action " + listenerClassName, e);
            return null;
        }
        return listener.isParseMatch(content)
                .flatMap(match -> match ? listener.parse(content) : Observable.just(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handled -> {
                }, error -> Log.e(TAG, "QR code action failed", error));
    }
}
