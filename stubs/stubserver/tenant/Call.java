// Part of the stand-in tenant server (see TenantServer): one request as the endpoints see it, its
// query, form or JSON body, cookies, and the signed-in account of its session cookie.
package stubserver.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Call {

    public final String method;
    /** Relative path, without "/" in front and without a "space-<entId>/" prefix. */
    public final String path;
    /** The enterprise of a "space-<entId>/" path, or null. */
    public final String space;
    public final String body;
    /** The body's bytes as sent (a picture's bytes survive here, not in body). */
    private final byte[] raw;
    /** The exchange itself, for an endpoint that answers on its connection (a WebSocket). */
    final HttpExchange exchange;
    /** The Host header the app sent (host:port), for links back to this server. */
    public final String host;
    private final Map<String, String> query;
    private final Map<String, String> cookies = new HashMap<>();
    private final Directory directory;
    private JSONObject json;

    Call(HttpExchange exchange, String path, String space, byte[] raw, Directory directory) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.space = space;
        this.raw = raw;
        this.body = new String(raw, StandardCharsets.UTF_8);
        this.host = exchange.getRequestHeaders().getFirst("Host");
        this.directory = directory;
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    /** The text of the multipart body's part of that name, or null. */
    public String part(String name) {
        byte[] bytes = partBytes(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The bytes of the multipart body's part of that name as sent (a picture's too), or null. */
    public byte[] partBytes(String name) {
        // One char per byte, so that places in the text are places in the bytes.
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return null;
        }
        // The part ends where the boundary line it follows comes again (a multipart may hold another).
        int open = text.lastIndexOf("\r\n--", at);
        open = open < 0 ? 0 : open + 2;
        String boundary = text.substring(open, text.indexOf("\r\n", open));
        int end = text.indexOf("\r\n" + boundary, start);
        return end < 0 ? null : Arrays.copyOfRange(raw, start + 4, end);
    }

    /** A whole-number parameter (see param); fallback when absent or not a number. */
    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A query parameter, or a field of a form body; null when absent. */
    public String param(String name) {
        String value = query.get(name);
        if (value == null && body != null && !body.isEmpty() && !body.startsWith("{")) {
            value = parseForm(body).get(name);
        }
        return value;
    }

    /** The JSON body; an empty object when the body is not JSON. */
    public JSONObject json() {
        if (json == null) {
            try {
                json = body == null || body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            } catch (RuntimeException e) {
                json = new JSONObject();
            }
            if (json == null) {
                json = new JSONObject();
            }
        }
        return json;
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** The account signed in with this call's session cookie, or null. */
    public Directory.Account account() {
        return directory.sessionAccount(cookie(Directory.SESSION_COOKIE));
    }

    public Directory directory() {
        return directory;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
