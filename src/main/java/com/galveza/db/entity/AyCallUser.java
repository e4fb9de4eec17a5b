/*
 * Stores contacts as phone-and-name rows through the DBFlow model base class, with phone as the
 * lookup key. saveOrUpData renames the row already stored for a phone or inserts the given object,
 * so repeated calls for one number leave a single row.
 */
package com.galveza.db.entity;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AyCallUser extends BaseModel {

    public long id;

    public String phone;

    public String name;

    public AyCallUser() {
    }

    public AyCallUser(long id) {
        this.id = id;
    }

    public AyCallUser(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    /**
     * Null input and blank phones are skipped. The select runs outside the try, so a query error
     * reaches the caller, while save or update errors are only logged.
     */
    public static void saveOrUpData(AyCallUser callUser) {
        if (callUser == null || TextUtils.isEmpty(callUser.phone)) {
            return;
        }
        AyCallUser e = new Select()
                .from(AyCallUser.class)
                .where(AyCallUser_Table.phone.is(callUser.phone))
                .querySingle();

        try {
            if (e != null) {
                e.name = callUser.name;
                e.update();
            } else {
                callUser.save();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                // Only an attempted insert is undone. A failed update leaves the stored row as it
                // was.
                if (e == null) {
                    callUser.delete();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

}
