/* The protected-file format (see verasdk.h): random access, forward-only writer and reader. */
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <strings.h>
#include <sys/stat.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>
#include <openssl/crypto.h>
#include "verasdk.h"

static const uint8_t MARKER[8] = { 0x89, 'V', 'S', 'P', 'F', 0x0D, 0x0A, 0x1A };
#define STRIDE (VS_CHUNK + VS_OVERHEAD)
#define SHELL_SCAN (1 << 20)

#define ERR(...) do { if (err) snprintf(err, VS_ERRLEN, __VA_ARGS__); } while (0)

int vs_random(void *buf, size_t len) { return RAND_bytes(buf, (int)len) == 1 ? 0 : -1; }
int vs_keylen_ok(size_t n) { return n == 32 || n == 64; }

static void put32(uint8_t *p, uint32_t v) { for (int i = 0; i < 4; i++) p[i] = v >> (8 * i); }
static uint32_t get32(const uint8_t *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }

static void derive(const uint8_t *key, size_t keylen, const char *label, const uint8_t salt[16], uint8_t out[32]) {
    uint8_t msg[32];
    size_t l = strlen(label);
    memcpy(msg, label, l);
    memcpy(msg + l, salt, 16);
    unsigned int n = 32;
    HMAC(EVP_sha256(), key, (int)keylen, msg, l + 16, out, &n);
}

/* seal/open one chunk: out = iv || ct || tag */
static int seal(const uint8_t k[32], const uint8_t salt[16], uint64_t idx, const uint8_t *pt, size_t len, uint8_t *out) {
    uint8_t aad[24];
    memcpy(aad, salt, 16);
    for (int i = 0; i < 8; i++) aad[16 + i] = idx >> (8 * i);
    if (vs_random(out, 12)) return -1;
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int n, ok = EVP_EncryptInit_ex(c, EVP_aes_256_gcm(), NULL, k, out) == 1
        && EVP_EncryptUpdate(c, NULL, &n, aad, sizeof aad) == 1
        && (len == 0 || EVP_EncryptUpdate(c, out + 12, &n, pt, (int)len) == 1)
        && EVP_EncryptFinal_ex(c, out + 12 + len, &n) == 1
        && EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_GET_TAG, 16, out + 12 + len) == 1;
    EVP_CIPHER_CTX_free(c);
    return ok ? 0 : -1;
}

static int unseal(const uint8_t k[32], const uint8_t salt[16], uint64_t idx, const uint8_t *in, size_t inlen, uint8_t *pt) {
    if (inlen < VS_OVERHEAD) return -1;
    size_t len = inlen - VS_OVERHEAD;
    uint8_t aad[24], tag[16];
    memcpy(aad, salt, 16);
    for (int i = 0; i < 8; i++) aad[16 + i] = idx >> (8 * i);
    memcpy(tag, in + 12 + len, 16);
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int n, ok = EVP_DecryptInit_ex(c, EVP_aes_256_gcm(), NULL, k, in) == 1
        && EVP_DecryptUpdate(c, NULL, &n, aad, sizeof aad) == 1
        && (len == 0 || EVP_DecryptUpdate(c, pt, &n, in + 12, (int)len) == 1)
        && EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_TAG, 16, tag) == 1
        && EVP_DecryptFinal_ex(c, pt + len, &n) == 1;
    EVP_CIPHER_CTX_free(c);
    return ok ? 0 : -1;
}

/* header bytes after the shell: marker .. check; returns malloc'd buffer */
static uint8_t *make_header(const vs_meta *meta, const uint8_t *key, size_t keylen, uint8_t salt[16], size_t *hlen) {
    char *json = vs_meta_json(meta);
    size_t jl = strlen(json);
    size_t n = 8 + 4 + 4 + 4 + jl + 16 + 32;
    uint8_t *h = malloc(n), *p = h;
    memcpy(p, MARKER, 8); p += 8;
    p[0] = 1; p[1] = 0; p[2] = 0; p[3] = 0; p += 4;
    put32(p, VS_CHUNK); p += 4;
    put32(p, (uint32_t)jl); p += 4;
    memcpy(p, json, jl); p += jl;
    free(json);
    vs_random(salt, 16);
    memcpy(p, salt, 16); p += 16;
    derive(key, keylen, "vspf-check", salt, p);
    *hlen = n;
    return h;
}

/* ---------- fd backend ---------- */
typedef struct { int fd; } fdctx;
static int64_t fd_read(void *c, int64_t off, void *buf, size_t len) {
    size_t got = 0;
    while (got < len) {
        ssize_t r = pread(((fdctx *)c)->fd, (char *)buf + got, len - got, off + got);
        if (r < 0) { if (errno == EINTR) continue; return -1; }
        if (r == 0) break;
        got += r;
    }
    return got;
}
static int fd_write(void *c, int64_t off, const void *buf, size_t len) {
    size_t put = 0;
    while (put < len) {
        ssize_t r = pwrite(((fdctx *)c)->fd, (const char *)buf + put, len - put, off + put);
        if (r < 0) { if (errno == EINTR) continue; return -1; }
        put += r;
    }
    return 0;
}
static int64_t fd_size(void *c) { struct stat st; return fstat(((fdctx *)c)->fd, &st) ? -1 : st.st_size; }
static int fd_trunc(void *c, int64_t s) { return ftruncate(((fdctx *)c)->fd, s); }
static void fd_close(void *c) { close(((fdctx *)c)->fd); free(c); }

vs_io *vs_io_fd(int fd) {
    vs_io *io = calloc(1, sizeof *io);
    fdctx *c = malloc(sizeof *c);
    c->fd = fd;
    io->ctx = c; io->read_at = fd_read; io->write_at = fd_write; io->size = fd_size; io->truncate = fd_trunc; io->close = fd_close;
    return io;
}
static void io_free(vs_io *io) { if (io) { if (io->close) io->close(io->ctx); free(io); } }

/* ---------- random access ---------- */
struct vs_pf {
    vs_io *io;
    vs_meta meta;
    int64_t data;         /* payload offset */
    uint8_t salt[16], k[32];
    int haskey;
    int64_t size;         /* plain size */
    int64_t ci;           /* cached chunk index, -1 none */
    size_t clen;
    int dirty;
    uint8_t plain[VS_CHUNK];
    uint8_t ct[STRIDE];
};

static int64_t find_marker(vs_io *io) {
    enum { BLK = 65536 };
    uint8_t *buf = malloc(BLK + 8);
    int64_t pos = -1;
    for (int64_t off = 0; off < SHELL_SCAN && pos < 0; off += BLK) {
        int64_t n = io->read_at(io->ctx, off, buf, BLK + 7);   /* blocks overlap by 7 bytes */
        for (int64_t i = 0; n >= 8 && i <= n - 8; i++)
            if (buf[i] == 0x89 && !memcmp(buf + i, MARKER, 8)) { pos = off + i; break; }
        if (n < BLK + 7) break;
    }
    free(buf);
    return pos;
}

static int64_t plain_of(int64_t payload) {
    if (payload < 0) return -1;
    int64_t full = payload / STRIDE, rem = payload % STRIDE;
    if (rem && rem <= VS_OVERHEAD) return -1;
    return full * VS_CHUNK + (rem ? rem - VS_OVERHEAD : 0);
}

int vs_pf_open(vs_io *io, const uint8_t *key, size_t keylen, vs_pf **out, char *err) {
    *out = NULL;
    int64_t base = find_marker(io);
    if (base < 0) { ERR("not a protected file"); io_free(io); return -1; }
    uint8_t h[20];
    if (io->read_at(io->ctx, base, h, 20) != 20 || get32(h + 8) != 1 || get32(h + 12) != VS_CHUNK) {
        ERR("unsupported protected file header"); io_free(io); return -1;
    }
    uint32_t jl = get32(h + 16);
    if (jl > (1u << 24)) { ERR("corrupted protected file header"); io_free(io); return -1; }
    char *json = malloc(jl + 1);
    uint8_t sc[48];
    if (io->read_at(io->ctx, base + 20, json, jl) != jl || io->read_at(io->ctx, base + 20 + jl, sc, 48) != 48) {
        free(json); ERR("truncated protected file header"); io_free(io); return -1;
    }
    json[jl] = 0;
    vs_pf *pf = calloc(1, sizeof *pf);
    if (vs_meta_from_json(json, &pf->meta)) { free(json); free(pf); ERR("corrupted protected file metadata"); io_free(io); return -1; }
    free(json);
    pf->io = io;
    pf->data = base + 20 + jl + 48;
    memcpy(pf->salt, sc, 16);
    pf->ci = -1;
    pf->size = plain_of(io->size(io->ctx) - pf->data);
    if (pf->size < 0) { ERR("corrupted protected file payload"); vs_pf_close(pf, NULL); return -1; }
    if (key) {
        uint8_t chk[32];
        if (!vs_keylen_ok(keylen)) { ERR("invalid key length %zu (32 or 64 bytes)", keylen); vs_pf_close(pf, NULL); return -1; }
        derive(key, keylen, "vspf-check", pf->salt, chk);
        if (CRYPTO_memcmp(chk, sc + 16, 32)) { ERR("wrong key"); vs_pf_close(pf, NULL); return -1; }
        derive(key, keylen, "vspf-enc", pf->salt, pf->k);
        pf->haskey = 1;
    }
    *out = pf;
    return 0;
}

int vs_pf_create(vs_io *io, const vs_meta *meta, const uint8_t *key, size_t keylen, vs_pf **out, char *err) {
    if (!vs_keylen_ok(keylen)) { ERR("invalid key length %zu (32 or 64 bytes)", keylen); io_free(io); return -1; }
    uint8_t salt[16];
    size_t hl;
    uint8_t *h = make_header(meta, key, keylen, salt, &hl);
    int rc = io->truncate(io->ctx, 0) || io->write_at(io->ctx, 0, h, hl);
    free(h);
    if (rc) { ERR("cannot write header"); io_free(io); return -1; }
    return vs_pf_open(io, key, keylen, out, err);
}

static int flush_chunk(vs_pf *pf, char *err) {
    if (pf->ci < 0 || !pf->dirty) return 0;
    if (seal(pf->k, pf->salt, pf->ci, pf->plain, pf->clen, pf->ct)
        || pf->io->write_at(pf->io->ctx, pf->data + pf->ci * STRIDE, pf->ct, pf->clen + VS_OVERHEAD)) {
        ERR("cannot write chunk"); return -1;
    }
    pf->dirty = 0;
    return 0;
}

static int load_chunk(vs_pf *pf, int64_t i, char *err) {
    if (pf->ci == i) return 0;
    if (flush_chunk(pf, err)) return -1;
    pf->ci = -1;
    int64_t start = i * VS_CHUNK;
    size_t len = start < pf->size ? (size_t)(pf->size - start < VS_CHUNK ? pf->size - start : VS_CHUNK) : 0;
    if (len) {
        if (pf->io->read_at(pf->io->ctx, pf->data + i * STRIDE, pf->ct, len + VS_OVERHEAD) != (int64_t)(len + VS_OVERHEAD)) {
            ERR("cannot read chunk"); return -1;
        }
        if (unseal(pf->k, pf->salt, i, pf->ct, len + VS_OVERHEAD, pf->plain)) { ERR("corrupted chunk %lld", (long long)i); return -1; }
    }
    pf->ci = i;
    pf->clen = len;
    return 0;
}

int64_t vs_pf_read(vs_pf *pf, int64_t off, void *buf, size_t len, char *err) {
    if (!pf->haskey) { ERR("no key"); return -1; }
    if (off < 0) { ERR("negative offset"); return -1; }
    size_t got = 0;
    while (got < len && off + (int64_t)got < pf->size) {
        int64_t p = off + got, i = p / VS_CHUNK;
        if (load_chunk(pf, i, err)) return -1;
        size_t in = p % VS_CHUNK, n = pf->clen - in;
        if (n > len - got) n = len - got;
        memcpy((char *)buf + got, pf->plain + in, n);
        got += n;
    }
    return got;
}

static int64_t write_contig(vs_pf *pf, int64_t off, const uint8_t *buf, size_t len, char *err) {
    size_t put = 0;
    while (put < len) {
        int64_t p = off + put, i = p / VS_CHUNK;
        if (load_chunk(pf, i, err)) return -1;
        size_t in = p % VS_CHUNK, n = VS_CHUNK - in;
        if (n > len - put) n = len - put;
        if (buf) memcpy(pf->plain + in, buf + put, n); else memset(pf->plain + in, 0, n);
        if (in + n > pf->clen) pf->clen = in + n;
        pf->dirty = 1;
        if (i * VS_CHUNK + (int64_t)pf->clen > pf->size) pf->size = i * VS_CHUNK + pf->clen;
        put += n;
    }
    return put;
}

int64_t vs_pf_write(vs_pf *pf, int64_t off, const void *buf, size_t len, char *err) {
    if (!pf->haskey) { ERR("no key"); return -1; }
    if (off < 0) { ERR("negative offset"); return -1; }
    if (off > pf->size && write_contig(pf, pf->size, NULL, off - pf->size, err) < 0) return -1;
    return write_contig(pf, off, buf, len, err);
}

int64_t vs_pf_size(vs_pf *pf) { return pf->size; }
const vs_meta *vs_pf_meta(vs_pf *pf) { return &pf->meta; }

int vs_pf_truncate(vs_pf *pf, int64_t size, char *err) {
    if (!pf->haskey) { ERR("no key"); return -1; }
    if (size < 0) { ERR("negative size"); return -1; }
    if (size >= pf->size) return 0;
    int64_t i = size / VS_CHUNK;
    size_t rem = size % VS_CHUNK;
    if (rem) {
        if (load_chunk(pf, i, err)) return -1;
        pf->clen = rem;
        pf->dirty = 1;
        if (flush_chunk(pf, err)) return -1;
    } else if (pf->ci >= i) {
        pf->ci = -1; pf->dirty = 0;
    }
    if (pf->ci > i) { pf->ci = -1; pf->dirty = 0; }
    pf->size = size;
    if (pf->io->truncate(pf->io->ctx, pf->data + i * STRIDE + (rem ? rem + VS_OVERHEAD : 0))) { ERR("cannot truncate"); return -1; }
    return 0;
}

int vs_pf_flush(vs_pf *pf, char *err) { return flush_chunk(pf, err); }

int vs_pf_close(vs_pf *pf, char *err) {
    if (!pf) return 0;
    int rc = pf->haskey ? flush_chunk(pf, err) : 0;
    io_free(pf->io);
    vs_meta_free(&pf->meta);
    OPENSSL_cleanse(pf->k, sizeof pf->k);
    OPENSSL_cleanse(pf->plain, sizeof pf->plain);
    free(pf);
    return rc;
}

/* ---------- path helpers ---------- */
int vs_pf_open_path(const char *path, const uint8_t *key, size_t keylen, int writable, vs_pf **out, char *err) {
    int fd = open(path, writable ? O_RDWR : O_RDONLY);
    if (fd < 0) { ERR("cannot open %s: %s", path, strerror(errno)); *out = NULL; return -1; }
    return vs_pf_open(vs_io_fd(fd), key, keylen, out, err);
}

int64_t vs_pf_shell_length_path(const char *path) {
    int fd = open(path, O_RDONLY);
    if (fd < 0) return -1;
    vs_io *io = vs_io_fd(fd);
    int64_t r = find_marker(io);
    io_free(io);
    return r;
}

int vs_pf_is_protected_path(const char *path) {
    vs_pf *pf;
    if (vs_pf_open_path(path, NULL, 0, 0, &pf, NULL)) return 0;
    vs_pf_close(pf, NULL);
    return 1;
}

int vs_pf_meta_path(const char *path, vs_meta *out, char *err) {
    vs_pf *pf;
    if (vs_pf_open_path(path, NULL, 0, 0, &pf, err)) return -1;
    *out = pf->meta;
    memset(&pf->meta, 0, sizeof pf->meta);
    vs_pf_close(pf, NULL);
    return 0;
}

int64_t vs_pf_plain_size_path(const char *path, char *err) {
    vs_pf *pf;
    if (vs_pf_open_path(path, NULL, 0, 0, &pf, err)) return -1;
    int64_t s = pf->size;
    vs_pf_close(pf, NULL);
    return s;
}

static int fd_sink(void *c, const void *buf, size_t len) {
    int fd = *(int *)c;
    size_t put = 0;
    while (put < len) {
        ssize_t r = write(fd, (const char *)buf + put, len - put);
        if (r < 0) { if (errno == EINTR) continue; return -1; }
        put += r;
    }
    return 0;
}

int vs_pf_protect_path(const char *src, const char *dst, const vs_meta *meta, const uint8_t *key, size_t keylen,
                       const char *shell, size_t shell_len, char *err) {
    if (!vs_keylen_ok(keylen)) { ERR("invalid key length %zu (32 or 64 bytes)", keylen); return -1; }
    int in = open(src, O_RDONLY);
    if (in < 0) { ERR("cannot open %s: %s", src, strerror(errno)); return -1; }
    char *tmp = malloc(strlen(dst) + 8);
    sprintf(tmp, "%s.vstmp", dst);
    int out = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600);
    if (out < 0) { ERR("cannot create %s: %s", tmp, strerror(errno)); close(in); free(tmp); return -1; }
    int rc = shell_len ? fd_sink(&out, shell, shell_len) : 0;
    vs_writer *w = vs_writer_new(fd_sink, &out);
    if (!rc) rc = vs_writer_set(w, meta, key, keylen, err);
    uint8_t buf[65536];
    ssize_t n;
    while (!rc && (n = read(in, buf, sizeof buf)) != 0) {
        if (n < 0) { if (errno == EINTR) continue; ERR("read error"); rc = -1; break; }
        rc = vs_writer_write(w, buf, n, err);
    }
    if (!rc) rc = vs_writer_finish(w, err);
    vs_writer_free(w);
    close(in);
    if (close(out) && !rc) { ERR("write error"); rc = -1; }
    if (!rc && rename(tmp, dst)) { ERR("cannot rename to %s", dst); rc = -1; }
    if (rc) unlink(tmp);
    free(tmp);
    return rc;
}

int vs_pf_unprotect_path(const char *src, const char *dst, const uint8_t *key, size_t keylen, char *err) {
    vs_pf *pf;
    if (vs_pf_open_path(src, key, keylen, 0, &pf, err)) return -1;
    char *tmp = malloc(strlen(dst) + 8);
    sprintf(tmp, "%s.vstmp", dst);
    int out = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600), rc = 0;
    if (out < 0) { ERR("cannot create %s: %s", tmp, strerror(errno)); vs_pf_close(pf, NULL); free(tmp); return -1; }
    uint8_t buf[65536];
    for (int64_t off = 0; !rc && off < pf->size;) {
        int64_t n = vs_pf_read(pf, off, buf, sizeof buf, err);
        if (n <= 0) { rc = -1; break; }
        rc = fd_sink(&out, buf, n);
        if (rc) ERR("write error");
        off += n;
    }
    vs_pf_close(pf, NULL);
    if (close(out) && !rc) { ERR("write error"); rc = -1; }
    if (!rc && rename(tmp, dst)) { ERR("cannot rename to %s", dst); rc = -1; }
    if (rc) unlink(tmp);
    free(tmp);
    return rc;
}

int vs_pf_strip_shell_path(const char *src, const char *dst, char *err) {
    int64_t base = vs_pf_shell_length_path(src);
    if (base < 0) { ERR("not a protected file"); return -1; }
    int in = open(src, O_RDONLY), rc = 0;
    if (in < 0) { ERR("cannot open %s", src); return -1; }
    char *tmp = malloc(strlen(dst) + 8);
    sprintf(tmp, "%s.vstmp", dst);
    int out = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600);
    if (out < 0) { close(in); free(tmp); ERR("cannot create %s", dst); return -1; }
    uint8_t buf[65536];
    ssize_t n;
    lseek(in, base, SEEK_SET);
    while ((n = read(in, buf, sizeof buf)) > 0) if ((rc = fd_sink(&out, buf, n))) break;
    if (n < 0) rc = -1;
    close(in);
    if (close(out)) rc = -1;
    if (!rc && rename(tmp, dst)) rc = -1;
    if (rc) { unlink(tmp); ERR("cannot strip shell"); }
    free(tmp);
    return rc;
}

/* ---------- forward-only writer ---------- */
struct vs_writer {
    vs_sink_fn sink; void *ctx;
    vs_meta meta; uint8_t key[64]; size_t keylen; int set;
    int started, finished;
    uint8_t salt[16], k[32];
    uint64_t idx;
    uint8_t plain[VS_CHUNK]; size_t len;
    uint8_t ct[STRIDE];
};

vs_writer *vs_writer_new(vs_sink_fn sink, void *ctx) {
    vs_writer *w = calloc(1, sizeof *w);
    w->sink = sink; w->ctx = ctx;
    return w;
}

int vs_writer_set(vs_writer *w, const vs_meta *meta, const uint8_t *key, size_t keylen, char *err) {
    if (w->started) { ERR("already started"); return -1; }
    if (!key || !vs_keylen_ok(keylen)) { ERR("invalid key length %zu (32 or 64 bytes)", key ? keylen : 0); return -1; }
    vs_meta_free(&w->meta);
    w->meta.docId = vs_strdup(meta->docId); w->meta.docName = vs_strdup(meta->docName);
    w->meta.mimeType = vs_strdup(meta->mimeType); w->meta.serverUrl = vs_strdup(meta->serverUrl);
    w->meta.tenant = vs_strdup(meta->tenant);
    memcpy(w->key, key, keylen); w->keylen = keylen; w->set = 1;
    return 0;
}

static int w_start(vs_writer *w, char *err) {
    if (w->started) return 0;
    if (!w->set) { ERR("no key and metadata set"); return -1; }
    size_t hl;
    uint8_t *h = make_header(&w->meta, w->key, w->keylen, w->salt, &hl);
    derive(w->key, w->keylen, "vspf-enc", w->salt, w->k);
    int rc = w->sink(w->ctx, h, hl);
    free(h);
    if (rc) { ERR("write error"); return -1; }
    w->started = 1;
    return 0;
}

static int w_emit(vs_writer *w, char *err) {
    if (seal(w->k, w->salt, w->idx, w->plain, w->len, w->ct) || w->sink(w->ctx, w->ct, w->len + VS_OVERHEAD)) { ERR("write error"); return -1; }
    w->idx++;
    w->len = 0;
    return 0;
}

int vs_writer_write(vs_writer *w, const void *buf, size_t len, char *err) {
    if (w->finished) { ERR("stream closed"); return -1; }
    if (w_start(w, err)) return -1;
    const uint8_t *p = buf;
    while (len) {
        if (w->len == VS_CHUNK && w_emit(w, err)) return -1;
        size_t n = VS_CHUNK - w->len;
        if (n > len) n = len;
        memcpy(w->plain + w->len, p, n);
        w->len += n; p += n; len -= n;
    }
    return 0;
}

int vs_writer_finish(vs_writer *w, char *err) {
    if (w->finished) return 0;
    if (!w->set && !w->started) { w->finished = 1; return 0; }   /* nothing was set up or written */
    if (w_start(w, err)) return -1;
    w->finished = 1;
    return w->len ? w_emit(w, err) : 0;
}

void vs_writer_free(vs_writer *w) {
    if (!w) return;
    vs_meta_free(&w->meta);
    OPENSSL_cleanse(w, sizeof *w);
    free(w);
}

/* ---------- forward-only reader ---------- */
struct vs_reader {
    vs_source_fn src; void *ctx;
    int hdr, eof, failed;
    vs_meta meta;
    uint8_t salt[16], check[32], k[32];
    int haskey;
    uint64_t idx;
    uint8_t ct[STRIDE + 1];
    size_t ctlen;    /* bytes read ahead into ct */
    uint8_t plain[VS_CHUNK];
    size_t plen, ppos;
};

vs_reader *vs_reader_new(vs_source_fn src, void *ctx) {
    vs_reader *r = calloc(1, sizeof *r);
    r->src = src; r->ctx = ctx;
    return r;
}

/* reads exactly len unless the source ends; returns count or -1 */
static int64_t r_fill(vs_reader *r, uint8_t *buf, size_t len) {
    size_t got = 0;
    while (got < len) {
        int64_t n = r->src(r->ctx, buf + got, len - got);
        if (n < 0) return -1;
        if (n == 0) break;
        got += n;
    }
    return got;
}

static int r_header(vs_reader *r, char *err) {
    if (r->hdr) return 0;
    if (r->failed) { ERR("not a protected stream"); return -1; }
    uint8_t win[8];
    int64_t n = r_fill(r, win, 8), scanned = 0;
    if (n != 8) { r->failed = 1; ERR("not a protected stream"); return -1; }
    while (memcmp(win, MARKER, 8)) {           /* skip a shell */
        if (++scanned > SHELL_SCAN) { r->failed = 1; ERR("not a protected stream"); return -1; }
        memmove(win, win + 1, 7);
        if (r_fill(r, win + 7, 1) != 1) { r->failed = 1; ERR("not a protected stream"); return -1; }
    }
    uint8_t h[12];
    if (r_fill(r, h, 12) != 12 || get32(h) != 1 || get32(h + 4) != VS_CHUNK) { r->failed = 1; ERR("unsupported protected stream"); return -1; }
    uint32_t jl = get32(h + 8);
    if (jl > (1u << 24)) { r->failed = 1; ERR("corrupted header"); return -1; }
    char *json = malloc(jl + 1);
    uint8_t sc[48];
    if (r_fill(r, (uint8_t *)json, jl) != jl || r_fill(r, sc, 48) != 48) { free(json); r->failed = 1; ERR("truncated header"); return -1; }
    json[jl] = 0;
    int bad = vs_meta_from_json(json, &r->meta);
    free(json);
    if (bad) { r->failed = 1; ERR("corrupted metadata"); return -1; }
    memcpy(r->salt, sc, 16);
    memcpy(r->check, sc + 16, 32);
    r->hdr = 1;
    return 0;
}

int vs_reader_meta(vs_reader *r, const vs_meta **out, char *err) {
    if (r_header(r, err)) return -1;
    *out = &r->meta;
    return 0;
}

int vs_reader_set_key(vs_reader *r, const uint8_t *key, size_t keylen, char *err) {
    if (!key || !vs_keylen_ok(keylen)) { ERR("invalid key length %zu (32 or 64 bytes)", key ? keylen : 0); return -1; }
    if (r_header(r, err)) return -1;
    uint8_t chk[32];
    derive(key, keylen, "vspf-check", r->salt, chk);
    if (CRYPTO_memcmp(chk, r->check, 32)) { ERR("wrong key"); return -1; }
    derive(key, keylen, "vspf-enc", r->salt, r->k);
    r->haskey = 1;
    return 0;
}

int64_t vs_reader_read(vs_reader *r, void *buf, size_t len, char *err) {
    if (r_header(r, err)) return -1;
    if (!r->haskey) { ERR("no key set"); return -1; }
    while (r->ppos == r->plen) {
        if (r->eof) return 0;
        /* read one stride plus one byte to learn whether this chunk is the last */
        int64_t n = r_fill(r, r->ct + r->ctlen, STRIDE + 1 - r->ctlen);
        if (n < 0) { ERR("read error"); return -1; }
        size_t have = r->ctlen + n, take = have > STRIDE ? STRIDE : have;
        if (have == 0) { r->eof = 1; return 0; }
        if (take <= VS_OVERHEAD || unseal(r->k, r->salt, r->idx, r->ct, take, r->plain)) { ERR("corrupted data"); return -1; }
        r->plen = take - VS_OVERHEAD; r->ppos = 0; r->idx++;
        r->ctlen = have - take;
        if (r->ctlen) r->ct[0] = r->ct[STRIDE];
        if (have <= STRIDE) r->eof = 1;
    }
    size_t n = r->plen - r->ppos;
    if (n > len) n = len;
    memcpy(buf, r->plain + r->ppos, n);
    r->ppos += n;
    return n;
}

void vs_reader_free(vs_reader *r) {
    if (!r) return;
    vs_meta_free(&r->meta);
    OPENSSL_cleanse(r, sizeof *r);
    free(r);
}

/* ---------- simple cipher ---------- */
struct vs_ctr { EVP_CIPHER_CTX *c; };
vs_ctr *vs_ctr_new(const uint8_t *key, size_t keylen, const uint8_t *iv, char *err) {
    if (!key || !vs_keylen_ok(keylen)) { ERR("invalid key length %zu (32 or 64 bytes)", key ? keylen : 0); return NULL; }
    vs_ctr *c = calloc(1, sizeof *c);
    c->c = EVP_CIPHER_CTX_new();
    EVP_EncryptInit_ex(c->c, EVP_aes_256_ctr(), NULL, key, iv);
    return c;
}
void vs_ctr_apply(vs_ctr *c, uint8_t *buf, size_t len) {
    int n;
    if (len) EVP_EncryptUpdate(c->c, buf, &n, buf, (int)len);
}
void vs_ctr_free(vs_ctr *c) { if (c) { EVP_CIPHER_CTX_free(c->c); free(c); } }

/* ---------- misc ---------- */
char *vs_hash_file(const char *path, const char *algo, char *err) {
    const EVP_MD *md = EVP_get_digestbyname(algo && *algo ? algo : "SHA256");
    if (!md && algo) {
        char a[32]; size_t j = 0;   /* "SHA-256" -> "SHA256" */
        for (const char *p = algo; *p && j < sizeof a - 1; p++) if (*p != '-') a[j++] = *p;
        a[j] = 0;
        md = EVP_get_digestbyname(a);
    }
    if (!md) { ERR("unknown hash algorithm %s", algo); return NULL; }
    int fd = open(path, O_RDONLY);
    if (fd < 0) { ERR("cannot open %s", path); return NULL; }
    EVP_MD_CTX *c = EVP_MD_CTX_new();
    EVP_DigestInit_ex(c, md, NULL);
    uint8_t buf[65536], d[EVP_MAX_MD_SIZE];
    ssize_t n;
    while ((n = read(fd, buf, sizeof buf)) > 0) EVP_DigestUpdate(c, buf, n);
    close(fd);
    unsigned dl;
    EVP_DigestFinal_ex(c, d, &dl);
    EVP_MD_CTX_free(c);
    if (n < 0) { ERR("read error"); return NULL; }
    char *hex = malloc(dl * 2 + 1);
    for (unsigned i = 0; i < dl; i++) sprintf(hex + 2 * i, "%02x", d[i]);
    return hex;
}

static const char *MIME[][2] = {
    {"pdf", "application/pdf"}, {"txt", "text/plain"}, {"html", "text/html"}, {"htm", "text/html"},
    {"rtf", "application/rtf"}, {"csv", "text/csv"}, {"xml", "application/xml"}, {"json", "application/json"},
    {"doc", "application/msword"}, {"dot", "application/msword"},
    {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
    {"xls", "application/vnd.ms-excel"},
    {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
    {"ppt", "application/vnd.ms-powerpoint"},
    {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
    {"hwp", "application/x-hwp"}, {"odt", "application/vnd.oasis.opendocument.text"},
    {"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"}, {"bmp", "image/bmp"},
    {"webp", "image/webp"}, {"tif", "image/tiff"}, {"tiff", "image/tiff"}, {"svg", "image/svg+xml"},
    {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"m4a", "audio/mp4"}, {"ogg", "audio/ogg"},
    {"mp4", "video/mp4"}, {"m4v", "video/mp4"}, {"mov", "video/quicktime"}, {"avi", "video/x-msvideo"},
    {"mkv", "video/x-matroska"}, {"3gp", "video/3gpp"}, {"webm", "video/webm"},
    {"zip", "application/zip"}, {"eml", "message/rfc822"}, {"msg", "application/vnd.ms-outlook"},
};

const char *vs_mime_for_name(const char *name) {
    const char *dot = name ? strrchr(name, '.') : NULL;
    const char *ext = dot ? dot + 1 : name;
    if (ext)
        for (size_t i = 0; i < sizeof MIME / sizeof MIME[0]; i++)
            if (!strcasecmp(ext, MIME[i][0])) return MIME[i][1];
    return "application/octet-stream";
}

int vs_pf_version_path(const char *path) {
    int64_t base = vs_pf_shell_length_path(path);
    if (base < 0) return -1;
    int fd = open(path, O_RDONLY);
    uint8_t h[12];
    int ok = fd >= 0 && pread(fd, h, 12, base) == 12;
    if (fd >= 0) close(fd);
    return ok ? (int)(h[8] | h[9] << 8) : -1;
}

/* the header's JSON text (malloc'd) or NULL */
char *vs_pf_header_json_path(const char *path) {
    int64_t base = vs_pf_shell_length_path(path);
    if (base < 0) return NULL;
    int fd = open(path, O_RDONLY);
    if (fd < 0) return NULL;
    uint8_t h[20];
    char *json = NULL;
    if (pread(fd, h, 20, base) == 20 && get32(h + 16) < (1u << 24)) {
        uint32_t jl = get32(h + 16);
        json = malloc(jl + 1);
        if (pread(fd, json, jl, base + 20) != (ssize_t)jl) { free(json); json = NULL; }
        else json[jl] = 0;
    }
    close(fd);
    return json;
}

/* replaces the header JSON; salt, check and payload are copied unchanged (shell kept) */
int vs_pf_rewrite_header_json_path(const char *path, const char *json, char *err) {
    int64_t base = vs_pf_shell_length_path(path);
    if (base < 0) { ERR("not a protected file"); return -1; }
    int in = open(path, O_RDONLY);
    if (in < 0) { ERR("cannot open %s", path); return -1; }
    uint8_t h[20];
    if (pread(in, h, 20, base) != 20) { close(in); ERR("truncated header"); return -1; }
    uint32_t jl = get32(h + 16);
    char *tmp = malloc(strlen(path) + 8);
    sprintf(tmp, "%s.vstmp", path);
    int out = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600), rc = out < 0 ? -1 : 0;
    uint8_t buf[65536];
    ssize_t n;
    for (int64_t off = 0; !rc && off < base; off += n) {  /* shell */
        n = pread(in, buf, base - off < (int64_t)sizeof buf ? base - off : (int64_t)sizeof buf, off);
        if (n <= 0 || fd_sink(&out, buf, n)) rc = -1;
    }
    size_t nl = strlen(json);
    put32(h + 16, (uint32_t)nl);
    if (!rc) rc = fd_sink(&out, h, 20) || fd_sink(&out, json, nl);
    lseek(in, base + 20 + jl, SEEK_SET);
    while (!rc && (n = read(in, buf, sizeof buf)) > 0) rc = fd_sink(&out, buf, n);
    close(in);
    if (out >= 0 && close(out)) rc = -1;
    if (!rc && rename(tmp, path)) rc = -1;
    if (rc) { unlink(tmp); ERR("cannot rewrite %s", path); }
    free(tmp);
    return rc;
}

/* new metadata; other header members (tags) are kept */
int vs_pf_rewrite_meta_path(const char *path, const vs_meta *meta, char *err) {
    char *old = vs_pf_header_json_path(path);
    if (!old) { ERR("not a protected file"); return -1; }
    vj *v = vj_parse(old);
    free(old);
    char *mj = vs_meta_json(meta);
    vs_buf b = {0};
    vb_add(&b, mj, strlen(mj) - 1);
    free(mj);
    static const char *K[] = { "docId", "docName", "mimeType", "serverUrl", "tenant" };
    for (vj *e = v && v->t == VJ_OBJ ? v->child : NULL; e; e = e->next) {
        int known = 0;
        for (int i = 0; i < 5; i++) if (!strcmp(e->key, K[i])) known = 1;
        if (known) continue;
        vb_str(&b, ","); vb_jstr(&b, e->key); vb_str(&b, ":"); vj_write(&b, e);
    }
    vb_str(&b, "}");
    vj_free(v);
    int rc = vs_pf_rewrite_header_json_path(path, b.p, err);
    free(b.p);
    return rc;
}
