/* Stands in for the office engine (libpolarisoffice8), which can't be had.
 *
 * A plain engine behind EvNative's natives: it opens a document (by path, or from the bytes the
 * app hands over through EvNative's buffer-file callbacks when a memory-open ISecureFile is set),
 * reports its pages, draws a page into the bitmap the view hands it (a white page, with the text
 * where the document is plain text), keeps the commands it is given (sheet conditional formats,
 * slide management, tables, PDF widget values, typed characters) so that they read back, reports a tapped PDF text
 * field as its form widget, and on save writes back
 * the bytes it holds. It calls back into EvNative as an engine would (OnInitComplete,
 * OnLoadComplete, OnTotalLoadComplete, OnOpenComplete, OnDrawBitmap, OnSaveDoc, OnCloseDoc,
 * OnEventProcess). Every other native answers with natives_default.c's zero/null.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define N(name) Java_com_privenex_office_evengine_EvNative_##name
#define EXPORT JNIEXPORT __attribute__((visibility("default")))

#define LINES_PER_PAGE 40
#define MAX_PAGES 100000

/* ------------------------------------------------------------------ state */
static jobject g_native;          /* the EvNative instance (global ref) */
static jobject g_ev;              /* the EV handed to IBeginNative (global ref) */

static char *g_path;              /* opened path */
static unsigned char *g_data;     /* the document's bytes */
static size_t g_size;
static int g_memory;              /* bytes came through the buffer-file callbacks */
static int g_open;
static int g_ext_type, g_doc_type;
static int g_pages = 1, g_cur_page = 1;
static int g_width = 720, g_height = 1280, g_zoom = 100;
static int g_modified;
static int g_editor_mode;
static unsigned char g_slide_hidden[1024];

static jobject g_sheet_cf;        /* last SHEET_EDIT_CFS_INFO set (global ref) */
static int g_table_rows, g_table_cols, g_tables;
static char *g_note[1024];        /* slide notes by slide index */
static jchar *g_typed;            /* characters typed since the document opened (they end at the caret) */
static size_t g_typed_len;

/* ------------------------------------------------------------------ helpers */
static void clear_exc(JNIEnv *env) { if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env); }

static char *jstr_dup(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return NULL;
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jfieldID fid(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    if (!obj) return NULL;
    jclass c = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!f) clear_exc(env);
    return f;
}
static void set_int(JNIEnv *env, jobject o, const char *n, jint v) { jfieldID f = fid(env, o, n, "I"); if (f) (*env)->SetIntField(env, o, f, v); }
static void set_bool(JNIEnv *env, jobject o, const char *n, jboolean v) { jfieldID f = fid(env, o, n, "Z"); if (f) (*env)->SetBooleanField(env, o, f, v); }
static jint get_int(JNIEnv *env, jobject o, const char *n) { jfieldID f = fid(env, o, n, "I"); return f ? (*env)->GetIntField(env, o, f) : 0; }
static jobject get_obj(JNIEnv *env, jobject o, const char *n, const char *sig) { jfieldID f = fid(env, o, n, sig); return f ? (*env)->GetObjectField(env, o, f) : NULL; }
static void set_obj(JNIEnv *env, jobject o, const char *n, const char *sig, jobject v) { jfieldID f = fid(env, o, n, sig); if (f) (*env)->SetObjectField(env, o, f, v); }
static char *get_str(JNIEnv *env, jobject o, const char *n) {
    jstring s = (jstring)get_obj(env, o, n, "Ljava/lang/String;");
    char *r = jstr_dup(env, s);
    if (s) (*env)->DeleteLocalRef(env, s);
    return r;
}

/* Calls a method of the EvNative instance (callbacks may be private: JNI does not check access). */
static jmethodID cb(JNIEnv *env, const char *name, const char *sig) {
    if (!g_native) return NULL;
    jclass c = (*env)->GetObjectClass(env, g_native);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!m) clear_exc(env);
    return m;
}
static void cb_void(JNIEnv *env, const char *name) {
    jmethodID m = cb(env, name, "()V");
    if (m) { (*env)->CallVoidMethod(env, g_native, m); clear_exc(env); }
}
static void cb_int(JNIEnv *env, const char *name, jint v) {
    jmethodID m = cb(env, name, "(I)V");
    if (m) { (*env)->CallVoidMethod(env, g_native, m, v); clear_exc(env); }
}

static const char *ext_of(const char *path) {
    const char *slash = strrchr(path, '/');
    const char *dot = strrchr(path, '.');
    return (dot && (!slash || dot > slash)) ? dot + 1 : "";
}

/* Extension and document type, as the office's BaseAPI/PhDocViewInfo number them. */
static void types_for(const char *path, int *ext_type, int *doc_type) {
    static const struct { const char *ext; int et, dt; } T[] = {
        {"doc", 1, 1}, {"docx", 2, 1}, {"dot", 7, 1}, {"dotx", 8, 1}, {"odt", 29, 1},
        {"xls", 3, 2}, {"xlsx", 4, 2}, {"xlt", 9, 2}, {"xltx", 10, 2}, {"csv", 17, 2},
        {"ppt", 5, 3}, {"pptx", 6, 3}, {"pot", 11, 3}, {"pps", 11, 3}, {"potx", 12, 3}, {"ppsx", 12, 3},
        {"pdf", 15, 5}, {"hwp", 16, 6}, {"rtf", 18, 7}, {"txt", 19, 0},
    };
    const char *e = ext_of(path);
    *ext_type = 0; *doc_type = 0;
    for (size_t i = 0; i < sizeof T / sizeof T[0]; i++)
        if (strcasecmp(e, T[i].ext) == 0) { *ext_type = T[i].et; *doc_type = T[i].dt; return; }
}

static int is_text(void) { return g_path && strcasecmp(ext_of(g_path), "txt") == 0; }

static int count_text_pages(void) {
    int lines = 1;
    for (size_t i = 0; i < g_size; i++) if (g_data[i] == '\n') lines++;
    int pages = (lines + LINES_PER_PAGE - 1) / LINES_PER_PAGE;
    return pages < 1 ? 1 : pages;
}

static void free_doc(void) {
    free(g_path); g_path = NULL;
    free(g_data); g_data = NULL;
    g_size = 0; g_open = 0; g_modified = 0; g_pages = 1; g_cur_page = 1;
    memset(g_slide_hidden, 0, sizeof g_slide_hidden);
    for (int i = 0; i < 1024; i++) { free(g_note[i]); g_note[i] = NULL; }
    free(g_typed); g_typed = NULL; g_typed_len = 0;
}

static int read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    unsigned char *buf = NULL; size_t cap = 0, n = 0, r;
    do {
        if (n == cap) { cap = cap ? cap * 2 : 65536; unsigned char *nb = realloc(buf, cap); if (!nb) { free(buf); fclose(f); return -1; } buf = nb; }
        r = fread(buf + n, 1, cap - n, f);
        n += r;
    } while (r > 0);
    fclose(f);
    free(g_data);
    g_data = buf; g_size = n;
    return 0;
}

/* ------------------------------------------------------------------ drawing */
/* Draws the current page into a bitmap the draw listener hands out: white, and for plain text its
 * lines of the page, through android.graphics (Canvas/Paint). */
static void draw_page(JNIEnv *env) {
    if (!g_open) return;
    jmethodID getBitmap = cb(env, "GetBitmap", "(IIIZ)Landroid/graphics/Bitmap;");
    if (!getBitmap) return;
    jobject bmp = (*env)->CallObjectMethod(env, g_native, getBitmap, g_width, g_height, 1, JNI_TRUE);
    clear_exc(env);
    if (bmp) {
        jclass bc = (*env)->GetObjectClass(env, bmp);
        jmethodID erase = (*env)->GetMethodID(env, bc, "eraseColor", "(I)V");
        if (erase) (*env)->CallVoidMethod(env, bmp, erase, (jint)0xFFFFFFFF);
        clear_exc(env);
        (*env)->DeleteLocalRef(env, bc);

        if (is_text() && g_data) {
            jclass canvasC = (*env)->FindClass(env, "android/graphics/Canvas");
            jclass paintC = (*env)->FindClass(env, "android/graphics/Paint");
            jclass stringC = (*env)->FindClass(env, "java/lang/String");
            if (canvasC && paintC && stringC) {
                jobject canvas = (*env)->NewObject(env, canvasC, (*env)->GetMethodID(env, canvasC, "<init>", "(Landroid/graphics/Bitmap;)V"), bmp);
                jobject paint = (*env)->NewObject(env, paintC, (*env)->GetMethodID(env, paintC, "<init>", "(I)V"), 1 /* ANTI_ALIAS_FLAG */);
                clear_exc(env);
                if (canvas && paint) {
                    float textSize = g_height / (float)(LINES_PER_PAGE + 4);
                    (*env)->CallVoidMethod(env, paint, (*env)->GetMethodID(env, paintC, "setColor", "(I)V"), (jint)0xFF000000);
                    (*env)->CallVoidMethod(env, paint, (*env)->GetMethodID(env, paintC, "setTextSize", "(F)V"), (jfloat)textSize);
                    jmethodID drawText = (*env)->GetMethodID(env, canvasC, "drawText", "(Ljava/lang/String;FFLandroid/graphics/Paint;)V");
                    jmethodID strInit = (*env)->GetMethodID(env, stringC, "<init>", "([BIILjava/lang/String;)V");
                    jstring utf8 = (*env)->NewStringUTF(env, "UTF-8");
                    /* find the first line of the page */
                    int line = 0, first = (g_cur_page - 1) * LINES_PER_PAGE;
                    size_t pos = 0;
                    while (line < first && pos < g_size) { if (g_data[pos++] == '\n') line++; }
                    jbyteArray all = (*env)->NewByteArray(env, (jsize)g_size);
                    (*env)->SetByteArrayRegion(env, all, 0, (jsize)g_size, (const jbyte *)g_data);
                    for (int i = 0; i < LINES_PER_PAGE && pos < g_size; i++) {
                        size_t end = pos;
                        while (end < g_size && g_data[end] != '\n') end++;
                        size_t len = end - pos;
                        if (len && g_data[end - 1] == '\r') len--;
                        jstring s = (jstring)(*env)->NewObject(env, stringC, strInit, all, (jint)pos, (jint)len, utf8);
                        clear_exc(env);
                        if (s) {
                            (*env)->CallVoidMethod(env, canvas, drawText, s, (jfloat)(textSize * 0.5f), (jfloat)(textSize * (i + 1.5f)), paint);
                            clear_exc(env);
                            (*env)->DeleteLocalRef(env, s);
                        }
                        pos = end + 1;
                    }
                    (*env)->DeleteLocalRef(env, all);
                    (*env)->DeleteLocalRef(env, utf8);
                }
                if (canvas) (*env)->DeleteLocalRef(env, canvas);
                if (paint) (*env)->DeleteLocalRef(env, paint);
            }
            clear_exc(env);
            if (canvasC) (*env)->DeleteLocalRef(env, canvasC);
            if (paintC) (*env)->DeleteLocalRef(env, paintC);
            if (stringC) (*env)->DeleteLocalRef(env, stringC);
        }
        (*env)->DeleteLocalRef(env, bmp);
    }
    jmethodID onDraw = cb(env, "OnDrawBitmap", "(IIIII[I)V");
    if (onDraw) {
        jintArray rect = (*env)->NewIntArray(env, 4);
        jint r[4] = {0, 0, g_width, g_height};
        (*env)->SetIntArrayRegion(env, rect, 0, 4, r);
        (*env)->CallVoidMethod(env, g_native, onDraw, g_cur_page, g_width, g_editor_mode, 1, 0, rect);
        clear_exc(env);
        (*env)->DeleteLocalRef(env, rect);
    }
}

/* ------------------------------------------------------------------ start */
EXPORT jint JNICALL N(IBeginNative)(JNIEnv *env, jobject thiz, jobject ev) {
    if (g_native) (*env)->DeleteGlobalRef(env, g_native);
    if (g_ev) (*env)->DeleteGlobalRef(env, g_ev);
    g_native = (*env)->NewGlobalRef(env, thiz);
    g_ev = ev ? (*env)->NewGlobalRef(env, ev) : NULL;
    return 0;
}

EXPORT jboolean JNICALL N(ICheckNativeApi)(JNIEnv *env, jobject thiz, jstring api, jboolean async) {
    (void)env; (void)thiz; (void)api; (void)async;
    return JNI_TRUE;
}

EXPORT void JNICALL N(IInitialize)(JNIEnv *env, jobject thiz, jint w, jint h, jint sw, jint sh, jint dpi, jint mode, jint option, jint locale) {
    (void)thiz; (void)sw; (void)sh; (void)dpi; (void)mode; (void)option; (void)locale;
    if (w > 0) g_width = w;
    if (h > 0) g_height = h;
    cb_int(env, "OnInitComplete", 0);
}

EXPORT void JNICALL N(IFinalize)(JNIEnv *env, jobject thiz) {
    (void)thiz;
    free_doc();
    cb_void(env, "OnFinalizeComplete");
}

EXPORT jlong JNICALL N(IGetInterfaceHandleValue)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 1; }
EXPORT jlong JNICALL N(IInitInterfaceHandle)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 1; }

/* ------------------------------------------------------------------ open */
static void finish_open(JNIEnv *env) {
    if (!g_data) {
        g_open = 0;
        cb_int(env, "OnLoadFail", 1);
        return;
    }
    g_open = 1;
    g_modified = 0;
    g_cur_page = 1;
    g_typed_len = 0;   /* the caret of a newly opened document has nothing typed before it */
    types_for(g_path, &g_ext_type, &g_doc_type);
    g_pages = is_text() ? count_text_pages() : 1;
    cb_int(env, "OnLoadComplete", g_pages);
    draw_page(env);
    cb_void(env, "OnTotalLoadComplete");
    cb_void(env, "OnOpenComplete");
}

/* Opens the document named by EV.OPEN: from the bytes already pulled in by ILoadMFileData when
 * they are for this path, otherwise from the file. */
EXPORT void JNICALL N(IOpen)(JNIEnv *env, jobject thiz, jobject open) {
    (void)thiz;
    char *path = get_str(env, open, "szFilePath");
    jint w = get_int(env, open, "nWidth"), h = get_int(env, open, "nHeight");
    if (w > 0) g_width = w;
    if (h > 0) g_height = h;
    if (!path) { cb_int(env, "OnLoadFail", 1); return; }
    int have = g_memory && g_path && strcmp(g_path, path) == 0 && g_data;
    if (!have) {
        free(g_path);
        g_path = path; path = NULL;
        g_memory = 0;
        if (read_file(g_path) != 0) { free(g_data); g_data = NULL; g_size = 0; }
    }
    free(path);
    finish_open(env);
}

/* Memory open: pulls the document's bytes through EvNative's buffer-file callbacks (the app's
 * ISecureFile); CloseBufferFile(path, true) then posts the open kept in Ev.open. */
EXPORT void JNICALL N(ILoadMFileData)(JNIEnv *env, jobject thiz, jstring jpath) {
    (void)thiz;
    char *path = jstr_dup(env, jpath);
    if (!path) return;
    jmethodID openBuf = cb(env, "OpenBufferFile", "(Ljava/lang/String;)I");
    jmethodID readBuf = cb(env, "ReadBufferFile", "(Ljava/lang/String;)[B");
    jmethodID closeBuf = cb(env, "CloseBufferFile", "(Ljava/lang/String;Z)V");
    if (!openBuf || !readBuf || !closeBuf) { free(path); return; }
    (*env)->CallIntMethod(env, g_native, openBuf, jpath);
    clear_exc(env);
    free(g_data); g_data = NULL; g_size = 0;
    size_t cap = 0;
    for (;;) {
        jbyteArray chunk = (jbyteArray)(*env)->CallObjectMethod(env, g_native, readBuf, jpath);
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); break; }
        if (!chunk) break;
        jsize n = (*env)->GetArrayLength(env, chunk);
        if (n <= 0) { (*env)->DeleteLocalRef(env, chunk); break; }
        if (g_size + n > cap) {
            cap = (g_size + n) * 2;
            unsigned char *nb = realloc(g_data, cap);
            if (!nb) { (*env)->DeleteLocalRef(env, chunk); break; }
            g_data = nb;
        }
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *)g_data + g_size);
        g_size += n;
        (*env)->DeleteLocalRef(env, chunk);
    }
    if (!g_data) g_data = calloc(1, 1);
    free(g_path);
    g_path = path;
    g_memory = 1;
    (*env)->CallVoidMethod(env, g_native, closeBuf, jpath, JNI_TRUE);
    clear_exc(env);
}

EXPORT void JNICALL N(IClose)(JNIEnv *env, jobject thiz) {
    (void)thiz;
    int was = g_open;
    free_doc();
    if (was) cb_void(env, "OnCloseDoc");
}

/* ------------------------------------------------------------------ save */
/* Writes back the bytes it holds: through the app's ISecureFile for a memory-open document,
 * otherwise to the file named (the app's file shim protects it on the way). */
static int save_to(JNIEnv *env, jstring jpath, const char *path) {
    if (!g_data) return -1;
    if (g_memory) {
        jmethodID create = cb(env, "CreateBufferFile", "(Ljava/lang/String;IZ)V");
        jmethodID write = cb(env, "WriteBufferFile", "(Ljava/lang/String;[BZ)I");
        jmethodID close = cb(env, "CloseBufferFile", "(Ljava/lang/String;Z)V");
        if (!create || !write || !close) return -1;
        (*env)->CallVoidMethod(env, g_native, create, jpath, 0, JNI_FALSE);
        clear_exc(env);
        size_t off = 0;
        do {
            size_t n = g_size - off > 65536 ? 65536 : g_size - off;
            jbyteArray chunk = (*env)->NewByteArray(env, (jsize)n);
            (*env)->SetByteArrayRegion(env, chunk, 0, (jsize)n, (const jbyte *)g_data + off);
            (*env)->CallIntMethod(env, g_native, write, jpath, chunk, JNI_FALSE);
            clear_exc(env);
            (*env)->DeleteLocalRef(env, chunk);
            off += n;
        } while (off < g_size);
        (*env)->CallVoidMethod(env, g_native, close, jpath, JNI_FALSE);
        clear_exc(env);
        return 0;
    }
    FILE *f = fopen(path, "wb");
    if (!f) return -1;
    size_t w = fwrite(g_data, 1, g_size, f);
    int rc = fclose(f);
    return (w == g_size && rc == 0) ? 0 : -1;
}

EXPORT void JNICALL N(ISaveDocument)(JNIEnv *env, jobject thiz, jobject saveEvent) {
    (void)thiz;
    jstring jpath = (jstring)get_obj(env, saveEvent, "szFilePath", "Ljava/lang/String;");
    char *path = jstr_dup(env, jpath);
    int rc = path ? save_to(env, jpath, path) : -1;
    if (rc == 0) g_modified = 0;
    jmethodID onSave = cb(env, "OnSaveDoc", "(ILjava/nio/ByteBuffer;[BLjava/lang/String;)V");
    if (onSave) {
        (*env)->CallVoidMethod(env, g_native, onSave, rc == 0 ? 0 : -1, NULL, NULL, jpath);
        clear_exc(env);
    }
    free(path);
}

/* A PDF export is not something this engine can make: it reports a failed save. */
EXPORT void JNICALL N(IExportPDF)(JNIEnv *env, jobject thiz, jobject saveEvent, jint option) {
    (void)thiz; (void)option;
    jstring jpath = (jstring)get_obj(env, saveEvent, "szFilePath", "Ljava/lang/String;");
    jmethodID onSave = cb(env, "OnSaveDoc", "(ILjava/nio/ByteBuffer;[BLjava/lang/String;)V");
    if (onSave) { (*env)->CallVoidMethod(env, g_native, onSave, -1, NULL, NULL, jpath); clear_exc(env); }
}

EXPORT jboolean JNICALL N(IDocumentModified)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return g_modified ? JNI_TRUE : JNI_FALSE; }
EXPORT void JNICALL N(ISetForceDocumentModified)(JNIEnv *env, jobject thiz, jboolean m) { (void)env; (void)thiz; g_modified = m ? 1 : 0; }

/* ------------------------------------------------------------------ state queries */
EXPORT void JNICALL N(IGetConfig)(JNIEnv *env, jobject thiz, jobject c) {
    (void)thiz;
    set_int(env, c, "nCurPage", g_cur_page);
    set_int(env, c, "nTotalPages", g_open ? g_pages : 0);
    set_int(env, c, "nZoomRatio", g_zoom);
    set_int(env, c, "nMinZoom", 25);
    set_int(env, c, "nMaxZoom", 400);
    set_int(env, c, "nDocType", g_doc_type);
    set_int(env, c, "nDocExtType", g_ext_type);
    set_int(env, c, "nWidth", g_width);
    set_int(env, c, "nHeight", g_height);
    set_int(env, c, "nEditorMode", g_editor_mode);
}

EXPORT void JNICALL N(IGetScreenPos)(JNIEnv *env, jobject thiz, jobject s) { (void)env; (void)thiz; (void)s; }
EXPORT void JNICALL N(IGetScrollInfo_Editor)(JNIEnv *env, jobject thiz, jobject s) { (void)env; (void)thiz; (void)s; }
EXPORT void JNICALL N(IGetCaretInfo)(JNIEnv *env, jobject thiz, jobject s) { (void)env; (void)thiz; (void)s; }

EXPORT void JNICALL N(IBookmarkInfo)(JNIEnv *env, jobject thiz, jobject info) { (void)thiz; set_int(env, info, "nPage", g_cur_page); }

/* Up to n characters before the caret, as far as the engine knows them: the last ones typed since the open. */
EXPORT jstring JNICALL N(IGetCaretBeforeString)(JNIEnv *env, jobject thiz, jint n) {
    (void)thiz;
    if (!g_typed || n <= 0) return (*env)->NewStringUTF(env, "");
    size_t k = (size_t)n < g_typed_len ? (size_t)n : g_typed_len;
    return (*env)->NewString(env, g_typed + g_typed_len - k, (jsize)k);
}
EXPORT jstring JNICALL N(IGetCaretAfterString)(JNIEnv *env, jobject thiz, jint n) { (void)thiz; (void)n; return (*env)->NewStringUTF(env, ""); }
EXPORT jstring JNICALL N(IGetMarkString)(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewStringUTF(env, ""); }
EXPORT jobjectArray JNICALL N(IGetUseFontNames)(JNIEnv *env, jobject thiz) {
    (void)thiz;
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a = (*env)->NewObjectArray(env, 1, sc, NULL);
    jstring s = (*env)->NewStringUTF(env, "Arial");
    (*env)->SetObjectArrayElement(env, a, 0, s);
    return a;
}
EXPORT jint JNICALL N(IGetUseFontCount)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 1; }

/* ------------------------------------------------------------------ view */
EXPORT void JNICALL N(IChangeScreen)(JNIEnv *env, jobject thiz, jint l, jint t, jint w, jint h, jint pw, jint ph, jint bp, jint rp) {
    (void)thiz; (void)l; (void)t; (void)pw; (void)ph; (void)bp; (void)rp;
    if (w > 0) g_width = w;
    if (h > 0) g_height = h;
    draw_page(env);
}

EXPORT void JNICALL N(IReDraw)(JNIEnv *env, jobject thiz) { (void)thiz; draw_page(env); }
EXPORT void JNICALL N(IEditPageRedrawBitmap)(JNIEnv *env, jobject thiz) { (void)thiz; draw_page(env); }

EXPORT void JNICALL N(ISetZoom)(JNIEnv *env, jobject thiz, jint scale, jobject z) {
    (void)thiz; (void)z;
    if (scale > 0) g_zoom = scale;
    draw_page(env);
}

static void move_to(JNIEnv *env, int page) {
    if (page < 1) page = 1;
    if (page > g_pages) page = g_pages;
    g_cur_page = page;
    draw_page(env);
    jmethodID m = cb(env, "OnPageMove", "(III)V");
    if (m) { (*env)->CallVoidMethod(env, g_native, m, g_cur_page, 0, 0); clear_exc(env); }
}

/* nFromPage is the move mode (6: go to page nToPage). */
EXPORT void JNICALL N(IMovePage)(JNIEnv *env, jobject thiz, jint mode, jint page) {
    (void)thiz;
    switch (mode) {
        case 1: move_to(env, 1); break;
        case 2: move_to(env, g_cur_page - 1); break;
        case 3: move_to(env, g_cur_page + 1); break;
        case 4: move_to(env, g_pages); break;
        default: move_to(env, page); break;
    }
}

EXPORT void JNICALL N(IScroll)(JNIEnv *env, jobject thiz, jint type, jint off, jint x, jint y, jint p) {
    (void)thiz; (void)type; (void)off; (void)x; (void)y; (void)p;
    draw_page(env);
}

/* ------------------------------------------------------------------ editing commands */
EXPORT void JNICALL N(IEditDocument)(JNIEnv *env, jobject thiz, jint type, jint option, jstring path, jshort v1, jboolean o1, jboolean o2, jshort v2, jint v3) {
    (void)thiz; (void)option; (void)path; (void)v1; (void)o1; (void)o2; (void)v2; (void)v3;
    /* 8/3 pastes a slide; the other edit commands change the document too */
    if (type == 8 && option == 3 && g_doc_type == 3) g_pages++;
    g_modified = 1;
    draw_page(env);
}

/* Sheet conditional formats: the list set is kept and read back by IGetSheetEditCF. */
EXPORT void JNICALL N(ISetSheetEditCF)(JNIEnv *env, jobject thiz, jobject cfs) {
    (void)thiz;
    if (g_sheet_cf) (*env)->DeleteGlobalRef(env, g_sheet_cf);
    g_sheet_cf = cfs ? (*env)->NewGlobalRef(env, cfs) : NULL;
    g_modified = 1;
    draw_page(env);
}

EXPORT void JNICALL N(IGetSheetEditCF)(JNIEnv *env, jobject thiz, jobject out) {
    (void)thiz;
    const char *arr = "[Lcom/privenex/office/evengine/EV$SHEET_EDIT_C_F;";
    if (!g_sheet_cf) {
        jclass c = (*env)->FindClass(env, "com/privenex/office/evengine/EV$SHEET_EDIT_C_F");
        if (c) set_obj(env, out, "pCFList", arr, (*env)->NewObjectArray(env, 0, c, NULL));
        clear_exc(env);
        set_int(env, out, "nCfListSize", 0);
        return;
    }
    set_int(env, out, "nCfListSize", get_int(env, g_sheet_cf, "nCfListSize"));
    set_int(env, out, "nEditOption", get_int(env, g_sheet_cf, "nEditOption"));
    set_int(env, out, "nDeleteRuleIndex", get_int(env, g_sheet_cf, "nDeleteRuleIndex"));
    set_obj(env, out, "pCFList", arr, get_obj(env, g_sheet_cf, "pCFList", arr));
}

/* Slide management: nCommand is SlideManagerAPI.MANAGER_TYPE's ordinal
 * (1 insert, 2 delete, 3 cut, 4 copy, 5 paste, 6 duplicate). */
EXPORT void JNICALL N(ISlideManage)(JNIEnv *env, jobject thiz, jint command, jobject insdel) {
    (void)thiz; (void)insdel;
    switch (command) {
        case 1: case 5: case 6: g_pages++; break;
        case 2: case 3: if (g_pages > 1) g_pages--; break;
        default: break;
    }
    if (g_cur_page > g_pages) g_cur_page = g_pages;
    g_modified = 1;
    draw_page(env);
}

EXPORT void JNICALL N(ISetSlideHide)(JNIEnv *env, jobject thiz, jint index, jboolean hide) {
    (void)env; (void)thiz;
    if (index >= 0 && index < 1024) g_slide_hidden[index] = hide ? 1 : 0;
    g_modified = 1;
}
EXPORT jboolean JNICALL N(IGetIsSlideHide)(JNIEnv *env, jobject thiz, jint index) {
    (void)env; (void)thiz;
    return (index >= 0 && index < 1024 && g_slide_hidden[index]) ? JNI_TRUE : JNI_FALSE;
}

EXPORT void JNICALL N(ISlideNoteInput)(JNIEnv *env, jobject thiz, jint index, jstring note, jint len) {
    (void)thiz; (void)len;
    if (index < 0 || index >= 1024) return;
    free(g_note[index]);
    g_note[index] = jstr_dup(env, note);
    g_modified = 1;
}
EXPORT jstring JNICALL N(IGetSlideNoteString)(JNIEnv *env, jobject thiz, jint index) {
    (void)thiz;
    return (*env)->NewStringUTF(env, (index >= 0 && index < 1024 && g_note[index]) ? g_note[index] : "");
}

/* Tables: the style string is "<rows>x<cols>:..." (InsertAPI). */
EXPORT void JNICALL N(IInsertTable)(JNIEnv *env, jobject thiz, jstring style, jboolean autofit, jint type) {
    (void)thiz; (void)autofit; (void)type;
    char *s = jstr_dup(env, style);
    int r = 0, c = 0;
    if (s && sscanf(s, "%dx%d", &r, &c) == 2) { g_table_rows = r; g_table_cols = c; g_tables++; g_modified = 1; }
    free(s);
    draw_page(env);
}

EXPORT jboolean JNICALL N(IGetTableInfo)(JNIEnv *env, jobject thiz, jobject info) {
    (void)thiz;
    if (!g_tables) return JNI_FALSE;
    set_int(env, info, "nRowCount", g_table_rows);
    set_int(env, info, "nColCount", g_table_cols);
    set_int(env, info, "nTableCount", g_tables);
    return JNI_TRUE;
}

/* PDF annotations and form widgets: the value last written to an annotation (a widget's text) is
 * kept by its handle and reads back through IGetPDFAnnotListItemWithNumID. */
#define MAX_ANNOTS 256
static struct { jlong handle; char *text; long color, fill; } g_annots[MAX_ANNOTS];
static int g_annot_count;

EXPORT void JNICALL N(IModifyPDFAnnotation)(JNIEnv *env, jobject thiz, jobject item) {
    (void)thiz;
    if (!item) return;
    jfieldID fh = fid(env, item, "AnnotItem", "J");
    jlong h = fh ? (*env)->GetLongField(env, item, fh) : 0;
    int i;
    for (i = 0; i < g_annot_count && g_annots[i].handle != h; i++) {}
    if (i == g_annot_count) {
        if (g_annot_count == MAX_ANNOTS) return;
        g_annot_count++;
        g_annots[i].handle = h;
        g_annots[i].text = NULL;
    }
    free(g_annots[i].text);
    g_annots[i].text = get_str(env, item, "pText");
    jfieldID fc = fid(env, item, "nColor", "J");
    g_annots[i].color = fc ? (long)(*env)->GetLongField(env, item, fc) : 0;
    g_annots[i].fill = get_int(env, item, "fillColor");
    g_modified = 1;
    draw_page(env);
}

EXPORT jobject JNICALL N(IGetPDFAnnotListItemWithNumID)(JNIEnv *env, jobject thiz, jint id) {
    (void)thiz;
    for (int i = 0; i < g_annot_count; i++) {
        if (g_annots[i].handle != id) continue;
        jclass c = (*env)->FindClass(env, "com/privenex/office/evengine/EV$PDF_ANNOT_ITEM");
        if (!c) { clear_exc(env); return NULL; }
        jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
        if (!o) { clear_exc(env); return NULL; }
        jfieldID f = fid(env, o, "pAnnot", "J");
        if (f) (*env)->SetLongField(env, o, f, g_annots[i].handle);
        f = fid(env, o, "AnnotItem", "J");
        if (f) (*env)->SetLongField(env, o, f, g_annots[i].handle);
        if (g_annots[i].text) set_obj(env, o, "pText", "Ljava/lang/String;", (*env)->NewStringUTF(env, g_annots[i].text));
        f = fid(env, o, "nColor", "J");
        if (f) (*env)->SetLongField(env, o, f, g_annots[i].color);
        set_int(env, o, "fillColor", (jint)g_annots[i].fill);
        return o;
    }
    return NULL;
}

/* A tap (IHIDAction 2) on a PDF that has a text form field ("/FT /Tx") reports that widget
 * (handle 1, its value "/V (...)" as contents) through EV.pdfwidgetAnnotResult and
 * OnEventProcess(1554), as the engine does for a tapped text widget. */
EXPORT void JNICALL N(IHIDAction)(JNIEnv *env, jobject thiz, jint action, jint key, jint x, jint y, jint mod, jint repeat, jboolean shift) {
    (void)thiz; (void)key; (void)x; (void)y; (void)mod; (void)repeat; (void)shift;
    if (action != 2 || !g_open || g_doc_type != 5 || !g_data || !g_ev) return;
    const char *field = memmem(g_data, g_size, "/FT /Tx", 7);
    if (!field) return;
    const char *v = memmem(field, g_size - (size_t)(field - (const char *)g_data), "/V (", 4);
    char value[256] = "";
    if (v) {
        v += 4;
        size_t n = 0;
        while (v + n < (const char *)g_data + g_size && v[n] != ')' && n < sizeof value - 1) n++;
        memcpy(value, v, n);
        value[n] = 0;
    }
    jobject result = get_obj(env, g_ev, "pdfwidgetAnnotResult", "Lcom/privenex/office/evengine/EV$PDF_WIDGET_ANNOT_RESULT;");
    jobject item = result ? get_obj(env, result, "sAnnot", "Lcom/privenex/office/evengine/EV$PDF_ANNOT_ITEM;") : NULL;
    if (!item) return;
    set_int(env, result, "nResult", 1);
    jfieldID f = fid(env, item, "pAnnot", "J");
    if (f) (*env)->SetLongField(env, item, f, 1);
    f = fid(env, item, "AnnotItem", "J");
    if (f) (*env)->SetLongField(env, item, f, 1);
    set_int(env, item, "nEditTextType", 0);
    set_obj(env, item, "szContents", "Ljava/lang/String;", (*env)->NewStringUTF(env, value));
    cb_int(env, "OnEventProcess", 1554);
}

EXPORT jboolean JNICALL N(IPDFUpdated)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return g_modified ? JNI_TRUE : JNI_FALSE; }
EXPORT jboolean JNICALL N(IIsPDFSaveAble)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return JNI_TRUE; }
EXPORT jboolean JNICALL N(IIsPDFAddnoteAble)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return JNI_TRUE; }
EXPORT jboolean JNICALL N(IIsPDFPrintAble)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return JNI_TRUE; }

EXPORT void JNICALL N(ISetPDFWidgetOnOff)(JNIEnv *env, jobject thiz, jboolean on) { (void)env; (void)thiz; (void)on; }

/* ------------------------------------------------------------------ misc */
EXPORT void JNICALL N(ITimer)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; }
EXPORT void JNICALL N(ICancel)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; }
EXPORT jint JNICALL N(IsWebMode)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0; }
EXPORT jint JNICALL N(IsPenDrawFrameShow)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0; }

/* A typed character: plain text gets it (UTF-8) at the end of the document, where the caret is;
 * a backspace (8) takes back the character before the caret. */
EXPORT void JNICALL N(IInputChar)(JNIEnv *env, jobject thiz, jint ch) {
    (void)thiz;
    if (!g_open) return;
    if (ch == 8) {
        if (is_text() && g_size) { do g_size--; while (g_size && (g_data[g_size] & 0xC0) == 0x80); g_pages = count_text_pages(); }
        if (g_typed_len) g_typed_len--;
        g_modified = 1;
        draw_page(env);
        return;
    }
    if (is_text()) {
        unsigned char u[4]; size_t n;
        if (ch < 0x80) { u[0] = (unsigned char)ch; n = 1; }
        else if (ch < 0x800) { u[0] = 0xC0 | (ch >> 6); u[1] = 0x80 | (ch & 0x3F); n = 2; }
        else { u[0] = 0xE0 | (ch >> 12); u[1] = 0x80 | ((ch >> 6) & 0x3F); u[2] = 0x80 | (ch & 0x3F); n = 3; }
        unsigned char *nb = realloc(g_data, g_size + n);
        if (!nb) return;
        g_data = nb;
        memcpy(g_data + g_size, u, n);
        g_size += n;
        g_pages = count_text_pages();
    }
    jchar *nt = realloc(g_typed, (g_typed_len + 1) * sizeof *nt);
    if (nt) { g_typed = nt; g_typed[g_typed_len++] = (jchar)ch; }
    g_modified = 1;
    draw_page(env);
}

/* Engine flags: 259 is the number of conditional-format rules of the sheet. */
EXPORT jint JNICALL N(IBrGetFlag)(JNIEnv *env, jobject thiz, jint flag) {
    (void)thiz;
    if (flag == 259) return g_sheet_cf ? get_int(env, g_sheet_cf, "nCfListSize") : 0;
    return 0;
}
