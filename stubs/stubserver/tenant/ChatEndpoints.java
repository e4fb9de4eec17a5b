// Part of the stand-in tenant server (see TenantServer): the chat module's endpoints. The IM itself
// is the local stand-in (io.rong.imlib.RongIMClient), which takes a token's text as the IM user id;
// this server issues each signed-in account the token of its IM id ("im-" + userId) and answers who
// an IM id is (colleagues, the file-transfer assistant and, as the message center does, the notice
// systems). Per user it keeps the conversations folded into the gathered entry.
package stubserver.tenant;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ChatEndpoints {

    /** The IM id of the file-transfer assistant, the chat each user has with themself. */
    public static final String TRANSFER_ASSISTANT = "qy_single_transfer_assistant";

    /** What the server keeps for the chat of one directory. */
    static final class Store {
        /** userId to the ids of the conversations the user folded away. */
        final Map<String, Set<String>> folded = new HashMap<>();
    }

    private static final Map<Directory, Store> STORES = new WeakHashMap<>();

    private ChatEndpoints() {
    }

    public static void register(Router router) {
        router.on("GET", "api2/chat/token", ChatEndpoints::token);
        router.on("GET", "api2/chatuser/infobyimid", ChatEndpoints::imUser);
        router.on("GET", "sapi/qChat/groupFold/get", ChatEndpoints::folded);
        router.on("POST", "sapi/qChat/groupFold/save", ChatEndpoints::fold);
    }

    static Store store(Directory directory) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(directory, d -> new Store());
        }
    }

    /** The IM id of an account. */
    public static String imId(Directory.Account account) {
        return "im-" + account.userId;
    }

    /** The account whose IM id is imId, or null. */
    static Directory.Account byImId(Directory directory, String imId) {
        return imId != null && imId.startsWith("im-") ? directory.find(imId.substring(3)) : null;
    }

    private interface Handler {
        Reply handle(Call call, Directory.Account account, Store store) throws Exception;
    }

    /** Runs the handler for a signed-in account (of the called enterprise, when a space is named). */
    private static Reply user(Call call, Handler handler) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        if (call.space != null && !call.space.equals(account.entId)) {
            return Reply.fail(403, "Not a member of this enterprise");
        }
        Store store = store(call.directory());
        synchronized (call.directory()) {
            return handler.handle(call, account, store);
        }
    }

    /** The IM token of the signed-in account: {"status", "token", "imUserId"} at the top level. */
    private static Reply token(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject reply = new JSONObject(true);
            reply.put("status", 200);
            reply.put("code", 200);
            reply.put("msg", "success");
            reply.put("token", imId(account));
            reply.put("imUserId", imId(account));
            return Reply.json(reply);
        });
    }

    /**
     * Who an IM id is, as status 1200 with the user at the top level (realName, avatar, imUserId,
     * userId, entName), for a colleague of the caller's enterprise, the transfer assistant or a
     * notice system of the message center (also under the message center's own key names).
     */
    private static Reply imUser(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String imId = c.param("imuserId");
            Directory.Enterprise ent = c.directory().enterprise(account.entId);
            JSONObject user = new JSONObject(true);
            user.put("status", 1200);
            Directory.Account colleague = byImId(c.directory(), imId);
            MessageCenterEndpoints.NoticeSystem system = MessageCenterEndpoints.store(c.directory()).systems.get(imId);
            if (colleague != null && colleague.entId.equals(account.entId)) {
                user.put("realName", colleague.realName);
                user.put("avatar", "");
                user.put("imUserId", imId);
                user.put("userId", colleague.userId);
            } else if (TRANSFER_ASSISTANT.equalsIgnoreCase(imId)) {
                user.put("realName", "File transfer assistant");
                user.put("avatar", "");
                user.put("imUserId", TRANSFER_ASSISTANT);
                user.put("userId", account.userId);
            } else if (system != null) {
                user.put("realName", system.name);
                user.put("username", system.name);
                user.put("avatar", "");
                user.put("portrait", "");
                user.put("imUserId", system.id);
                user.put("imuserid", system.id);
                user.put("userId", system.id);
                user.put("userid", system.id);
                user.put("iconName", system.icon);
                user.put("iconColor", system.iconColor);
            } else {
                return Reply.envelope(404, 404, "No such user", null);
            }
            user.put("entName", ent == null ? "" : ent.entName);
            return Reply.json(user);
        });
    }

    /** The ids of the conversations the user folded into the gathered entry. */
    private static Reply folded(Call call) throws Exception {
        return user(call, (c, account, store) -> Reply.ok(new ArrayList<>(foldedOf(store, account))));
    }

    /** Folds ("add") or unfolds ("remove") the conversation targetId; JSON body {targetId, action}. */
    private static Reply fold(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String targetId = c.json().getString("targetId");
            String action = c.json().getString("action");
            if (targetId == null || targetId.isEmpty() || !("add".equals(action) || "remove".equals(action))) {
                return Reply.fail(400, "targetId and action (add or remove) are required");
            }
            Set<String> ids = foldedOf(store, account);
            if ("add".equals(action)) {
                ids.add(targetId);
            } else {
                ids.remove(targetId);
            }
            return Reply.ok(new ArrayList<>(ids));
        });
    }

    private static Set<String> foldedOf(Store store, Directory.Account account) {
        return store.folded.computeIfAbsent(account.userId, id -> new LinkedHashSet<>());
    }
}
