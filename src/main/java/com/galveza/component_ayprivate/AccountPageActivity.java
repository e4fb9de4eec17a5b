package com.galveza.component_ayprivate;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.ProgressDialogCallBack;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Base of the account and security pages: a plain title bar with the page title, the progress
 * dialog for the requests' callbacks, and the signed-in user's ids.
 */
public abstract class AccountPageActivity extends BaseActivity2 implements ProgressDialogCallBack {

    /** The page title (a string resource). */
    protected abstract int titleRes();

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(titleRes());
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    protected static String entId() {
        return (String) Cache.get("CacheKey_USER_ENT_ID");
    }

    protected static String userId() {
        return (String) Cache.get("CacheKey_USER_ID");
    }

    protected static RequestBody json(JSONObject body) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString());
    }
}
