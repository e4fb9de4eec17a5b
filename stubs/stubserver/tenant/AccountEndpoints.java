// Part of the stand-in tenant server (see TenantServer): the endpoints of the login side and the
// "mine" module, answered from the Directory, from the account data this class keeps per Directory
// (profiles, password rules, invite codes, third-party bindings, captchas, pushes) and from what
// each request sends: captchas (typed characters or a slider puzzle, drawn here as PNG), the
// second sign-in factor, first-login and forgotten-password changes, registration in three steps,
// third-party account binding, the user's own and a colleague's profile, joining an enterprise,
// test pushes, phone binding, password change, the enterprise's QPaaS settings and the users'
// avatars (uploaded, or drawn for those who have none).
package stubserver.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public final class AccountEndpoints {

    /** A captcha answer that is missing, wrong or used up. */
    public static final int CODE_CAPTCHA_FAILED = 11001;
    /** The new password breaks the enterprise's rules. */
    public static final int CODE_WEAK_PASSWORD = 5001;
    /** Password accepted by the rule check. */
    public static final int CODE_PASSWORD_OK = 1006000;
    /** Join refused: already a member. */
    public static final int CODE_ALREADY_MEMBER = 6100004;
    /** How far (image pixels) a dropped puzzle piece may be from the hole. */
    public static final int PUZZLE_TOLERANCE = 6;

    /** The third-party platforms, by the server's type key, and the key of the status list. */
    private static final String[][] PLATFORMS = {
            {"dingtalk", "dingtalk"}, {"feishu", "feishu"}, {"qiyeweixin", "qiyeweixin"},
            {"wxsession", "wechat"}, {"qq", "qq"}, {"sina", "sina_weibo"}};

    /** What a user's profile holds besides the Directory account. */
    public static final class Profile {
        public String sex = "0";
        public String birthday = "";
        public String sign = "";
        public String avatar = "";
        /** The picture the user uploaded as avatar; null: none (the drawn circle stands in). */
        public byte[] picture;
        public String job = "";
        /** Platform type key to {openid, nickname}. */
        public final Map<String, JSONObject> bindings = new LinkedHashMap<>();
    }

    /** A captcha issued and not yet answered. */
    public static final class Captcha {
        public final String kind;
        /** The characters to type, or the puzzle hole's left edge. */
        public final String answer;
        public final int y;

        Captcha(String kind, String answer, int y) {
            this.kind = kind;
            this.answer = answer;
            this.y = y;
        }
    }

    /** The account data of one Directory. */
    public static final class Data {
        public final Map<String, Profile> profiles = new LinkedHashMap<>();
        /** Enterprise id to its password rules (ruleType, countLeast, involveAll, involveLeastOne, ...). */
        public final Map<String, JSONObject> passwordRules = new LinkedHashMap<>();
        /** Invite code to {entId, roleName}. */
        public final Map<String, JSONObject> inviteCodes = new LinkedHashMap<>();
        public final Map<String, Captcha> captchas = new LinkedHashMap<>();
        /** Second-factor code handed out at sign-in to user id. */
        public final Map<String, String> oauthCodes = new LinkedHashMap<>();
        /** Sign of a third-party identity looked up to {type, openid, nickname}. */
        public final Map<String, JSONObject> oauthSigns = new LinkedHashMap<>();
        /** Phones whose registration code was checked. */
        public final Set<String> verifiedPhones = new LinkedHashSet<>();
        /** Pushes sent: userId, platform, title, content. */
        public final List<JSONObject> pushes = new ArrayList<>();
        /** Join requests: userId, entId, by (invite or name). */
        public final List<JSONObject> joinRequests = new ArrayList<>();
        /** Enterprises that show the "latest posts" (coterie) entry. */
        public final Set<String> coterieEnterprises = new LinkedHashSet<>();
        /** Enterprise id to its QPaaS settings: version, accountHosting (accounts may be entrusted). */
        public final Map<String, JSONObject> qpaasConfigs = new LinkedHashMap<>();

        public synchronized Profile profile(String userId) {
            return profiles.computeIfAbsent(userId, id -> new Profile());
        }
    }

    private static final Map<Directory, Data> DATA = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    /**
     * The account data of a directory; the demo enterprise's data is seeded on first use: its
     * password rules (8 characters, a digit, and a lower- or upper-case letter), the invite code
     * ALTANO24 (role "Member"), its QPaaS settings (version 4.2, no account hosting), Zhang Wei's profile (engineer, born 1990-05-12, DingTalk bound)
     * and Li Na's (manager).
     */
    public static Data of(Directory directory) {
        synchronized (DATA) {
            Data data = DATA.get(directory);
            if (data == null) {
                data = new Data();
                DATA.put(directory, data);
                Directory.Enterprise demo = directory.enterprise("ent-demo");
                if (demo != null) {
                    JSONObject rules = new JSONObject(true);
                    rules.put("ruleType", 1);
                    rules.put("countLeast", 8);
                    rules.put("involveAll", "1");
                    rules.put("involveLeastOne", "2,3");
                    rules.put("excludeArray", "");
                    rules.put("usualList", "");
                    rules.put("forceModify", 0);
                    data.passwordRules.put(demo.entId, rules);
                    JSONObject invite = new JSONObject(true);
                    invite.put("entId", demo.entId);
                    invite.put("roleName", "Member");
                    data.inviteCodes.put("ALTANO24", invite);
                    JSONObject qpaas = new JSONObject(true);
                    qpaas.put("version", "4.2");
                    qpaas.put("accountHosting", false);
                    data.qpaasConfigs.put(demo.entId, qpaas);
                }
                Directory.Account zhang = directory.find("u-1001");
                if (zhang != null) {
                    Profile p = data.profile(zhang.userId);
                    p.birthday = "1990-05-12";
                    p.sign = "Build things that last";
                    p.job = "Engineer";
                    JSONObject dingtalk = new JSONObject(true);
                    dingtalk.put("openid", "dt-zhangwei");
                    dingtalk.put("nickname", "Zhang Wei (DingTalk)");
                    p.bindings.put("dingtalk", dingtalk);
                }
                Directory.Account lina = directory.find("u-1002");
                if (lina != null) {
                    Profile p = data.profile(lina.userId);
                    p.sex = "1";
                    p.sign = "Numbers first";
                    p.job = "Finance manager";
                }
            }
            return data;
        }
    }

    /** The profile fields the user-info replies carry for an account. */
    public static JSONObject profile(Directory directory, Directory.Account account) {
        Profile p = of(directory).profile(account.userId);
        JSONObject json = new JSONObject(true);
        json.put("sex", p.sex);
        json.put("birthday", p.birthday);
        json.put("sign", p.sign);
        json.put("avatar", p.avatar);
        json.put("mainjobshow", p.job);
        return json;
    }

    /**
     * True when the call may go on as far as the captcha goes: the enterprise start-up settings
     * ask for none, or the call answers (identify, verify) a captcha the server issued. An answer
     * is used up whether right or wrong.
     */
    public static boolean captchaPassed(Call call) {
        if (!call.directory().startupConfig.getBooleanValue("enableVerify")) {
            return true;
        }
        String identify = call.param("identify");
        String verify = call.param("verify");
        Captcha captcha;
        Data data = of(call.directory());
        synchronized (data) {
            captcha = identify == null ? null : data.captchas.remove(identify);
        }
        if (captcha == null || verify == null) {
            return false;
        }
        if ("char".equals(captcha.kind)) {
            return captcha.answer.equalsIgnoreCase(verify.trim());
        }
        String[] xy = verify.split(",");
        try {
            return Math.abs(Integer.parseInt(xy[0].trim()) - Integer.parseInt(captcha.answer)) <= PUZZLE_TOLERANCE;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Hands out a second-factor code for an account that signs in with needVerifyTwo. */
    public static String issueOauthCode(Directory directory, Directory.Account account) {
        String code = directory.token(12);
        Data data = of(directory);
        synchronized (data) {
            data.oauthCodes.put(code, account.userId);
        }
        return code;
    }

    public static void register(Router router) {
        router.on("GET", "sapi/sysuser/captcha/getCaptcha", AccountEndpoints::captcha);
        // Second factor, first-login change, forgotten password.
        router.on("GET", "api2/verifycode/sms/send/userlogin", AccountEndpoints::sendSecondFactor);
        router.on("POST", "sapi/sysuser/oauth/verifyTwo", AccountEndpoints::verifyTwo);
        router.on("POST", "api/user/password/change", AccountEndpoints::firstPasswordChange);
        router.on("POST", "sapi/sysuser/oauth/resetPassword", AccountEndpoints::resetPassword);
        // Registration.
        router.on("GET", "sapi/entuser/register/sendCode", AccountEndpoints::registerSendCode);
        router.on("GET", "sapi/entuser/register/checkCode", AccountEndpoints::registerCheckCode);
        router.on("GET", "napi/home/appGetRegisterCheckICode", AccountEndpoints::registerInviteCode);
        router.on("GET", "sapi/entuser/register/checkEntNameAndGetEntId", AccountEndpoints::registerEntName);
        router.on("GET", "sapi/sysuser/enterprise/customPwd/rule/getEnterpriseIdByName/*", AccountEndpoints::enterpriseIdByName);
        router.on("POST", "sapi/sysuser/enterprise/customPwd/rule/query", AccountEndpoints::passwordRules);
        router.on("POST", "sapi/sysuser/enterprise/customPwd/rule/checkPwd", AccountEndpoints::checkPassword);
        router.on("GET", "napi/home/appGetRegisterCheckRealName", AccountEndpoints::checkRealName);
        router.on("POST", "sapi/entuser/createUser", AccountEndpoints::createUser);
        // Third-party accounts.
        router.on("GET", "sapi/sysuser/oauth/getUIdByOpenId", AccountEndpoints::uidByOpenId);
        router.on("POST", "sapi/useroauth/mobileBind", AccountEndpoints::bindThirdParty);
        router.on("GET", "sapi/useroauth/oauthList", AccountEndpoints::thirdPartyStatus);
        router.on("POST", "sapi/useroauth/v2/unbindUserAuth", AccountEndpoints::unbindThirdParty);
        // The "mine" module.
        router.on("GET", "api2/user/loginout", AccountEndpoints::logout);
        router.on("GET", "api2/user/entrance", AccountEndpoints::entrance);
        router.on("GET", "api2/user/info/appoint/*", AccountEndpoints::appointments);
        router.on("PUT", "sapi/sysuser/authing/info", AccountEndpoints::updateProfile);
        router.on("GET", "api2/chatuser/sexemail", AccountEndpoints::colleagueCard);
        router.on("GET", "api2/chatuser/infobyuserid", AccountEndpoints::colleagueInfo);
        router.on("GET", "api2/user/invitecode", AccountEndpoints::inviteCode);
        router.on("POST", "api2/user/joinenterprise", AccountEndpoints::joinEnterprise);
        router.on("POST", "api2/push/notify", AccountEndpoints::pushNotify);
        router.on("GET", "sapi/sysuser/authing/sendBindCode", AccountEndpoints::sendBindCode);
        router.on("POST", "sapi/sysuser/authing/phone/bind", AccountEndpoints::bindPhone);
        router.on("POST", "sapi/sysuser/authing/password", AccountEndpoints::changePassword);
        router.on("GET", "sapi/qpaas/config", AccountEndpoints::qpaasConfig);
        router.on("GET", "api/user/avatar/show/*", AccountEndpoints::avatar);
        router.on("POST", "api/user/avatar", AccountEndpoints::uploadAvatar);
    }

    // ---- captcha -------------------------------------------------------------------------

    /** A new captcha of the asked type: "char" is four characters to type, else a slider puzzle. */
    private static Reply captcha(Call call) throws IOException {
        Data data = of(call.directory());
        String identify = call.directory().token(8);
        JSONObject result = new JSONObject(true);
        result.put("identify", identify);
        if ("char".equals(call.param("type"))) {
            String answer = String.format("%04d", RANDOM.nextInt(10000));
            synchronized (data) {
                data.captchas.put(identify, new Captcha("char", answer, 0));
            }
            result.put("charImage", png(digits(answer)));
        } else {
            int width = 280;
            int height = 160;
            int piece = 48;
            int holeX = 80 + RANDOM.nextInt(width - piece - 90);
            int y = 20 + RANDOM.nextInt(height - piece - 40);
            synchronized (data) {
                data.captchas.put(identify, new Captcha("block", String.valueOf(holeX), y));
            }
            BufferedImage shade = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int px = 0; px < width; px++) {
                for (int py = 0; py < height; py++) {
                    boolean hole = px >= holeX && px < holeX + piece && py >= y && py < y + piece;
                    shade.setRGB(px, py, hole ? 0x404040 : (((px / 20 + py / 20) % 2 == 0) ? 0x7FA7E8 : 0xA9C6F2));
                }
            }
            BufferedImage cutout = new BufferedImage(piece, piece, BufferedImage.TYPE_INT_RGB);
            for (int px = 0; px < piece; px++) {
                for (int py = 0; py < piece; py++) {
                    cutout.setRGB(px, py, (((holeX + px) / 20 + (y + py) / 20) % 2 == 0) ? 0x7FA7E8 : 0xA9C6F2);
                }
            }
            result.put("shadeImage", png(shade));
            result.put("cutoutImage", png(cutout));
            result.put("y", y);
        }
        return Reply.okSapi(result);
    }

    /** 3x5 pixel digits 0-9, one row of three bits per line, top row first. */
    private static final int[][] GLYPHS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private static BufferedImage digits(String text) {
        int scale = 8;
        BufferedImage image = new BufferedImage(text.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int px = 0; px < image.getWidth(); px++) {
            for (int py = 0; py < image.getHeight(); py++) {
                image.setRGB(px, py, 0xF2F2F2);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            int[] glyph = GLYPHS[text.charAt(i) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((glyph[row] & (4 >> col)) != 0) {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                image.setRGB(scale + (i * 4 + col) * scale + dx, scale + row * scale + dy, 0x1F3A93);
                            }
                        }
                    }
                }
            }
        }
        return image;
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- second factor, password changes -------------------------------------------------------

    private static Reply sendSecondFactor(Call call) {
        Directory.Account account = call.directory().find(call.param("loginUserId"));
        if (account == null) {
            return Reply.fail(LaunchEndpoints.CODE_NO_ACCOUNT, "No such account");
        }
        call.directory().issueSmsCode(account.phone);
        String phone = account.phone;
        return Reply.ok("Verification code sent to " + phone.substring(0, 3) + "****" + phone.substring(7));
    }

    /** The account of the second-factor code handed out at sign-in, else that of the session. */
    private static Reply verifyTwo(Call call) {
        JSONObject body = call.json();
        Data data = of(call.directory());
        String userId;
        synchronized (data) {
            userId = body.getString("oauthCode") == null ? null : data.oauthCodes.get(body.getString("oauthCode"));
        }
        Directory.Account account = userId != null ? call.directory().find(userId) : call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        if (!call.directory().useSmsCode(account.phone, body.getString("smsCode"))) {
            return Reply.fail(LaunchEndpoints.CODE_BAD_SMS_CODE, "Wrong or expired verification code");
        }
        synchronized (data) {
            data.oauthCodes.values().remove(account.userId);
        }
        JSONObject result = new JSONObject(true);
        result.put("userId", account.userId);
        String token = call.directory().openSession(account);
        return Reply.okSapi(result).withCookie(Directory.SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    /** Null when the password keeps the enterprise's rules, else what it lacks. */
    static String breaksRules(Directory directory, String entId, String password) {
        JSONObject rules = of(directory).passwordRules.get(entId);
        if (password == null || password.isEmpty()) {
            return "The password is empty";
        }
        if (rules == null || rules.getIntValue("ruleType") == 0) {
            return null;
        }
        if (password.length() < rules.getIntValue("countLeast")) {
            return "The password needs at least " + rules.getIntValue("countLeast") + " characters";
        }
        for (String code : rules.getString("involveAll").split(",")) {
            if (!code.isEmpty() && !hasClass(password, code)) {
                return "The password lacks a required kind of character";
            }
        }
        String[] leastOne = rules.getString("involveLeastOne").split(",");
        boolean any = leastOne.length == 0 || leastOne[0].isEmpty();
        for (String code : leastOne) {
            any |= !code.isEmpty() && hasClass(password, code);
        }
        return any ? null : "The password lacks a required kind of character";
    }

    private static boolean hasClass(String text, String code) {
        String regex = "1".equals(code) ? ".*\\d.*" : "2".equals(code) ? ".*[a-z].*"
                : "3".equals(code) ? ".*[A-Z].*" : ".*[^A-Za-z0-9].*";
        return text.matches(regex);
    }

    private static Reply firstPasswordChange(Call call) {
        Directory.Account account = call.account();
        if (account == null || (call.space != null && !call.space.equals(account.entId))) {
            return Reply.signInRequired();
        }
        String password = call.param("password");
        if (breaksRules(call.directory(), account.entId, password) != null) {
            return Reply.fail(CODE_WEAK_PASSWORD, "The password is too weak");
        }
        synchronized (call.directory()) {
            account.password = password;
            account.firstPswChange = false;
        }
        return Reply.ok(null);
    }

    private static Reply resetPassword(Call call) {
        JSONObject body = call.json();
        String phone = body.getString("phone");
        Directory.Account account = call.directory().find(phone);
        String password = ServerKeys.decrypt(body.getString("password"));
        if (account == null || password == null || !password.equals(ServerKeys.decrypt(body.getString("confirmPassword")))) {
            return Reply.fail(400, "The account or the passwords are not valid");
        }
        String broken = breaksRules(call.directory(), account.entId, password);
        if (broken != null) {
            return Reply.fail(CODE_WEAK_PASSWORD, broken);
        }
        if (!call.directory().useSmsCode(phone, body.getString("code"))) {
            return Reply.fail(LaunchEndpoints.CODE_BAD_SMS_CODE, "Wrong or expired verification code");
        }
        synchronized (call.directory()) {
            account.password = password;
        }
        return Reply.okSapi("");
    }

    // ---- registration --------------------------------------------------------------------------

    private static Reply registerSendCode(Call call) {
        String phone = call.param("phone");
        if (!captchaPassed(call)) {
            return Reply.fail(CODE_CAPTCHA_FAILED, "Verification failed");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail(400, "Not a mobile phone number");
        }
        if (call.directory().find(phone) != null) {
            return Reply.fail(409, "This phone number is already registered");
        }
        call.directory().issueSmsCode(phone);
        return Reply.okSapi("");
    }

    private static Reply registerCheckCode(Call call) {
        String phone = call.param("mobile");
        if (phone == null || !call.directory().useSmsCode(phone, call.param("code"))) {
            return Reply.fail(LaunchEndpoints.CODE_BAD_SMS_CODE, "Wrong or expired verification code");
        }
        Data data = of(call.directory());
        synchronized (data) {
            data.verifiedPhones.add(phone);
        }
        return Reply.okSapi("");
    }

    private static Reply registerInviteCode(Call call) {
        JSONObject invite = of(call.directory()).inviteCodes.get(call.param("iCode"));
        Directory.Enterprise ent = invite == null ? null : call.directory().enterprise(invite.getString("entId"));
        if (ent == null) {
            return Reply.napi(null, "This invite code is not valid");
        }
        JSONObject appoint = new JSONObject(true);
        appoint.put("entName", ent.entName);
        appoint.put("roleName", invite.getString("roleName"));
        JSONObject data = new JSONObject(true);
        data.put("appoint", appoint);
        return Reply.napi(data, null);
    }

    private static Directory.Enterprise enterpriseNamed(Directory directory, String name) {
        if (name == null) {
            return null;
        }
        for (Directory.Enterprise ent : directory.enterprises()) {
            if (ent.entName.equalsIgnoreCase(name.trim())) {
                return ent;
            }
        }
        return directory.enterprise(name.trim());
    }

    private static Reply registerEntName(Call call) {
        Directory.Enterprise ent = enterpriseNamed(call.directory(), call.param("entName"));
        if (ent == null) {
            return Reply.fail(404, "No enterprise has this name");
        }
        Directory.Account existing = call.directory().find(call.param("mobile"));
        if (existing != null && existing.entId.equals(ent.entId)) {
            return Reply.fail(409, "This phone number is already a member of the enterprise");
        }
        return Reply.okSapi("");
    }

    private static Reply enterpriseIdByName(Call call) {
        String name = decode(call.path.substring(call.path.lastIndexOf('/') + 1));
        Directory.Enterprise ent = enterpriseNamed(call.directory(), name);
        if (ent == null) {
            return Reply.fail(404, "No enterprise has this name");
        }
        JSONObject result = new JSONObject();
        result.put("entId", ent.entId);
        return Reply.ok(result);
    }

    private static Reply passwordRules(Call call) {
        JSONObject rules = of(call.directory()).passwordRules.get(call.json().getString("targetEnterpriseId"));
        if (rules == null) {
            JSONObject none = new JSONObject();
            none.put("ruleType", 0);
            return Reply.ok(none);
        }
        return Reply.ok(rules);
    }

    private static Reply checkPassword(Call call) {
        JSONObject body = call.json();
        String broken = breaksRules(call.directory(), body.getString("targetEnterpriseId"),
                ServerKeys.decrypt(body.getString("newPwd")));
        return broken == null ? Reply.envelope(200, CODE_PASSWORD_OK, "success", null) : Reply.fail(CODE_WEAK_PASSWORD, broken);
    }

    private static Reply checkRealName(Call call) {
        String name = call.param("name");
        if (name == null || name.trim().isEmpty() || name.length() > 30 || name.matches(".*\\d.*")) {
            return Reply.napi(null, "Please give your real name");
        }
        return Reply.napi("", null);
    }

    private static Reply createUser(Call call) {
        String phone = call.param("mobile");
        Data data = of(call.directory());
        Directory.Enterprise ent = enterpriseNamed(call.directory(), call.param("entName"));
        boolean verified;
        synchronized (data) {
            verified = phone != null && data.verifiedPhones.contains(phone);
        }
        if (!verified) {
            return Reply.fail(400, "The phone number was not verified");
        }
        if (ent == null) {
            return Reply.fail(404, "No enterprise has this name");
        }
        String password = call.param("password");
        if (password == null || !password.equals(call.param("confirm"))) {
            return Reply.fail(400, "The passwords do not match");
        }
        String broken = breaksRules(call.directory(), ent.entId, password);
        if (broken != null) {
            return Reply.fail(CODE_WEAK_PASSWORD, broken);
        }
        Directory.Account account;
        synchronized (call.directory()) {
            if (call.directory().find(phone) != null) {
                return Reply.fail(409, "This phone number is already registered");
            }
            account = call.directory().addAccount(new Directory.Account("u-" + phone, phone, phone, password,
                    call.param("name"), "", ent.entId));
        }
        synchronized (data) {
            data.verifiedPhones.remove(phone);
        }
        return Reply.okSapi(account.userId);
    }

    // ---- third-party accounts -----------------------------------------------------------------

    private static Directory.Account boundTo(Directory directory, String type, String openid) {
        Data data = of(directory);
        synchronized (data) {
            for (Map.Entry<String, Profile> e : data.profiles.entrySet()) {
                JSONObject binding = e.getValue().bindings.get(type);
                if (binding != null && binding.getString("openid").equals(openid)) {
                    return directory.find(e.getKey());
                }
            }
        }
        return null;
    }

    /**
     * Who holds a third-party identity. The platform's own authorization cannot be asked here, so
     * an identity given only by an authorization code (DingTalk, WeWork) is named after the code.
     */
    private static Reply uidByOpenId(Call call) {
        String type = call.param("type");
        String openid = call.param("openid");
        String code = call.param("code");
        if (type == null || type.isEmpty() || ((openid == null || openid.isEmpty()) && (code == null || code.isEmpty()))) {
            return Reply.fail(400, "No third-party identity given");
        }
        boolean byCode = openid == null || openid.isEmpty();
        if (byCode) {
            openid = type + "-" + code;
        }
        Directory.Account holder = boundTo(call.directory(), type, openid);
        String sign = call.directory().token(12);
        JSONObject identity = new JSONObject(true);
        identity.put("type", type);
        identity.put("openid", openid);
        Data data = of(call.directory());
        synchronized (data) {
            data.oauthSigns.put(sign, identity);
        }
        JSONObject result = new JSONObject(true);
        result.put("uid", holder == null ? "" : holder.userId);
        result.put("openid", openid);
        result.put("nickname", byCode ? code : "");
        result.put("sign", sign);
        return Reply.okSapi(result);
    }

    private static Reply bindThirdParty(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONObject body = call.json();
        Data data = of(call.directory());
        JSONObject identity;
        synchronized (data) {
            identity = data.oauthSigns.remove(String.valueOf(body.getString("sign")));
        }
        String type = body.getString("type");
        String openid = body.getString("openid");
        if (identity == null || !identity.getString("type").equals(type) || !identity.getString("openid").equals(openid)) {
            return Reply.fail(403, "The third-party authorization is not valid");
        }
        Directory.Account holder = boundTo(call.directory(), type, openid);
        if (holder != null && holder != account) {
            return Reply.fail(409, "This third-party account is bound to another user");
        }
        JSONObject binding = new JSONObject(true);
        binding.put("openid", openid);
        binding.put("nickname", body.getString("nickname"));
        synchronized (data) {
            data.profile(account.userId).bindings.put(type, binding);
        }
        return Reply.okSapi("bound");
    }

    private static Reply thirdPartyStatus(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Data data = of(call.directory());
        JSONObject list = new JSONObject(true);
        synchronized (data) {
            Profile p = data.profile(account.userId);
            for (String[] platform : PLATFORMS) {
                JSONObject binding = p.bindings.get(platform[0]);
                JSONObject status = new JSONObject(true);
                status.put("status", true);
                status.put("is_bind", binding != null);
                status.put("nickname", binding == null ? "" : binding.getString("nickname"));
                list.put(platform[1], status);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("all", true);
        result.put("data", list);
        return Reply.okSapi(result.toJSONString());
    }

    private static Reply unbindThirdParty(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        if (!account.password.equals(call.param("password"))) {
            return Reply.fail(LaunchEndpoints.CODE_BAD_CREDENTIALS, "Wrong password");
        }
        Data data = of(call.directory());
        JSONObject removed;
        synchronized (data) {
            removed = data.profile(account.userId).bindings.remove(call.param("type"));
        }
        return removed == null ? Reply.fail(404, "No such binding") : Reply.okSapi("unbound");
    }

    // ---- the "mine" module ---------------------------------------------------------------------

    /** The session's account when it belongs to the call's space (or the call names none). */
    private static Directory.Account member(Call call) {
        Directory.Account account = call.account();
        return account == null || (call.space != null && !call.space.equals(account.entId)) ? null : account;
    }

    private static Reply logout(Call call) {
        call.directory().closeSession(call.cookie(Directory.SESSION_COOKIE));
        return Reply.ok("");
    }

    private static Reply entrance(Call call) {
        if (member(call) == null) {
            return Reply.signInRequired();
        }
        return Reply.ok("coterie".equals(call.param("type")) && of(call.directory()).coterieEnterprises.contains(call.space));
    }

    /** The enterprises and main jobs of a user: [{entId, entName, mainJob:[{name}]}]. */
    private static Reply appointments(Call call) {
        if (member(call) == null) {
            return Reply.signInRequired();
        }
        Directory.Account user = call.directory().find(call.path.substring(call.path.lastIndexOf('/') + 1));
        if (user == null) {
            return Reply.fail(404, "No such user");
        }
        return Reply.ok(Collections.singletonList(appointment(call.directory(), user)));
    }

    private static JSONObject appointment(Directory directory, Directory.Account user) {
        Directory.Enterprise ent = directory.enterprise(user.entId);
        JSONObject job = new JSONObject();
        job.put("name", of(directory).profile(user.userId).job);
        JSONObject entry = new JSONObject(true);
        entry.put("entId", user.entId);
        entry.put("entName", ent == null ? "" : ent.entName);
        entry.put("mainJob", Collections.singletonList(job));
        return entry;
    }

    private static Reply updateProfile(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONObject body = call.json();
        Profile p = of(call.directory()).profile(account.userId);
        synchronized (of(call.directory())) {
            if (body.containsKey("birthday")) {
                p.birthday = body.getString("birthday");
            }
            if (body.containsKey("sign")) {
                p.sign = body.getString("sign");
            }
        }
        return Reply.okSapi("");
    }

    /** A colleague of the caller's enterprise, or null. */
    private static Directory.Account colleague(Call call) {
        Directory.Account viewer = member(call);
        Directory.Account user = call.directory().find(call.param("userId"));
        return viewer == null || user == null || !user.entId.equals(viewer.entId) ? null : user;
    }

    private static Reply colleagueCard(Call call) {
        Directory.Account user = colleague(call);
        if (user == null) {
            return call.account() == null ? Reply.signInRequired() : Reply.fail(404, "No such colleague");
        }
        JSONObject card = profile(call.directory(), user);
        card.put("realName", user.realName);
        card.put("email", user.email);
        card.put("phone", user.phone);
        card.put("imUserId", "im-" + user.userId);
        JSONObject appointment = appointment(call.directory(), user);
        // The chat's colleague page reads each entry's main job as its text.
        appointment.put("mainJob", of(call.directory()).profile(user.userId).job);
        card.put("mainJob", Collections.singletonList(appointment));
        card.put("isConfigExpandFields", false);
        return Reply.ok(card);
    }

    private static Reply colleagueInfo(Call call) {
        Directory.Account user = colleague(call);
        if (user == null) {
            return call.account() == null ? Reply.signInRequired() : Reply.fail(404, "No such colleague");
        }
        JSONObject info = profile(call.directory(), user);
        info.put("userId", user.userId);
        info.put("loginId", user.loginId);
        info.put("realName", user.realName);
        info.put("entId", user.entId);
        String job = of(call.directory()).profile(user.userId).job;
        JSONObject jobs = new JSONObject(true);
        jobs.put("jobs", job.isEmpty() ? Collections.emptyList() : Collections.singletonList(job));
        jobs.put("mainjobshow", job);
        info.put("result", jobs);
        // The chat's readers take the user from the top level of the reply, the others from its result.
        JSONObject reply = JSON.parseObject(Reply.ok(info).body);
        reply.put("userId", user.userId);
        reply.put("realName", user.realName);
        reply.put("avatar", info.get("avatar"));
        reply.put("imUserId", ChatEndpoints.imId(user));
        return Reply.json(reply);
    }

    private static Reply inviteCode(Call call) {
        if (member(call) == null) {
            return Reply.signInRequired();
        }
        JSONObject invite = of(call.directory()).inviteCodes.get(call.param("code"));
        Directory.Enterprise ent = invite == null ? null : call.directory().enterprise(invite.getString("entId"));
        if (ent == null) {
            return Reply.fail(404, "This invite code is not valid");
        }
        JSONObject result = new JSONObject(true);
        result.put("entName", ent.entName);
        result.put("roleName", invite.getString("roleName"));
        return Reply.ok(result);
    }

    private static Reply joinEnterprise(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Enterprise ent = enterpriseNamed(call.directory(), call.param("value"));
        if (ent == null) {
            return Reply.envelope(400, 404, "No enterprise is called " + call.param("value"), null);
        }
        if (ent.entId.equals(account.entId)) {
            return Reply.envelope(400, CODE_ALREADY_MEMBER, "You are already a member of " + ent.entName, null);
        }
        JSONObject request = new JSONObject(true);
        request.put("userId", account.userId);
        request.put("entId", ent.entId);
        request.put("by", call.param("type"));
        Data data = of(call.directory());
        synchronized (data) {
            data.joinRequests.add(request);
        }
        return Reply.envelope(200, 200, "Your request was sent to the administrator of " + ent.entName, null);
    }

    private static Reply pushNotify(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        if (!account.userId.equals(call.param("userId"))) {
            return Reply.envelope(403, 403, "Test pushes go to your own devices only", null);
        }
        JSONObject push = new JSONObject(true);
        for (String key : new String[]{"userId", "platform", "title", "content"}) {
            push.put(key, call.param(key));
        }
        Data data = of(call.directory());
        synchronized (data) {
            data.pushes.add(push);
        }
        JSONObject notice = new JSONObject(true);
        notice.put("title", push.getString("title"));
        notice.put("subTitle", "");
        notice.put("content", push.getString("content"));
        MessageSocket.send(call.directory(), account.userId, notice);
        return Reply.ok("sent");
    }

    private static Reply sendBindCode(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.envelope(500, 400, "Not a mobile phone number", null);
        }
        Directory.Account holder = call.directory().find(phone);
        if (holder != null && holder != account) {
            return Reply.envelope(500, 409, "This phone number belongs to another account", null);
        }
        call.directory().issueSmsCode(phone);
        return Reply.okSapi("Verification code sent");
    }

    private static Reply bindPhone(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONObject body = call.json();
        String phone = body.getString("phone");
        if (phone == null || !call.directory().useSmsCode(phone, body.getString("code"))) {
            return Reply.fail(LaunchEndpoints.CODE_BAD_SMS_CODE, "Wrong or expired verification code");
        }
        synchronized (call.directory()) {
            account.phone = phone;
        }
        return Reply.okSapi("");
    }

    private static Reply changePassword(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONObject body = call.json();
        String oldPassword = ServerKeys.decrypt(body.getString("oldPassword"));
        String newPassword = ServerKeys.decrypt(body.getString("newPassword"));
        if (oldPassword == null || !oldPassword.equals(account.password)) {
            return Reply.envelope(400, LaunchEndpoints.CODE_BAD_CREDENTIALS, "The current password is wrong", null);
        }
        String broken = breaksRules(call.directory(), account.entId, newPassword);
        if (broken != null) {
            return Reply.envelope(400, CODE_WEAK_PASSWORD, broken, null);
        }
        synchronized (call.directory()) {
            account.password = newPassword;
            account.passwordRulesChanged = false;
        }
        return Reply.okSapi("");
    }

    /** The QPaaS settings of the caller's enterprise, as JSON text. */
    private static Reply qpaasConfig(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONObject config = of(call.directory()).qpaasConfigs.get(account.entId);
        return config == null ? Reply.fail(404, "The enterprise has no QPaaS settings") : Reply.okSapi(config.toJSONString());
    }

    /** Colours of the drawn avatars, one per user (by the user id's hash). */
    private static final int[] AVATAR_COLOURS = {0x4680FF, 0xFB8C31, 0x26CAA1, 0xE95A5A, 0x8B6CF0};

    /**
     * The caller's new avatar (multipart: the picture in Filedata, type=upload, from=mobile): kept
     * as the user's picture, and the profile's avatar becomes its address; the result is that address.
     */
    private static Reply uploadAvatar(Call call) {
        Directory.Account account = member(call);
        if (account == null) {
            return Reply.signInRequired();
        }
        byte[] picture = call.partBytes("Filedata");
        if (picture == null || picture.length == 0) {
            return Reply.fail(400, "No picture in the upload");
        }
        Profile p = of(call.directory()).profile(account.userId);
        synchronized (of(call.directory())) {
            p.picture = picture;
            p.avatar = "http://" + call.host + "/api/user/avatar/show/120/120/" + account.userId + "/" + account.entId
                    + "?" + System.currentTimeMillis();
        }
        return Reply.ok(p.avatar);
    }

    /**
     * The avatar of a user (path: width/height/userId/entId): the picture the user uploaded, else
     * drawn at the asked size as a circle in the user's colour.
     */
    private static Reply avatar(Call call) throws IOException {
        String[] parts = call.path.substring("api/user/avatar/show/".length()).split("/");
        Directory.Account user = parts.length < 3 ? null : call.directory().find(parts[2]);
        if (user == null) {
            return Reply.notFound(call.path);
        }
        byte[] picture = of(call.directory()).profile(user.userId).picture;
        if (picture != null) {
            return Reply.bytes("image/jpeg", picture);
        }
        int width = Math.max(1, Math.min(512, Integer.parseInt(parts[0])));
        int height = Math.max(1, Math.min(512, Integer.parseInt(parts[1])));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(AVATAR_COLOURS[Math.floorMod(user.userId.hashCode(), AVATAR_COLOURS.length)]));
        g.fillOval(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
