/*
 * Builds an SSLSocketFactory whose trust decisions are delegated to the platform's default trust
 * store. createSslSocketFactory wraps the X509TrustManager from createTrustManager in an
 * SSLContext. That manager forwards every check to systemTrustManager, which is looked up anew on
 * each call.
 */
package app.hybrid.util;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * 创建使用系统信任库校验证书的 SSLSocketFactory，失败时返回 null
     */
    @SuppressLint("CustomX509TrustManager")
    public static SSLSocketFactory createSslSocketFactory() {
        // Stays null if the protocol is unavailable or init fails; the error is only printed.
        SSLSocketFactory factory = null;
        X509TrustManager manager = createTrustManager();
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider pick its default.
            sslContext.init(null, new X509TrustManager[]{manager}, null);
            factory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return factory;
    }

    @SuppressLint("CustomX509TrustManager")
    public static X509TrustManager createTrustManager() {
        // Each check builds a fresh system trust manager, so a lookup failure surfaces as a
        // CertificateException from the check itself and the peer is rejected.
        return new X509TrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                systemTrustManager().checkServerTrusted(chain, authType);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                systemTrustManager().checkClientTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                try {
                    return systemTrustManager().getAcceptedIssuers();
                } catch (CertificateException e) {
                    return new X509Certificate[0];
                }
            }
        };
    }

    /**
     * 系统默认信任库的 X509TrustManager
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first X509TrustManager among the returned managers is used; if there is none,
            // the method throws below.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
