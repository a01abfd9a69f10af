/* Natives of com.lordemex.common.core.PFIface on the protected-file format of libverasdk
 * (verasdk.h): one format for the app and the SDK.
 * Real path: the file on disk, "doc.pdf.html" when it carries an HTML shell; virtual path: the same
 * without ".html" ("doc.pdf"), as the office viewer sees it. Keys: the byte[] given, else the
 * document's key from the app's cache (selsafen_doc_key). */
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <ctype.h>
#include <unistd.h>
#include <fcntl.h>
#include <sys/stat.h>
#include <openssl/evp.h>
#include "verasdk/vs_jni.h"
#include "selsafen/selsafen_shim.h"

#define PF(name) Java_com_lordemex_common_core_PFIface_##name

static int ends_with(const char *s, const char *suf) {
    size_t a = strlen(s), b = strlen(suf);
    return a >= b && !strcmp(s + a - b, suf);
}

/* virtual -> real: "x.pdf" -> "x.pdf.html" when that exists */
static char *to_real(const char *path) {
    struct stat st;
    if (!path) return NULL;
    if (!ends_with(path, ".html")) {
        char *r = malloc(strlen(path) + 6);
        sprintf(r, "%s.html", path);
        if (!stat(r, &st)) return r;
        free(r);
    }
    return strdup(path);
}

static void put_account(vs_meta *m, const char *account) {
    /* account "tenant:host" */
    const char *c = account ? strchr(account, ':') : NULL;
    if (!c) { m->tenant = vs_strdup(account ? account : ""); m->serverUrl = strdup(""); return; }
    m->tenant = strndup(account, c - account);
    m->serverUrl = malloc(strlen(c) + 9);
    sprintf(m->serverUrl, "https://%s", c + 1);
}

static char *account_of(const vs_meta *m) {
    const char *u = m->serverUrl ? m->serverUrl : "", *h = strstr(u, "://");
    h = h ? h + 3 : u;
    size_t hl = strcspn(h, ":/?#");
    const char *t = m->tenant ? m->tenant : "";
    char *r = malloc(strlen(t) + hl + 2), *p = r;
    for (; *t; t++) *p++ = tolower((unsigned char)*t);
    *p++ = ':';
    for (size_t i = 0; i < hl; i++) *p++ = tolower((unsigned char)h[i]);
    *p = 0;
    return r;
}

/* key for the file: given bytes, else the cached document key */
static size_t key_for(JNIEnv *env, const char *real, jbyteArray given, uint8_t out[64]) {
    size_t kl = 0;
    uint8_t *k = vs_jbytes(env, given, &kl);
    if (k && vs_keylen_ok(kl)) { memcpy(out, k, kl); free(k); return kl; }
    free(k);
    vs_meta m;
    if (vs_pf_meta_path(real, &m, NULL)) return 0;
    kl = m.docId ? selsafen_doc_key(env, m.docId, out) : 0;
    vs_meta_free(&m);
    return kl;
}

static int open_rw(JNIEnv *env, const char *path, int writable, vs_pf **pf, char *err) {
    uint8_t k[64];
    char *real = to_real(path);
    size_t kl = key_for(env, real, NULL, k);
    int rc;
    if (!kl) { snprintf(err, VS_ERRLEN, "no key for %s", path); rc = -1; }
    else rc = vs_pf_open_path(real, k, kl, writable, pf, err);
    free(real);
    return rc;
}

static void throw_rt(JNIEnv *env, const char *msg) {
    if ((*env)->ExceptionCheck(env)) return;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), msg);
}

#define S(x) char *x = vs_jstr(env, j##x)

JNIEXPORT jboolean JNICALL PF(isProtectedFile)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    char *real = to_real(path);
    jboolean r = real && vs_pf_is_protected_path(real);
    free(path); free(real);
    return r;
}

static char *shell_for(const char *docName) {
    const char *n = docName ? docName : "";
    vs_buf b = {0};
    vb_str(&b, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>");
    for (; *n; n++) {
        if (*n == '<') vb_str(&b, "&lt;"); else if (*n == '&') vb_str(&b, "&amp;"); else vb_add(&b, n, 1);
    }
    vb_str(&b, "</title></head><body><p>This document is protected. Open it with the app.</p></body></html>\n");
    return b.p;
}

/* protects the file at sRealPath in place; a ".html" path gets an HTML shell before the marker */
JNIEXPORT void JNICALL PF(protect)(JNIEnv *env, jclass c, jstring jpath, jstring jdocId, jstring jdocName, jstring jmime,
        jstring jaccount, jstring jdocKey, jstring jkeyService, jstring jpolicies, jbyteArray juserKey) {
    S(path); S(docId); S(docName); S(mime); S(account); S(docKey);
    char err[VS_ERRLEN] = "null path";
    uint8_t k[64];
    size_t kl = 0;
    uint8_t *uk = vs_jbytes(env, juserKey, &kl);
    if (uk && vs_keylen_ok(kl)) memcpy(k, uk, kl);
    else if (docKey && *docKey) {              /* Base64 of the document key */
        uint8_t d[100];
        size_t sl = strlen(docKey);
        int n = sl < 130 ? EVP_DecodeBlock(d, (uint8_t *)docKey, (int)sl) : -1;
        while (n > 0 && sl > 0 && docKey[sl - 1] == '=') { n--; sl--; }
        kl = n > 0 ? (size_t)n : 0;
        if (vs_keylen_ok(kl)) memcpy(k, d, kl); else kl = 0;
    } else if (docId) kl = selsafen_doc_key(env, docId, k);
    free(uk);
    if (path && vs_keylen_ok(kl)) {
        vs_meta m = { docId, docName, mime, NULL, NULL };
        put_account(&m, account);
        if (!m.mimeType || !*m.mimeType) m.mimeType = (char *)vs_mime_for_name(docName);
        char *shell = ends_with(path, ".html") ? shell_for(docName) : NULL;
        if (vs_pf_protect_path(path, path, &m, k, kl, shell, shell ? strlen(shell) : 0, err)) throw_rt(env, err);
        free(shell); free(m.tenant); free(m.serverUrl);
    } else throw_rt(env, path ? "invalid key (32 or 64 bytes)" : err);
    free(path); free(docId); free(docName); free(mime); free(account); free(docKey);
}

JNIEXPORT void JNICALL PF(unprotect)(JNIEnv *env, jclass c, jstring jpath, jstring jaccount, jbyteArray jkey) {
    S(path);
    char err[VS_ERRLEN] = "null path";
    char *real = to_real(path);
    uint8_t k[64];
    size_t kl = real ? key_for(env, real, jkey, k) : 0;
    if (!real) throw_rt(env, err);
    else if (!kl) throw_rt(env, "no key for the document");
    else if (vs_pf_unprotect_path(real, real, k, kl, err)) throw_rt(env, err);
    free(path); free(real);
}

JNIEXPORT jbyteArray JNICALL PF(read)(JNIEnv *env, jclass c, jstring jpath, jint len, jlong off) {
    S(path);
    char err[VS_ERRLEN] = "null path";
    vs_pf *pf = NULL;
    jbyteArray r = NULL;
    if (path && len >= 0 && !open_rw(env, path, 0, &pf, err)) {
        uint8_t *buf = malloc(len ? len : 1);
        int64_t n = vs_pf_read(pf, off, buf, len, err);
        if (n >= 0) r = vs_newbytes(env, buf, n); else throw_rt(env, err);
        free(buf);
        vs_pf_close(pf, NULL);
    } else throw_rt(env, err);
    free(path);
    return r;
}

JNIEXPORT jint JNICALL PF(write)(JNIEnv *env, jclass c, jstring jpath, jbyteArray jbuf, jlong off) {
    S(path);
    char err[VS_ERRLEN] = "null path";
    vs_pf *pf = NULL;
    jint r = -1;
    size_t len;
    uint8_t *buf = vs_jbytes(env, jbuf, &len);
    if (path && buf && !open_rw(env, path, 1, &pf, err)) {
        int64_t n = vs_pf_write(pf, off, buf, len, err);
        if (vs_pf_close(pf, err) == 0 && n >= 0) r = (jint)n; else throw_rt(env, err);
    } else throw_rt(env, err);
    free(buf); free(path);
    return r;
}

JNIEXPORT void JNICALL PF(truncate)(JNIEnv *env, jclass c, jstring jpath, jlong size) {
    S(path);
    char err[VS_ERRLEN] = "null path";
    vs_pf *pf = NULL;
    if (path && !open_rw(env, path, 1, &pf, err)) {
        int rc = vs_pf_truncate(pf, size, err);
        if (vs_pf_close(pf, err) || rc) throw_rt(env, err);
    } else throw_rt(env, err);
    free(path);
}

JNIEXPORT jobject JNICALL PF(getMetadata)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    char err[VS_ERRLEN] = "null path";
    char *real = to_real(path);
    vs_meta m;
    jobject r = NULL;
    if (real && !vs_pf_meta_path(real, &m, err)) {
        jclass mc = (*env)->FindClass(env, "com/lordemex/common/core/PFIface$Metadata");
        jmethodID ctor = (*env)->GetMethodID(env, mc, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        char *acc = account_of(&m);
        const char *f[4] = { m.docId ? m.docId : "", m.docName ? m.docName : "", m.mimeType ? m.mimeType : "", acc };
        jstring s[4];
        for (int i = 0; i < 4; i++) s[i] = vs_newstr(env, f[i], strlen(f[i]));
        r = (*env)->NewObject(env, mc, ctor, s[0], s[1], s[2], s[3]);
        free(acc);
        vs_meta_free(&m);
    } else throw_rt(env, err);
    free(path); free(real);
    return r;
}

JNIEXPORT jstring JNICALL PF(calcDocHash)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    char err[VS_ERRLEN] = "null path";
    char *hex = path ? vs_hash_file(path, "SHA256", err) : NULL;
    jstring r = hex ? vs_newstr(env, hex, strlen(hex)) : NULL;
    if (!hex) throw_rt(env, err);
    free(hex); free(path);
    return r;
}

/* rewrites the header's tenant and server from sIdentity ("tenant:host"); the payload is kept */
JNIEXPORT void JNICALL PF(rewrap)(JNIEnv *env, jclass c, jstring jpath, jstring jidentity, jstring jkeyService, jstring jpolicies) {
    S(path); S(identity);
    char err[VS_ERRLEN] = "null path";
    char *real = to_real(path);
    vs_meta m;
    if (!real || vs_pf_meta_path(real, &m, err)) throw_rt(env, err);
    else {
        if (identity && strchr(identity, ':') && !strchr(identity, '/')) {
            free(m.tenant); free(m.serverUrl);
            put_account(&m, identity);
        }
        if (vs_pf_rewrite_meta_path(real, &m, err)) throw_rt(env, err);
        vs_meta_free(&m);
    }
    free(path); free(identity); free(real);
}

JNIEXPORT void JNICALL PF(stripShell)(JNIEnv *env, jclass c, jstring jin, jstring jout) {
    S(in); S(out);
    char err[VS_ERRLEN] = "null path";
    if (!in || !out || vs_pf_strip_shell_path(in, out, err)) throw_rt(env, err);
    free(in); free(out);
}

JNIEXPORT jboolean JNICALL PF(isStriped)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    jboolean r = path && vs_pf_shell_length_path(path) == 0;
    free(path);
    return r;
}

JNIEXPORT jstring JNICALL PF(translateRealPathToVirtual)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    if (!path) return NULL;
    size_t n = strlen(path);
    if (ends_with(path, ".html") && vs_pf_is_protected_path(path)) n -= 5;
    jstring r = vs_newstr(env, path, n);
    free(path);
    return r;
}

JNIEXPORT jstring JNICALL PF(translateVirtualPathToReal)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    char *real = to_real(path);
    jstring r = real ? vs_newstr(env, real, strlen(real)) : NULL;
    free(path); free(real);
    return r;
}

JNIEXPORT jlong JNICALL PF(getRealFileSize)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    struct stat st;
    char *real = to_real(path);
    jlong r = real && !stat(real, &st) ? st.st_size : -1;
    free(path); free(real);
    return r;
}

JNIEXPORT jlong JNICALL PF(getVirtualFileSize)(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    char *real = to_real(path);
    jlong r = real ? vs_pf_plain_size_path(real, NULL) : -1;
    free(path); free(real);
    return r;
}

/* For the file shim (ssf_fileshim.c): the plain content of the protected file at a virtual path
 * (malloc'd; NULL when it is not a protected file or has no key), and its replacement. */
unsigned char *selsafen_pf_read_all(JNIEnv *env, const char *path, size_t *len) {
    char err[VS_ERRLEN];
    vs_pf *pf = NULL;
    char *real = to_real(path);
    int64_t size = real && vs_pf_is_protected_path(real) ? vs_pf_plain_size_path(real, NULL) : -1;
    free(real);
    if (size < 0 || open_rw(env, path, 0, &pf, err)) return NULL;
    unsigned char *buf = malloc(size ? (size_t)size : 1);
    int64_t n = vs_pf_read(pf, 0, buf, (size_t)size, err);
    vs_pf_close(pf, NULL);
    if (n < 0) { free(buf); return NULL; }
    *len = (size_t)n;
    return buf;
}

int selsafen_pf_write_all(JNIEnv *env, const char *path, const unsigned char *buf, size_t len) {
    char err[VS_ERRLEN];
    vs_pf *pf = NULL;
    if (open_rw(env, path, 1, &pf, err)) return -1;
    int rc = (vs_pf_write(pf, 0, buf, len, err) < 0 || vs_pf_truncate(pf, (int64_t)len, err)) ? -1 : 0;
    if (vs_pf_close(pf, err)) rc = -1;
    return rc;
}

int selsafen_pf_file_version(const char *path) { return vs_pf_version_path(path); }
int selsafen_pf_supported_version(void) { return 1; }
