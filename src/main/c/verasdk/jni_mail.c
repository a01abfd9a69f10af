/* Natives of SecureMailContainer (+Builder) and SecureMailContainerUtils.
 * Container: a ZIP with metadata.json (always plain), headers.json, body.html / body.txt /
 * body.rtf, attachments.json and the attachments at their zipPath. Every entry but metadata.json
 * is either plain or, when it starts with the protected-file marker, protected with the mail key;
 * the Builder protects them whenever it has a key. */
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <pthread.h>
#include <stddef.h>
#include <openssl/evp.h>
#include "vs_jni.h"
#include "vs_zip.h"

enum { ZipCorrupted = 0x1, NoMetadata = 0x2, NoHeaders = 0x4, NoAttachments = 0x8, NoBodies = 0x10,
       MetadataCorrupted = 0x20, HeadersCorrupted = 0x40, SomeBodiesCorrupted = 0x80,
       AttachmentInfoCorrupted = 0x100, SomeAttachmentsCorrupted = 0x200 };

static const uint8_t MK[8] = { 0x89, 'V', 'S', 'P', 'F', 0x0D, 0x0A, 0x1A };
static const char *BODIES[3] = { "body.html", "body.rtf", "body.txt" }; /* BodyFormat order */
static pthread_mutex_t LOCK = PTHREAD_MUTEX_INITIALIZER;

static int is_protected(const uint8_t *p, size_t n) { return n >= 8 && !memcmp(p, MK, 8); }

typedef struct { const uint8_t *p; size_t n, pos; } memsrc;
static int64_t memsrc_read(void *c, void *buf, size_t len) {
    memsrc *m = c;
    size_t n = m->n - m->pos < len ? m->n - m->pos : len;
    memcpy(buf, m->p + m->pos, n);
    m->pos += n;
    return n;
}
static int membuf_sink(void *c, const void *buf, size_t len) { vb_add(c, buf, len); return 0; }

/* protected bytes -> plain (vs_buf); 0 or -1 */
static int mem_unprotect(const uint8_t *p, size_t n, const uint8_t *key, size_t kl, vs_buf *out, char *err) {
    memsrc m = { p, n, 0 };
    vs_reader *r = vs_reader_new(memsrc_read, &m);
    int rc = vs_reader_set_key(r, key, kl, err);
    uint8_t buf[16384];
    int64_t got;
    vb_add(out, "", 0);
    while (!rc && (got = vs_reader_read(r, buf, sizeof buf, err)) != 0) {
        if (got < 0) rc = -1; else vb_add(out, buf, got);
    }
    vs_reader_free(r);
    return rc;
}

static int mem_protect(const vs_meta *meta, const uint8_t *key, size_t kl, const void *p, size_t n, vs_buf *out, char *err) {
    vs_writer *w = vs_writer_new(membuf_sink, out);
    int rc = vs_writer_set(w, meta, key, kl, err) || vs_writer_write(w, p, n, err) || vs_writer_finish(w, err);
    vs_writer_free(w);
    return rc;
}

/* ---------- reading ---------- */
typedef struct {
    vz_zip z;
    int zipok, skip;
    uint8_t key[64];
    size_t kl;
} vm_c;

enum { E_OK, E_MISSING, E_CORRUPT, E_NOKEY };

/* contents of an entry, decrypted when protected; status E_* */
static uint8_t *entry(vm_c *c, const char *name, size_t *len, int *st, int decrypt) {
    vz_entry *e = c->zipok ? vz_find(&c->z, name) : NULL;
    if (!e) { *st = E_MISSING; return NULL; }
    uint8_t *raw = vz_read(&c->z, e, len);
    if (!raw) { *st = E_CORRUPT; return NULL; }
    *st = E_OK;
    if (!decrypt || !is_protected(raw, *len)) return raw;
    if (!c->kl) { free(raw); *st = E_NOKEY; return NULL; }
    vs_buf out = {0};
    char err[VS_ERRLEN];
    int rc = mem_unprotect(raw, *len, c->key, c->kl, &out, err);
    free(raw);
    if (rc) { free(out.p); *st = E_CORRUPT; return NULL; }
    *len = out.n;
    return (uint8_t *)out.p;
}

static int validate(vm_c *c, int deep) {
    if (!c->zipok) return ZipCorrupted;
    int flags = 0, st;
    size_t n;
    uint8_t *p = entry(c, "metadata.json", &n, &st, 0);
    vj *v;
    if (st == E_MISSING) flags |= NoMetadata;
    else if (st != E_OK || !(v = vj_parse((char *)p)) || v->t != VJ_OBJ) flags |= MetadataCorrupted;
    else vj_free(v);
    free(p);

    p = entry(c, "headers.json", &n, &st, deep);
    if (st == E_MISSING) flags |= NoHeaders;
    else if (st == E_CORRUPT) flags |= HeadersCorrupted;
    else if (st == E_OK && !is_protected(p, n)) {
        v = vj_parse((char *)p);
        double bf = vj_num(v, "bodyFormat", 0);
        if (!v || v->t != VJ_OBJ || bf < 0 || bf > 2) flags |= HeadersCorrupted;
        vj_free(v);
    }
    free(p);

    int bodies = 0;
    for (int i = 0; i < 3; i++) {
        p = entry(c, BODIES[i], &n, &st, deep);
        if (st != E_MISSING) bodies++;
        if (st == E_CORRUPT) flags |= SomeBodiesCorrupted;
        free(p);
    }
    if (!bodies) flags |= NoBodies;

    p = entry(c, "attachments.json", &n, &st, 1);
    if (st == E_NOKEY) {      /* list unreadable without the key: every other entry is an attachment */
        free(p);
        for (size_t i = 0; i < c->z.n; i++) {
            const char *nm = c->z.e[i].name;
            if (!strcmp(nm, "metadata.json") || !strcmp(nm, "headers.json") || !strcmp(nm, "attachments.json")
                || !strcmp(nm, BODIES[0]) || !strcmp(nm, BODIES[1]) || !strcmp(nm, BODIES[2])) continue;
            uint8_t *d = vz_read(&c->z, &c->z.e[i], &n);
            if (!d) flags |= SomeAttachmentsCorrupted;
            free(d);
        }
        return flags;
    }
    if (st == E_MISSING) { if (!c->skip) flags |= NoAttachments; return flags; }
    v = st == E_OK ? vj_parse((char *)p) : NULL;
    free(p);
    if (!v || v->t != VJ_ARR) { vj_free(v); return flags | AttachmentInfoCorrupted; }
    if (!v->child && !c->skip) flags |= NoAttachments;
    for (vj *a = v->child; a; a = a->next) {
        const char *zp = vj_str(a, "zipPath");
        if (a->t != VJ_OBJ || !zp) { flags |= AttachmentInfoCorrupted; continue; }
        uint8_t *d = entry(c, zp, &n, &st, deep && vj_bool(a, "isEncrypted", 0));
        double size = vj_num(a, "attachmentSize", -1);
        if (st == E_MISSING || st == E_CORRUPT) flags |= SomeAttachmentsCorrupted;
        else if (deep && st == E_OK && size > 0 && (size_t)size != n) flags |= SomeAttachmentsCorrupted;
        free(d);
    }
    vj_free(v);
    return flags;
}

static uint8_t *read_file(const char *path, size_t *len) {
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) return NULL;
    vs_buf b = {0};
    uint8_t buf[65536];
    size_t n;
    vb_add(&b, "", 0);
    while ((n = fread(buf, 1, sizeof buf, f)) > 0) vb_add(&b, buf, n);
    fclose(f);
    *len = b.n;
    return (uint8_t *)b.p;
}

static vm_c *open_container(const char *path, int skip) {
    vm_c *c = calloc(1, sizeof *c);
    c->skip = skip;
    size_t len;
    uint8_t *buf = read_file(path, &len);
    if (buf) c->zipok = vz_open(&c->z, buf, len) == 0;
    if (!c->zipok) { vz_close(&c->z); if (!buf) { /* nothing */ } }
    return c;
}
static void close_container(vm_c *c) {
    if (!c) return;
    vz_close(&c->z);
    memset(c->key, 0, sizeof c->key);
    free(c);
}

#define MC(name) Java_com_lordemex_sdk_internal_securemail_SecureMailContainer_##name
#define BD(name) Java_com_lordemex_sdk_internal_securemail_SecureMailContainer_00024Builder_##name

static vm_c *C(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&LOCK);
    vm_c *c = (vm_c *)(intptr_t)vs_handle(env, self);
    if (!c) { pthread_mutex_unlock(&LOCK); vs_throw(env, "container closed"); }
    return c;
}
#define DONE pthread_mutex_unlock(&LOCK)

JNIEXPORT jlong JNICALL MC(newNative)(JNIEnv *env, jclass cl, jstring jpath, jboolean skip) {
    char *path = vs_jstr(env, jpath);
    vm_c *c = open_container(path, skip);
    free(path);
    return (jlong)(intptr_t)c;
}

JNIEXPORT jint JNICALL MC(validate__Ljava_lang_String_2)(JNIEnv *env, jclass cl, jstring jpath) {
    char *path = vs_jstr(env, jpath);
    vm_c *c = open_container(path, 1);
    int r = validate(c, 0);
    close_container(c);
    free(path);
    return r;
}

JNIEXPORT jint JNICALL MC(validate__Z)(JNIEnv *env, jobject self, jboolean deep) {
    vm_c *c = C(env, self);
    if (!c) return ZipCorrupted;
    int r = validate(c, deep);
    DONE;
    return r;
}

JNIEXPORT void JNICALL MC(setKey)(JNIEnv *env, jobject self, jbyteArray jkey) {
    size_t kl;
    uint8_t *k = vs_jbytes(env, jkey, &kl);
    if (!k || !vs_keylen_ok(kl)) { free(k); vs_throw(env, "invalid key length (32 or 64 bytes)"); return; }
    vm_c *c = C(env, self);
    if (c) { memcpy(c->key, k, kl); c->kl = kl; DONE; }
    free(k);
}

static jstring text_entry(JNIEnv *env, jobject self, const char *name) {
    vm_c *c = C(env, self);
    if (!c) return NULL;
    size_t n;
    int st;
    uint8_t *p = entry(c, name, &n, &st, 1);
    DONE;
    if (st == E_NOKEY) { vs_throw(env, "no key set"); return NULL; }
    if (st == E_CORRUPT) { vs_throw(env, "corrupted entry"); return NULL; }
    jstring r = p ? vs_newstr(env, (char *)p, n) : NULL;
    free(p);
    return r;
}

JNIEXPORT jstring JNICALL MC(getMetadata)(JNIEnv *env, jobject self) {
    vm_c *c = C(env, self);
    if (!c) return NULL;
    size_t n;
    int st;
    uint8_t *p = entry(c, "metadata.json", &n, &st, 0);
    DONE;
    jstring r = p ? vs_newstr(env, (char *)p, n) : NULL;
    free(p);
    return r;
}
JNIEXPORT jstring JNICALL MC(getHeaders)(JNIEnv *env, jobject self) { return text_entry(env, self, "headers.json"); }
JNIEXPORT jstring JNICALL MC(getTxtBodyAsString)(JNIEnv *env, jobject self) { return text_entry(env, self, "body.txt"); }
JNIEXPORT jstring JNICALL MC(getHtmlBodyAsString)(JNIEnv *env, jobject self) { return text_entry(env, self, "body.html"); }
JNIEXPORT jstring JNICALL MC(getRtfBodyAsString)(JNIEnv *env, jobject self) { return text_entry(env, self, "body.rtf"); }

JNIEXPORT jstring JNICALL MC(getAttachments)(JNIEnv *env, jobject self) {
    jstring r = text_entry(env, self, "attachments.json");
    if (!r && !(*env)->ExceptionCheck(env)) r = (*env)->NewStringUTF(env, "[]");
    return r;
}

/* the attachment's bytes (decrypted with the mail key when protected with it) */
static uint8_t *attachment(JNIEnv *env, jobject self, jstring jinfo, size_t *n, vj **info) {
    char *json = vs_jstr(env, jinfo);
    *info = vj_parse(json);
    free(json);
    const char *zp = vj_str(*info, "zipPath");
    if (!zp) { vs_throw(env, "attachment info without zipPath"); return NULL; }
    vm_c *c = C(env, self);
    if (!c) return NULL;
    int st;
    /* a protected document attached as such stays protected; otherwise the mail key opens it */
    uint8_t *p = entry(c, zp, n, &st, vj_bool(*info, "isEncrypted", 0) || !vj_get(*info, "secureDocMetadata")
                                       || vj_get(*info, "secureDocMetadata")->t == VJ_NULL);
    DONE;
    if (st == E_MISSING) vs_throw(env, "attachment not found");
    else if (st == E_NOKEY) vs_throw(env, "no key set");
    else if (st == E_CORRUPT) vs_throw(env, "attachment corrupted");
    return p;
}

JNIEXPORT jobject JNICALL MC(getAttachment)(JNIEnv *env, jobject self, jstring jinfo) {
    size_t n;
    vj *info;
    uint8_t *p = attachment(env, self, jinfo, &n, &info);
    vj_free(info);
    if (!p) return NULL;
    vs_h *h = vs_h_mem(p, n);
    free(p);
    return vs_new_native_in(env, h);
}

JNIEXPORT jobject JNICALL MC(getAttachmentDocMetadata)(JNIEnv *env, jobject self, jstring jinfo) {
    size_t n;
    vj *info;
    uint8_t *p = attachment(env, self, jinfo, &n, &info);
    jobject r = NULL;
    if (p && is_protected(p, n)) {
        memsrc m = { p, n, 0 };
        vs_reader *rd = vs_reader_new(memsrc_read, &m);
        const vs_meta *md;
        char err[VS_ERRLEN];
        if (!vs_reader_meta(rd, &md, err)) r = vs_new_metadata(env, md);
        else vs_throw(env, err);
        vs_reader_free(rd);
    } else if (p) {     /* not protected: what the list says */
        vj *sd = vj_get(info, "secureDocMetadata");
        if (sd && sd->t == VJ_OBJ) {
            const char *name = vj_str(info, "name");
            vs_meta m = { (char *)vj_str(sd, "docId"), (char *)name, (char *)vs_mime_for_name(name),
                          (char *)vj_str(sd, "serverUrl"), (char *)vj_str(sd, "tenant") };
            r = vs_new_metadata(env, &m);
        }
    }
    free(p);
    vj_free(info);
    return r;
}

JNIEXPORT void JNICALL MC(deleteNative)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&LOCK);
    vm_c *c = (vm_c *)(intptr_t)vs_handle(env, self);
    vs_set_handle(env, self, 0);
    close_container(c);
    DONE;
}

/* ---------- Builder ---------- */
typedef struct {
    char *tenantUrl, *tenantId, *templateId, *ownerMailId, *fromEmail, *parentMailId, *fromPersonaId;
    uint8_t key[64];
    size_t kl;
    int bodyFormat;
    char *to, *cc, *from, *subject, *date, *body[3];
    vs_buf atts;
    vz_writer zw;
} vm_b;

static vm_b *B(JNIEnv *env, jobject self) {
    vm_b *b = (vm_b *)(intptr_t)vs_handle(env, self);
    if (!b) vs_throw(env, "builder closed");
    return b;
}

JNIEXPORT jlong JNICALL BD(newBuilder)(JNIEnv *env, jclass cl, jstring jtenantUrl, jstring jtenantId, jstring jtemplateId,
                                       jstring jownerMailId, jstring jfromEmail, jstring jparentMailId,
                                       jstring jfromPersonaId, jbyteArray jkey) {
    size_t kl;
    uint8_t *k = vs_jbytes(env, jkey, &kl);
    if (k && !vs_keylen_ok(kl)) { free(k); vs_throw(env, "invalid key length (32 or 64 bytes)"); return 0; }
    vm_b *b = calloc(1, sizeof *b);
    b->tenantUrl = vs_jstr(env, jtenantUrl); b->tenantId = vs_jstr(env, jtenantId); b->templateId = vs_jstr(env, jtemplateId);
    b->ownerMailId = vs_jstr(env, jownerMailId); b->fromEmail = vs_jstr(env, jfromEmail);
    b->parentMailId = vs_jstr(env, jparentMailId); b->fromPersonaId = vs_jstr(env, jfromPersonaId);
    if (k) { memcpy(b->key, k, kl); b->kl = kl; }
    free(k);
    vb_str(&b->atts, "[");
    return (jlong)(intptr_t)b;
}

static void set_str(JNIEnv *env, jobject self, size_t off, jstring s) {
    vm_b *b = B(env, self);
    if (!b) return;
    char **f = (char **)((char *)b + off);
    free(*f);
    *f = vs_jstr(env, s);
}
#define SETTER(jname, field) \
    JNIEXPORT void JNICALL BD(jname)(JNIEnv *env, jobject self, jstring s) { set_str(env, self, offsetof(vm_b, field), s); }
SETTER(setTo, to)
SETTER(setCc, cc)
SETTER(setFrom, from)
SETTER(setParentMailId, parentMailId)
SETTER(setSubject, subject)
SETTER(setDate, date)
SETTER(setHtmlBody, body[0])
SETTER(setRtfBody, body[1])
SETTER(setTxtBody, body[2])

JNIEXPORT void JNICALL BD(setBodyFormat)(JNIEnv *env, jobject self, jint f) {
    vm_b *b = B(env, self);
    if (!b) return;
    if (f < 0 || f > 2) { vs_throw(env, "invalid body format"); return; }
    b->bodyFormat = f;
}

static void store(vm_b *b, const char *name, const char *docId, const void *p, size_t n, int protect, char *err, int *rc) {
    if (protect && b->kl) {
        vs_buf out = {0};
        vs_meta m = { (char *)docId, (char *)name, (char *)vs_mime_for_name(name), b->tenantUrl, b->tenantId };
        if (mem_protect(&m, b->key, b->kl, p, n, &out, err)) { *rc = -1; free(out.p); return; }
        vz_add(&b->zw, name, out.p, out.n, 1);
        free(out.p);
    } else vz_add(&b->zw, name, p, n, 1);
}

static void add_attachment(JNIEnv *env, jobject self, jstring jzip, jobject in, jboolean enc, jlong size, jstring jid, jstring jmeta) {
    vm_b *b = B(env, self);
    if (!b) return;
    char *zp = vs_jstr(env, jzip), *id = vs_jstr(env, jid), *meta = vs_jstr_opt(env, jmeta);
    vs_buf data = {0};
    vb_add(&data, "", 0);
    char err[VS_ERRLEN] = "cannot add attachment";
    int rc = !zp || !in || (enc && !b->kl) ? -1 : vs_drain(env, in, &data);
    if (!rc) {
        const char *name = strrchr(zp, '/') ? strrchr(zp, '/') + 1 : zp;
        store(b, zp, id, data.p, data.n, enc, err, &rc);
        if (!rc) {
            if (b->atts.n > 1) vb_str(&b->atts, ",");
            vb_str(&b->atts, "{");
            vb_jkv(&b->atts, "name", name, 0);
            vb_jkv(&b->atts, "zipPath", zp, 1);
            vb_str(&b->atts, enc ? ",\"isEncrypted\":true" : ",\"isEncrypted\":false");
            vb_jkv(&b->atts, "attachmentId", id, 1);
            char num[32];
            snprintf(num, sizeof num, ",\"attachmentSize\":%zu", data.n);
            vb_str(&b->atts, num);
            vj *m = vj_parse(meta);
            if (m && m->t == VJ_OBJ) { vb_str(&b->atts, ",\"secureDocMetadata\":"); vj_write(&b->atts, m); }
            vj_free(m);
            vb_str(&b->atts, "}");
        }
    }
    if (rc && !(*env)->ExceptionCheck(env)) vs_throw(env, enc && !b->kl ? "no key for an encrypted attachment" : err);
    free(zp); free(id); free(meta); free(data.p);
}

JNIEXPORT void JNICALL BD(addAttachment)(JNIEnv *env, jobject self, jstring zp, jobject in, jboolean enc, jlong size, jstring id) {
    add_attachment(env, self, zp, in, enc, size, id, NULL);
}
JNIEXPORT void JNICALL BD(addAttachmentInternal)(JNIEnv *env, jobject self, jstring zp, jobject in, jboolean enc, jlong size, jstring id, jstring meta) {
    add_attachment(env, self, zp, in, enc, size, id, meta);
}

static void recipients(vs_buf *out, const char *key, const char *listKey, const char *json) {
    vj *v = vj_parse(json);
    vb_str(out, ","); vb_jstr(out, key); vb_str(out, ":[");
    for (vj *r = v && v->t == VJ_ARR ? v->child : NULL; r; r = r->next) {
        if (r != v->child) vb_str(out, ",");
        vb_jstr(out, vj_str(r, "address"));
    }
    vb_str(out, "],"); vb_jstr(out, listKey); vb_str(out, ":");
    if (v && v->t == VJ_ARR) vj_write(out, v); else vb_str(out, "[]");
    vj_free(v);
}

/* the container goes to <dir>/<ownerMailId>.veramail, dir = system property
 * com.lordemex.sdk.mailOutputDir, else java.io.tmpdir */
static char *output_path(JNIEnv *env, const char *mailId) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring d = (*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, "com.lordemex.sdk.mailOutputDir"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    if (!d) d = (*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, "java.io.tmpdir"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    char *dir = vs_jstr(env, d);
    const char *id = mailId && *mailId && !strchr(mailId, '/') ? mailId : "mail";
    char *p = malloc(strlen(dir ? dir : "/tmp") + strlen(id) + 12);
    sprintf(p, "%s/%s.veramail", dir ? dir : "/tmp", id);
    free(dir);
    return p;
}

JNIEXPORT void JNICALL BD(finishComposing)(JNIEnv *env, jobject self) {
    vm_b *b = B(env, self);
    if (!b) return;
    char err[VS_ERRLEN] = "cannot compose";
    int rc = 0;
    vs_buf m = {0};
    vb_str(&m, "{");
    vb_jkv(&m, "mailId", b->ownerMailId, 0);
    vb_jkv(&m, "parentMailId", b->parentMailId, 1);
    vb_jkv(&m, "mailDocId", b->ownerMailId, 1);
    vb_jkv(&m, "threadId", b->parentMailId && *b->parentMailId ? b->parentMailId : b->ownerMailId, 1);
    vb_jkv(&m, "tenant", b->tenantId, 1);
    vb_jkv(&m, "serverUrl", b->tenantUrl, 1);
    vb_jkv(&m, "templateId", b->templateId, 1);
    vb_jkv(&m, "fromPersonaId", b->fromPersonaId, 1);
    vb_str(&m, "}");
    vz_add(&b->zw, "metadata.json", m.p, m.n, 1);
    free(m.p);

    vs_buf h = {0};
    vj *from = vj_parse(b->from);
    const char *addr = vj_str(from, "address");
    vb_str(&h, "{");
    vb_jkv(&h, "from", addr ? addr : b->fromEmail, 0);
    vb_str(&h, ",\"fromRecipient\":");
    if (from && from->t == VJ_OBJ) vj_write(&h, from);
    else { vb_str(&h, "{"); vb_jkv(&h, "displayName", b->fromEmail, 0); vb_jkv(&h, "address", b->fromEmail, 1); vb_str(&h, "}"); }
    vj_free(from);
    recipients(&h, "to", "toRecipients", b->to);
    recipients(&h, "cc", "ccRecipients", b->cc);
    vb_jkv(&h, "subject", b->subject, 1);
    vb_jkv(&h, "date", b->date, 1);
    char num[32];
    snprintf(num, sizeof num, ",\"bodyFormat\":%d}", b->bodyFormat);
    vb_str(&h, num);
    store(b, "headers.json", b->ownerMailId, h.p, h.n, 1, err, &rc);
    free(h.p);
    for (int i = 0; i < 3 && !rc; i++)
        if (b->body[i]) store(b, BODIES[i], b->ownerMailId, b->body[i], strlen(b->body[i]), 1, err, &rc);
    vb_str(&b->atts, "]");
    if (!rc) store(b, "attachments.json", b->ownerMailId, b->atts.p, b->atts.n, 1, err, &rc);
    b->atts.n--;
    b->atts.p[b->atts.n] = 0;
    if (rc) { vs_throw(env, err); return; }
    vz_finish(&b->zw);
    char *path = output_path(env, b->ownerMailId), *tmp;
    if (!path) return;
    tmp = malloc(strlen(path) + 8);
    sprintf(tmp, "%s.vstmp", path);
    FILE *f = fopen(tmp, "wb");
    if (!f || fwrite(b->zw.out.p, 1, b->zw.out.n, f) != b->zw.out.n || fclose(f) || rename(tmp, path)) {
        snprintf(err, sizeof err, "cannot write %s", path);
        vs_throw(env, err);
        remove(tmp);
    }
    free(b->zw.out.p);
    memset(&b->zw, 0, sizeof b->zw);
    free(path); free(tmp);
}

JNIEXPORT void JNICALL BD(deleteBuilder)(JNIEnv *env, jobject self) {
    vm_b *b = (vm_b *)(intptr_t)vs_handle(env, self);
    vs_set_handle(env, self, 0);
    if (!b) return;
    char **s[] = { &b->tenantUrl, &b->tenantId, &b->templateId, &b->ownerMailId, &b->fromEmail, &b->parentMailId,
                   &b->fromPersonaId, &b->to, &b->cc, &b->from, &b->subject, &b->date, &b->body[0], &b->body[1], &b->body[2] };
    for (size_t i = 0; i < sizeof s / sizeof s[0]; i++) free(*s[i]);
    free(b->atts.p); free(b->zw.out.p); free(b->zw.cd.p);
    memset(b->key, 0, sizeof b->key);
    free(b);
}

/* ---------- SecureMailContainerUtils ---------- */
static int utf8_ok(const uint8_t *p, size_t n) {
    for (size_t i = 0; i < n;) {
        uint8_t c = p[i];
        int k = c < 0x80 ? 0 : (c >> 5) == 6 ? 1 : (c >> 4) == 14 ? 2 : (c >> 3) == 30 ? 3 : -1;
        if (k < 0 || c == 0) return 0;
        for (int j = 1; j <= k; j++) if (i + j >= n || (p[i + j] & 0xC0) != 0x80) return 0;
        i += k + 1;
    }
    return 1;
}

/* {"entry":"text",...}; when an entry is not text, "container" carries the whole ZIP in Base64 */
JNIEXPORT jstring JNICALL Java_com_lordemex_sdk_internal_SecureMailContainerUtils_zipToJson(JNIEnv *env, jclass cl, jstring jpath) {
    char *path = vs_jstr(env, jpath);
    size_t len;
    uint8_t *buf = read_file(path, &len);
    free(path);
    vz_zip z;
    if (!buf || vz_open(&z, buf, len)) { if (buf) vz_close(&z); vs_throw(env, "not a readable container"); return NULL; }
    vs_buf out = {0};
    vb_str(&out, "{");
    int binary = 0, first = 1;
    for (size_t i = 0; i < z.n; i++) {
        size_t n;
        uint8_t *p = vz_read(&z, &z.e[i], &n);
        if (!p || !utf8_ok(p, n)) { binary = 1; free(p); continue; }
        vb_jkv(&out, z.e[i].name, (char *)p, !first);
        first = 0;
        free(p);
    }
    if (binary) {
        char *b64 = malloc(4 * ((len + 2) / 3) + 1);
        EVP_EncodeBlock((uint8_t *)b64, z.buf, (int)len);
        vb_jkv(&out, "container", b64, !first);
        free(b64);
    }
    vb_str(&out, "}");
    vz_close(&z);
    jstring r = vs_newstr(env, out.p, out.n);
    free(out.p);
    return r;
}

JNIEXPORT void JNICALL Java_com_lordemex_sdk_internal_SecureMailContainerUtils_jsonToZip(JNIEnv *env, jclass cl, jstring jjson, jstring jpath) {
    char *json = vs_jstr(env, jjson), *path = vs_jstr(env, jpath);
    vj *v = vj_parse(json);
    vs_buf zip = {0};
    int ok = v && v->t == VJ_OBJ && path;
    const char *cont = vj_str(v, "container");
    if (ok && cont && *cont) {
        size_t cl2 = strlen(cont), j = 0;
        char *clean = malloc(cl2 + 1);
        for (size_t i = 0; i < cl2; i++) if (cont[i] != '\n' && cont[i] != '\r' && cont[i] != ' ') clean[j++] = cont[i];
        clean[j] = 0;
        uint8_t *d = malloc(j / 4 * 3 + 3);
        int n = j % 4 == 0 ? EVP_DecodeBlock(d, (uint8_t *)clean, (int)j) : -1;
        while (n > 0 && j > 0 && clean[j - 1] == '=') { n--; j--; }
        if (n > 0) vb_add(&zip, d, n); else ok = 0;
        free(d); free(clean);
    } else if (ok) {
        vz_writer w = {0};
        for (vj *e = v->child; e; e = e->next)
            if (e->t == VJ_STR && strcmp(e->key, "container")) vz_add(&w, e->key, e->s, e->slen, 1);
        vz_finish(&w);
        zip = w.out;
    }
    if (ok) {
        FILE *f = fopen(path, "wb");
        ok = f && fwrite(zip.p, 1, zip.n, f) == zip.n;
        if (f && fclose(f)) ok = 0;
    }
    if (!ok) vs_throw(env, "cannot write the container");
    vj_free(v); free(json); free(path); free(zip.p);
}
