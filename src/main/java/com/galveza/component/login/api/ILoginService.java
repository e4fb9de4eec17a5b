package com.galveza.component.login.api;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galveza.component.login.api.model.OauthUidByOpenId;

import io.reactivex.Observable;

/**
 * Provider /login/api/loginService: third-party account binding of the signed-in user.
 */
public interface ILoginService extends IProvider {

    /**
     * Looks up which account, if any, holds the third-party openId.
     */
    Observable<OauthUidByOpenId> getUIDByOpenId(String oauth, String openId, String token);

    Observable<String> oathBind(String oauth, String openId, String unionId, String pwd);

    Observable<String> oathUnBind(String oauth, String pwd);

    /**
     * The binding state of every third-party platform, as JSON.
     */
    Observable<String> oauthStatus();
}
