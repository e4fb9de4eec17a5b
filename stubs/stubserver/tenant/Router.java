// Part of the stand-in tenant server (see TenantServer): a small router over the JDK's HTTP
// server. Each feature registers its endpoints with on(method, path, handler); a path is the
// app's relative API path without a leading "/" (a "space-<entId>/" prefix is taken off first and
// kept in Call.space), and a trailing "*" matches any rest of the path.
package stubserver.tenant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Router implements HttpHandler {

    /** One endpoint: builds the reply of a call (null: it answered on the exchange itself). */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String method, String path) {
            if (!this.method.equals("*") && !this.method.equals(method)) {
                return false;
            }
            return this.path.endsWith("*") ? path.startsWith(this.path.substring(0, this.path.length() - 1))
                    : this.path.equals(path);
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Directory directory;
    /** Where each call is written as "METHOD path -> code"; null: nowhere. */
    public volatile PrintStream log;

    public Router(Directory directory) {
        this.directory = directory;
    }

    /** Registers an endpoint; method is GET, POST, PUT, DELETE or "*" for any. */
    public synchronized Router on(String method, String path, Handler handler) {
        routes.add(new Route(method.toUpperCase(Locale.ROOT), strip(path), handler));
        return this;
    }

    private synchronized Handler find(String method, String path) {
        for (Route route : routes) {
            if (route.matches(method, path)) {
                return route.handler;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = strip(exchange.getRequestURI().getRawPath());
            String space = null;
            if (path.startsWith("space-") && path.indexOf('/') > 0) {
                space = path.substring("space-".length(), path.indexOf('/'));
                path = path.substring(path.indexOf('/') + 1);
            }
            Call call = new Call(exchange, path, space, readAll(exchange.getRequestBody()), directory);
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            Handler handler = find("HEAD".equals(method) ? "GET" : method, path);
            reply = handler == null ? Reply.notFound(path) : handler.handle(call);
        } catch (Exception e) {
            reply = Reply.error(e);
        }
        if (reply == null) {
            return; // the endpoint answered on the connection itself (MessageSocket)
        }
        PrintStream logTo = log;
        if (logTo != null) {
            logTo.println("tenant: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + " -> " + reply.httpStatus + " " + code(reply.body));
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        // A HEAD request (a downloader asking the length) gets the GET reply's headers without its body.
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(reply.httpStatus, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    /** The envelope's code, for the log. */
    private static String code(String body) {
        int at = body.indexOf("\"code\":");
        if (at < 0) {
            return "";
        }
        int end = at + 7;
        while (end < body.length() && (Character.isDigit(body.charAt(end)) || body.charAt(end) == '-')) {
            end++;
        }
        return "code " + body.substring(at + 7, end);
    }

    private static String strip(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
