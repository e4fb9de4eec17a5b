// Stand-in for SuperCalendar's CalendarDate (com.ldf.calendar.model), which no registry serves: a
// day as year, month (1-12) and day of month; new CalendarDate() is today.
package com.ldf.calendar.model;

import java.io.Serializable;
import java.util.Locale;

public class CalendarDate implements Serializable {

    public int year;
    public int month;
    public int day;

    public CalendarDate() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        this.year = now.get(java.util.Calendar.YEAR);
        this.month = now.get(java.util.Calendar.MONTH) + 1;
        this.day = now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    java.util.Calendar toCalendar() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.set(java.util.Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        return c;
    }

    static CalendarDate of(java.util.Calendar c) {
        return new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** The same day of the month offset months away, clamped to that month's length. */
    public CalendarDate modifyMonth(int offset) {
        java.util.Calendar c = toCalendar();
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, offset);
        c.set(java.util.Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        return of(c);
    }

    public CalendarDate modifyDay(int offset) {
        java.util.Calendar c = toCalendar();
        c.add(java.util.Calendar.DAY_OF_MONTH, offset);
        return of(c);
    }

    /** Zero-padded first day of this month, e.g. 2023-03-01. */
    public String firstDayToString() {
        return String.format(Locale.US, "%04d-%02d-01", year, month);
    }

    /** Unpadded, e.g. 2023-3-5; the key of the mark data. */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
