// Stand-in for SuperCalendar's Day (com.ldf.calendar.view), which no registry serves: one cell of a
// Calendar page, its date, state and place in the grid.
package com.ldf.calendar.view;

import com.ldf.calendar.component.State;
import com.ldf.calendar.model.CalendarDate;

public class Day {

    private final State state;
    private final CalendarDate date;
    private final int posRow;
    private final int posCol;
    final int cellWidth;
    final int cellHeight;

    Day(State state, CalendarDate date, int posRow, int posCol, int cellWidth, int cellHeight) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public State getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}
