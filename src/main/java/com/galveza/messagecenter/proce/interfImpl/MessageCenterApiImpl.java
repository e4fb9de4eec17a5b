/*
 * Exposes the message center service through an ARouter route, with init supplying the Context
 * later used to build intents. startSubscribeSystem acts only for a BaseActivity2 caller and an
 * AyUserInfo user: it shows progress, requests that user's subscription data for the cached
 * enterprise id, and on success opens SystemSubscribeSettingsActivity with the parsed data and
 * user details, or on failure shows an error toast. Progress is hidden on both paths.
 */
package com.galveza.messagecenter.proce.interfImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.export.messagecenter.IMessageCenterApiService;
import com.galveza.messagecenter.SystemSubscribeSettingsActivity;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.component_chat.models.SubscribeSystemInfo;

@Route(path = "/messagecenter/api")
public class MessageCenterApiImpl implements IMessageCenterApiService {

    /**
     * Set only by init; the success handler builds its Intent from it, so init has to run before a
     * reply arrives.
     */
    public Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void startSubscribeSystem(Activity activity, Object user) {
        // Any other activity or user type returns without showing progress or sending a request.
        if (activity instanceof BaseActivity2 && user instanceof AyUserInfo) {
            BaseActivity2 baseActivity = (BaseActivity2) activity;
            // Kept in a local copy that the response reads, so each reply shows the user of its
            // own call.
            final AyUserInfo requestUser = (AyUserInfo) user;
            baseActivity.showProgress();
            // The enterprise id comes from Cache under a fixed key and is cast to String; the
            // third argument is passed empty.
            MessageCenterApi.fetchByIds((String) Cache.get("CacheKey_USER_ENT_ID"), requestUser.imuserid, "", new AyResponseCallback<String>() {

                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);

                    baseActivity.hideProgress();
                    SubscribeSystemInfo subscribeSystemInfo = JSON.parseObject(json, SubscribeSystemInfo.class);
                    Intent intent = new Intent(context, SystemSubscribeSettingsActivity.class);
                    intent.putExtra("targetId", requestUser.imuserid);
                    intent.putExtra("from", "qChat");
                    intent.putExtra("systemName", requestUser.username);
                    intent.putExtra("entName", requestUser.entName);
                    intent.putExtra("systemAvatar", requestUser.portrait);
                    intent.putExtra("subscribeSystemInfo", subscribeSystemInfo);
                    // Forwards the calling activity's own hideTopAndNoDisturb flag, defaulting to
                    // false.
                    intent.putExtra("hideTopAndNoDisturb", activity.getIntent().getBooleanExtra("hideTopAndNoDisturb", false));
                    activity.startActivity(intent);

                }

                @Override
                public void onFail(ApiException t) {
                    super.onFail(t);
                    baseActivity.hideProgress();
                    ToastUtil.getInstance().showToast(t.message, ToastUtil.TOAST_TYPE.ERROR);

                }
            });
        }

    }

}
