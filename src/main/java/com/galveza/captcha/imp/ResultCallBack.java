package com.galveza.captcha.imp;

/**
 * Outcome of checking a captcha answer, with the message to show.
 */
public interface ResultCallBack {
    void onSuccess(String msg);

    void onFailed(String msg);
}
