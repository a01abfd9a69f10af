/* Minimal ZIP reader/writer (stored and deflated entries, no ZIP64) over memory. */
#ifndef VS_ZIP_H
#define VS_ZIP_H
#include <stddef.h>
#include <stdint.h>
#include "verasdk.h"

typedef struct {
    char *name;
    int method;
    uint32_t crc;
    size_t csize, usize;
    size_t data;          /* offset of the compressed data */
} vz_entry;

typedef struct {
    uint8_t *buf; size_t len;
    vz_entry *e; size_t n;
} vz_zip;

int vz_open(vz_zip *z, uint8_t *buf, size_t len);  /* takes buf; 0 or -1 (corrupted) */
void vz_close(vz_zip *z);
vz_entry *vz_find(vz_zip *z, const char *name);
/* malloc'd contents (NUL terminated), CRC checked; NULL on error */
uint8_t *vz_read(vz_zip *z, vz_entry *e, size_t *len);

typedef struct { vs_buf out; vs_buf cd; int n; } vz_writer;
void vz_add(vz_writer *w, const char *name, const void *data, size_t len, int compress_it);
void vz_finish(vz_writer *w); /* out holds the archive */
#endif
