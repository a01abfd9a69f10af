/* C interface of libverasdk shared with libselsafen: the protected-file format, JSON helpers.
 *
 * Protected file ("VSPF", version 1), all integers little-endian:
 *   [optional HTML shell, any length, ending before the marker]
 *   marker  8 bytes  89 'V' 'S' 'P' 'F' 0D 0A 1A
 *   u16 version (1), u16 flags (0), u32 chunk size C (plain bytes per chunk, 4096)
 *   u32 n, then n bytes of UTF-8 JSON {docId, docName, mimeType, serverUrl, tenant}  (no key needed)
 *   salt 16 random bytes, check 32 bytes = HMAC-SHA256(key, "vspf-check" || salt)
 *   payload: chunks i = 0.., each iv(12) || AES-256-GCM(plain <= C bytes) || tag(16), AAD = salt || u64 i;
 *   AES key = HMAC-SHA256(key, "vspf-enc" || salt); key = 32 or 64 bytes. Only the last chunk is short.
 *   Plain size = derived from the payload length (no key needed).
 */
#ifndef VERASDK_H
#define VERASDK_H

#include <stddef.h>
#include <stdint.h>

#define VS_ERRLEN 256
#define VS_CHUNK 4096
#define VS_OVERHEAD 28

typedef struct {
    char *docId, *docName, *mimeType, *serverUrl, *tenant;
} vs_meta;

void vs_meta_free(vs_meta *m);

/* random access I/O backend */
typedef struct vs_io {
    void *ctx;
    /* returns bytes read (0 at end) or -1 */
    int64_t (*read_at)(void *ctx, int64_t off, void *buf, size_t len);
    int (*write_at)(void *ctx, int64_t off, const void *buf, size_t len); /* 0 or -1 */
    int64_t (*size)(void *ctx);
    int (*truncate)(void *ctx, int64_t size);
    void (*close)(void *ctx);
} vs_io;

vs_io *vs_io_fd(int fd); /* takes ownership of fd */

typedef struct vs_pf vs_pf;

/* Opens an existing protected container on io (takes ownership of io). key may be NULL: then
 * only metadata and size work. */
int vs_pf_open(vs_io *io, const uint8_t *key, size_t keylen, vs_pf **out, char *err);
/* Writes a fresh header on an empty io, then opens it. */
int vs_pf_create(vs_io *io, const vs_meta *meta, const uint8_t *key, size_t keylen, vs_pf **out, char *err);
int64_t vs_pf_read(vs_pf *pf, int64_t off, void *buf, size_t len, char *err);     /* -1 on error */
int64_t vs_pf_write(vs_pf *pf, int64_t off, const void *buf, size_t len, char *err);
int64_t vs_pf_size(vs_pf *pf);
int vs_pf_truncate(vs_pf *pf, int64_t size, char *err);
int vs_pf_flush(vs_pf *pf, char *err);
const vs_meta *vs_pf_meta(vs_pf *pf);
int vs_pf_close(vs_pf *pf, char *err); /* flushes, frees */

/* path helpers */
int vs_pf_is_protected_path(const char *path);
int vs_pf_meta_path(const char *path, vs_meta *out, char *err);
int64_t vs_pf_plain_size_path(const char *path, char *err);
int vs_pf_open_path(const char *path, const uint8_t *key, size_t keylen, int writable, vs_pf **out, char *err);
/* shell: optional bytes written before the marker (may be NULL) */
int vs_pf_protect_path(const char *src, const char *dst, const vs_meta *meta, const uint8_t *key, size_t keylen,
                       const char *shell, size_t shell_len, char *err);
int vs_pf_unprotect_path(const char *src, const char *dst, const uint8_t *key, size_t keylen, char *err);
int64_t vs_pf_shell_length_path(const char *path); /* offset of the marker, -1 if none */
int vs_pf_strip_shell_path(const char *src, const char *dst, char *err);
int vs_pf_rewrite_meta_path(const char *path, const vs_meta *meta, char *err); /* new header, same payload */
int vs_pf_version_path(const char *path);
char *vs_pf_header_json_path(const char *path); /* raw header JSON, malloc'd, or NULL */
int vs_pf_rewrite_header_json_path(const char *path, const char *json, char *err); /* format version, -1 if not protected */

/* forward-only writer and reader of the same format */
typedef int (*vs_sink_fn)(void *ctx, const void *buf, size_t len);      /* 0 or -1 */
typedef int64_t (*vs_source_fn)(void *ctx, void *buf, size_t len);     /* n, 0 at end, -1 */
typedef struct vs_writer vs_writer;
vs_writer *vs_writer_new(vs_sink_fn sink, void *ctx);
int vs_writer_set(vs_writer *w, const vs_meta *meta, const uint8_t *key, size_t keylen, char *err);
int vs_writer_write(vs_writer *w, const void *buf, size_t len, char *err);
int vs_writer_finish(vs_writer *w, char *err); /* writes the header if not yet and the last chunk */
void vs_writer_free(vs_writer *w);
typedef struct vs_reader vs_reader;
vs_reader *vs_reader_new(vs_source_fn src, void *ctx);
int vs_reader_meta(vs_reader *r, const vs_meta **out, char *err);
int vs_reader_set_key(vs_reader *r, const uint8_t *key, size_t keylen, char *err);
int64_t vs_reader_read(vs_reader *r, void *buf, size_t len, char *err); /* 0 at end, -1 error */
void vs_reader_free(vs_reader *r);

/* "simple" cipher stream: iv(16) || AES-256-CTR(key[0..32], iv) */
typedef struct vs_ctr vs_ctr;
vs_ctr *vs_ctr_new(const uint8_t *key, size_t keylen, const uint8_t *iv16, char *err);
void vs_ctr_apply(vs_ctr *c, uint8_t *buf, size_t len);
void vs_ctr_free(vs_ctr *c);

int vs_random(void *buf, size_t len);
int vs_keylen_ok(size_t keylen);
char *vs_hash_file(const char *path, const char *algo, char *err); /* hex, malloc'd */
const char *vs_mime_for_name(const char *name);
char *vs_strdup(const char *s);

/* JSON */
typedef enum { VJ_NULL, VJ_BOOL, VJ_NUM, VJ_STR, VJ_ARR, VJ_OBJ } vj_type;
typedef struct vj {
    vj_type t;
    int b;
    double n;
    char *s;         /* string value, or raw number text */
    size_t slen;
    struct vj *child; /* first element/member */
    struct vj *next;
    char *key;        /* member name */
} vj;
vj *vj_parse(const char *text);
void vj_free(vj *v);
vj *vj_get(const vj *obj, const char *key);
const char *vj_str(const vj *obj, const char *key); /* NULL unless a string */
int vj_bool(const vj *obj, const char *key, int dflt);
double vj_num(const vj *obj, const char *key, double dflt);
/* growable string builder */
typedef struct { char *p; size_t n, cap; } vs_buf;
void vb_add(vs_buf *b, const void *s, size_t n);
void vb_str(vs_buf *b, const char *s);
void vb_jstr(vs_buf *b, const char *s); /* quoted JSON string, or null */
void vb_jkv(vs_buf *b, const char *key, const char *val, int comma);
void vj_write(vs_buf *b, const vj *v);
char *vs_meta_json(const vs_meta *m);
int vs_meta_from_json(const char *json, vs_meta *m);

#endif
