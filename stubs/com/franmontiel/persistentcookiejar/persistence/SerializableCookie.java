// Stand-in for PersistentCookieJar's SerializableCookie (com.franmontiel.persistentcookiejar), which
// no registry serves: turns an OkHttp Cookie into a hex string of its Java-serialized fields and
// back, so persistors can store it as text.
package com.franmontiel.persistentcookiejar.persistence;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableCookie implements Serializable {

    private static final String TAG = "SerializableCookie";
    private static final long serialVersionUID = 1L;
    /** Written for a cookie without expiry (a session cookie). */
    private static final long NON_VALID_EXPIRES_AT = -1L;

    private transient Cookie cookie;

    /** Returns null when the cookie cannot be serialized. */
    public String encode(Cookie cookie) {
        this.cookie = cookie;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            Log.d(TAG, "IOException in encodeCookie", e);
            return null;
        }
        return toHex(bytes.toByteArray());
    }

    /** Returns null for null, malformed or unreadable input. */
    public Cookie decode(String encoded) {
        // Null, odd-length or non-hex input gives null in this stub; the library's hex parser
        // makes no such check, so a null or odd-length string throws there instead.
        if (encoded == null || encoded.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[encoded.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(encoded.charAt(2 * i), 16);
            int lo = Character.digit(encoded.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            data[i] = (byte) ((hi << 4) + lo);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ((SerializableCookie) in.readObject()).cookie;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.d(TAG, "failed to decode cookie", e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : NON_VALID_EXPIRES_AT);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name((String) in.readObject());
        builder.value((String) in.readObject());
        long expiresAt = in.readLong();
        if (expiresAt != NON_VALID_EXPIRES_AT) {
            builder.expiresAt(expiresAt);
        }
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        if (in.readBoolean()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        cookie = builder.build();
    }
}
