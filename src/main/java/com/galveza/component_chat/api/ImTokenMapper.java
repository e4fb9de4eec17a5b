/*
 * Converts the raw JSON response of a token request into an IMToken for the user id given at
 * construction. Status 2101 opens the forced-upgrade screen through ARouter and then fails. Any
 * status other than 200 also fails, with the response's "msg" as the exception message.
 */
package com.galveza.component_chat.api;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.db.entity.IMToken;

import io.reactivex.functions.Function;

public class ImTokenMapper implements Function<Object, IMToken> {

    /**
     * User id written into every IMToken this mapper creates; it is fixed for the mapper's
     * lifetime.
     */
    public final String userId;

    public ImTokenMapper(String userId) {
        this.userId = userId;
    }

    @Override
    public IMToken apply( Object t) {
        String string = (String) t;
        JSONObject jsonObject = JSON.parseObject(string);
        IMToken response;
        if (jsonObject.getIntValue("status") == 2101) {//强制APP更新
            // Navigation is started inside the map step, on whichever thread the stream applies
            // this function, and the msg text is handed to the screen as an extra.
            ARouter.getInstance().build("/anyuan_android/AppForcedUpgradeActivity")
                    .withString("app_forced_upgrade_msg", jsonObject.getString("msg"))
                    .navigation();
            // The upgrade branch ends the stream with an error instead of a token.
            throw new IllegalStateException(jsonObject.getString("msg"));
        } else if (jsonObject.getIntValue("status") != 200) {
            throw new IllegalStateException(jsonObject.getString("msg"));
        } else {
            // Only status 200 is treated as success.
            response = new IMToken(userId, jsonObject.getString("token"), jsonObject.getString("imUserId"));
        }
        return response;
    }

}
