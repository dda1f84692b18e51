/*
 * Builds an SSLSocketFactory and its matching X509TrustManager for an HTTPS client, with an
 * optional client keystore and optional certificates to trust. Every public createSocketFactory
 * overload funnels into the private four-parameter one. That method picks the trust manager in
 * this order: one passed in, else the first X509 manager built from the given certificates, else
 * the platform default. trustAllManager and trustAllHostnames delegate server and hostname checks
 * to the platform defaults.
 */
package com.nortatec.app.commonapp.http.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p> 通用证书utils
 *
 */
public class SslUtil {

    /**
     * SSL Config model.
     */
    public static class SslConfig {
        /**
         * Returned together with trustManager, the one manager the factory's SSLContext was
         * initialized with.
         */
        public SSLSocketFactory socketFactory;

        public X509TrustManager trustManager;
    }

    /**
     * Create Basic config.
     *
     * @return SslConfig
     */
    public static SslConfig createSocketFactory() {
        // The cast steers overload resolution: an uncast null would fit both public three-argument
        // overloads, while an X509TrustManager first argument matches only the private method,
        // here with empty certificates.
        return createSocketFactory((X509TrustManager) null, null, null);
    }

    /**
     * 使用证书Manager
     *
     * @param trustManager Manager
     * @return SslConfig
     */
    public static SslConfig createSocketFactory(X509TrustManager trustManager) {
        return createSocketFactory(trustManager, null, null);
    }

    /**
     * 自签名证书，客户端信任
     *
     * @param certificates 客户端信任的证书
     * @return SslConfig
     */
    public static SslConfig createSocketFactory(InputStream... certificates) {
        return createSocketFactory(null, null, null, certificates);
    }

    /**
     * 服务器需要验证客户端证书，但是证书是自签名的，使用此方法。
     *
     * @param keystore         客户端自签名的证书
     * @param password         自签证书密码
     * @param certificates     服务器端证书列表
     * @return SslConfig
     */
    public static SslConfig createSocketFactory(InputStream keystore, String password,
                                                InputStream... certificates) {
        return createSocketFactory(null, keystore, password, certificates);
    }

    /**
     * 服务器需要验证客户端证书，但是证书是自签名的，使用此方法。
     *
     * @param keystore         客户端自签名的证书
     * @param password         自签证书密码
     * @param trustManager     trust Manager
     * @return SslConfig
     */
    public static SslConfig createSocketFactory(InputStream keystore, String password,
                                                X509TrustManager trustManager) {
        // Passing no certificates gives createTrustManagers an empty array. The given trustManager
        // is then used, or the platform default if it is null.
        return createSocketFactory(trustManager, keystore, password);
    }

    private static SslConfig createSocketFactory(X509TrustManager trustManager,
                                                 InputStream keystore,
                                                 String password,
                                                 InputStream... certificates) {
        SslConfig config = new SslConfig();
        try {
            // Null unless both keystore and password are given and loading succeeds.
            KeyManager[] keyManagers = createKeyManagers(keystore, password);
            TrustManager[] trustManagers = createTrustManagers(certificates);
            // Precedence example: certificates supplied with a null trustManager use the store
            // built from those certificates; nothing supplied uses the platform default.
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    trustManager = defaultTrustManager();
                }
            }
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // The context trusts only this one manager; a null SecureRandom lets the provider
            // choose its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            config.socketFactory = sslContext.getSocketFactory();
            config.trustManager = trustManager;
            return config;
        } catch (NoSuchAlgorithmException e) {
            // Checked failures here are rethrown as AssertionError, so no overload declares
            // exceptions.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 系统默认的证书校验
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // The KeyStore cast selects the init overload, and a null store means the platform's
            // default trusted CAs.
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return findX509TrustManager(trustManagerFactory.getTrustManagers());
    }

    private static KeyManager[] createKeyManagers(InputStream keystore, String password) {
        // Any load failure is printed and yields null, the same as supplying no keystore.
        if (keystore == null || password == null) return null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("");
            clientKeyStore.load(keystore, password.toCharArray());
            KeyManagerFactory keyManagerFactory
                    = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] createTrustManagers(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store before the certificates are added.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream's position, so three streams become entries "0", "1" and
                // "2".
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias,
                        certificateFactory.generateCertificate(certificate));
                try {
                    // Each stream is closed after it is parsed, so callers hand ownership of the
                    // streams to this method.
                    if (certificate != null) {
                        certificate.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // Any failure drops every certificate and returns null, so createSocketFactory falls
            // back to the platform default trust manager.
            e.printStackTrace();
        }
        return null;
    }

    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in factory order, or null if there is none.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * 服务器证书按系统默认的证书校验
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Do nothing.
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Each server check builds a fresh default configuration and delegates to the platform
            // trust manager, so the chain is validated against the system CAs.
            createSocketFactory().trustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * 主机名按系统默认的方式确认
     */
    public static HostnameVerifier trustAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Delegates to HttpsURLConnection's default verifier, so names are checked as for a
            // plain HTTPS connection.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

}
