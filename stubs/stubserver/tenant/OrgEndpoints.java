// Part of the stand-in tenant server (see TenantServer): the enterprise's organisation as the org
// pickers ask for it. Each enterprise gets an org tree (departments and, below them, roles), the
// jobs of its members (the roles they hold, one of them the main job), user groups, and role
// groups (sets of roles, some filed under a category). The endpoints answer the tree level by
// level, colleagues below a node, searches by name, user groups and their members, role groups
// and the people holding their roles, all limited by the ranges the requests send.
package stubserver.tenant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class OrgEndpoints {

    /** One node of the tree: a department or a role. */
    static final class Node {
        final int id;
        final String type;
        final String name;
        final int parent;
        final int order;

        Node(int id, String type, String name, int parent, int order) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.parent = parent;
            this.order = order;
        }
    }

    /** The organisation of one enterprise. */
    static final class Org {
        final Map<Integer, Node> nodes = new LinkedHashMap<>();
        /** userId to the ids of the role nodes the user holds; the first is the main job. */
        final Map<String, List<Integer>> jobs = new LinkedHashMap<>();
        /** User groups: id to {id, name, create_time, members[]}. */
        final Map<String, JSONObject> userGroups = new LinkedHashMap<>();
        /** Role groups: id to {group_id, group_name, categoryId, roles[] (role node ids)}. */
        final Map<String, JSONObject> roleGroups = new LinkedHashMap<>();
        /** Role group categories: id to name. */
        final Map<String, String> categories = new LinkedHashMap<>();

        int level(int id) {
            int level = 0;
            for (Node n = nodes.get(id); n != null && n.parent != 0; n = nodes.get(n.parent)) {
                level++;
            }
            return level;
        }

        /** The ids of the node's ancestors, root first, and the node itself. */
        List<Integer> path(int id) {
            List<Integer> path = new ArrayList<>();
            for (Node n = nodes.get(id); n != null; n = nodes.get(n.parent)) {
                path.add(0, n.id);
            }
            return path;
        }

        List<Node> children(int id) {
            List<Node> children = new ArrayList<>();
            for (Node n : nodes.values()) {
                if (n.parent == id) {
                    children.add(n);
                }
            }
            return children;
        }

        /** True when the user holds a role at or below the node. */
        boolean under(String userId, int nodeId) {
            for (int job : jobs.getOrDefault(userId, new ArrayList<>())) {
                if (path(job).contains(nodeId)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final Map<Directory, Org> ORGS = new WeakHashMap<>();

    private OrgEndpoints() {
    }

    public static void register(Router router) {
        router.on("POST", "sapi/user/organization/popup/nodeList", OrgEndpoints::nodeList);
        router.on("POST", "sapi/user/organization/popup/getNodeInfo", OrgEndpoints::nodeInfo);
        router.on("POST", "sapi/user/organization/popup/users", OrgEndpoints::popupUsers);
        router.on("POST", "sapi/user/organization/popup/scan", OrgEndpoints::scan);
        router.on("GET", "sapi/user/organization/webchat/getUserAndDepts", OrgEndpoints::userAndDepts);
        router.on("POST", "sapi/user/organization/webchat/search", OrgEndpoints::searchUsers);
        router.on("POST", "sapi/user/organization/webchat/searchForUserAndTree", OrgEndpoints::searchUserAndTree);
        router.on("GET", "api/user/user/GetGroupLists", OrgEndpoints::userGroups);
        router.on("GET", "api/user/user/getUserIdsByGroupId", OrgEndpoints::userGroupMembers);
        router.on("GET", "api2/role/category", OrgEndpoints::roleCategory);
        router.on("GET", "api2/role/search", OrgEndpoints::roleSearchByName);
        router.on("POST", "api2/role/search", OrgEndpoints::roleSearch);
        router.on("GET", "api2/role/roleusers", OrgEndpoints::roleUsers);
        router.on("GET", "api2/discuss/user", OrgEndpoints::discussUsers);
    }

    /** The org of the enterprise, seeded on first use: departments, roles, groups of ent-demo's people. */
    static Org org(Directory directory, Directory.Enterprise ent) {
        synchronized (ORGS) {
            Org org = ORGS.get(directory);
            if (org == null) {
                org = new Org();
                org.nodes.put(1, new Node(1, "department", ent.entName, 0, 0));
                org.nodes.put(2, new Node(2, "department", "Management", 1, 1));
                org.nodes.put(3, new Node(3, "department", "Finance", 1, 2));
                org.nodes.put(4, new Node(4, "department", "Sales", 1, 3));
                org.nodes.put(5, new Node(5, "role", "General manager", 2, 1));
                org.nodes.put(6, new Node(6, "role", "Accountant", 3, 1));
                org.nodes.put(7, new Node(7, "role", "Sales lead", 4, 1));
                org.nodes.put(8, new Node(8, "department", "Key accounts", 4, 2)); // no one holds a role here yet
                org.jobs.put("u-1001", Arrays.asList(5, 7));
                org.jobs.put("u-1002", Arrays.asList(6));
                org.userGroups.put("contacts", userGroup("contacts", "Frequent contacts"));
                org.userGroups.put("grp-approvers", userGroup("grp-approvers", "Approvers", "u-1001", "u-1002"));
                org.userGroups.put("grp-sales", userGroup("grp-sales", "Sales team", "u-1001"));
                org.categories.put("cat-approval", "Approval");
                org.roleGroups.put("rg-managers", roleGroup("rg-managers", "Managers", "cat-approval", 5));
                org.roleGroups.put("rg-finance", roleGroup("rg-finance", "Finance checkers", "cat-approval", 6));
                org.roleGroups.put("rg-sales", roleGroup("rg-sales", "Sales people", null, 7));
                ORGS.put(directory, org);
            }
            return org;
        }
    }

    private static JSONObject userGroup(String id, String name, String... members) {
        JSONObject group = new JSONObject(true);
        group.put("id", id);
        group.put("name", name);
        group.put("create_time", "2025-01-06 09:00:00");
        group.put("members", Arrays.asList(members));
        return group;
    }

    private static JSONObject roleGroup(String id, String name, String categoryId, Integer... roles) {
        JSONObject group = new JSONObject(true);
        group.put("group_id", id);
        group.put("group_name", name);
        group.put("categoryId", categoryId);
        group.put("roles", Arrays.asList(roles));
        return group;
    }

    private interface Handler {
        Reply handle(Call call, Directory.Account account, Directory.Enterprise ent, Org org) throws Exception;
    }

    /** Runs the handler for a signed-in member of the enterprise of the call's space. */
    private static Reply member(Call call, Handler handler) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        if (call.space != null && !call.space.equals(account.entId)) {
            return Reply.fail(403, "Not a member of this enterprise");
        }
        Directory.Enterprise ent = call.directory().enterprise(account.entId);
        Org org = org(call.directory(), ent);
        synchronized (org) {
            return handler.handle(call, account, ent, org);
        }
    }

    private static int intOf(Object value, int fallback) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int intParam(Call call, String name, int fallback) {
        String value = call.param(name);
        return value == null ? intOf(call.json().get(name), fallback) : intOf(value, fallback);
    }

    private static boolean matches(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** The ids (as ints; 0 for members) of a range list the app sends: [{id, type, …}]. */
    private static List<Integer> rangeIds(JSONArray range) {
        List<Integer> ids = new ArrayList<>();
        if (range != null) {
            for (Object o : range) {
                if (o instanceof JSONObject) {
                    ids.add(intOf(((JSONObject) o).get("id"), 0));
                }
            }
        }
        return ids;
    }

    private static List<String> rangeUsers(JSONArray range, Org org) {
        List<String> users = new ArrayList<>();
        if (range != null) {
            for (Object o : range) {
                if (o instanceof JSONObject && org.jobs.containsKey(((JSONObject) o).getString("id"))) {
                    users.add(((JSONObject) o).getString("id"));
                }
            }
        }
        return users;
    }

    /** True when a node is inside the white range (empty: everywhere) and outside the black range. */
    private static boolean inRange(Org org, int nodeId, List<Integer> white, List<Integer> black) {
        List<Integer> path = org.path(nodeId);
        for (int id : black) {
            if (path.contains(id)) {
                return false;
            }
        }
        if (white.isEmpty()) {
            return true;
        }
        for (int id : white) {
            if (path.contains(id) || org.path(id).contains(nodeId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean userInRange(Org org, String userId, JSONArray whiteRange, JSONArray blackRange) {
        List<Integer> white = rangeIds(whiteRange);
        List<Integer> black = rangeIds(blackRange);
        List<String> whiteUsers = rangeUsers(whiteRange, org);
        white.removeIf(id -> id == 0);
        black.removeIf(id -> id == 0);
        if (rangeUsers(blackRange, org).contains(userId)) {
            return false;
        }
        for (int id : black) {
            if (org.under(userId, id)) {
                return false;
            }
        }
        if (white.isEmpty() && whiteUsers.isEmpty()) {
            return true;
        }
        if (whiteUsers.contains(userId)) {
            return true;
        }
        for (int id : white) {
            if (org.under(userId, id)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject nodeJson(Org org, Node node, List<Integer> white, List<Integer> black) {
        JSONObject json = new JSONObject(true);
        json.put("id", node.id);
        json.put("type", node.type);
        json.put("level", org.level(node.id));
        json.put("parent", node.parent);
        json.put("parent_id", node.parent);
        json.put("order", node.order);
        json.put("name", node.name);
        boolean hasChild = false;
        for (Node child : org.children(node.id)) {
            hasChild |= inRange(org, child.id, white, black);
        }
        json.put("hasChild", hasChild ? 1 : 0);
        json.put("checkAble", 1);
        return json;
    }

    /** The node asked for and its children in range, keyed by id. */
    private static Reply nodeList(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONObject body = c.json();
            int nodeId = intOf(body.get("nodeId"), 1);
            Node node = org.nodes.get(nodeId);
            if (node == null) {
                return Reply.fail(404, "No such node");
            }
            List<Integer> white = rangeIds(body.getJSONArray("whiteListRange"));
            List<Integer> black = rangeIds(body.getJSONArray("blackListRange"));
            white.removeIf(id -> id == 0);
            black.removeIf(id -> id == 0);
            JSONObject nodes = new JSONObject(true);
            nodes.put(String.valueOf(node.id), nodeJson(org, node, white, black));
            for (Node child : org.children(nodeId)) {
                if (inRange(org, child.id, white, black)) {
                    nodes.put(String.valueOf(child.id), nodeJson(org, child, white, black));
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("nodeList", nodes);
            return Reply.okSapi(result);
        });
    }

    /** The nodes of the ids sent (a JSON array), with their ancestors, keyed by id. */
    private static Reply nodeInfo(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONArray ids = JSONArray.parseArray(c.body == null || c.body.isEmpty() ? "[]" : c.body);
            JSONObject nodes = new JSONObject(true);
            List<Integer> none = new ArrayList<>();
            for (Object id : ids) {
                for (int pathId : org.path(intOf(id, 0))) {
                    nodes.put(String.valueOf(pathId), nodeJson(org, org.nodes.get(pathId), none, none));
                }
            }
            return Reply.okSapi(nodes);
        });
    }

    /** A colleague as the pickers read it: {<main job id>: {type, name[], parents[], mainJobId, mainJobName}}. */
    private static JSONObject colleague(Directory directory, Org org, String userId) {
        List<Integer> jobs = org.jobs.get(userId);
        Directory.Account account = directory.find(userId);
        JSONObject detail = new JSONObject(true);
        detail.put("type", "user");
        detail.put("name", Arrays.asList(account.realName));
        JSONArray parents = new JSONArray();
        for (int job : jobs) {
            for (int id : org.path(job)) {
                if (!parents.contains((long) id)) {
                    parents.add((long) id);
                }
            }
        }
        detail.put("parents", parents);
        detail.put("mainJobId", String.valueOf(jobs.get(0)));
        detail.put("mainJobName", org.nodes.get(jobs.get(0)).name);
        JSONObject entry = new JSONObject(true);
        entry.put(String.valueOf(jobs.get(0)), detail);
        return entry;
    }

    private static Reply colleagues(Call call, Org org, List<String> userIds, int page, int limit) {
        JSONObject list = new JSONObject(true);
        for (String userId : Reply.page(userIds, page, limit)) {
            list.put(userId, colleague(call.directory(), org, userId));
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        result.put("count", userIds.size());
        return Reply.okSapi(result);
    }

    /** Colleagues at or below the node "id", in the ranges sent. */
    private static Reply popupUsers(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONObject body = c.json();
            int nodeId = intOf(body.get("id"), 1);
            List<String> users = new ArrayList<>();
            for (String userId : org.jobs.keySet()) {
                if (org.under(userId, nodeId) && userInRange(org, userId, body.getJSONArray("whitelist"), body.getJSONArray("blacklist"))) {
                    users.add(userId);
                }
            }
            return colleagues(c, org, users, intOf(body.get("page"), 1), intOf(body.get("limit"), 20));
        });
    }

    /** Colleagues whose name holds "text", below nodeId (-1: anywhere), in the ranges sent. */
    private static Reply scan(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONObject body = c.json();
            int nodeId = intOf(body.get("nodeId"), -1);
            List<String> users = new ArrayList<>();
            for (String userId : org.jobs.keySet()) {
                Directory.Account user = c.directory().find(userId);
                if (matches(user.realName, body.getString("text")) && (nodeId <= 0 || org.under(userId, nodeId))
                        && userInRange(org, userId, body.getJSONArray("whitelist"), body.getJSONArray("blacklist"))) {
                    users.add(userId);
                }
            }
            return colleagues(c, org, users, intOf(body.get("page"), 1), intOf(body.get("limit"), 20));
        });
    }

    private static JSONObject userItem(Directory directory, Org org, String userId) {
        JSONObject item = new JSONObject(true);
        Directory.Account user = directory.find(userId);
        item.put("user_id", userId);
        item.put("real_name", user.realName);
        // name: the main job; role_name: the path to it below the enterprise, e.g. "Finance-Accountant".
        int job = org.jobs.get(userId).get(0);
        List<String> path = new ArrayList<>();
        for (int id : org.path(job).subList(1, org.path(job).size())) {
            path.add(org.nodes.get(id).name);
        }
        item.put("name", org.nodes.get(job).name);
        item.put("role_name", String.join("-", path));
        item.put("avatar", "");
        return item;
    }

    /** One level of the tree for the breadcrumb browser: the sub-departments and the people of "node". */
    private static Reply userAndDepts(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            int nodeId = intParam(c, "node", 1);
            if (!org.nodes.containsKey(nodeId)) {
                return Reply.fail(404, "No such node");
            }
            JSONArray departments = new JSONArray();
            List<String> users = new ArrayList<>();
            for (Node child : org.children(nodeId)) {
                if ("department".equals(child.type)) {
                    departments.add(nodeJson(org, child, new ArrayList<>(), new ArrayList<>()));
                }
            }
            for (String userId : org.jobs.keySet()) {
                for (int job : org.jobs.get(userId)) {
                    // People sit in the department whose role they hold (not in the ones above).
                    if (org.nodes.get(job).parent == nodeId && !users.contains(userId)) {
                        users.add(userId);
                    }
                }
            }
            JSONArray userData = new JSONArray();
            for (String userId : Reply.page(users, intParam(c, "start", 1), intParam(c, "page", 20))) {
                userData.add(userItem(c.directory(), org, userId));
            }
            JSONObject userPart = new JSONObject(true);
            userPart.put("count", users.size());
            userPart.put("userData", userData);
            JSONObject result = new JSONObject(true);
            result.put("count", departments.size() + users.size());
            result.put("dpt", departments);
            result.put("users", userPart);
            return Reply.ok(result);
        });
    }

    /**
     * The colleagues and the departments whose names hold "text", at or below the node "roleId",
     * each a page (start from 1, page): {user: [userItem], department: [node]}.
     */
    private static Reply searchUserAndTree(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONObject body = c.json();
            int nodeId = intOf(body.get("roleId"), 1);
            String text = body.getString("text");
            List<String> users = new ArrayList<>();
            for (String userId : org.jobs.keySet()) {
                if (matches(c.directory().find(userId).realName, text) && org.under(userId, nodeId)) {
                    users.add(userId);
                }
            }
            List<JSONObject> departments = new ArrayList<>();
            for (Node node : org.nodes.values()) {
                if ("department".equals(node.type) && node.id != nodeId && org.path(node.id).contains(nodeId) && matches(node.name, text)) {
                    departments.add(nodeJson(org, node, new ArrayList<>(), new ArrayList<>()));
                }
            }
            int start = intOf(body.get("start"), 1);
            int page = intOf(body.get("page"), 20);
            JSONArray userData = new JSONArray();
            for (String userId : Reply.page(users, start, page)) {
                userData.add(userItem(c.directory(), org, userId));
            }
            JSONObject result = new JSONObject(true);
            result.put("user", userData);
            result.put("department", Reply.page(departments, start, page));
            return Reply.ok(result);
        });
    }

    /** People whose name holds "search", paged by start / perPage: {data: [{userId, realName, avatar, mainJob}], count}. */
    private static Reply searchUsers(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONObject body = c.json();
            List<JSONObject> found = new ArrayList<>();
            for (String userId : org.jobs.keySet()) {
                Directory.Account user = c.directory().find(userId);
                if (matches(user.realName, body.getString("search"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("userId", userId);
                    item.put("realName", user.realName);
                    item.put("avatar", "");
                    item.put("mainJob", org.nodes.get(org.jobs.get(userId).get(0)).name);
                    found.add(item);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("data", Reply.page(found, intOf(body.get("start"), 1), intOf(body.get("perPage"), 20)));
            result.put("count", found.size());
            return Reply.ok(result);
        });
    }

    /** The user groups (a bare array), with their member counts. */
    private static Reply userGroups(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONArray groups = new JSONArray();
            for (JSONObject group : org.userGroups.values()) {
                JSONObject item = new JSONObject(true);
                item.put("id", group.getString("id"));
                item.put("name", group.getString("name"));
                item.put("create_time", group.getString("create_time"));
                item.put("count", group.getJSONArray("members").size());
                groups.add(item);
            }
            return Reply.json(groups);
        });
    }

    private static Reply userGroupMembers(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONObject group = org.userGroups.get(c.param("groupId"));
            if (group == null) {
                return Reply.fail(404, "No such group");
            }
            JSONObject result = new JSONObject(true);
            for (Object userId : group.getJSONArray("members")) {
                result.put((String) userId, colleague(c.directory(), org, (String) userId));
            }
            return Reply.ok(result);
        });
    }

    private static JSONObject roleGroupItem(JSONObject group, Org org) {
        JSONObject item = new JSONObject(true);
        item.put("group_id", group.getString("group_id"));
        item.put("group_name", group.getString("group_name"));
        item.put("categoryId", group.getString("categoryId"));
        List<String> names = new ArrayList<>();
        for (Object role : group.getJSONArray("roles")) {
            names.add(org.nodes.get((Integer) role).name);
        }
        item.put("roles", String.join(",", names));
        return item;
    }

    /** The role groups that pass the filter, filed by category: {grouped: [...], unGrouped: [...]}. */
    private static JSONObject roleGroupTree(Org org, java.util.function.Predicate<JSONObject> filter) {
        Map<String, JSONObject> grouped = new LinkedHashMap<>();
        JSONArray unGrouped = new JSONArray();
        for (JSONObject group : org.roleGroups.values()) {
            if (!filter.test(group)) {
                continue;
            }
            String categoryId = group.getString("categoryId");
            if (categoryId == null) {
                unGrouped.add(roleGroupItem(group, org));
                continue;
            }
            JSONObject category = grouped.get(categoryId);
            if (category == null) {
                category = new JSONObject(true);
                category.put("categoryId", categoryId);
                category.put("categoryName", org.categories.get(categoryId));
                category.put("children", new JSONArray());
                grouped.put(categoryId, category);
            }
            category.getJSONArray("children").add(roleGroupItem(group, org));
        }
        JSONObject result = new JSONObject(true);
        result.put("grouped", new JSONArray(new ArrayList<>(grouped.values())));
        result.put("unGrouped", unGrouped);
        return result;
    }

    /** All role groups, or only the groupIds[] one sent (Call keeps one value of a repeated parameter). */
    private static Reply roleCategory(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            String id = c.param("groupIds[]");
            return Reply.ok(roleGroupTree(org, g -> id == null || id.isEmpty() || id.equals(g.getString("group_id"))));
        });
    }

    /** Role groups whose name holds "text" (type groupName), filed by category. */
    private static Reply roleSearchByName(Call call) throws Exception {
        return member(call, (c, account, ent, org) ->
                Reply.ok(roleGroupTree(org, g -> matches(g.getString("group_name"), c.param("text")))));
    }

    /** Role groups whose name holds "search", paged: {data: [{groupId, groupName}], count}. */
    private static Reply roleSearch(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject group : org.roleGroups.values()) {
                if (matches(group.getString("group_name"), c.param("search"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("groupId", group.getString("group_id"));
                    item.put("groupName", group.getString("group_name"));
                    found.add(item);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("data", Reply.page(found, intParam(c, "page", 1), intParam(c, "limit", 20)));
            result.put("count", found.size());
            return Reply.ok(result);
        });
    }

    /** The people holding a role of the group: {data: [{userId, userName, avatar, mainJobName, currentCategoryId}], count}. */
    private static Reply roleUsers(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            JSONObject group = org.roleGroups.get(c.param("groupId"));
            if (group == null) {
                return Reply.fail(404, "No such role group");
            }
            List<JSONObject> users = new ArrayList<>();
            for (Map.Entry<String, List<Integer>> job : org.jobs.entrySet()) {
                for (int role : job.getValue()) {
                    if (group.getJSONArray("roles").contains(role)) {
                        JSONObject item = new JSONObject(true);
                        item.put("userId", job.getKey());
                        item.put("userName", c.directory().find(job.getKey()).realName);
                        item.put("avatar", "");
                        item.put("mainJobName", org.nodes.get(role).name);
                        item.put("currentCategoryId", String.valueOf(role));
                        users.add(item);
                        break;
                    }
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("data", Reply.page(users, intParam(c, "page", 1), intParam(c, "limit", 20)));
            result.put("count", users.size());
            return Reply.ok(result);
        });
    }

    /**
     * Who can be @-mentioned in an app's discussion: type "org" gives departments and people
     * whose name holds keyword, paged ({org: [{id, name, type, avatar}]}); type "role" gives the
     * role groups ({role: {grouped, unGrouped}}).
     */
    private static Reply discussUsers(Call call) throws Exception {
        return member(call, (c, account, ent, org) -> {
            // appId is an app, or a discussed record's key ("workflow_<app>_instance_<id>").
            String appId = c.param("appId") == null ? "" : c.param("appId");
            boolean known = ent.appInfo.containsKey(appId);
            for (String id : ent.appInfo.keySet()) {
                known |= appId.contains("_" + id + "_");
            }
            if (!known) {
                return Reply.fail(404, "No such app");
            }
            String keyword = c.param("keyword");
            JSONObject result = new JSONObject(true);
            if ("role".equals(c.param("type"))) {
                result.put("role", roleGroupTree(org, g -> matches(g.getString("group_name"), keyword)));
                return Reply.ok(result);
            }
            List<JSONObject> found = new ArrayList<>();
            for (Node node : org.nodes.values()) {
                if ("department".equals(node.type) && node.parent != 0 && matches(node.name, keyword)) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", String.valueOf(node.id));
                    item.put("name", node.name);
                    item.put("type", node.type);
                    item.put("avatar", "");
                    found.add(item);
                }
            }
            for (String userId : org.jobs.keySet()) {
                Directory.Account user = c.directory().find(userId);
                if (matches(user.realName, keyword)) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", userId);
                    item.put("name", user.realName);
                    item.put("type", "user");
                    item.put("avatar", "");
                    found.add(item);
                }
            }
            result.put("org", Reply.page(found, intParam(c, "page", 1), intParam(c, "pageSize", 20)));
            return Reply.ok(result);
        });
    }
}
