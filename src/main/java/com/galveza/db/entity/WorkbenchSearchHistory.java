package com.galveza.db.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One workbench search: the searched key (the row's key), its type, when it was searched and by
 * which user. Stored in the `NewWorkbenchSearchHistory` table (see WorkbenchSearchHistory_Table).
 */
public class WorkbenchSearchHistory extends BaseModel {
    public String key;
    public String type;
    public String searchTime;
    public String userId;
}
