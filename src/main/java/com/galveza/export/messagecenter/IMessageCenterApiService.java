package com.galveza.export.messagecenter;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider /messagecenter/api of the message center module.
 */
public interface IMessageCenterApiService extends IProvider {

    /**
     * Loads the notice system of user (an AyUserInfo) and opens its subscription settings.
     */
    void startSubscribeSystem(Activity activity, Object user);
}
