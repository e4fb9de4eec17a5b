/*
 * Formats a Date with a pattern by passing both to TimeFormatUtil.format.
 */
package com.altano.base.util;

import com.altano.base.utils.TimeFormatUtil;

import java.util.Date;

public class DateUtil {

    public static String formatDate(String pattern, Date date) {
        return TimeFormatUtil.format(pattern, date);
    }
}
