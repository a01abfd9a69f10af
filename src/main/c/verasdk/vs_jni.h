/* Internal JNI helpers of libverasdk. */
#ifndef VS_JNI_H
#define VS_JNI_H
#include <jni.h>
#include "verasdk.h"

#define PKG "com/lordemex/sdk/"

/* Native object behind NativeInputStream, NativeOutputStream, NativeFile, ProtectStream,
 * UnprotectStream. Java streams are reached through `ref` with the env of the current call. */
typedef struct vs_h vs_h;
struct vs_h {
    JNIEnv *env;
    jobject ref;                 /* global ref to the Java stream or channel */
    int64_t (*read)(vs_h *h, uint8_t *buf, size_t len, char *err);   /* 0 at end, -1 error */
    int (*write)(vs_h *h, const uint8_t *buf, size_t len, char *err);
    int (*flush)(vs_h *h, char *err);
    int (*finish)(vs_h *h, char *err);
    void (*free)(vs_h *h);
    vs_pf *pf;
    int64_t pos, end;
    vs_writer *w;
    vs_reader *r;
    vs_ctr *ctr;
    int ivdone, finished;
    uint8_t iv[16];
    vs_buf mem;                  /* output produced but not yet read / memory input */
    size_t mpos;
    int srceof;
};

vs_h *vs_h_new(JNIEnv *env, jobject stream);
void vs_h_free(JNIEnv *env, vs_h *h);

void vs_throw(JNIEnv *env, const char *msg);
void vs_throw_io(JNIEnv *env, const char *msg);
char *vs_jstr(JNIEnv *env, jstring s);          /* malloc'd UTF-8 or NULL */
char *vs_jstr_opt(JNIEnv *env, jstring s);      /* NULL for null, "" or "null" */
jstring vs_newstr(JNIEnv *env, const char *s, size_t len);
uint8_t *vs_jbytes(JNIEnv *env, jbyteArray a, size_t *len);
jbyteArray vs_newbytes(JNIEnv *env, const uint8_t *p, size_t len);
jlong vs_handle(JNIEnv *env, jobject self);
void vs_set_handle(JNIEnv *env, jobject self, jlong h);
jobject vs_new_metadata(JNIEnv *env, const vs_meta *m);
jobject vs_new_native_in(JNIEnv *env, vs_h *h);
jobject vs_new_native_out(JNIEnv *env, vs_h *h);

/* Java stream upcalls, ctx is a vs_h */
int64_t vs_java_source(void *ctx, void *buf, size_t len);
int vs_java_sink(void *ctx, const void *buf, size_t len);

/* stream factories */
vs_h *vs_h_range(JNIEnv *env, vs_pf *pf, int64_t off, int64_t size);
vs_h *vs_h_unprotect(JNIEnv *env, jobject in);
vs_h *vs_h_unprotect_mem(const uint8_t *p, size_t n);
vs_h *vs_h_protect(JNIEnv *env, jobject out);
vs_h *vs_h_protect_pull(JNIEnv *env, jobject in);
vs_h *vs_h_mem(const uint8_t *p, size_t n);
int vs_drain(JNIEnv *env, jobject in, vs_buf *out); /* reads a Java InputStream to its end */

#endif
