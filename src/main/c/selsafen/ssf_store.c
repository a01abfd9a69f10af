/* The secure storage: one encrypted key/value file per path, and the natives of SSIface.
 *
 * File: "SSF1" | salt(16) | iv(12) | AES-256-GCM(ciphertext || tag(16)), AAD = "SSF1" || salt.
 * The key is PBKDF2-HMAC-SHA256(password, salt, 10000 rounds). The plaintext is a list of records
 * u32 key length | key | u32 value length | value (big endian). Each change rewrites the file
 * (new IV, written to a temporary file and renamed). Handles opened on the same path share one
 * store, so no handle overwrites another one's changes. A file that exists but does not decrypt
 * under the given password (wrong key, tampered or truncated file) is not opened: newNative
 * returns 0 and the file is left as it is. */
#include "ssf_util.h"

#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#include <openssl/crypto.h>

#define MAGIC "SSF1"
#define ROUNDS 10000

typedef struct { char *key; char *val; size_t vlen; } entry;

struct ssf_store {
    char *path;
    unsigned char key[32];
    unsigned char salt[16];
    entry *e;
    size_t n, cap;
    int refs;
    char *pass;          /* kept to reopen the file when someone else replaced or deleted it */
    size_t passlen;
    int broken;          /* the file was replaced by one this password does not open */
    struct stat seen;    /* the file as last read or written (st_ino 0: none) */
    pthread_mutex_t mu;
    struct ssf_store *next;
};

typedef struct ss_handle { uint32_t magic; ssf_store *s; struct ss_handle *next; } ss_handle;
#define HANDLE_MAGIC 0x53534831u

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static ssf_store *g_stores;
static ss_handle *g_handles;

static void put32(ssf_buf *b, uint32_t v) {
    unsigned char c[4] = {(unsigned char)(v >> 24), (unsigned char)(v >> 16), (unsigned char)(v >> 8), (unsigned char)v};
    ssf_buf_add(b, c, 4);
}
static uint32_t get32(const unsigned char *p) {
    return ((uint32_t)p[0] << 24) | ((uint32_t)p[1] << 16) | ((uint32_t)p[2] << 8) | p[3];
}

static int find(ssf_store *s, const char *key) {
    for (size_t i = 0; i < s->n; i++)
        if (!strcmp(s->e[i].key, key)) return (int)i;
    return -1;
}

static void put_entry(ssf_store *s, const char *key, const void *val, size_t len) {
    int i = find(s, key);
    if (!val) {
        if (i >= 0) {
            OPENSSL_cleanse(s->e[i].val, s->e[i].vlen);
            free(s->e[i].key); free(s->e[i].val);
            s->e[i] = s->e[--s->n];
        }
        return;
    }
    char *v = malloc(len + 1);
    memcpy(v, val, len);
    v[len] = 0;
    if (i >= 0) {
        OPENSSL_cleanse(s->e[i].val, s->e[i].vlen);
        free(s->e[i].val);
        s->e[i].val = v; s->e[i].vlen = len;
        return;
    }
    if (s->n == s->cap) {
        s->cap = s->cap ? s->cap * 2 : 16;
        s->e = realloc(s->e, s->cap * sizeof(entry));
    }
    s->e[s->n].key = strdup(key);
    s->e[s->n].val = v;
    s->e[s->n].vlen = len;
    s->n++;
}

static int save(ssf_store *s) {
    ssf_buf pt = {0};
    for (size_t i = 0; i < s->n; i++) {
        size_t kl = strlen(s->e[i].key);
        put32(&pt, (uint32_t)kl); ssf_buf_add(&pt, s->e[i].key, kl);
        put32(&pt, (uint32_t)s->e[i].vlen); ssf_buf_add(&pt, s->e[i].val, s->e[i].vlen);
    }
    size_t n = 4 + 16 + 12 + pt.n + 16;
    unsigned char *out = malloc(n);
    memcpy(out, MAGIC, 4);
    memcpy(out + 4, s->salt, 16);
    int rc = -1;
    if (ssf_random(out + 20, 12) == 0 &&
        ssf_gcm_seal(s->key, out + 20, out, 20, pt.p ? pt.p : "", pt.n, out + 32) == 0)
        rc = ssf_write_file_atomic(s->path, out, n);
    if (rc == 0 && stat(s->path, &s->seen) != 0) memset(&s->seen, 0, sizeof s->seen);
    if (pt.p) { OPENSSL_cleanse(pt.p, pt.n); free(pt.p); }
    free(out);
    return rc;
}

static int load(ssf_store *s, const char *password, size_t passlen) {
    size_t len;
    if (stat(s->path, &s->seen) != 0) memset(&s->seen, 0, sizeof s->seen);
    unsigned char *data = ssf_read_file(s->path, &len);
    if (!data) {
        struct stat st;
        if (stat(s->path, &st) == 0) return -1; /* exists but unreadable */
        if (ssf_random(s->salt, 16) != 0) return -1;
        return ssf_pbkdf2(password, passlen, s->salt, 16, ROUNDS, s->key, 32);
    }
    int rc = -1;
    if (len == 0) { /* an empty file (e.g. created by someone else) starts a new store */
        free(data);
        if (ssf_random(s->salt, 16) != 0) return -1;
        return ssf_pbkdf2(password, passlen, s->salt, 16, ROUNDS, s->key, 32);
    }
    if (len >= 48 && !memcmp(data, MAGIC, 4)) {
        memcpy(s->salt, data + 4, 16);
        if (ssf_pbkdf2(password, passlen, s->salt, 16, ROUNDS, s->key, 32) == 0) {
            size_t ptlen = len - 48;
            unsigned char *pt = malloc(ptlen + 1);
            if (ssf_gcm_open(s->key, data + 20, data, 20, data + 32, len - 32, pt) == 0) {
                size_t off = 0;
                rc = 0;
                while (off < ptlen) {
                    if (ptlen - off < 4) { rc = -1; break; }
                    uint32_t kl = get32(pt + off); off += 4;
                    if (kl > ptlen - off || ptlen - off - kl < 4) { rc = -1; break; }
                    char *k = malloc(kl + 1); memcpy(k, pt + off, kl); k[kl] = 0; off += kl;
                    uint32_t vl = get32(pt + off); off += 4;
                    if (vl > ptlen - off) { free(k); rc = -1; break; }
                    put_entry(s, k, pt + off, vl); off += vl;
                    free(k);
                }
            }
            OPENSSL_cleanse(pt, ptlen);
            free(pt);
        }
    }
    free(data);
    return rc;
}

static void free_store(ssf_store *s) {
    for (size_t i = 0; i < s->n; i++) {
        OPENSSL_cleanse(s->e[i].val, s->e[i].vlen);
        free(s->e[i].key); free(s->e[i].val);
    }
    free(s->e);
    s->e = NULL;
    s->n = s->cap = 0;
    OPENSSL_cleanse(s->key, 32);
    if (s->pass) OPENSSL_clear_free(s->pass, s->passlen);
    free(s->path);
    pthread_mutex_destroy(&s->mu);
    free(s);
}

ssf_store *ssf_store_open(const char *path, const char *password, size_t passlen) {
    if (!path || !*path || !password || !passlen) return NULL;
    /* the same file under another spelling of its folder is the same store */
    char real[PATH_MAX + 1], key[2 * PATH_MAX + 2];
    char *dir = strdup(path), *slash = strrchr(dir, '/');
    const char *base = slash ? slash + 1 : path;
    if (slash) *slash = 0;
    if (realpath(slash ? (*dir ? dir : "/") : ".", real)) snprintf(key, sizeof key, "%s/%s", real, base);
    else snprintf(key, sizeof key, "%s", path);
    free(dir);
    pthread_mutex_lock(&g_mu);
    for (ssf_store **pp = &g_stores; *pp; pp = &(*pp)->next) {
        ssf_store *s = *pp;
        if (strcmp(s->path, key)) continue;
        if (s->passlen == passlen && CRYPTO_memcmp(s->pass, password, passlen) == 0) {
            s->refs++; /* same file and key: one store, so no handle overwrites another's changes */
            pthread_mutex_unlock(&g_mu);
            return s;
        }
        struct stat st;
        if (stat(key, &st) == 0) { /* another key for an existing store */
            pthread_mutex_unlock(&g_mu);
            SSF_LOG("secure storage %s: wrong key", path);
            return NULL;
        }
        *pp = s->next; /* the file was deleted: its old handles keep their own store */
        break;
    }
    ssf_store *s = calloc(1, sizeof *s);
    s->path = strdup(key);
    pthread_mutex_init(&s->mu, NULL);
    if (load(s, password, passlen) != 0) {
        SSF_LOG("secure storage %s: cannot open (wrong key or damaged)", path);
        free_store(s);
        pthread_mutex_unlock(&g_mu);
        return NULL;
    }
    s->refs = 1;
    s->pass = malloc(passlen);
    memcpy(s->pass, password, passlen);
    s->passlen = passlen;
    s->next = g_stores;
    g_stores = s;
    pthread_mutex_unlock(&g_mu);
    return s;
}

void ssf_store_close(ssf_store *s) {
    if (!s) return;
    pthread_mutex_lock(&g_mu);
    if (--s->refs == 0) {
        for (ssf_store **pp = &g_stores; *pp; pp = &(*pp)->next)
            if (*pp == s) { *pp = s->next; break; }
        free_store(s);
    }
    pthread_mutex_unlock(&g_mu);
}

void ssf_store_lock(ssf_store *s) { pthread_mutex_lock(&s->mu); }
void ssf_store_unlock(ssf_store *s) { pthread_mutex_unlock(&s->mu); }

static void clear_entries(ssf_store *s) {
    while (s->n) put_entry(s, s->e[0].key, NULL, 0);
}

/* Re-reads the file when it was deleted or replaced behind this store's back (e.g. by
 * SecureStorage.delete while a handle is still open): a deleted file gives an empty store, a file
 * that this password does not open leaves the store empty and read-only. */
static void refresh(ssf_store *s) {
    struct stat st;
    int exists = stat(s->path, &st) == 0;
    if (exists && s->seen.st_ino && st.st_ino == s->seen.st_ino && st.st_dev == s->seen.st_dev &&
        st.st_size == s->seen.st_size && st.st_mtim.tv_sec == s->seen.st_mtim.tv_sec &&
        st.st_mtim.tv_nsec == s->seen.st_mtim.tv_nsec)
        return;
    if (!exists && !s->seen.st_ino) return;
    clear_entries(s);
    s->broken = load(s, s->pass, s->passlen) != 0;
    if (s->broken) { clear_entries(s); SSF_LOG("secure storage %s replaced by a file this key does not open", s->path); }
}

const char *ssf_store_get(ssf_store *s, const char *key, size_t *len) {
    refresh(s);
    int i = find(s, key);
    if (i < 0) return NULL;
    if (len) *len = s->e[i].vlen;
    return s->e[i].val;
}

int ssf_store_set(ssf_store *s, const char *key, const void *val, size_t len) {
    refresh(s);
    if (s->broken) return -1;
    put_entry(s, key, val, len);
    return save(s);
}

int ssf_store_remove_prefix(ssf_store *s, const char *prefix) {
    refresh(s);
    if (s->broken) return -1;
    size_t pl = strlen(prefix);
    for (size_t i = 0; i < s->n;) {
        if (!strncmp(s->e[i].key, prefix, pl)) put_entry(s, s->e[i].key, NULL, 0);
        else i++;
    }
    return save(s);
}

void ssf_store_each(ssf_store *s, const char *prefix, void (*fn)(void *, const char *, const char *, size_t), void *ctx) {
    refresh(s);
    size_t pl = strlen(prefix);
    for (size_t i = 0; i < s->n; i++)
        if (!strncmp(s->e[i].key, prefix, pl)) fn(ctx, s->e[i].key, s->e[i].val, s->e[i].vlen);
}

/* ---------- handles ---------- */

static ss_handle *handle_get(jlong h) {
    if (!h) return NULL;
    pthread_mutex_lock(&g_mu);
    ss_handle *r = NULL;
    for (ss_handle *x = g_handles; x; x = x->next)
        if ((jlong)(intptr_t)x == h) { r = x; break; }
    pthread_mutex_unlock(&g_mu);
    return r && r->magic == HANDLE_MAGIC ? r : NULL;
}

ssf_store *ssf_store_from_handle(jlong h) {
    ss_handle *x = handle_get(h);
    return x ? x->s : NULL;
}

#define FN(name) Java_com_lordemex_common_core_SSIface_##name

JNIEXPORT jlong JNICALL FN(newNative)(JNIEnv *env, jclass c, jstring jpath, jstring jpass) {
    char *path = ssf_jstr(env, jpath), *pass = ssf_jstr(env, jpass);
    ssf_store *s = ssf_store_open(path, pass, pass ? strlen(pass) : 0);
    if (pass) { OPENSSL_cleanse(pass, strlen(pass)); free(pass); }
    free(path);
    if (!s) return 0;
    ss_handle *h = calloc(1, sizeof *h);
    h->magic = HANDLE_MAGIC;
    h->s = s;
    pthread_mutex_lock(&g_mu);
    h->next = g_handles;
    g_handles = h;
    pthread_mutex_unlock(&g_mu);
    return (jlong)(intptr_t)h;
}

JNIEXPORT void JNICALL FN(deleteNative)(JNIEnv *env, jclass c, jlong handle) {
    ss_handle *h = NULL;
    pthread_mutex_lock(&g_mu);
    for (ss_handle **pp = &g_handles; *pp; pp = &(*pp)->next)
        if ((jlong)(intptr_t)*pp == handle) { h = *pp; *pp = h->next; break; }
    pthread_mutex_unlock(&g_mu);
    if (!h) return;
    h->magic = 0;
    ssf_store_close(h->s);
    free(h);
}

/* string getters give "" for a missing value; a null value removes the entry */
static jstring get_str(JNIEnv *env, jlong handle, const char *key) {
    ssf_store *s = ssf_store_from_handle(handle);
    if (!s || !key) return ssf_newstr(env, "");
    ssf_store_lock(s);
    size_t len = 0;
    const char *v = ssf_store_get(s, key, &len);
    jstring r = ssf_newstr_n(env, v ? v : "", v ? len : 0);
    ssf_store_unlock(s);
    return r;
}

static void set_str(JNIEnv *env, jlong handle, const char *key, jstring jval) {
    ssf_store *s = ssf_store_from_handle(handle);
    if (!s || !key) return;
    char *v = ssf_jstr(env, jval);
    ssf_store_lock(s);
    ssf_store_set(s, key, v, v ? strlen(v) : 0);
    ssf_store_unlock(s);
    if (v) { OPENSSL_cleanse(v, strlen(v)); free(v); }
}

static jlong get_long(jlong handle, const char *key) {
    ssf_store *s = ssf_store_from_handle(handle);
    if (!s) return 0;
    ssf_store_lock(s);
    const char *v = ssf_store_get(s, key, NULL);
    jlong r = v ? (jlong)strtoll(v, NULL, 10) : 0;
    ssf_store_unlock(s);
    return r;
}

static void set_long(jlong handle, const char *key, jlong val) {
    ssf_store *s = ssf_store_from_handle(handle);
    if (!s) return;
    char tmp[32];
    snprintf(tmp, sizeof tmp, "%lld", (long long)val);
    ssf_store_lock(s);
    ssf_store_set(s, key, tmp, strlen(tmp));
    ssf_store_unlock(s);
}

/* key "<prefix><jstring>" (NULL when the jstring is null) */
static char *key2(JNIEnv *env, const char *prefix, jstring js) {
    char *v = ssf_jstr(env, js);
    if (!v) return NULL;
    size_t n = strlen(prefix) + strlen(v) + 1;
    char *k = malloc(n);
    snprintf(k, n, "%s%s", prefix, v);
    free(v);
    return k;
}

#define STR_PROP(Name, key) \
    JNIEXPORT jstring JNICALL FN(get##Name)(JNIEnv *env, jclass c, jlong h) { return get_str(env, h, key); } \
    JNIEXPORT void JNICALL FN(set##Name)(JNIEnv *env, jclass c, jlong h, jstring v) { set_str(env, h, key, v); }
#define LONG_PROP(Get, Set, key) \
    JNIEXPORT jlong JNICALL FN(Get)(JNIEnv *env, jclass c, jlong h) { return get_long(h, key); } \
    JNIEXPORT void JNICALL FN(Set)(JNIEnv *env, jclass c, jlong h, jlong v) { set_long(h, key, v); }
#define MAP_PROP(Name, prefix) \
    JNIEXPORT jstring JNICALL FN(get##Name)(JNIEnv *env, jclass c, jlong h, jstring id) { \
        char *k = key2(env, prefix, id); jstring r = get_str(env, h, k); free(k); return r; } \
    JNIEXPORT void JNICALL FN(set##Name)(JNIEnv *env, jclass c, jlong h, jstring id, jstring v) { \
        char *k = key2(env, prefix, id); set_str(env, h, k, v); free(k); }

LONG_PROP(getRegistrationTimestamp, setRegistrationTimestamp, "registrationTimestamp")
LONG_PROP(getLastTimestamp, setTimestamp, "lastTimestamp")
LONG_PROP(getSessionExpires, setSessionExpires, "sessionExpires")
LONG_PROP(getSmtpAuthTokenExpiration, setSmtpAuthTokenExpiration, "smtpAuthTokenExpiration")
STR_PROP(UserToken, "userToken")
STR_PROP(DeviceToken, "deviceToken")
STR_PROP(KeySyncId, "keySyncId")
STR_PROP(DeviceId, "deviceId")
STR_PROP(DocAccess1FAToken, "docAccess1FAToken")
STR_PROP(DocAccess2FAToken, "docAccess2FAToken")
STR_PROP(VeraSecureSessionInfo, "veraSecureSessionInfo")
STR_PROP(SmtpAuthToken, "smtpAuthToken")
MAP_PROP(DocEncryptionKey, "docKey/")
MAP_PROP(DocPolicies, "docPolicies/")
MAP_PROP(KeyServiceSecureSessionInfo, "keyServiceSession/")
MAP_PROP(EmailConnectorSecureSessionInfo, "emailConnectorSession/")

/* Removes every document encryption key. */
JNIEXPORT void JNICALL FN(clearAllKeys)(JNIEnv *env, jclass c, jlong h) {
    ssf_store *s = ssf_store_from_handle(h);
    if (!s) return;
    ssf_store_lock(s);
    ssf_store_remove_prefix(s, "docKey/");
    ssf_store_unlock(s);
}
