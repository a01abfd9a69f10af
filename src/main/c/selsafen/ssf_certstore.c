/* Certificate store (CSIface) on top of a secure storage handle.
 *  - newNative(storage, container): the container text carries the trusted root certificate(s) in
 *    PEM (CertStoreManager passes its CA); added certificates are kept in the secure storage under
 *    a prefix derived from it, so they survive a new handle.
 *  - addCertificate(pem): accepted only when it chains (OpenSSL X509_verify_cert, current time) to
 *    a root of the store; further certificates in the same text serve as intermediates.
 *  - isTrustedCertificate(pem): an added certificate (exact match) that still chains to a root.
 *  - validateCertificate(pem, account) / containsTrustedCert(account) / isValidHostname(pem, host):
 *    chain and host name (SubjectAltName DNS/IP, port ignored) checks.
 *  - validateSignature(account, message, signature, certificate): SHA-256 RSA (PKCS#1 v1.5) or
 *    ECDSA signature over message by the certificate given (if it is one, and it chains to a root
 *    and names account) or else by an added certificate that names account.
 *  - createSignature(account, message): ECDSA P-256 SHA-256 with a key of this store for account,
 *    made on first use and kept in the secure storage. */
#include "ssf_util.h"

#include <arpa/inet.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include <openssl/crypto.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/sha.h>
#include <openssl/x509.h>
#include <openssl/x509v3.h>

#define CS_MAGIC 0x43534831u

typedef struct cs {
    uint32_t magic;
    jlong storage;
    char prefix[80]; /* "cs/<hex>/" */
    X509_STORE *roots;
    pthread_mutex_t mu;
    struct cs *next;
} cs;

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static cs *g_list;

static cs *get(jlong h) {
    if (!h) return NULL;
    cs *r = NULL;
    pthread_mutex_lock(&g_mu);
    for (cs *x = g_list; x; x = x->next)
        if ((jlong)(intptr_t)x == h) { r = x; break; }
    pthread_mutex_unlock(&g_mu);
    if (r && r->magic == CS_MAGIC) { pthread_mutex_lock(&r->mu); return r; }
    return NULL;
}
static void put(cs *c) { pthread_mutex_unlock(&c->mu); }

/* every certificate in text (PEM blocks, or one DER/Base64 DER) */
static STACK_OF(X509) *parse_certs(const void *data, size_t len) {
    STACK_OF(X509) *sk = sk_X509_new_null();
    if (!data || !len) return sk;
    BIO *bio = BIO_new_mem_buf(data, (int)len);
    X509 *x;
    while ((x = PEM_read_bio_X509(bio, NULL, NULL, NULL)) != NULL) sk_X509_push(sk, x);
    BIO_free(bio);
    ERR_clear_error();
    if (sk_X509_num(sk) == 0) {
        const unsigned char *p = data;
        x = d2i_X509(NULL, &p, (long)len);
        if (!x) { /* Base64 of DER */
            char *s = malloc(len + 1);
            memcpy(s, data, len); s[len] = 0;
            size_t dl = 0;
            unsigned char *der = ssf_b64dec(s, &dl);
            free(s);
            if (der) { p = der; x = d2i_X509(NULL, &p, (long)dl); free(der); }
        }
        if (x) sk_X509_push(sk, x);
        ERR_clear_error();
    }
    return sk;
}

static void cert_hash_hex(X509 *x, char out[65]) {
    unsigned char md[32];
    unsigned int l = 32;
    X509_digest(x, EVP_sha256(), md, &l);
    for (int i = 0; i < 32; i++) snprintf(out + 2 * i, 3, "%02x", md[i]);
}

struct collect { const char *prefix; STACK_OF(X509) *sk; };
static void collect_fn(void *ctx, const char *key, const char *val, size_t len) {
    struct collect *c = ctx;
    if (strncmp(key + strlen(c->prefix), "cert/", 5)) return;
    STACK_OF(X509) *one = parse_certs(val, len);
    X509 *x;
    while ((x = sk_X509_shift(one)) != NULL) sk_X509_push(c->sk, x);
    sk_X509_free(one);
}

/* the added certificates (caller frees with sk_X509_pop_free) */
static STACK_OF(X509) *added(cs *c) {
    struct collect col = {c->prefix, sk_X509_new_null()};
    ssf_store *s = ssf_store_from_handle(c->storage);
    if (!s) return col.sk;
    char pre[100];
    snprintf(pre, sizeof pre, "%scert/", c->prefix);
    ssf_store_lock(s);
    ssf_store_each(s, pre, collect_fn, &col);
    ssf_store_unlock(s);
    return col.sk;
}

/* 1 when x chains to a root; extra and the added certificates may serve as intermediates */
static int chains(cs *c, X509 *x, STACK_OF(X509) *extra) {
    STACK_OF(X509) *untrusted = added(c);
    for (int i = 0; extra && i < sk_X509_num(extra); i++) {
        X509_up_ref(sk_X509_value(extra, i));
        sk_X509_push(untrusted, sk_X509_value(extra, i));
    }
    X509_STORE_CTX *ctx = X509_STORE_CTX_new();
    int ok = ctx && X509_STORE_CTX_init(ctx, c->roots, x, untrusted) == 1 && X509_verify_cert(ctx) == 1;
    if (!ok && ctx) SSF_LOG("certificate refused: %s", X509_verify_cert_error_string(X509_STORE_CTX_get_error(ctx)));
    X509_STORE_CTX_free(ctx);
    sk_X509_pop_free(untrusted, X509_free);
    ERR_clear_error();
    return ok;
}

/* host of an account / host name: scheme, path and port dropped */
static char *host_of(const char *account) {
    if (!account) return NULL;
    const char *p = strstr(account, "://");
    p = p ? p + 3 : account;
    char *h = strdup(p);
    char *slash = strchr(h, '/');
    if (slash) *slash = 0;
    if (h[0] == '[') { /* [v6]:port */
        char *e = strchr(h, ']');
        if (e) { *e = 0; memmove(h, h + 1, strlen(h + 1) + 1); }
    } else {
        char *colon = strchr(h, ':');
        if (colon && !strchr(colon + 1, ':')) *colon = 0;
    }
    return h;
}

static int names_host(X509 *x, const char *account) {
    char *h = host_of(account);
    if (!h || !*h) { free(h); return 0; }
    unsigned char buf[16];
    int ok;
    if (inet_pton(AF_INET, h, buf) == 1 || inet_pton(AF_INET6, h, buf) == 1)
        ok = X509_check_ip_asc(x, h, 0) == 1;
    else
        ok = X509_check_host(x, h, strlen(h), 0, NULL) == 1;
    free(h);
    ERR_clear_error();
    return ok;
}

static int is_added(cs *c, X509 *x) {
    STACK_OF(X509) *sk = added(c);
    int found = 0;
    for (int i = 0; i < sk_X509_num(sk) && !found; i++)
        found = X509_cmp(sk_X509_value(sk, i), x) == 0;
    sk_X509_pop_free(sk, X509_free);
    return found;
}

#define FN(name) Java_com_lordemex_common_core_CSIface_##name

JNIEXPORT jlong JNICALL FN(newNative)(JNIEnv *env, jclass cl, jlong storage, jstring jname) {
    if (!ssf_store_from_handle(storage)) return 0;
    char *name = ssf_jstr(env, jname);
    if (!name) return 0;
    cs *c = calloc(1, sizeof *c);
    c->storage = storage;
    unsigned char md[32];
    SHA256((const unsigned char *)name, strlen(name), md);
    char *p = c->prefix + snprintf(c->prefix, sizeof c->prefix, "cs/");
    for (int i = 0; i < 16; i++) p += snprintf(p, 3, "%02x", md[i]);
    strcat(c->prefix, "/");
    c->roots = X509_STORE_new();
    STACK_OF(X509) *roots = parse_certs(name, strlen(name));
    for (int i = 0; i < sk_X509_num(roots); i++) X509_STORE_add_cert(c->roots, sk_X509_value(roots, i));
    sk_X509_pop_free(roots, X509_free);
    free(name);
    ERR_clear_error();
    c->magic = CS_MAGIC;
    pthread_mutex_init(&c->mu, NULL);
    pthread_mutex_lock(&g_mu);
    c->next = g_list;
    g_list = c;
    pthread_mutex_unlock(&g_mu);
    return (jlong)(intptr_t)c;
}

JNIEXPORT void JNICALL FN(deleteNative)(JNIEnv *env, jclass cl, jlong h) {
    cs *c = NULL;
    pthread_mutex_lock(&g_mu);
    for (cs **pp = &g_list; *pp; pp = &(*pp)->next)
        if ((jlong)(intptr_t)*pp == h) { c = *pp; *pp = c->next; break; }
    pthread_mutex_unlock(&g_mu);
    if (!c) return;
    pthread_mutex_lock(&c->mu);
    c->magic = 0;
    X509_STORE_free(c->roots);
    pthread_mutex_unlock(&c->mu);
    pthread_mutex_destroy(&c->mu);
    free(c);
}

static STACK_OF(X509) *jcerts(JNIEnv *env, jstring js) {
    char *s = ssf_jstr(env, js);
    STACK_OF(X509) *sk = parse_certs(s, s ? strlen(s) : 0);
    free(s);
    return sk;
}

JNIEXPORT jboolean JNICALL FN(addCertificate)(JNIEnv *env, jclass cl, jlong h, jstring jcert) {
    cs *c = get(h);
    if (!c) return JNI_FALSE;
    STACK_OF(X509) *sk = jcerts(env, jcert);
    jboolean ret = JNI_FALSE;
    if (sk_X509_num(sk) > 0) {
        X509 *leaf = sk_X509_shift(sk);
        ssf_store *s = ssf_store_from_handle(c->storage);
        if (s && chains(c, leaf, sk)) {
            ret = JNI_TRUE;
            sk_X509_unshift(sk, leaf);
            leaf = NULL;
            ssf_store_lock(s);
            for (int i = 0; i < sk_X509_num(sk) && ret; i++) {
                X509 *x = sk_X509_value(sk, i);
                char hex[65], key[200];
                cert_hash_hex(x, hex);
                snprintf(key, sizeof key, "%scert/%s", c->prefix, hex);
                if (ssf_store_get(s, key, NULL)) continue;
                BIO *b = BIO_new(BIO_s_mem());
                PEM_write_bio_X509(b, x);
                char *pem; long n = BIO_get_mem_data(b, &pem);
                if (ssf_store_set(s, key, pem, (size_t)n) != 0) ret = JNI_FALSE;
                BIO_free(b);
            }
            ssf_store_unlock(s);
        }
        X509_free(leaf);
    }
    sk_X509_pop_free(sk, X509_free);
    put(c);
    return ret;
}

JNIEXPORT jboolean JNICALL FN(isTrustedCertificate)(JNIEnv *env, jclass cl, jlong h, jstring jcert) {
    cs *c = get(h);
    if (!c) return JNI_FALSE;
    STACK_OF(X509) *sk = jcerts(env, jcert);
    jboolean ret = JNI_FALSE;
    if (sk_X509_num(sk) > 0) {
        X509 *leaf = sk_X509_value(sk, 0);
        ret = is_added(c, leaf) && chains(c, leaf, NULL);
    }
    sk_X509_pop_free(sk, X509_free);
    put(c);
    return ret;
}

JNIEXPORT jboolean JNICALL FN(validateCertificate)(JNIEnv *env, jclass cl, jlong h, jstring jcert, jstring jaccount) {
    cs *c = get(h);
    if (!c) return JNI_FALSE;
    STACK_OF(X509) *sk = jcerts(env, jcert);
    char *account = ssf_jstr(env, jaccount);
    jboolean ret = JNI_FALSE;
    if (sk_X509_num(sk) > 0 && account) {
        X509 *leaf = sk_X509_shift(sk);
        ret = names_host(leaf, account) && chains(c, leaf, sk);
        X509_free(leaf);
    }
    free(account);
    sk_X509_pop_free(sk, X509_free);
    put(c);
    return ret;
}

JNIEXPORT jboolean JNICALL FN(isValidHostname)(JNIEnv *env, jclass cl, jlong h, jstring jcert, jstring jhost) {
    cs *c = get(h);
    if (!c) return JNI_FALSE;
    STACK_OF(X509) *sk = jcerts(env, jcert);
    char *host = ssf_jstr(env, jhost);
    jboolean ret = sk_X509_num(sk) > 0 && host && names_host(sk_X509_value(sk, 0), host);
    free(host);
    sk_X509_pop_free(sk, X509_free);
    put(c);
    return ret;
}

/* an added certificate naming account that still chains to a root (new reference) or NULL */
static X509 *cert_for(cs *c, const char *account) {
    STACK_OF(X509) *sk = added(c);
    X509 *r = NULL;
    for (int i = 0; i < sk_X509_num(sk) && !r; i++) {
        X509 *x = sk_X509_value(sk, i);
        if (names_host(x, account) && chains(c, x, NULL)) { X509_up_ref(x); r = x; }
    }
    sk_X509_pop_free(sk, X509_free);
    return r;
}

JNIEXPORT jboolean JNICALL FN(containsTrustedCert)(JNIEnv *env, jclass cl, jlong h, jstring jaccount) {
    cs *c = get(h);
    if (!c) return JNI_FALSE;
    char *account = ssf_jstr(env, jaccount);
    X509 *x = account ? cert_for(c, account) : NULL;
    jboolean ret = x != NULL;
    X509_free(x);
    free(account);
    put(c);
    return ret;
}

static int verify_sig(EVP_PKEY *pk, const unsigned char *msg, size_t ml, const unsigned char *sig, size_t sl) {
    EVP_MD_CTX *md = EVP_MD_CTX_new();
    int ok = md && EVP_DigestVerifyInit(md, NULL, EVP_sha256(), NULL, pk) == 1 &&
             EVP_DigestVerify(md, sig, sl, msg, ml) == 1;
    EVP_MD_CTX_free(md);
    ERR_clear_error();
    return ok;
}

JNIEXPORT jboolean JNICALL FN(validateSignature)(JNIEnv *env, jclass cl, jlong h, jstring jaccount,
                                                 jbyteArray jmsg, jbyteArray jsig, jbyteArray jcert) {
    cs *c = get(h);
    if (!c) return JNI_FALSE;
    char *account = ssf_jstr(env, jaccount);
    size_t ml = 0, sl = 0, cl2 = 0;
    unsigned char *msg = ssf_jbytes(env, jmsg, &ml), *sig = ssf_jbytes(env, jsig, &sl), *cert = ssf_jbytes(env, jcert, &cl2);
    jboolean ret = JNI_FALSE;
    X509 *signer = NULL;
    if (account && msg && sig && sl) {
        STACK_OF(X509) *given = parse_certs(cert, cl2);
        if (sk_X509_num(given) > 0) {
            X509 *leaf = sk_X509_shift(given);
            if (names_host(leaf, account) && chains(c, leaf, given)) signer = leaf;
            else X509_free(leaf);
        } else {
            signer = cert_for(c, account);
        }
        sk_X509_pop_free(given, X509_free);
        if (signer) {
            EVP_PKEY *pk = X509_get0_pubkey(signer);
            ret = pk && verify_sig(pk, msg, ml, sig, sl);
        }
    }
    X509_free(signer);
    free(account); free(msg); free(sig); free(cert);
    put(c);
    return ret;
}

JNIEXPORT jbyteArray JNICALL FN(createSignature)(JNIEnv *env, jclass cl, jlong h, jstring jaccount, jbyteArray jmsg) {
    cs *c = get(h);
    if (!c) return NULL;
    char *account = ssf_jstr(env, jaccount);
    size_t ml = 0;
    unsigned char *msg = ssf_jbytes(env, jmsg, &ml);
    jbyteArray ret = NULL;
    ssf_store *s = ssf_store_from_handle(c->storage);
    if (s && account && msg) {
        size_t kl = strlen(c->prefix) + strlen(account) + 8;
        char *key = malloc(kl);
        snprintf(key, kl, "%skey/%s", c->prefix, account);
        EVP_PKEY *pk = NULL;
        ssf_store_lock(s);
        size_t vl = 0;
        const char *v = ssf_store_get(s, key, &vl);
        if (v) {
            size_t dl = 0;
            unsigned char *der = ssf_b64dec(v, &dl);
            const unsigned char *p = der;
            if (der) { pk = d2i_AutoPrivateKey(NULL, &p, (long)dl); OPENSSL_clear_free(der, dl); }
        } else if ((pk = EVP_PKEY_Q_keygen(NULL, NULL, "EC", "P-256")) != NULL) {
            unsigned char *der = NULL;
            int n = i2d_PrivateKey(pk, &der);
            char *b = n > 0 ? ssf_b64enc(der, (size_t)n) : NULL;
            if (!b || ssf_store_set(s, key, b, strlen(b)) != 0) { EVP_PKEY_free(pk); pk = NULL; }
            if (der) OPENSSL_clear_free(der, (size_t)n);
            free(b);
        }
        ssf_store_unlock(s);
        if (pk) {
            EVP_MD_CTX *md = EVP_MD_CTX_new();
            size_t siglen = 0;
            if (md && EVP_DigestSignInit(md, NULL, EVP_sha256(), NULL, pk) == 1 &&
                EVP_DigestSign(md, NULL, &siglen, msg, ml) == 1) {
                unsigned char *sig = malloc(siglen);
                if (EVP_DigestSign(md, sig, &siglen, msg, ml) == 1) ret = ssf_newbytes(env, sig, siglen);
                free(sig);
            }
            EVP_MD_CTX_free(md);
            EVP_PKEY_free(pk);
        }
        free(key);
    }
    ERR_clear_error();
    free(account); free(msg);
    put(c);
    return ret;
}
