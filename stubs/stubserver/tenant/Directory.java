// Part of the stand-in tenant server (see TenantServer): what the server holds, in memory:
// enterprises with their home tabs, apps, app-center groups, portals, workflow steps and
// watermark, accounts with their passwords, chosen portal, favourite apps and notices, open
// sessions, issued SMS codes, the published app release and the start-up settings. demo() seeds
// one enterprise with two accounts.
package stubserver.tenant;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
        /** appId to what the app center shows: name, type, icon_name, icon_color, link, description. */
        public final Map<String, JSONObject> appInfo = new LinkedHashMap<>();
        /** The app center's groups: id, name, icon_name, icon_color and appIds (in order). */
        public final List<JSONObject> appGroups = new ArrayList<>();
        /** Portals by id: _id, title, cover, thumb, desc, author, createTime and componentList. */
        public final Map<String, JSONObject> portals = new LinkedHashMap<>();
        /** The portal of the users who chose none. */
        public String defaultPortalId;
        /** Settings of the portal components that show server data, by component id. */
        public final Map<String, JSONObject> componentConfigs = new LinkedHashMap<>();
        /**
         * Workflow steps: appId, instance_id, node_id, step_id, step_title, title, created_at,
         * updated_at, starter and handler (user ids), done, deadline (epoch ms, 0: none).
         */
        public final List<JSONObject> tasks = new ArrayList<>();
        /**
         * The beacons registered in the enterprise's beacon info app (LanYaPeiZhi) by MAC address:
         * shebeimingcheng (device name), shujuyuan (data source), qiyemingcheng (enterprise name).
         */
        public final Map<String, JSONObject> beacons = new LinkedHashMap<>();
        /** Dashboard charts by id: name, single (one chart rather than a combined view). */
        public final Map<String, JSONObject> charts = new LinkedHashMap<>();

        public Enterprise(String entId, String entName) {
            this.entId = entId;
            this.entName = entName;
        }
    }

    public static final class Account {
        public final String userId;
        public final String loginId;
        public String phone;
        public String password;
        public final String realName;
        public final String email;
        public final String entId;
        public boolean needVerifyTwo;
        public boolean firstPswChange;
        /** The enterprise's password rules changed since this password was set. */
        public boolean passwordRulesChanged;
        /** The portal the user chose; null: the enterprise's default. */
        public String portalId;
        /** Ids of the apps the user marked as favourites. */
        public final Set<String> favourites = new LinkedHashSet<>();
        /** Service notices sent to the user: id, status ("0" unread, "1" read), createdTime, newcontent. */
        public final List<JSONObject> notices = new ArrayList<>();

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
    /** Refresh tokens issued at sign-in, with the user id each belongs to. */
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();

    /** Start-up settings: captcha on sign-in, and the splash and login images (empty: built in). */
    public final JSONObject startupConfig = new JSONObject(true);
    /** The languages the deployment offers on the sign-in screen (key: locale tag, value: its name). */
    public final List<JSONObject> languages = new ArrayList<>();
    /** The language packs of those languages (by their key): string resource name to text. */
    public final Map<String, Map<String, String>> languagePacks = new LinkedHashMap<>();
    /** Offline H5 packages offered to the app: baseRoute (the package name), dist (its zip) and version, as OfflineResourceInfo reads them. */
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
        languages.add(language("zh-CN", "简体中文"));
        languages.add(language("en", "English"));
        languagePacks.put("zh-CN", pack("qy_login_account_hint", "账号或手机号", "qy_login_code_hint", "短信验证码",
                "qy_login_find_password", "忘记密码？", "qy_login_login", "登录", "qy_login_password_hint", "密码",
                "qy_login_phone_hint", "手机号", "qy_login_register", "注册", "qy_login_union_login", "其他登录方式",
                "qy_resource_text_get_code", "获取验证码", "qy_login_account_login", "密码登录",
                "qy_login_message_login", "验证码登录", "qy_login_agree", "我已阅读并同意", "qy_chat_and_space", "和",
                "qy_app_user_agreement", "用户协议", "qy_app_privacy_policy", "隐私政策",
                "qy_login_login_after_agree", "请先同意用户协议和隐私政策",
                "qy_login_refresh_request", "%d秒后重新发送", "qy_resourse_verify_failed", "验证失败",
                "qy_resourse_verify_success", "验证成功"));
        languagePacks.put("en", pack("qy_login_account_hint", "Account or phone number", "qy_login_code_hint", "SMS code",
                "qy_login_find_password", "Forgot password?", "qy_login_login", "Sign in", "qy_login_password_hint", "Password",
                "qy_login_phone_hint", "Phone number", "qy_login_register", "Register", "qy_login_union_login", "Other ways to sign in",
                "qy_resource_text_get_code", "Get code", "qy_login_account_login", "Password",
                "qy_login_message_login", "SMS code", "qy_login_agree", "I have read and agree to the", "qy_chat_and_space", "and",
                "qy_app_user_agreement", "User Agreement", "qy_app_privacy_policy", "Privacy Policy",
                "qy_login_login_after_agree", "Please agree to the User Agreement and Privacy Policy first",
                "qy_login_refresh_request", "Resend in %ds", "qy_resourse_verify_failed", "Verification failed",
                "qy_resourse_verify_success", "Verified"));
    }

    private static Map<String, String> pack(String... nameText) {
        Map<String, String> pack = new LinkedHashMap<>();
        for (int i = 0; i < nameText.length; i += 2) {
            pack.put(nameText[i], nameText[i + 1]);
        }
        return pack;
    }

    private static JSONObject language(String key, String name) {
        JSONObject language = new JSONObject(true);
        language.put("key", key);
        language.put("value", name);
        return language;
    }

    public synchronized Enterprise addEnterprise(String entId, String entName) {
        Enterprise enterprise = new Enterprise(entId, entName);
        enterprises.put(entId, enterprise);
        return enterprise;
    }

    public synchronized Enterprise enterprise(String entId) {
        return entId == null ? null : enterprises.get(entId);
    }

    public synchronized List<Enterprise> enterprises() {
        return new ArrayList<>(enterprises.values());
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

    /** The accounts of an enterprise, in the order they were added. */
    public synchronized List<Account> members(String entId) {
        List<Account> members = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.entId.equals(entId)) {
                members.add(account);
            }
        }
        return members;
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

    /** Issues a refresh token for the account; it turns into new access tokens (sapi/oauth/token). */
    public synchronized String issueRefreshToken(Account account) {
        String token = token(24);
        refreshTokens.put(token, account.userId);
        return token;
    }

    /** The account a refresh token was issued to; null for a token the server never issued. */
    public synchronized Account refreshTokenAccount(String token) {
        String userId = token == null ? null : refreshTokens.get(token);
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
     * workbench portal, chat, the work circle, the message center, the app center and the personal tab; the published release is versionCode
     * 250205. Its apps are leave requests and expense claims (workflows) and customers (an info
     * app); two portals (workbench and sales desk); Li Na has sent Zhang Wei two leave requests
     * and an expense claim to approve, Zhang Wei has approved an earlier one and has an expense
     * claim of his own waiting with Li Na; Zhang Wei has two service notices, one unread.
     */
    public static Directory demo() {
        Directory directory = new Directory();
        Enterprise ent = directory.addEnterprise("ent-demo", "Altano Demo Co.");
        // The portal tab shows the portal the user chose (its id "portal" stands for that choice).
        ent.homeTabs.add(tab("portal", "portal", "Workbench", "home", 1));
        ent.homeTabs.add(tab("tab-chat", "qichat", "Chat", "chat", 0));
        ent.homeTabs.add(tab("tab-circle", "work_circle", "Circle", "circle", 0));
        ent.homeTabs.add(tab("tab-messages", "message_center", "Messages", "message", 0));
        ent.homeTabs.add(tab("tab-apps", "apps", "Apps", "apps", 0));
        ent.homeTabs.add(tab("tab-mine", "mine", "Me", "user", 0));
        // The chat tab's bar offers the address book and "start a group chat".
        ent.homeTabs.get(1).put("right_head", com.alibaba.fastjson.JSON.parseArray("[{\"type\":\"single\",\"options\":[\"chatcontact\"]},"
                + "{\"type\":\"single\",\"options\":[\"chatgroup\"]}]"));
        // The portal tab's bar offers the global search and the Bluetooth (beacon) search.
        ent.homeTabs.get(0).put("right_head", com.alibaba.fastjson.JSON.parseArray("[{\"type\":\"single\",\"options\":[\"globalsearch\"]},"
                + "{\"type\":\"single\",\"options\":[\"search\"]}]"));
        // The circle tab's bar offers "write a post".
        ent.homeTabs.get(2).put("right_head", com.alibaba.fastjson.JSON.parseArray("[{\"type\":\"single\",\"options\":[\"editor\"]}]"));
        ent.apps.put("app-leave", app(true, true));
        // Expense claims opens into its default page (a new claim, as the coreflow stand-in sets it).
        ent.apps.put("app-expense", app(false, false).fluentPut("isDefaultPage", true));
        ent.apps.put("app-customers", app(true, true));
        directory.addAccount(new Account("u-1001", "zhangwei", "13800000001", "Altano#2024", "Zhang Wei",
                "zhangwei@demo.example", ent.entId));
        directory.addAccount(new Account("u-1002", "lina", "13800000002", "Lina#2024", "Li Na",
                "lina@demo.example", ent.entId));
        directory.release = new Release(250205, "25.2.5", "", "Current release", false);

        ent.appInfo.put("app-leave", appInfo("Leave requests", "workflow", "calendar", "#FF4680FF",
                "Ask for leave and follow its approval", "u-1002"));
        ent.appInfo.put("app-expense", appInfo("Expense claims", "workflow", "wallet", "#FFFB8C31",
                "Claim expenses with receipts", "u-1002"));
        ent.appInfo.put("app-customers", appInfo("Customers", "information", "user", "#FF26CAA1",
                "The sales team's customer records", "u-1001"));
        ent.beacons.put("C4:7C:8D:6A:10:01", new JSONObject(true).fluentPut("shebeimingcheng", "Meeting room 3")
                .fluentPut("shujuyuan", "Facilities").fluentPut("qiyemingcheng", ent.entName));
        ent.beacons.put("C4:7C:8D:6A:10:02", new JSONObject(true).fluentPut("shebeimingcheng", "Warehouse gate")
                .fluentPut("shujuyuan", "Harbour Logistics#@customer_name_1").fluentPut("qiyemingcheng", ent.entName));
        ent.charts.put("ch-sales", new JSONObject(true).fluentPut("name", "Sales this month").fluentPut("single", true));
        ent.appGroups.add(appGroup("grp-office", "Office", "#FF4680FF", "app-leave", "app-expense"));
        ent.appGroups.add(appGroup("grp-sales", "Sales", "#FF26CAA1", "app-customers"));
        // Each app opens by the link of its kind, as the app center's jump (activityJump) reads it.
        ent.appInfo.get("app-leave").put("link", "/app/!/workflow/app-leave");
        ent.appInfo.get("app-expense").put("link", "/space-" + ent.entId + "/app/!/workflow/app-expense");
        ent.appInfo.get("app-customers").put("link", "/space-" + ent.entId + "/app/!/information/app-customers");
        // A node of sub-groups, which the Apps tab opens as a page of its own.
        ent.appGroups.add(appGroup("grp-requests", "Requests", "#FFFB8C31",
                appGroup("grp-all-requests", "All requests", "#FFFB8C31",
                        appGroup("grp-time-off", "Time off", "#FF4680FF", "app-leave"),
                        appGroup("grp-claims", "Claims", "#FFFB8C31", "app-expense"))));

        ent.portals.put("portal-work", portal("portal-work", "Workbench", "Steps to handle and quick entries",
                component("cmp-work", "work", "My work", ""),
                component("cmp-entries", "access", "Quick entries", "apps"),
                component("cmp-todo", "appContent", "My to-dos", "app-leave"),
                component("cmp-leave", "appContent", "Leave requests", "app-leave")));
        ent.portals.put("portal-sales", portal("portal-sales", "Sales desk", "Customers first",
                component("cmp-sales-entries", "access", "Sales", "apps"),
                component("cmp-sales-work", "work", "My work", "")));
        ent.defaultPortalId = "portal-work";
        ent.componentConfigs.put("cmp-entries", quickEntries(
                entry(ent, "Leave requests", "app", "app-leave", "calendar", "#FF4680FF"),
                entry(ent, "Expense claims", "app", "app-expense", "wallet", "#FFFB8C31"),
                entry(ent, "Customers", "app", "app-customers", "user", "#FF26CAA1"),
                entry(ent, "Scan", "scan", null, "scan", "#FF646A73"),
                entry(ent, "My settings", "mysetting", null, "setting", "#FF646A73")));
        ent.componentConfigs.put("cmp-sales-entries", quickEntries(
                entry(ent, "Customers", "app", "app-customers", "user", "#FF26CAA1")));
        JSONObject leaveContent = new JSONObject(true);
        leaveContent.put("app_id", "app-leave");
        leaveContent.put("app_type", "workflow");
        leaveContent.put("appStyle", "1");
        leaveContent.put("appTab", Arrays.asList("todo", "started"));
        leaveContent.put("app_tabNames", Arrays.asList("To handle", "Started"));
        leaveContent.put("icon", "calendar");
        leaveContent.put("color", "#FF4680FF");
        leaveContent.put("showAdd", true);
        leaveContent.put("titleId", "reason");
        leaveContent.put("titleTable", "leave");
        leaveContent.put("titleFieldType", "string");
        leaveContent.put("contentId", "days");
        leaveContent.put("contentTable", "leave");
        leaveContent.put("contentFieldType", "number");
        ent.componentConfigs.put("cmp-leave", leaveContent);
        // A to-do style card: the user's steps to handle, grouped by workflow app.
        JSONObject todoContent = new JSONObject(true);
        todoContent.put("app_id", "app-leave");
        todoContent.put("app_type", "workflow");
        todoContent.put("appStyle", "3");
        ent.componentConfigs.put("cmp-todo", todoContent);

        long day = 24 * 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        ent.tasks.add(task("app-leave", 101, "Annual leave, 3 days", "u-1002", "u-1001", "Manager approval", false, now - 2 * day, now + day));
        ent.tasks.add(task("app-leave", 102, "Sick leave, 1 day", "u-1002", "u-1001", "Manager approval", false, now - 3 * day, now - day));
        ent.tasks.add(task("app-expense", 201, "Taxi to the customer", "u-1002", "u-1001", "Manager approval", false, now - day, 0));
        ent.tasks.add(task("app-leave", 100, "Personal leave, half a day", "u-1002", "u-1001", "Manager approval", true, now - 6 * day, 0));
        ent.tasks.add(task("app-expense", 200, "Hotel for the trade fair", "u-1001", "u-1002", "Finance check", false, now - 4 * day, now + 2 * day));

        Account zhang = directory.find("u-1001");
        zhang.notices.add(notice("n-1", false, now - 2 * 60 * 60 * 1000L, ent, "Leave requests", "calendar",
                "Li Na asked for 3 days of annual leave"));
        zhang.notices.add(notice("n-2", true, now - 2 * day, ent, "Expense claims", "wallet",
                "Your claim \"Hotel for the trade fair\" went on to the finance check"));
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

    private static JSONObject appInfo(String name, String type, String iconName, String iconColor,
                                      String description, String manager) {
        JSONObject app = new JSONObject(true);
        app.put("name", name);
        app.put("type", type);
        app.put("icon_name", iconName);
        app.put("icon_color", iconColor);
        app.put("link", "");
        app.put("description", description);
        app.put("managers", Collections.singletonList(manager));
        return app;
    }

    /** appIds holds app ids, or groups (a node of sub-groups). */
    private static JSONObject appGroup(String id, String name, String color, Object... appIds) {
        JSONObject group = new JSONObject(true);
        group.put("id", id);
        group.put("name", name);
        group.put("icon_name", "folder");
        group.put("icon_color", color);
        group.put("appIds", Arrays.asList(appIds));
        return group;
    }

    private static JSONObject portal(String id, String title, String desc, JSONObject... components) {
        JSONObject portal = new JSONObject(true);
        portal.put("_id", id);
        portal.put("title", title);
        portal.put("cover", "");
        portal.put("thumb", "");
        portal.put("desc", desc);
        portal.put("author", "u-1001");
        portal.put("createTime", "2025-01-06 09:00:00");
        portal.put("componentList", Arrays.asList(components));
        return portal;
    }

    private static JSONObject component(String id, String type, String title, String dataSource) {
        JSONObject component = new JSONObject(true);
        component.put("componentId", id);
        component.put("type", type);
        component.put("title", title);
        component.put("isHidden", 0);
        component.put("dataSource", dataSource);
        component.put("itemNum", 4);
        return component;
    }

    private static JSONObject quickEntries(JSONObject... entries) {
        JSONObject config = new JSONObject(true);
        config.put("accessStyle", "1");
        // Five columns of icons.
        config.put("showNum", "5");
        config.put("imgType", "1");
        config.put("showStyle", "true");
        config.put("entries", Arrays.asList(entries));
        return config;
    }

    /** A quick entry; an app's entry opens the app's list by its link. */
    private static JSONObject entry(Enterprise ent, String name, String accessType, String appId, String icon, String color) {
        JSONObject entry = new JSONObject(true);
        entry.put("name", name);
        entry.put("subName", "");
        entry.put("icon", icon);
        entry.put("color", color);
        entry.put("accessType", accessType);
        entry.put("appId", appId);
        entry.put("mobileAccessShowType", appId == null ? "" : "list");
        entry.put("valueH5", appId == null ? "" : ent.appInfo.get(appId).getString("link"));
        return entry;
    }

    private static JSONObject task(String appId, int instanceId, String title, String starter, String handler,
                                   String stepTitle, boolean done, long created, long deadline) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JSONObject task = new JSONObject(true);
        task.put("appId", appId);
        task.put("instance_id", instanceId);
        task.put("node_id", 2);
        task.put("step_id", appId + "-" + instanceId + "-2");
        task.put("step_title", stepTitle);
        task.put("title", title);
        task.put("created_at", format.format(new Date(created)));
        task.put("updated_at", format.format(new Date(created + 60 * 60 * 1000L)));
        task.put("starter", starter);
        task.put("handler", handler);
        task.put("done", done);
        task.put("deadline", deadline);
        return task;
    }

    private static JSONObject notice(String id, boolean read, long created, Enterprise ent, String appTitle,
                                     String icon, String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JSONObject content = new JSONObject(true);
        content.put("icon_color", "#FF4680FF");
        content.put("icon_name", icon);
        content.put("new_main_content", text);
        content.put("new_app_title", appTitle);
        content.put("body", text);
        content.put("desc", "");
        content.put("open", "");
        content.put("link", "");
        content.put("entId", ent.entId);
        content.put("entName", ent.entName);
        JSONObject notice = new JSONObject(true);
        notice.put("id", id);
        notice.put("status", read ? "1" : "0");
        notice.put("createdTime", format.format(new Date(created)));
        notice.put("entName", ent.entName);
        notice.put("newcontent", content);
        return notice;
    }
}
