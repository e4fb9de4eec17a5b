package com.galveza.export.ayprivate;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Observable;

/**
 * User data of the "mine" module, registered as the provider /ayprivate/AyPrivateApiService and
 * obtained through AyPrivateServiceUtil.getAyPrivateApiService.
 */
public interface IAyPrivateApiService extends IProvider {

    /**
     * Reloads the signed-in user; the stream emits the refreshed User.
     */
    Observable<Object> getUserInfo();

    /**
     * Loads another user of the space; the stream emits that User.
     */
    Observable<Object> getOtherUserInfo(String entId, String userId);
}
