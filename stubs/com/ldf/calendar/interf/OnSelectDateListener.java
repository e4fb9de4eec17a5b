// Stand-in for SuperCalendar's OnSelectDateListener (com.ldf.calendar.interf), which no registry
// serves: a tapped day; a tap on a day of the previous or next month also reports -1 or 1.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
