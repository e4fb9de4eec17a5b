package com.altano.base.encrypt;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords for the server with its RSA public key (RSA/ECB/PKCS1Padding, Base64). The
 * key belongs to the deployment and is read from the app's assets file rsa_public_key.pem (PEM or
 * bare Base64 of the X.509 key).
 */
public class RSAEncryptUtils {

    public static final String PUBLIC_KEY_ASSET = "rsa_public_key.pem";

    /**
     * "" when the key is missing or unusable, so the server refuses the request.
     */
    public static String getEncryptRSAString(Context context, String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, readPublicKey(context));
            byte[] encrypted = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("RSAEncryptUtils", "cannot encrypt with assets/" + PUBLIC_KEY_ASSET, e);
            return "";
        }
    }

    private static PublicKey readPublicKey(Context context) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = context.getAssets().open(PUBLIC_KEY_ASSET)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
            }
        }
        String base64 = sb.toString().replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
