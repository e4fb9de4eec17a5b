package app.config.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.HomeTabData;
import com.altano.base.cache.Cache;
import com.altano.base.config.ConfigConstants;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration the app reads from its server at start and on the home screen.
 */
public class StartupConfigRepo {

    private static RemoteConfigApi api() {
        return RetrofitManager.create(RemoteConfigApi.class);
    }

    /**
     * Stores the captcha settings the login screens read ("enableVerify", "verifyType") and the
     * addresses of the configured splash logo, splash background and login background
     * ("welcome_logo_key", "welcome_bg_key", "login_bg_key"; empty means the built-in images).
     * Delivers true once stored.
     */
    public static void loadStartupConfig(AyResponseCallback<Boolean> callback) {
        Rx.req(api().startupConfig(), body -> {
            JSONObject config = JSON.parseObject(RemoteResult.result(body));
            if (config == null) {
                config = new JSONObject();
            }
            Cache.put("enableVerify", config.getBooleanValue("enableVerify"));
            String verifyType = config.getString("verifyType");
            Cache.put("verifyType", TextUtils.isEmpty(verifyType) ? "char" : verifyType);
            Cache.put("welcome_logo_key", valueOrEmpty(config.getString("welcomeLogo")));
            Cache.put("welcome_bg_key", valueOrEmpty(config.getString("welcomeBg")));
            Cache.put("login_bg_key", valueOrEmpty(config.getString("loginBg")));
            return Boolean.TRUE;
        }).subscribe(callback);
    }

    /**
     * Delivers true when the user has to change the password because the enterprise's password
     * rules changed since it was set.
     */
    public static void checkTransferPermission(String entId, String userId, AyResponseCallback<Boolean> callback) {
        Rx.req(api().passwordRuleCheck(entId, userId), body -> {
            JSONObject result = JSON.parseObject(RemoteResult.result(body));
            return result != null && result.getBooleanValue("needChangePassword");
        }).subscribe(callback);
    }

    /**
     * Takes the server's upload limit for chat files into ConfigConstants; a failed request keeps
     * the current limit.
     */
    public static void syncUploadLimit() {
        Rx.req(api().uploadLimit(), body -> {
            JSONObject result = JSON.parseObject(RemoteResult.result(body));
            return result == null ? 0L : result.getLongValue("maxSize");
        }).subscribe(new AyResponseCallback<Long>() {
            @Override
            public void onSuccess(Long maxSize) {
                if (maxSize > 0) {
                    ConfigConstants.DYNAMIC_UPLOAD_FILE_SIZE = maxSize;
                }
            }
        });
    }

    /**
     * The enterprise's home tabs in their order; an empty list when the server has none.
     */
    public static void loadHomeTabs(String entId, AyResponseCallback<List<HomeTabData>> callback) {
        Rx.req(api().homeTabs(entId), body -> {
            List<HomeTabData> tabs = JSON.parseArray(RemoteResult.result(body), HomeTabData.class);
            return tabs == null ? new ArrayList<HomeTabData>() : tabs;
        }).subscribe(callback);
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }
}
