package com.galveza.captcha.imp;

import com.galveza.captcha.bean.CaptchaBean;

/**
 * Delivers a loaded captcha to its dialog; null when loading failed.
 */
public interface DataCallBack {
    void callbackData(CaptchaBean bean);
}
