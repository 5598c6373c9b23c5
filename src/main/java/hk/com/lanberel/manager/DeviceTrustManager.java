/*
 * Implements an X.509 trust manager that passes every client and server chain check to the
 * platform's default trust manager, built from the default algorithm over the device's trust
 * store.
 */
package hk.com.lanberel.manager;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class DeviceTrustManager implements X509TrustManager {
    // The device's trust store decides: a forged, self-signed or expired certificate is refused.
    private final X509TrustManager platform;

    public DeviceTrustManager() throws GeneralSecurityException {
        // Passing a null KeyStore to init makes the factory use the system's default trust store;
        // the first manager it returns is cast to X509TrustManager, and the cast throws
        // ClassCastException if that manager is of another kind.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        platform = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejected chain makes the platform throw CertificateException, which is not caught here
        // and reaches the caller.
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
