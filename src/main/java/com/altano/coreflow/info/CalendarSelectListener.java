/*
 * Relays calendar callbacks to an InfoListFragment2: a picked date is stored on the fragment,
 * shown in the month title as year and month, and followed by a page reload; a request to move to
 * another month is passed to the month pager.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.ResourceIdTableA;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

public class CalendarSelectListener implements OnSelectDateListener {

    public final InfoListFragment2 owner;

    public CalendarSelectListener(InfoListFragment2 infoListActivity) {
        this.owner = infoListActivity;
    }

    @Override
    public void onSelectDate(CalendarDate date) {
        owner.selectedDate = date;
        // The month is read back from owner.selectedDate, which at this point holds the same date
        // that was just stored.
        owner.binding.monthTitle.setText(owner.getString(ResourceIdTableA.calendar_year_month, String.valueOf(date.getYear()), String.valueOf(owner.selectedDate.getMonth())));
        owner.loadPage(true);
    }

    @Override
    public void onSelectOtherMonth(int offset) {
        owner.binding.monthPager.selectOtherMonth(offset);
    }
}
