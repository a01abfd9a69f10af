/* Helpers shared by the C files of libselsafen: strings across JNI, Base64, AES-256-GCM, HKDF,
 * a small JSON reader/writer, files, and a key/value store file (the secure storage). */
#ifndef SSF_UTIL_H
#define SSF_UTIL_H

#include <jni.h>
#include <stddef.h>
#include <stdint.h>

#define SSF_LOG(...) ssf_log(__VA_ARGS__)
void ssf_log(const char *fmt, ...);

/* jstring <-> UTF-8 (malloc'd; NULL for a null jstring). U+0000 becomes C0 80 so that the
 * C string keeps its length; ssf_newstr reads it back as U+0000. */
char *ssf_jstr(JNIEnv *env, jstring s);
jstring ssf_newstr(JNIEnv *env, const char *utf8);
jstring ssf_newstr_n(JNIEnv *env, const char *utf8, size_t len);
unsigned char *ssf_jbytes(JNIEnv *env, jbyteArray a, size_t *len);
jbyteArray ssf_newbytes(JNIEnv *env, const void *p, size_t len);
void ssf_throw(JNIEnv *env, const char *cls, const char *msg);

/* Base64: encode standard alphabet with padding; decode accepts standard or URL-safe alphabet,
 * missing padding and whitespace. Return malloc'd buffers (NUL terminated), NULL on bad input. */
char *ssf_b64enc(const void *p, size_t len);
unsigned char *ssf_b64dec(const char *s, size_t *outlen);

int ssf_random(void *p, size_t len);

/* AES-256-GCM, 12-byte IV, 16-byte tag appended to the ciphertext. 0 on success. */
int ssf_gcm_seal(const unsigned char key[32], const unsigned char iv[12], const void *aad, size_t aadlen,
                 const void *in, size_t inlen, unsigned char *out /* inlen + 16 */);
int ssf_gcm_open(const unsigned char key[32], const unsigned char iv[12], const void *aad, size_t aadlen,
                 const unsigned char *in, size_t inlen /* incl. tag */, unsigned char *out /* inlen - 16 */);

int ssf_hkdf_sha256(const void *ikm, size_t ikmlen, const void *salt, size_t saltlen,
                    const void *info, size_t infolen, unsigned char *out, size_t outlen);
int ssf_pbkdf2(const char *pass, size_t passlen, const void *salt, size_t saltlen, int iter,
               unsigned char *out, size_t outlen);

/* JSON: the value of a top-level member of an object. ssf_json_str returns a malloc'd decoded
 * string (NULL when absent, not a string, or null). ssf_json_raw returns the raw text of any
 * value (malloc'd). */
char *ssf_json_str(const char *json, const char *key);
char *ssf_json_raw(const char *json, const char *key);
int ssf_json_bool(const char *json, const char *key, int *out); /* 1 when present */
int ssf_json_long(const char *json, const char *key, long long *out);

/* growable buffer */
typedef struct { char *p; size_t n, cap; } ssf_buf;
void ssf_buf_add(ssf_buf *b, const void *p, size_t n);
void ssf_buf_str(ssf_buf *b, const char *s);
void ssf_buf_jstr(ssf_buf *b, const char *s); /* as a JSON string literal, or null */
void ssf_buf_fmt(ssf_buf *b, const char *fmt, ...);

unsigned char *ssf_read_file(const char *path, size_t *len);
int ssf_write_file_atomic(const char *path, const void *p, size_t len);
int ssf_mkdirs(const char *dir);

/* ---- key/value store (the secure storage) ---- */
typedef struct ssf_store ssf_store;
/* Opens (or creates) the encrypted store file at path under password. NULL when the file exists
 * but cannot be decrypted with this password or is damaged. */
ssf_store *ssf_store_open(const char *path, const char *password, size_t passlen);
void ssf_store_close(ssf_store *s);
/* value of key or NULL (the pointer stays valid until the next change of that key) */
const char *ssf_store_get(ssf_store *s, const char *key, size_t *len);
/* value NULL removes the key. Writes the file. 0 on success. */
int ssf_store_set(ssf_store *s, const char *key, const void *val, size_t len);
/* removes every key starting with prefix */
int ssf_store_remove_prefix(ssf_store *s, const char *prefix);
/* iterate keys with prefix: callback gets key and value */
void ssf_store_each(ssf_store *s, const char *prefix, void (*fn)(void *, const char *, const char *, size_t), void *ctx);
void ssf_store_lock(ssf_store *s);
void ssf_store_unlock(ssf_store *s);
/* the store of a SecureStorage handle (as given to CSIface/TUIface) or NULL */
ssf_store *ssf_store_from_handle(jlong handle);

#endif
