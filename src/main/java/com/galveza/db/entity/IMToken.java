package com.galveza.db.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The IM connection token of a user (userid) and the user's IM id (imid), stored in the `IMToken`
 * table (see IMToken_Table).
 */
public class IMToken extends BaseModel {
    public long id;
    public String token;
    public String userid;
    public String imid;

    public IMToken() {
    }

    public IMToken(String userid, String token, String imid) {
        this.userid = userid;
        this.token = token;
        this.imid = imid;
    }
}
