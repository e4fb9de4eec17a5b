/*
 * Fetches a user's base info through the account Retrofit service and turns the JSON envelope into
 * a User. Both variants parse the body, require status 200, deserialize the "result" field and
 * keep its raw JSON on the user; other statuses become an ApiException. One variant returns the
 * Observable for the caller to subscribe to. The other subscribes the given callback itself,
 * delivering on the Android main thread, and first opens a forced-upgrade screen when status is
 * 2101.
 */
package com.altano.appresource.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 账号信息服务 实现.
 */
public class

AccountInfoServieImpl {

    /**
     * 获取用户基本信息.
     */
    public static Observable<User> getUserBaseInfo(String entId, String userId) {
        // The map below runs on each emitted body; an ApiException thrown there reaches the
        // subscriber as an error rather than as a User.
        return Rx.reqInBack(
                RetrofitManager.create(AccountInfoService.class)
                        .getUserBaseInfo(entId, userId)
        ).map(
        new Function<String, User>() {
            @Override
            public User apply(String s) throws ApiException {
                JSONObject jsonObject = JSON.parseObject(s);
                // getIntValue yields 0 when "status" is absent, so a body without a status also
                // fails here.
                if (jsonObject.getIntValue("status") != 200) {
                    throw new ApiException(jsonObject.getString("msg"));
                }
                String result = jsonObject.getString("result");
                User user = JSON.parseObject(result, User.class);

                // Keeps the unparsed "result" JSON on the user next to the parsed fields.
                user.result = result;

                return user;
            }
        }
        );
    }

    /**
     * 获取用户基本信息.
     */
    public static void getUserBaseInfo(String entId,
                                       String userId,
                                       AyResponseCallback<User> callback) {
        // Unlike the method above, this subscribes at once and returns nothing. Results and errors
        // reach callback on the main thread.
        Rx.req(
                RetrofitManager.create(AccountInfoService.class)
                        .getUserBaseInfo(entId, userId)
        ).map(
        new Function<String, User>() {
            @Override
            public User apply(String s) throws ApiException {
                JSONObject jsonObject = JSON.parseObject(s);
                // Status 200 returns the user. Status 2101 navigates to the upgrade screen and
                // still throws, with that code, so the callback sees an error.
                if (jsonObject.getIntValue("status") == 200) {
                    String result = jsonObject.getString("result");
                    User user = JSON.parseObject(result, User.class);
                    user.result = result;
                    return user;
                }else if(jsonObject.getIntValue("status") == 2101){
                    //强制升级
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/anyuan_android/AppForcedUpgradeActivity")
                            .withString("app_forced_upgrade_msg", jsonObject.getString("msg"))
                            .navigation();
                    //然后这里也需要抛出异常，阻止这里
                    throw new ApiException(2101,jsonObject.getString("msg"));
                }
                // Any status other than 200 or 2101 ends here, with only the server's message and
                // no code.
                throw new ApiException(jsonObject.getString("msg"));
            }
        }
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

}
