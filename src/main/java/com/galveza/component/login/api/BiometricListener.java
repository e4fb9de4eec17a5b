package com.galveza.component.login.api;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of a biometric check. handled is false when no check could run (result null); otherwise
 * result holds "result", "authMode" and "result_message" for the page that asked.
 */
public interface BiometricListener {
    void biometric(boolean handled, JSONObject result);
}
