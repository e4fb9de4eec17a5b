// Part of the stand-in tenant server (see TenantServer): the endpoints of the home screen's tabs,
// answered from the Directory and from what each request sends. Portal tab: the enterprise's
// portals and the user's choice among them, each portal's components, the workbench (steps to
// handle, handled, started) and the to-do apps built from the workflow steps the server holds, the
// quick entries with their badges, the inline app, the user's service notices (read state kept
// per user). Apps tab: the app center's groups with each app's count of steps to handle, search
// by name, favourites.
package stubserver.tenant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HomeEndpoints {

    /** Portal data code of an enterprise without a portal (the app shows the message). */
    public static final int CODE_NO_PORTAL = 201;

    private HomeEndpoints() {
    }

    public static void register(Router router) {
        router.on("GET", "api2/portal/item/use", HomeEndpoints::portals);
        router.on("GET", "api2/portal/portaldata", HomeEndpoints::portalData);
        router.on("POST", "api2/portal/index/switch", HomeEndpoints::switchPortal);
        router.on("GET", "api2/portal/component/work", HomeEndpoints::workBench);
        router.on("GET", "api2/portal/component/todo", HomeEndpoints::todoApps);
        router.on("GET", "api2/portal/component/access", HomeEndpoints::quickEntries);
        router.on("GET", "api2/portal/component/appcontent", HomeEndpoints::appContent);
        router.on("GET", "api2/portal/component/newmessage", HomeEndpoints::notices);
        router.on("PUT", "api2/portal/component/makeallread", HomeEndpoints::readAllNotices);
        router.on("PUT", "api2/message/lists", HomeEndpoints::readNotices);
        router.on("GET", "api2/appcenter/mobileList/new", call -> appTree(call, null));
        router.on("GET", "api2/appcenter/mobileList/search", call -> appTree(call, call.param("keyword")));
        router.on("POST", "api2/appcenter/collection", HomeEndpoints::collection);
    }

    /** The signed-in account's enterprise, when the call's space (or entId) names it or none. */
    private static Directory.Enterprise enterprise(Call call, Directory.Account account) {
        String asked = call.space != null ? call.space : call.param("entId");
        if (asked != null && !asked.isEmpty() && !asked.equals(account.entId)) {
            return null;
        }
        return call.directory().enterprise(account.entId);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** A span of time as the deadline tips show it: whole days, else hours. */
    private static String span(long millis) {
        long hours = Math.max(1, millis / (60 * 60 * 1000L));
        return hours >= 24 ? (hours / 24) + (hours >= 48 ? " days" : " day") : hours + (hours > 1 ? " hours" : " hour");
    }

    private static String realName(Directory directory, String userId) {
        Directory.Account account = directory.find(userId);
        return account == null ? userId : account.realName;
    }

    private interface Handler {
        Reply handle(Call call, Directory.Account account, Directory.Enterprise ent) throws Exception;
    }

    /** Runs the handler for a signed-in member of the called enterprise, with the data locked. */
    private static Reply member(Call call, Handler handler) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        Directory.Enterprise ent = enterprise(call, account);
        if (ent == null) {
            return Reply.fail(403, "Not a member of this enterprise");
        }
        synchronized (call.directory()) {
            return handler.handle(call, account, ent);
        }
    }

    // ---- Portal ----

    private static String portalOf(Directory.Account account, Directory.Enterprise ent) {
        return account.portalId != null && ent.portals.containsKey(account.portalId) ? account.portalId : ent.defaultPortalId;
    }

    private static Reply portals(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            String current = portalOf(account, ent);
            JSONArray list = new JSONArray();
            for (JSONObject portal : ent.portals.values()) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"_id", "title", "cover", "thumb", "desc", "author", "createTime"}) {
                    item.put(key, portal.get(key));
                }
                item.put("userName", realName(c.directory(), portal.getString("author")));
                int usage = 0;
                for (Directory.Account user : c.directory().members(ent.entId)) {
                    if (portal.getString("_id").equals(portalOf(user, ent))) {
                        usage++;
                    }
                }
                item.put("usage", usage);
                item.put("use", portal.getString("_id").equals(current));
                list.add(item);
            }
            return Reply.ok(list);
        });
    }

    private static Reply portalData(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            String asked = c.param("portalId");
            String id = asked == null || asked.isEmpty() || "portal".equals(asked) ? portalOf(account, ent) : asked;
            JSONObject portal = id == null ? null : ent.portals.get(id);
            if (portal == null) {
                return Reply.envelope(200, CODE_NO_PORTAL, "No portal has been set up for you", null);
            }
            return Reply.ok(portal);
        });
    }

    private static Reply switchPortal(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            String id = c.param("id");
            if (id == null || !ent.portals.containsKey(id)) {
                return Reply.fail(404, "No such portal");
            }
            account.portalId = id;
            return Reply.ok(true);
        });
    }

    /** A step to handle, as the workbench and the to-do apps list it. */
    private static JSONObject todoItem(Directory directory, Directory.Enterprise ent, JSONObject task) {
        JSONObject item = new JSONObject(true);
        JSONObject app = ent.appInfo.get(task.getString("appId"));
        item.put("workflow_id", task.getString("appId"));
        item.put("instance_id", task.getIntValue("instance_id"));
        item.put("node_id", task.getIntValue("node_id"));
        item.put("step_id", task.getString("step_id"));
        item.put("step_title", task.getString("step_title"));
        item.put("title", task.getString("title"));
        item.put("menu_name", app == null ? "" : app.getString("name"));
        item.put("created_at", task.getString("created_at"));
        item.put("start_handler", realName(directory, task.getString("starter")));
        item.put("avatar", "");
        // real_handler names who acts for the handler; the demo's steps have no stand-ins.
        item.put("real_handler", "");
        long deadline = task.getLongValue("deadline");
        if (deadline > 0) {
            long left = deadline - System.currentTimeMillis();
            JSONObject due = new JSONObject(true);
            due.put("is_chaoshi", left < 0);
            due.put("chaoshi_text", span(Math.abs(left)));
            item.put("deadline", due);
        }
        JSONObject commissioned = new JSONObject(true);
        commissioned.put("status", false);
        commissioned.put("is_comissioned_me", false);
        item.put("comissioned_to", commissioned);
        item.put("message", new JSONArray());
        return item;
    }

    /** An instance as the "handled" and "started" tabs list it, with its open steps. */
    private static JSONObject instanceItem(Directory directory, Directory.Enterprise ent, JSONObject task, String userId) {
        JSONObject item = new JSONObject(true);
        JSONObject app = ent.appInfo.get(task.getString("appId"));
        item.put("avatar", "");
        item.put("created_at", task.getString("created_at"));
        item.put("update_at", task.getString("updated_at"));
        item.put("menu_name", app == null ? "" : app.getString("name"));
        item.put("title", task.getString("title"));
        item.put("workflow_id", task.getString("appId"));
        item.put("instance_id", task.getIntValue("instance_id"));
        JSONArray current = new JSONArray();
        JSONArray mine = new JSONArray();
        boolean open = false;
        for (JSONObject step : ent.tasks) {
            if (step.getIntValue("instance_id") != task.getIntValue("instance_id")
                    || !step.getString("appId").equals(task.getString("appId"))) {
                continue;
            }
            JSONObject s = new JSONObject(true);
            s.put("step_id", step.getString("step_id"));
            s.put("node_id", step.getIntValue("node_id"));
            s.put("step_title", step.getString("step_title"));
            JSONObject handler = new JSONObject(true);
            handler.put("id", step.getString("handler"));
            handler.put("name", realName(directory, step.getString("handler")));
            JSONArray handlers = new JSONArray();
            handlers.add(handler);
            s.put("step_handlers", handlers);
            if (!step.getBooleanValue("done")) {
                current.add(s);
                open = true;
            }
            if (userId.equals(step.getString("handler"))) {
                mine.add(s);
            }
        }
        item.put("instance_status", open ? "running" : "finished");
        item.put("current_steps", current);
        item.put("my_steps", mine);
        return item;
    }

    private static List<JSONObject> openSteps(Directory.Enterprise ent, String userId, String appId) {
        List<JSONObject> steps = new ArrayList<>();
        for (JSONObject task : ent.tasks) {
            if (!task.getBooleanValue("done") && userId.equals(task.getString("handler"))
                    && (appId == null || appId.equals(task.getString("appId")))) {
                steps.add(task);
            }
        }
        return steps;
    }

    private static Reply workBench(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            String type = c.param("type") == null ? "todo" : c.param("type");
            List<JSONObject> items = new ArrayList<>();
            if ("todo".equals(type)) {
                for (JSONObject task : openSteps(ent, account.userId, null)) {
                    items.add(todoItem(c.directory(), ent, task));
                }
            } else {
                // "recently": instances with a step the user has handled; "started": instances
                // the user started. One row per instance, newest change first.
                Map<String, JSONObject> byInstance = new LinkedHashMap<>();
                for (JSONObject task : ent.tasks) {
                    boolean fits = "started".equals(type) ? account.userId.equals(task.getString("starter"))
                            : task.getBooleanValue("done") && account.userId.equals(task.getString("handler"));
                    String key = task.getString("appId") + "/" + task.getIntValue("instance_id");
                    if (fits && !byInstance.containsKey(key)) {
                        byInstance.put(key, task);
                    }
                }
                for (JSONObject task : byInstance.values()) {
                    items.add(instanceItem(c.directory(), ent, task, account.userId));
                }
                items.sort((a, b) -> b.getString("update_at").compareTo(a.getString("update_at")));
            }
            JSONObject result = new JSONObject(true);
            result.put("data", Reply.page(items, c.intParam("page", 1), c.intParam("limit", 10)));
            result.put("count", items.size());
            return Reply.ok(result);
        });
    }

    private static JSONObject todoApp(Directory directory, Directory.Enterprise ent, String appId, String userId, int page, int limit) {
        JSONObject app = ent.appInfo.get(appId);
        List<JSONObject> steps = openSteps(ent, userId, appId);
        JSONObject item = new JSONObject(true);
        item.put("appId", appId);
        item.put("appName", app.getString("name"));
        item.put("appTodoCountColor", "#FF4D4F");
        item.put("app_icon_color", app.getString("icon_color"));
        item.put("app_icon_name", app.getString("icon_name"));
        item.put("workCount", steps.size());
        JSONArray data = new JSONArray();
        for (JSONObject step : Reply.page(steps, page, limit)) {
            data.add(todoItem(directory, ent, step));
        }
        item.put("data", data);
        return item;
    }

    private static Reply todoApps(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            int page = c.intParam("page", 1);
            int limit = c.intParam("limit", 10);
            if ("app".equals(c.param("action"))) {
                String appId = c.param("appId");
                if (appId == null || !ent.appInfo.containsKey(appId)) {
                    return Reply.fail(404, "No such app");
                }
                return Reply.ok(todoApp(c.directory(), ent, appId, account.userId, page, limit));
            }
            // "multiple": the page of workflow apps in which the user has steps to handle, each with its first steps.
            JSONArray apps = new JSONArray();
            for (Map.Entry<String, JSONObject> app : ent.appInfo.entrySet()) {
                if ("workflow".equals(app.getValue().getString("type"))
                        && !openSteps(ent, account.userId, app.getKey()).isEmpty()) {
                    apps.add(todoApp(c.directory(), ent, app.getKey(), account.userId, 1, limit));
                }
            }
            return Reply.ok(Reply.page(apps, page, limit));
        });
    }

    private static Reply quickEntries(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            JSONObject config = ent.componentConfigs.get(c.param("id"));
            if (config == null) {
                return Reply.fail(404, "No such component");
            }
            JSONObject result = new JSONObject(true);
            for (String key : new String[]{"accessStyle", "showNum", "imgType", "showStyle"}) {
                result.put(key, config.get(key));
            }
            JSONArray entries = new JSONArray();
            for (Object o : config.getJSONArray("entries")) {
                JSONObject entry = (JSONObject) ((JSONObject) o).clone();
                entry.put("entId", ent.entId);
                String appId = entry.getString("appId");
                entry.put("todoWorkNum", appId == null ? 0 : openSteps(ent, account.userId, appId).size());
                entry.put("unReadNum", 0);
                entries.add(entry);
            }
            result.put("data", entries);
            return Reply.ok(result);
        });
    }

    private static Reply appContent(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            JSONObject config = ent.componentConfigs.get(c.param("id"));
            return Reply.ok(config == null || !config.containsKey("app_id") ? new JSONArray() : config);
        });
    }

    private static Reply notices(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            List<JSONObject> all = new ArrayList<>(account.notices);
            all.sort((a, b) -> b.getString("createdTime").compareTo(a.getString("createdTime")));
            if (all.isEmpty()) {
                return Reply.ok(new JSONArray());
            }
            JSONObject result = new JSONObject(true);
            result.put("data", Reply.page(all, c.intParam("page", 1), c.intParam("limit", 10)));
            result.put("count", all.size());
            return Reply.ok(result);
        });
    }

    private static Reply readAllNotices(Call call) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        synchronized (call.directory()) {
            for (JSONObject notice : account.notices) {
                notice.put("status", "1");
            }
        }
        return Reply.ok(true);
    }

    private static Reply readNotices(Call call) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        JSONArray ids = call.json().getJSONArray("noticeIds");
        if (ids == null) {
            return Reply.fail(400, "noticeIds is missing");
        }
        synchronized (call.directory()) {
            for (JSONObject notice : account.notices) {
                if (ids.contains(notice.getString("id"))) {
                    notice.put("status", "1");
                }
            }
        }
        return Reply.ok(true);
    }

    // ---- Apps ----

    private static JSONObject appNode(Directory.Enterprise ent, String appId, String userId) {
        JSONObject app = ent.appInfo.get(appId);
        JSONObject node = new JSONObject(true);
        node.put("id", appId);
        node.put("name", app.getString("name"));
        node.put("icon_name", app.getString("icon_name"));
        node.put("icon_color", app.getString("icon_color"));
        node.put("link", app.getString("link"));
        int count = openSteps(ent, userId, appId).size();
        node.put("noticeNum", count);
        node.put("showRedPoint", count > 0);
        node.put("children", new JSONArray());
        return node;
    }

    /**
     * The node of an app group: its apps (when searching, those whose names hold needle) with their
     * notices, and its groups as nodes of their own (a node of sub-groups, which a search leaves
     * out: appTree lists the sub-groups as groups of their own).
     */
    private static JSONObject groupNode(Directory.Enterprise ent, JSONObject group, String userId, String needle) {
        JSONArray children = new JSONArray();
        int notices = 0;
        for (Object id : group.getJSONArray("appIds")) {
            if (id instanceof JSONObject) {
                if (needle == null) {
                    children.add(groupNode(ent, (JSONObject) id, userId, null));
                }
                continue;
            }
            JSONObject app = ent.appInfo.get((String) id);
            if (app == null || needle != null && !app.getString("name").toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            JSONObject node = appNode(ent, (String) id, userId);
            notices += node.getIntValue("noticeNum");
            children.add(node);
        }
        JSONObject node = new JSONObject(true);
        node.put("id", group.getString("id"));
        node.put("name", group.getString("name"));
        node.put("icon_name", group.getString("icon_name"));
        node.put("icon_color", group.getString("icon_color"));
        node.put("link", "");
        node.put("noticeNum", notices);
        node.put("showRedPoint", notices > 0);
        node.put("children", children);
        return node;
    }

    private static Reply appTree(Call call, String keyword) throws Exception {
        return member(call, (c, account, ent) -> {
            String needle = keyword == null ? null : keyword.trim().toLowerCase(Locale.ROOT);
            List<JSONObject> groups = new ArrayList<>();
            if (needle == null && !account.favourites.isEmpty()) {
                JSONObject favourites = new JSONObject(true);
                favourites.put("id", "favourites");
                favourites.put("name", "Favourites");
                favourites.put("icon_name", "star");
                favourites.put("icon_color", "#FFFADB5D");
                favourites.put("appIds", new JSONArray(new ArrayList<>(account.favourites)));
                groups.add(favourites);
            }
            groups.addAll(ent.appGroups);
            JSONArray tree = new JSONArray();
            for (int i = 0; i < groups.size(); i++) {
                JSONObject group = groups.get(i);
                for (Object sub : needle == null ? new JSONArray() : group.getJSONArray("appIds")) {
                    if (sub instanceof JSONObject) {
                        groups.add((JSONObject) sub);
                    }
                }
                JSONObject node = groupNode(ent, group, account.userId, needle);
                if (needle == null || !node.getJSONArray("children").isEmpty()) {
                    tree.add(node);
                }
            }
            return Reply.ok(tree);
        });
    }

    private static Reply collection(Call call) throws Exception {
        return member(call, (c, account, ent) -> {
            JSONObject body = c.json();
            String appId = body.getString("appId");
            if (appId == null || !ent.appInfo.containsKey(appId)) {
                return Reply.fail(404, "No such app");
            }
            if (body.getIntValue("type") == 1) {
                account.favourites.add(appId);
            } else {
                account.favourites.remove(appId);
            }
            return Reply.ok(true);
        });
    }
}
