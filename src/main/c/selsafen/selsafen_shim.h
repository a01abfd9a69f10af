/* Internal API of libselsafen shared between its C files (ShimUtils' document key cache, the
 * folders given to ShimUtils.init). Every other symbol of the library's own files is static or
 * carries the ssf_ prefix. */
#ifndef SELSAFEN_SHIM_H
#define SELSAFEN_SHIM_H

#include <jni.h>
#include <stddef.h>

/* Key of a document in the cache filled by ShimUtils.updateCache (raw bytes, 32 or 64).
 * Returns the key length, or 0 when the document has no key. When the key is not cached and env
 * is not NULL, asks the Java side (ShimUtils.getKeyAndPolicies(docId)) and caches the answer. */
size_t selsafen_doc_key(JNIEnv *env, const char *docId, unsigned char out[64]);

/* The folders given to ShimUtils.init, or NULL before init. */
const char *selsafen_root_dir(void);
const char *selsafen_cache_dir(void);

/* Path set by ShimUtils.setFilePathInKeyWindow, or NULL when none ("" clears it). */
int selsafen_path_in_key_window(const char *path);

/* Provided by the protected-file part (pfiface.c), optional: the format version of the protected
 * file at path (>= 1), or -1 when it is not a protected file or cannot be read; and the highest
 * version this build reads. Used by ShimUtils.isSoftwareUpdateRequired. */
int selsafen_pf_file_version(const char *path) __attribute__((weak));
int selsafen_pf_supported_version(void) __attribute__((weak));

/* pfiface.c: the plain content of the protected file at a virtual path (malloc'd, its length in
 * *len), or NULL when it is not a protected file or has no key; and writing it back protected
 * (0 on success). The key is found as selsafen_doc_key finds it. */
unsigned char *selsafen_pf_read_all(JNIEnv *env, const char *path, size_t *len);
int selsafen_pf_write_all(JNIEnv *env, const char *path, const unsigned char *buf, size_t len);

/* ssf_fileshim.c: installs the file shim in the libraries loaded so far (idempotent). */
void selsafen_install_file_shim(JNIEnv *env);

#endif
