package com.galveza.captcha.imp;

import android.app.Dialog;

import org.json.JSONObject;

/**
 * What a captcha dialog asks of its caller: load a captcha, check an answer
 * ({"identify": ..., "verify": ...}), and learn that the user closed the dialog.
 */
public interface OnCaptchaEventListener {
    void loadPic(DataCallBack dataCallBack);

    void startVerify(ResultCallBack resultCallBack, JSONObject jsonObject);

    void cancel(Dialog dialog);
}
