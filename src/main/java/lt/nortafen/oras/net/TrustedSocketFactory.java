/*
 * An Apache HttpClient SSL socket factory whose sockets come from a TLS context that accepts
 * certificates from both the platform's default trust store and the given key store, through
 * CompositeTrustManager.
 */
package lt.nortafen.oras.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustedSocketFactory extends SSLSocketFactory {
	
	/**
	 * Field initializers run after super returns, so the context exists when the constructor body
	 * initializes it.
	 */
	protected SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TrustedSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(null, null, null, null, null, null);
		X509TrustManager tm = new CompositeTrustManager(keyStore);
		// Null key managers and random source leave those to the provider defaults.
		sslContext.init(null, new TrustManager[] {tm}, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// As on a direct connection, the certificate must name the host.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	    
    @Override
    public Socket createSocket() throws IOException {
    	// Returns an unconnected socket; the caller connects it.
    	return sslContext.getSocketFactory().createSocket();
    }

}
