package com.altano.base.utils;

import android.text.TextUtils;

/**
 * Form value checks. A non-empty regex from the form's configuration decides; without one the
 * usual mainland-China format is checked.
 */
public class Validator {

    private static boolean check(String value, String regex, String defaultRegex) {
        if (value == null) {
            return false;
        }
        return value.matches(TextUtils.isEmpty(regex) ? defaultRegex : regex);
    }

    public static boolean isEmail(String value, String regex) {
        return check(value, regex, "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /**
     * The 18-character unified social credit code of an organisation.
     */
    public static boolean isEntCode(String value, String regex) {
        return check(value, regex, "^[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}$");
    }

    public static boolean isPostcode(String value, String regex) {
        return check(value, regex, "^\\d{6}$");
    }

    public static boolean isIDCard(String value, String regex) {
        return check(value, regex, "^\\d{17}[\\dXx]$|^\\d{15}$");
    }

    public static boolean isMobile(String value, String regex) {
        return check(value, regex, "^1\\d{10}$");
    }

    /**
     * A landline such as 010-12345678 or 0571-1234567.
     */
    public static boolean isTel(String value, String regex) {
        return check(value, regex, "^0\\d{2,3}-?\\d{7,8}$");
    }
}
