/* Helpers of libselsafen: JNI strings, Base64, AES-256-GCM, HKDF, JSON, files. */
#include "ssf_util.h"

#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/kdf.h>
#include <openssl/rand.h>

void ssf_log(const char *fmt, ...) {
    if (!getenv("SELSAFEN_DEBUG")) return;
    va_list ap;
    va_start(ap, fmt);
    fprintf(stderr, "selsafen: ");
    vfprintf(stderr, fmt, ap);
    fprintf(stderr, "\n");
    va_end(ap);
}

/* ---------- JNI strings ---------- */

char *ssf_jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    if (!c) return NULL;
    char *out = malloc((size_t)n * 3 + 2);
    size_t o = 0;
    for (jsize i = 0; i < n; i++) {
        uint32_t cp = c[i];
        if (cp >= 0xD800 && cp <= 0xDBFF && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] <= 0xDFFF) {
            cp = 0x10000 + ((cp - 0xD800) << 10) + (c[i + 1] - 0xDC00);
            i++;
        } else if (cp >= 0xD800 && cp <= 0xDFFF) {
            cp = 0xFFFD;
        }
        if (cp == 0) { out[o++] = (char)0xC0; out[o++] = (char)0x80; } /* U+0000 kept as in modified UTF-8 */
        else if (cp < 0x80) out[o++] = (char)cp;
        else if (cp < 0x800) { out[o++] = (char)(0xC0 | (cp >> 6)); out[o++] = (char)(0x80 | (cp & 0x3F)); }
        else if (cp < 0x10000) {
            out[o++] = (char)(0xE0 | (cp >> 12)); out[o++] = (char)(0x80 | ((cp >> 6) & 0x3F));
            out[o++] = (char)(0x80 | (cp & 0x3F));
        } else {
            out[o++] = (char)(0xF0 | (cp >> 18)); out[o++] = (char)(0x80 | ((cp >> 12) & 0x3F));
            out[o++] = (char)(0x80 | ((cp >> 6) & 0x3F)); out[o++] = (char)(0x80 | (cp & 0x3F));
        }
    }
    out[o] = 0;
    (*env)->ReleaseStringChars(env, s, c);
    return out;
}

jstring ssf_newstr_n(JNIEnv *env, const char *s, size_t len) {
    if (!s) return NULL;
    jchar *u = malloc((len + 1) * sizeof(jchar));
    size_t o = 0, i = 0;
    const unsigned char *p = (const unsigned char *)s;
    while (i < len) {
        uint32_t cp; int extra;
        unsigned char b = p[i];
        if (b < 0x80) { cp = b; extra = 0; }
        else if ((b & 0xE0) == 0xC0) { cp = b & 0x1F; extra = 1; }
        else if ((b & 0xF0) == 0xE0) { cp = b & 0x0F; extra = 2; }
        else if ((b & 0xF8) == 0xF0) { cp = b & 0x07; extra = 3; }
        else { u[o++] = 0xFFFD; i++; continue; }
        int ok = 1;
        for (int k = 1; k <= extra; k++) {
            if (i + k >= len || (p[i + k] & 0xC0) != 0x80) { ok = 0; break; }
            cp = (cp << 6) | (p[i + k] & 0x3F);
        }
        if (!ok) { u[o++] = 0xFFFD; i++; continue; }
        i += extra + 1;
        if (cp >= 0x10000) {
            cp -= 0x10000;
            u[o++] = (jchar)(0xD800 + (cp >> 10));
            u[o++] = (jchar)(0xDC00 + (cp & 0x3FF));
        } else u[o++] = (jchar)cp;
    }
    jstring r = (*env)->NewString(env, u, (jsize)o);
    free(u);
    return r;
}

jstring ssf_newstr(JNIEnv *env, const char *s) {
    return s ? ssf_newstr_n(env, s, strlen(s)) : NULL;
}

unsigned char *ssf_jbytes(JNIEnv *env, jbyteArray a, size_t *len) {
    if (!a) { *len = 0; return NULL; }
    jsize n = (*env)->GetArrayLength(env, a);
    unsigned char *p = malloc((size_t)n + 1);
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)p);
    p[n] = 0;
    *len = (size_t)n;
    return p;
}

jbyteArray ssf_newbytes(JNIEnv *env, const void *p, size_t len) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize)len);
    if (a && len) (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)p);
    return a;
}

void ssf_throw(JNIEnv *env, const char *cls, const char *msg) {
    if ((*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->FindClass(env, cls);
    if (!c) return;
    (*env)->ThrowNew(env, c, msg);
}

/* ---------- Base64 ---------- */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

char *ssf_b64enc(const void *pv, size_t len) {
    const unsigned char *p = pv;
    char *out = malloc((len + 2) / 3 * 4 + 1);
    size_t o = 0, i = 0;
    for (; i + 2 < len; i += 3) {
        uint32_t v = ((uint32_t)p[i] << 16) | ((uint32_t)p[i + 1] << 8) | p[i + 2];
        out[o++] = B64[v >> 18]; out[o++] = B64[(v >> 12) & 63]; out[o++] = B64[(v >> 6) & 63]; out[o++] = B64[v & 63];
    }
    if (len - i == 1) {
        uint32_t v = (uint32_t)p[i] << 16;
        out[o++] = B64[v >> 18]; out[o++] = B64[(v >> 12) & 63]; out[o++] = '='; out[o++] = '=';
    } else if (len - i == 2) {
        uint32_t v = ((uint32_t)p[i] << 16) | ((uint32_t)p[i + 1] << 8);
        out[o++] = B64[v >> 18]; out[o++] = B64[(v >> 12) & 63]; out[o++] = B64[(v >> 6) & 63]; out[o++] = '=';
    }
    out[o] = 0;
    return out;
}

static int b64val(int c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+' || c == '-') return 62;
    if (c == '/' || c == '_') return 63;
    return -1;
}

unsigned char *ssf_b64dec(const char *s, size_t *outlen) {
    if (!s) return NULL;
    size_t n = strlen(s);
    unsigned char *out = malloc(n / 4 * 3 + 4);
    uint32_t acc = 0;
    int bits = 0, pad = 0;
    size_t o = 0;
    for (size_t i = 0; i < n; i++) {
        int c = (unsigned char)s[i];
        if (isspace(c)) continue;
        if (c == '=') { pad++; continue; }
        if (pad) { free(out); return NULL; } /* data after padding */
        int v = b64val(c);
        if (v < 0) { free(out); return NULL; }
        acc = (acc << 6) | (uint32_t)v;
        bits += 6;
        if (bits >= 8) { bits -= 8; out[o++] = (unsigned char)(acc >> bits); }
    }
    if (bits >= 6) { free(out); return NULL; } /* a lone sextet */
    out[o] = 0;
    *outlen = o;
    return out;
}

int ssf_random(void *p, size_t len) {
    return RAND_bytes(p, (int)len) == 1 ? 0 : -1;
}

/* ---------- AES-GCM ---------- */

int ssf_gcm_seal(const unsigned char key[32], const unsigned char iv[12], const void *aad, size_t aadlen,
                 const void *in, size_t inlen, unsigned char *out) {
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int ok = 0, l;
    if (c && EVP_EncryptInit_ex(c, EVP_aes_256_gcm(), NULL, NULL, NULL) == 1 &&
        EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_IVLEN, 12, NULL) == 1 &&
        EVP_EncryptInit_ex(c, NULL, NULL, key, iv) == 1 &&
        (aadlen == 0 || EVP_EncryptUpdate(c, NULL, &l, aad, (int)aadlen) == 1) &&
        EVP_EncryptUpdate(c, out, &l, in, (int)inlen) == 1 &&
        EVP_EncryptFinal_ex(c, out + l, &l) == 1 &&
        EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_GET_TAG, 16, out + inlen) == 1)
        ok = 1;
    EVP_CIPHER_CTX_free(c);
    return ok ? 0 : -1;
}

int ssf_gcm_open(const unsigned char key[32], const unsigned char iv[12], const void *aad, size_t aadlen,
                 const unsigned char *in, size_t inlen, unsigned char *out) {
    if (inlen < 16) return -1;
    size_t clen = inlen - 16;
    unsigned char tag[16];
    memcpy(tag, in + clen, 16);
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int ok = 0, l;
    if (c && EVP_DecryptInit_ex(c, EVP_aes_256_gcm(), NULL, NULL, NULL) == 1 &&
        EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_IVLEN, 12, NULL) == 1 &&
        EVP_DecryptInit_ex(c, NULL, NULL, key, iv) == 1 &&
        (aadlen == 0 || EVP_DecryptUpdate(c, NULL, &l, aad, (int)aadlen) == 1) &&
        EVP_DecryptUpdate(c, out, &l, in, (int)clen) == 1 &&
        EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_TAG, 16, tag) == 1 &&
        EVP_DecryptFinal_ex(c, out + l, &l) == 1)
        ok = 1;
    EVP_CIPHER_CTX_free(c);
    if (!ok) memset(out, 0, clen);
    return ok ? 0 : -1;
}

int ssf_hkdf_sha256(const void *ikm, size_t ikmlen, const void *salt, size_t saltlen,
                    const void *info, size_t infolen, unsigned char *out, size_t outlen) {
    unsigned char prk[32], t[32];
    unsigned int l = 32;
    static const unsigned char zero[32];
    if (!salt || !saltlen) { salt = zero; saltlen = 32; }
    if (!HMAC(EVP_sha256(), salt, (int)saltlen, ikm, ikmlen, prk, &l)) return -1;
    size_t done = 0;
    unsigned char ctr = 1;
    size_t tlen = 0;
    while (done < outlen) {
        unsigned char msg[32 + 256 + 1];
        if (infolen > 256) return -1;
        memcpy(msg, t, tlen);
        memcpy(msg + tlen, info, infolen);
        msg[tlen + infolen] = ctr++;
        l = 32;
        if (!HMAC(EVP_sha256(), prk, 32, msg, tlen + infolen + 1, t, &l)) return -1;
        tlen = 32;
        size_t k = outlen - done < 32 ? outlen - done : 32;
        memcpy(out + done, t, k);
        done += k;
    }
    OPENSSL_cleanse(prk, sizeof prk);
    OPENSSL_cleanse(t, sizeof t);
    return 0;
}

int ssf_pbkdf2(const char *pass, size_t passlen, const void *salt, size_t saltlen, int iter,
               unsigned char *out, size_t outlen) {
    return PKCS5_PBKDF2_HMAC(pass, (int)passlen, salt, (int)saltlen, iter, EVP_sha256(), (int)outlen, out) == 1 ? 0 : -1;
}

/* ---------- JSON (reader for top-level members) ---------- */

static const char *ws(const char *p) { while (*p && isspace((unsigned char)*p)) p++; return p; }

/* end of the JSON value starting at p, or NULL */
static const char *skip_value(const char *p) {
    p = ws(p);
    if (*p == '"') {
        p++;
        while (*p && *p != '"') { if (*p == '\\' && p[1]) p++; p++; }
        return *p ? p + 1 : NULL;
    }
    if (*p == '{' || *p == '[') {
        int depth = 0;
        while (*p) {
            if (*p == '"') { p = skip_value(p); if (!p) return NULL; continue; }
            if (*p == '{' || *p == '[') depth++;
            else if (*p == '}' || *p == ']') { if (--depth == 0) return p + 1; }
            p++;
        }
        return NULL;
    }
    const char *s = p;
    while (*p && *p != ',' && *p != '}' && *p != ']' && !isspace((unsigned char)*p)) p++;
    return p > s ? p : NULL;
}

static char *decode_string(const char *p, const char *end) {
    /* p at opening quote, end after closing quote */
    ssf_buf b = {0};
    p++;
    end--;
    while (p < end) {
        if (*p != '\\') { ssf_buf_add(&b, p, 1); p++; continue; }
        p++;
        char c = *p++;
        switch (c) {
        case 'n': ssf_buf_add(&b, "\n", 1); break;
        case 't': ssf_buf_add(&b, "\t", 1); break;
        case 'r': ssf_buf_add(&b, "\r", 1); break;
        case 'b': ssf_buf_add(&b, "\b", 1); break;
        case 'f': ssf_buf_add(&b, "\f", 1); break;
        case 'u': {
            uint32_t cp = 0;
            for (int k = 0; k < 4 && p < end; k++, p++) cp = cp * 16 + (uint32_t)(isdigit((unsigned char)*p) ? *p - '0' : (tolower((unsigned char)*p) - 'a' + 10));
            if (cp >= 0xD800 && cp <= 0xDBFF && p + 6 <= end && p[0] == '\\' && p[1] == 'u') {
                uint32_t lo = 0;
                const char *q = p + 2;
                for (int k = 0; k < 4; k++, q++) lo = lo * 16 + (uint32_t)(isdigit((unsigned char)*q) ? *q - '0' : (tolower((unsigned char)*q) - 'a' + 10));
                if (lo >= 0xDC00 && lo <= 0xDFFF) { cp = 0x10000 + ((cp - 0xD800) << 10) + (lo - 0xDC00); p += 6; }
            }
            char u[4]; int n;
            if (cp < 0x80) { u[0] = (char)cp; n = 1; }
            else if (cp < 0x800) { u[0] = (char)(0xC0 | (cp >> 6)); u[1] = (char)(0x80 | (cp & 0x3F)); n = 2; }
            else if (cp < 0x10000) { u[0] = (char)(0xE0 | (cp >> 12)); u[1] = (char)(0x80 | ((cp >> 6) & 0x3F)); u[2] = (char)(0x80 | (cp & 0x3F)); n = 3; }
            else { u[0] = (char)(0xF0 | (cp >> 18)); u[1] = (char)(0x80 | ((cp >> 12) & 0x3F)); u[2] = (char)(0x80 | ((cp >> 6) & 0x3F)); u[3] = (char)(0x80 | (cp & 0x3F)); n = 4; }
            ssf_buf_add(&b, u, (size_t)n);
            break;
        }
        default: ssf_buf_add(&b, &c, 1);
        }
    }
    ssf_buf_add(&b, "", 1);
    return b.p;
}

/* start of the value of member key in the top-level object, and its end */
static const char *find_member(const char *json, const char *key, const char **vend) {
    if (!json) return NULL;
    const char *p = ws(json);
    if (*p != '{') return NULL;
    p++;
    size_t klen = strlen(key);
    for (;;) {
        p = ws(p);
        if (*p == '}' || !*p) return NULL;
        if (*p != '"') return NULL;
        const char *kend = skip_value(p);
        if (!kend) return NULL;
        char *name = decode_string(p, kend);
        int match = strlen(name) == klen && memcmp(name, key, klen) == 0;
        free(name);
        p = ws(kend);
        if (*p != ':') return NULL;
        p = ws(p + 1);
        const char *e = skip_value(p);
        if (!e) return NULL;
        if (match) { *vend = e; return p; }
        p = ws(e);
        if (*p == ',') p++;
    }
}

char *ssf_json_str(const char *json, const char *key) {
    const char *e, *v = find_member(json, key, &e);
    if (!v || *v != '"') return NULL;
    return decode_string(v, e);
}

char *ssf_json_raw(const char *json, const char *key) {
    const char *e, *v = find_member(json, key, &e);
    if (!v) return NULL;
    char *r = malloc((size_t)(e - v) + 1);
    memcpy(r, v, (size_t)(e - v));
    r[e - v] = 0;
    return r;
}

int ssf_json_bool(const char *json, const char *key, int *out) {
    const char *e, *v = find_member(json, key, &e);
    if (!v) return 0;
    if (!strncmp(v, "true", 4)) { *out = 1; return 1; }
    if (!strncmp(v, "false", 5)) { *out = 0; return 1; }
    return 0;
}

int ssf_json_long(const char *json, const char *key, long long *out) {
    const char *e, *v = find_member(json, key, &e);
    if (!v) return 0;
    char *end;
    long long x = strtoll(v, &end, 10);
    if (end == v) return 0;
    *out = x;
    return 1;
}

/* ---------- buffers ---------- */

void ssf_buf_add(ssf_buf *b, const void *p, size_t n) {
    if (b->n + n + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 64;
        while (cap < b->n + n + 1) cap *= 2;
        b->p = realloc(b->p, cap);
        b->cap = cap;
    }
    if (n) memcpy(b->p + b->n, p, n);
    b->n += n;
    b->p[b->n] = 0;
}

void ssf_buf_str(ssf_buf *b, const char *s) { ssf_buf_add(b, s, strlen(s)); }

void ssf_buf_jstr(ssf_buf *b, const char *s) {
    if (!s) { ssf_buf_str(b, "null"); return; }
    ssf_buf_add(b, "\"", 1);
    for (const unsigned char *p = (const unsigned char *)s; *p; p++) {
        char esc[8];
        if (*p == '"' || *p == '\\') { esc[0] = '\\'; esc[1] = (char)*p; ssf_buf_add(b, esc, 2); }
        else if (*p < 0x20) { snprintf(esc, sizeof esc, "\\u%04x", *p); ssf_buf_add(b, esc, 6); }
        else ssf_buf_add(b, p, 1);
    }
    ssf_buf_add(b, "\"", 1);
}

void ssf_buf_fmt(ssf_buf *b, const char *fmt, ...) {
    char tmp[512];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(tmp, sizeof tmp, fmt, ap);
    va_end(ap);
    if (n < 0) return;
    if ((size_t)n < sizeof tmp) { ssf_buf_add(b, tmp, (size_t)n); return; }
    char *big = malloc((size_t)n + 1);
    va_start(ap, fmt);
    vsnprintf(big, (size_t)n + 1, fmt, ap);
    va_end(ap);
    ssf_buf_add(b, big, (size_t)n);
    free(big);
}

/* ---------- files ---------- */

unsigned char *ssf_read_file(const char *path, size_t *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    ssf_buf b = {0};
    char tmp[65536];
    size_t n;
    while ((n = fread(tmp, 1, sizeof tmp, f)) > 0) ssf_buf_add(&b, tmp, n);
    int err = ferror(f);
    fclose(f);
    if (err) { free(b.p); return NULL; }
    if (!b.p) ssf_buf_add(&b, "", 0);
    *len = b.n;
    return (unsigned char *)b.p;
}

int ssf_mkdirs(const char *dir) {
    char *d = strdup(dir);
    for (char *p = d + 1; *p; p++) {
        if (*p == '/') { *p = 0; mkdir(d, 0700); *p = '/'; }
    }
    int r = mkdir(d, 0700);
    free(d);
    return (r == 0 || errno == EEXIST) ? 0 : -1;
}

int ssf_write_file_atomic(const char *path, const void *p, size_t len) {
    char *dir = strdup(path);
    char *slash = strrchr(dir, '/');
    if (slash && slash != dir) { *slash = 0; ssf_mkdirs(dir); }
    free(dir);
    size_t pl = strlen(path);
    char *tmp = malloc(pl + 32);
    snprintf(tmp, pl + 32, "%s.tmp%ld", path, (long)getpid());
    int fd = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600);
    if (fd < 0) { free(tmp); return -1; }
    const char *c = p;
    size_t done = 0;
    while (done < len) {
        ssize_t w = write(fd, c + done, len - done);
        if (w < 0) { if (errno == EINTR) continue; close(fd); unlink(tmp); free(tmp); return -1; }
        done += (size_t)w;
    }
    fsync(fd);
    close(fd);
    int r = rename(tmp, path);
    if (r != 0) unlink(tmp);
    free(tmp);
    return r == 0 ? 0 : -1;
}
