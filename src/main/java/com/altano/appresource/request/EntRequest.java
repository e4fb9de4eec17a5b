package com.altano.appresource.request;

import com.altano.appresource.entity.SwitchUserAndEntData;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.altano.base.httplib.callback.AyResponseCallback;

/**
 * Loads the enterprises (and accounts) the current user can switch to.
 */
public class EntRequest {

    public static void getEntList(String entId, AyResponseCallback<SwitchUserAndEntData> callback) {
        UsersAndEntServieImpl.getUsersAndEnt(entId, callback);
    }
}
