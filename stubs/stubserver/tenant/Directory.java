// Part of the stand-in tenant server (see TenantServer): what the server holds, in memory:
// enterprises with their home tabs, apps and watermark, accounts with their passwords, open
// sessions, issued SMS codes, the published app release and the start-up settings. demo() seeds
// one enterprise with two accounts.
package stubserver.tenant;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Directory {

    public static final String SESSION_COOKIE = "SESSION";
    /** How long an issued SMS code stays valid. */
    public static final long SMS_CODE_TTL_MS = 5 * 60 * 1000L;

    public static final class Enterprise {
        public final String entId;
        public final String entName;
        public final List<JSONObject> homeTabs = new ArrayList<>();
        /** appId to the app's configuration (isNewView, isNewDetail, isDefaultPage, customConfig). */
        public final Map<String, JSONObject> apps = new LinkedHashMap<>();
        /** Watermark settings; null when the enterprise has none. */
        public JSONObject watermark;

        public Enterprise(String entId, String entName) {
            this.entId = entId;
            this.entName = entName;
        }
    }

    public static final class Account {
        public final String userId;
        public final String loginId;
        public final String phone;
        public String password;
        public final String realName;
        public final String email;
        public final String entId;
        public boolean needVerifyTwo;
        public boolean firstPswChange;
        /** The enterprise's password rules changed since this password was set. */
        public boolean passwordRulesChanged;

        public Account(String userId, String loginId, String phone, String password, String realName,
                       String email, String entId) {
            this.userId = userId;
            this.loginId = loginId;
            this.phone = phone;
            this.password = password;
            this.realName = realName;
            this.email = email;
            this.entId = entId;
        }
    }

    public static final class Release {
        public final int versionCode;
        public final String versionName;
        public final String url;
        public final String description;
        public final boolean force;

        public Release(int versionCode, String versionName, String url, String description, boolean force) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.url = url;
            this.description = description;
            this.force = force;
        }
    }

    private static final class SmsCode {
        final String code;
        final long issuedAt;

        SmsCode(String code, long issuedAt) {
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Enterprise> enterprises = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();

    /** Start-up settings: captcha on sign-in, and the splash and login images (empty: built in). */
    public final JSONObject startupConfig = new JSONObject(true);
    /** Offline H5 packages offered to the app (bisName, dist, version). */
    public final List<JSONObject> offlinePackages = new ArrayList<>();
    /** Largest upload accepted, in bytes. */
    public long uploadLimit = 50L * 1024 * 1024;
    /** The app release the server offers; null when none is published. */
    public Release release;

    public Directory() {
        startupConfig.put("enableVerify", false);
        startupConfig.put("verifyType", "char");
        startupConfig.put("welcomeLogo", "");
        startupConfig.put("welcomeBg", "");
        startupConfig.put("loginBg", "");
    }

    public synchronized Enterprise addEnterprise(String entId, String entName) {
        Enterprise enterprise = new Enterprise(entId, entName);
        enterprises.put(entId, enterprise);
        return enterprise;
    }

    public synchronized Enterprise enterprise(String entId) {
        return entId == null ? null : enterprises.get(entId);
    }

    public synchronized Account addAccount(Account account) {
        accounts.put(account.userId, account);
        return account;
    }

    /** The account whose user id, login name or phone number is login; null when none. */
    public synchronized Account find(String login) {
        if (login == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (login.equals(account.userId) || login.equals(account.loginId) || login.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** Opens a session for the account; the token goes to the app as the session cookie. */
    public synchronized String openSession(Account account) {
        String token = token(24);
        sessions.put(token, account.userId);
        return token;
    }

    public synchronized Account sessionAccount(String token) {
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : accounts.get(userId);
    }

    public synchronized void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** Issues a new six-digit code for the phone, replacing any earlier one. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        return code;
    }

    /** The last code sent to the phone and still valid (what its owner would read); null if none. */
    public synchronized String smsInbox(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null || System.currentTimeMillis() - sms.issuedAt > SMS_CODE_TTL_MS ? null : sms.code;
    }

    /** True, and the code is used up, when it is the valid code sent to the phone. */
    public synchronized boolean useSmsCode(String phone, String code) {
        String valid = smsInbox(phone);
        if (valid != null && valid.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    public String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /**
     * One enterprise, "Altano Demo Co." (ent-demo), with two accounts:
     * zhangwei / 13800000001 / Altano#2024 and lina / 13800000002 / Lina#2024. Its home has the
     * workbench, the app center and the personal tab; the published release is versionCode 250205.
     */
    public static Directory demo() {
        Directory directory = new Directory();
        Enterprise ent = directory.addEnterprise("ent-demo", "Altano Demo Co.");
        ent.homeTabs.add(tab("tab-portal", "portal", "Workbench", "home", 1));
        ent.homeTabs.add(tab("tab-apps", "apps", "Apps", "apps", 0));
        ent.homeTabs.add(tab("tab-mine", "mine", "Me", "user", 0));
        ent.apps.put("app-leave", app(true, true));
        ent.apps.put("app-expense", app(true, false));
        directory.addAccount(new Account("u-1001", "zhangwei", "13800000001", "Altano#2024", "Zhang Wei",
                "zhangwei@demo.example", ent.entId));
        directory.addAccount(new Account("u-1002", "lina", "13800000002", "Lina#2024", "Li Na",
                "lina@demo.example", ent.entId));
        directory.release = new Release(250205, "25.2.5", "", "Current release", false);
        return directory;
    }

    private static JSONObject tab(String id, String type, String title, String iconName, int isDefault) {
        JSONObject tab = new JSONObject(true);
        tab.put("_id", id);
        tab.put("type", type);
        tab.put("title", title);
        tab.put("iconName", iconName);
        tab.put("is_default", isDefault);
        tab.put("has_header", "1");
        return tab;
    }

    private static JSONObject app(boolean isNewView, boolean isNewDetail) {
        JSONObject app = new JSONObject(true);
        app.put("isNewView", isNewView);
        app.put("isNewDetail", isNewDetail);
        app.put("isDefaultPage", false);
        return app;
    }
}
