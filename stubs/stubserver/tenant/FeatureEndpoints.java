// Part of the stand-in tenant server (see TenantServer): the endpoints of the small feature
// modules, answered from what the server holds per enterprise (seeded here) and from what each
// request sends. IoT monitoring: the sensor and video location trees, sensors with live values and
// readings, video points and their preview streams. Scan: computer sign-in by QR code (the
// computer's pending scan sessions, confirmed by the scanning account). Seals: the bound seals of
// the seal app. Global search: each user's keywords and the suggestions for typed text.
// Attendance sign-in: the photo upload and the sign records. Files: attachments the server keeps
// for download, and the record attachments pages upload. File preview: the file types it shows
// (those of plain text) and a plain page of such a file, fetched from its address.
package stubserver.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeatureEndpoints {

    /** Scan-login state: the code was scanned and waits for the user's confirmation. */
    public static final int SCAN_WAITING = 1351;
    /** Scan-login state: the code is unknown, used up or expired. */
    public static final int SCAN_REFUSED = 1354;

    /** The file types the preview page shows: those of plain text, the only files this server holds. */
    public static final String PREVIEW_TYPES = "txt,csv,log,md";

    private static final Map<Router, FeatureEndpoints> BY_ROUTER = Collections.synchronizedMap(new WeakHashMap<>());

    /** One node of an IoT location tree. */
    public static final class IotNode {
        public final String id;
        public final String title;
        public final String type;
        public final String parentId;

        IotNode(String id, String title, String type, String parentId) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.parentId = parentId;
        }
    }

    /** A sensor: where it is, its live value and its past readings (time "yyyy-MM-dd HH:mm:ss" to value). */
    public static final class Sensor {
        public final String code;
        public final String name;
        public final String type;
        public final String unit;
        public final String nodeId;
        public boolean online;
        public String value;
        public long reportedAt;
        public final Map<String, String> readings = new LinkedHashMap<>();

        Sensor(String code, String name, String type, String unit, String nodeId, boolean online, String value) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.unit = unit;
            this.nodeId = nodeId;
            this.online = online;
            this.value = value;
        }
    }

    /** A video point; mode "1" is watched in a web page, any other mode in the stream player. */
    public static final class Camera {
        public final String code;
        public final String name;
        public final String nodeId;
        public final boolean online;
        public final String mode;

        Camera(String code, String name, String nodeId, boolean online, String mode) {
            this.code = code;
            this.name = name;
            this.nodeId = nodeId;
            this.online = online;
            this.mode = mode;
        }
    }

    /** What the server holds for one enterprise. */
    public static final class EntData {
        public final List<IotNode> nodes = new ArrayList<>();
        public final List<Sensor> sensors = new ArrayList<>();
        public final List<Camera> cameras = new ArrayList<>();
        /** Whether the enterprise groups its video points in a custom tree too. */
        public boolean customVideoTree;
        /** Bound seals (records of the seal app's bind table): sealName, sealMac, sealBindPerson. */
        public final List<JSONObject> seals = new ArrayList<>();
        /** The seal app and its bind table, whose records the seal pages list. */
        public String sealAppId = "app-seal";
        public String sealTableId = "sealBind";
        /** Attendance sign records: the form fields as sent, plus "userId". */
        public final List<Map<String, String>> signs = new ArrayList<>();
    }

    /** A computer waiting for a phone to sign it in; confirmedBy is the confirming user id. */
    public static final class ScanLogin {
        public final String key;
        public boolean scanned;
        public String confirmedBy;

        ScanLogin(String key) {
            this.key = key;
        }
    }

    public final Map<String, EntData> enterprises = new LinkedHashMap<>();
    /** Pending computer sign-ins by "publicKey_uuid". */
    public final Map<String, ScanLogin> scanLogins = new LinkedHashMap<>();
    /** Each user's search keywords, newest first, by user id. */
    public final Map<String, List<String>> searchHistory = new LinkedHashMap<>();
    /** Files kept for download, by name: uploads and seeded attachments. */
    public final Map<String, String> files = new LinkedHashMap<>();

    private FeatureEndpoints() {
    }

    /** The feature data of the server whose router this is. */
    public static FeatureEndpoints of(Router router) {
        return BY_ROUTER.get(router);
    }

    public static void register(Router router) {
        FeatureEndpoints features = new FeatureEndpoints();
        features.seed();
        BY_ROUTER.put(router, features);
        router.on("GET", "napi/iot/getMbCategoryTree", call -> features.member(call, features::categories));
        router.on("GET", "napi/iot/getMbSensorList", call -> features.member(call, features::spaceSensors));
        router.on("GET", "napi/iot/getMbVideoList", call -> features.member(call, features::spaceVideos));
        router.on("POST", "napi/iot/getMbRealData", call -> features.member(call, features::realData));
        router.on("GET", "napi/iot/getMbHositoryData", call -> features.member(call, features::history));
        router.on("GET", "api/iot/category/tree", call -> features.member(call, (c, a, e) -> features.tree(c, e, 200)));
        router.on("GET", "api/iot/category/custom/tree", call -> features.member(call, features::customTree));
        router.on("GET", "api/iot/config/uni/system/videoCustom", call -> features.member(call, (c, a, e) -> Reply.ok(e.customVideoTree)));
        router.on("POST", "api/iot/item", call -> features.member(call, features::treeSensors));
        router.on("GET", "api/iot/media/v1/video", call -> features.member(call, features::treeVideos));
        router.on("GET", "api/iot/video/preview", call -> features.member(call, features::preview));
        router.on("PUT", "sapi/sysuser/oauth/scanlogin/uuid", features::scanLoginState);
        router.on("POST", "sapi/sysuser/scanlogin/confirm", features::scanLoginConfirm);
        router.on("POST", "api/datacenter/attach/0/yonghuqiandao/fujian", features::upload);
        router.on("POST", "api/datacenter/attach/upload/0/*", call -> features.member(call, features::attachUpload));
        router.on("POST", "api/information/data/yonghuqiandao/", call -> features.member(call, features::sign));
        router.on("GET", "files/*", features::download);
        router.on("GET", "api/filepreview/types", call -> features.member(call, (c, a, e) -> Reply.ok(PREVIEW_TYPES)));
        router.on("GET", "api/filepreview/preview", FeatureEndpoints::preview);
        router.on("POST", "sapi/designer/dataflow/list", call -> features.member(call, features::sealRecords));
        router.on("GET", "api2/search/suggestion/history", call -> features.member(call, (c, a, e) -> Reply.ok(features.history(a))));
        router.on("GET", "api2/search/suggestion/autocompletev2", call -> features.member(call, features::suggestions));
        router.on("GET", "api2/search/suggestion/hide", call -> features.member(call, (c, a, e) -> Reply.ok(features.history(a).remove(c.param("keyword")))));
        router.on("GET", "api2/search/suggestion/hideAll", call -> features.member(call, (c, a, e) -> {
            features.history(a).clear();
            return Reply.ok(true);
        }));
    }

    private void seed() {
        EntData ent = new EntData();
        enterprises.put("ent-demo", ent);
        ent.nodes.add(new IotNode("s-plant", "Plant A", "sensor", null));
        ent.nodes.add(new IotNode("s-boiler", "Boiler room", "sensor", "s-plant"));
        ent.nodes.add(new IotNode("s-store", "Warehouse", "sensor", "s-plant"));
        ent.nodes.add(new IotNode("s-office", "Office", "sensor", null));
        ent.nodes.add(new IotNode("v-gate", "Gates", "video", null));
        ent.nodes.add(new IotNode("v-park", "Car park", "video", null));
        ent.nodes.add(new IotNode("vc-night", "Night watch", "video-custom", null));
        ent.sensors.add(new Sensor("TMP-001", "Boiler temperature", "Temperature", "°C", "s-boiler", true, "68.5"));
        ent.sensors.add(new Sensor("HUM-002", "Boiler humidity", "Humidity", "%", "s-boiler", true, "41"));
        ent.sensors.add(new Sensor("TMP-003", "Warehouse temperature", "Temperature", "°C", "s-store", false, ""));
        ent.sensors.add(new Sensor("SMK-004", "Office smoke", "Smoke", "ppm", "s-office", true, "0"));
        long hour = 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        for (Sensor sensor : ent.sensors) {
            sensor.reportedAt = sensor.online ? now - 60 * 1000L : now - 35 * 60 * 1000L;
            for (int h = 48; h >= 0; h--) {
                double base = sensor.value.isEmpty() ? 20 : Double.parseDouble(sensor.value);
                sensor.readings.put(time(now - h * hour), String.valueOf(Math.round((base + (h % 5) - 2) * 10) / 10.0));
            }
        }
        ent.cameras.add(new Camera("CAM-01", "Gate east", "v-gate", true, "0"));
        ent.cameras.add(new Camera("CAM-02", "Gate west", "v-gate", false, "0"));
        ent.cameras.add(new Camera("CAM-03", "Car park overview", "v-park", true, "1"));
        ent.seals.add(seal("Contract seal", "C8:FD:19:0A:22:31", "u-1001"));
        ent.seals.add(seal("Finance seal", "C8:FD:19:0A:5E:07", "u-1002"));
        searchHistory.put("u-1001", new ArrayList<>(java.util.Arrays.asList("leave", "expense report", "Li Na")));
        files.put("handbook.txt", "Altano Demo Co. staff handbook\n1. Sign in by 9:00.\n");
    }

    private static JSONObject seal(String name, String mac, String bindPerson) {
        JSONObject seal = new JSONObject(true);
        seal.put("sealName", name);
        seal.put("sealMac", mac);
        seal.put("sealBindPerson", bindPerson);
        return seal;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private interface Handler {
        Reply handle(Call call, Directory.Account account, EntData ent) throws Exception;
    }

    /** Runs the handler for a signed-in member of the called enterprise, with the data locked. */
    private Reply member(Call call, Handler handler) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        if (call.space != null && !call.space.equals(account.entId)) {
            return Reply.fail(403, "Not a member of this enterprise");
        }
        synchronized (this) {
            EntData ent = enterprises.get(account.entId);
            if (ent == null) {
                ent = new EntData();
                enterprises.put(account.entId, ent);
            }
            return handler.handle(call, account, ent);
        }
    }

    /** One page (1-based) of a list, as pageNum and pageSize ask. */
    private static <T> List<T> page(Call call, List<T> all) {
        return Reply.page(all, call.intParam("pageNum", 1), Math.max(1, call.intParam("pageSize", 15)));
    }

    private static boolean matches(String name, String search) {
        return search == null || search.isEmpty() || name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    /** The node and all nodes below it. */
    private static List<String> subtree(EntData ent, String nodeId) {
        List<String> ids = new ArrayList<>();
        ids.add(nodeId);
        for (int i = 0; i < ids.size(); i++) {
            for (IotNode node : ent.nodes) {
                if (ids.get(i).equals(node.parentId)) {
                    ids.add(node.id);
                }
            }
        }
        return ids;
    }

    private static IotNode node(EntData ent, String id) {
        for (IotNode node : ent.nodes) {
            if (node.id.equals(id)) {
                return node;
            }
        }
        return null;
    }

    // ---- IoT, space API (locations as flat lists) ----

    private Reply categories(Call call, Directory.Account account, EntData ent) {
        String type = call.param("type");
        List<JSONObject> list = new ArrayList<>();
        for (IotNode node : ent.nodes) {
            if (node.type.equals(type) && matches(node.title, call.param("search"))) {
                JSONObject item = new JSONObject(true);
                item.put("id", node.id);
                item.put("name", node.title);
                item.put("containerId", account.entId);
                list.add(item);
            }
        }
        return Reply.ok(page(call, list));
    }

    private JSONObject liveValue(Sensor sensor) {
        JSONObject item = new JSONObject(true);
        item.put("name", sensor.name);
        item.put("code", sensor.code);
        item.put("type", sensor.type);
        item.put("value", sensor.online ? sensor.value : "");
        item.put("unit", sensor.unit);
        item.put("time", time(sensor.reportedAt));
        item.put("online", sensor.online);
        return item;
    }

    private Reply spaceSensors(Call call, Directory.Account account, EntData ent) {
        String category = call.param("category_id");
        List<String> ids = category == null || category.isEmpty() ? null : subtree(ent, category);
        List<JSONObject> list = new ArrayList<>();
        for (Sensor sensor : ent.sensors) {
            if ((ids == null || ids.contains(sensor.nodeId)) && matches(sensor.name, call.param("search"))) {
                list.add(liveValue(sensor));
            }
        }
        return Reply.ok(page(call, list));
    }

    private Reply spaceVideos(Call call, Directory.Account account, EntData ent) {
        String category = call.param("category_id");
        List<String> ids = category == null || category.isEmpty() ? null : subtree(ent, category);
        List<JSONObject> list = new ArrayList<>();
        for (Camera camera : ent.cameras) {
            if ((ids == null || ids.contains(camera.nodeId)) && matches(camera.name, call.param("search"))) {
                JSONObject item = new JSONObject(true);
                item.put("name", camera.name);
                item.put("stream", stream(camera));
                item.put("online", camera.online);
                item.put("containerId", account.entId);
                list.add(item);
            }
        }
        return Reply.ok(page(call, list));
    }

    private static String stream(Camera camera) {
        return "rtsp://video.ent-demo.example/live/" + camera.code;
    }

    /** The body is the JSON array of the sensor codes to read. */
    private Reply realData(Call call, Directory.Account account, EntData ent) {
        JSONArray codes = JSON.parseArray(call.body);
        List<JSONObject> list = new ArrayList<>();
        for (Sensor sensor : ent.sensors) {
            if (codes != null && codes.contains(sensor.code)) {
                list.add(liveValue(sensor));
            }
        }
        return Reply.ok(list);
    }

    /** Digits of a time, padded to yyyyMMddHHmmss; the app sends both "yyyy-MM-dd HH:mm:ss" and compact times. */
    private static String compact(String time, String pad) {
        String digits = time == null ? "" : time.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? null : (digits + pad).substring(0, 14);
    }

    private Reply history(Call call, Directory.Account account, EntData ent) {
        String from = compact(call.param("startTime"), "00000000000000");
        String to = compact(call.param("endTime"), "99999999999999");
        for (Sensor sensor : ent.sensors) {
            if (sensor.code.equals(call.param("code"))) {
                List<JSONObject> series = new ArrayList<>();
                for (Map.Entry<String, String> reading : sensor.readings.entrySet()) {
                    String at = compact(reading.getKey(), "");
                    if ((from == null || at.compareTo(from) >= 0) && (to == null || at.compareTo(to) <= 0)) {
                        JSONObject point = new JSONObject(true);
                        point.put("time", reading.getKey());
                        point.put("value", reading.getValue());
                        series.add(point);
                    }
                }
                JSONObject result = new JSONObject(true);
                result.put("series", series);
                return Reply.ok(result);
            }
        }
        return Reply.fail(404, "No such sensor");
    }

    // ---- IoT, tree API ----

    private JSONArray children(EntData ent, String type, String parentId) {
        JSONArray list = new JSONArray();
        for (IotNode node : ent.nodes) {
            if (node.type.equals(type) && (parentId == null ? node.parentId == null : parentId.equals(node.parentId))) {
                JSONObject item = new JSONObject(true);
                item.put("id", node.id);
                item.put("title", node.title);
                item.put("next", children(ent, type, node.id));
                list.add(item);
            }
        }
        return list;
    }

    /** The tree replies put the nodes under "data" and the success code in "code". */
    private Reply tree(Call call, EntData ent, int okCode) {
        String type = call.param("type");
        if (!"sensor".equals(type) && !"video".equals(type) && !"video-custom".equals(type)) {
            return Reply.fail(400, "Unknown tree type");
        }
        JSONObject json = new JSONObject(true);
        json.put("status", 200);
        json.put("code", okCode);
        json.put("message", "success");
        json.put("data", children(ent, type, null));
        return Reply.json(json);
    }

    private Reply customTree(Call call, Directory.Account account, EntData ent) {
        if (!ent.customVideoTree) {
            return Reply.fail(403, "The enterprise has no custom video groups");
        }
        JSONObject json = new JSONObject(true);
        json.put("status", 200);
        json.put("code", Reply.CODE_OK_SAPI);
        json.put("message", "success");
        json.put("data", children(ent, call.param("type") + "-custom", null));
        return Reply.json(json);
    }

    private Reply listPage(Call call, List<JSONObject> all) {
        JSONObject result = new JSONObject(true);
        result.put("list", page(call, all));
        result.put("total", all.size());
        return Reply.ok(result);
    }

    /** Sensors of a node and the nodes below it; an empty categoryId searches all of them. */
    private Reply treeSensors(Call call, Directory.Account account, EntData ent) {
        String category = call.param("categoryId");
        List<String> ids = category == null || category.isEmpty() ? null : subtree(ent, category);
        long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<>();
        for (Sensor sensor : ent.sensors) {
            if ((ids == null || ids.contains(sensor.nodeId)) && matches(sensor.name, call.param("search"))) {
                JSONObject item = new JSONObject(true);
                item.put("name", sensor.name);
                item.put("code", sensor.code);
                item.put("type", sensor.type);
                item.put("online", sensor.online ? 1 : 0);
                item.put("offlineDuration", sensor.online ? "" : String.valueOf((now - sensor.reportedAt) / 60000));
                item.put("containerId", account.entId);
                list.add(item);
            }
        }
        return listPage(call, list);
    }

    private Reply treeVideos(Call call, Directory.Account account, EntData ent) {
        String category = call.param("categoryId");
        List<String> ids = category == null || category.isEmpty() ? null : subtree(ent, category);
        List<JSONObject> list = new ArrayList<>();
        for (Camera camera : ent.cameras) {
            if (ids == null || ids.contains(camera.nodeId)) {
                IotNode node = node(ent, camera.nodeId);
                JSONObject item = new JSONObject(true);
                item.put("name", camera.name);
                item.put("code", camera.code);
                item.put("categoryName", node == null ? "" : node.title);
                item.put("online", camera.online);
                item.put("mode", camera.mode);
                list.add(item);
            }
        }
        return listPage(call, list);
    }

    private Reply preview(Call call, Directory.Account account, EntData ent) {
        for (Camera camera : ent.cameras) {
            if (camera.code.equals(call.param("code"))) {
                if (!camera.online) {
                    return Reply.fail(410, "The camera is offline");
                }
                return Reply.ok("1".equals(camera.mode) ? "https://video.ent-demo.example/watch/" + camera.code : stream(camera));
            }
        }
        return Reply.fail(404, "No such camera");
    }

    // ---- Scan: computer sign-in ----

    /** A computer shows a sign-in code; this is what the server keeps until a phone scans it. */
    public synchronized ScanLogin openScanLogin(String publicKey, String uuid) {
        ScanLogin login = new ScanLogin(publicKey + "_" + uuid);
        scanLogins.put(login.key, login);
        return login;
    }

    private static Reply scanReply(int state, String msg) {
        JSONObject result = new JSONObject(true);
        result.put("status", state);
        result.put("msg", msg);
        return Reply.okSapi(result);
    }

    /** The phone reports the scanned code: a pending one is marked as scanned and waits for confirmation. */
    private Reply scanLoginState(Call call) {
        if (call.account() == null) {
            return Reply.signInRequired();
        }
        synchronized (this) {
            ScanLogin login = scanLogins.get(call.param("uuid"));
            if (login == null || login.confirmedBy != null) {
                return scanReply(SCAN_REFUSED, "The code has expired, refresh it on the computer");
            }
            login.scanned = true;
            return scanReply(SCAN_WAITING, "");
        }
    }

    private Reply scanLoginConfirm(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        synchronized (this) {
            ScanLogin login = scanLogins.get(call.param("uuid"));
            if (login == null || !login.scanned || login.confirmedBy != null) {
                return scanReply(SCAN_REFUSED, "The code has expired, refresh it on the computer");
            }
            login.confirmedBy = account.userId;
            return scanReply(SCAN_WAITING, "Signed in on the computer");
        }
    }

    // ---- Seals ----

    /** A page of the seal app's bind records; other apps' tables hold no seals here. */
    private Reply sealRecords(Call call, Directory.Account account, EntData ent) {
        JSONObject body = call.json();
        List<JSONObject> records = new ArrayList<>();
        if (ent.sealAppId.equals(body.getString("appId")) && ent.sealTableId.equals(body.getString("tableId"))) {
            int start = Math.max(0, body.getIntValue("start"));
            int perPage = body.getIntValue("perPage") <= 0 ? 20 : body.getIntValue("perPage");
            records = ent.seals.subList(Math.min(start, ent.seals.size()), Math.min(start + perPage, ent.seals.size()));
        } else if (body.getString("appId") == null) {
            return Reply.fail(400, "No app given");
        }
        JSONObject result = new JSONObject(true);
        result.put("data", new ArrayList<>(records));
        result.put("total", records.size());
        return Reply.okSapi(result);
    }

    // ---- Global search ----

    private List<String> history(Directory.Account account) {
        return searchHistory.computeIfAbsent(account.userId, id -> new ArrayList<>());
    }

    /** Earlier keywords, apps and colleagues whose name holds the typed text. */
    private Reply suggestions(Call call, Directory.Account account, EntData ent) {
        String text = call.param("text");
        if (text == null || text.trim().isEmpty()) {
            return Reply.fail(400, "Nothing typed");
        }
        List<String> keywords = new ArrayList<>();
        for (String keyword : history(account)) {
            if (matches(keyword, text)) {
                keywords.add(keyword);
            }
        }
        List<JSONObject> apps = new ArrayList<>();
        Directory.Enterprise enterprise = call.directory().enterprise(account.entId);
        for (Map.Entry<String, JSONObject> app : enterprise.appInfo.entrySet()) {
            if (matches(app.getValue().getString("name"), text)) {
                JSONObject item = new JSONObject(true);
                item.put("appId", app.getKey());
                item.put("name", app.getValue().getString("name"));
                item.put("type", app.getValue().getString("type"));
                apps.add(item);
            }
        }
        List<JSONObject> colleagues = new ArrayList<>();
        for (Directory.Account member : call.directory().members(account.entId)) {
            if (matches(member.realName, text)) {
                JSONObject item = new JSONObject(true);
                item.put("userId", member.userId);
                item.put("name", member.realName);
                colleagues.add(item);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("document", keywords);
        result.put("appSearch", apps);
        result.put("colleagueSearch", colleagues);
        return Reply.ok(result);
    }

    // ---- Attendance sign-in and files ----

    private static final Pattern ATTACH_PART = Pattern.compile("name=\"Filedata\\[\\]\"; filename=\"([^\"]+)\"");

    /** A multipart upload (Filename, recordid, folder, Filedata); the reply's result is the stored name. */
    private Reply upload(Call call) {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        String fileName = call.part("Filename");
        if (fileName == null || fileName.isEmpty()) {
            return Reply.fail(400, "No file in the upload");
        }
        String stored = call.directory().token(4) + "_" + fileName;
        int data = call.body.indexOf("name=\"Filedata\"");
        synchronized (this) {
            files.put(stored, data < 0 ? "" : call.body.substring(data));
        }
        JSONObject json = new JSONObject(true);
        json.put("status", 200);
        json.put("result", stored);
        return Reply.json(json);
    }

    /** Attachments of a record's field ("Filedata[]" parts): each is kept, and its stored name (with its id) answered. */
    private Reply attachUpload(Call call, Directory.Account account, EntData ent) {
        Matcher matcher = ATTACH_PART.matcher(call.body);
        List<String> stored = new ArrayList<>();
        while (matcher.find()) {
            String name = CoreflowEndpoints.attachName(call.directory().token(4), matcher.group(1));
            files.put(name, call.body.substring(matcher.start()));
            stored.add(name);
        }
        if (stored.isEmpty()) {
            return Reply.fail(400, "No file in the upload");
        }
        JSONObject json = new JSONObject(true);
        json.put("status", 200);
        json.put("result", stored);
        return Reply.json(json);
    }

    /** The sign form ("params[data][i][name|value]"); the photo must be a file uploaded before. */
    private Reply sign(Call call, Directory.Account account, EntData ent) {
        if (!"QianDaoc9d".equals(call.param("params[appId]"))) {
            return Reply.fail(404, "No such app");
        }
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < 10; i++) {
            String name = call.param("params[data][" + i + "][name]");
            if (name != null) {
                String value = call.param("params[data][" + i + "][value]");
                record.put(name, value != null ? value : call.param("params[data][" + i + "][value][]"));
            }
        }
        String photo = record.get("yonghuqiandao_fujian");
        if (photo == null || !files.containsKey(photo)) {
            return Reply.envelope(400, 400, "The sign photo was not uploaded", null);
        }
        record.put("userId", account.userId);
        ent.signs.add(record);
        return Reply.ok(true);
    }

    private Reply download(Call call) {
        String name = call.path.substring("files/".length());
        String content;
        synchronized (this) {
            content = files.get(name);
        }
        return content == null ? Reply.fail(404, "No such file") : Reply.json(content);
    }

    /**
     * The preview page of the file at url (query url, filename): its text in a plain page, fetched
     * with the caller's session as the caller would fetch it; code 404 when it cannot be had.
     */
    private static Reply preview(Call call) {
        String url = call.param("url");
        if (url == null || !url.startsWith("http")) {
            return Reply.fail(400, "url is needed");
        }
        String text;
        try {
            java.net.URLConnection connection = new java.net.URL(url).openConnection();
            String session = call.cookie(Directory.SESSION_COOKIE);
            if (session != null) {
                connection.setRequestProperty("Cookie", Directory.SESSION_COOKIE + "=" + session);
            }
            try (java.io.InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            return Reply.fail(404, "No such file");
        }
        String name = call.param("filename") == null ? url.substring(url.lastIndexOf('/') + 1) : call.param("filename");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head><body><h3>"
                + escape(name) + "</h3><pre>" + escape(text) + "</pre></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
