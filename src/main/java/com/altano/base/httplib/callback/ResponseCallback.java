package com.altano.base.httplib.callback;

import com.altano.base.httplib.exception.ApiException;

/**
 * The two outcomes of a request: its value, or the failure as an ApiException.
 */
public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onFail(ApiException e);
}
