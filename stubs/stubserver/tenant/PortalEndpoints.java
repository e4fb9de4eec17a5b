// Part of the stand-in tenant server (see TenantServer): home-tab endpoints that HomeEndpoints
// lacks, the work circle (the enterprise's posts with their praises and comments, what each
// user has not read yet, the posts a user shielded and the people a user stopped watching).
// A post's notices (praises and comments by others on one's posts, replies to one's comments)
// stay unread until the user's next look at the messages.
package stubserver.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PortalEndpoints {

    /** Success status of the work circle's replies. */
    public static final int STATUS_OK = 1200;

    /** The work circle of one enterprise. */
    static final class Circle {
        /** Posts, newest first: id, user_id, content, create_time, link_*, praises [{userId, time}], comments [...]. */
        final List<JSONObject> posts = new ArrayList<>();
        /** userId to the ids of the posts the user shielded. */
        final Map<String, Set<Integer>> shielded = new HashMap<>();
        /** userId to the users whose posts the user no longer sees. */
        final Map<String, Set<String>> unwatched = new HashMap<>();
        /** userId to the time of the user's last look at the list. */
        final Map<String, String> lastLook = new HashMap<>();
        /** userId to the notices not read yet: {postId, from, kind}. */
        final Map<String, List<JSONObject>> unread = new HashMap<>();
        /** userId to all of the user's notices, newest first: {postId, from, kind, content, time}. */
        final Map<String, List<JSONObject>> notices = new HashMap<>();
        int nextId = 1;
    }

    private static final Map<Directory, Circle> CIRCLES = new WeakHashMap<>();

    private PortalEndpoints() {
    }

    public static void register(Router router) {
        router.on("GET", "api2/coterie/posts", PortalEndpoints::posts);
        router.on("POST", "api2/coterie/posts", PortalEndpoints::sendPost);
        router.on("GET", "api2/coterie/notice", PortalEndpoints::notices);
        router.on("DELETE", "api2/coterie/posts", PortalEndpoints::deletePost);
        router.on("POST", "api2/coterie/praise", call -> praise(call, true));
        router.on("DELETE", "api2/coterie/praise", call -> praise(call, false));
        router.on("POST", "api2/coterie/comment", PortalEndpoints::comment);
        router.on("DELETE", "api2/coterie/comment", PortalEndpoints::deleteComment);
        router.on("GET", "api2/coterie/read", PortalEndpoints::unreadCount);
        router.on("PUT", "napi/coterie/savePosts", PortalEndpoints::shield);
        router.on("POST", "napi/coterie/saveUserAccess", PortalEndpoints::unwatch);
        router.on("GET", "napi/coterie/userAccess", PortalEndpoints::userAccess);
        router.on("GET", "api2/portal/component/appstart", PortalEndpoints::appStart);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** An app-start component (id): an entry per app of the enterprise that opens the app's list, and one per chart. */
    private static Reply appStart(Call call) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        String id = call.param("id");
        if (id == null || id.isEmpty()) {
            return Reply.fail(400, "id is needed");
        }
        JSONArray entries = new JSONArray();
        for (Map.Entry<String, JSONObject> app : call.directory().enterprise(account.entId).appInfo.entrySet()) {
            JSONObject entry = new JSONObject(true);
            entry.put("name", app.getValue().getString("name"));
            entry.put("icon", app.getValue().getString("icon_name"));
            entry.put("color", app.getValue().getString("icon_color"));
            entry.put("accessType", "app");
            entry.put("accessShowType", "list");
            entry.put("value", "/app/!/" + app.getValue().getString("type") + "/" + app.getKey());
            entries.add(entry);
        }
        // The enterprise's charts open their detail page; a single chart's id is marked by "-".
        for (Map.Entry<String, JSONObject> chart : call.directory().enterprise(account.entId).charts.entrySet()) {
            JSONObject entry = new JSONObject(true);
            entry.put("name", chart.getValue().getString("name"));
            entry.put("icon", "chart");
            entry.put("color", "#FF4680FF");
            entry.put("accessType", "chart");
            entry.put("value", "/dashboard/" + (chart.getValue().getBooleanValue("single") ? "-" : "") + chart.getKey());
            entries.add(entry);
        }
        return Reply.ok(new JSONObject(true).fluentPut("data", entries).fluentPut("count", entries.size()));
    }

    /** The enterprise's posts, newest first (as tests read them). */
    public static List<JSONObject> posts(Directory directory) {
        return circle(directory).posts;
    }

    /** The circle, seeded on first use: Li Na's and Zhang Wei's posts of the last days, one with a file the server keeps. */
    static Circle circle(Directory directory) {
        synchronized (CIRCLES) {
            Circle circle = CIRCLES.get(directory);
            if (circle == null) {
                circle = new Circle();
                long hour = 60 * 60 * 1000L;
                long now = System.currentTimeMillis();
                JSONObject lunch = post(circle, "u-1002", "Team lunch on Friday at the canteen, everyone welcome", now - 30 * hour);
                lunch.getJSONArray("praises").add(praiseOf("u-1001", now - 29 * hour));
                lunch.getJSONArray("comments").add(commentOf(circle, lunch, "u-1001", null, "Count me in", now - 29 * hour));
                JSONObject contract = post(circle, "u-1001", "Signed the contract with the new customer today", now - 5 * hour);
                contract.getJSONArray("comments").add(commentOf(circle, contract, "u-1002", null, "Great news, congratulations!", now - 4 * hour));
                JSONObject handbook = post(circle, "u-1002", "Please read the staff handbook", now - 4 * hour);
                handbook.put("file_name", "handbook.txt");
                handbook.put("file_url", "files/handbook.txt");
                handbook.put("file_size", 51);
                JSONObject guide = post(circle, "u-1002", "The new expense guide is out", now - 2 * hour);
                guide.put("link_url", "https://demo.example/guide");
                guide.put("link_title", "Expense guide 2025");
                guide.put("link_desc", "What can be claimed and how");
                circle.lastLook.put("u-1001", time(now - 3 * hour));
                tell(circle, "u-1001", contract, "u-1002", "comment", "Great news, congratulations!", now - 4 * hour);
                CIRCLES.put(directory, circle);
            }
            return circle;
        }
    }

    private static JSONObject post(Circle circle, String userId, String content, long created) {
        JSONObject post = new JSONObject(true);
        post.put("id", circle.nextId++);
        post.put("user_id", userId);
        post.put("content", content);
        post.put("create_time", time(created));
        post.put("praises", new JSONArray());
        post.put("comments", new JSONArray());
        circle.posts.add(0, post);
        circle.posts.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        return post;
    }

    private static JSONObject praiseOf(String userId, long at) {
        JSONObject praise = new JSONObject(true);
        praise.put("userId", userId);
        praise.put("time", time(at));
        return praise;
    }

    private static JSONObject commentOf(Circle circle, JSONObject post, String userId, String replyUserId, String content, long at) {
        JSONObject comment = new JSONObject(true);
        comment.put("id", circle.nextId++);
        comment.put("postId", post.getIntValue("id"));
        comment.put("userId", userId);
        comment.put("replyUserId", replyUserId == null ? "" : replyUserId);
        comment.put("content", content);
        comment.put("replyTime", time(at));
        return comment;
    }

    private interface Handler {
        Reply handle(Call call, Directory.Account account, Circle circle) throws Exception;
    }

    private static Reply status(int status, String msg) {
        return Reply.json(new JSONObject(true).fluentPut("status", status).fluentPut("msg", msg));
    }

    /** Runs the handler for a signed-in member of the call's enterprise, with the circle locked. */
    private static Reply member(Call call, Handler handler) throws Exception {
        Directory.Account account = call.account();
        if (account == null) {
            return Reply.signInRequired();
        }
        if (call.space != null && !call.space.equals(account.entId)) {
            return status(403, "Not a member of this enterprise");
        }
        Circle circle = circle(call.directory());
        synchronized (circle) {
            return handler.handle(call, account, circle);
        }
    }

    private static JSONObject find(Circle circle, int postId) {
        for (JSONObject post : circle.posts) {
            if (post.getIntValue("id") == postId) {
                return post;
            }
        }
        return null;
    }

    private static String name(Directory directory, String userId) {
        Directory.Account account = directory.find(userId);
        return account == null ? "" : account.realName;
    }

    /** A post as the app reads it (PostItem), seen by the viewer. */
    private static JSONObject postItem(Directory directory, JSONObject post, String viewer) {
        JSONObject item = new JSONObject(true);
        item.put("id", post.getIntValue("id"));
        item.put("user_id", post.getString("user_id"));
        item.put("real_name", name(directory, post.getString("user_id")));
        item.put("content", post.getString("content"));
        item.put("status", "0");
        item.put("pic", new JSONArray());
        item.put("create_time", post.getString("create_time"));
        item.put("origin_create_time", post.getString("create_time"));
        JSONArray praises = new JSONArray();
        boolean praised = false;
        for (Object o : post.getJSONArray("praises")) {
            JSONObject p = (JSONObject) o;
            JSONObject praise = new JSONObject(true);
            praise.put("postId", post.getIntValue("id"));
            praise.put("userId", p.getString("userId"));
            praise.put("praiseName", name(directory, p.getString("userId")));
            praise.put("praiseTime", p.getString("time"));
            praise.put("avatar", "");
            praises.add(praise);
            praised |= viewer.equals(p.getString("userId"));
        }
        JSONArray comments = new JSONArray();
        for (Object o : post.getJSONArray("comments")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put("userName", name(directory, c.getString("userId")));
            c.put("replyName", name(directory, c.getString("replyUserId")));
            c.put("avatar", "");
            comments.add(c);
        }
        item.put("praise_count", praises.size());
        item.put("comment_count", comments.size());
        item.put("praiseStatus", praised ? 1 : 0);
        item.put("praise", praises);
        item.put("comment", comments);
        for (String key : new String[]{"link_url", "link_title", "link_icon", "link_desc"}) {
            item.put(key, post.getString(key) == null ? "" : post.getString(key));
        }
        for (String key : new String[]{"file_url", "file_name"}) {
            item.put(key, post.getString(key) == null ? "" : post.getString(key));
        }
        item.put("file_size", post.getLongValue("file_size"));
        // The app's poster types (PostItem.getPostType): "3" a link, "4"/"5" a file without/with
        // words, "0" text only.
        item.put("post_type", post.containsKey("link_url") ? "3" : post.containsKey("file_name")
                ? (post.getString("content").isEmpty() ? "4" : "5") : "0");
        item.put("avatar", "");
        return item;
    }

    /**
     * The posts the user sees (not shielded, not of unwatched people), newest first: one post
     * (postId), a person's posts (userId) or all, from start, perpage of them. A look at the
     * first page of all posts is the user's last look.
     */
    private static Reply posts(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            String postId = c.param("postId");
            String userId = c.param("userId");
            List<JSONObject> seen = new ArrayList<>();
            for (JSONObject post : circle.posts) {
                boolean own = account.userId.equals(post.getString("user_id"));
                boolean hidden = circle.shielded.getOrDefault(account.userId, new HashSet<>()).contains(post.getIntValue("id"))
                        || circle.unwatched.getOrDefault(account.userId, new HashSet<>()).contains(post.getString("user_id"));
                if (postId != null && !postId.isEmpty()) {
                    if (String.valueOf(post.getIntValue("id")).equals(postId)) {
                        seen.add(post);
                    }
                } else if ((userId == null || userId.isEmpty() || userId.equals(post.getString("user_id"))) && (own || !hidden)) {
                    seen.add(post);
                }
            }
            int start = Math.max(0, c.intParam("start", 0));
            int perpage = c.intParam("perpage", 20);
            JSONArray result = new JSONArray();
            for (JSONObject post : seen.subList(Math.min(start, seen.size()), Math.min(seen.size(), start + perpage))) {
                result.add(postItem(c.directory(), post, account.userId));
            }
            if ((postId == null || postId.isEmpty()) && (userId == null || userId.isEmpty()) && start == 0) {
                circle.lastLook.put(account.userId, time(System.currentTimeMillis()));
            }
            JSONObject reply = new JSONObject(true);
            reply.put("status", STATUS_OK);
            reply.put("count", seen.size());
            reply.put("result", result);
            return Reply.json(reply);
        });
    }

    private static void tell(Circle circle, String userId, JSONObject post, String from, String kind, String content, long at) {
        if (userId == null || userId.isEmpty() || userId.equals(from)) {
            return;
        }
        JSONObject notice = new JSONObject(true);
        notice.put("postId", post.getIntValue("id"));
        notice.put("from", from);
        notice.put("kind", kind);
        notice.put("content", content == null ? "" : content);
        notice.put("time", time(at));
        circle.unread.computeIfAbsent(userId, id -> new ArrayList<>()).add(notice);
        circle.notices.computeIfAbsent(userId, id -> new ArrayList<>()).add(0, notice);
    }

    /** POST praises a post (form postId, userId), DELETE takes the praise back (query). */
    private static Reply praise(Call call, boolean add) throws Exception {
        return member(call, (c, account, circle) -> {
            JSONObject post = find(circle, c.intParam("postId", -1));
            if (post == null) {
                return status(404, "The post was deleted");
            }
            JSONArray praises = post.getJSONArray("praises");
            praises.removeIf(p -> account.userId.equals(((JSONObject) p).getString("userId")));
            if (add) {
                praises.add(praiseOf(account.userId, System.currentTimeMillis()));
                tell(circle, post.getString("user_id"), post, account.userId, "praise", null, System.currentTimeMillis());
            }
            return status(STATUS_OK, add ? "Praised" : "Praise taken back");
        });
    }

    /** Form postId, userId, commentId, replyUser, content: a comment, or a reply to replyUser. */
    private static Reply comment(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            JSONObject post = find(circle, c.intParam("postId", -1));
            String content = c.param("content");
            if (post == null) {
                return status(404, "The post was deleted");
            }
            if (content == null || content.trim().isEmpty()) {
                return status(400, "The comment is empty");
            }
            String replyUser = c.param("replyUser");
            JSONObject comment = commentOf(circle, post, account.userId, replyUser, content, System.currentTimeMillis());
            post.getJSONArray("comments").add(comment);
            tell(circle, post.getString("user_id"), post, account.userId, "comment", content, System.currentTimeMillis());
            if (replyUser != null && !replyUser.equals(post.getString("user_id"))) {
                tell(circle, replyUser, post, account.userId, "reply", content, System.currentTimeMillis());
            }
            return status(STATUS_OK, "Commented");
        });
    }

    /**
     * A new post (multipart): the "content" part holds its words, link and file fields; a file is
     * either a link (fileUrl) or an uploaded part whose name is kept. Uploaded pictures' bytes are
     * not kept (this server holds text), so its posts carry no pictures.
     */
    private static Reply sendPost(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            String part = c.part("content");
            JSONObject sent = part == null ? null : JSON.parseObject(part);
            if (sent == null) {
                return status(400, "No post in the request");
            }
            JSONObject post = post(circle, account.userId, sent.getString("content") == null ? "" : sent.getString("content"), System.currentTimeMillis());
            for (String[] link : new String[][]{{"linkUrl", "link_url"}, {"linkTitle", "link_title"}, {"linkIcon", "link_icon"}, {"linkDesc", "link_desc"}}) {
                if (sent.getString(link[0]) != null && !sent.getString(link[0]).isEmpty()) {
                    post.put(link[1], sent.getString(link[0]));
                }
            }
            if (sent.getString("fileName") != null) {
                post.put("file_name", sent.getString("fileName"));
                post.put("file_size", sent.getLongValue("fileSize"));
                post.put("file_url", sent.getString("fileUrl") == null ? "" : sent.getString("fileUrl"));
            }
            return Reply.json(new JSONObject(true).fluentPut("status", STATUS_OK)
                    .fluentPut("result", postItem(c.directory(), post, account.userId)));
        });
    }

    /** The user's notices, newest first (start, perpage): who did what on which post. A look marks them read. */
    private static Reply notices(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            circle.unread.remove(account.userId);
            List<JSONObject> all = circle.notices.getOrDefault(account.userId, new ArrayList<>());
            int start = Math.max(0, c.intParam("start", 0));
            JSONArray result = new JSONArray();
            for (JSONObject notice : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + c.intParam("perpage", 20)))) {
                JSONObject post = find(circle, notice.getIntValue("postId"));
                if (post != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("sendUserName", name(c.directory(), notice.getString("from")));
                    item.put("avatar", "");
                    item.put("content", notice.getString("content"));
                    item.put("createTime", notice.getString("time"));
                    item.put("operate", notice.getString("kind").toUpperCase(Locale.ROOT));
                    item.put("pi", postItem(c.directory(), post, account.userId));
                    result.add(item);
                }
            }
            return Reply.json(new JSONObject(true).fluentPut("status", STATUS_OK).fluentPut("count", all.size()).fluentPut("result", result));
        });
    }

    /** Deletes one's own comment, or any comment on one's own post. */
    private static Reply deleteComment(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            int commentId = c.intParam("commentId", -1);
            for (JSONObject post : circle.posts) {
                for (Object o : post.getJSONArray("comments")) {
                    JSONObject comment = (JSONObject) o;
                    if (comment.getIntValue("id") == commentId) {
                        if (!account.userId.equals(comment.getString("userId")) && !account.userId.equals(post.getString("user_id"))) {
                            return status(403, "Only the writer or the post's author can delete a comment");
                        }
                        post.getJSONArray("comments").remove(comment);
                        return status(STATUS_OK, "Deleted");
                    }
                }
            }
            return status(404, "No such comment");
        });
    }

    /** Deletes one's own post. */
    private static Reply deletePost(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            JSONObject post = find(circle, c.intParam("postId", -1));
            if (post == null) {
                return status(404, "The post was deleted");
            }
            if (!account.userId.equals(post.getString("user_id"))) {
                return status(403, "Only the author can delete a post");
            }
            circle.posts.remove(post);
            return status(STATUS_OK, "Deleted");
        });
    }

    /** The count of unread notices; -1 when there are none but others posted since the last look; else 0. */
    private static Reply unreadCount(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            int unread = circle.unread.getOrDefault(account.userId, new ArrayList<>()).size();
            if (unread == 0) {
                String last = circle.lastLook.get(account.userId);
                for (JSONObject post : circle.posts) {
                    if (!account.userId.equals(post.getString("user_id"))
                            && (last == null || post.getString("create_time").compareTo(last) > 0)) {
                        unread = -1;
                        break;
                    }
                }
            }
            return Reply.ok(unread);
        });
    }

    /** Form postId: the user no longer sees the post. */
    private static Reply shield(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            JSONObject post = find(circle, c.intParam("postId", -1));
            if (post == null) {
                return Reply.napi(null, "The post was deleted");
            }
            circle.shielded.computeIfAbsent(account.userId, id -> new HashSet<>()).add(post.getIntValue("id"));
            return Reply.napi(true, null);
        });
    }

    /** Form blackUserId, isBlack (1: stop seeing the person's posts, 0: see them again). */
    private static Reply unwatch(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            String other = c.param("blackUserId");
            if (c.directory().find(other) == null) {
                return Reply.napi(null, "No such user");
            }
            Set<String> unwatched = circle.unwatched.computeIfAbsent(account.userId, id -> new HashSet<>());
            if (c.intParam("isBlack", 1) == 1) {
                unwatched.add(other);
            } else {
                unwatched.remove(other);
            }
            return Reply.napi(true, null);
        });
    }

    /** checkUserId: true while the user sees that person's posts. */
    private static Reply userAccess(Call call) throws Exception {
        return member(call, (c, account, circle) -> {
            String other = c.param("checkUserId");
            if (c.directory().find(other) == null) {
                return Reply.napi(null, "No such user");
            }
            boolean black = circle.unwatched.getOrDefault(account.userId, new HashSet<>()).contains(other);
            return Reply.napi(!black, null);
        });
    }
}
