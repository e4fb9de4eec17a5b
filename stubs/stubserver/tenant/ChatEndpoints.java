// Part of the stand-in tenant server (see TenantServer): the chat module's endpoints. The IM itself
// is the local stand-in (io.rong.imlib.RongIMClient), which takes a token's text as the IM user id;
// this server issues each signed-in account the token of its IM id ("im-" + userId) and answers who
// an IM id is (colleagues, the file-transfer assistant and, as the message center does, the notice
// systems). Per user it keeps the conversations folded into the gathered entry. It also issues the
// short codes QR cards draw and answers what a scanned code stands for. It posts what the app shares
// into chats (an app's record as a card, a record's attachment as a file) through the IM's message API.
// Besides the groups users make ("PR_" ids), each department of the enterprise's organisation
// (OrgEndpoints) has its group, of the colleagues holding a role at or below it.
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
        /** userId to the user's favourite messages, newest first (see collect). */
        final Map<String, java.util.List<JSONObject>> collections = new HashMap<>();
        /** Invite code to {"groupId", "sendId", "sendName"}. */
        final Map<String, JSONObject> invites = new HashMap<>();
        /** groupId to the group chat. */
        final Map<String, Group> groups = new java.util.LinkedHashMap<>();
        /** How many groups users have made (numbers their ids). */
        int groupsMade;
        /** How many votes users have started (numbers their surveyIds, unique in the store). */
        int surveysMade;
        /** Files published from chats (api/upload): fileKey to {fileName, content}. */
        final Map<String, String[]> files = new HashMap<>();
        /** Short codes of QR cards (api2/widget/sysshorturl): "$AY:" code to the content it stands for. */
        final Map<String, String> shortCodes = new HashMap<>();
    }

    /** A group chat of an enterprise: its members (user ids) and its announcements (placards). */
    static final class Group {
        final String groupId;
        final String entId;
        final String creator;
        String name;
        final Set<String> members = new LinkedHashSet<>();
        /** Newest first; each {id, group_id, title, desc, creator_name, created_at, settop}. */
        final java.util.List<JSONObject> placards = new ArrayList<>();
        /** How many announcements were posted (numbers their ids, which a deletion leaves unused). */
        int placardsMade;
        /**
         * Newest first; each the vote as created, with surveyId, creator, creatorName and createTime
         * added, a questionId on each question and an optionId on each option, and "votes": userId to
         * {createTime, choices: {questionId: [optionIds]}}.
         */
        final java.util.List<JSONObject> surveys = new ArrayList<>();
        /** The org node id of the department whose group this is; null for a group users made ("PR_" id). */
        String departmentId;
        /** userId to the ids of the placards the user has read. */
        final Map<String, Set<String>> read = new HashMap<>();
        /** Join requests waiting for the creator, oldest first; each {invitee, inviteeName, inviterName, avatar}. */
        final java.util.List<JSONObject> requests = new ArrayList<>();

        Group(String groupId, String entId, String creator, String name) {
            this.groupId = groupId;
            this.entId = entId;
            this.creator = creator;
            this.name = name;
            members.add(creator);
        }
    }

    private static final Map<Directory, Store> STORES = new WeakHashMap<>();

    private ChatEndpoints() {
    }

    public static void register(Router router) {
        router.on("GET", "api2/chat/token", ChatEndpoints::token);
        router.on("GET", "api2/chatuser/infobyimid", ChatEndpoints::imUser);
        router.on("GET", "sapi/qChat/groupFold/get", ChatEndpoints::folded);
        router.on("POST", "sapi/qChat/groupFold/save", ChatEndpoints::fold);
        router.on("GET", "api2/contacts/appcontacts", ChatEndpoints::contacts);
        router.on("GET", "api2/groupinfo/bygroupid", ChatEndpoints::groupsById);
        router.on("GET", "api2/groupinfo/byuser", ChatEndpoints::departmentGroups);
        router.on("GET", "api2/groupinfo/privategroup", ChatEndpoints::privateGroups);
        router.on("POST", "api2/groupinfo/group", ChatEndpoints::createGroup);
        router.on("POST", "api2/chat/search/group", ChatEndpoints::searchGroups);
        router.on("GET", "api/upload", ChatEndpoints::publishedFile);
        router.on("POST", "api/upload", ChatEndpoints::publishFile);
        router.on("GET", "api/upload/file/*", ChatEndpoints::downloadFile);
        router.on("GET", "api2/storage/find", ChatEndpoints::findMessages);
        router.on("POST", "api2/chat/search/functionality", ChatEndpoints::searchFunctions);
        router.on("POST", "api2/chat/search/system", ChatEndpoints::searchSystems);
        router.on("PUT", "api2/groupinfo/group", ChatEndpoints::renameGroup);
        router.on("PUT", "api2/chat/collection", ChatEndpoints::collect);
        router.on("GET", "api2/chat/collection", ChatEndpoints::collection);
        router.on("POST", "api2/chat/collection", ChatEndpoints::pinCollected);
        router.on("DELETE", "api2/chat/collection", ChatEndpoints::uncollect);
        router.on("GET", "api2/groupusers/status", ChatEndpoints::groupStatus);
        router.on("POST", "api2/groupusers/inviteCode", ChatEndpoints::createInvite);
        router.on("GET", "api2/groupusers/inviteCode", ChatEndpoints::resolveInvite);
        router.on("GET", "api2/group/info", ChatEndpoints::groupInfo);
        router.on("GET", "api2/groupusers/allalphabet", ChatEndpoints::membersByLetter);
        router.on("GET", "api2/groupusers/initials", ChatEndpoints::membersOfLetter);
        router.on("GET", "api2/groupusers/users", ChatEndpoints::groupUsers);
        router.on("POST", "api2/groupusers/users", ChatEndpoints::addGroupUsers);
        router.on("DELETE", "api2/groupusers/users", ChatEndpoints::removeGroupUsers);
        router.on("POST", "api2/groupusers/scan", ChatEndpoints::joinByCode);
        router.on("GET", "api2/groupusers/audit", ChatEndpoints::joinRequests);
        router.on("POST", "api2/groupusers/audit", ChatEndpoints::answerJoinRequest);
        router.on("POST", "api2/group/survey", ChatEndpoints::createSurvey);
        router.on("GET", "api2/group/survey", ChatEndpoints::surveys);
        router.on("GET", "api2/group/surveysearch", ChatEndpoints::surveys);
        router.on("DELETE", "api2/group/survey", ChatEndpoints::deleteSurvey);
        router.on("GET", "api2/group/surveydetails", ChatEndpoints::surveyDetails);
        router.on("POST", "api2/group/surveydetails", ChatEndpoints::forwardSurvey);
        router.on("GET", "api2/group/surveystatus", ChatEndpoints::surveyStatus);
        router.on("POST", "api2/group/surveyvote", ChatEndpoints::vote);
        router.on("GET", "api2/group/surveyvote", ChatEndpoints::optionVoters);
        router.on("GET", "api2/group/surveyusers", ChatEndpoints::voters);
        router.on("POST", "api2/group/surveyremind", ChatEndpoints::remindVoters);
        router.on("GET", "api2/announcement/groupplacard", ChatEndpoints::placards);
        router.on("POST", "api2/announcement/groupplacard", ChatEndpoints::postPlacard);
        router.on("PUT", "api2/announcement/groupplacard", ChatEndpoints::pinPlacard);
        router.on("DELETE", "api2/announcement/groupplacard", ChatEndpoints::deletePlacard);
        router.on("POST", "api2/announcement/read", ChatEndpoints::readPlacard);
        router.on("GET", "api2/announcement/read", ChatEndpoints::unreadPlacards);
        router.on("POST", "api2/widget/sysshorturl", ChatEndpoints::shortCode);
        router.on("GET", "api2/widget/sysshorturl", ChatEndpoints::longContent);
        router.on("POST", "api2/chatsend/appurl", call -> sendAppCard(call, CoreflowEndpoints.of(router)));
        router.on("POST", "api2/chatsend/file", call -> sendFile(call, CoreflowEndpoints.of(router)));
    }

    static Store store(Directory directory) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(directory, ChatEndpoints::seed);
        }
    }

    /**
     * A new store; in each enterprise the first account has made a "Team" group (a custom group,
     * so its id starts with "PR_") with all the others, and each department of its organisation has
     * its group (id entId-dpt-nodeId, named as the department, made by no one) of the colleagues
     * holding a role at or below it.
     */
    private static Store seed(Directory directory) {
        Store store = new Store();
        for (Directory.Enterprise ent : directory.enterprises()) {
            OrgEndpoints.Org org = OrgEndpoints.org(directory, ent);
            synchronized (org) {
                for (OrgEndpoints.Node node : org.nodes.values()) {
                    if ("department".equals(node.type)) {
                        Group group = new Group(ent.entId + "-dpt-" + node.id, ent.entId, "", node.name);
                        group.departmentId = String.valueOf(node.id);
                        group.members.clear(); // made by no one: not the constructor's creator
                        for (Directory.Account member : directory.members(ent.entId)) {
                            if (org.under(member.userId, node.id)) {
                                group.members.add(member.userId);
                            }
                        }
                        store.groups.put(group.groupId, group);
                        syncIm(group);
                    }
                }
            }
            java.util.List<Directory.Account> members = directory.members(ent.entId);
            if (members.size() > 1) {
                Group team = new Group("PR_" + ent.entId, ent.entId, members.get(0).userId, "Team");
                for (Directory.Account member : members) {
                    team.members.add(member.userId);
                }
                store.groups.put(team.groupId, team);
                syncIm(team);
            }
        }
        return store;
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

    /**
     * The address book of the caller's enterprise, grouped by the first letter of the name
     * ("#" for others): {"allUsers":[{"letter","count","list":[{userId,imUserId,realName,avatar}]}]}.
     * Letter "" gives every group with its first 50 members; a letter ("*" for "#") gives that
     * group's members from loadCount on.
     */
    private static Reply contacts(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String letter = c.param("letter") == null ? "" : c.param("letter");
            int from = c.param("loadCount") == null ? 0 : Integer.parseInt(c.param("loadCount"));
            Map<String, java.util.List<JSONObject>> groups = new java.util.TreeMap<>();
            for (Directory.Account member : c.directory().members(account.entId)) {
                char first = member.realName.isEmpty() ? '#' : Character.toUpperCase(member.realName.charAt(0));
                JSONObject user = new JSONObject(true);
                user.put("userId", member.userId);
                user.put("imUserId", imId(member));
                user.put("realName", member.realName);
                user.put("avatar", "");
                groups.computeIfAbsent(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", k -> new ArrayList<>()).add(user);
            }
            java.util.List<JSONObject> allUsers = new ArrayList<>();
            for (Map.Entry<String, java.util.List<JSONObject>> group : groups.entrySet()) {
                String name = group.getKey().equals("#") ? "*" : group.getKey();
                if (!letter.isEmpty() && !letter.equals(name)) {
                    continue;
                }
                java.util.List<JSONObject> list = group.getValue();
                int start = letter.isEmpty() ? 0 : Math.min(from, list.size());
                JSONObject entry = new JSONObject(true);
                entry.put("letter", group.getKey());
                entry.put("count", String.valueOf(list.size()));
                entry.put("list", new ArrayList<>(list.subList(start, letter.isEmpty() ? Math.min(50, list.size()) : list.size())));
                allUsers.add(entry);
            }
            JSONObject result = new JSONObject(true);
            result.put("allUsers", allUsers);
            return Reply.ok(result);
        });
    }

    /** The group groupId when the account is a member of it, else null. */
    private static Group groupOf(Store store, Directory.Account account, String groupId) {
        Group group = groupId == null ? null : store.groups.get(groupId);
        return group != null && group.members.contains(account.userId) ? group : null;
    }

    /** The groups groupIds[0], groupIds[1] … the caller belongs to, with their members. */
    private static Reply groupsById(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            java.util.List<JSONObject> groups = new ArrayList<>();
            for (int i = 0; c.param("groupIds[" + i + "]") != null; i++) {
                Group group = groupOf(store, account, c.param("groupIds[" + i + "]"));
                if (group == null) {
                    continue;
                }
                java.util.List<JSONObject> users = new ArrayList<>();
                for (String userId : group.members) {
                    Directory.Account member = c.directory().find(userId);
                    JSONObject user = new JSONObject(true);
                    user.put("userid", userId);
                    user.put("username", member == null ? userId : member.realName);
                    user.put("imuserid", member == null ? "" : imId(member));
                    user.put("portrait", "");
                    users.add(user);
                }
                JSONObject groupUsers = new JSONObject(true);
                groupUsers.put("count", String.valueOf(users.size()));
                groupUsers.put("users", users);
                JSONObject json = groupJson(c, group);
                json.put("groupUsers", groupUsers);
                groups.add(json);
            }
            return Reply.ok(groups);
        });
    }

    /**
     * The department groups of the caller's enterprise the caller is in, as status 1200 with
     * "deparments": [{departmentId, departmentName, group}]. A department group is one whose id does
     * not start with "PR_", as the app tells them apart (see seed).
     */
    private static Reply departmentGroups(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            java.util.List<JSONObject> departments = new ArrayList<>();
            for (Group group : groupsOf(store, account, false)) {
                JSONObject department = new JSONObject(true);
                department.put("departmentId", group.departmentId);
                department.put("departmentName", group.name);
                department.put("group", groupJson(c, group));
                departments.add(department);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("status", 1200);
            reply.put("msg", "success");
            reply.put("deparments", departments);
            return Reply.json(reply);
        });
    }

    /** The groups of the caller's enterprise that users made ("PR_" ids) and the caller is in: {"groupsInfo":[…]}. */
    private static Reply privateGroups(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            java.util.List<JSONObject> groups = new ArrayList<>();
            for (Group group : groupsOf(store, account, true)) {
                groups.add(groupJson(c, group));
            }
            JSONObject result = new JSONObject(true);
            result.put("groupsInfo", groups);
            return Reply.ok(result);
        });
    }

    /** The groups of the caller's enterprise the caller is in whose id does (made) or does not start with "PR_". */
    private static java.util.List<Group> groupsOf(Store store, Directory.Account account, boolean made) {
        java.util.List<Group> groups = new ArrayList<>();
        for (Group group : store.groups.values()) {
            if (group.entId.equals(account.entId) && group.members.contains(account.userId) && group.groupId.startsWith("PR_") == made) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** The group's type as the app keeps it (AyGroup): 1 a department's group, 2 one users made ("PR_" id). */
    private static int groupType(Group group) {
        return group.groupId.startsWith("PR_") ? 2 : 1;
    }

    /** True while the enterprise has department groups. */
    static boolean hasDepartmentGroups(Directory directory, String entId) {
        Store store = store(directory);
        synchronized (directory) {
            for (Group group : store.groups.values()) {
                if (group.entId.equals(entId) && groupType(group) == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A group as the app keeps it (AyGroup), with its groupType. */
    private static JSONObject groupJson(Call call, Group group) {
        Directory.Enterprise ent = call.directory().enterprise(group.entId);
        JSONObject json = new JSONObject(true);
        json.put("groupId", group.groupId);
        json.put("groupName", group.name);
        json.put("groupAvatar", "");
        json.put("creator", group.creator);
        json.put("groupAdmin", group.creator);
        json.put("entId", group.entId);
        json.put("entName", ent == null ? "" : ent.entName);
        json.put("groupType", groupType(group));
        return json;
    }

    /**
     * Makes a group chat of the caller and the colleagues in data={"groupName","users":[ids]}
     * (a custom group, "PR_" id); replies its groupId.
     */
    private static Reply createGroup(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject data = com.alibaba.fastjson.JSON.parseObject(c.param("data"));
            String name = data == null ? null : data.getString("groupName");
            if (name == null || name.trim().isEmpty() || data.getJSONArray("users") == null) {
                return Reply.envelope(400, 400, "A group needs a name and members", null);
            }
            Group group = new Group("PR_" + account.entId + "-" + ++store.groupsMade, account.entId, account.userId, name);
            for (String userId : data.getJSONArray("users").toJavaList(String.class)) {
                Directory.Account member = c.directory().find(userId);
                if (member == null || !member.entId.equals(account.entId)) {
                    return Reply.envelope(400, 400, "Not a colleague: " + userId, null);
                }
                group.members.add(member.userId);
            }
            store.groups.put(group.groupId, group);
            syncIm(group);
            return Reply.ok(group.groupId);
        });
    }

    /**
     * The caller's group chats of type "group" (those users made) or "org" (department groups)
     * whose name, or a member's name, holds search; a page (page from 1, limit):
     * {"data":[{groupId, groupName, groupAvatar, entId, entName, real_name}], "count"}.
     */
    private static Reply searchGroups(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String search = c.param("search") == null ? "" : c.param("search").toLowerCase(java.util.Locale.ROOT);
            java.util.List<JSONObject> found = new ArrayList<>();
            int type = "group".equals(c.param("type")) ? 2 : "org".equals(c.param("type")) ? 1 : 0;
            for (Group group : store.groups.values()) {
                String matched = null;
                for (String userId : group.members) {
                    Directory.Account member = c.directory().find(userId);
                    if (matched == null && member != null && member.realName.toLowerCase(java.util.Locale.ROOT).contains(search)) {
                        matched = member.realName;
                    }
                }
                boolean byName = group.name.toLowerCase(java.util.Locale.ROOT).contains(search);
                if (groupType(group) == type && group.members.contains(account.userId) && (byName || matched != null)) {
                    Directory.Enterprise ent = c.directory().enterprise(group.entId);
                    JSONObject item = new JSONObject(true);
                    item.put("groupId", group.groupId);
                    item.put("groupName", group.name);
                    item.put("groupAvatar", "");
                    item.put("entId", group.entId);
                    item.put("entName", ent == null ? "" : ent.entName);
                    item.put("real_name", byName ? "" : matched);
                    found.add(item);
                }
            }
            return Reply.ok(page(c, found));
        });
    }

    /** {"data": the page (page from 1, limit) of found, "count"}. */
    private static JSONObject page(Call call, java.util.List<JSONObject> found) {
        int page = Math.max(1, call.param("page") == null ? 1 : Integer.parseInt(call.param("page")));
        int limit = call.param("limit") == null ? 20 : Integer.parseInt(call.param("limit"));
        JSONObject result = new JSONObject(true);
        result.put("data", Reply.page(found, page, limit));
        result.put("count", found.size());
        return result;
    }

    /** The chat's function accounts (the file-transfer assistant) whose name holds search: {"data":[{id, name, avatar, status}], "count"}. */
    private static Reply searchFunctions(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String search = c.param("search") == null ? "" : c.param("search").toLowerCase(java.util.Locale.ROOT);
            java.util.List<JSONObject> found = new ArrayList<>();
            if ("file transfer assistant".contains(search)) {
                JSONObject item = new JSONObject(true);
                item.put("id", TRANSFER_ASSISTANT);
                item.put("name", "File transfer assistant");
                item.put("avatar", "");
                item.put("status", "1");
                found.add(item);
            }
            return Reply.ok(page(c, found));
        });
    }

    /**
     * The message center's notice systems whose name holds search, with status "1" while the
     * caller is subscribed: {"data":[{id, name, avatar, status}], "count"}.
     */
    private static Reply searchSystems(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String search = c.param("search") == null ? "" : c.param("search").toLowerCase(java.util.Locale.ROOT);
            java.util.List<JSONObject> found = new ArrayList<>();
            for (MessageCenterEndpoints.NoticeSystem system : MessageCenterEndpoints.store(c.directory()).systems.values()) {
                if (system.name.toLowerCase(java.util.Locale.ROOT).contains(search)) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", system.id);
                    item.put("name", system.name);
                    item.put("avatar", system.icon + "|" + system.iconColor);
                    item.put("status", MessageCenterEndpoints.subscribed(c.directory(), account, system.id) ? "1" : "0");
                    found.add(item);
                }
            }
            return Reply.ok(page(c, found));
        });
    }

    /** {"fileUrl"} of a file published under fileKey: where this server hands it out. */
    private static JSONObject fileUrl(Call call, String fileKey) {
        JSONObject result = new JSONObject(true);
        result.put("fileUrl", "http://" + call.host + "/api/upload/file/" + fileKey);
        return result;
    }

    /** The published file fileKey (query source, fileKey, fileName): {"fileUrl"}, or code 404 and no fileUrl. */
    private static Reply publishedFile(Call call) throws Exception {
        return user(call, (c, account, store) -> store.files.containsKey(c.param("fileKey"))
                ? Reply.ok(fileUrl(c, c.param("fileKey"))) : Reply.envelope(200, 404, "No such file", new JSONObject()));
    }

    /** Publishes the multipart upload (source, fileKey, fileName and the part "file"); replies {"fileUrl"}. */
    private static Reply publishFile(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String fileKey = c.part("fileKey");
            java.util.regex.Matcher file = ZendaFenEndpoints.FILE_PART.matcher(c.body);
            if (fileKey == null || fileKey.isEmpty() || !file.find()) {
                return Reply.envelope(200, 400, "No file in the upload", new JSONObject());
            }
            store.files.put(fileKey, new String[]{c.part("fileName"), file.group(2)});
            return Reply.ok(fileUrl(c, fileKey));
        });
    }

    /** The content of a published file. */
    private static Reply downloadFile(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String[] file = store.files.get(c.path.substring("api/upload/file/".length()));
            return file == null ? Reply.notFound(c.path) : Reply.json(file[1]);
        });
    }

    /**
     * The messages of the caller's chat (targetType "group" or "single", targetId) that the IM
     * holds, newest first, sent before lastMsgTime (0: now), of the types conditions[findType][0|1]
     * and holding conditions[text]; at most conditions[limit]: {"lists":[{msgUID, dateTime,
     * classname, content, targetType, targetId, fromUserId, realName, index}], "count"}.
     */
    private static Reply findMessages(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            boolean group = "group".equals(c.param("targetType"));
            if (group && groupOf(store, account, c.param("targetId")) == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            long before = c.param("lastMsgTime") == null || "0".equals(c.param("lastMsgTime")) ? Long.MAX_VALUE : Long.parseLong(c.param("lastMsgTime"));
            String text = c.param("conditions[text]") == null ? "" : c.param("conditions[text]").toLowerCase(java.util.Locale.ROOT);
            int limit = c.param("conditions[limit]") == null ? 20 : Integer.parseInt(c.param("conditions[limit]"));
            Set<String> types = new LinkedHashSet<>();
            for (int i = 0; c.param("conditions[findType][" + i + "]") != null; i++) {
                types.add(c.param("conditions[findType][" + i + "]"));
            }
            java.util.List<io.rong.imlib.model.Message> messages = io.rong.imlib.RongIMClient.history(imId(account),
                    group ? io.rong.imlib.model.Conversation.ConversationType.GROUP : io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                    c.param("targetId"));
            java.util.Collections.reverse(messages);
            java.util.List<JSONObject> lists = new ArrayList<>();
            for (io.rong.imlib.model.Message m : messages) {
                String content = m.getContent() == null ? "" : new String(m.getContent().encode(), java.nio.charset.StandardCharsets.UTF_8);
                if (lists.size() < limit && m.getSentTime() < before && (types.isEmpty() || types.contains(m.getObjectName()))
                        && content.toLowerCase(java.util.Locale.ROOT).contains(text)) {
                    Directory.Account sender = byImId(c.directory(), m.getSenderUserId());
                    JSONObject item = new JSONObject(true);
                    item.put("msgUID", m.getUId());
                    item.put("dateTime", m.getSentTime());
                    item.put("classname", m.getObjectName());
                    item.put("content", content);
                    item.put("targetType", group ? 3 : 1);
                    item.put("targetId", c.param("targetId"));
                    item.put("fromUserId", m.getSenderUserId());
                    item.put("realName", sender == null ? "" : sender.realName);
                    item.put("index", lists.size());
                    lists.add(item);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("lists", lists);
            result.put("count", lists.size());
            return Reply.ok(result);
        });
    }

    /** Renames a group the caller is in (query groupId, groupName). */
    private static Reply renameGroup(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            String name = c.param("groupName");
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            if (name == null || name.trim().isEmpty()) {
                return Reply.envelope(400, 400, "A name is required", null);
            }
            group.name = name.trim();
            return Reply.ok("success");
        });
    }

    /**
     * Gives the IM the group's members (their IM ids), as the app's server tells the IM server of
     * each group it makes or changes; a dissolved group has none.
     */
    private static void syncIm(Group group) {
        java.util.List<String> imIds = new ArrayList<>();
        for (String userId : group.members) {
            imIds.add("im-" + userId);
        }
        io.rong.imlib.RongIMClient.setGroupMembers(group.groupId, imIds);
    }

    /**
     * Adds messages to the caller's favourites: JSON {"data":[{className, msgUID, fromDialog,
     * msg:{sender, targetId, dateTime, content:{…}}}], "targetType"}. Each is kept flat (the
     * content as JSON text) with a collectId, operateTime and setTop 0; a message kept already is
     * not added twice.
     */
    private static Reply collect(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            com.alibaba.fastjson.JSONArray data = c.json().getJSONArray("data");
            if (data == null || data.isEmpty()) {
                return Reply.envelope(400, 400, "Nothing to collect", null);
            }
            java.util.List<JSONObject> kept = store.collections.computeIfAbsent(account.userId, id -> new ArrayList<>());
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                JSONObject msg = item.getJSONObject("msg");
                String uid = item.getString("msgUID");
                kept.removeIf(old -> uid != null && uid.equals(old.getString("msgUID")));
                JSONObject fav = new JSONObject(true);
                fav.put("collectId", "fav-" + account.userId + "-" + System.nanoTime());
                fav.put("msgUID", uid);
                fav.put("className", item.getString("className"));
                fav.put("fromDialog", item.getString("fromDialog"));
                fav.put("targetType", c.json().getIntValue("targetType"));
                fav.put("sender", msg == null ? "" : msg.getString("sender"));
                fav.put("targetId", msg == null ? "" : msg.getString("targetId"));
                fav.put("dateTime", msg == null ? "" : msg.getString("dateTime"));
                fav.put("content", msg == null || msg.get("content") == null ? "{}" : msg.getJSONObject("content").toJSONString());
                fav.put("operateTime", System.currentTimeMillis());
                fav.put("setTop", 0);
                kept.add(0, fav);
            }
            return Reply.ok("success");
        });
    }

    /**
     * A page of the caller's favourites (page from 1, limit), pinned first, whose text contains
     * search and whose className is one of findType[0], findType[1] when given: {"lists","count"}.
     */
    private static Reply collection(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String search = c.param("search") == null ? "" : c.param("search");
            Set<String> types = new LinkedHashSet<>();
            for (int i = 0; c.param("findType[" + i + "]") != null; i++) {
                types.add(c.param("findType[" + i + "]"));
            }
            java.util.List<JSONObject> found = new ArrayList<>();
            for (JSONObject fav : store.collections.getOrDefault(account.userId, new ArrayList<>())) {
                if ((types.isEmpty() || types.contains(fav.getString("className")))
                        && (fav.getString("content") + fav.getString("fromDialog")).contains(search)) {
                    found.add(fav);
                }
            }
            found.sort((a, b) -> b.getIntValue("setTop") - a.getIntValue("setTop"));
            int page = Math.max(1, c.param("page") == null ? 1 : Integer.parseInt(c.param("page")));
            int limit = c.param("limit") == null ? 20 : Integer.parseInt(c.param("limit"));
            int from = Math.min((page - 1) * limit, found.size());
            JSONObject result = new JSONObject(true);
            result.put("lists", new ArrayList<>(found.subList(from, Math.min(from + limit, found.size()))));
            result.put("count", found.size());
            return Reply.ok(result);
        });
    }

    /** Pins (operate 1) or unpins (0) the favourite collectId: JSON {"collectId","operate"}. */
    private static Reply pinCollected(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String id = c.json().getString("collectId");
            for (JSONObject fav : store.collections.getOrDefault(account.userId, new ArrayList<>())) {
                if (fav.getString("collectId").equals(id)) {
                    fav.put("setTop", c.json().getIntValue("operate") == 1 ? 1 : 0);
                    fav.put("operateTime", System.currentTimeMillis());
                    return Reply.ok("success");
                }
            }
            return Reply.envelope(404, 404, "No such favourite", null);
        });
    }

    /** Removes the favourites of the messages msgIds[0], msgIds[1] … (message UIDs). */
    private static Reply uncollect(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Set<String> uids = new LinkedHashSet<>();
            for (int i = 0; c.param("msgIds[" + i + "]") != null; i++) {
                uids.add(c.param("msgIds[" + i + "]"));
            }
            store.collections.getOrDefault(account.userId, new ArrayList<>()).removeIf(fav -> uids.contains(fav.getString("msgUID")));
            return Reply.ok("success");
        });
    }

    /** Issues a member's invite code for the group (form sendId, groupId, sendName); replies the code. */
    private static Reply createInvite(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null || !account.userId.equals(c.param("sendId"))) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            String code = Integer.toString(group.groupId.hashCode() & 0xffff, 36) + Integer.toString(store.invites.size() + 1, 36);
            JSONObject invite = new JSONObject(true);
            invite.put("groupId", group.groupId);
            invite.put("sendId", account.userId);
            invite.put("sendName", account.realName);
            store.invites.put(code, invite);
            return Reply.ok(code);
        });
    }

    /** The group and inviter of an invite code, for a colleague of the group's enterprise. */
    private static Reply resolveInvite(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject invite = store.invites.get(c.param("code"));
            Group group = invite == null ? null : store.groups.get(invite.getString("groupId"));
            if (group == null || !group.entId.equals(account.entId)) {
                return Reply.envelope(404, 404, "The invitation has expired", null);
            }
            return Reply.ok(invite);
        });
    }

    /** Whether the caller is still in the group: code 200, or 403 with the reason. */
    private static Reply groupStatus(Call call) throws Exception {
        return user(call, (c, account, store) -> groupOf(store, account, c.param("groupId")) == null
                ? Reply.fail(403, "You are not in this group") : Reply.ok(null));
    }

    /**
     * What the group settings screen asks of a group for the caller: whether members may add
     * others and invite (yes, but not to a department's group, whose members follow the org),
     * pending join requests (for its creator), the group's type and enterprise, and how many
     * announcements the caller has not read.
     */
    private static Reply groupInfo(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            group = group != null ? group : invitedTo(store, account, c.param("groupId"), c.param("userId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            Directory.Enterprise ent = c.directory().enterprise(group.entId);
            JSONObject info = new JSONObject(true);
            info.put("addUser", group.departmentId == null);
            info.put("audit", account.userId.equals(group.creator) ? group.requests.size() : 0);
            info.put("invite", group.departmentId == null);
            info.put("groupType", groupType(group));
            info.put("entId", group.entId);
            info.put("entName", ent == null ? "" : ent.entName);
            info.put("placardUnReadCount", unread(group, account.userId).size());
            info.put("groupName", group.name);
            info.put("groupAvatar", "");
            return Reply.ok(info);
        });
    }

    /** The members of a group other than the caller, by the first letter of their name ("#" for others), names in order. */
    private static Map<String, java.util.List<JSONObject>> lettered(Call call, Group group, Directory.Account caller) {
        Map<String, java.util.List<JSONObject>> groups = new java.util.TreeMap<>();
        for (String userId : group.members) {
            Directory.Account member = call.directory().find(userId);
            if (member == null || member.userId.equals(caller.userId)) {
                continue;
            }
            char first = member.realName.isEmpty() ? '#' : Character.toUpperCase(member.realName.charAt(0));
            JSONObject user = new JSONObject(true);
            user.put("userId", member.userId);
            user.put("imUserId", imId(member));
            user.put("realName", member.realName);
            user.put("avatar", "");
            groups.computeIfAbsent(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", k -> new ArrayList<>()).add(user);
        }
        for (java.util.List<JSONObject> list : groups.values()) {
            list.sort((a, b) -> a.getString("realName").compareTo(b.getString("realName")));
        }
        return groups;
    }

    /** The members the caller can @-mention, by letter: [{"groupName", "total", "members":[first 20]}]. */
    private static Reply membersByLetter(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            java.util.List<JSONObject> letters = new ArrayList<>();
            for (Map.Entry<String, java.util.List<JSONObject>> entry : lettered(c, group, account).entrySet()) {
                JSONObject letter = new JSONObject(true);
                letter.put("groupName", entry.getKey());
                letter.put("total", String.valueOf(entry.getValue().size()));
                letter.put("members", new ArrayList<>(entry.getValue().subList(0, Math.min(20, entry.getValue().size()))));
                letters.add(letter);
            }
            return Reply.ok(letters);
        });
    }

    /** More members of the letter groupName, from loadCount on: {"users":[…]}. */
    private static Reply membersOfLetter(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            java.util.List<JSONObject> list = lettered(c, group, account).getOrDefault(c.param("groupName"), new ArrayList<>());
            int from = Math.min(list.size(), c.param("loadCount") == null ? 0 : Integer.parseInt(c.param("loadCount")));
            JSONObject result = new JSONObject(true);
            result.put("users", new ArrayList<>(list.subList(from, Math.min(from + 20, list.size()))));
            return Reply.ok(result);
        });
    }

    /** The members of a group: {"count", "users":[{userId, realName, imUserId, avatar}]} (all of them). */
    private static Reply groupUsers(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            java.util.List<JSONObject> users = new ArrayList<>();
            for (String userId : group.members) {
                Directory.Account member = c.directory().find(userId);
                JSONObject user = new JSONObject(true);
                user.put("userId", userId);
                user.put("realName", member == null ? userId : member.realName);
                user.put("imUserId", member == null ? "" : imId(member));
                user.put("avatar", "");
                users.add(user);
            }
            JSONObject result = new JSONObject(true);
            result.put("count", users.size());
            result.put("users", users);
            return Reply.ok(result);
        });
    }

    /**
     * Adds colleagues of the group's enterprise (data={"groupId","users":[ids],"sendId"}); those a
     * member other than the creator invites wait as join requests. Replies {"groupId","count"}.
     */
    private static Reply addGroupUsers(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(c.param("data"));
            Group group = data == null ? null : groupOf(store, account, data.getString("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            for (String userId : data.getJSONArray("users").toJavaList(String.class)) {
                Directory.Account member = c.directory().find(userId);
                if (member == null || !member.entId.equals(group.entId)) {
                    return Reply.envelope(400, 400, "Not a colleague: " + userId, null);
                }
                if (account.userId.equals(group.creator)) {
                    group.members.add(member.userId);
                } else {
                    request(group, member, account);
                }
            }
            syncIm(group);
            JSONObject result = new JSONObject(true);
            result.put("groupId", group.groupId);
            result.put("count", group.members.size());
            return Reply.ok(result);
        });
    }

    /** The group groupId of the caller's enterprise that its member sendId invites to (by its code), or null. */
    private static Group invitedTo(Store store, Directory.Account account, String groupId, String sendId) {
        Group group = groupId == null ? null : store.groups.get(groupId);
        return group != null && group.entId.equals(account.entId) && group.members.contains(sendId) ? group : null;
    }

    /**
     * The caller joins a group by a member's code (data={"groupId","users":[the caller],"sendId"});
     * replies the group. By the code of a member other than the creator, the caller's join waits
     * as a request (status 202 and a message saying so).
     */
    private static Reply joinByCode(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(c.param("data"));
            Group group = data == null ? null : invitedTo(store, account, data.getString("groupId"), data.getString("sendId"));
            if (group == null) {
                return Reply.envelope(403, 403, "This code invites to no group of yours", null);
            }
            if (!data.getJSONArray("users").toJavaList(String.class).equals(java.util.Collections.singletonList(account.userId))) {
                return Reply.envelope(400, 400, "Only the one who scanned joins", null);
            }
            if (!group.creator.equals(data.getString("sendId")) && !group.members.contains(account.userId)) {
                request(group, account, c.directory().find(data.getString("sendId")));
                return Reply.envelope(202, 202, "Your request to join waits for the group owner's approval", null);
            }
            group.members.add(account.userId);
            syncIm(group);
            Directory.Enterprise ent = c.directory().enterprise(group.entId);
            JSONObject result = new JSONObject(true);
            result.put("groupId", group.groupId);
            result.put("groupName", group.name);
            result.put("groupAvatar", "");
            result.put("groupType", groupType(group));
            result.put("entId", group.entId);
            result.put("entName", ent == null ? "" : ent.entName);
            return Reply.ok(result);
        });
    }

    /** Keeps the join request of invitee by inviter, once, unless invitee is in the group already. */
    private static void request(Group group, Directory.Account invitee, Directory.Account inviter) {
        if (!group.members.contains(invitee.userId) && group.requests.stream().noneMatch(r -> invitee.userId.equals(r.getString("invitee")))) {
            JSONObject request = new JSONObject(true);
            request.put("invitee", invitee.userId);
            request.put("inviteeName", invitee.realName);
            request.put("inviterName", inviter == null ? "" : inviter.realName);
            request.put("avatar", "");
            group.requests.add(request);
        }
    }

    /** The group groupId when the caller made it (and reviews its join requests), else null. */
    private static Group ownGroup(Store store, Directory.Account account, String groupId) {
        Group group = groupOf(store, account, groupId);
        return group != null && account.userId.equals(group.creator) ? group : null;
    }

    /** The join requests of a group the caller made (groupId): [{invitee, inviteeName, inviterName, avatar}]. */
    private static Reply joinRequests(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = ownGroup(store, account, c.param("groupId"));
            return group == null ? Reply.envelope(403, 403, "Only the group's owner reviews join requests", null)
                    : Reply.ok(group.requests);
        });
    }

    /** The creator answers invitee's join request (form groupId, operate "agree" or "refuse", invitee): agree adds them. */
    private static Reply answerJoinRequest(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = ownGroup(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Only the group's owner reviews join requests", null);
            }
            String operate = c.param("operate");
            JSONObject request = group.requests.stream().filter(r -> r.getString("invitee").equals(c.param("invitee"))).findFirst().orElse(null);
            if (request == null || !("agree".equals(operate) || "refuse".equals(operate))) {
                return Reply.envelope(400, 400, request == null ? "No such join request" : "operate is agree or refuse", null);
            }
            group.requests.remove(request);
            if ("agree".equals(operate)) {
                group.members.add(request.getString("invitee"));
                syncIm(group);
            }
            return Reply.ok("success");
        });
    }

    /**
     * Removes members (data={"groupId","users":[ids],"quit"}): the creator removes others; with
     * quit a member leaves by themself (the creator leaving dissolves the group).
     */
    private static Reply removeGroupUsers(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(c.param("data"));
            Group group = data == null ? null : groupOf(store, account, data.getString("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            java.util.List<String> users = data.getJSONArray("users").toJavaList(String.class);
            if (data.getBooleanValue("quit")) {
                if (account.userId.equals(group.creator)) {
                    store.groups.remove(group.groupId);
                } else {
                    group.members.remove(account.userId);
                }
            } else if (!account.userId.equals(group.creator)) {
                return Reply.envelope(403, 403, "Only the group's creator removes members", null);
            } else {
                users.remove(group.creator);
                group.members.removeAll(users);
            }
            if (!store.groups.containsKey(group.groupId)) {
                group.members.clear();
            }
            syncIm(group);
            return Reply.ok("success");
        });
    }

    /**
     * Starts a group vote from the JSON body {groupId, name, desc, endTime "yyyy-MM-dd HH:mm",
     * anonymous, expireRemind, list:[{title, type, maxSelectStr, option:[{title, fid}]}]}; replies
     * its surveyId.
     */
    private static Reply createSurvey(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject vote = c.json();
            Group group = groupOf(store, account, vote.getString("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            com.alibaba.fastjson.JSONArray questions = vote.getJSONArray("list");
            if (vote.getString("name") == null || vote.getString("name").trim().isEmpty() || questions == null || questions.isEmpty()) {
                return Reply.envelope(400, 400, "A vote needs a name and a question", null);
            }
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT);
            try {
                if (format.parse(vote.getString("endTime")).getTime() <= System.currentTimeMillis()) {
                    return Reply.envelope(400, 400, "The end time has passed", null);
                }
            } catch (java.text.ParseException | NullPointerException e) {
                return Reply.envelope(400, 400, "endTime must be yyyy-MM-dd HH:mm", null);
            }
            JSONObject survey = new JSONObject(vote);
            survey.put("surveyId", String.valueOf(++store.surveysMade));
            int optionId = 0;
            for (int i = 0; i < questions.size(); i++) {
                questions.getJSONObject(i).put("questionId", i + 1);
                com.alibaba.fastjson.JSONArray options = questions.getJSONObject(i).getJSONArray("option");
                for (int j = 0; options != null && j < options.size(); j++) {
                    options.getJSONObject(j).put("optionId", ++optionId);
                }
            }
            survey.put("votes", new JSONObject(true));
            survey.put("creator", account.userId);
            survey.put("creatorName", account.realName);
            survey.put("createTime", format.format(new java.util.Date()));
            group.surveys.add(0, survey);
            return Reply.ok(survey.getString("surveyId"));
        });
    }

    /**
     * A page of a group's votes, newest first, those whose name holds keyword when given
     * (surveysearch): {"list":[{surveyId, name, creatorName, avatar, createTime, endTime, status 1
     * open / 0 ended, hasVote, anonymous}], "count"}.
     */
    private static Reply surveys(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            int page = Math.max(1, c.param("page") == null ? 1 : Integer.parseInt(c.param("page")));
            int limit = c.param("limit") == null ? 20 : Integer.parseInt(c.param("limit"));
            String keyword = c.param("keyword") == null ? "" : c.param("keyword").toLowerCase(java.util.Locale.ROOT);
            java.util.List<JSONObject> found = new ArrayList<>();
            for (JSONObject survey : group.surveys) {
                if (survey.getString("name").toLowerCase(java.util.Locale.ROOT).contains(keyword)) {
                    found.add(survey);
                }
            }
            java.util.List<JSONObject> list = new ArrayList<>();
            int from = Math.min((page - 1) * limit, found.size());
            for (JSONObject survey : found.subList(from, Math.min(from + limit, found.size()))) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"surveyId", "name", "creatorName", "createTime", "endTime", "anonymous"}) {
                    item.put(key, survey.get(key));
                }
                item.put("avatar", "");
                item.put("status", open(survey) ? 1 : 0);
                item.put("hasVote", survey.getJSONObject("votes").containsKey(account.userId) ? 1 : 0);
                list.add(item);
            }
            JSONObject result = new JSONObject(true);
            result.put("list", list);
            result.put("count", found.size());
            return Reply.ok(result);
        });
    }

    /** Whether a vote is still open (its end time is ahead). */
    private static boolean open(JSONObject survey) throws java.text.ParseException {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT)
                .parse(survey.getString("endTime")).getTime() > System.currentTimeMillis();
    }

    /** The vote surveyId of a group the caller is in (groupId given) or of any such group, else null. */
    private static JSONObject surveyOf(Store store, Directory.Account account, String groupId, String surveyId) {
        for (Group group : store.groups.values()) {
            if ((groupId == null || group.groupId.equals(groupId)) && group.members.contains(account.userId)) {
                for (JSONObject survey : group.surveys) {
                    if (survey.getString("surveyId").equals(surveyId)) {
                        return survey;
                    }
                }
            }
        }
        return null;
    }

    /** A voter as the vote pages list them: {userId, realName, avatar, createTime}. */
    private static JSONObject voter(Call call, String userId, JSONObject vote) {
        Directory.Account member = call.directory().find(userId);
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("realName", member == null ? userId : member.realName);
        user.put("avatar", "");
        user.put("createTime", vote.getString("createTime"));
        return user;
    }

    /**
     * A vote as the caller sees it: its fields, status, anonymous, hasVote, showDel (the caller
     * started it), joinList (who voted) and each question with the caller's choices (checked) and
     * each option's count and isVote (the caller chose it).
     */
    private static Reply surveyDetails(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject survey = surveyOf(store, account, c.param("groupId"), c.param("surveyId"));
            if (survey == null) {
                return Reply.envelope(404, 404, "No such vote", null);
            }
            JSONObject votes = survey.getJSONObject("votes");
            JSONObject mine = votes.getJSONObject(account.userId);
            JSONObject detail = new JSONObject(true);
            for (String key : new String[]{"name", "desc", "creator", "creatorName", "createTime", "endTime"}) {
                detail.put(key, survey.get(key));
            }
            detail.put("avatar", "");
            detail.put("status", open(survey) ? 1 : 0);
            detail.put("anonymous", survey.getIntValue("anonymous"));
            detail.put("hasVote", mine == null ? 0 : 1);
            detail.put("showDel", account.userId.equals(survey.getString("creator")) ? 1 : 0);
            java.util.List<JSONObject> joined = new ArrayList<>();
            for (String userId : votes.keySet()) {
                joined.add(voter(c, userId, votes.getJSONObject(userId)));
            }
            detail.put("joinList", joined);
            com.alibaba.fastjson.JSONArray questions = new com.alibaba.fastjson.JSONArray();
            for (Object q : survey.getJSONArray("list")) {
                JSONObject question = new JSONObject(true);
                JSONObject asked = (JSONObject) q;
                String questionId = asked.getString("questionId");
                question.put("questionId", asked.getIntValue("questionId"));
                question.put("title", asked.getString("title"));
                question.put("type", asked.getString("type"));
                question.put("maxSelect", asked.getIntValue("maxSelectStr"));
                java.util.List<Object> checked = mine == null ? new ArrayList<>() : mine.getJSONObject("choices").getJSONArray(questionId);
                question.put("checked", checked);
                com.alibaba.fastjson.JSONArray options = new com.alibaba.fastjson.JSONArray();
                for (Object o : asked.getJSONArray("option")) {
                    JSONObject option = new JSONObject(true);
                    int optionId = ((JSONObject) o).getIntValue("optionId");
                    option.put("optionId", optionId);
                    option.put("title", ((JSONObject) o).getString("title"));
                    option.put("imgUrl", "");
                    option.put("imgThumbUrl", "");
                    option.put("count", chose(votes, questionId, optionId).size());
                    option.put("isVote", checked.contains(optionId) ? 1 : 0);
                    options.add(option);
                }
                question.put("option", options);
                questions.add(question);
            }
            detail.put("list", questions);
            return Reply.ok(detail);
        });
    }

    /**
     * Forwards a vote (JSON {groupId, surveyId, aims, leaveMessage}): from the caller, through the
     * IM, into each group of aims the caller is in, the vote's message (QY:GroupVote; its extra
     * holds the vote's name as title, surveyId and its description as voteContent), then
     * leaveMessage, when given, as text; each of those groups then holds the vote, whose members
     * open it from there. An unknown vote, no group, or a group the caller is not in is refused
     * before anything is posted.
     */
    private static Reply forwardSurvey(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject body = c.json();
            JSONObject survey = surveyOf(store, account, body.getString("groupId"), body.getString("surveyId"));
            if (survey == null) {
                return Reply.envelope(404, 404, "No such vote", null);
            }
            JSONObject extra = new JSONObject(true);
            extra.put("title", survey.getString("name"));
            extra.put("surveyId", survey.getIntValue("surveyId"));
            extra.put("voteContent", survey.getString("desc"));
            JSONObject vote = new JSONObject(true);
            vote.put("content", survey.getString("name"));
            vote.put("extra", extra.toJSONString());
            JSONObject receivers = new JSONObject();
            receivers.put("groupIds", body.getJSONArray("aims") == null ? new com.alibaba.fastjson.JSONArray() : body.getJSONArray("aims"));
            Reply posted = post(c, account, store, "QY:GroupVote", vote, receivers, body.getString("leaveMessage"));
            boolean sent = com.alibaba.fastjson.JSON.parseObject(posted.body).getIntValue("code") == 200;
            for (Object aim : sent ? receivers.getJSONArray("groupIds") : new ArrayList<>()) {
                java.util.List<JSONObject> surveys = groupOf(store, account, (String) aim).surveys;
                if (!surveys.contains(survey)) {
                    surveys.add(survey);
                }
            }
            return posted;
        });
    }

    /** The ids of the users who chose optionId in questionId. */
    private static java.util.List<String> chose(JSONObject votes, String questionId, int optionId) {
        java.util.List<String> users = new ArrayList<>();
        for (String userId : votes.keySet()) {
            com.alibaba.fastjson.JSONArray choice = votes.getJSONObject(userId).getJSONObject("choices").getJSONArray(questionId);
            if (choice != null && choice.contains(optionId)) {
                users.add(userId);
            }
        }
        return users;
    }

    /** Whether the caller may still vote: code 200, or a refusal saying why not. */
    private static Reply surveyStatus(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject survey = surveyOf(store, account, c.param("groupId"), c.param("surveyId"));
            if (survey == null) {
                return Reply.envelope(404, 404, "This vote has been deleted", null);
            }
            return open(survey) ? Reply.ok("1") : Reply.envelope(400, 400, "This vote has ended", null);
        });
    }

    /**
     * The caller's vote, JSON {groupId, surveyId, votes:[{questionId, optionIds}]}: one answer to
     * each question, from its options, at most maxSelectStr of them (any number when it is empty or 0);
     * once, while the vote is open.
     */
    private static Reply vote(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject body = c.json();
            JSONObject survey = surveyOf(store, account, body.getString("groupId"), body.getString("surveyId"));
            if (survey == null) {
                return Reply.envelope(404, 404, "This vote has been deleted", null);
            }
            if (!open(survey) || survey.getJSONObject("votes").containsKey(account.userId)) {
                return Reply.envelope(400, 400, open(survey) ? "You have voted" : "This vote has ended", null);
            }
            JSONObject choices = new JSONObject(true);
            for (Object v : body.getJSONArray("votes") == null ? new com.alibaba.fastjson.JSONArray() : body.getJSONArray("votes")) {
                choices.put(((JSONObject) v).getString("questionId"), ((JSONObject) v).getJSONArray("optionIds"));
            }
            for (Object q : survey.getJSONArray("list")) {
                JSONObject question = (JSONObject) q;
                com.alibaba.fastjson.JSONArray chosen = choices.getJSONArray(question.getString("questionId"));
                int max = !"multiple".equals(question.getString("type")) ? 1
                        : question.getIntValue("maxSelectStr") > 0 ? question.getIntValue("maxSelectStr") : question.getJSONArray("option").size();
                java.util.Set<Integer> offered = new java.util.HashSet<>();
                for (Object o : question.getJSONArray("option")) {
                    offered.add(((JSONObject) o).getIntValue("optionId"));
                }
                if (chosen == null || chosen.isEmpty() || chosen.size() > max || !offered.containsAll(chosen.toJavaList(Integer.class))) {
                    return Reply.envelope(400, 400, "Answer \"" + question.getString("title") + "\" with its options", null);
                }
            }
            JSONObject vote = new JSONObject(true);
            vote.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
            vote.put("choices", choices);
            survey.getJSONObject("votes").put(account.userId, vote);
            return Reply.ok("success");
        });
    }

    /** Who voted, unless the vote is anonymous: [{userId, realName, avatar, createTime}]. */
    private static Reply voters(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject survey = surveyOf(store, account, c.param("groupId"), c.param("surveyId"));
            if (survey == null) {
                return Reply.envelope(404, 404, "No such vote", null);
            }
            java.util.List<JSONObject> users = new ArrayList<>();
            JSONObject votes = survey.getJSONObject("votes");
            for (String userId : survey.getIntValue("anonymous") == 1 ? new java.util.HashSet<String>() : votes.keySet()) {
                users.add(voter(c, userId, votes.getJSONObject(userId)));
            }
            return Reply.ok(users);
        });
    }

    /** A page (page from 1, limit) of who chose optionId, unless the vote is anonymous: {"voteUser", "count"}. */
    private static Reply optionVoters(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject survey = surveyOf(store, account, c.param("groupId"), c.param("surveyId"));
            if (survey == null) {
                return Reply.envelope(404, 404, "No such vote", null);
            }
            int optionId = Integer.parseInt(c.param("optionId"));
            java.util.List<String> users = new ArrayList<>();
            for (Object q : survey.getIntValue("anonymous") == 1 ? new com.alibaba.fastjson.JSONArray() : survey.getJSONArray("list")) {
                users.addAll(chose(survey.getJSONObject("votes"), ((JSONObject) q).getString("questionId"), optionId));
            }
            int page = Math.max(1, c.param("page") == null ? 1 : Integer.parseInt(c.param("page")));
            int limit = c.param("limit") == null ? 20 : Integer.parseInt(c.param("limit"));
            java.util.List<JSONObject> voteUser = new ArrayList<>();
            for (String userId : Reply.page(users, page, limit)) {
                voteUser.add(voter(c, userId, survey.getJSONObject("votes").getJSONObject(userId)));
            }
            JSONObject result = new JSONObject(true);
            result.put("voteUser", voteUser);
            result.put("count", users.size());
            return Reply.ok(result);
        });
    }

    /** The starter of an open vote reminds the members who have not voted (JSON {sender, surveyId}); replies how many. */
    private static Reply remindVoters(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String surveyId = c.json().getString("surveyId");
            for (Group group : store.groups.values()) {
                JSONObject survey = surveyOf(store, account, group.groupId, surveyId);
                if (survey != null) {
                    if (!account.userId.equals(survey.getString("creator")) || !open(survey)) {
                        return Reply.envelope(403, 403, "Only the starter of an open vote reminds", null);
                    }
                    int waiting = 0;
                    for (String member : group.members) {
                        waiting += survey.getJSONObject("votes").containsKey(member) ? 0 : 1;
                    }
                    return Reply.ok(waiting);
                }
            }
            return Reply.envelope(404, 404, "No such vote", null);
        });
    }

    /** The starter deletes a vote (groupId, surveyId). */
    private static Reply deleteSurvey(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            JSONObject survey = group == null ? null : surveyOf(store, account, group.groupId, c.param("surveyId"));
            if (survey == null || !account.userId.equals(survey.getString("creator"))) {
                return Reply.envelope(403, 403, "Only the starter deletes a vote", null);
            }
            group.surveys.remove(survey);
            return Reply.ok("success");
        });
    }

    /** One page (20 from start) of a group's announcements, pinned first, then newest first, with status "true" once the caller read it. */
    private static Reply placards(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            int start = c.param("start") == null ? 0 : Integer.parseInt(c.param("start"));
            Set<String> read = group.read.getOrDefault(account.userId, new LinkedHashSet<>());
            java.util.List<JSONObject> lists = new ArrayList<>();
            java.util.List<JSONObject> ordered = new ArrayList<>(group.placards);
            ordered.sort((a, b) -> b.getString("settop").compareTo(a.getString("settop")));
            for (JSONObject placard : ordered.subList(Math.min(start, ordered.size()), Math.min(start + 20, ordered.size()))) {
                JSONObject item = new JSONObject(placard);
                item.put("status", String.valueOf(read.contains(placard.getString("id"))));
                lists.add(item);
            }
            JSONObject result = new JSONObject(true);
            result.put("lists", lists);
            result.put("count", group.placards.size());
            return Reply.ok(result);
        });
    }

    /** Publishes an announcement (form groupId, title, desc, settop "true"/"false") by the caller; replies it. */
    private static Reply postPlacard(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            String title = c.param("title");
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            if (title == null || title.trim().isEmpty()) {
                return Reply.envelope(400, 400, "A title is required", null);
            }
            JSONObject placard = new JSONObject(true);
            placard.put("id", group.groupId + "-p" + ++group.placardsMade);
            placard.put("group_id", group.groupId);
            placard.put("title", title);
            placard.put("desc", c.param("desc") == null ? "" : c.param("desc"));
            placard.put("creator_name", account.realName);
            placard.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
            placard.put("settop", "true".equals(c.param("settop")) ? "1" : "0");
            group.placards.add(0, placard);
            group.read.computeIfAbsent(account.userId, id -> new LinkedHashSet<>()).add(placard.getString("id"));
            return Reply.ok(placard);
        });
    }

    /** The announcement id of a group the caller made (groupId), else null. */
    private static JSONObject ownPlacard(Store store, Directory.Account account, Call call) {
        Group group = ownGroup(store, account, call.param("groupId"));
        for (JSONObject placard : group == null ? new ArrayList<JSONObject>() : group.placards) {
            if (placard.getString("id").equals(call.param("id"))) {
                return placard;
            }
        }
        return null;
    }

    /** The group's creator pins (settop "true") or unpins ("false") its announcement id (query groupId, id, settop). */
    private static Reply pinPlacard(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject placard = ownPlacard(store, account, c);
            if (placard == null) {
                return Reply.envelope(403, 403, "Only the group's owner pins its announcements", null);
            }
            placard.put("settop", "true".equals(c.param("settop")) ? "1" : "0");
            return Reply.ok("success");
        });
    }

    /** The group's creator deletes its announcement id (query groupId, id). */
    private static Reply deletePlacard(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            JSONObject placard = ownPlacard(store, account, c);
            if (placard == null) {
                return Reply.envelope(403, 403, "Only the group's owner deletes its announcements", null);
            }
            store.groups.get(c.param("groupId")).placards.remove(placard);
            return Reply.ok("success");
        });
    }

    /** Marks the announcement id of groupId as read by the caller. */
    private static Reply readPlacard(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            group.read.computeIfAbsent(account.userId, id -> new LinkedHashSet<>()).add(c.param("id"));
            return Reply.ok(null);
        });
    }

    /** The caller's unread announcements of groupId, newest first (a bare array). */
    private static Reply unreadPlacards(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            Group group = groupOf(store, account, c.param("groupId"));
            if (group == null) {
                return Reply.envelope(403, 403, "Not a member of this group", null);
            }
            return Reply.ok(unread(group, account.userId));
        });
    }

    /** The announcements of a group that the user has not read, in the group's order (newest first). */
    private static java.util.List<JSONObject> unread(Group group, String userId) {
        Set<String> read = group.read.getOrDefault(userId, new LinkedHashSet<>());
        java.util.List<JSONObject> unread = new ArrayList<>();
        for (JSONObject placard : group.placards) {
            if (!read.contains(placard.getString("id"))) {
                unread.add(placard);
            }
        }
        return unread;
    }

    /** The short code ("$AY:" and a digest of the form's type and long) a QR card draws for its content (long). */
    private static Reply shortCode(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String content = c.param("long");
            if (content == null || content.isEmpty()) {
                return Reply.envelope(400, 400, "Nothing to shorten", null);
            }
            String code = "$AY:" + java.util.UUID.nameUUIDFromBytes((c.param("type") + ":" + content)
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 12);
            store.shortCodes.put(code, content);
            return Reply.ok(code);
        });
    }

    /** What a scanned short code (short) stands for, as its card sent it. */
    private static Reply longContent(Call call) throws Exception {
        return user(call, (c, account, store) -> {
            String content = store.shortCodes.get(c.param("short"));
            return content == null ? Reply.envelope(404, 404, "This code is not valid", null) : Reply.ok(content);
        });
    }

    /**
     * Shares a record of an app into chats as a card (AppUrlCardMessage): JSON {receivers,
     * urlParams: {appType, appId, formId, nodeKey, label, dataEntId}, msg}. The card names the app
     * of the called enterprise and the record (formId) by its key column, links to the record's
     * detail page and carries urlParams along.
     */
    private static Reply sendAppCard(Call call, CoreflowEndpoints coreflow) throws Exception {
        JSONObject params = call.json().getJSONObject("urlParams");
        Directory.Enterprise ent = call.space == null ? null : call.directory().enterprise(call.space);
        JSONObject app = ent == null || params == null ? null : ent.appInfo.get(params.getString("appId"));
        // Read before the directory is locked, as the coreflow endpoints lock their data first.
        String[] key = app == null ? null : coreflow.keyColumn(call.directory(), ent.entId, params.getString("appId"), params.getString("formId"));
        return user(call, (c, account, store) -> {
            if (app == null) {
                return Reply.fail(404, "No such app");
            }
            String url = "http://" + c.host + "/space-" + ent.entId + "/" + params.getString("appId") + "/detail/" + params.getString("formId")
                    + "?module=" + ("information".equals(app.getString("type")) ? "dataflow" : "workflow")
                    + "&node=" + params.getString("nodeKey") + "&label=" + params.getString("label");
            JSONObject card = new JSONObject(true);
            card.put("appName", app.getString("name"));
            card.put("entName", ent.entName);
            card.put("sysName", app.getString("name"));
            card.put("sysIconName", app.getString("icon_name"));
            card.put("sysIconColor", app.getString("icon_color"));
            card.put("keyColumn", key == null ? "" : key[0]);
            card.put("keyColumnValue", key == null ? "" : key[1]);
            card.put("content", url);
            card.put("newRouteUrl", url);
            card.put("extraInfo", params);
            return post(c, account, store, "QY:AppUrlCard", card);
        });
    }

    /**
     * Shares an attachment of a record into chats as a file message: JSON {fid, from, receivers,
     * msg}, fid being the file id in the stored attachment's name. The message gives the file's
     * name, size, type (its extension) and its address here.
     */
    private static Reply sendFile(Call call, CoreflowEndpoints coreflow) throws Exception {
        // Found before the directory is locked, as the coreflow endpoints lock their data first.
        JSONObject file = call.space == null ? null : coreflow.attachmentById(call.directory(), call.space, call.json().getString("fid"), call.host);
        return user(call, (c, account, store) -> {
            if (file == null) {
                return Reply.fail(404, "No such attachment");
            }
            String name = file.getString("name");
            file.put("type", name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT) : "");
            return post(c, account, store, "RC:FileMsg", file);
        });
    }

    /**
     * Posts the message (its IM type and body) from the caller into the conversation of each of the
     * call's receivers, {userIds: colleagues, groupIds: groups the caller is in}, then the call's
     * msg as text when there is one. Nothing is posted when one of them is neither, or none is given.
     */
    private static Reply post(Call call, Directory.Account account, Store store, String objectName, JSONObject message) {
        JSONObject receivers = call.json().getJSONObject("receivers") == null ? new JSONObject() : call.json().getJSONObject("receivers");
        return post(call, account, store, objectName, message, receivers, call.json().getString("msg"));
    }

    /** Posts the message from the caller to receivers {userIds, groupIds}, then msg as text, as above. */
    private static Reply post(Call call, Directory.Account account, Store store, String objectName, JSONObject message, JSONObject receivers, String msg) {
        Map<String, io.rong.imlib.model.Conversation.ConversationType> targets = new java.util.LinkedHashMap<>();
        for (String userId : receivers.getJSONArray("userIds") == null ? new ArrayList<String>() : receivers.getJSONArray("userIds").toJavaList(String.class)) {
            Directory.Account user = call.directory().find(userId);
            if (user == null || !user.entId.equals(account.entId)) {
                return Reply.fail(400, "Not a colleague: " + userId);
            }
            targets.put(imId(user), io.rong.imlib.model.Conversation.ConversationType.PRIVATE);
        }
        for (String groupId : receivers.getJSONArray("groupIds") == null ? new ArrayList<String>() : receivers.getJSONArray("groupIds").toJavaList(String.class)) {
            if (groupOf(store, account, groupId) == null) {
                return Reply.fail(403, "Not a member of the group " + groupId);
            }
            targets.put(groupId, io.rong.imlib.model.Conversation.ConversationType.GROUP);
        }
        if (targets.isEmpty()) {
            return Reply.fail(400, "No one to send to");
        }
        JSONObject text = new JSONObject(true);
        text.put("content", msg);
        for (Map.Entry<String, io.rong.imlib.model.Conversation.ConversationType> target : targets.entrySet()) {
            if (!io.rong.imlib.RongIMClient.post(imId(account), target.getValue(), target.getKey(), objectName, message.toJSONString())) {
                return Reply.fail(500, "The IM does not take " + objectName);
            }
            if (msg != null && !msg.isEmpty()) {
                io.rong.imlib.RongIMClient.post(imId(account), target.getValue(), target.getKey(), "RC:TxtMsg", text.toJSONString());
            }
        }
        return Reply.ok(true);
    }

    private static Set<String> foldedOf(Store store, Directory.Account account) {
        return store.folded.computeIfAbsent(account.userId, id -> new LinkedHashSet<>());
    }
}
