/*
 * Gives the coreflow string ids of the period choices, from this week to last year, plus more.
 * Each is copied from R.string entries of the same name, and the private constructor blocks
 * instances.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class Strings {
    public static final int lastMonth = com.altano.coreflow.R.string.lastMonth;
    public static final int lastThreeMonths = com.altano.coreflow.R.string.lastThreeMonths;
    public static final int lastWeek = com.altano.coreflow.R.string.lastWeek;
    public static final int lastYear = com.altano.coreflow.R.string.lastYear;
    public static final int more = com.altano.coreflow.R.string.more;
    public static final int thisMonth = com.altano.coreflow.R.string.thisMonth;
    public static final int thisQuarter = com.altano.coreflow.R.string.thisQuarter;
    public static final int thisWeek = com.altano.coreflow.R.string.thisWeek;
    public static final int thisYear = com.altano.coreflow.R.string.thisYear;

    private Strings() {
    }
}
