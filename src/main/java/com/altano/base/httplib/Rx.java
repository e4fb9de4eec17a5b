package com.altano.base.httplib;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread plumbing for requests: the call runs on the IO scheduler; req delivers on the main
 * thread, reqInBack leaves delivery on the IO thread.
 */
public class Rx {

    public static Scheduler createIOScheduler() {
        return Schedulers.io();
    }

    public static <T> Observable<T> req(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The mapper runs on the IO thread, so it may parse the reply and throw ApiException.
     */
    public static <T, R> Observable<R> req(Observable<T> observable, Function<? super T, ? extends R> mapper) {
        return observable.subscribeOn(Schedulers.io()).<R>map(mapper).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> reqInBack(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io());
    }
}
