/*
 * Combines the platform's default trust store with extra key stores into one X509 trust manager.
 * The constructor gathers the X509 managers of every source, default first. A server chain passes
 * when any one of them accepts it, while client checks use only the first.
 */
package lt.nortafen.oras.net;

import android.util.Log;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

    protected CompositeTrustManager(KeyStore ...keyStores) {
        // add all temp trust managers to the list
        ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();
        try {
            TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust anchors.
            original.init((KeyStore) null);
            factories.add(original);
            for (KeyStore keyStore : keyStores) {
                TrustManagerFactory tempFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tempFactory.init(keyStore);
                factories.add(tempFactory);
            }
        } catch (Exception e) {
        	// Any setup failure, such as a key store that cannot initialize a factory, is rethrown
        	// unchecked.
        	throw new RuntimeException(e);
        }
        
        for (TrustManagerFactory tmf : factories) {
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManagers.add((X509TrustManager) tm);
                }
            }
        }

        if (trustManagers.size() == 0) {
        	throw new RuntimeException("Couldn't find any X509TrustManagers");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Index 0 comes from the default store whenever that factory supplies an X509 manager,
        // since it is added first.
        trustManagers.get(0).checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException  {
        CertificateException lastException = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                // The first manager that accepts ends the check, so order only decides which
                // rejection gets reported.
                return;
            } catch (CertificateException ex) {
                lastException = ex;
                Log.d("KeyStore", "Could not validate certificate " + ex);
            }
        }
        if (lastException != null) {
        	// When all reject, only the last manager's reason is thrown, which with one extra
        	// store is the custom store's error.
        	throw lastException;
        }
        throw new CertificateException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<X509Certificate>();
        for (X509TrustManager trustManager : trustManagers) {
            // Issuers from overlapping stores can appear more than once.
            issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        return issuers.toArray(new X509Certificate[issuers.size()]);
    }
}
