/*
 * Implements the ILoginService route. The open-id lookup and the bind call go straight to
 * LoginServieImpl. Unbind and status requests are made here through the Retrofit Api, and their
 * string bodies are parsed into PwResponse.
 */
package com.galveza.component_login.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.http.PwResponse;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.OauthUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.login.api.ILoginService;
import com.galveza.component.login.api.model.OauthUidByOpenId;
import com.galveza.component_login.R;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

@Route(path = "/login/api/loginService")
public class LoginServiceImpl implements ILoginService {

    @Override
    public void init(Context context) {

    }

    @Override
    public Observable<OauthUidByOpenId> getUIDByOpenId(String oauth, String openId,
                                                       String token) {
        return LoginServieImpl.oauthThird(oauth, openId, token);
    }

    @Override
    public Observable<String> oathBind(String oauth, String openId, String unionId, String pwd) {
        return LoginServieImpl.oauthThirdBind(oauth, openId, unionId, pwd);
    }

    /**
     * Sends the type from OauthUtil.getOauthType and the password as form fields. The body counts
     * as success only when status is 200, code is 1000000 and result is non-empty; then result is
     * emitted. In every other case, including a body that parses to null, it throws ApiException
     * with the server msg, or the unbind-failed text when there is none.
     */
    @Override
    public Observable<String> oathUnBind(String oauth, String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", OauthUtil.getOauthType(oauth));
        params.put("password", pwd);
        return Rx.req(RetrofitManager.create(Api.class).oauthUnBind(params), body -> {
            PwResponse pwRes = JSON.parseObject(body, PwResponse.class);
            String msg = AppResourceUtils.getResourceString(R.string.qy_login_unbind_failed_try_later);
            if (pwRes != null) {
                if (!TextUtils.isEmpty(pwRes.msg)) msg = pwRes.msg;
                if (pwRes.status == 200 && pwRes.code == 1000000) {
                    if (!TextUtils.isEmpty(pwRes.result)) {
                        return pwRes.result;
                    }
                }
            }
            throw new ApiException(msg);
        });
    }

    @Override
    public Observable<String> oauthStatus() {
        return Rx.req(RetrofitManager.create(Api.class).getOauthStatus(), body -> {
            PwResponse pwRes = JSON.parseObject(body, PwResponse.class);
            String msg = AppResourceUtils.getResourceString(R.string.qy_resource_server_error);
            if (pwRes != null) {
                if (!TextUtils.isEmpty(pwRes.msg)) msg = pwRes.msg;
                if (pwRes.status == 200 && pwRes.code == 1000000) {
                    if (!TextUtils.isEmpty(pwRes.result)) {
                        return pwRes.result;
                    }
                }
            }
            throw new ApiException(msg);
        });
    }
}
