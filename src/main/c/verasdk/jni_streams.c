/* JNI helpers and the natives of ProtectedFile, NativeFile, NativeInputStream, NativeOutputStream,
 * ProtectStream, UnprotectStream and CryptoUtils. */
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <openssl/evp.h>
#include "vs_jni.h"

/* ---------- helpers ---------- */
void vs_throw(JNIEnv *env, const char *msg) {
    if ((*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->FindClass(env, PKG "Exception");
    if (c) (*env)->ThrowNew(env, c, msg && *msg ? msg : "error");
}
void vs_throw_io(JNIEnv *env, const char *msg) {
    if ((*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->FindClass(env, "java/io/IOException");
    if (c) (*env)->ThrowNew(env, c, msg);
}

char *vs_jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    /* real UTF-8 through String.getBytes(UTF_8) */
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jmethodID gb = (*env)->GetMethodID(env, sc, "getBytes", "(Ljava/lang/String;)[B");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray a = (*env)->CallObjectMethod(env, s, gb, cs);
    if ((*env)->ExceptionCheck(env) || !a) return NULL;
    jsize n = (*env)->GetArrayLength(env, a);
    char *r = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)r);
    r[n] = 0;
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, cs);
    return r;
}

char *vs_jstr_opt(JNIEnv *env, jstring s) {
    char *r = vs_jstr(env, s);
    if (r && (!*r || !strcmp(r, "null"))) { free(r); r = NULL; }
    return r;
}

jstring vs_newstr(JNIEnv *env, const char *s, size_t len) {
    if (!s) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, (jsize)len);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)s);
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, sc, "<init>", "([BLjava/lang/String;)V");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jstring r = (*env)->NewObject(env, sc, ctor, a, cs);
    if ((*env)->ExceptionCheck(env)) r = NULL;
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, cs);
    return r;
}

uint8_t *vs_jbytes(JNIEnv *env, jbyteArray a, size_t *len) {
    *len = 0;
    if (!a) return NULL;
    jsize n = (*env)->GetArrayLength(env, a);
    uint8_t *p = malloc(n ? n : 1);
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)p);
    *len = n;
    return p;
}

jbyteArray vs_newbytes(JNIEnv *env, const uint8_t *p, size_t len) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize)len);
    if (a && len) (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)p);
    return a;
}

static jfieldID handle_field(JNIEnv *env, jobject self) {
    jclass c = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, c, "nativeHandle", "J");
    (*env)->DeleteLocalRef(env, c);
    return f;
}
jlong vs_handle(JNIEnv *env, jobject self) {
    jfieldID f = handle_field(env, self);
    return f ? (*env)->GetLongField(env, self, f) : 0;
}
void vs_set_handle(JNIEnv *env, jobject self, jlong h) {
    jfieldID f = handle_field(env, self);
    if (f) (*env)->SetLongField(env, self, f, h);
}

jobject vs_new_metadata(JNIEnv *env, const vs_meta *m) {
    jclass c = (*env)->FindClass(env, PKG "internal/ProtectedFile$Metadata");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    const char *f[5] = { m->docId, m->docName, m->mimeType, m->serverUrl, m->tenant };
    jstring s[5];
    for (int i = 0; i < 5; i++) s[i] = vs_newstr(env, f[i] ? f[i] : "", f[i] ? strlen(f[i]) : 0);
    return (*env)->NewObject(env, c, ctor, s[0], s[1], s[2], s[3], s[4]);
}

static jobject new_with_handle(JNIEnv *env, const char *cls, vs_h *h) {
    jclass c = (*env)->FindClass(env, cls);
    if (!c) { vs_h_free(env, h); return NULL; }
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    return (*env)->NewObject(env, c, ctor, (jlong)(intptr_t)h);
}
jobject vs_new_native_in(JNIEnv *env, vs_h *h) { return new_with_handle(env, PKG "internal/NativeInputStream", h); }
jobject vs_new_native_out(JNIEnv *env, vs_h *h) { return new_with_handle(env, PKG "internal/NativeOutputStream", h); }

vs_h *vs_h_new(JNIEnv *env, jobject stream) {
    vs_h *h = calloc(1, sizeof *h);
    h->env = env;
    if (stream) h->ref = (*env)->NewGlobalRef(env, stream);
    return h;
}

void vs_h_free(JNIEnv *env, vs_h *h) {
    if (!h) return;
    h->env = env;
    if (h->free) h->free(h);
    if (h->pf) vs_pf_close(h->pf, NULL);
    vs_writer_free(h->w);
    vs_reader_free(h->r);
    vs_ctr_free(h->ctr);
    free(h->mem.p);
    if (h->ref) (*env)->DeleteGlobalRef(env, h->ref);
    free(h);
}

static vs_h *H(JNIEnv *env, jlong v) {
    vs_h *h = (vs_h *)(intptr_t)v;
    if (!h) { vs_throw_io(env, "stream closed"); return NULL; }
    h->env = env;
    return h;
}

/* ---------- Java stream upcalls ---------- */
int64_t vs_java_source(void *ctx, void *buf, size_t len) {
    vs_h *h = ctx;
    JNIEnv *env = h->env;
    if (h->srceof) return 0;
    jclass c = (*env)->FindClass(env, "java/io/InputStream");
    jmethodID rd = (*env)->GetMethodID(env, c, "read", "([BII)I");
    (*env)->DeleteLocalRef(env, c);
    jsize n = len > 65536 ? 65536 : (jsize)len;
    jbyteArray a = (*env)->NewByteArray(env, n);
    jint r;
    do {
        r = (*env)->CallIntMethod(env, h->ref, rd, a, 0, n);
        if ((*env)->ExceptionCheck(env)) { (*env)->DeleteLocalRef(env, a); return -1; }
    } while (r == 0);
    if (r > 0) (*env)->GetByteArrayRegion(env, a, 0, r, buf);
    (*env)->DeleteLocalRef(env, a);
    if (r < 0) { h->srceof = 1; return 0; }
    return r;
}

int vs_java_sink(void *ctx, const void *buf, size_t len) {
    vs_h *h = ctx;
    JNIEnv *env = h->env;
    if (!len) return 0;
    jclass c = (*env)->FindClass(env, "java/io/OutputStream");
    jmethodID wr = (*env)->GetMethodID(env, c, "write", "([BII)V");
    (*env)->DeleteLocalRef(env, c);
    jbyteArray a = vs_newbytes(env, buf, len);
    (*env)->CallVoidMethod(env, h->ref, wr, a, 0, (jint)len);
    (*env)->DeleteLocalRef(env, a);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static int java_flush(vs_h *h, char *err) {
    JNIEnv *env = h->env;
    jclass c = (*env)->FindClass(env, "java/io/OutputStream");
    jmethodID fl = (*env)->GetMethodID(env, c, "flush", "()V");
    (*env)->DeleteLocalRef(env, c);
    (*env)->CallVoidMethod(env, h->ref, fl);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

int vs_drain(JNIEnv *env, jobject in, vs_buf *out) {
    vs_h tmp = { .env = env, .ref = in };
    uint8_t buf[65536];
    for (;;) {
        int64_t n = vs_java_source(&tmp, buf, sizeof buf);
        if (n < 0) return -1;
        if (n == 0) return 0;
        vb_add(out, buf, n);
    }
}

/* ---------- handle kinds ---------- */
static int64_t range_read(vs_h *h, uint8_t *buf, size_t len, char *err) {
    if (h->pos >= h->end) return 0;
    if ((int64_t)len > h->end - h->pos) len = h->end - h->pos;
    int64_t n = vs_pf_read(h->pf, h->pos, buf, len, err);
    if (n > 0) h->pos += n;
    return n;
}
vs_h *vs_h_range(JNIEnv *env, vs_pf *pf, int64_t off, int64_t size) {
    vs_h *h = vs_h_new(env, NULL);
    h->pf = pf;
    int64_t total = vs_pf_size(pf);
    h->pos = off < 0 ? 0 : off > total ? total : off;
    h->end = size < 0 || h->pos + size > total ? total : h->pos + size;
    h->read = range_read;
    return h;
}

static int64_t unprotect_read(vs_h *h, uint8_t *buf, size_t len, char *err) { return vs_reader_read(h->r, buf, len, err); }
vs_h *vs_h_unprotect(JNIEnv *env, jobject in) {
    vs_h *h = vs_h_new(env, in);
    h->r = vs_reader_new(vs_java_source, h);
    h->read = unprotect_read;
    return h;
}

static int64_t mem_source(void *ctx, void *buf, size_t len) {
    vs_h *h = ctx;
    size_t n = h->mem.n - h->mpos;
    if (n > len) n = len;
    memcpy(buf, h->mem.p + h->mpos, n);
    h->mpos += n;
    return n;
}
static int64_t mem_read(vs_h *h, uint8_t *buf, size_t len, char *err) { return mem_source(h, buf, len); }
vs_h *vs_h_mem(const uint8_t *p, size_t n) {
    vs_h *h = calloc(1, sizeof *h);
    vb_add(&h->mem, p, n);
    h->read = mem_read;
    return h;
}
vs_h *vs_h_unprotect_mem(const uint8_t *p, size_t n) {
    vs_h *h = vs_h_mem(p, n);
    h->r = vs_reader_new(mem_source, h);
    h->read = unprotect_read;
    return h;
}

static int protect_write(vs_h *h, const uint8_t *buf, size_t len, char *err) { return vs_writer_write(h->w, buf, len, err); }
static int protect_finish(vs_h *h, char *err) {
    if (h->finished) return 0;
    h->finished = 1;
    return vs_writer_finish(h->w, err) || java_flush(h, err);
}
vs_h *vs_h_protect(JNIEnv *env, jobject out) {
    vs_h *h = vs_h_new(env, out);
    h->w = vs_writer_new(vs_java_sink, h);
    h->write = protect_write;
    h->flush = java_flush;
    h->finish = protect_finish;
    return h;
}

/* pull side: reads plaintext from a Java InputStream, returns protected bytes */
static int mem_sink(void *ctx, const void *buf, size_t len) { vb_add(&((vs_h *)ctx)->mem, buf, len); return 0; }
static int64_t pull_read(vs_h *h, uint8_t *buf, size_t len, char *err) {
    uint8_t in[16384];
    while (h->mpos == h->mem.n) {
        h->mem.n = h->mpos = 0;
        if (h->finished) return 0;
        int64_t n = vs_java_source(h, in, sizeof in);
        if (n < 0) return -1;
        if (n == 0) { h->finished = 1; if (vs_writer_finish(h->w, err)) return -1; }
        else if (vs_writer_write(h->w, in, n, err)) return -1;
    }
    size_t n = h->mem.n - h->mpos;
    if (n > len) n = len;
    memcpy(buf, h->mem.p + h->mpos, n);
    h->mpos += n;
    return n;
}
vs_h *vs_h_protect_pull(JNIEnv *env, jobject in) {
    vs_h *h = vs_h_new(env, in);
    h->w = vs_writer_new(mem_sink, h);
    h->read = pull_read;
    return h;
}

/* ---------- NativeInputStream ---------- */
JNIEXPORT jint JNICALL Java_com_lordemex_sdk_internal_NativeInputStream_read(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return -1;
    if (!b) { vs_throw(env, "null buffer"); return -1; }
    if (off < 0 || len < 0 || off + len > (*env)->GetArrayLength(env, b)) { vs_throw(env, "index out of range"); return -1; }
    if (len == 0) return 0;
    char err[VS_ERRLEN] = "read error";
    uint8_t *buf = malloc(len);
    int64_t n = h->read ? h->read(h, buf, len, err) : 0;
    if (n > 0) (*env)->SetByteArrayRegion(env, b, off, (jsize)n, (jbyte *)buf);
    free(buf);
    if (n < 0) { vs_throw(env, err); return -1; }
    return n == 0 ? -1 : (jint)n;
}

JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeInputStream_deleteNativeHandle(JNIEnv *env, jclass c, jlong h) {
    vs_h_free(env, (vs_h *)(intptr_t)h);
}

/* ---------- NativeOutputStream ---------- */
static void out_write(JNIEnv *env, vs_h *h, jbyteArray b, jint off, jint len) {
    if (!h) return;
    if (!b) { vs_throw(env, "null buffer"); return; }
    if (off < 0 || len < 0 || off + len > (*env)->GetArrayLength(env, b)) { vs_throw(env, "index out of range"); return; }
    char err[VS_ERRLEN] = "write error";
    uint8_t *buf = malloc(len ? len : 1);
    (*env)->GetByteArrayRegion(env, b, off, len, (jbyte *)buf);
    if (h->write && h->write(h, buf, len, err)) vs_throw(env, err);
    free(buf);
}

JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeOutputStream_write(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    out_write(env, H(env, vs_handle(env, self)), b, off, len);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeOutputStream_flush(JNIEnv *env, jobject self) {
    vs_h *h = H(env, vs_handle(env, self));
    char err[VS_ERRLEN] = "flush error";
    if (h && h->flush && h->flush(h, err)) vs_throw(env, err);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeOutputStream_nativeClose(JNIEnv *env, jobject self) {
    vs_h *h = H(env, vs_handle(env, self));
    char err[VS_ERRLEN] = "close error";
    if (h && h->finish && h->finish(h, err)) vs_throw(env, err);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeOutputStream_deleteNativeHandle(JNIEnv *env, jclass c, jlong h) {
    vs_h_free(env, (vs_h *)(intptr_t)h);
}

/* ---------- ProtectStream ---------- */
JNIEXPORT jlong JNICALL Java_com_lordemex_sdk_internal_ProtectStream_createNativeHandle(JNIEnv *env, jclass c, jobject target) {
    if (!target) { vs_throw(env, "null target stream"); return 0; }
    return (jlong)(intptr_t)vs_h_protect(env, target);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_ProtectStream_deleteNativeHandle(JNIEnv *env, jclass c, jlong hv) {
    vs_h *h = (vs_h *)(intptr_t)hv;
    if (!h) return;
    h->env = env;
    char err[VS_ERRLEN] = "close error";
    /* ProtectStream has no nativeClose: finishing happens here, when anything was set up */
    int rc = 0;
    if (!(*env)->ExceptionCheck(env)) rc = h->finish(h, err);
    vs_h_free(env, h);
    if (rc) vs_throw(env, err);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_ProtectStream_write(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    out_write(env, H(env, vs_handle(env, self)), b, off, len);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_ProtectStream_flush(JNIEnv *env, jobject self) {
    Java_com_lordemex_sdk_internal_NativeOutputStream_flush(env, self);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_ProtectStream_setShellData(JNIEnv *env, jobject self, jstring name, jstring zipPath,
        jstring attachmentId, jstring ownerMailId, jstring tenantId, jstring server, jbyteArray key) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return;
    vs_meta m = { vs_jstr(env, attachmentId), vs_jstr(env, name), NULL, vs_jstr(env, server), vs_jstr(env, tenantId) };
    m.mimeType = vs_strdup(vs_mime_for_name(m.docName));
    size_t kl;
    uint8_t *k = vs_jbytes(env, key, &kl);
    char err[VS_ERRLEN];
    if (vs_writer_set(h->w, &m, k, kl, err)) vs_throw(env, err);
    free(k);
    vs_meta_free(&m);
}

/* ---------- UnprotectStream ---------- */
JNIEXPORT jlong JNICALL Java_com_lordemex_sdk_internal_UnprotectStream_createNativeHandle(JNIEnv *env, jclass c, jobject src) {
    if (!src) { vs_throw(env, "null source stream"); return 0; }
    return (jlong)(intptr_t)vs_h_unprotect(env, src);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_UnprotectStream_deleteNativeHandle(JNIEnv *env, jclass c, jlong h) {
    vs_h_free(env, (vs_h *)(intptr_t)h);
}
JNIEXPORT jint JNICALL Java_com_lordemex_sdk_internal_UnprotectStream_read(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    return Java_com_lordemex_sdk_internal_NativeInputStream_read(env, self, b, off, len);
}
JNIEXPORT jobject JNICALL Java_com_lordemex_sdk_internal_UnprotectStream_readMetadata(JNIEnv *env, jobject self) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return NULL;
    const vs_meta *m;
    char err[VS_ERRLEN];
    if (vs_reader_meta(h->r, &m, err)) { vs_throw(env, err); return NULL; }
    return vs_new_metadata(env, m);
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_UnprotectStream_setKey(JNIEnv *env, jobject self, jbyteArray key) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return;
    size_t kl;
    uint8_t *k = vs_jbytes(env, key, &kl);
    char err[VS_ERRLEN];
    if (vs_reader_set_key(h->r, k, kl, err)) vs_throw(env, err);
    free(k);
}

/* ---------- NativeFile ---------- */

static jmethodID ch_m(JNIEnv *env, const char *name, const char *sig) {
    jclass c = (*env)->FindClass(env, PKG "SeekableByteChannel");
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return m;
}
static int64_t ch_read_at(void *ctx, int64_t off, void *buf, size_t len) {
    vs_h *h = ctx; JNIEnv *env = h->env;
    (*env)->CallVoidMethod(env, h->ref, ch_m(env, "position", "(J)V"), (jlong)off);
    if ((*env)->ExceptionCheck(env)) return -1;
    jmethodID rd = ch_m(env, "read", "([BII)I");
    size_t got = 0;
    jsize cap = len > 65536 ? 65536 : (jsize)len;
    jbyteArray a = (*env)->NewByteArray(env, cap ? cap : 1);
    while (got < len) {
        jsize want = len - got > (size_t)cap ? cap : (jsize)(len - got);
        jint r = (*env)->CallIntMethod(env, h->ref, rd, a, 0, want);
        if ((*env)->ExceptionCheck(env)) { (*env)->DeleteLocalRef(env, a); return -1; }
        if (r <= 0) break;
        (*env)->GetByteArrayRegion(env, a, 0, r, (jbyte *)buf + got);
        got += r;
    }
    (*env)->DeleteLocalRef(env, a);
    return got;
}
static int ch_write_at(void *ctx, int64_t off, const void *buf, size_t len) {
    vs_h *h = ctx; JNIEnv *env = h->env;
    (*env)->CallVoidMethod(env, h->ref, ch_m(env, "position", "(J)V"), (jlong)off);
    if ((*env)->ExceptionCheck(env)) return -1;
    jmethodID wr = ch_m(env, "write", "([BII)I");
    jbyteArray a = vs_newbytes(env, buf, len);
    size_t put = 0;
    while (put < len) {
        jint r = (*env)->CallIntMethod(env, h->ref, wr, a, (jint)put, (jint)(len - put));
        if ((*env)->ExceptionCheck(env) || r < 0) { (*env)->DeleteLocalRef(env, a); return -1; }
        put += r;
    }
    (*env)->DeleteLocalRef(env, a);
    return 0;
}
static int64_t ch_size(void *ctx) {
    vs_h *h = ctx; JNIEnv *env = h->env;
    jlong s = (*env)->CallLongMethod(env, h->ref, ch_m(env, "size", "()J"));
    return (*env)->ExceptionCheck(env) ? -1 : s;
}
static int ch_trunc(void *ctx, int64_t s) {
    vs_h *h = ctx; JNIEnv *env = h->env;
    (*env)->CallVoidMethod(env, h->ref, ch_m(env, "truncate", "(J)V"), (jlong)s);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* Securer.secureSeekableByteChannel: a plaintext NativeFile over an encrypted channel */
jobject vs_secure_channel(JNIEnv *env, jobject ch, jbyteArray key) {
    if (!ch) { vs_throw(env, "null channel"); return NULL; }
    size_t kl;
    uint8_t *k = vs_jbytes(env, key, &kl);
    vs_h *h = vs_h_new(env, ch);
    vs_io *io = calloc(1, sizeof *io);
    io->ctx = h; io->read_at = ch_read_at; io->write_at = ch_write_at; io->size = ch_size; io->truncate = ch_trunc;
    char err[VS_ERRLEN] = "channel error";
    int64_t sz = ch_size(h);
    int rc;
    if (sz == 0) {
        vs_meta m = { "", "", "", "", "" };
        rc = vs_pf_create(io, &m, k, kl, &h->pf, err);
    } else rc = sz < 0 ? (free(io), -1) : vs_pf_open(io, k, kl, &h->pf, err);
    free(k);
    if (rc) { vs_h_free(env, h); vs_throw(env, err); return NULL; }
    jclass c = (*env)->FindClass(env, PKG "internal/NativeFile");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(J)V"), (jlong)(intptr_t)h);
}

JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeFile_deleteNativeHandle(JNIEnv *env, jclass c, jlong hv) {
    vs_h *h = (vs_h *)(intptr_t)hv;
    if (!h) return;
    h->env = env;
    char err[VS_ERRLEN] = "close error";
    int rc = h->pf ? vs_pf_close(h->pf, err) : 0;
    h->pf = NULL;
    vs_h_free(env, h);
    if (rc) vs_throw(env, err);
}
JNIEXPORT jlong JNICALL Java_com_lordemex_sdk_internal_NativeFile_position__(JNIEnv *env, jobject self) {
    vs_h *h = H(env, vs_handle(env, self));
    return h ? h->pos : 0;
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeFile_position__J(JNIEnv *env, jobject self, jlong p) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return;
    if (p < 0) { vs_throw(env, "negative position"); return; }
    h->pos = p;
}
JNIEXPORT jint JNICALL Java_com_lordemex_sdk_internal_NativeFile_read(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return -1;
    if (!b || off < 0 || len < 0 || off + len > (*env)->GetArrayLength(env, b)) { vs_throw(env, "index out of range"); return -1; }
    if (h->pos >= vs_pf_size(h->pf)) return -1;
    char err[VS_ERRLEN] = "read error";
    uint8_t *buf = malloc(len ? len : 1);
    int64_t n = vs_pf_read(h->pf, h->pos, buf, len, err);
    if (n > 0) { (*env)->SetByteArrayRegion(env, b, off, (jsize)n, (jbyte *)buf); h->pos += n; }
    free(buf);
    if (n < 0) { vs_throw(env, err); return -1; }
    return (jint)n;
}
JNIEXPORT jint JNICALL Java_com_lordemex_sdk_internal_NativeFile_write(JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return -1;
    if (!b || off < 0 || len < 0 || off + len > (*env)->GetArrayLength(env, b)) { vs_throw(env, "index out of range"); return -1; }
    char err[VS_ERRLEN] = "write error";
    uint8_t *buf = malloc(len ? len : 1);
    (*env)->GetByteArrayRegion(env, b, off, len, (jbyte *)buf);
    int64_t n = vs_pf_write(h->pf, h->pos, buf, len, err);
    free(buf);
    if (n >= 0 && vs_pf_flush(h->pf, err)) n = -1;
    if (n < 0) { vs_throw(env, err); return -1; }
    h->pos += n;
    return (jint)n;
}
JNIEXPORT jlong JNICALL Java_com_lordemex_sdk_internal_NativeFile_size(JNIEnv *env, jobject self) {
    vs_h *h = H(env, vs_handle(env, self));
    return h ? vs_pf_size(h->pf) : -1;
}
JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_NativeFile_truncate(JNIEnv *env, jobject self, jlong size) {
    vs_h *h = H(env, vs_handle(env, self));
    if (!h) return;
    char err[VS_ERRLEN] = "truncate error";
    if (vs_pf_truncate(h->pf, size, err)) { vs_throw(env, err); return; }
    if (h->pos > size) h->pos = size;
}

/* ---------- CryptoUtils: iv(16) || AES-256-CTR ---------- */
static int64_t ctr_enc_read(vs_h *h, uint8_t *buf, size_t len, char *err) {
    if (!h->ivdone) {
        size_t n = 16 - h->mpos < len ? 16 - h->mpos : len;
        memcpy(buf, h->iv + h->mpos, n);
        h->mpos += n;
        if (h->mpos == 16) h->ivdone = 1;
        return n;
    }
    int64_t n = vs_java_source(h, buf, len);
    if (n > 0) vs_ctr_apply(h->ctr, buf, n);
    return n;
}
static int64_t ctr_dec_read(vs_h *h, uint8_t *buf, size_t len, char *err) {
    if (!h->ivdone) {
        while (h->mpos < 16) {
            int64_t n = vs_java_source(h, h->iv + h->mpos, 16 - h->mpos);
            if (n < 0) return -1;
            if (n == 0) { if (h->mpos == 0) return 0; snprintf(err, VS_ERRLEN, "truncated stream"); return -1; }
            h->mpos += n;
        }
        h->ivdone = 1;
        vs_ctr_free(h->ctr);
        h->ctr = vs_ctr_new((uint8_t *)h->mem.p, h->mem.n, h->iv, err);
        if (!h->ctr) return -1;
    }
    int64_t n = vs_java_source(h, buf, len);
    if (n > 0) vs_ctr_apply(h->ctr, buf, n);
    return n;
}
static int ctr_write(vs_h *h, const uint8_t *buf, size_t len, char *err) {
    if (!h->ivdone) { if (vs_java_sink(h, h->iv, 16)) return -1; h->ivdone = 1; }
    uint8_t *tmp = malloc(len ? len : 1);
    memcpy(tmp, buf, len);
    vs_ctr_apply(h->ctr, tmp, len);
    int rc = vs_java_sink(h, tmp, len);
    free(tmp);
    return rc;
}
static int ctr_finish(vs_h *h, char *err) {
    if (!h->ivdone) { if (vs_java_sink(h, h->iv, 16)) return -1; h->ivdone = 1; }
    return java_flush(h, err);
}

static vs_h *ctr_handle(JNIEnv *env, jobject stream, jbyteArray key, int dec) {
    if (!stream) { vs_throw(env, "null stream"); return NULL; }
    size_t kl;
    uint8_t *k = vs_jbytes(env, key, &kl);
    char err[VS_ERRLEN];
    if (!k || !vs_keylen_ok(kl)) { free(k); vs_throw(env, "invalid key length (32 or 64 bytes)"); return NULL; }
    vs_h *h = vs_h_new(env, stream);
    if (dec) vb_add(&h->mem, k, kl);
    else { vs_random(h->iv, 16); h->ctr = vs_ctr_new(k, kl, h->iv, err); }
    free(k);
    return h;
}

JNIEXPORT jobject JNICALL Java_com_lordemex_sdk_internal_CryptoUtils_createSimpleDecryptInputStream(JNIEnv *env, jclass c, jobject in, jbyteArray key) {
    vs_h *h = ctr_handle(env, in, key, 1);
    if (!h) return NULL;
    h->read = ctr_dec_read;
    return vs_new_native_in(env, h);
}
JNIEXPORT jobject JNICALL Java_com_lordemex_sdk_internal_CryptoUtils_createSimpleEncryptInputStream(JNIEnv *env, jclass c, jobject in, jbyteArray key) {
    vs_h *h = ctr_handle(env, in, key, 0);
    if (!h) return NULL;
    h->read = ctr_enc_read;
    return vs_new_native_in(env, h);
}
JNIEXPORT jobject JNICALL Java_com_lordemex_sdk_internal_CryptoUtils_createSimpleEncryptOutputStream(JNIEnv *env, jclass c, jobject out, jbyteArray key) {
    vs_h *h = ctr_handle(env, out, key, 0);
    if (!h) return NULL;
    h->write = ctr_write;
    h->flush = java_flush;
    h->finish = ctr_finish;
    return vs_new_native_out(env, h);
}

/* ---------- ProtectedFile ---------- */
#define S(x) char *x = vs_jstr(env, j##x)

JNIEXPORT jstring JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_calcDocHash(JNIEnv *env, jclass c, jstring jpath, jstring jalgo) {
    S(path); S(algo);
    char err[VS_ERRLEN] = "hash error";
    char *hex = path ? vs_hash_file(path, algo, err) : NULL;
    jstring r = hex ? vs_newstr(env, hex, strlen(hex)) : NULL;
    if (!hex) vs_throw(env, path ? err : "null path");
    free(hex); free(path); free(algo);
    return r;
}

JNIEXPORT jobject JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_getMetadata(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    vs_meta m;
    char err[VS_ERRLEN] = "null path";
    jobject r = NULL;
    if (path && !vs_pf_meta_path(path, &m, err)) { r = vs_new_metadata(env, &m); vs_meta_free(&m); }
    else vs_throw(env, err);
    free(path);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_getMimeTypeForExtension(JNIEnv *env, jclass c, jstring jname) {
    S(name);
    const char *m = vs_mime_for_name(name);
    free(name);
    return vs_newstr(env, m, strlen(m));
}

static int protect_file(JNIEnv *env, const char *src, const char *dst, const char *docId, const char *docName,
                        const char *server, const char *tenant, const uint8_t *k, size_t kl, char *err) {
    const char *base = strrchr(src, '/');
    base = base ? base + 1 : src;
    vs_meta m = { (char *)docId, (char *)(docName && *docName ? docName : base), NULL, (char *)server, (char *)tenant };
    m.mimeType = (char *)vs_mime_for_name(m.docName);
    return vs_pf_protect_path(src, dst, &m, k, kl, NULL, 0, err);
}

/* docId: the SDK's protect is given none; the file gets a fresh random id */
static void random_id(char out[37]) {
    uint8_t u[16];
    vs_random(u, 16);
    u[6] = (u[6] & 0x0F) | 0x40; u[8] = (u[8] & 0x3F) | 0x80;
    sprintf(out, "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
            u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[7], u[8], u[9], u[10], u[11], u[12], u[13], u[14], u[15]);
}
void vs_random_id(char out[37]) { random_id(out); }

JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_protect(JNIEnv *env, jclass c, jstring jpath, jstring jdst,
        jstring jdocName, jstring juserGroup, jstring jadGroup, jstring jemail, jstring jserver, jstring jtenant, jbyteArray jek) {
    S(path); S(dst); S(docName); S(server); S(tenant);
    size_t kl;
    uint8_t *k = vs_jbytes(env, jek, &kl);
    char err[VS_ERRLEN] = "null path", id[37];
    random_id(id);
    if (!path || !dst || protect_file(env, path, dst, id, docName, server, tenant, k, kl, err)) vs_throw(env, err);
    free(path); free(dst); free(docName); free(server); free(tenant); free(k);
}

JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_unprotect(JNIEnv *env, jclass c, jstring jpath, jstring jdst, jbyteArray jek) {
    S(path); S(dst);
    size_t kl;
    uint8_t *k = vs_jbytes(env, jek, &kl);
    char err[VS_ERRLEN] = "null path or key";
    if (!path || !dst || !k || vs_pf_unprotect_path(path, dst, k, kl, err)) vs_throw(env, err);
    free(path); free(dst); free(k);
}

JNIEXPORT jboolean JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_isProtectedFile(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    jboolean r = path && vs_pf_is_protected_path(path);
    free(path);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_getUnsecuredFileSize(JNIEnv *env, jclass c, jstring jpath) {
    S(path);
    char err[VS_ERRLEN] = "null path";
    int64_t s = path ? vs_pf_plain_size_path(path, err) : -1;
    if (s < 0) vs_throw(env, err);
    free(path);
    return s;
}

JNIEXPORT jobject JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_nativeGetRangeInputStream(JNIEnv *env, jclass c, jstring jpath,
        jbyteArray jek, jlong off, jlong size, jbyteArray data) {
    S(path);
    size_t kl;
    uint8_t *k = vs_jbytes(env, jek, &kl);
    char err[VS_ERRLEN] = "null path or key";
    vs_pf *pf = NULL;
    int rc = !path || !k ? -1 : vs_pf_open_path(path, k, kl, 0, &pf, err);
    free(path); free(k);
    if (rc) { vs_throw(env, err); return NULL; }
    return vs_new_native_in(env, vs_h_range(env, pf, off, size));
}

/* demo mode: the shared 32-byte demo key of a mail between from and to, Base64 of
 * PBKDF2-HMAC-SHA256(password, salt = lower(from) "|" lower(to), 10000 rounds) */
JNIEXPORT jstring JNICALL Java_com_lordemex_sdk_internal_ProtectedFile_demoProtectEmail(JNIEnv *env, jclass c, jstring jfrom, jstring jto, jstring jpassword) {
    S(from); S(to); S(password);
    jstring r = NULL;
    if (from && to && password) {
        size_t sl = strlen(from) + strlen(to) + 2;
        char *salt = malloc(sl);
        snprintf(salt, sl, "%s|%s", from, to);
        for (char *p = salt; *p; p++) if (*p >= 'A' && *p <= 'Z') *p += 32;
        uint8_t key[32];
        char b64[64];
        PKCS5_PBKDF2_HMAC(password, (int)strlen(password), (uint8_t *)salt, (int)strlen(salt), 10000, EVP_sha256(), 32, key);
        int n = EVP_EncodeBlock((uint8_t *)b64, key, 32);
        r = vs_newstr(env, b64, n);
        free(salt);
    } else vs_throw(env, "null argument");
    free(from); free(to); free(password);
    return r;
}
