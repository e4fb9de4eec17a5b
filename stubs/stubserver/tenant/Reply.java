// Part of the stand-in tenant server (see TenantServer): a reply, mostly the server's JSON
// envelope {"status", "code", "msg", "result"} (status 200 and code 200 or 1000000 mean success),
// or a body of bytes (an image).
package stubserver.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

public final class Reply {

    /** Code of a successful call on the sapi/ sign-in side. */
    public static final int CODE_OK_SAPI = 1000000;
    /** Code of a call without a valid session; the app then signs the user out. */
    public static final int CODE_TOKEN_EXPIRED = 15000;

    public final int httpStatus;
    public final String contentType;
    public final String body;
    public final List<String> cookies = new ArrayList<>();
    /** The body when it is not text (an image); null: body, as UTF-8. */
    public byte[] bytes;

    private Reply(int httpStatus, String contentType, String body) {
        this.httpStatus = httpStatus;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply envelope(int status, int code, String msg, Object result) {
        JSONObject json = new JSONObject(true);
        json.put("status", status);
        json.put("code", code);
        json.put("msg", msg);
        json.put("result", result);
        return new Reply(200, "application/json; charset=utf-8",
                JSON.toJSONString(json, SerializerFeature.WriteMapNullValue));
    }

    /** Success with code 200 (napi/, api2/ style). */
    public static Reply ok(Object result) {
        return envelope(200, 200, "success", result);
    }

    /** Success with code 1000000 (sapi/ style). */
    public static Reply okSapi(Object result) {
        return envelope(200, CODE_OK_SAPI, "success", result);
    }

    /** A refusal the app shows: HTTP 200, status 200 and the given error code and message. */
    public static Reply fail(int code, String msg) {
        return envelope(200, code, msg, null);
    }

    public static Reply signInRequired() {
        return envelope(200, CODE_TOKEN_EXPIRED, "Please sign in", null);
    }

    /** The shape that the app's HttpResponse reads (napi/home register checks, napi/coterie switches, AI config): status 1000000 with data, else a message. */
    public static Reply napi(Object data, String error) {
        JSONObject body = new JSONObject(true);
        body.put("status", error == null ? CODE_OK_SAPI : 400);
        if (error == null) {
            body.put("data", data);
        } else {
            body.put("message", error);
        }
        return json(body);
    }

    /** A body the endpoint shapes itself, sent as it is. */
    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", value instanceof String ? (String) value
                : JSON.toJSONString(value, SerializerFeature.WriteMapNullValue));
    }

    /** A body that is not text, e.g. image/png. */
    public static Reply bytes(String contentType, byte[] bytes) {
        Reply reply = new Reply(200, contentType, "");
        reply.bytes = bytes;
        return reply;
    }

    static Reply notFound(String path) {
        JSONObject json = new JSONObject(true);
        json.put("status", 404);
        json.put("code", 404);
        json.put("msg", "No such endpoint: " + path);
        return new Reply(404, "application/json; charset=utf-8", json.toJSONString());
    }

    static Reply error(Exception e) {
        JSONObject json = new JSONObject(true);
        json.put("status", 500);
        json.put("code", 500);
        json.put("msg", String.valueOf(e));
        return new Reply(500, "application/json; charset=utf-8", json.toJSONString());
    }

    public Reply withCookie(String cookie) {
        cookies.add(cookie);
        return this;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }
}
