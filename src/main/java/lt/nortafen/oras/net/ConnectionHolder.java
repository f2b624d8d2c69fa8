/*
 * Hands out places API clients that share one lazily built, thread-safe connection pool. The pool
 * serves plain HTTP on port 80 and HTTPS on port 443, using a socket factory that accepts server
 * certificates from a key store bundled as a raw resource as well as from the platform defaults.
 */
package lt.nortafen.oras.net;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import lt.nortafen.oras.R;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ConnectionHolder {

	private static ThreadSafeClientConnManager connectionManager;

	public static PlacesApiClient newClient(Context context) {
    	// The first call builds the pool and later calls reuse it, so only the first context
    	// passed loads the key store.
    	if (connectionManager == null) {
    		connectionManager = createConnectionManager(context);
    	}
		return new PlacesApiClient(context, connectionManager);
	}

	private static ThreadSafeClientConnManager createConnectionManager(Context context) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", createSocketFactory(context), 443));
		HttpParams params = new BasicHttpParams();
		return new ThreadSafeClientConnManager(params, schemeRegistry);
	}

	private static SSLSocketFactory createSocketFactory(Context context) {
		try {
			final KeyStore keyStore = KeyStore.getInstance("BKS");
			 // Get from res/raw dir (not assets dir)
			 final InputStream in = context.getResources().openRawResource(R.raw.mystore);
			 try {
				 keyStore.load(in, context.getString(R.string.mystore_password).toCharArray());
			 } finally {
			     // Closed in finally so the resource stream is released even when the password or
			     // the store format is wrong.
			     in.close(); 
			 }

			return new TrustedSocketFactory(keyStore);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
}
