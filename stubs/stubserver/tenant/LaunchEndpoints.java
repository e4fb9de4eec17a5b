// Part of the stand-in tenant server (see TenantServer): the endpoints of the app's launch path,
// answered from the Directory and from what each request sends: start-up settings, offline
// packages, the version check, the sign-in screen's languages and their language packs, sign-in by password (RSA-encrypted, as the app sends it) or by SMS
// code, the signed-in user, the home tabs and app configuration of the user's enterprise, and the
// small settings the home screen reads (watermark, upload limit, password rules, AI switches).
package stubserver.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LaunchEndpoints {

    /** Sign-in refused: unknown account or wrong password. */
    public static final int CODE_BAD_CREDENTIALS = 1000401;
    /** Sign-in refused: wrong or expired SMS code. */
    public static final int CODE_BAD_SMS_CODE = 1000402;
    /** No account has this phone number. */
    public static final int CODE_NO_ACCOUNT = 1000404;

    private LaunchEndpoints() {
    }

    public static void register(Router router) {
        router.on("GET", "napi/home/appGetStartupConfig", call -> Reply.ok(call.directory().startupConfig));
        router.on("GET", "napi/m/thirdParty/appAssets", LaunchEndpoints::appAssets);
        router.on("GET", "sapi/admin/apk/checkUpdate", LaunchEndpoints::checkUpdate);
        router.on("GET", "api2/user/token", call -> Reply.ok(call.directory().token(16)));
        router.on("GET", "sapi/user/langfit/configList", call -> Reply.okSapi(new ArrayList<>(call.directory().languages)));
        router.on("GET", "napi/lang/xml", LaunchEndpoints::languagePack);
        router.on("POST", "sapi/sysuser/oauth/login", LaunchEndpoints::passwordLogin);
        router.on("GET", "sapi/sysuser/oauth/sendCode", LaunchEndpoints::sendSmsCode);
        router.on("POST", "sapi/sysuser/oauth/smsLogin", LaunchEndpoints::smsLogin);
        router.on("GET", "sapi/user/entuser/info", LaunchEndpoints::userInfo);
        router.on("GET", "napi/home/tabs", LaunchEndpoints::homeTabs);
        router.on("GET", "napi/appcenter/mobileList/new", LaunchEndpoints::appConfig);
        router.on("GET", "napi/home/watermark", LaunchEndpoints::watermark);
        router.on("GET", "napi/home/uploadLimit", LaunchEndpoints::uploadLimit);
        router.on("GET", "sapi/sysuser/enterprise/customPwd/rule/query", LaunchEndpoints::passwordRules);
        router.on("GET", "napi/ai/config", LaunchEndpoints::aiConfig);
        router.on("GET", "napi/appcenter/appletInfo", LaunchEndpoints::appletInfo);
        router.on("POST", "sapi/oauth/token", LaunchEndpoints::refreshAccessToken);
    }

    private static Reply appAssets(Call call) {
        JSONObject json = new JSONObject(true);
        json.put("status", 200);
        json.put("code", 200);
        json.put("data", new ArrayList<>(call.directory().offlinePackages));
        return Reply.json(json);
    }

    private static Reply checkUpdate(Call call) {
        Directory.Release release = call.directory().release;
        if (release == null) {
            return Reply.ok(null);
        }
        JSONObject info = new JSONObject(true);
        info.put("apkvision", String.valueOf(release.versionCode));
        info.put("apkurl", release.url);
        info.put("apkfilename", "altano-" + release.versionName + ".apk");
        info.put("apkdescirption", release.description);
        info.put("forceUpdate", release.force);
        return Reply.ok(info);
    }

    /** The pack of the offered language that the asked tag names (en-US: en), keyed by that tag as a JSON text. */
    private static Reply languagePack(Call call) {
        String tag = call.param("lang");
        for (JSONObject language : call.directory().languages) {
            String key = language.getString("key");
            if (tag != null && Locale.forLanguageTag(key).getLanguage().equals(Locale.forLanguageTag(tag).getLanguage())
                    && call.directory().languagePacks.containsKey(key)) {
                JSONObject data = new JSONObject();
                data.put(tag, JSON.toJSONString(call.directory().languagePacks.get(key)));
                JSONObject json = new JSONObject(true);
                json.put("status", 200);
                json.put("code", 200);
                json.put("data", data);
                return Reply.json(json);
            }
        }
        return Reply.fail(404, "No language pack for " + tag);
    }

    private static Reply passwordLogin(Call call) {
        if (!AccountEndpoints.captchaPassed(call)) {
            return Reply.fail(AccountEndpoints.CODE_CAPTCHA_FAILED, "Verification failed");
        }
        JSONObject body = call.json();
        Directory.Account account = call.directory().find(body.getString("userId"));
        String password = "RSA".equalsIgnoreCase(body.getString("encryType"))
                ? ServerKeys.decrypt(body.getString("password")) : body.getString("password");
        if (account == null || password == null || !password.equals(account.password)) {
            return Reply.fail(CODE_BAD_CREDENTIALS, "Wrong account or password");
        }
        return signedIn(call, account);
    }

    private static Reply sendSmsCode(Call call) {
        if (!AccountEndpoints.captchaPassed(call)) {
            return Reply.fail(AccountEndpoints.CODE_CAPTCHA_FAILED, "Verification failed");
        }
        String phone = call.param("userId");
        Directory.Account account = call.directory().find(phone);
        if (account == null || !account.phone.equals(phone)) {
            return Reply.fail(CODE_NO_ACCOUNT, "No account uses this phone number");
        }
        call.directory().issueSmsCode(phone);
        return Reply.okSapi(null);
    }

    private static Reply smsLogin(Call call) {
        JSONObject body = call.json();
        String phone = body.getString("userId");
        Directory.Account account = call.directory().find(phone);
        if (account == null || !account.phone.equals(phone)
                || !call.directory().useSmsCode(phone, body.getString("smsCode"))) {
            return Reply.fail(CODE_BAD_SMS_CODE, "Wrong or expired verification code");
        }
        return signedIn(call, account);
    }

    private static Reply signedIn(Call call, Directory.Account account) {
        JSONObject result = new JSONObject(true);
        result.put("userId", account.userId);
        result.put("needVerifyTwo", account.needVerifyTwo);
        String token = call.directory().openSession(account);
        return Reply.okSapi(result).withCookie(Directory.SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly")
                .withCookie(accessTokenCookie(call, account))
                .withCookie("refresh_token=" + call.directory().issueRefreshToken(account) + "; Path=/; Max-Age=2592000");
    }

    /** A new access token of the account (held as one of its sessions), as its two-hour cookie. */
    private static String accessTokenCookie(Call call, Directory.Account account) {
        return "access_token=" + call.directory().openSession(account) + "; Path=/; Max-Age=7200";
    }

    /** Turns a refresh token the server issued into a new access-token cookie; refuses any other. */
    private static Reply refreshAccessToken(Call call) {
        Directory.Account account = "refresh_token".equals(call.param("grant_type"))
                ? call.directory().refreshTokenAccount(call.param("refresh_token")) : null;
        if (account == null) {
            return Reply.fail(CODE_BAD_CREDENTIALS, "Invalid refresh token");
        }
        return Reply.okSapi(null).withCookie(accessTokenCookie(call, account));
    }

    private static Reply userInfo(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Enterprise ent = call.directory().enterprise(account.entId);
        JSONObject user = new JSONObject(true);
        user.put("userId", account.userId);
        user.put("loginId", account.loginId);
        user.put("realName", account.realName);
        user.put("phone", account.phone);
        user.put("email", account.email);
        user.put("entId", account.entId);
        user.put("entName", ent == null ? "" : ent.entName);
        user.put("type", "user");
        user.put("firstPswChange", account.firstPswChange);
        user.put("needVerifyTwo", account.needVerifyTwo);
        user.putAll(AccountEndpoints.profile(call.directory(), account));
        return Reply.okSapi(user);
    }

    /** The signed-in user's enterprise, when the call names it (entId or space) or names none. */
    private static Directory.Enterprise ownEnterprise(Call call, Directory.Account account) {
        String asked = call.param("entId") != null ? call.param("entId") : call.space;
        if (asked != null && !asked.isEmpty() && !asked.equals(account.entId)) {
            return null;
        }
        return call.directory().enterprise(account.entId);
    }

    private static Reply homeTabs(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Enterprise ent = ownEnterprise(call, account);
        if (ent == null) {
            return Reply.fail(403, "Not a member of this enterprise");
        }
        return Reply.ok(new ArrayList<>(ent.homeTabs));
    }

    private static Reply appConfig(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Enterprise ent = call.directory().enterprise(account.entId);
        Map<String, Object> byEnterprise = new LinkedHashMap<>();
        byEnterprise.put(ent.entId, new LinkedHashMap<>(ent.apps));
        return Reply.ok(byEnterprise);
    }

    private static Reply watermark(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Enterprise ent = call.directory().enterprise(account.entId);
        JSONObject config = ent.watermark;
        if (config == null) {
            // No watermark set up: switched off, with the settings' defaults.
            config = new JSONObject(true);
            config.put("status", false);
            config.put("color", "#999999");
            config.put("translucent", true);
            config.put("format", "1");
            config.put("fontSize", 14);
            config.put("width", 100);
            config.put("height", 100);
            config.put("words", "");
            config.put("range", new ArrayList<>());
            config.put("wrodsType", new ArrayList<>());
        }
        return Reply.ok(config);
    }

    private static Reply uploadLimit(Call call) {
        JSONObject result = new JSONObject();
        result.put("maxSize", call.directory().uploadLimit);
        return Reply.ok(result);
    }

    private static Reply passwordRules(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONObject result = new JSONObject();
        result.put("needChangePassword", account.userId.equals(call.param("userId")) && account.passwordRulesChanged);
        return Reply.ok(result);
    }

    private static Reply aiConfig(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONObject data = new JSONObject();
        data.put("needCrossSpaceGroup", false);
        data.put("needOrgGroup", ChatEndpoints.hasDepartmentGroups(call.directory(), account.entId));
        return Reply.napi(data, null);
    }

    /** An app of the user's enterprise as its "About" page and menu show it. */
    private static Reply appletInfo(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Enterprise ent = ownEnterprise(call, account);
        String appId = call.param("appId");
        JSONObject app = ent == null || appId == null ? null : ent.appInfo.get(appId);
        if (app == null) {
            return Reply.fail(404, "No such applet");
        }
        JSONObject info = new JSONObject(true);
        info.put("appId", appId);
        info.put("appType", app.getString("type"));
        info.put("name", app.getString("name"));
        info.put("description", app.getString("description"));
        info.put("iconName", app.getString("icon_name"));
        info.put("iconColor", app.getString("icon_color"));
        info.put("entId", ent.entId);
        info.put("entName", ent.entName);
        info.put("sysName", ent.entName);
        info.put("help", "");
        synchronized (call.directory()) {
            info.put("collection", account.favourites.contains(appId));
        }
        List<JSONObject> managers = new ArrayList<>();
        for (Object id : app.getJSONArray("managers")) {
            Directory.Account manager = call.directory().find((String) id);
            if (manager != null) {
                JSONObject m = new JSONObject(true);
                m.put("userId", manager.userId);
                m.put("realName", manager.realName);
                m.put("avatar", "");
                managers.add(m);
            }
        }
        info.put("managers", managers);
        return Reply.ok(info);
    }
}
