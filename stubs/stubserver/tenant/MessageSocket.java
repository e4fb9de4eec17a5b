// Part of the stand-in tenant server (see TenantServer): the message-center socket
// (space-<entId>/api2/message/ws?userId=..., a WebSocket) of a signed-in user. It sends the user's
// notices as they come (those sent while none was open, once one opens), one JSON text frame each
// {title, subTitle, content}: here the test pushes a user sends to himself (api2/push/notify). The JDK's HTTP server has no
// WebSocket upgrade, so the exchange's connection is taken over (its raw streams, read through
// reflection: the JVM needs --add-opens jdk.httpserver/sun.net.httpserver=ALL-UNNAMED, which the
// build gives the tests) and held open by the handling thread until the app closes it.
package stubserver.tenant;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MessageSocket {

    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /** Per Directory: user id to the open sockets' output streams. */
    private static final Map<Directory, Map<String, List<OutputStream>>> OPEN = new WeakHashMap<>();
    /** Per Directory: user id to the notices sent while no socket of the user was open. */
    private static final Map<Directory, Map<String, List<JSONObject>>> PENDING = new WeakHashMap<>();

    private MessageSocket() {
    }

    public static void register(Router router) {
        router.on("GET", "api2/message/ws", MessageSocket::open);
    }

    /** Sends a notice to each open socket of the user, or keeps it for the next one opened. */
    public static void send(Directory directory, String userId, JSONObject notice) {
        List<OutputStream> sockets;
        synchronized (OPEN) {
            sockets = new ArrayList<>(OPEN.computeIfAbsent(directory, d -> new HashMap<>())
                    .getOrDefault(userId, new ArrayList<>()));
            if (sockets.isEmpty()) {
                PENDING.computeIfAbsent(directory, d -> new HashMap<>())
                        .computeIfAbsent(userId, id -> new ArrayList<>()).add(notice);
            }
        }
        byte[] text = notice.toJSONString().getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : sockets) {
            try {
                frame(out, 0x1, text);
            } catch (IOException ignored) {
                // The reading thread sees the connection gone and forgets it.
            }
        }
    }

    /** Upgrades the call of the session's own user (null: answered on the connection itself). */
    private static Reply open(Call call) throws Exception {
        Directory.Account account = call.account();
        String key = call.exchange.getRequestHeaders().getFirst("Sec-WebSocket-Key");
        if (account == null || !account.userId.equals(call.param("userId"))
                || (call.space != null && !call.space.equals(account.entId))) {
            return Reply.signInRequired();
        }
        if (key == null || !"websocket".equalsIgnoreCase(call.exchange.getRequestHeaders().getFirst("Upgrade"))) {
            return Reply.fail(400, "Not a WebSocket upgrade");
        }
        Object impl = field(call.exchange, "impl");
        InputStream in = (InputStream) field(impl, "ris");
        OutputStream out = (OutputStream) field(impl, "ros");
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + ACCEPT_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        List<JSONObject> kept;
        synchronized (OPEN) {
            OPEN.computeIfAbsent(call.directory(), d -> new HashMap<>())
                    .computeIfAbsent(account.userId, id -> new ArrayList<>()).add(out);
            kept = PENDING.computeIfAbsent(call.directory(), d -> new HashMap<>()).remove(account.userId);
        }
        try {
            for (JSONObject notice : kept == null ? new ArrayList<JSONObject>() : kept) {
                frame(out, 0x1, notice.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            readUntilClosed(in, out);
        } catch (IOException ignored) {
            // The app went away or the server stopped.
        } finally {
            synchronized (OPEN) {
                OPEN.get(call.directory()).get(account.userId).remove(out);
            }
            call.exchange.close();
        }
        return null;
    }

    /** Reads the app's frames (masked): answers pings and a close, ignores the rest. */
    private static void readUntilClosed(InputStream in, OutputStream out) throws IOException {
        while (true) {
            int first = in.read();
            int second = in.read();
            if (first < 0 || second < 0) {
                return;
            }
            long length = second & 0x7F;
            if (length == 126) {
                length = (in.read() << 8) | in.read();
            } else if (length == 127) {
                length = 0;
                for (int i = 0; i < 8; i++) {
                    length = (length << 8) | in.read();
                }
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0 && in.readNBytes(mask, 0, 4) < 4) {
                return;
            }
            byte[] payload = in.readNBytes((int) length);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = first & 0x0F;
            if (opcode == 0x8) {
                frame(out, 0x8, payload);
                return;
            }
            if (opcode == 0x9) {
                frame(out, 0xA, payload);
            }
        }
    }

    /** Writes one unmasked, final frame. */
    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write(i >= 4 ? 0 : (payload.length >>> (8 * i)) & 0xFF);
                }
            }
            out.write(payload);
            out.flush();
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
