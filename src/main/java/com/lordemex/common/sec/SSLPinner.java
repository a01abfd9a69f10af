package com.lordemex.common.sec;

import android.util.Base64;

import com.lordemex.common.core.CertStore;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSLPinner prevents a mobile application from using non-Vera SSL certificates
 * to establish an SSL connection.
 */
public class SSLPinner {

	private static final String TAG = SSLPinner.class.getSimpleName();

	private SSLPinner() {

	}

	/**
	 * An interface to a Certificate data producer
	 */
	public interface CertificateFetcher
	{
		/**
		 * fetch certificate data
		 * @return fetch results
		 */
		public boolean fetchData() throws Exception;

		/**
		 * gets a single trusted certificate in PEM format
		 * @return a single certificate that should be trusted 
		 * @throws Exception 
		 */
		public String getCertificate() throws Exception;

		/**
		 * gets the trusted certificates of the connector in PEM format
		 */
		public List<String> getConnectorCertificates();

		/**
		 * Is SSL pinning enabled or not
		 * @throws Exception 
		 */
		public boolean isPinningEnabled() throws Exception;
	}

	/**
	 * A new fetcher is created for each server query, so no fetch state carries over between
	 * handshakes.
	 */
	public static abstract class CertificateFetcherFactory {
		abstract public CertificateFetcher create();
	};

	/**
	 * Simple exception to notify that the SSL pinner cannot be setup
	 */
	public static class PinningSetupException extends Exception 
	{
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Certificate fetcher for tests
	 */
	final static public class TestCertificateFetcher implements CertificateFetcher
	{
		public TestCertificateFetcher() {}

		@Override
		public List<String> getConnectorCertificates()
		{
			return new ArrayList<String>();
		}

		@Override
		public boolean fetchData() throws Exception {
			return true;
		}

		@Override
		public String getCertificate() throws Exception {
			return "";
		}
		
		@Override
		public boolean isPinningEnabled()
		{
			return true;			
		}
	}

	/**
	 * Trust manager that checks server certificates against the pinned certificates
	 */
	final static public class VeraTrustManager implements X509TrustManager
	{
		private X509TrustManager mCustomaryTrustManager;
		private CertificateFetcherFactory mCertFetcherFactory;
		/**
		 * True means the leaf certificate must be in the cert store. It starts true so an unknown
		 * server configuration is treated as pinned.
		 */
		private boolean mPinning;
		private Identity identity;

		/** 
		 * Set to true once the server has been asked whether pinning is enabled.
		 * While it is true and pinning is disabled, the server is not asked again.
		 * It is reset to false, with pinning set back to true, when a certificate
		 * is not trusted or an error occurs.
		 */
		private boolean mPinningConfigVerified;

		/**
		 * takes a certificate factory object that is used to fetch 
		 * connector data.
		 * @param identity 
		 * 
		 * @param certFetcherFactory - the factory object used to create fetchers
		 * for accessing connector data
		 */
		public VeraTrustManager(Identity identity, CertificateFetcherFactory certFetcherFactory)
		{
			mCertFetcherFactory = certFetcherFactory;
			this.identity = identity;
			mCustomaryTrustManager = getDefaultTrustManager();
			mPinning = true;
			mPinningConfigVerified = false;
		}

		/**
		 * Returns the platform's default X.509 trust manager.
		 */
		private static X509TrustManager getDefaultTrustManager() {
			try {
				final TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trust anchors.
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return X509TrustManager.class.cast(tm);
					}
				}
				// Thrown unchecked because the constructor has no other way to report it. No trust
				// manager can be built without it.
				throw new RuntimeException("None of the X.509 TrustManagers are X509TrustManager");
			} catch (final NoSuchAlgorithmException e) {
				throw new RuntimeException("X.509 TrustManagerFactory must be available", e);
			} catch (final KeyStoreException e) {
				throw new RuntimeException("X.509 TrustManagerFactory cannot be initialized", e);
			}
		}

		/**
		 * Imports the connectors certificates into the stores that are 
		 * then queried to verify a connector certificate.
		 * If the end connector certificate isn't imported then the importer 
		 * will stop and return false. If there are any other errors during
		 * the process it will also return false.
		 * Any failure to import a certificate to the store will stop further
		 * attempts.
		 * 
		 * 
		 * @return returns true if the certificates are imported or have already
		 * been imported. 
		 */
		private static boolean importCertificates(CertStore certStore, CertificateFetcher certificateFetcher)
		{
			// Stays false if getCertificate or the first addCertificate throws. With an empty
			// connector list, the result of the end certificate stands. If the 2nd of 3 connector
			// certificates fails, the result is false and the 3rd is never tried.
			boolean rc = false;

			try {
				rc = certStore.addCertificate(certificateFetcher.getCertificate()); 

				if (rc) {
					// only try and add the sibling certificates if the 
					// end certificate was successfully imported

					Iterator<String> iterator = certificateFetcher.getConnectorCertificates().iterator();
					while (iterator.hasNext()) {
						rc = certStore.addCertificate(iterator.next());

						if (!rc) {
							break;
						}
					}
				}
			} catch (Exception e) {
				// errors are only logged, the caller treats them as a failed import
    			Utils.logE(TAG, "Error while fetching certificate", e);
			}

			return rc;
		}

		/**
		 * Only CertificateException is turned into false. Other exceptions propagate to the
		 * caller's catch.
		 */
		private boolean checkServerTrustedNotPinned(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				mCustomaryTrustManager.checkServerTrusted(chain, authType);
				return true;
			} catch (CertificateException ce) {
			}
			return false;
		}

		/**
		 * Checks if the server certificate is included in the pinning list of certificates
		 *  */
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException 
		{

			// chain[0] is read as the server's own certificate below, so an empty chain must be
			// rejected first.
			if (chain.length <= 0) {
				throw new CertificateException("Certificate chain is empty");
			}

			boolean result = true;

			try {
				String PEM = toPem(chain[0]);
				CertStore certStore = identity.getCertStore();
				// now, we check if pinning is enabled

				// if pinning is disabled then we stop verifying the 
				// pinning list and only relies on the default trust store
				if (!mPinning && mPinningConfigVerified) {
					// ask the default trust manager
					result = checkServerTrustedNotPinned(chain, authType);
				}
				else  {
					// pinning is enabled or its configuration is unknown.
					// check in the certificate pinning
					result = certStore.isTrustedCertificate(PEM);

					// if the server certificate is rejected
					// or if we didn't query the server config, we ask it now
					if (!result || !mPinningConfigVerified) {
						// get information from the server
						CertificateFetcher certFetcher = mCertFetcherFactory.create();
						// Any exception from fetching or importing falls into the catch below.
						// That catch resets to pinned and unverified and rejects the handshake.
						certFetcher.fetchData();

						result = importCertificates(certStore, certFetcher);

						if (!result) {
							// since importing the certificate failed,
							// the server certificate is rejected
						}
						else if (certFetcher.isPinningEnabled()) {
							// pinning is enabled
							mPinning = true;
							// Checked again because the store now holds the freshly imported
							// certificates.
							result = certStore.isTrustedCertificate(PEM);
							// Set only after a successful import, so later handshakes with a
							// stored certificate skip the fetch.
							mPinningConfigVerified = true;
						}
						else {
							// disable pinning as the server told us, and check 
							// that server certificate has been signed by a trusted CA
							mPinning = false;
							// The server disabled pinning, so trust rests on normal CA validation.
							result = checkServerTrustedNotPinned(chain, authType);
							// From now on handshakes go straight to the default trust manager
							// without asking the server again.
							mPinningConfigVerified = true;
						}
					}
				}
			} catch (Throwable e) {
				// always keep this in the logs, it may cause a much 
				// more obvious SSLHandshakeException afterward
				mPinningConfigVerified = false;
				// Throwable, including Errors, resets state so the next handshake queries the
				// server again.
				mPinning = true;  // invalidate all
    			Utils.logE(TAG, e.toString(), e);
				// Rethrown as CertificateException so the TLS stack fails the handshake.
				CertificateException exception = new CertificateException("Unexpected error while checking certificate");
				exception.initCause(e);
				throw exception;
			}

			Utils.logD(TAG, String.format("pinning = %b", mPinning));
			Utils.logD(TAG, String.format("pinning config verified = %b", mPinningConfigVerified));
			Utils.logD(TAG, String.format("checking server trust = %b, pinning enabled = %b", result, mPinning));

			if (!result) {
				// Every rejection resets state, so the next handshake refetches both the
				// configuration and the certificates.
				mPinningConfigVerified = false;
				mPinning = true;                           
				throw new CertificateException("checkServerTrusted: Untrusted server certificate");
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {            
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}

	/**
	 * Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the END marker
	 * starts on its own line.
	 */
	static protected String toPem(Certificate certificate) throws CertificateEncodingException {
		return  "-----BEGIN CERTIFICATE-----\n"
				+ Base64.encodeToString(certificate.getEncoded(), Base64.DEFAULT)
				+ "-----END CERTIFICATE-----\n";
	}

	static public SSLSocketFactory createPinnedFactory(X509TrustManager veraTrustManager) throws PinningSetupException {
		try {
			TrustManager [] trustManagers = new TrustManager [] { veraTrustManager };

			SSLContext sc = SSLContext.getInstance("TLS");

			// Null key managers means no client certificate is offered. A null SecureRandom means
			// the default source is used.
			sc.init(null, trustManagers, null);

			return sc.getSocketFactory();
		}
		catch (Exception e) {
			// Any setup failure is reported as PinningSetupException.
			throw new PinningSetupException();
		}
	}

	abstract static public class VeraHostnameVerifier implements HostnameVerifier {

		private Identity mIdentity;        
		private HostnameVerifier defaultHostnameVerifier;
		
		public VeraHostnameVerifier(Identity identity) {
			// The default verifier is captured once, when the verifier is constructed.
			this.defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			this.mIdentity = identity;
		}
		
		protected CertStore getCertStore() {
			return mIdentity.getCertStore();
		}
		
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return defaultHostnameVerifier.verify(hostname, session);
		}
	}
	

	final static public class ProductionHostnameVerifier extends VeraHostnameVerifier
	{
		public ProductionHostnameVerifier(Identity identity) {
			super(identity);
		}

		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Stays false when the peer is unverified or the certificate cannot be encoded.
			boolean result = false;
			boolean superResult = false;

			try {               
				String PEM = toPem(session.getPeerCertificates()[0]);
				result = getCertStore().validateCertificate(PEM, hostname);
			} catch (SSLPeerUnverifiedException e) {
    			Utils.logE(TAG, e.toString(), e);
			} catch (CertificateEncodingException e) {
    			Utils.logE(TAG, e.toString(), e);
			}

			// Always runs, even after a store failure, so that differing results can be logged.
			superResult = super.verify(hostname, session);

			if (result != superResult) {
				Utils.logE(TAG, String.format("Different check results: %b and %b", result, superResult));
			}            

			// Both the store check and the default hostname check must pass.
			result = result && superResult;

			Utils.logD(TAG, String.format("validating hostname %s, result = %b", hostname, result));

			return result;
		}
	}
}
