/* Natives of Securer and Classificator. Server calls go to the backend named by the Context
 * (serverUrl + tenant; keys at keyServiceUrl, else serverUrl) through java.net.HttpURLConnection,
 * trusting the PEM CA file curlOptCAInfo when given. They use the backend's own paths and bodies
 * (those of the app's request classes in com.lordemex.common.api), authenticated by app credentials:
 *   headers  Authorization: Basic base64(appId:appSecret), X-VDS-TENANT, X-VDS-USER, X-VDS-APP-ID
 *   GET  /api/ps                              -> [{policyId, name}]
 *   POST /api/v4/doc  {docName, docHash, securityLevel, accessList:[AccessEntry]} -> {docId}
 *   POST {keys}/api/v3/key/doc {docId} -> {key(Base64)}  (the server makes the document's key)
 *   GET  {keys}/api/v3/key/doc/<docId> -> {key}
 *   PUT  /api/v2/access {docId, accessList:[AccessEntry]}
 *        AccessEntry {action GRANT|REVOKE, resourceType USER|GROUP|DOMAIN, resourceName, policies,
 *                     sharingPolicies[], enableSharing, startTime, endTime}
 *   GET  /api/access/all/<docId> -> [{state, type, resourceName, grantor, policyDetail{policyId},
 *        enableSharing, sharingPolicies[], startTime, endTime}], handed to Java as [DocAccessItem]
 *   GET  /api/doc/details/<docId> -> {docId, docName, mappingTag, author, state, policyName}
 *   PUT  /api/doc/<docId> {author} | {mappingTag}; GET /api/ps/doc/<docId>?user=<login>
 *   GET  /api/tags -> [ClassificationTag]
 * Securer's numbers map to the backend's names: action 0 GRANT, 1 REVOKE; resourceType 1 USER,
 * 2 GROUP, 3 DOMAIN, 4 ANONYMOUS. A principal given without a type (grant/revoke by name) is a
 * USER when it holds '@', a DOMAIN when it holds '.', else a GROUP.
 * A non-2xx answer throws com.lordemex.sdk.Exception {message, type "ServerError", {status}}. */
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <openssl/evp.h>
#include "vs_jni.h"

void vs_random_id(char out[37]);
jobject vs_secure_channel(JNIEnv *env, jobject ch, jbyteArray key);

typedef struct {
    char *serverUrl, *tenant, *userName, *keyServiceUrl, *appId, *appSecret, *caInfo;
    jobject sslFactory; /* global ref, lazily made */
} sec;

static sec *sec_new(JNIEnv *env, jstring jctx) {
    char *json = vs_jstr(env, jctx);
    vj *v = vj_parse(json);
    free(json);
    sec *s = calloc(1, sizeof *s);
    s->serverUrl = vs_strdup(vj_str(v, "serverUrl"));
    s->tenant = vs_strdup(vj_str(v, "tenant"));
    s->userName = vs_strdup(vj_str(v, "userName"));
    s->keyServiceUrl = vs_strdup(vj_str(v, "keyServiceUrl"));
    s->appId = vs_strdup(vj_str(v, "appId"));
    s->appSecret = vs_strdup(vj_str(v, "appSecret"));
    s->caInfo = vs_strdup(vj_str(v, "curlOptCAInfo"));
    vj_free(v);
    return s;
}

static void sec_free(JNIEnv *env, sec *s) {
    if (!s) return;
    free(s->serverUrl); free(s->tenant); free(s->userName); free(s->keyServiceUrl);
    free(s->appId); free(s->appSecret); free(s->caInfo);
    if (s->sslFactory) (*env)->DeleteGlobalRef(env, s->sslFactory);
    free(s);
}

static sec *SEC(JNIEnv *env, jobject self) {
    sec *s = (sec *)(intptr_t)vs_handle(env, self);
    if (!s) vs_throw(env, "released");
    return s;
}

/* ---------- HTTP through java.net ---------- */
static int java_failed(JNIEnv *env, char *err) {
    if (!(*env)->ExceptionCheck(env)) return 0;
    jthrowable t = (*env)->ExceptionOccurred(env);
    (*env)->ExceptionClear(env);
    jclass oc = (*env)->FindClass(env, "java/lang/Object");
    jstring m = (*env)->CallObjectMethod(env, t, (*env)->GetMethodID(env, oc, "toString", "()Ljava/lang/String;"));
    char *msg = (*env)->ExceptionCheck(env) ? ((*env)->ExceptionClear(env), NULL) : vs_jstr(env, m);
    snprintf(err, VS_ERRLEN, "connection failed: %s", msg ? msg : "?");
    free(msg);
    return 1;
}

#define CALL_OBJ(obj, cls, name, sig, ...) \
    (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, (*env)->FindClass(env, cls), name, sig), ##__VA_ARGS__)
#define CALL_STATIC(cls, name, sig, ...) \
    (*env)->CallStaticObjectMethod(env, (*env)->FindClass(env, cls), (*env)->GetStaticMethodID(env, (*env)->FindClass(env, cls), name, sig), ##__VA_ARGS__)
#define JS(s) (*env)->NewStringUTF(env, s)

static jobject ssl_factory(JNIEnv *env, sec *s, char *err) {
    if (s->sslFactory || !s->caInfo || !*s->caInfo) return s->sslFactory;
    if (java_failed(env, err)) return NULL;
    jclass fis = (*env)->FindClass(env, "java/io/FileInputStream");
    if (java_failed(env, err)) return NULL;
    jobject in = (*env)->NewObject(env, fis, (*env)->GetMethodID(env, fis, "<init>", "(Ljava/lang/String;)V"), JS(s->caInfo));
    if (java_failed(env, err)) return NULL;
    jobject cf = CALL_STATIC("java/security/cert/CertificateFactory", "getInstance", "(Ljava/lang/String;)Ljava/security/cert/CertificateFactory;", JS("X.509"));
    if (java_failed(env, err)) return NULL;
    jobject certs = CALL_OBJ(cf, "java/security/cert/CertificateFactory", "generateCertificates", "(Ljava/io/InputStream;)Ljava/util/Collection;", in);
    if (java_failed(env, err)) return NULL;
    jobjectArray arr = CALL_OBJ(certs, "java/util/Collection", "toArray", "()[Ljava/lang/Object;");
    if (java_failed(env, err)) return NULL;
    jstring type = CALL_STATIC("java/security/KeyStore", "getDefaultType", "()Ljava/lang/String;");
    if (java_failed(env, err)) return NULL;
    jobject ks = CALL_STATIC("java/security/KeyStore", "getInstance", "(Ljava/lang/String;)Ljava/security/KeyStore;", type);
    if (java_failed(env, err)) return NULL;
    jclass ksc = (*env)->FindClass(env, "java/security/KeyStore");
    (*env)->CallVoidMethod(env, ks, (*env)->GetMethodID(env, ksc, "load", "(Ljava/io/InputStream;[C)V"), NULL, NULL);
    if (java_failed(env, err)) return NULL;
    jmethodID set = (*env)->GetMethodID(env, ksc, "setCertificateEntry", "(Ljava/lang/String;Ljava/security/cert/Certificate;)V");
    for (jsize i = 0; i < (*env)->GetArrayLength(env, arr); i++) {
        char alias[16];
        snprintf(alias, sizeof alias, "ca%d", (int)i);
        (*env)->CallVoidMethod(env, ks, set, JS(alias), (*env)->GetObjectArrayElement(env, arr, i));
        if (java_failed(env, err)) return NULL;
    }
    jstring alg = CALL_STATIC("javax/net/ssl/TrustManagerFactory", "getDefaultAlgorithm", "()Ljava/lang/String;");
    if (java_failed(env, err)) return NULL;
    jobject tmf = CALL_STATIC("javax/net/ssl/TrustManagerFactory", "getInstance", "(Ljava/lang/String;)Ljavax/net/ssl/TrustManagerFactory;", alg);
    if (java_failed(env, err)) return NULL;
    jclass tmfc = (*env)->FindClass(env, "javax/net/ssl/TrustManagerFactory");
    (*env)->CallVoidMethod(env, tmf, (*env)->GetMethodID(env, tmfc, "init", "(Ljava/security/KeyStore;)V"), ks);
    if (java_failed(env, err)) return NULL;
    jobject tms = CALL_OBJ(tmf, "javax/net/ssl/TrustManagerFactory", "getTrustManagers", "()[Ljavax/net/ssl/TrustManager;");
    if (java_failed(env, err)) return NULL;
    jobject ctx = CALL_STATIC("javax/net/ssl/SSLContext", "getInstance", "(Ljava/lang/String;)Ljavax/net/ssl/SSLContext;", JS("TLS"));
    if (java_failed(env, err)) return NULL;
    jclass sc = (*env)->FindClass(env, "javax/net/ssl/SSLContext");
    (*env)->CallVoidMethod(env, ctx, (*env)->GetMethodID(env, sc, "init",
        "([Ljavax/net/ssl/KeyManager;[Ljavax/net/ssl/TrustManager;Ljava/security/SecureRandom;)V"), NULL, tms, NULL);
    if (java_failed(env, err)) return NULL;
    jobject f = CALL_OBJ(ctx, "javax/net/ssl/SSLContext", "getSocketFactory", "()Ljavax/net/ssl/SSLSocketFactory;");
    if (java_failed(env, err)) return NULL;
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, (*env)->FindClass(env, "java/io/InputStream"), "close", "()V"));
    (*env)->ExceptionClear(env);
    s->sslFactory = (*env)->NewGlobalRef(env, f);
    return s->sslFactory;
}

/* returns the status (or -1 with err set); *resp gets the body (malloc'd) */
static int http(JNIEnv *env, sec *s, const char *method, const char *base, const char *path, const char *body, char **resp, char *err) {
    *resp = NULL;
    if (!base || !*base) { snprintf(err, VS_ERRLEN, "no server url in the context"); return -1; }
    size_t bl = strlen(base);
    char *url = malloc(bl + strlen(path) + 2);
    sprintf(url, "%.*s%s", (int)(bl && base[bl - 1] == '/' ? bl - 1 : bl), base, path);
    (*env)->PushLocalFrame(env, 64);
    jclass uc = (*env)->FindClass(env, "java/net/URL");
    jobject u = (*env)->NewObject(env, uc, (*env)->GetMethodID(env, uc, "<init>", "(Ljava/lang/String;)V"), JS(url));
    free(url);
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    jobject c = CALL_OBJ(u, "java/net/URL", "openConnection", "()Ljava/net/URLConnection;");
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    jclass hc = (*env)->FindClass(env, "java/net/HttpURLConnection");
    jclass hsc = (*env)->FindClass(env, "javax/net/ssl/HttpsURLConnection");
    jclass ucc = (*env)->FindClass(env, "java/net/URLConnection");
    jobject f = ssl_factory(env, s, err);
    if ((*env)->ExceptionCheck(env) || (!f && s->caInfo && *s->caInfo)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    if (f && (*env)->IsInstanceOf(env, c, hsc))
        (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, hsc, "setSSLSocketFactory", "(Ljavax/net/ssl/SSLSocketFactory;)V"), f);
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, hc, "setRequestMethod", "(Ljava/lang/String;)V"), JS(method));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, ucc, "setConnectTimeout", "(I)V"), 15000);
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, ucc, "setReadTimeout", "(I)V"), 30000);
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    jmethodID setp = (*env)->GetMethodID(env, ucc, "setRequestProperty", "(Ljava/lang/String;Ljava/lang/String;)V");
    char cred[512];
    snprintf(cred, sizeof cred, "%s:%s", s->appId ? s->appId : "", s->appSecret ? s->appSecret : "");
    char auth[800] = "Basic ";
    EVP_EncodeBlock((uint8_t *)auth + 6, (uint8_t *)cred, (int)strlen(cred));
    (*env)->CallVoidMethod(env, c, setp, JS("Authorization"), JS(auth));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    (*env)->CallVoidMethod(env, c, setp, JS("Accept"), JS("application/json"));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    (*env)->CallVoidMethod(env, c, setp, JS("User-Agent"), JS("VeraSDK"));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    if (s->tenant) (*env)->CallVoidMethod(env, c, setp, JS("X-VDS-TENANT"), vs_newstr(env, s->tenant, strlen(s->tenant)));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    if (s->userName) (*env)->CallVoidMethod(env, c, setp, JS("X-VDS-USER"), vs_newstr(env, s->userName, strlen(s->userName)));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    if (s->appId) (*env)->CallVoidMethod(env, c, setp, JS("X-VDS-APP-ID"), vs_newstr(env, s->appId, strlen(s->appId)));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    if (body) {
        (*env)->CallVoidMethod(env, c, setp, JS("Content-Type"), JS("application/json; charset=utf-8"));
        if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
        (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, ucc, "setDoOutput", "(Z)V"), JNI_TRUE);
        if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
        jobject os = CALL_OBJ(c, "java/net/URLConnection", "getOutputStream", "()Ljava/io/OutputStream;");
        if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
        vs_h tmp = { .env = env, .ref = os };
        if (vs_java_sink(&tmp, body, strlen(body)) == 0)
            (*env)->CallVoidMethod(env, os, (*env)->GetMethodID(env, (*env)->FindClass(env, "java/io/OutputStream"), "close", "()V"));
        if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    }
    jint status = (*env)->CallIntMethod(env, c, (*env)->GetMethodID(env, hc, "getResponseCode", "()I"));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    jobject is = status >= 400 ? CALL_OBJ(c, "java/net/HttpURLConnection", "getErrorStream", "()Ljava/io/InputStream;")
                               : CALL_OBJ(c, "java/net/URLConnection", "getInputStream", "()Ljava/io/InputStream;");
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    vs_buf b = {0};
    vb_add(&b, "", 0);
    if (is && vs_drain(env, is, &b)) { free(b.p); java_failed(env, err); (*env)->PopLocalFrame(env, NULL); return -1; }
    (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, hc, "disconnect", "()V"));
    if (java_failed(env, err)) { (*env)->PopLocalFrame(env, NULL); return -1; }
    (*env)->PopLocalFrame(env, NULL);
    *resp = b.p;
    return status;
}

static void throw_server(JNIEnv *env, int status, const char *resp, const char *err) {
    if ((*env)->ExceptionCheck(env)) return;
    if (status < 0) { vs_throw(env, err); return; }
    vj *v = vj_parse(resp);
    const char *m = vj_str(v, "message");
    char msg[VS_ERRLEN], st[16];
    snprintf(msg, sizeof msg, "server answered %d%s%s", status, m ? ": " : "", m ? m : "");
    snprintf(st, sizeof st, "%d", status);
    vs_buf b = {0};
    vb_str(&b, "{"); vb_jkv(&b, "message", msg, 0); vb_jkv(&b, "type", "ServerError", 1);
    vb_str(&b, ",\"customProperties\":{"); vb_jkv(&b, "status", st, 0); vb_str(&b, "}}");
    vj_free(v);
    jclass ec = (*env)->FindClass(env, PKG "Exception");
    jthrowable t = (*env)->CallStaticObjectMethod(env, ec, (*env)->GetStaticMethodID(env, ec, "create", "(Ljava/lang/String;)L" PKG "Exception;"),
                                                 vs_newstr(env, b.p, b.n));
    free(b.p);
    if (t && !(*env)->ExceptionCheck(env)) (*env)->Throw(env, t);
}

/* request that must succeed; returns the body (malloc'd) or NULL with an exception pending */
static char *call(JNIEnv *env, sec *s, const char *method, const char *base, const char *path, const char *body) {
    char err[VS_ERRLEN] = "request failed", *resp;
    int st = http(env, s, method, base, path, body, &resp, err);
    if (st >= 200 && st < 300) return resp;
    throw_server(env, st, resp, err);
    free(resp);
    return NULL;
}

static char *enc_path(const char *prefix, const char *id, const char *suffix) {
    vs_buf b = {0};
    vb_str(&b, prefix);
    for (const unsigned char *p = (const unsigned char *)(id ? id : ""); *p; p++) {
        if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr("-_.~", *p)) vb_add(&b, p, 1);
        else { char e[4]; snprintf(e, sizeof e, "%%%02X", *p); vb_str(&b, e); }
    }
    vb_str(&b, suffix ? suffix : "");
    return b.p;
}

static const char *keys_url(sec *s) { return s->keyServiceUrl && *s->keyServiceUrl ? s->keyServiceUrl : s->serverUrl; }

/* the key of a reply {key} (r taken); its length, or 0 with an exception pending */
static size_t key_of(JNIEnv *env, char *r, uint8_t out[64]);

static size_t fetch_key(JNIEnv *env, sec *s, const char *docId, uint8_t out[64]) {
    char *p = enc_path("/api/v3/key/doc/", docId, NULL);
    char *r = call(env, s, "GET", keys_url(s), p, NULL);
    free(p);
    return key_of(env, r, out);
}

/* asks the key service to make (or hand back) the key of a document the caller owns */
static size_t create_key(JNIEnv *env, sec *s, const char *docId, uint8_t out[64]) {
    vs_buf b = {0};
    vb_str(&b, "{"); vb_jkv(&b, "docId", docId, 0); vb_str(&b, "}");
    char *r = call(env, s, "POST", keys_url(s), "/api/v3/key/doc", b.p);
    free(b.p);
    return key_of(env, r, out);
}

static size_t key_of(JNIEnv *env, char *r, uint8_t out[64]) {
    if (!r) return 0;
    vj *v = vj_parse(r);
    const char *b64 = vj_str(v, "key");
    uint8_t d[100];
    size_t sl = b64 ? strlen(b64) : 0;
    int n = b64 && sl < 130 ? EVP_DecodeBlock(d, (const uint8_t *)b64, (int)sl) : -1;
    while (n > 0 && sl > 0 && b64[sl - 1] == '=') { n--; sl--; }
    vj_free(v);
    free(r);
    if (n <= 0 || !vs_keylen_ok(n)) { vs_throw(env, "the key service returned no usable key"); return 0; }
    memcpy(out, d, n);
    return n;
}

static const char *rtype(int t) {
    static const char *N[] = { "USER", "USER", "GROUP", "DOMAIN", "ANONYMOUS" };
    return t >= 0 && t <= 4 ? N[t] : "USER";
}
static const char *rtype_of_name(const char *n) { return strchr(n, '@') ? "USER" : strchr(n, '.') ? "DOMAIN" : "GROUP"; }
static int rtype_num(const char *t) {
    return !t ? 1 : !strcmp(t, "GROUP") ? 2 : !strcmp(t, "DOMAIN") ? 3 : !strcmp(t, "ANONYMOUS") ? 4 : 1;
}

/* one backend access entry */
static void access_entry(vs_buf *b, const char *action, const char *type, const char *name, const char *policy,
                         const char *sharing, double start, double end) {
    char num[80];
    vb_str(b, "{"); vb_jkv(b, "action", action, 0); vb_jkv(b, "resourceType", type, 1);
    vb_jkv(b, "resourceName", name, 1);
    if (policy && *policy) vb_jkv(b, "policies", policy, 1);
    vb_str(b, ",\"sharingPolicies\":[");
    if (sharing && *sharing) vb_jstr(b, sharing);
    snprintf(num, sizeof num, "],\"enableSharing\":%s,\"startTime\":%.0f,\"endTime\":%.0f}",
             sharing && *sharing ? "true" : "false", start, end);
    vb_str(b, num);
}

/* [ChangeAccessItem] (Gson) -> [AccessEntry]; items without a policy get dflt (malloc'd) */
static char *access_list(const char *itemsJson, const char *dflt) {
    vj *a = vj_parse(itemsJson);
    vs_buf b = {0};
    vb_str(&b, "[");
    int first = 1;
    for (vj *e = a && a->t == VJ_ARR ? a->child : NULL; e; e = e->next) {
        if (e->t != VJ_OBJ) continue;
        if (!first) vb_str(&b, ",");
        first = 0;
        const char *pol = vj_str(e, "policyId");
        access_entry(&b, vj_num(e, "action", 0) == 1 ? "REVOKE" : "GRANT", rtype((int)vj_num(e, "resourceType", 1)),
                     vj_str(e, "resourceName"), pol && *pol ? pol : dflt, vj_str(e, "sharingPolicyId"),
                     vj_num(e, "startTime", 0), vj_num(e, "endTime", 0));
    }
    vb_str(&b, "]");
    vj_free(a);
    return b.p;
}

/* registers a document; returns its docId (malloc'd) */
static char *create_doc(JNIEnv *env, sec *s, const char *clientDocId, const char *docName, const char *hash,
                        const char *owner, const char *accessJson, const char *policy) {
    vs_buf b = {0};
    vb_str(&b, "{");
    vb_jkv(&b, "docName", docName && *docName ? docName : clientDocId ? clientDocId : "document", 0);
    if (hash) vb_jkv(&b, "docHash", hash, 1);
    vb_jkv(&b, "securityLevel", "ACCESS_CONTROL", 1);
    vb_str(&b, ",\"accessList\":");
    char *list = access_list(accessJson, policy);
    vb_str(&b, list);
    free(list);
    vb_str(&b, "}");
    char *r = call(env, s, "POST", s->serverUrl, "/api/v4/doc", b.p);
    free(b.p);
    if (!r) return NULL;
    vj *v = vj_parse(r);
    const char *id = vj_str(v, "docId");
    char *out = id ? strdup(id) : clientDocId ? strdup(clientDocId) : NULL;
    vj_free(v);
    free(r);
    if (!out) vs_throw(env, "the server returned no docId");
    return out;
}

/* the key of a new document from the key service, then the document handed to owner when that is another user */
static size_t new_doc_key(JNIEnv *env, sec *s, const char *docId, const char *owner, uint8_t k[64]) {
    size_t kl = create_key(env, s, docId, k);
    if (kl && owner && *owner && (!s->userName || strcasecmp(owner, s->userName))) {
        vs_buf b = {0};
        vb_str(&b, "{"); vb_jkv(&b, "author", owner, 0); vb_str(&b, "}");
        char *p = enc_path("/api/doc/", docId, NULL);
        char *r = call(env, s, "PUT", s->serverUrl, p, b.p);
        free(p); free(b.p);
        if (!r) return 0;
        free(r);
    }
    return kl;
}

static jobject file_result(JNIEnv *env, const char *cls, const char *sig, const char *docId, const uint8_t *k, size_t kl, jobject stream) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", sig);
    jstring id = vs_newstr(env, docId, strlen(docId));
    jbyteArray key = vs_newbytes(env, k, kl);
    return stream ? (*env)->NewObject(env, c, ctor, id, key, stream) : (*env)->NewObject(env, c, ctor, id, key);
}

#define SE(name) Java_com_lordemex_sdk_Securer_##name
#define S(x) char *x = vs_jstr(env, j##x)
#define SO(x) char *x = vs_jstr_opt(env, j##x)

JNIEXPORT jlong JNICALL SE(createNativeHandle)(JNIEnv *env, jclass c, jstring ctx) { return (jlong)(intptr_t)sec_new(env, ctx); }
JNIEXPORT void JNICALL SE(deleteNativeHandle)(JNIEnv *env, jclass c, jlong h) { sec_free(env, (sec *)(intptr_t)h); }

JNIEXPORT jobjectArray JNICALL SE(getPolicies)(JNIEnv *env, jobject self) {
    sec *s = SEC(env, self);
    char *r = s ? call(env, s, "GET", s->serverUrl, "/api/ps", NULL) : NULL;
    if (!r) return NULL;
    vj *v = vj_parse(r);
    free(r);
    int n = 0;
    for (vj *e = v && v->t == VJ_ARR ? v->child : NULL; e; e = e->next) n++;
    jclass pc = (*env)->FindClass(env, PKG "Securer$PolicySet");
    jmethodID ctor = (*env)->GetMethodID(env, pc, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    jobjectArray arr = (*env)->NewObjectArray(env, n, pc, NULL);
    int i = 0;
    for (vj *e = v && v->t == VJ_ARR ? v->child : NULL; e; e = e->next, i++) {
        const char *id = vj_str(e, "policyId") ? vj_str(e, "policyId") : vj_str(e, "id");
        const char *nm = vj_str(e, "policyName") ? vj_str(e, "policyName") : vj_str(e, "name");
        jobject p = (*env)->NewObject(env, pc, ctor, id ? vs_newstr(env, id, strlen(id)) : NULL, nm ? vs_newstr(env, nm, strlen(nm)) : NULL);
        (*env)->SetObjectArrayElement(env, arr, i, p);
    }
    vj_free(v);
    return arr;
}

JNIEXPORT jobject JNICALL SE(nativeSecureFile)(JNIEnv *env, jobject self, jstring jin, jstring jout, jstring jowner, jstring jaccess, jstring jpolicy) {
    sec *s = SEC(env, self);
    if (!s) return NULL;
    S(in); S(out); SO(owner); SO(access); SO(policy);
    jobject r = NULL;
    char err[VS_ERRLEN] = "null file name";
    if (in && out) {
        const char *name = strrchr(in, '/') ? strrchr(in, '/') + 1 : in;
        char *hash = vs_hash_file(in, "SHA256", err);
        char *docId = hash ? create_doc(env, s, NULL, name, hash, owner, access, policy) : NULL;
        uint8_t k[64];
        size_t kl = docId ? new_doc_key(env, s, docId, owner, k) : 0;
        if (kl) {
            vs_meta m = { docId, (char *)name, (char *)vs_mime_for_name(name), s->serverUrl, s->tenant };
            if (!vs_pf_protect_path(in, out, &m, k, kl, NULL, 0, err))
                r = file_result(env, PKG "Securer$SecureFileResult", "(Ljava/lang/String;[B)V", docId, k, kl, NULL);
            else vs_throw(env, err);
        } else if (!hash) vs_throw(env, err);
        free(hash); free(docId);
    } else vs_throw(env, err);
    free(in); free(out); free(owner); free(access); free(policy);
    return r;
}

static jobject secure_stream(JNIEnv *env, jobject self, jobject stream, jstring jdocId, jstring jname, jstring jowner,
                             jstring jaccess, jstring jpolicy, int pull) {
    sec *s = SEC(env, self);
    if (!s) return NULL;
    if (!stream) { vs_throw(env, "null stream"); return NULL; }
    S(docId); SO(name); SO(owner); SO(access); SO(policy);
    jobject r = NULL;
    char *id = create_doc(env, s, docId, name, NULL, owner, access, policy);
    uint8_t k[64];
    size_t kl = id ? new_doc_key(env, s, id, owner, k) : 0;
    if (kl) {
        vs_meta m = { id, name ? name : "", (char *)vs_mime_for_name(name), s->serverUrl, s->tenant };
        char err[VS_ERRLEN];
        vs_h *h = pull ? vs_h_protect_pull(env, stream) : vs_h_protect(env, stream);
        vs_writer_set(h->w, &m, k, kl, err);
        jobject st = pull ? vs_new_native_in(env, h) : vs_new_native_out(env, h);
        r = pull ? file_result(env, PKG "Securer$SecureInputStreamResult", "(Ljava/lang/String;[BLjava/io/InputStream;)V", id, k, kl, st)
                 : file_result(env, PKG "Securer$SecureOutputStreamResult", "(Ljava/lang/String;[BLjava/io/OutputStream;)V", id, k, kl, st);
    }
    free(id); free(docId); free(name); free(owner); free(access); free(policy);
    return r;
}

JNIEXPORT jobject JNICALL SE(nativeSecureOutputStream)(JNIEnv *env, jobject self, jobject out, jstring a, jstring b, jstring c, jstring d, jstring e) {
    return secure_stream(env, self, out, a, b, c, d, e, 0);
}
JNIEXPORT jobject JNICALL SE(nativeSecureInputStream)(JNIEnv *env, jobject self, jobject in, jstring a, jstring b, jstring c, jstring d, jstring e) {
    return secure_stream(env, self, in, a, b, c, d, e, 1);
}

JNIEXPORT jobject JNICALL SE(secureSeekableByteChannel)(JNIEnv *env, jobject self, jobject ch, jbyteArray key) {
    return vs_secure_channel(env, ch, key);
}

JNIEXPORT void JNICALL SE(unsecureFile)(JNIEnv *env, jobject self, jstring jin, jstring jout, jbyteArray jkey) {
    sec *s = SEC(env, self);
    if (!s) return;
    S(in); S(out);
    size_t kl = 0;
    uint8_t *k = vs_jbytes(env, jkey, &kl), fk[64];
    char err[VS_ERRLEN] = "null file name";
    if (in && out && !k) {              /* no key: the key service's, by the file's docId */
        vs_meta m;
        if (vs_pf_meta_path(in, &m, err)) vs_throw(env, err);
        else { kl = fetch_key(env, s, m.docId, fk); if (kl) k = memcpy(malloc(kl), fk, kl); vs_meta_free(&m); }
    }
    if (!in || !out) vs_throw(env, err);
    else if (k && vs_pf_unprotect_path(in, out, k, kl, err)) vs_throw(env, err);
    free(k); free(in); free(out);
}

JNIEXPORT jobject JNICALL SE(unsecureInputStream)(JNIEnv *env, jobject self, jobject in, jbyteArray jkey) {
    sec *s = SEC(env, self);
    if (!s) return NULL;
    if (!in) { vs_throw(env, "null stream"); return NULL; }
    size_t kl = 0;
    uint8_t *k = vs_jbytes(env, jkey, &kl), fk[64];
    char err[VS_ERRLEN];
    vs_h *h = vs_h_unprotect(env, in);
    const vs_meta *m;
    int rc = 0;
    if (!k) {
        rc = vs_reader_meta(h->r, &m, err);
        if (!rc && (kl = fetch_key(env, s, m->docId, fk))) k = memcpy(malloc(kl), fk, kl);
        else rc = -1;
    }
    if (!rc) rc = vs_reader_set_key(h->r, k, kl, err);
    free(k);
    if (rc) { vs_h_free(env, h); vs_throw(env, err); return NULL; }
    return vs_new_native_in(env, h);
}

static char *doc_of_file(JNIEnv *env, jstring jfile) {
    S(file);
    vs_meta m;
    char err[VS_ERRLEN] = "null file name";
    char *id = NULL;
    if (file && !vs_pf_meta_path(file, &m, err)) { id = m.docId; m.docId = NULL; vs_meta_free(&m); }
    else vs_throw(env, err);
    free(file);
    return id;
}

static void put_access(JNIEnv *env, sec *s, const char *docId, const char *itemsJson) {
    vs_buf b = {0};
    vb_str(&b, "{"); vb_jkv(&b, "docId", docId, 0); vb_str(&b, ",\"accessList\":"); vb_str(&b, itemsJson); vb_str(&b, "}");
    free(call(env, s, "PUT", s->serverUrl, "/api/v2/access", b.p));
    free(b.p);
}

static void grant(JNIEnv *env, jobject self, char *docId, jstring jmap) {
    sec *s = SEC(env, self);
    S(map);
    vj *v = vj_parse(map);
    if (s && docId && v && v->t == VJ_OBJ) {
        vs_buf b = {0};
        vb_str(&b, "[");
        for (vj *e = v->child; e; e = e->next) {
            if (e != v->child) vb_str(&b, ",");
            access_entry(&b, "GRANT", rtype_of_name(e->key), e->key, e->t == VJ_STR ? e->s : NULL, NULL, 0, 0);
        }
        vb_str(&b, "]");
        put_access(env, s, docId, b.p);
        free(b.p);
    } else if (s && docId) vs_throw(env, "invalid access map");
    vj_free(v); free(map); free(docId);
}

static void revoke(JNIEnv *env, jobject self, char *docId, jstring jids) {
    sec *s = SEC(env, self);
    S(ids);
    vj *v = vj_parse(ids);
    if (s && docId && v && v->t == VJ_ARR) {
        vs_buf b = {0};
        vb_str(&b, "[");
        for (vj *e = v->child; e; e = e->next) {
            if (e != v->child) vb_str(&b, ",");
            const char *n = e->t == VJ_STR ? e->s : "";
            access_entry(&b, "REVOKE", rtype_of_name(n), n, NULL, NULL, 0, 0);
        }
        vb_str(&b, "]");
        put_access(env, s, docId, b.p);
        free(b.p);
    } else if (s && docId) vs_throw(env, "invalid id list");
    vj_free(v); free(ids); free(docId);
}

static void revoke_all(JNIEnv *env, jobject self, char *docId) {
    sec *s = SEC(env, self);
    char *p = s && docId ? enc_path("/api/access/all/", docId, NULL) : NULL;
    char *r = p ? call(env, s, "GET", s->serverUrl, p, NULL) : NULL;
    if (r) {
        vj *v = vj_parse(r);
        vs_buf b = {0};
        vb_str(&b, "[");
        int first = 1;
        for (vj *e = v && v->t == VJ_ARR ? v->child : NULL; e; e = e->next) {
            const char *st = vj_str(e, "state");
            if (!st || strcmp(st, "GRANTED")) continue;
            if (!first) vb_str(&b, ",");
            first = 0;
            access_entry(&b, "REVOKE", vj_str(e, "type"), vj_str(e, "resourceName"), NULL, NULL, 0, 0);
        }
        vb_str(&b, "]");
        put_access(env, s, docId, b.p);
        free(b.p);
        vj_free(v);
    }
    free(p); free(r);
    free(docId);
}

JNIEXPORT void JNICALL SE(nativeGrantAccessForFile)(JNIEnv *env, jobject self, jstring f, jstring m) { grant(env, self, doc_of_file(env, f), m); }
JNIEXPORT void JNICALL SE(nativeGrantAccessForDocId)(JNIEnv *env, jobject self, jstring d, jstring m) { grant(env, self, vs_jstr(env, d), m); }
JNIEXPORT void JNICALL SE(nativeRevokeAccessForFile)(JNIEnv *env, jobject self, jstring f, jstring i) { revoke(env, self, doc_of_file(env, f), i); }
JNIEXPORT void JNICALL SE(nativeRevokeAccessForDocId)(JNIEnv *env, jobject self, jstring d, jstring i) { revoke(env, self, vs_jstr(env, d), i); }
JNIEXPORT void JNICALL SE(revokeAllAccessForFile)(JNIEnv *env, jobject self, jstring f) { revoke_all(env, self, doc_of_file(env, f)); }
JNIEXPORT void JNICALL SE(revokeAllAccessForDocId)(JNIEnv *env, jobject self, jstring d) { revoke_all(env, self, vs_jstr(env, d)); }

JNIEXPORT void JNICALL SE(nativeChangeAccess)(JNIEnv *env, jobject self, jstring jjson) {
    sec *s = SEC(env, self);
    S(json);
    vj *v = vj_parse(json);
    if (s && v && v->t == VJ_OBJ) {
        for (vj *e = v->child; e && !(*env)->ExceptionCheck(env); e = e->next) {
            vs_buf b = {0};
            vj_write(&b, e->t == VJ_ARR ? e : NULL);
            char *list = access_list(b.p, NULL);
            put_access(env, s, e->key, list);
            free(list); free(b.p);
        }
    } else if (s) vs_throw(env, "invalid access modifications");
    vj_free(v); free(json);
}

static void put_doc(JNIEnv *env, jobject self, jstring jdocId, const char *key, jstring jval) {
    sec *s = SEC(env, self);
    S(docId); S(val);
    if (s && docId) {
        vs_buf b = {0};
        vb_str(&b, "{"); vb_jkv(&b, key, val, 0); vb_str(&b, "}");
        char *p = enc_path("/api/doc/", docId, NULL);
        free(call(env, s, "PUT", s->serverUrl, p, b.p));
        free(p); free(b.p);
    } else if (s) vs_throw(env, "null docId");
    free(docId); free(val);
}
JNIEXPORT void JNICALL SE(nativeChangeOwner)(JNIEnv *env, jobject self, jstring d, jstring o) { put_doc(env, self, d, "author", o); }
JNIEXPORT void JNICALL SE(nativeUpdateMappingTag)(JNIEnv *env, jobject self, jstring d, jstring t) { put_doc(env, self, d, "mappingTag", t); }

static jstring get_text(JNIEnv *env, jobject self, const char *prefix, jstring jdocId, const char *suffix) {
    sec *s = SEC(env, self);
    S(docId);
    jstring r = NULL;
    if (s && docId) {
        char *p = enc_path(prefix, docId, suffix);
        char *b = call(env, s, "GET", s->serverUrl, p, NULL);
        if (b) r = vs_newstr(env, b, strlen(b));
        free(p); free(b);
    } else if (s) vs_throw(env, "null docId");
    free(docId);
    return r;
}
/* the backend's access list -> [DocAccessItem] of the grants in force */
JNIEXPORT jstring JNICALL SE(nativeGetAllAccessForDocId)(JNIEnv *env, jobject self, jstring d) {
    jstring raw = get_text(env, self, "/api/access/all/", d, NULL);
    if (!raw) return NULL;
    char *txt = vs_jstr(env, raw);
    vj *v = vj_parse(txt);
    free(txt);
    vs_buf b = {0};
    vb_str(&b, "[");
    int first = 1;
    for (vj *e = v && v->t == VJ_ARR ? v->child : NULL; e; e = e->next) {
        const char *st = vj_str(e, "state");
        if (!st || strcmp(st, "GRANTED")) continue;
        vj *sp = vj_get(e, "sharingPolicies");
        const char *share = sp && sp->t == VJ_ARR && sp->child && sp->child->t == VJ_STR ? sp->child->s : NULL;
        char num[160];
        if (!first) vb_str(&b, ",");
        first = 0;
        vb_str(&b, "{"); vb_jkv(&b, "grantor", vj_str(e, "grantor"), 0);
        snprintf(num, sizeof num, ",\"resourceType\":%d", rtype_num(vj_str(e, "type")));
        vb_str(&b, num);
        vb_jkv(&b, "resourceName", vj_str(e, "resourceName"), 1);
        vb_jkv(&b, "policyId", vj_str(vj_get(e, "policyDetail"), "policyId"), 1);
        vb_jkv(&b, "sharingPolicyId", share, 1);
        snprintf(num, sizeof num, ",\"isSharingEnabled\":%s,\"startTime\":%.0f,\"endTime\":%.0f}",
                 vj_bool(e, "enableSharing", 0) ? "true" : "false", vj_num(e, "startTime", 0), vj_num(e, "endTime", 0));
        vb_str(&b, num);
    }
    vb_str(&b, "]");
    vj_free(v);
    jstring r = vs_newstr(env, b.p, b.n);
    free(b.p);
    return r;
}
JNIEXPORT jstring JNICALL SE(nativeGetDocDetailsForDocId)(JNIEnv *env, jobject self, jstring d) { return get_text(env, self, "/api/doc/details/", d, NULL); }

JNIEXPORT jstring JNICALL SE(getDocPoliciesForUser)(JNIEnv *env, jobject self, jstring d, jstring jlogin) {
    S(login);
    char *q = enc_path("?user=", login, NULL);
    jstring r = get_text(env, self, "/api/ps/doc/", d, q);
    free(q); free(login);
    return r;
}

JNIEXPORT jbyteArray JNICALL SE(getKeyForDocId)(JNIEnv *env, jobject self, jstring jdocId) {
    sec *s = SEC(env, self);
    S(docId);
    uint8_t k[64];
    size_t kl = s && docId ? fetch_key(env, s, docId, k) : 0;
    if (s && !docId) vs_throw(env, "null docId");
    free(docId);
    return kl ? vs_newbytes(env, k, kl) : NULL;
}

/* ---------- Classificator ----------
 * Tags live in the protected file's header JSON, member "tags": {veraFileId, metadataTags{},
 * classificationTag{}}; a file that is not protected is reported NOT_TAGGED. */
enum { MD_SUCCESS = 0, MD_NOT_TAGGED = 1, CT_UNKNOWN = 0, CT_NEW = 1, CT_UPDATED = 2, CT_ALREADY = 3, CT_NOT_TAGGED = 4 };
enum { O_SKIP_MD = 1 << 1, O_SKIP_CT = 1 << 2, O_NO_RECLASS = 1 << 3, O_REMOVE_ID = 1 << 5, O_USE_ID = 1 << 7 };

#define CL(name) Java_com_lordemex_sdk_Classificator_##name

JNIEXPORT jlong JNICALL CL(createNativeHandle)(JNIEnv *env, jclass c, jstring ctx) { return (jlong)(intptr_t)sec_new(env, ctx); }
JNIEXPORT void JNICALL CL(deleteNativeHandle)(JNIEnv *env, jclass c, jlong h) { sec_free(env, (sec *)(intptr_t)h); }

/* member m of object o replaced by val (parsed JSON, taken) */
static void vj_set(vj *o, const char *m, vj *val) {
    vj **pp = &o->child;
    for (; *pp; pp = &(*pp)->next)
        if ((*pp)->key && !strcmp((*pp)->key, m)) {
            vj *old = *pp;
            val->next = old->next;
            val->key = strdup(m);
            *pp = val;
            old->next = NULL;
            vj_free(old);
            return;
        }
    val->key = strdup(m);
    val->next = NULL;
    *pp = val;
}
static void vj_del(vj *o, const char *m) {
    for (vj **pp = &o->child; *pp; pp = &(*pp)->next)
        if ((*pp)->key && !strcmp((*pp)->key, m)) { vj *old = *pp; *pp = old->next; old->next = NULL; vj_free(old); return; }
}

static vj *tags_of(const char *path, vj **header) {
    char *json = path ? vs_pf_header_json_path(path) : NULL;
    *header = vj_parse(json);
    free(json);
    if (!*header) return NULL;
    vj *t = vj_get(*header, "tags");
    if (!t || t->t != VJ_OBJ) { vj_set(*header, "tags", vj_parse("{}")); t = vj_get(*header, "tags"); }
    return t;
}

static int save_header(JNIEnv *env, const char *path, vj *h) {
    vs_buf b = {0};
    vj_write(&b, h);
    char err[VS_ERRLEN];
    int rc = vs_pf_rewrite_header_json_path(path, b.p, err);
    free(b.p);
    if (rc) vs_throw(env, err);
    return rc;
}

static void set_file_id(vj *t, const char *id, int opts) {
    if ((opts & O_USE_ID) && id && *id) { vj *s = vj_parse("\"\""); free(s->s); s->s = strdup(id); vj_set(t, "veraFileId", s); }
    else if (!vj_str(t, "veraFileId")) { char r[37]; vs_random_id(r); vj *s = vj_parse("\"\""); free(s->s); s->s = strdup(r); vj_set(t, "veraFileId", s); }
}

static int put_md(vj *t, const char *json) {
    vj *m = vj_parse(json);
    if (!m || m->t != VJ_OBJ) { vj_free(m); return MD_NOT_TAGGED; }
    vj_set(t, "metadataTags", m);
    return MD_SUCCESS;
}

static int put_ct(vj *t, const char *json, int opts) {
    vj *n = vj_parse(json), *old = vj_get(t, "classificationTag");
    if (!n || n->t != VJ_OBJ) { vj_free(n); return CT_NOT_TAGGED; }
    int had = old && old->t == VJ_OBJ;
    const char *oid = had ? vj_str(old, "tagId") : NULL, *nid = vj_str(n, "tagId");
    int same = had && oid && nid && !strcmp(oid, nid);
    if (same) { vj_free(n); return CT_ALREADY; }
    if (had && (opts & O_NO_RECLASS)) { vj_free(n); return CT_ALREADY; }
    vj_set(t, "classificationTag", n);
    return had ? CT_UPDATED : CT_NEW;
}

static jstring tags_result(JNIEnv *env, int md, int ct, const char *fileId) {
    vs_buf b = {0};
    char num[80];
    snprintf(num, sizeof num, "{\"metadataTagsResult\":%d,\"classificationTagResult\":%d", md, ct);
    vb_str(&b, num);
    vb_jkv(&b, "fileId", fileId, 1);
    vb_str(&b, "}");
    jstring r = vs_newstr(env, b.p, b.n);
    free(b.p);
    return r;
}

JNIEXPORT jint JNICALL CL(nativePutMetadataTagsForFile)(JNIEnv *env, jobject self, jstring jpath, jstring jid, jstring jjson, jint opts) {
    S(path); S(id); S(json);
    vj *h, *t = tags_of(path, &h);
    int r = MD_NOT_TAGGED;
    if (t) { set_file_id(t, id, opts); r = put_md(t, json); if (r == MD_SUCCESS && save_header(env, path, h)) r = MD_NOT_TAGGED; }
    vj_free(h); free(path); free(id); free(json);
    return r;
}

JNIEXPORT jint JNICALL CL(nativePutClassificationTagForFile)(JNIEnv *env, jobject self, jstring jpath, jstring jid, jstring jjson, jint opts) {
    S(path); S(id); S(json);
    vj *h, *t = tags_of(path, &h);
    int r = CT_NOT_TAGGED;
    if (t) {
        set_file_id(t, id, opts);
        r = put_ct(t, json, opts);
        if ((r == CT_NEW || r == CT_UPDATED) && save_header(env, path, h)) r = CT_UNKNOWN;
    }
    vj_free(h); free(path); free(id); free(json);
    return r;
}

static jstring member_text(JNIEnv *env, jstring jpath, const char *m) {
    S(path);
    vj *h, *t = tags_of(path, &h), *v = vj_get(t, m);
    jstring r = NULL;
    if (v && v->t == VJ_OBJ) { vs_buf b = {0}; vj_write(&b, v); r = vs_newstr(env, b.p, b.n); free(b.p); }
    vj_free(h); free(path);
    return r;
}
JNIEXPORT jstring JNICALL CL(nativeGetMetadataTagsForFile)(JNIEnv *env, jobject self, jstring p, jint o) { return member_text(env, p, "metadataTags"); }
JNIEXPORT jstring JNICALL CL(nativeGetClassificationTagForFile)(JNIEnv *env, jobject self, jstring p, jint o) { return member_text(env, p, "classificationTag"); }

JNIEXPORT jstring JNICALL CL(nativeGetTagsForFile)(JNIEnv *env, jobject self, jstring jpath, jint opts) {
    S(path);
    vj *h, *t = tags_of(path, &h);
    vs_buf b = {0};
    vb_str(&b, "{\"metadataTags\":");
    vj *m = vj_get(t, "metadataTags"), *c = vj_get(t, "classificationTag");
    if (m && !(opts & O_SKIP_MD)) vj_write(&b, m); else vb_str(&b, "null");
    vb_str(&b, ",\"classificationTag\":");
    if (c && !(opts & O_SKIP_CT)) vj_write(&b, c); else vb_str(&b, "null");
    vb_str(&b, "}");
    jstring r = vs_newstr(env, b.p, b.n);
    free(b.p); vj_free(h); free(path);
    return r;
}

JNIEXPORT jstring JNICALL CL(nativePutTagsForFile)(JNIEnv *env, jobject self, jstring jpath, jstring jid, jstring jjson, jint opts) {
    S(path); S(id); S(json);
    vj *h, *t = tags_of(path, &h), *in = vj_parse(json);
    int md = MD_NOT_TAGGED, ct = CT_NOT_TAGGED;
    char *fid = NULL;
    if (t) {
        set_file_id(t, id, opts);
        vs_buf b = {0};
        if (!(opts & O_SKIP_MD)) { vj_write(&b, vj_get(in, "metadataTags")); md = put_md(t, b.p); }
        b.n = 0;
        if (!(opts & O_SKIP_CT)) { vj_write(&b, vj_get(in, "classificationTag")); ct = put_ct(t, b.p, opts); }
        free(b.p);
        fid = vs_strdup(vj_str(t, "veraFileId"));
        if (save_header(env, path, h)) { md = MD_NOT_TAGGED; ct = CT_UNKNOWN; }
    }
    jstring r = (*env)->ExceptionCheck(env) ? NULL : tags_result(env, md, ct, fid);
    vj_free(in); vj_free(h); free(fid); free(path); free(id); free(json);
    return r;
}

JNIEXPORT jstring JNICALL CL(nativeRemoveTagsFromFile)(JNIEnv *env, jobject self, jstring jpath, jstring jid, jint opts) {
    S(path); S(id);
    vj *h, *t = tags_of(path, &h);
    int md = MD_NOT_TAGGED, ct = CT_NOT_TAGGED;
    char *fid = NULL;
    if (t) {
        if (!(opts & O_SKIP_MD) && vj_get(t, "metadataTags")) { vj_del(t, "metadataTags"); md = MD_SUCCESS; }
        if (!(opts & O_SKIP_CT) && vj_get(t, "classificationTag")) { vj_del(t, "classificationTag"); ct = CT_UPDATED; }
        fid = vs_strdup(vj_str(t, "veraFileId"));
        if (opts & O_REMOVE_ID) vj_del(t, "veraFileId");
        if (save_header(env, path, h)) { md = MD_NOT_TAGGED; ct = CT_UNKNOWN; }
    }
    jstring r = (*env)->ExceptionCheck(env) ? NULL : tags_result(env, md, ct, fid);
    vj_free(h); free(fid); free(path); free(id);
    return r;
}

JNIEXPORT jstring JNICALL CL(nativeGetClassificationTags)(JNIEnv *env, jobject self) {
    sec *s = SEC(env, self);
    char *b = s ? call(env, s, "GET", s->serverUrl, "/api/tags", NULL) : NULL;
    jstring r = b ? vs_newstr(env, b, strlen(b)) : NULL;
    free(b);
    return r;
}
