// Part of the stand-in tenant server (see TenantServer): the message center. Notices reach a user
// through notice systems: the service reminders (the user's notices in the Directory, the same
// ones the portal shows), business notice senders ("extra_notice_…") and platform notice systems
// ("qy_notice_…") whose apps can be subscribed one by one with their reminder types. Per user the
// server keeps the notices of each system (read state, type), which systems and apps are
// subscribed and which reminder types are switched off. Records' discussions keep their comments
// and, per user, the @-mentions not yet seen.
package stubserver.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class MessageCenterEndpoints {

    /** The service reminders' system id; its notices are the account's notices in the Directory. */
    public static final String SERVICE_REMIND = "galveza_service_remind";

    /** A notice system: id, name, icon, iconColor, desc, apps (ids) and its reminder types. */
    static final class NoticeSystem {
        final String id;
        final String name;
        final String icon;
        final String iconColor;
        final String desc;
        final List<String> apps;

        NoticeSystem(String id, String name, String icon, String iconColor, String desc, String... apps) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.iconColor = iconColor;
            this.desc = desc;
            this.apps = Arrays.asList(apps);
        }
    }

    /** What the server keeps for one user. */
    static final class Box {
        /** systemId to its notices (not the service reminders): id, status, createdTime, entName, newcontent, tabType. */
        final Map<String, List<JSONObject>> notices = new LinkedHashMap<>();
        final Set<String> unsubscribedSystems = new HashSet<>();
        final Set<String> unsubscribedApps = new HashSet<>();
        /** systemId, or systemId/appId, to the reminder types switched off. */
        final Map<String, List<String>> blackTypes = new HashMap<>();
        /** Discussion resource keys in which the user was @-mentioned and has not looked yet. */
        final Set<String> mentions = new HashSet<>();
        /** The user's saved notice filters (the chat's service-notice list), each with its "from". */
        final List<JSONObject> filters = new ArrayList<>();
    }

    static final class Store {
        final Map<String, NoticeSystem> systems = new LinkedHashMap<>();
        final Map<String, Box> boxes = new HashMap<>();
        /** Discussion comments by resource key. */
        final Map<String, List<JSONObject>> comments = new HashMap<>();
        /** The reminder types every app can send: id to name, to deal first. */
        final Map<String, String> toDealTypes = new LinkedHashMap<>();
        final Map<String, String> notificationTypes = new LinkedHashMap<>();
        int nextId = 1;
    }

    private static final Map<Directory, Store> STORES = new WeakHashMap<>();

    private MessageCenterEndpoints() {
    }

    public static void register(Router router) {
        router.on("GET", "api2/message/systemlists", MessageCenterEndpoints::systemList);
        router.on("GET", "api2/message/count", MessageCenterEndpoints::count);
        router.on("GET", "api2/message/lists", MessageCenterEndpoints::noticeList);
        router.on("PUT", "api2/message/lists", MessageCenterEndpoints::markRead);
        router.on("DELETE", "api2/message/lists", MessageCenterEndpoints::delete);
        router.on("GET", "api2/chatuser/infobyimid", MessageCenterEndpoints::systemUser);
        router.on("GET", "api2/message/systeminfo", MessageCenterEndpoints::systemInfo);
        router.on("POST", "api2/message/systeminfo/sys", MessageCenterEndpoints::subscribeSystem);
        router.on("POST", "api2/message/systeminfo/noticeType", MessageCenterEndpoints::systemTypes);
        router.on("POST", "api2/message/systeminfo/appNoticeType", MessageCenterEndpoints::appTypes);
        router.on("POST", "api2/message/subscribe", MessageCenterEndpoints::subscribeApp);
        router.on("GET", "api2/message/subscribe/ents", MessageCenterEndpoints::subscribeEnts);
        router.on("GET", "api2/message/subscribe/apps", MessageCenterEndpoints::subscribeApps);
        router.on("GET", "api2/message/filter", MessageCenterEndpoints::filters);
        router.on("GET", "api2/message/filter/options", MessageCenterEndpoints::filterOptions);
        router.on("POST", "api2/message/filter", MessageCenterEndpoints::saveFilter);
        router.on("PUT", "api2/message/filter", MessageCenterEndpoints::saveFilter);
        router.on("DELETE", "api2/message/filter", MessageCenterEndpoints::deleteFilter);
        router.on("GET", "sapi/appthird/msgpush/config", MessageCenterEndpoints::pushConfig);
        router.on("GET", "api/comments/msg", MessageCenterEndpoints::comments);
        router.on("DELETE", "api/comments/msg/*", MessageCenterEndpoints::seeMentions);
        router.on("GET", "api2/discuss/config", MessageCenterEndpoints::discussConfig);
        router.on("POST", "api2/discuss/msg", MessageCenterEndpoints::postComment);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** The store of the directory, seeded on first use with ent-demo's notice systems and Zhang Wei's notices. */
    static Store store(Directory directory) {
        synchronized (STORES) {
            Store store = STORES.get(directory);
            if (store == null) {
                store = new Store();
                store.systems.put(SERVICE_REMIND, new NoticeSystem(SERVICE_REMIND, "Service reminders", "bell", "#FF4680FF",
                        "Steps to handle and what happened to yours"));
                store.systems.put("qy_notice_ops", new NoticeSystem("qy_notice_ops", "Operations desk", "xitong", "#FF26CAA1",
                        "Notices of the office apps", "app-leave", "app-expense"));
                store.systems.put("extra_notice_hr", new NoticeSystem("extra_notice_hr", "HR bulletins", "user", "#FFFB8C31",
                        "News from the HR team"));
                store.toDealTypes.put("approve", "Approval requests");
                store.notificationTypes.put("result", "Approval results");
                store.notificationTypes.put("comment", "Comments");
                long now = System.currentTimeMillis();
                Box zhang = box(store, "u-1001");
                zhang.notices.put("qy_notice_ops", new ArrayList<>(Arrays.asList(
                        notice(store, "qy_notice_ops", "system", false, now - 60 * 60 * 1000L, "Leave requests",
                                "The leave form has a new field: backup person"),
                        notice(store, "qy_notice_ops", "account", true, now - 3 * 24 * 60 * 60 * 1000L, "Expense claims",
                                "Your expense account was linked"))));
                zhang.notices.put("extra_notice_hr", new ArrayList<>(Arrays.asList(
                        notice(store, "extra_notice_hr", "system", false, now - 30 * 60 * 1000L, "HR bulletins",
                                "The office is closed on Friday afternoon"))));
                STORES.put(directory, store);
            }
            return store;
        }
    }

    /** Whether the account takes the notices of the system systemId (it has not unsubscribed); under the directory's lock. */
    static boolean subscribed(Directory directory, Directory.Account account, String systemId) {
        return !box(store(directory), account.userId).unsubscribedSystems.contains(systemId);
    }

    private static Box box(Store store, String userId) {
        return store.boxes.computeIfAbsent(userId, id -> new Box());
    }

    private static JSONObject notice(Store store, String systemId, String tabType, boolean read, long created,
                                     String title, String text) {
        NoticeSystem system = store.systems.get(systemId);
        JSONObject content = new JSONObject(true);
        content.put("icon_color", system.iconColor);
        content.put("icon_name", system.icon);
        content.put("new_main_content", text);
        content.put("new_app_title", title);
        content.put("body", text);
        content.put("desc", "");
        content.put("open", "");
        content.put("link", "");
        content.put("entId", "ent-demo");
        content.put("entName", "Altano Demo Co.");
        content.put("created_time", time(created));
        JSONObject notice = new JSONObject(true);
        notice.put("id", systemId + "-" + store.nextId++);
        notice.put("status", read ? "1" : "0");
        notice.put("createdTime", time(created));
        notice.put("entName", "Altano Demo Co.");
        notice.put("newcontent", content);
        notice.put("tabType", tabType);
        return notice;
    }

    private interface Handler {
        Reply handle(Call call, Directory.Account account, Store store, Box box) throws Exception;
    }

    /** Runs the handler for a signed-in user (of the call's enterprise, when it names one). */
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
            return handler.handle(call, account, store, box(store, account.userId));
        }
    }

    /** The user's notices of a system, newest first (the service reminders are the account's own). */
    private static List<JSONObject> notices(Directory.Account account, Box box, String systemId) {
        List<JSONObject> list = SERVICE_REMIND.equals(systemId) ? account.notices
                : box.notices.computeIfAbsent(systemId, id -> new ArrayList<>());
        list.sort((a, b) -> b.getString("createdTime").compareTo(a.getString("createdTime")));
        return list;
    }

    private static int unread(List<JSONObject> notices) {
        int unread = 0;
        for (JSONObject notice : notices) {
            unread += "0".equals(notice.getString("status")) ? 1 : 0;
        }
        return unread;
    }

    /** The systems that hold notices for the user, newest first; condition[created_time] keeps those not newer. */
    private static Reply systemList(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            String until = c.param("condition[created_time]");
            List<JSONObject> items = new ArrayList<>();
            for (NoticeSystem system : store.systems.values()) {
                List<JSONObject> notices = notices(account, box, system.id);
                if (notices.isEmpty()) {
                    continue;
                }
                JSONObject latest = notices.get(0);
                if (until != null && !until.isEmpty() && latest.getString("createdTime").compareTo(until) > 0) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("systemId", system.id);
                item.put("systemName", system.name);
                item.put("systemIcon", system.icon);
                item.put("systemIconColor", system.iconColor);
                item.put("entName", latest.getString("entName"));
                item.put("newContent", latest.getJSONObject("newcontent").getString("new_main_content"));
                item.put("createdTime", latest.getString("createdTime"));
                item.put("unreadCount", unread(notices));
                items.add(item);
            }
            items.sort((a, b) -> b.getString("createdTime").compareTo(a.getString("createdTime")));
            int limit = c.intParam("limit", 20);
            int from = Math.max(0, (c.intParam("page", 1) - 1) * limit);
            JSONObject result = new JSONObject(true);
            result.put("lists", from >= items.size() ? new JSONArray()
                    : new JSONArray(new ArrayList<>(items.subList(from, Math.min(items.size(), from + limit)))));
            result.put("count", items.size());
            return Reply.ok(result);
        });
    }

    private static Reply count(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            int unread = 0;
            for (NoticeSystem system : store.systems.values()) {
                unread += unread(notices(account, box, system.id));
            }
            JSONObject result = new JSONObject(true);
            result.put("newUnread", unread);
            return Reply.ok(result);
        });
    }

    /** One system's notices from "start", "limit" of them, filtered by conditions {status, tabType}. */
    private static Reply noticeList(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            JSONObject conditions = c.param("conditions") == null ? new JSONObject() : JSON.parseObject(c.param("conditions"));
            String systemId = c.param("systemId");
            // The chat's notice pages name the system as conditions.app[0], the service reminders by from.
            JSONArray app = conditions.getJSONArray("app");
            if (systemId == null) {
                systemId = app != null && !app.isEmpty() ? app.getString(0) : "serviceRemind".equals(c.param("from")) ? SERVICE_REMIND : null;
            }
            if (systemId == null || !store.systems.containsKey(systemId)) {
                return Reply.fail(404, "No such notice system");
            }
            String status = "-1".equals(conditions.getString("status")) ? null : conditions.getString("status");
            String tabType = conditions.get("noticeType") instanceof String ? conditions.getString("noticeType") : conditions.getString("tabType");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject notice : notices(account, box, systemId)) {
                if ((status == null || status.equals(notice.getString("status")))
                        && (tabType == null || tabType.isEmpty() || tabType.equals(notice.getString("tabType")))) {
                    found.add(notice);
                }
            }
            int start = Math.max(0, c.intParam("start", 0));
            int limit = c.intParam("limit", 20);
            JSONObject result = new JSONObject(true);
            result.put("data", start >= found.size() ? new JSONArray()
                    : new JSONArray(new ArrayList<>(found.subList(start, Math.min(found.size(), start + limit)))));
            result.put("count", found.size());
            return Reply.ok(result);
        });
    }

    /** The user's enterprise, whose subscriptions the user manages: [{entId, entName, showSystem}]. */
    private static Reply subscribeEnts(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            Directory.Enterprise ent = c.directory().enterprise(account.entId);
            JSONObject item = new JSONObject(true);
            item.put("entId", account.entId);
            item.put("entName", ent == null ? "" : ent.entName);
            item.put("showSystem", false);
            return Reply.ok(Collections.singletonList(item));
        });
    }

    /**
     * The user's enterprise with its notice systems (subscribe: the system's switch) and their apps
     * whose name holds search (subscribe: the app's switch): [{entId, entName, showSystem,
     * children:[{id, name, entId, subscribe, children:[{name, children:[{id, name, entId, iconName,
     * iconColor, subscribe}]}]}]}].
     */
    private static Reply subscribeApps(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            Directory.Enterprise ent = c.directory().enterprise(account.entId);
            String search = c.param("search") == null ? "" : c.param("search").toLowerCase(Locale.ROOT);
            JSONArray platforms = new JSONArray();
            for (NoticeSystem system : store.systems.values()) {
                JSONArray apps = new JSONArray();
                for (String appId : system.apps) {
                    JSONObject info = ent.appInfo.get(appId);
                    if (info != null && info.getString("name").toLowerCase(Locale.ROOT).contains(search)) {
                        JSONObject app = new JSONObject(true);
                        app.put("id", appId);
                        app.put("name", info.getString("name"));
                        app.put("entId", account.entId);
                        app.put("iconName", info.getString("icon_name"));
                        app.put("iconColor", info.getString("icon_color"));
                        app.put("subscribe", !box.unsubscribedApps.contains(appId));
                        apps.add(app);
                    }
                }
                if (apps.isEmpty() && !system.name.toLowerCase(Locale.ROOT).contains(search)) {
                    continue;
                }
                JSONObject group = new JSONObject(true);
                group.put("name", system.name);
                group.put("children", apps);
                JSONObject platform = new JSONObject(true);
                platform.put("id", system.id);
                platform.put("name", system.name);
                platform.put("entId", account.entId);
                platform.put("subscribe", !box.unsubscribedSystems.contains(system.id));
                platform.put("children", Collections.singletonList(group));
                platforms.add(platform);
            }
            JSONObject item = new JSONObject(true);
            item.put("entId", account.entId);
            item.put("entName", ent == null ? "" : ent.entName);
            item.put("showSystem", true);
            item.put("children", platforms);
            return Reply.ok(Collections.singletonList(item));
        });
    }

    /** The user's saved notice filters of from. */
    private static Reply filters(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            JSONArray found = new JSONArray();
            for (JSONObject filter : box.filters) {
                if (String.valueOf(c.param("from")).equals(filter.getString("from"))) {
                    found.add(filter);
                }
            }
            return Reply.ok(found);
        });
    }

    /** The reminder types a filter can keep, by group: {"work"|"application": {"name", "include":[{"app","name"}]}}. */
    private static Reply filterOptions(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            JSONObject result = new JSONObject(true);
            result.put("work", typeGroup("To deal", store.toDealTypes));
            result.put("application", typeGroup("Notifications", store.notificationTypes));
            return Reply.ok(result);
        });
    }

    private static JSONObject typeGroup(String name, Map<String, String> types) {
        JSONArray include = new JSONArray();
        for (Map.Entry<String, String> type : types.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("app", type.getKey());
            item.put("name", type.getValue());
            include.add(item);
        }
        JSONObject group = new JSONObject(true);
        group.put("name", name);
        group.put("include", include);
        return group;
    }

    /** Saves a notice filter (JSON: the filter; with an id it replaces that one); replies it with its id. */
    private static Reply saveFilter(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            JSONObject filter = c.json();
            if (filter.getString("filterName") == null || filter.getString("filterName").trim().isEmpty()) {
                return Reply.fail(400, "A filter needs a name");
            }
            if (filter.getString("from") == null) {
                filter.put("from", "serviceRemind");
            }
            String id = filter.getString("id");
            if ("POST".equals(c.method) || id == null || !box.filters.removeIf(old -> id.equals(old.getString("id")))) {
                filter.put("id", "filter-" + store.nextId++);
            }
            box.filters.add(filter);
            return Reply.ok(filter);
        });
    }

    private static Reply deleteFilter(Call call) throws Exception {
        return user(call, (c, account, store, box) -> box.filters.removeIf(f -> f.getString("id").equals(c.param("id")))
                ? Reply.ok(true) : Reply.fail(404, "No such filter"));
    }

    /** The tenant's third-party push setup: no vendor push service is configured here. */
    private static Reply pushConfig(Call call) throws Exception {
        return user(call, (c, account, store, box) -> Reply.okSapi(new JSONObject()));
    }

    /** Notices picked by noticeIds (any system), or else all of systemId. */
    private static List<JSONObject> picked(Call call, Directory.Account account, Store store, Box box) {
        JSONObject body = call.json();
        JSONArray ids = body.getJSONArray("noticeIds");
        String systemId = body.getString("systemId") != null ? body.getString("systemId") : call.param("systemId");
        List<JSONObject> picked = new ArrayList<>();
        for (NoticeSystem system : store.systems.values()) {
            for (JSONObject notice : notices(account, box, system.id)) {
                if (ids != null ? ids.contains(notice.getString("id")) : system.id.equals(systemId)) {
                    picked.add(notice);
                }
            }
        }
        return picked;
    }

    /** Marks read the notices given by id ({from, noticeIds}) or all of a system ({from, systemId}). */
    private static Reply markRead(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            if (c.json().getJSONArray("noticeIds") == null && c.json().getString("systemId") == null) {
                return Reply.fail(400, "noticeIds or systemId is needed");
            }
            for (JSONObject notice : picked(c, account, store, box)) {
                notice.put("status", "1");
            }
            return Reply.ok(true);
        });
    }

    /** Deletes the notices given by id (JSON body) or all of a system (systemId query or body). */
    private static Reply delete(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            if (c.json().getJSONArray("noticeIds") == null && c.json().getString("systemId") == null && c.param("systemId") == null) {
                return Reply.fail(400, "noticeIds or systemId is needed");
            }
            List<JSONObject> gone = picked(c, account, store, box);
            for (NoticeSystem system : store.systems.values()) {
                notices(account, box, system.id).removeAll(gone);
            }
            return Reply.ok(true);
        });
    }

    /** A notice system as an IM user: {status 1200, username, portrait, imuserid, entName, iconName, iconColor}. */
    private static Reply systemUser(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            NoticeSystem system = store.systems.get(c.param("imuserId"));
            if (system == null) {
                return Reply.envelope(404, 404, "No such user", null);
            }
            JSONObject user = new JSONObject(true);
            user.put("status", 1200);
            user.put("username", system.name);
            user.put("portrait", "");
            user.put("imuserid", system.id);
            user.put("userid", system.id);
            user.put("entName", c.directory().enterprise(account.entId).entName);
            user.put("iconName", system.icon);
            user.put("iconColor", system.iconColor);
            return Reply.json(user);
        });
    }

    private static JSONObject types(Store store, List<String> off) {
        JSONObject types = new JSONObject(true);
        for (String kind : new String[]{"toDeal", "notification"}) {
            JSONArray items = new JSONArray();
            for (Map.Entry<String, String> type : ("toDeal".equals(kind) ? store.toDealTypes : store.notificationTypes).entrySet()) {
                JSONObject item = new JSONObject(true);
                item.put("id", type.getKey());
                item.put("name", type.getValue());
                item.put("status", off == null || !off.contains(type.getKey()));
                items.add(item);
            }
            types.put(kind, items);
        }
        return types;
    }

    /** condition[0] "" gives the system's subscription info, "noticeType" its reminder types, "appConfig" its apps. */
    private static Reply systemInfo(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            NoticeSystem system = store.systems.get(c.param("sysId"));
            if (system == null) {
                return Reply.fail(404, "No such notice system");
            }
            String condition = c.param("condition[0]");
            JSONObject result = new JSONObject(true);
            if ("noticeType".equals(condition)) {
                result.put("noticeType", types(store, box.blackTypes.get(system.id)));
            } else if ("appConfig".equals(condition)) {
                JSONArray apps = new JSONArray();
                Directory.Enterprise ent = c.directory().enterprise(account.entId);
                for (String appId : system.apps) {
                    JSONObject info = ent.appInfo.get(appId);
                    JSONObject app = new JSONObject(true);
                    app.put("appId", appId);
                    app.put("appName", info.getString("name"));
                    app.put("appDesc", info.getString("description"));
                    app.put("appIconColor", info.getString("icon_color"));
                    app.put("appIconName", info.getString("icon_name"));
                    app.put("appStatus", !box.unsubscribedApps.contains(appId));
                    app.put("appNoticeType", types(store, box.blackTypes.get(system.id + "/" + appId)));
                    apps.add(app);
                }
                result.put("appConfig", apps);
            } else {
                Directory.Enterprise ent = c.directory().enterprise(account.entId);
                result.put("sysId", system.id);
                result.put("sysName", system.name);
                result.put("sysDesc", system.desc);
                result.put("sysIconName", system.icon);
                result.put("sysIconColor", system.iconColor);
                result.put("sysStatus", !box.unsubscribedSystems.contains(system.id));
                result.put("entName", ent.entName);
                result.put("entId", ent.entId);
            }
            return Reply.ok(result);
        });
    }

    /** {sysId, action}: true subscribes the system, false unsubscribes it. */
    private static Reply subscribeSystem(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            String sysId = c.json().getString("sysId");
            if (!store.systems.containsKey(sysId)) {
                return Reply.fail(404, "No such notice system");
            }
            if (c.json().getBooleanValue("action")) {
                box.unsubscribedSystems.remove(sysId);
            } else {
                box.unsubscribedSystems.add(sysId);
            }
            return Reply.ok(c.json().getBooleanValue("action") ? "subscribed" : "unsubscribed");
        });
    }

    private static List<String> blackList(Call call) {
        JSONArray black = call.json().getJSONArray("blackNoticeType");
        return black == null ? new ArrayList<>() : black.toJavaList(String.class);
    }

    /** {sysId, blackNoticeType[]}: the reminder types the user switched off for the system. */
    private static Reply systemTypes(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            String sysId = c.json().getString("sysId");
            if (!store.systems.containsKey(sysId)) {
                return Reply.fail(404, "No such notice system");
            }
            box.blackTypes.put(sysId, blackList(c));
            return Reply.ok("saved");
        });
    }

    /** {sysId, appId, blackNoticeType[]}: the reminder types the user switched off for one app of the system. */
    private static Reply appTypes(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            NoticeSystem system = store.systems.get(c.json().getString("sysId"));
            String appId = c.json().getString("appId");
            if (system == null || !system.apps.contains(appId)) {
                return Reply.fail(404, "No such app in this notice system");
            }
            box.blackTypes.put(system.id + "/" + appId, blackList(c));
            return Reply.ok("saved");
        });
    }

    /** Form {appId, action add|delete, entId}: (un)subscribes the app's notices. */
    private static Reply subscribeApp(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            String appId = c.param("appId");
            String entId = c.param("entId");
            if (entId != null && !entId.equals(account.entId) || c.directory().enterprise(account.entId).appInfo.get(appId) == null) {
                return Reply.fail(404, "No such app");
            }
            if ("add".equals(c.param("action"))) {
                box.unsubscribedApps.remove(appId);
            } else if ("delete".equals(c.param("action"))) {
                box.unsubscribedApps.add(appId);
            } else {
                return Reply.fail(400, "action must be add or delete");
            }
            return Reply.ok(true);
        });
    }

    /** The comments of a discussed record (appId is its resource key): {status "200", result: [...]}, oldest first. */
    private static Reply comments(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            JSONObject reply = new JSONObject(true);
            reply.put("status", "200");
            reply.put("result", store.comments.getOrDefault(c.param("appId"), new ArrayList<>()));
            return Reply.json(reply);
        });
    }

    /** DELETE api/comments/msg/{resourceKey}: the user has seen the record's @-mentions. */
    private static Reply seeMentions(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            box.mentions.remove(c.path.substring("api/comments/msg/".length()));
            return Reply.ok(true);
        });
    }

    /** What a record's discussion of the app may @-mention: departments and people, groups, role groups. */
    private static Reply discussConfig(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            JSONObject app = c.directory().enterprise(account.entId).appInfo.get(c.param("appId"));
            if (app == null || !app.getString("type").equals(c.param("appType"))) {
                return Reply.fail(404, "No such app");
            }
            JSONObject result = new JSONObject(true);
            result.put("hasOrg", true);
            result.put("hasGroup", false);
            result.put("hasRole", true);
            return Reply.ok(result);
        });
    }

    /** Form {appId (resource key), sender, msg, replyUserId, users, groups, roles}: a new comment; the @-mentioned users are told. */
    private static Reply postComment(Call call) throws Exception {
        return user(call, (c, account, store, box) -> {
            String key = c.param("appId");
            String msg = c.param("msg");
            if (key == null || key.isEmpty() || msg == null || msg.trim().isEmpty()) {
                return Reply.fail(400, "appId and msg are needed");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("id", "c-" + store.nextId++);
            comment.put("modifier", account.userId);
            comment.put("modiferName", account.realName);
            comment.put("avatar", "");
            comment.put("msg", msg);
            Directory.Account replyTo = c.directory().find(c.param("replyUserId"));
            comment.put("replyToName", replyTo == null ? "" : replyTo.realName);
            comment.put("lastModified", time(System.currentTimeMillis()));
            store.comments.computeIfAbsent(key, k -> new ArrayList<>()).add(comment);
            String users = c.param("users");
            for (Object user : users == null || users.isEmpty() ? new JSONArray() : JSON.parseArray(users)) {
                String userId = user instanceof JSONObject ? ((JSONObject) user).getString("id") : String.valueOf(user);
                if (c.directory().find(userId) != null) {
                    box(store, userId).mentions.add(key);
                }
            }
            return Reply.ok(true);
        });
    }
}
