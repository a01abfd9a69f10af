/* Minimal ZIP reader/writer with zlib. */
#include <stdlib.h>
#include <string.h>
#include <zlib.h>
#include "vs_zip.h"

static uint32_t g16(const uint8_t *p) { return p[0] | p[1] << 8; }
static uint32_t g32(const uint8_t *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }

int vz_open(vz_zip *z, uint8_t *buf, size_t len) {
    memset(z, 0, sizeof *z);
    z->buf = buf; z->len = len;
    if (len < 22) return -1;
    size_t eocd = (size_t)-1;
    for (size_t i = len - 22 + 1; i-- > 0 && len - i <= 22 + 65535;)
        if (g32(buf + i) == 0x06054b50) { eocd = i; break; }
    if (eocd == (size_t)-1) return -1;
    size_t n = g16(buf + eocd + 10), cdsize = g32(buf + eocd + 12), cd = g32(buf + eocd + 16);
    if (cd + cdsize > eocd) return -1;
    z->e = calloc(n ? n : 1, sizeof *z->e);
    size_t p = cd;
    for (size_t i = 0; i < n; i++) {
        if (p + 46 > eocd || g32(buf + p) != 0x02014b50) return -1;
        size_t nl = g16(buf + p + 28), xl = g16(buf + p + 30), cl = g16(buf + p + 32);
        size_t lho = g32(buf + p + 42);
        if (p + 46 + nl > eocd) return -1;
        vz_entry *e = &z->e[z->n++];
        e->name = strndup((char *)buf + p + 46, nl);
        e->method = g16(buf + p + 10);
        e->crc = g32(buf + p + 16);
        e->csize = g32(buf + p + 20);
        e->usize = g32(buf + p + 24);
        if (lho + 30 > len || g32(buf + lho) != 0x04034b50) return -1;
        e->data = lho + 30 + g16(buf + lho + 26) + g16(buf + lho + 28);
        if (e->data + e->csize > len) return -1;
        p += 46 + nl + xl + cl;
    }
    return 0;
}

void vz_close(vz_zip *z) {
    for (size_t i = 0; i < z->n; i++) free(z->e[i].name);
    free(z->e);
    free(z->buf);
    memset(z, 0, sizeof *z);
}

vz_entry *vz_find(vz_zip *z, const char *name) {
    for (size_t i = 0; i < z->n; i++) if (name && !strcmp(z->e[i].name, name)) return &z->e[i];
    return NULL;
}

uint8_t *vz_read(vz_zip *z, vz_entry *e, size_t *len) {
    if (!e || e->usize > (1u << 30)) return NULL;
    uint8_t *out = malloc(e->usize + 1);
    if (e->method == 0) {
        if (e->csize != e->usize) { free(out); return NULL; }
        memcpy(out, z->buf + e->data, e->usize);
    } else if (e->method == 8) {
        z_stream s = {0};
        inflateInit2(&s, -15);
        s.next_in = z->buf + e->data; s.avail_in = e->csize;
        s.next_out = out; s.avail_out = e->usize;
        int rc = inflate(&s, Z_FINISH);
        inflateEnd(&s);
        if (rc != Z_STREAM_END || s.total_out != e->usize) { free(out); return NULL; }
    } else { free(out); return NULL; }
    if (crc32(0, out, e->usize) != e->crc) { free(out); return NULL; }
    out[e->usize] = 0;
    *len = e->usize;
    return out;
}

static void p16(vs_buf *b, uint32_t v) { uint8_t x[2] = { v, v >> 8 }; vb_add(b, x, 2); }
static void p32(vs_buf *b, uint32_t v) { uint8_t x[4] = { v, v >> 8, v >> 16, v >> 24 }; vb_add(b, x, 4); }

void vz_add(vz_writer *w, const char *name, const void *data, size_t len, int compress_it) {
    uint32_t crc = crc32(0, data, len);
    uint8_t *c = NULL;
    size_t cl = len;
    int method = 0;
    if (compress_it && len) {
        z_stream s = {0};
        deflateInit2(&s, Z_DEFAULT_COMPRESSION, Z_DEFLATED, -15, 8, Z_DEFAULT_STRATEGY);
        size_t cap = deflateBound(&s, len);
        c = malloc(cap);
        s.next_in = (uint8_t *)data; s.avail_in = len; s.next_out = c; s.avail_out = cap;
        if (deflate(&s, Z_FINISH) == Z_STREAM_END && s.total_out < len) { cl = s.total_out; method = 8; }
        deflateEnd(&s);
    }
    size_t off = w->out.n, nl = strlen(name);
    p32(&w->out, 0x04034b50); p16(&w->out, 20); p16(&w->out, 0x800); p16(&w->out, method);
    p16(&w->out, 0); p16(&w->out, 0x21); p32(&w->out, crc); p32(&w->out, cl); p32(&w->out, len);
    p16(&w->out, nl); p16(&w->out, 0);
    vb_add(&w->out, name, nl);
    vb_add(&w->out, method ? c : data, cl);
    p32(&w->cd, 0x02014b50); p16(&w->cd, 20); p16(&w->cd, 20); p16(&w->cd, 0x800); p16(&w->cd, method);
    p16(&w->cd, 0); p16(&w->cd, 0x21); p32(&w->cd, crc); p32(&w->cd, cl); p32(&w->cd, len);
    p16(&w->cd, nl); p16(&w->cd, 0); p16(&w->cd, 0); p16(&w->cd, 0); p16(&w->cd, 0); p32(&w->cd, 0);
    p32(&w->cd, off);
    vb_add(&w->cd, name, nl);
    w->n++;
    free(c);
}

void vz_finish(vz_writer *w) {
    size_t cdoff = w->out.n;
    vb_add(&w->out, w->cd.p ? w->cd.p : "", w->cd.n);
    p32(&w->out, 0x06054b50); p16(&w->out, 0); p16(&w->out, 0); p16(&w->out, w->n); p16(&w->out, w->n);
    p32(&w->out, w->cd.n); p32(&w->out, cdoff); p16(&w->out, 0);
    free(w->cd.p);
    memset(&w->cd, 0, sizeof w->cd);
}
