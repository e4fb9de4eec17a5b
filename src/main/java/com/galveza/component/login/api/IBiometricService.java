package com.galveza.component.login.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider /login/api/biometric of the login module.
 */
public interface IBiometricService extends IProvider {

    /**
     * Runs the check the page asked for (mode, e.g. "fingerPrint") and reports to listener.
     */
    void biometric(Context context, String mode, BiometricListener listener);
}
