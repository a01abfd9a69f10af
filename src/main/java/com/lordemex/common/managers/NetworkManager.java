/*
 * Gives each identity its own Volley request queue, which pauses when that identity's session
 * times out and resumes when it is renewed, and builds Basic authorization headers from stored
 * credentials. A process-wide root instance is made with no identity and so has no queue.
 * getInstance asks it for the per-identity instance, which create builds. Requests added through
 * addToRequestQueue get a tag for cancelPendingRequests and a fixed 10-second retry policy. Nested
 * types fetch a signed pinning configuration with a random challenge, check the signature and the
 * echoed challenge, then gather each listed endpoint's certificate; another nested type applies a
 * given hostname verifier and socket factory to https connections.
 */
package com.lordemex.common.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityMap;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.interfaces.IKeyServiceTokenProvider;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.network.PausableQueue;
import com.lordemex.common.sec.SSLPinner;
import com.lordemex.common.utils.DataUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager extends IdentityMap<NetworkManager> implements ISessionTimeoutSink {
    /**
     * Per-attempt timeout given to DefaultRetryPolicy for every request queued through
     * addToRequestQueue: 10000 ms, that is 10 seconds.
     */
    public static final int TIMEOUT_MS = 10000;
    private static final String TAG = NetworkManager.class.getSimpleName();
    /**
     * Used only by newLocalThreadRequestQueue, for its disk cache directory and its dispatcher
     * thread count.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private static final long serialVersionUID = 1L;

    private static final boolean SSL_PINNING = false;

    /**
     * The root instance: it is built with a null identity, so it owns no queue and serves only to
     * look up per-identity instances.
     */
    private static NetworkManager mInstance;

    /**
     * Backend stand-in setting: with selsafen.backend.ca=<CA PEM path>, https connections trust
     * that CA. Without it the platform's trust roots stand. Applied as the process's root instance is made.
     */
    private static void trustBackendCa() {
        String ca = System.getProperty("selsafen.backend.ca");
        if (ca != null) {
            try (InputStream in = new java.io.FileInputStream(ca)) {
                java.security.KeyStore ks = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
                // Loading with a null stream gives an empty keystore, so the file's single
                // certificate is the only trust anchor this factory accepts.
                ks.load(null, null);
                ks.setCertificateEntry("backend", java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in));
                javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);
                javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
                ctx.init(null, tmf.getTrustManagers(), null);
                // This replaces the process-wide default, so it reaches every later
                // HttpsURLConnection that sets no factory of its own, including those opened by
                // getResponse and by the plain HurlStack.
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            } catch (Exception e) {
                // Any failure, such as a missing file or an unparsable certificate, makes
                // getInstance throw instead of keeping the platform roots.
                throw new RuntimeException("selsafen.backend.ca", e);
            }
        }
    }

    public static NetworkManager getInstance(Identity identity) {
        // The root is built only once, on the first call, and trustBackendCa runs only then, so
        // the property must already be set at that point.
        if (mInstance == null) {
            trustBackendCa();
            mInstance = new NetworkManager(null);
        }
        // create, below, builds a per-identity instance; IdentityMap.getByIdentity decides when it
        // is called.
        return mInstance.getByIdentity(identity);
    }

    /**
     * Fetches a signed pinning configuration from the identity's server. fetchData must run first:
     * it sends a fresh random challenge and stores the reply. isPinningEnabled then checks the
     * reply's signature with the identity's certificate store, checks that the signed
     * configuration echoes the same challenge, and collects one certificate from each listed
     * endpoint. getConnectorCertificates returns those certificates, or an empty list before
     * validation.
     */
    public static class VeraCertificateFetcher implements SSLPinner.CertificateFetcher {
        private static final String API_PATH = "api/settings/sslcert/verasigned";
        /**
         * 64 random bytes encode to 88 URL-safe Base64 characters, the last two being '=' padding.
         */
        private static final int CHALLENGE_LENGTH = 64;

        private static final String KEY_PINNING = "sslpinning";
        private static final String KEY_ENDPOINTS = "endpoints";
        private static final String KEY_CERT = "cert";
        private static final String KEY_SIGNATURE = "signature";
        private static final String KEY_CHALLENGE = "challenge";
        private static final String KEY_CONFIG = "config";
        /**
         * Set by queryServer and compared byte for byte in performValidation, so it must come from
         * the same fetch as mResponse.
         */
        private byte[] challenge;
        private JSONObject mResponse;
        /**
         * Non-null only after the signature check passes; performValidation also uses it as a flag
         * so it does its work once.
         */
        private JSONObject mValidatedConfig;
        private Identity mIdentity;
        private boolean mFetched;
        private List<String> mEndpointCertificates;

        public VeraCertificateFetcher(Identity identity) {
            mIdentity = identity;
            challenge = null;
            mResponse = null;
            mValidatedConfig = null;
            mFetched = false;
            mEndpointCertificates = new ArrayList<>();
        }

        private boolean fetched() {
            return mFetched;
        }

        @Override
        public List<String> getConnectorCertificates() {
            return mEndpointCertificates;
        }

        /**
         * Returns an empty list when the configuration has no endpoints array. An endpoint whose
         * reply lacks a cert field throws, which ends the whole collection.
         */
        private static List<String> fetchConnectorCertificates(JSONObject validated) throws Exception {
            List<String> endpointCertificates = new ArrayList<String>();
            JSONArray array = validated.optJSONArray(KEY_ENDPOINTS);
            if (array == null)
                return endpointCertificates;
            for (int i = 0; i < array.length(); i++) {
                String endpoint = array.getString(i);
                URL url = new URL(craftUrl(endpoint, ""));
                JSONObject response = getResponse(url);
                String cert = response.optString(KEY_CERT, null);
                if (cert == null)
                    throw new SecurityException(String.format("Unable to get certificate from endpoint %s", endpoint));
                endpointCertificates.add(cert);
            }
            return endpointCertificates;
        }

        /**
         * Synchronized, so concurrent callers validate once; a failure at any step throws and
         * leaves no endpoint list stored.
         */
        private synchronized void performValidation() throws Exception {
            if (mValidatedConfig != null)
                return;
            byte[] signature = Base64.decode(mResponse.getString(KEY_SIGNATURE), Base64.DEFAULT);
            String content = mResponse.getString(KEY_CONFIG);
            // The signature covers the UTF-8 bytes of the config string exactly as received,
            // before any JSON parsing, together with the challenge sent.
            if (mIdentity.getCertStore().validateSignature(mIdentity.getFqdn(), content.getBytes("utf-8"), signature, challenge)) {
                mValidatedConfig = new JSONObject(content);
            }
            else
                throw new SecurityException("Signature is invalid");
            content = mValidatedConfig.getString(KEY_CHALLENGE);
            if (content == null)
                throw new SecurityException("No challenge returned");
            // Decodes with the same URL-safe, no-wrap flags that queryServer used to encode the
            // challenge.
            byte[] newResponse = Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP);
            if (!Arrays.equals(newResponse, challenge))
                throw new SecurityException("Challenge is invalid");
            // Runs only after both checks pass, so endpoints are read only from a configuration
            // whose signature has been verified.
            mEndpointCertificates = fetchConnectorCertificates(mValidatedConfig);
        }

        /**
         * Throws IllegalStateException if fetchData has not run. getBoolean throws JSONException
         * when the signed configuration has no sslpinning key.
         */
        @Override
        public boolean isPinningEnabled() throws Exception {
            if (!fetched())
                throw new IllegalStateException("Fetch certificate first");
            performValidation();
            return mValidatedConfig.getBoolean(KEY_PINNING);
        }

        /**
         * Reads the cert field of the stored reply and decodes it from Base64 into UTF-8 text;
         * fetchData must have stored a reply first.
         */
        @Override
        public String getCertificate() throws Exception {
            return new String(Base64.decode(mResponse.getString(KEY_CERT), Base64.DEFAULT), "utf-8");
        }

        private String craftUrl(String paramValue) { return craftUrl(mIdentity.getFqdn(), API_PATH, paramValue); }

        private static String craftUrl(String fqdn, String paramValue) { return craftUrl(fqdn, API_PATH, paramValue); }

        private static String craftUrl(String fqdn, String path, String paramValue) {
            return String.format("https://%s/%s/%s", fqdn, path, paramValue);
        }

        /**
         * The cast requires an https URL; every URL built by craftUrl is https. The stream is
         * closed even when the body is not valid JSON.
         */
        private static JSONObject getResponse(URL url) throws Exception {
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            InputStream inputStream = connection.getInputStream();
            try {
                String content = IOUtils.toString(inputStream);
                return new JSONObject(content);
            }
            finally {
                inputStream.close();
            }
        }

        private JSONObject queryServer() throws Exception {
            // Each query makes a new challenge, so the reply checked later must be the one for
            // this challenge.
            challenge = DataUtils.getRandom(CHALLENGE_LENGTH); // client-generated
            String challengeB64 = Base64.encodeToString(challenge, Base64.URL_SAFE | Base64.NO_WRAP);
            return getResponse(new URL(craftUrl(challengeB64)));
        }

        @Override
        public boolean fetchData() throws Exception {
            mResponse = queryServer();
            mFetched = true;
            return true;
        }
    }

    /**
     * Volley stack that puts the given hostname verifier and socket factory on each https
     * connection it opens. super(null, null) sets no URL rewriter and no factory of its own, so
     * createConnection is where these are applied.
     */
    private static class VeraPinnedHTTPStack extends HurlStack {
        private HostnameVerifier verifier;
        private SSLSocketFactory socketFactory;
        public VeraPinnedHTTPStack(HostnameVerifier verifier, SSLSocketFactory factory) throws SSLPinner.PinningSetupException {
            super(null, null);
            this.verifier = verifier;
            this.socketFactory = factory;
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Plain http connections are returned unchanged.
            if ("https".equals(url.getProtocol())) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                https.setHostnameVerifier(this.verifier);
                https.setSSLSocketFactory(this.socketFactory);
            }
            return connection;
        }
    }

    /**
     * Each create call returns a new fetcher bound to the same identity, so fetched and validated
     * state is never shared between fetchers.
     */
    public static class VeraCertificateFetcherFactory extends SSLPinner.CertificateFetcherFactory {
        Identity mIdentity;

        public VeraCertificateFetcherFactory(Identity identity) {
            mIdentity = identity;
        }

        @Override
        public SSLPinner.CertificateFetcher create() {
            return new VeraCertificateFetcher(mIdentity);
        }
    }


    private Identity mIdentity;
    private PausableQueue mRequestQueue;

    /**
     * With a null identity, as for the root, the constructor stops early: there is no queue and no
     * session-timeout registration.
     */
    protected NetworkManager(Identity identity) {
        if (identity == null)
            return;
        mIdentity = identity;
        mRequestQueue = createRequestQueue(mIdentity);
        // Registers for onSessionTimeout and onSessionRenew; every instance receives them and
        // filters by identity.
        ProcessManager.getInstance().attachSessionTimeout(this);
    }

    @Override
    protected NetworkManager create(Identity identity) {
        return new NetworkManager(identity);
    }

    private static HttpStack createRequestStack(Identity identity) {
        // The identity is not used. A plain HurlStack uses the default SSL socket factory, which
        // trustBackendCa may have replaced.
        return new HurlStack();
    }

    private static PausableQueue createRequestQueue(Identity identity) {
        HttpStack stack = createRequestStack(identity);
        BasicNetwork network = new BasicNetwork(stack);
        // NoCache means responses are never stored. start() launches the dispatcher threads before
        // the queue is returned.
        PausableQueue queue =  new PausableQueue(new NoCache(), network);
        queue.start();
        return queue;
    }

    public void pause() {
        mRequestQueue.pause();
    }

    public void resume() {
        mRequestQueue.resume();
    }

    private PausableQueue getRequestQueue() {
        // Throws on the root instance, or on any instance built with a null identity.
        if (mRequestQueue == null)
            throw new IllegalStateException("RequestQueue is not initialized");
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Object tag, Request<T> req) {
        addToRequestQueue(tag, req, false);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(null, req, false);
    }

    public boolean isPaused() {
        return getRequestQueue().isPaused();
    }

    /**
     * The tag is what cancelPendingRequests matches against. Any retry policy already on the
     * request is replaced with a TIMEOUT_MS timeout.
     */
    public <T>  void addToRequestQueue(Object tag, Request<T> request, boolean resident) {
        // A null tag, as the two shorter overloads pass, gives a request that
        // cancelPendingRequests cannot single out.
        request.setTag(tag);

        VolleyLog.d("Adding request to queue: %s", request.getUrl());

        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request, resident);
    }

    public void cancelPendingRequests(Object tag) {
        // On the root instance, which has no queue, this does nothing instead of throwing.
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(tag);
    }

    public static String getAuthHeader(Identity identity) {
        // The cast picks the SecureSessionManager overload, because a bare null would be ambiguous
        // with the IKeyServiceTokenProvider one.
        return getAuthHeader(identity, (SecureSessionManager)null);
    }

    public static String getAuthHeader(Identity identity, SecureSessionManager ssm) {
        IdentitySettings settings = identity.getSettings();
        return getAuthHeader(settings.getDeviceId(), settings.getDeviceToken(), ssm);
    }

    /**
     * Same header format as the device headers, built from the user's id and token instead.
     */
    public static String getUserAuthHeader(Identity identity, SecureSessionManager ssm) {
        IdentitySettings settings = identity.getSettings();
        return getAuthHeader(settings.getUserId(), settings.getUserToken(), ssm);
    }

    public static String getAuthHeader(Identity identity, IKeyServiceTokenProvider tokenProvider) {
        return getAuthHeader(identity, tokenProvider, null);
    }

    public static String getAuthHeader(Identity identity, IKeyServiceTokenProvider tokenProvider, SecureSessionManager ssm) {
        IdentitySettings settings = identity.getSettings();
        // Pairs the stored device id with a token from the provider instead of the stored device
        // token.
        return getAuthHeader(settings.getDeviceId(), tokenProvider.getKeyToken(), ssm);
    }

    /**
     * For id "dev1" and token "tok", "dev1:tok" encodes to "ZGV2MTp0b2s=", giving "Basic
     * ZGV2MTp0b2s=". getBytes uses the platform default charset.
     */
    private static String getAuthHeader(String id, String token, SecureSessionManager ssm) {
        String credentials = String.format("%s:%s", id, token);
        String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        if (ssm != null) {
            // When a session manager is given, the Base64 credentials are encrypted and re-encoded
            // before "Basic " is added.
            encodedCredentials = ssm.encryptAndB64(encodedCredentials);
        }
        return "Basic " + encodedCredentials;
    }

    public static PausableQueue newLocalThreadRequestQueue(Context context, Identity identity) {
        // Unlike the per-identity queues, this one caches responses on disk, in a "volley" folder
        // under the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        HttpStack stack = createRequestStack(identity);
        BasicNetwork network = new BasicNetwork(stack);
        // Responses are delivered through a Handler on the calling thread's Looper. The queue is
        // started here, and stopping it is left to the caller.
        PausableQueue queue = new PausableQueue(new DiskBasedCache(cacheDir), network, DEFAULT_NETWORK_THREAD_POOL_SIZE, new ExecutorDelivery(new Handler(Looper.myLooper())));
        queue.start();
        return queue;
    }

    @Override
    public void onSessionTimeout(Identity identity) {
        // Only the instance whose identity matches acts; all others ignore the event.
        if (identity.equals(mIdentity))
            pause();
    }

    @Override
    public void onSessionRenew(Identity identity) {
        if (identity.equals(mIdentity))
            resume();
    }
}
