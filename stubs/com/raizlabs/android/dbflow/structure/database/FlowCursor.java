// Stand-in for DBFlow 4's FlowCursor (DBFlow is served only by JitPack, not by the registries
// here): a cursor read by column name, with type defaults for missing or null columns.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int present(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? index : -1;
    }

    /** The column's text, or null when the column is missing or null. */
    public String getStringOrDefault(String columnName) {
        int index = present(columnName);
        return index == -1 ? null : getString(index);
    }

    /** The column's value, or 0 when the column is missing or null. */
    public int getIntOrDefault(String columnName) {
        int index = present(columnName);
        return index == -1 ? 0 : getInt(index);
    }

    /** The column's value, or 0 when the column is missing or null. */
    public long getLongOrDefault(String columnName) {
        int index = present(columnName);
        return index == -1 ? 0L : getLong(index);
    }

    /** The column's value, or 0 when the column is missing or null. */
    public double getDoubleOrDefault(String columnName) {
        int index = present(columnName);
        return index == -1 ? 0d : getDouble(index);
    }
}
