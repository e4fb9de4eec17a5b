/*
 * Records one action code per entId as a DBFlow model. saveOrUpData inserts a row for a new entId
 * or rewrites the code of an existing one, and reports whether anything was written.
 */
package com.galveza.db.entity;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AyEntOrgAction extends BaseModel {

    public long id;

    public String entId;

    public int actionCode;

    public AyEntOrgAction() {
    }

    public AyEntOrgAction(long id) {
        this.id = id;
    }

    public AyEntOrgAction(String entId, int actionCode) {
        this.entId = entId;
        this.actionCode = actionCode;
    }

    /**
     * Stores the action code for the given entId; returns false if it is unchanged.
     */
    public static boolean saveOrUpData(AyEntOrgAction action) {
        AyEntOrgAction ent = new Select()
                .from(AyEntOrgAction.class)
                .where(AyEntOrgAction_Table.entId.is(action.entId))
                .querySingle();
        // action must be non-null, and save or update errors propagate. Example: with stored code
        // 3, a new code 5 updates the row and returns true. A missing entId is inserted and also
        // returns true.
        if (ent != null) {
            if (ent.actionCode == action.actionCode) {
                return false;
            } else {
                ent.actionCode = action.actionCode;
                ent.update();
            }
        } else {
            action.save();
        }
        return true;
    }

}
