/* Secure session (SSMIface): the client side of the session the server stand-in speaks.
 * See the protocol as written for the server side:
 *  - local key: EC P-256; getPublicKey = SubjectPublicKeyInfo DER.
 *  - consumeSessionInfo(sessionId, serverPublicKeyB64): ECDH with the server's P-256 key (SPKI DER,
 *    Base64), session key K = HKDF-SHA256(IKM = shared x coordinate, salt = UTF-8(sessionId),
 *    info = "ssm-session-key", 32 bytes).
 *  - verifyPeerChallenge(challengeB64, ivB64): AES-256-GCM open of the challenge under K with that
 *    12-byte IV; the plaintext must equal our public key DER. Only then is the session usable.
 *  - encryptAndB64 / decrypt: Base64(IV(12) || AES-256-GCM ciphertext || tag(16)) of the UTF-8 text,
 *    no AAD. Both give null on an unusable session; decrypt gives null on any tampering.
 *  - toString / fromString: {"v":1,"priv":..,"sid":..,"key":..,"verified":..} (stored by the app in
 *    its secure storage). */
#include "ssf_util.h"

#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include <openssl/core_names.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/x509.h>

#define SSM_MAGIC 0x53534d31u
static const char INFO[] = "ssm-session-key";

typedef struct ssm {
    uint32_t magic;
    EVP_PKEY *local;
    unsigned char *pub;
    size_t publen;
    char *sid;
    unsigned char key[32];
    int haskey, verified;
    pthread_mutex_t mu;
    struct ssm *next;
} ssm;

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static ssm *g_list;

static ssm *get(jlong h) {
    if (!h) return NULL;
    ssm *r = NULL;
    pthread_mutex_lock(&g_mu);
    for (ssm *x = g_list; x; x = x->next)
        if ((jlong)(intptr_t)x == h) { r = x; break; }
    pthread_mutex_unlock(&g_mu);
    if (r && r->magic == SSM_MAGIC) { pthread_mutex_lock(&r->mu); return r; }
    return NULL;
}
static void put(ssm *s) { pthread_mutex_unlock(&s->mu); }

static jlong add(ssm *s) {
    s->magic = SSM_MAGIC;
    pthread_mutex_init(&s->mu, NULL);
    pthread_mutex_lock(&g_mu);
    s->next = g_list;
    g_list = s;
    pthread_mutex_unlock(&g_mu);
    return (jlong)(intptr_t)s;
}

static void clear_local(ssm *s) {
    EVP_PKEY_free(s->local);
    s->local = NULL;
    OPENSSL_free(s->pub);
    s->pub = NULL;
    s->publen = 0;
}

static int set_local(ssm *s, EVP_PKEY *k) {
    unsigned char *der = NULL;
    int n = i2d_PUBKEY(k, &der);
    if (n <= 0) return -1;
    clear_local(s);
    s->local = k;
    s->pub = der;
    s->publen = (size_t)n;
    return 0;
}

static int is_p256(EVP_PKEY *k) {
    char group[64];
    size_t gl = 0;
    if (!k || !EVP_PKEY_is_a(k, "EC")) return 0;
    if (!EVP_PKEY_get_utf8_string_param(k, OSSL_PKEY_PARAM_GROUP_NAME, group, sizeof group, &gl)) return 0;
    return !strcmp(group, "prime256v1") || !strcmp(group, "P-256");
}

#define FN(name) Java_com_lordemex_common_core_SSMIface_##name

JNIEXPORT jlong JNICALL FN(newNative)(JNIEnv *env, jclass c) {
    return add(calloc(1, sizeof(ssm)));
}

JNIEXPORT void JNICALL FN(deleteNative)(JNIEnv *env, jclass c, jlong h) {
    ssm *s = NULL;
    pthread_mutex_lock(&g_mu);
    for (ssm **pp = &g_list; *pp; pp = &(*pp)->next)
        if ((jlong)(intptr_t)*pp == h) { s = *pp; *pp = s->next; break; }
    pthread_mutex_unlock(&g_mu);
    if (!s) return;
    pthread_mutex_lock(&s->mu);
    s->magic = 0;
    clear_local(s);
    free(s->sid);
    OPENSSL_cleanse(s->key, 32);
    pthread_mutex_unlock(&s->mu);
    pthread_mutex_destroy(&s->mu);
    free(s);
}

JNIEXPORT void JNICALL FN(generateLocalKeyPair)(JNIEnv *env, jclass c, jlong h) {
    ssm *s = get(h);
    if (!s) return;
    EVP_PKEY *k = EVP_PKEY_Q_keygen(NULL, NULL, "EC", "P-256");
    if (k && set_local(s, k) == 0) {
        /* a new key pair ends any earlier session */
        free(s->sid); s->sid = NULL;
        OPENSSL_cleanse(s->key, 32);
        s->haskey = s->verified = 0;
    } else EVP_PKEY_free(k);
    put(s);
}

JNIEXPORT jbyteArray JNICALL FN(getPublicKey)(JNIEnv *env, jclass c, jlong h) {
    ssm *s = get(h);
    if (!s) return NULL;
    jbyteArray r = s->pub ? ssf_newbytes(env, s->pub, s->publen) : NULL;
    put(s);
    return r;
}

static int derive(ssm *s, EVP_PKEY *peer, const char *sid, unsigned char out[32]) {
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(s->local, NULL);
    unsigned char z[66];
    size_t zl = sizeof z;
    int ok = ctx && EVP_PKEY_derive_init(ctx) == 1 && EVP_PKEY_derive_set_peer(ctx, peer) == 1 &&
             EVP_PKEY_derive(ctx, z, &zl) == 1;
    EVP_PKEY_CTX_free(ctx);
    if (ok) ok = ssf_hkdf_sha256(z, zl, sid, strlen(sid), INFO, sizeof INFO - 1, out, 32) == 0;
    OPENSSL_cleanse(z, sizeof z);
    return ok ? 0 : -1;
}

/* sessionInfo: the session id; encryptedChallenge: the server's public key (Base64 SPKI DER),
 * as ServiceManager passes them (ssr.id, ssr.publicKey). */
JNIEXPORT jboolean JNICALL FN(consumeSessionInfo)(JNIEnv *env, jclass c, jlong h, jstring jsid, jstring jpub) {
    ssm *s = get(h);
    if (!s) return JNI_FALSE;
    jboolean ret = JNI_FALSE;
    char *sid = ssf_jstr(env, jsid), *pubb64 = ssf_jstr(env, jpub);
    size_t dl = 0;
    unsigned char *der = pubb64 ? ssf_b64dec(pubb64, &dl) : NULL;
    EVP_PKEY *peer = NULL;
    if (der) { const unsigned char *p = der; peer = d2i_PUBKEY(NULL, &p, (long)dl); if (peer && p != der + dl) { EVP_PKEY_free(peer); peer = NULL; } }
    if (s->local && sid && *sid && peer && is_p256(peer)) {
        unsigned char k[32];
        if (derive(s, peer, sid, k) == 0) {
            free(s->sid);
            s->sid = strdup(sid);
            memcpy(s->key, k, 32);
            s->haskey = 1;
            s->verified = 0;
            ret = JNI_TRUE;
        }
        OPENSSL_cleanse(k, 32);
    }
    EVP_PKEY_free(peer);
    free(der); free(sid); free(pubb64);
    put(s);
    return ret;
}

/* encryptedChallenge: Base64 of AES-256-GCM(K, iv, our public key DER); response: Base64 of the IV */
JNIEXPORT jboolean JNICALL FN(verifyPeerChallenge)(JNIEnv *env, jclass c, jlong h, jstring jch, jstring jiv) {
    ssm *s = get(h);
    if (!s) return JNI_FALSE;
    jboolean ret = JNI_FALSE;
    char *ch = ssf_jstr(env, jch), *ivs = ssf_jstr(env, jiv);
    size_t cl = 0, il = 0;
    unsigned char *ct = ch ? ssf_b64dec(ch, &cl) : NULL, *iv = ivs ? ssf_b64dec(ivs, &il) : NULL;
    if (s->haskey && s->pub && ct && iv && il == 12 && cl == s->publen + 16) {
        unsigned char *pt = malloc(cl);
        if (ssf_gcm_open(s->key, iv, NULL, 0, ct, cl, pt) == 0 && CRYPTO_memcmp(pt, s->pub, s->publen) == 0)
            ret = JNI_TRUE;
        free(pt);
    }
    s->verified = ret == JNI_TRUE;
    free(ch); free(ivs); free(ct); free(iv);
    put(s);
    return ret;
}

JNIEXPORT jstring JNICALL FN(getSessionId)(JNIEnv *env, jclass c, jlong h) {
    ssm *s = get(h);
    if (!s) return ssf_newstr(env, "");
    jstring r = ssf_newstr(env, s->sid ? s->sid : "");
    put(s);
    return r;
}

JNIEXPORT jstring JNICALL FN(encryptAndB64)(JNIEnv *env, jclass c, jlong h, jstring jdata) {
    ssm *s = get(h);
    if (!s) return NULL;
    jstring r = NULL;
    char *d = ssf_jstr(env, jdata);
    if (s->verified && d) {
        size_t n = strlen(d);
        unsigned char *out = malloc(12 + n + 16);
        if (ssf_random(out, 12) == 0 && ssf_gcm_seal(s->key, out, NULL, 0, d, n, out + 12) == 0) {
            char *b = ssf_b64enc(out, 12 + n + 16);
            r = ssf_newstr(env, b);
            free(b);
        }
        free(out);
        OPENSSL_cleanse(d, n);
    }
    free(d);
    put(s);
    return r;
}

JNIEXPORT jstring JNICALL FN(decrypt)(JNIEnv *env, jclass c, jlong h, jstring jdata) {
    ssm *s = get(h);
    if (!s) return NULL;
    jstring r = NULL;
    char *d = ssf_jstr(env, jdata);
    size_t bl = 0;
    unsigned char *b = (s->verified && d) ? ssf_b64dec(d, &bl) : NULL;
    if (b && bl >= 28) {
        unsigned char *pt = malloc(bl - 28 + 1);
        if (ssf_gcm_open(s->key, b, NULL, 0, b + 12, bl - 12, pt) == 0)
            r = ssf_newstr_n(env, (char *)pt, bl - 28);
        OPENSSL_cleanse(pt, bl - 28);
        free(pt);
    }
    free(b); free(d);
    put(s);
    return r;
}

JNIEXPORT jstring JNICALL FN(toString)(JNIEnv *env, jclass c, jlong h) {
    ssm *s = get(h);
    if (!s) return NULL;
    ssf_buf b = {0};
    ssf_buf_str(&b, "{\"v\":1");
    if (s->local) {
        unsigned char *der = NULL;
        int n = i2d_PrivateKey(s->local, &der);
        if (n > 0) {
            char *e = ssf_b64enc(der, (size_t)n);
            ssf_buf_str(&b, ",\"priv\":"); ssf_buf_jstr(&b, e);
            OPENSSL_cleanse(e, strlen(e)); free(e);
            OPENSSL_clear_free(der, (size_t)n);
        }
    }
    if (s->haskey && s->sid) {
        char *e = ssf_b64enc(s->key, 32);
        ssf_buf_str(&b, ",\"sid\":"); ssf_buf_jstr(&b, s->sid);
        ssf_buf_str(&b, ",\"key\":"); ssf_buf_jstr(&b, e);
        ssf_buf_str(&b, s->verified ? ",\"verified\":true" : ",\"verified\":false");
        OPENSSL_cleanse(e, strlen(e)); free(e);
    }
    ssf_buf_str(&b, "}");
    jstring r = ssf_newstr(env, b.p);
    OPENSSL_cleanse(b.p, b.n);
    free(b.p);
    put(s);
    return r;
}

/* 0 when the text is not a session written by toString */
JNIEXPORT jlong JNICALL FN(fromString)(JNIEnv *env, jclass c, jstring jinfo) {
    char *info = ssf_jstr(env, jinfo);
    if (!info) return 0;
    long long v = 0;
    ssm *s = NULL;
    if (ssf_json_long(info, "v", &v) && v == 1) {
        s = calloc(1, sizeof *s);
        int ok = 1;
        char *priv = ssf_json_str(info, "priv");
        if (priv) {
            size_t dl = 0;
            unsigned char *der = ssf_b64dec(priv, &dl);
            const unsigned char *p = der;
            EVP_PKEY *k = der ? d2i_AutoPrivateKey(NULL, &p, (long)dl) : NULL;
            if (!k || !is_p256(k) || set_local(s, k) != 0) { EVP_PKEY_free(k); ok = 0; }
            if (der) OPENSSL_clear_free(der, dl);
            OPENSSL_cleanse(priv, strlen(priv)); free(priv);
        }
        char *sid = ssf_json_str(info, "sid"), *key = ssf_json_str(info, "key");
        int verified = 0;
        ssf_json_bool(info, "verified", &verified);
        if (ok && sid && key) {
            size_t kl = 0;
            unsigned char *k = ssf_b64dec(key, &kl);
            if (k && kl == 32 && *sid) {
                memcpy(s->key, k, 32);
                s->sid = strdup(sid);
                s->haskey = 1;
                s->verified = verified && s->local;
            } else ok = 0;
            if (k) OPENSSL_clear_free(k, kl);
        } else if (sid || key) ok = 0;
        if (key) { OPENSSL_cleanse(key, strlen(key)); free(key); }
        free(sid);
        if (!ok) { clear_local(s); OPENSSL_cleanse(s->key, 32); free(s->sid); free(s); s = NULL; }
    }
    OPENSSL_cleanse(info, strlen(info));
    free(info);
    return s ? add(s) : 0;
}
