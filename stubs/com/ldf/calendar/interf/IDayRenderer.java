// Stand-in for SuperCalendar's IDayRenderer (com.ldf.calendar.interf), which no registry serves:
// draws one day cell of a Calendar page; each page draws with its own copy.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

public interface IDayRenderer {

    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    IDayRenderer copy();
}
