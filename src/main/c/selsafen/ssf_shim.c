/* ShimUtils (folders, document key cache, key window, format version check; the file shim is in
 * ssf_fileshim.c), TUIface (clock rollback detection), PLIface (protected logs) and Classify (PII
 * scan). */
#include "selsafen_shim.h"
#include "ssf_util.h"

#include <ctype.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <zlib.h>

#include <openssl/crypto.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/x509.h>

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static char *g_root, *g_cache, *g_window;
static int g_sdk;

/* ---------- document key cache ---------- */

typedef struct kc { char *docId; unsigned char key[64]; size_t keylen; char *policies, *role; struct kc *next; } kc;
static kc *g_keys;

static void cache_put(const char *docId, const unsigned char *key, size_t keylen, const char *policies, const char *role) {
    pthread_mutex_lock(&g_mu);
    kc *e = g_keys;
    while (e && strcmp(e->docId, docId)) e = e->next;
    if (!e) {
        e = calloc(1, sizeof *e);
        e->docId = strdup(docId);
        e->next = g_keys;
        g_keys = e;
    }
    OPENSSL_cleanse(e->key, sizeof e->key);
    memcpy(e->key, key, keylen);
    e->keylen = keylen;
    free(e->policies); free(e->role);
    e->policies = policies ? strdup(policies) : NULL;
    e->role = role ? strdup(role) : NULL;
    pthread_mutex_unlock(&g_mu);
}

static size_t cache_get(const char *docId, unsigned char out[64]) {
    size_t n = 0;
    pthread_mutex_lock(&g_mu);
    for (kc *e = g_keys; e; e = e->next)
        if (!strcmp(e->docId, docId)) { memcpy(out, e->key, e->keylen); n = e->keylen; break; }
    pthread_mutex_unlock(&g_mu);
    return n;
}

size_t selsafen_doc_key(JNIEnv *env, const char *docId, unsigned char out[64]) {
    if (!docId || !*docId) return 0;
    size_t n = cache_get(docId, out);
    if (n || !env) return n;
    /* ask the app: ShimUtils.getKeyAndPolicies(docId) gives GetKeyResponse JSON or null */
    jclass cls = (*env)->FindClass(env, "com/lordemex/common/core/ShimUtils");
    jmethodID m = cls ? (*env)->GetStaticMethodID(env, cls, "getKeyAndPolicies", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    if (!m) { (*env)->ExceptionClear(env); return 0; }
    jstring jid = ssf_newstr(env, docId);
    jstring js = (jstring)(*env)->CallStaticObjectMethod(env, cls, m, jid);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); js = NULL; }
    char *json = ssf_jstr(env, js);
    char *kb64 = json ? ssf_json_str(json, "key") : NULL;
    size_t kl = 0;
    unsigned char *k = kb64 ? ssf_b64dec(kb64, &kl) : NULL;
    if (k && (kl == 32 || kl == 64)) {
        char *pol = ssf_json_raw(json, "policies"), *role = ssf_json_str(json, "role");
        cache_put(docId, k, kl, pol, role);
        memcpy(out, k, kl);
        n = kl;
        free(pol); free(role);
    }
    if (k) OPENSSL_clear_free(k, kl);
    if (kb64) { OPENSSL_cleanse(kb64, strlen(kb64)); free(kb64); }
    if (json) { OPENSSL_cleanse(json, strlen(json)); free(json); }
    (*env)->DeleteLocalRef(env, jid);
    if (js) (*env)->DeleteLocalRef(env, js);
    (*env)->DeleteLocalRef(env, cls);
    return n;
}

const char *selsafen_root_dir(void) { return g_root; }
const char *selsafen_cache_dir(void) { return g_cache; }

int selsafen_path_in_key_window(const char *path) {
    pthread_mutex_lock(&g_mu);
    int r = path && g_window && *g_window && !strcmp(path, g_window);
    pthread_mutex_unlock(&g_mu);
    return r;
}

/* ---------- ShimUtils ---------- */

#define SHIM(name) Java_com_lordemex_common_core_ShimUtils_##name

JNIEXPORT void JNICALL SHIM(init)(JNIEnv *env, jclass c, jint version, jstring jroot, jstring jcache) {
    char *root = ssf_jstr(env, jroot), *cache = ssf_jstr(env, jcache);
    pthread_mutex_lock(&g_mu);
    free(g_root); free(g_cache);
    g_root = root; g_cache = cache;
    g_sdk = version;
    pthread_mutex_unlock(&g_mu);
    if (root) ssf_mkdirs(root);
    selsafen_install_file_shim(env);
}

/* docId, the raw document key (32 or 64 bytes), its policies JSON and the user's role */
JNIEXPORT void JNICALL SHIM(updateCache)(JNIEnv *env, jclass c, jstring jdoc, jbyteArray jkey, jstring jpol, jstring jrole) {
    char *doc = ssf_jstr(env, jdoc), *pol = ssf_jstr(env, jpol), *role = ssf_jstr(env, jrole);
    size_t kl = 0;
    unsigned char *key = ssf_jbytes(env, jkey, &kl);
    if (doc && *doc && key && (kl == 32 || kl == 64)) cache_put(doc, key, kl, pol, role);
    if (key) OPENSSL_clear_free(key, kl);
    free(doc); free(pol); free(role);
}

/* true when the protected file at the given path was written by a newer format than this build reads */
JNIEXPORT jboolean JNICALL SHIM(isSoftwareUpdateRequired)(JNIEnv *env, jclass c, jstring jpath) {
    if (!selsafen_pf_file_version || !selsafen_pf_supported_version) return JNI_FALSE;
    char *path = ssf_jstr(env, jpath);
    int v = path ? selsafen_pf_file_version(path) : -1;
    free(path);
    return v > selsafen_pf_supported_version() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL SHIM(setFilePathInKeyWindow)(JNIEnv *env, jclass c, jstring jpath) {
    char *path = ssf_jstr(env, jpath);
    pthread_mutex_lock(&g_mu);
    free(g_window);
    g_window = path;
    pthread_mutex_unlock(&g_mu);
    selsafen_install_file_shim(env);
}

/* ---------- TUIface ---------- */

/* The argument is a secure storage handle (its "lastTimestamp" is used) or, as NativeTamperUtils
 * passes it, the current time in milliseconds (then a store in the root folder of ShimUtils.init
 * keeps the last time seen). Rollback = the last time seen is later than now; the new time is
 * stored either way. */
JNIEXPORT jboolean JNICALL Java_com_lordemex_common_core_TUIface_detectRollback(JNIEnv *env, jclass c, jlong arg) {
    static long long mem_last;
    ssf_store *s = ssf_store_from_handle(arg);
    int own = 0;
    long long now;
    if (s) {
        struct timespec ts;
        clock_gettime(CLOCK_REALTIME, &ts);
        now = (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
    } else {
        now = (long long)arg;
        pthread_mutex_lock(&g_mu);
        char *root = g_root ? strdup(g_root) : NULL;
        pthread_mutex_unlock(&g_mu);
        if (root) {
            size_t n = strlen(root) + 32;
            char *path = malloc(n), *pass = malloc(n + 32);
            snprintf(path, n, "%s/.timestamps", root);
            snprintf(pass, n + 32, "selsafen-timestamps:%s", root);
            s = ssf_store_open(path, pass, strlen(pass));
            own = s != NULL;
            free(path); free(pass);
        }
        free(root);
    }
    long long last;
    if (s) {
        ssf_store_lock(s);
        const char *v = ssf_store_get(s, "lastTimestamp", NULL);
        last = v ? strtoll(v, NULL, 10) : 0;
        char tmp[32];
        snprintf(tmp, sizeof tmp, "%lld", now);
        ssf_store_set(s, "lastTimestamp", tmp, strlen(tmp));
        ssf_store_unlock(s);
        if (own) ssf_store_close(s);
    } else {
        pthread_mutex_lock(&g_mu);
        last = mem_last;
        mem_last = now;
        pthread_mutex_unlock(&g_mu);
    }
    if (last > now) SSF_LOG("clock rollback: last %lld, now %lld", last, now);
    return last > now ? JNI_TRUE : JNI_FALSE;
}

/* ---------- PLIface ---------- */

/* Public keys the protected logs are encrypted to (ECDH P-256); the matching private keys belong
 * to whoever reads the logs (the stand-ins' copies are in stubs/logkeys). */
static const char LOG_KEY_PROD[] =
    "-----BEGIN PUBLIC KEY-----\n"
    "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEj9K/quO4UHyhZoFXoAO7u3v138G/\n"
    "XeLfPedoM30TVuwvq0cAhOCC/xDyAcT7X8qCh0kQa3sJsv0KewQrn+U+fw==\n"
    "-----END PUBLIC KEY-----\n";
static const char LOG_KEY_DEV[] =
    "-----BEGIN PUBLIC KEY-----\n"
    "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEBJbW/ROEE82wIg3B4f6QhIYpdM5x\n"
    "bUZIiZnYZeKiieOyFlnV5csF7wqEz9mfJxHmaX0LibGWd3s+XCpYcz/Dbg==\n"
    "-----END PUBLIC KEY-----\n";

/* Reads the log file at inPath, compresses it (zlib) and encrypts it to the production key (or
 * the development key when dev is set) into outPath:
 *   "VLOG" | version 1 | key id (0 prod, 1 dev) | u16 length | ephemeral public key (SPKI DER) |
 *   iv(12) | AES-256-GCM(zlib data) || tag(16), AAD = everything before the iv,
 *   key = HKDF-SHA256(ECDH(ephemeral, recipient), salt = ephemeral SPKI DER, info "selsafen-logs").
 * Returns outPath, or "" when anything fails. */
JNIEXPORT jstring JNICALL Java_com_lordemex_common_core_PLIface_protectLogs(JNIEnv *env, jclass c, jstring jin, jstring jout, jboolean dev) {
    char *in = ssf_jstr(env, jin), *out = ssf_jstr(env, jout);
    int ok = 0;
    size_t len = 0;
    unsigned char *data = in ? ssf_read_file(in, &len) : NULL;
    EVP_PKEY *peer = NULL, *eph = NULL;
    unsigned char *z = NULL, *ephder = NULL, *file = NULL;
    if (data && out && *out) {
        uLongf zl = compressBound(len);
        z = malloc(zl);
        if (compress2(z, &zl, data, len, 9) != Z_OK) goto done;
        const char *pem = dev ? LOG_KEY_DEV : LOG_KEY_PROD;
        BIO *b = BIO_new_mem_buf(pem, -1);
        peer = PEM_read_bio_PUBKEY(b, NULL, NULL, NULL);
        BIO_free(b);
        eph = EVP_PKEY_Q_keygen(NULL, NULL, "EC", "P-256");
        if (!peer || !eph) goto done;
        int el = i2d_PUBKEY(eph, &ephder);
        if (el <= 0) goto done;
        unsigned char secret[66], key[32];
        size_t sl = sizeof secret;
        EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(eph, NULL);
        int dok = ctx && EVP_PKEY_derive_init(ctx) == 1 && EVP_PKEY_derive_set_peer(ctx, peer) == 1 &&
                  EVP_PKEY_derive(ctx, secret, &sl) == 1;
        EVP_PKEY_CTX_free(ctx);
        if (!dok || ssf_hkdf_sha256(secret, sl, ephder, (size_t)el, "selsafen-logs", 13, key, 32) != 0) goto done;
        OPENSSL_cleanse(secret, sizeof secret);
        size_t hl = 4 + 1 + 1 + 2 + (size_t)el;
        size_t total = hl + 12 + zl + 16;
        file = malloc(total);
        memcpy(file, "VLOG", 4);
        file[4] = 1;
        file[5] = dev ? 1 : 0;
        file[6] = (unsigned char)(el >> 8);
        file[7] = (unsigned char)el;
        memcpy(file + 8, ephder, (size_t)el);
        if (ssf_random(file + hl, 12) != 0 ||
            ssf_gcm_seal(key, file + hl, file, hl, z, zl, file + hl + 12) != 0) { OPENSSL_cleanse(key, 32); goto done; }
        OPENSSL_cleanse(key, 32);
        ok = ssf_write_file_atomic(out, file, total) == 0;
    }
done:
    ERR_clear_error();
    EVP_PKEY_free(peer); EVP_PKEY_free(eph);
    OPENSSL_free(ephder);
    free(z); free(file); free(data);
    jstring r = ssf_newstr(env, ok ? out : "");
    free(in); free(out);
    return r;
}

/* ---------- Classify ---------- */

static int luhn(const char *d, int n) {
    int sum = 0;
    for (int i = 0; i < n; i++) {
        int v = d[n - 1 - i] - '0';
        if (i & 1) { v *= 2; if (v > 9) v -= 9; }
        sum += v;
    }
    return sum % 10 == 0;
}

static int card_prefix(const char *d, int n) {
    int p2 = (d[0] - '0') * 10 + (d[1] - '0');
    int p4 = p2 * 100 + (d[2] - '0') * 10 + (d[3] - '0');
    if (d[0] == '4') return n == 13 || n == 16 || n == 19;            /* Visa */
    if ((p2 >= 51 && p2 <= 55) || (p4 >= 2221 && p4 <= 2720)) return n == 16; /* Mastercard */
    if (p2 == 34 || p2 == 37) return n == 15;                          /* Amex */
    if (p4 == 6011 || p2 == 65) return n >= 16 && n <= 19;             /* Discover */
    if (p2 == 35) return n >= 16 && n <= 19;                           /* JCB */
    if (p2 == 36 || p2 == 38 || (p4 >= 3000 && p4 <= 3059)) return n == 14; /* Diners */
    return 0;
}

/* a credit card number: 13-19 digits, single spaces or dashes between groups, Luhn valid */
static int has_card(const char *t, size_t len) {
    for (size_t i = 0; i < len; i++) {
        if (!isdigit((unsigned char)t[i]) || (i > 0 && isalnum((unsigned char)t[i - 1]))) continue;
        char d[20];
        int n = 0;
        size_t j = i;
        while (j < len && n < 20) {
            if (isdigit((unsigned char)t[j])) { d[n++] = t[j]; j++; }
            else if ((t[j] == ' ' || t[j] == '-') && j + 1 < len && isdigit((unsigned char)t[j + 1]) && n > 0) j++;
            else break;
            if (n >= 13 && n <= 19 && (j >= len || !isalnum((unsigned char)t[j])) && card_prefix(d, n) && luhn(d, n)) return 1;
        }
    }
    return 0;
}

static int digits_at(const char *t, size_t len, size_t i, int n) {
    if (i + (size_t)n > len) return 0;
    for (int k = 0; k < n; k++) if (!isdigit((unsigned char)t[i + k])) return 0;
    return 1;
}

/* a US social security number ddd-dd-dddd (or with spaces) with a valid area, group and serial */
static int has_ssn(const char *t, size_t len) {
    for (size_t i = 0; i + 11 <= len; i++) {
        if (i > 0 && isalnum((unsigned char)t[i - 1])) continue;
        char s1 = t[i + 3], s2 = t[i + 6];
        if (!((s1 == '-' && s2 == '-') || (s1 == ' ' && s2 == ' '))) continue;
        if (!digits_at(t, len, i, 3) || !digits_at(t, len, i + 4, 2) || !digits_at(t, len, i + 7, 4)) continue;
        if (i + 11 < len && isalnum((unsigned char)t[i + 11])) continue;
        int area = atoi((char[]){t[i], t[i + 1], t[i + 2], 0});
        int group = atoi((char[]){t[i + 4], t[i + 5], 0});
        int serial = atoi((char[]){t[i + 7], t[i + 8], t[i + 9], t[i + 10], 0});
        if (area == 0 || area == 666 || area >= 900 || group == 0 || serial == 0) continue;
        return 1;
    }
    return 0;
}

/* a (North American) phone number: optional +1, (ddd) ddd-dddd, ddd-ddd-dddd, ddd.ddd.dddd or ddd ddd dddd */
static int has_phone(const char *t, size_t len) {
    for (size_t i = 0; i < len; i++) {
        if (i > 0 && isalnum((unsigned char)t[i - 1])) continue;
        size_t j = i;
        if (t[j] == '+' && j + 1 < len && t[j + 1] == '1') { j += 2; if (j < len && (t[j] == ' ' || t[j] == '-')) j++; }
        size_t k = j;
        if (k < len && t[k] == '(') {
            if (!digits_at(t, len, k + 1, 3) || k + 4 >= len || t[k + 4] != ')') continue;
            k += 5;
            if (k < len && t[k] == ' ') k++;
        } else {
            if (!digits_at(t, len, k, 3) || k + 3 >= len) continue;
            char sep = t[k + 3];
            if (sep != '-' && sep != '.' && sep != ' ') continue;
            k += 4;
            if (!digits_at(t, len, k, 3) || k + 3 >= len || t[k + 3] != sep || !digits_at(t, len, k + 4, 4)) continue;
            k += 8;
            if (k < len && isalnum((unsigned char)t[k])) continue;
            if (t[j] == '0' || t[j] == '1') continue;
            return 1;
        }
        if (!digits_at(t, len, k, 3) || k + 3 >= len || (t[k + 3] != '-' && t[k + 3] != '.' && t[k + 3] != ' ') || !digits_at(t, len, k + 4, 4)) continue;
        k += 8;
        if (k < len && isalnum((unsigned char)t[k])) continue;
        return 1;
    }
    return 0;
}

/* data is the text to scan, or the path of a readable file whose content is scanned (as
 * EncryptActivity passes it). checkssn / checkcc / checkcp: social security numbers, credit card
 * numbers, phone numbers. True when any enabled check finds one. */
JNIEXPORT jboolean JNICALL Java_com_lordemex_common_core_Classify_scanpii(JNIEnv *env, jclass c, jstring jdata, jboolean ssn, jboolean cc, jboolean cp) {
    char *s = ssf_jstr(env, jdata);
    if (!s) return JNI_FALSE;
    const char *text = s;
    size_t len = strlen(s);
    unsigned char *file = NULL;
    struct stat st;
    if (s[0] == '/' && stat(s, &st) == 0 && S_ISREG(st.st_mode) && st.st_size <= 64 * 1024 * 1024) {
        file = ssf_read_file(s, &len);
        if (file) text = (const char *)file;
        else len = strlen(s);
    }
    int found = (ssn && has_ssn(text, len)) || (cc && has_card(text, len)) || (cp && has_phone(text, len));
    free(file);
    free(s);
    return found ? JNI_TRUE : JNI_FALSE;
}
