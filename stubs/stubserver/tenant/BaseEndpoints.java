// Part of the stand-in tenant server (see TenantServer): the endpoints of the app's shared base,
// answered from the Directory and from what each request sends: acting for another account (the
// accounts that entrusted the signed-in user, and switching the session to one of them), the
// download of the published release and a colleague's base information. Who entrusted whom is
// kept here, per Directory, and seeded with trust().
package stubserver.tenant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class BaseEndpoints {

    /** Per Directory: user id to the ids of the accounts that entrusted that user. */
    private static final Map<Directory, Map<String, Set<String>>> TRUSTS = Collections.synchronizedMap(new WeakHashMap<>());
    /** Per Directory: session token to the account that signed in (it stays while acting for another). */
    private static final Map<Directory, Map<String, String>> PRINCIPALS = Collections.synchronizedMap(new WeakHashMap<>());

    private BaseEndpoints() {
    }

    public static void register(Router router) {
        router.on("GET", "sapi/organization/user/pageUserTrusts", BaseEndpoints::trustUsers);
        router.on("GET", "sapi/sysuser/authing/switchUser", BaseEndpoints::switchUser);
        router.on("GET", "api/apk/download/*", BaseEndpoints::download);
        router.on("GET", "api2/user/info", BaseEndpoints::userInfo);
        router.on("GET", "api2/user/trusters", BaseEndpoints::trusters);
    }

    /** Records that the truster lets the trustee act in the truster's name. */
    public static void trust(Directory directory, String trusterId, String trusteeId) {
        synchronized (directory) {
            TRUSTS.computeIfAbsent(directory, d -> new HashMap<>())
                    .computeIfAbsent(trusteeId, id -> new LinkedHashSet<>()).add(trusterId);
        }
    }

    private static String session(Call call) {
        return call.cookie(Directory.SESSION_COOKIE);
    }

    /** The account that signed in with this call's session, also while it acts for another. */
    private static Directory.Account principal(Call call) {
        Directory.Account acting = call.account();
        Map<String, String> principals = PRINCIPALS.get(call.directory());
        String userId = acting == null || principals == null ? null : principals.get(session(call));
        return userId == null ? acting : call.directory().find(userId);
    }

    /** The principal itself and the accounts of its enterprise that entrusted it, in that order. */
    private static List<Directory.Account> actingAccounts(Directory directory, Directory.Account principal) {
        List<Directory.Account> accounts = new ArrayList<>();
        accounts.add(principal);
        Map<String, Set<String>> trusts = TRUSTS.get(directory);
        Set<String> trusters = trusts == null ? null : trusts.get(principal.userId);
        if (trusters != null) {
            for (String id : trusters) {
                Directory.Account truster = directory.find(id);
                if (truster != null && truster.entId.equals(principal.entId)) {
                    accounts.add(truster);
                }
            }
        }
        return accounts;
    }

    private static Reply trustUsers(Call call) {
        Directory.Account principal = principal(call);
        if (principal == null) {
            return Reply.signInRequired();
        }
        if (call.space != null && !call.space.equals(principal.entId)) {
            return Reply.fail(403, "Not a member of this enterprise");
        }
        String search = call.param("trustederSearch") == null ? "" : call.param("trustederSearch").toLowerCase(Locale.ROOT);
        JSONArray trusts = new JSONArray();
        synchronized (call.directory()) {
            for (Directory.Account account : actingAccounts(call.directory(), principal)) {
                if (!account.realName.toLowerCase(Locale.ROOT).contains(search)) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("id", account.userId);
                item.put("user_id", account.userId);
                item.put("real_name", account.realName);
                item.put("avatar", "");
                item.put("type", account == principal ? 0 : 1);
                item.put("status", "1");
                item.put("truster", account == principal ? "" : account.userId);
                trusts.add(item);
            }
        }
        int start = Math.max(1, call.intParam("start", 1));
        int perPage = Math.max(1, call.intParam("perPage", 10));
        int from = Math.min(trusts.size(), (start - 1) * perPage);
        JSONObject result = new JSONObject(true);
        result.put("count", trusts.size());
        result.put("trusts", new JSONArray(trusts.subList(from, Math.min(trusts.size(), from + perPage))));
        return Reply.okSapi(result);
    }

    /**
     * Whom the signed-in person may act as and in which enterprises: {currentEnt, userList:[{uid,
     * value, title, avatar}] (itself, then who entrusted it), entList:[{eid, value, check}]}.
     */
    private static Reply trusters(Call call) {
        Directory.Account principal = principal(call);
        Directory.Account acting = call.account();
        if (principal == null) {
            return Reply.signInRequired();
        }
        JSONArray users = new JSONArray();
        JSONArray ents = new JSONArray();
        synchronized (call.directory()) {
            for (Directory.Account account : actingAccounts(call.directory(), principal)) {
                JSONObject user = new JSONObject(true);
                user.put("uid", account.userId);
                user.put("value", account.realName);
                user.put("title", account == principal ? "" : "entrusted");
                user.put("avatar", "");
                users.add(user);
            }
            Directory.Enterprise ent = call.directory().enterprise(acting.entId);
            JSONObject item = new JSONObject(true);
            item.put("eid", acting.entId);
            item.put("value", ent == null ? "" : ent.entName);
            item.put("check", true);
            ents.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("currentEnt", acting.entId);
        result.put("userList", users);
        result.put("entList", ents);
        return Reply.ok(result);
    }

    /** Moves the session to the target account when the signed-in account may act for it. */
    private static Reply switchUser(Call call) {
        Directory.Account principal = principal(call);
        if (principal == null) {
            return Reply.signInRequired();
        }
        String target = call.param("targetUser");
        Directory.Account account = null;
        synchronized (call.directory()) {
            for (Directory.Account candidate : actingAccounts(call.directory(), principal)) {
                if (candidate.userId.equals(target)) {
                    account = candidate;
                }
            }
        }
        if (account == null) {
            return Reply.fail(403, "You may not act for this account");
        }
        call.directory().closeSession(session(call));
        String token = call.directory().openSession(account);
        PRINCIPALS.computeIfAbsent(call.directory(), d -> Collections.synchronizedMap(new HashMap<>())).put(token, principal.userId);
        return Reply.okSapi(true).withCookie(Directory.SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    /** The package of the published release, under the file name the version check gave. */
    private static Reply download(Call call) {
        Directory.Release release = call.directory().release;
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (release == null || !name.equals("altano-" + release.versionName + ".apk")) {
            return Reply.notFound(call.path);
        }
        return Reply.json("altano " + release.versionName + " (" + release.versionCode + ")\n" + release.description + "\n");
    }

    /** A member of the caller's enterprise as the colleague pages show it. */
    private static Reply userInfo(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Account user = call.directory().find(call.param("userId"));
        if (call.space != null && !call.space.equals(account.entId) || user == null || !user.entId.equals(account.entId)) {
            return Reply.envelope(404, 404, "No such colleague", null);
        }
        Directory.Enterprise ent = call.directory().enterprise(user.entId);
        JSONObject info = new JSONObject(true);
        info.put("userId", user.userId);
        info.put("loginId", user.loginId);
        info.put("realName", user.realName);
        info.put("phone", user.phone);
        info.put("email", user.email);
        info.put("entId", user.entId);
        info.put("entName", ent == null ? "" : ent.entName);
        info.putAll(AccountEndpoints.profile(call.directory(), user));
        return Reply.ok(info);
    }
}
