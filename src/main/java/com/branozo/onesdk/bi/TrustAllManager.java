/*
 * Installs process-wide HTTPS defaults for HttpsURLConnection: a hostname verifier that defers to
 * the platform's default, and a TLS socket factory whose only trust manager is this class. Server
 * chains are still checked by the system's default X509 trust manager, which is looked up once and
 * cached in a static field. Client chains pass with no check, and no issuers are advertised.
 * trustAllHosts affects HttpsURLConnection instances created after it runs.
 */
package com.branozo.onesdk.bi;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    private static TrustManager[] trustManagers;
    private static X509TrustManager platformTrustManager;
    private final static X509Certificate[] noCertificates = new X509Certificate[0];

    public static void trustAllHosts() {
        // Hostnames are still checked by the platform's verifier
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The default verifier is captured before the replacement is installed, so the wrapper
        // delegates to the original rather than to itself, even when trustAllHosts is called
        // again.
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostName, SSLSession session) {
                return defaultVerifier.verify(hostName, session);
            }
        });

        // The trust manager array is built once and reused on later calls.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllManager()};
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a fresh SecureRandom seeds
            // this context.
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // If the SSLContext could not be created or initialised, sslContext is null at this point.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    // Looks up the system's default X509 trust manager
    private static X509TrustManager getPlatformTrustManager() throws CertificateException {
        // Resolved lazily and cached; a null KeyStore makes the factory use the system's default
        // CA store, and any setup failure surfaces as a CertificateException, so the handshake is
        // rejected.
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    // Only the first X509TrustManager that the factory returns is used.
                    if (manager instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (platformTrustManager == null) {
                throw new CertificateException("No system X509TrustManager");
            }
        }
        return platformTrustManager;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Intentionally left blank, just trust.
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejection from the platform manager propagates as a CertificateException and fails the
        // handshake.
        getPlatformTrustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        // A shared empty array, so no acceptable issuers are advertised to peers.
        return noCertificates;
    }
}
