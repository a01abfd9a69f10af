/* Small JSON reader/writer for the JSON that crosses the JNI boundary (Gson output and our files). */
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include "verasdk.h"

char *vs_strdup(const char *s) { return s ? strdup(s) : NULL; }

void vb_add(vs_buf *b, const void *s, size_t n) {
    if (b->n + n + 1 > b->cap) {
        size_t c = b->cap ? b->cap * 2 : 256;
        while (c < b->n + n + 1) c *= 2;
        b->p = realloc(b->p, c);
        b->cap = c;
    }
    memcpy(b->p + b->n, s, n);
    b->n += n;
    b->p[b->n] = 0;
}
void vb_str(vs_buf *b, const char *s) { vb_add(b, s, strlen(s)); }

void vb_jstr(vs_buf *b, const char *s) {
    if (!s) { vb_str(b, "null"); return; }
    vb_add(b, "\"", 1);
    for (const unsigned char *p = (const unsigned char *)s; *p; p++) {
        char e[8];
        switch (*p) {
        case '"': vb_str(b, "\\\""); break;
        case '\\': vb_str(b, "\\\\"); break;
        case '\n': vb_str(b, "\\n"); break;
        case '\r': vb_str(b, "\\r"); break;
        case '\t': vb_str(b, "\\t"); break;
        default:
            if (*p < 0x20) { snprintf(e, sizeof e, "\\u%04x", *p); vb_str(b, e); }
            else vb_add(b, p, 1);
        }
    }
    vb_add(b, "\"", 1);
}

void vb_jkv(vs_buf *b, const char *key, const char *val, int comma) {
    if (comma) vb_add(b, ",", 1);
    vb_jstr(b, key);
    vb_add(b, ":", 1);
    vb_jstr(b, val);
}

typedef struct { const char *p; int err; } jp;

static void ws(jp *j) { while (*j->p == ' ' || *j->p == '\t' || *j->p == '\n' || *j->p == '\r') j->p++; }

static void put_utf8(vs_buf *b, unsigned cp) {
    char o[4]; int n;
    if (cp < 0x80) { o[0] = cp; n = 1; }
    else if (cp < 0x800) { o[0] = 0xC0 | (cp >> 6); o[1] = 0x80 | (cp & 0x3F); n = 2; }
    else if (cp < 0x10000) { o[0] = 0xE0 | (cp >> 12); o[1] = 0x80 | ((cp >> 6) & 0x3F); o[2] = 0x80 | (cp & 0x3F); n = 3; }
    else { o[0] = 0xF0 | (cp >> 18); o[1] = 0x80 | ((cp >> 12) & 0x3F); o[2] = 0x80 | ((cp >> 6) & 0x3F); o[3] = 0x80 | (cp & 0x3F); n = 4; }
    vb_add(b, o, n);
}

static int hex4(const char *p, unsigned *v) {
    *v = 0;
    for (int i = 0; i < 4; i++) {
        char c = p[i]; unsigned d;
        if (c >= '0' && c <= '9') d = c - '0';
        else if (c >= 'a' && c <= 'f') d = c - 'a' + 10;
        else if (c >= 'A' && c <= 'F') d = c - 'A' + 10;
        else return -1;
        *v = *v * 16 + d;
    }
    return 0;
}

static char *pstr(jp *j, size_t *len) {
    vs_buf b = {0};
    if (*j->p != '"') { j->err = 1; return NULL; }
    j->p++;
    vb_add(&b, "", 0);
    while (*j->p && *j->p != '"') {
        if (*j->p == '\\') {
            j->p++;
            char c = *j->p++;
            switch (c) {
            case 'n': vb_add(&b, "\n", 1); break;
            case 'r': vb_add(&b, "\r", 1); break;
            case 't': vb_add(&b, "\t", 1); break;
            case 'b': vb_add(&b, "\b", 1); break;
            case 'f': vb_add(&b, "\f", 1); break;
            case 'u': {
                unsigned cp, lo;
                if (hex4(j->p, &cp)) { j->err = 1; free(b.p); return NULL; }
                j->p += 4;
                if (cp >= 0xD800 && cp < 0xDC00 && j->p[0] == '\\' && j->p[1] == 'u' && !hex4(j->p + 2, &lo)) {
                    cp = 0x10000 + ((cp - 0xD800) << 10) + (lo - 0xDC00);
                    j->p += 6;
                }
                put_utf8(&b, cp);
                break;
            }
            case 0: j->err = 1; free(b.p); return NULL;
            default: vb_add(&b, &c, 1);
            }
        } else vb_add(&b, j->p++, 1);
    }
    if (*j->p != '"') { j->err = 1; free(b.p); return NULL; }
    j->p++;
    *len = b.n;
    return b.p;
}

static vj *pval(jp *j, int depth) {
    ws(j);
    if (depth > 64) { j->err = 1; return NULL; }
    vj *v = calloc(1, sizeof *v);
    char c = *j->p;
    if (c == '{' || c == '[') {
        v->t = c == '{' ? VJ_OBJ : VJ_ARR;
        j->p++;
        ws(j);
        vj **tail = &v->child;
        if (*j->p == (c == '{' ? '}' : ']')) { j->p++; return v; }
        for (;;) {
            char *key = NULL; size_t kl;
            ws(j);
            if (v->t == VJ_OBJ) {
                key = pstr(j, &kl);
                if (j->err) break;
                ws(j);
                if (*j->p != ':') { free(key); j->err = 1; break; }
                j->p++;
            }
            vj *e = pval(j, depth + 1);
            if (!e) { free(key); break; }
            e->key = key;
            *tail = e; tail = &e->next;
            ws(j);
            if (*j->p == ',') { j->p++; continue; }
            if (*j->p == (v->t == VJ_OBJ ? '}' : ']')) { j->p++; return v; }
            j->err = 1; break;
        }
        vj_free(v);
        return NULL;
    }
    if (c == '"') { v->t = VJ_STR; v->s = pstr(j, &v->slen); if (j->err) { vj_free(v); return NULL; } return v; }
    if (!strncmp(j->p, "true", 4)) { v->t = VJ_BOOL; v->b = 1; j->p += 4; return v; }
    if (!strncmp(j->p, "false", 5)) { v->t = VJ_BOOL; j->p += 5; return v; }
    if (!strncmp(j->p, "null", 4)) { v->t = VJ_NULL; j->p += 4; return v; }
    if (c == '-' || (c >= '0' && c <= '9')) {
        char *end;
        v->t = VJ_NUM;
        v->n = strtod(j->p, &end);
        v->s = strndup(j->p, end - j->p);
        j->p = end;
        return v;
    }
    j->err = 1;
    free(v);
    return NULL;
}

vj *vj_parse(const char *text) {
    if (!text) return NULL;
    jp j = { text, 0 };
    vj *v = pval(&j, 0);
    if (!v) return NULL;
    ws(&j);
    if (j.err || *j.p) { vj_free(v); return NULL; }
    return v;
}

void vj_free(vj *v) {
    while (v) {
        vj *n = v->next;
        vj_free(v->child);
        free(v->s);
        free(v->key);
        free(v);
        v = n;
    }
}

vj *vj_get(const vj *o, const char *key) {
    if (!o || o->t != VJ_OBJ) return NULL;
    for (vj *e = o->child; e; e = e->next)
        if (e->key && !strcmp(e->key, key)) return e;
    return NULL;
}
const char *vj_str(const vj *o, const char *key) {
    vj *e = vj_get(o, key);
    return e && e->t == VJ_STR ? e->s : NULL;
}
int vj_bool(const vj *o, const char *key, int d) {
    vj *e = vj_get(o, key);
    return e && e->t == VJ_BOOL ? e->b : d;
}
double vj_num(const vj *o, const char *key, double d) {
    vj *e = vj_get(o, key);
    return e && e->t == VJ_NUM ? e->n : d;
}

void vj_write(vs_buf *b, const vj *v) {
    if (!v) { vb_str(b, "null"); return; }
    switch (v->t) {
    case VJ_NULL: vb_str(b, "null"); break;
    case VJ_BOOL: vb_str(b, v->b ? "true" : "false"); break;
    case VJ_NUM: vb_str(b, v->s ? v->s : "0"); break;
    case VJ_STR: vb_jstr(b, v->s); break;
    case VJ_ARR: case VJ_OBJ:
        vb_str(b, v->t == VJ_OBJ ? "{" : "[");
        for (vj *e = v->child; e; e = e->next) {
            if (e != v->child) vb_str(b, ",");
            if (v->t == VJ_OBJ) { vb_jstr(b, e->key); vb_str(b, ":"); }
            vj_write(b, e);
        }
        vb_str(b, v->t == VJ_OBJ ? "}" : "]");
    }
}

void vs_meta_free(vs_meta *m) {
    free(m->docId); free(m->docName); free(m->mimeType); free(m->serverUrl); free(m->tenant);
    memset(m, 0, sizeof *m);
}

char *vs_meta_json(const vs_meta *m) {
    vs_buf b = {0};
    vb_str(&b, "{");
    vb_jkv(&b, "docId", m->docId ? m->docId : "", 0);
    vb_jkv(&b, "docName", m->docName ? m->docName : "", 1);
    vb_jkv(&b, "mimeType", m->mimeType ? m->mimeType : "", 1);
    vb_jkv(&b, "serverUrl", m->serverUrl ? m->serverUrl : "", 1);
    vb_jkv(&b, "tenant", m->tenant ? m->tenant : "", 1);
    vb_str(&b, "}");
    return b.p;
}

int vs_meta_from_json(const char *json, vs_meta *m) {
    vj *v = vj_parse(json);
    memset(m, 0, sizeof *m);
    if (!v || v->t != VJ_OBJ) { vj_free(v); return -1; }
    m->docId = vs_strdup(vj_str(v, "docId"));
    m->docName = vs_strdup(vj_str(v, "docName"));
    m->mimeType = vs_strdup(vj_str(v, "mimeType"));
    m->serverUrl = vs_strdup(vj_str(v, "serverUrl"));
    m->tenant = vs_strdup(vj_str(v, "tenant"));
    vj_free(v);
    return 0;
}
