package com.galveza.component_login.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks SMS verification codes as they are typed.
 */
public final class SmsCodeVerifyUtil {

    /** The server sends six-digit codes. */
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");

    private SmsCodeVerifyUtil() {
    }

    /** True once the text is a complete code (six digits). */
    public static boolean codeRegexLimit(String code) {
        return !TextUtils.isEmpty(code) && CODE.matcher(code).matches();
    }
}
