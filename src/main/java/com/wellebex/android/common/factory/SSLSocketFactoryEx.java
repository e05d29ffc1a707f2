/*
 * TLS socket factory for HttpClient that trusts the union of the caller's certificates and the
 * platform's default CAs. The public constructor merges both into one KeyStore before the parent
 * constructor runs, and that store feeds both the parent and this class's own SSLContext. The two
 * createSocket overrides take their sockets from that context; the layered one also completes the
 * handshake and checks the host name before returning.
 */
package com.wellebex.android.common.factory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS套接字工厂（用于更新下载）
 * <p>
 * The caller passes an empty KeyStore, so this class builds its own trust store: the given
 * KeyStore's certificates plus the system CA certificates. The parent class gets that store
 * (its own socket paths, which differ between Android's legacy HttpClient and HttpClient 4.5),
 * and this class's own TLS SSLContext trusts the same store for the two overridden createSocket
 * methods. Certificates are still checked; host names are checked with the hostname verifier.
 * Only constructors and methods present in both HttpClient versions are used.
 */
@SuppressWarnings("deprecation")
public class SSLSocketFactoryEx extends SSLSocketFactory {

	/**
	 * Built once in the constructor from the merged store; only the two createSocket overrides use
	 * it.
	 */
	private final SSLContext sslContext;

	public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		// The merge has to happen inside the argument of this(...), because super(...) must be the
		// first statement of a constructor and so cannot follow a local merge step.
		this(mergeTrustStore(truststore), 0);
	}

	/**
	 * The unused int only gives this constructor a signature distinct from the public one.
	 */
	private SSLSocketFactoryEx(KeyStore merged, int unused) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(merged);
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(merged);
		sslContext = SSLContext.getInstance("TLS");
		// Null key managers means no client certificate is offered, and a null SecureRandom lets
		// the provider pick its default.
		sslContext.init(null, factory.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// The handshake runs first so the peer certificate exists for the host name check; a
		// mismatch makes verify throw, and that exception reaches the caller.
		sslSocket.startHandshake();
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the merged-trust context; connecting and handshaking
		// it is left to the caller.
		return sslContext.getSocketFactory().createSocket();
	}

	/**
	 * 合并证书：调用方KeyStore中的证书 + 系统CA证书
	 */
	private static KeyStore mergeTrustStore(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyStoreException {
		KeyStore merged = KeyStore.getInstance(KeyStore.getDefaultType());
		try {
			// Loading with nulls creates an empty store, which setCertificateEntry needs; the
			// checked IO and certificate exceptions are wrapped so the constructors keep their
			// declared exceptions.
			merged.load(null, null);
		} catch (IOException e) {
			throw new KeyStoreException(e);
		} catch (CertificateException e) {
			throw new KeyStoreException(e);
		}
		// One counter serves both groups, so aliases never collide: two app certificates become
		// app-0 and app-1, and the system ones then start at system-2.
		int n = 0;
		if (truststore != null) {
			Enumeration<String> aliases = truststore.aliases();
			while (aliases.hasMoreElements()) {
				Certificate cert = truststore.getCertificate(aliases.nextElement());
				// Aliases for which getCertificate returns null are skipped.
				if (cert != null) {
					merged.setCertificateEntry("app-" + (n++), cert);
				}
			}
		}
		TrustManagerFactory system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising with a null KeyStore makes the factory use the platform's default CA store.
		system.init((KeyStore) null);
		for (TrustManager tm : system.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				for (X509Certificate cert : ((X509TrustManager) tm).getAcceptedIssuers()) {
					merged.setCertificateEntry("system-" + (n++), cert);
				}
			}
		}
		return merged;
	}
}
