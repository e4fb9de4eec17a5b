// Part of the stand-in tenant server (see TenantServer): this deployment's RSA key pair. The app
// encrypts sign-in passwords with the public half, which it ships as
// src/main/assets/rsa_public_key.pem (read by RSAEncryptUtils); the server decrypts them here.
package stubserver.tenant;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public final class ServerKeys {

    /** PKCS#8, Base64: the stand-in deployment's private key (test key, not a real secret). */
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCnELNiRfEdHluAjrXPF0MQFd9mcAu2E/6qRh21U+pJlr4n/nf8KsSJd3c2BZ0BaBlBlgIe2JPtICzVeXb6N4jNjFV0dHMmL6OaDh0UHO6WjnN/kyQZZKZ9thX61Nh41aWRR4TxvHb3jw/wUhPF1NvejerqChzMphoawocEZww8dfUs/Wh75p88951G+D6hfBRKB+htHZNO1S34VncvDsT9Eismg72rrzi+hcNVbEGQI1NlGLWLNTfkpZJpFjhvwQCFzc0+cQGHb7O+2Yk+OsVYy5NC/O1W/rqLkx7ifG+pvg9QQpznN9rPv4GCG0BftrLfnffzX9zFwsvvFC3czOorAgMBAAECggEAOyB3hFfhol8cnk6jvOPsObSsCKquEmZYMrY3DHZjDGFb8namy2ntfgN4fveUnitUCPjIzlbzX7CL/Y+MErl14t2AXwNZv5GLstm84+HrdQB8kxGl7JDJNeOsOsZ6yKVAgD7SJ+X+KtaImxLJabJQkJ8knWkv0SQWSBNBysaXt4uqwelUEe3NMI9nGD3NZ6j7sX5mSD3oTJTRCbHIUmeKiPeQ8smb/7tIh2DMEoSjgOTGCEvX3gW+Ktu30wY5FRYtXdO+o2Na9bODiTLSfMsscFDzQOgxhBR6CiewwgCdUom1ZgLSRIaqr7TkRqDbW9dHCcHqSnzDYRCxXsQDKOacHQKBgQDj+D4DqSUEehvuk8MInWQgBooflt0WP9vLdctcQpVWKYgz6Pc0g5NZ01aYZkPVtph6jZAczvupmpyEz53tUO/xiY8ZABRLerLtHYVOne6R67r3ULbxd6tJVgaWrsSLADc97NG2Vhs6rrDug8J5eaDx8kwFAzimUT38tSLnUn/m1QKBgQC7m2Fzp39uKABHnKeZDs0AuYsK5HReMYCgZ+bcpn1XOTCC0p2KcFDj32BgjfJBqPyzeDO2yQVosLFUB7JnEBnv4JF0gibvPk4o0y39KjAZDZFOdkWrkDvyzMEyTycHFzwsuqMfNJVAzZfxLxXMZ3MGIoC9f1622Jo3dg6t4EQM/wKBgHFran8rwk0N66OxRFGe7Ne6KTI6Ptj5AIOjoX/PaLkrhKY+++7Wn5MLQIQmLQ3BAO/ISrDqke76C3FQUkRmBlrnk5hen7pF24t5Kn/It49F9wlg0QQmA8RC1phVb1ewzcszbcsH4Bg8Ha8tQq5pQxfc8tFzntWwieSWwjzQoO3ZAoGAEJJYGFw6UGOuKqU21LlO+HprQsoNUWi0APdMmD8IoVTG6TdrfRgQvSA1JjJDrPMdZ0j94G5/UNESyOZpJttwPxUqJA1/HPD2/Hoy/MLmPsBJDpI58z6pXPgjNKtzOhgeU6Ek2ZPOf0vp2P8cwNJ+gZM4pgSDPEmDzdRa1ZcSy8cCgYBj48yEfStHKQwKBnf7gZr0bBxYczV2uwfxniXYQlwDYKrr15Fx6O7+aPG0klsmxmy6F6+I1o/7uQJKxZR17p30zBFaMlnhwLgMDj1NszFnLJBvzi2SLNcG5PydLXB46H8ijCdRrvwC0ofSKqA2KklpeBTCbmA2mQR4zuTioYW7eQ==";

    private ServerKeys() {
    }

    /** The text the app encrypted (RSA/ECB/PKCS1Padding, Base64); null when it cannot be read. */
    public static String decrypt(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
