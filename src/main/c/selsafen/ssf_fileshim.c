/* The file shim of ShimUtils: the app's own libraries (those loaded from the folder of this library
 * or from the native library folder given to ShimUtils.init, such as the office engine) open a
 * protected document by its virtual path; a file named in the key window
 * (ShimUtils.setFilePathInKeyWindow) that is a protected file is read decrypted and, when written,
 * written back protected. Installed by pointing those libraries' imports of fopen at the shim
 * (their GOT entries); dlopen is pointed at the shim in every loaded library so that the app's
 * libraries loaded later get it too. */
#define _GNU_SOURCE
#include "selsafen_shim.h"

#include <dlfcn.h>
#include <elf.h>
#include <link.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <unistd.h>

#include <openssl/crypto.h>

#if defined(__x86_64__)
#define R_JUMP R_X86_64_JUMP_SLOT
#define R_GLOB R_X86_64_GLOB_DAT
#elif defined(__aarch64__)
#define R_JUMP R_AARCH64_JUMP_SLOT
#define R_GLOB R_AARCH64_GLOB_DAT
#endif

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *g_vm;
static char *g_self, *g_self_dir;
static FILE *(*real_fopen)(const char *, const char *);
static void *(*real_dlopen)(const char *, int);

static JNIEnv *shim_env(void) {
    JNIEnv *env = NULL;
    if (!g_vm || (*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return NULL;
    return env;
}

/* ---------- an open protected file: its plain bytes in memory ---------- */

typedef struct { unsigned char *p; size_t len, cap, pos; int write; char *path; } shim_file;

static ssize_t sf_read(void *c, char *buf, size_t n) {
    shim_file *f = c;
    size_t left = f->pos < f->len ? f->len - f->pos : 0;
    if (n > left) n = left;
    memcpy(buf, f->p + f->pos, n);
    f->pos += n;
    return (ssize_t)n;
}

static ssize_t sf_write(void *c, const char *buf, size_t n) {
    shim_file *f = c;
    if (f->pos + n > f->cap) {
        size_t cap = (f->pos + n) * 2;
        unsigned char *p = malloc(cap);
        if (!p) return -1;
        memcpy(p, f->p, f->len);
        OPENSSL_cleanse(f->p, f->cap);
        free(f->p);
        f->p = p;
        f->cap = cap;
    }
    if (f->pos > f->len) memset(f->p + f->len, 0, f->pos - f->len);
    memcpy(f->p + f->pos, buf, n);
    f->pos += n;
    if (f->pos > f->len) f->len = f->pos;
    return (ssize_t)n;
}

static int sf_seek(void *c, off64_t *off, int whence) {
    shim_file *f = c;
    off64_t base = whence == SEEK_SET ? 0 : whence == SEEK_CUR ? (off64_t)f->pos : (off64_t)f->len;
    if (base + *off < 0) return -1;
    f->pos = (size_t)(base + *off);
    *off = (off64_t)f->pos;
    return 0;
}

static int sf_close(void *c) {
    shim_file *f = c;
    int rc = f->write ? selsafen_pf_write_all(shim_env(), f->path, f->p, f->len) : 0;
    OPENSSL_cleanse(f->p, f->cap);
    free(f->p);
    free(f->path);
    free(f);
    return rc;
}

/* fopen of the app's libraries: "r"/"rb" and "w"/"wb" of a protected file in the key window go
 * through memory; everything else is the system's fopen. */
static FILE *shim_fopen(const char *path, const char *mode) {
    if (path && mode && (mode[0] == 'r' || mode[0] == 'w') && !strchr(mode, '+')
            && selsafen_path_in_key_window(path)) {
        shim_file *f = calloc(1, sizeof *f);
        f->p = selsafen_pf_read_all(shim_env(), path, &f->len);
        if (f->p) {
            f->cap = f->len;
            f->write = mode[0] == 'w';
            if (f->write) f->len = 0;
            f->path = strdup(path);
            cookie_io_functions_t io = { sf_read, sf_write, sf_seek, sf_close };
            FILE *r = fopencookie(f, mode, io);
            if (r) return r;
            free(f->path);
            OPENSSL_cleanse(f->p, f->cap);
            free(f->p);
        }
        free(f);
    }
    return real_fopen(path, mode);
}

static void patch_all(void);

static void *shim_dlopen(const char *file, int flags) {
    void *h = real_dlopen(file, flags);
    if (h) patch_all();
    return h;
}

/* ---------- pointing imports at the shim ---------- */

static int in_dir(const char *path, const char *dir) {
    size_t n = dir ? strlen(dir) : 0;
    return n && !strncmp(path, dir, n) && (path[n] == '/' || dir[n - 1] == '/') && !strchr(path + n + 1, '/');
}

static void patch_relocs(ElfW(Addr) base, const ElfW(Rela) *rel, size_t count, const ElfW(Sym) *sym, const char *str, int app) {
    long pg = sysconf(_SC_PAGESIZE);
    for (size_t i = 0; i < count; i++) {
        unsigned long type = ELF64_R_TYPE(rel[i].r_info);
        if (type != R_JUMP && type != R_GLOB) continue;
        const char *name = str + sym[ELF64_R_SYM(rel[i].r_info)].st_name;
        void *fn = !strcmp(name, "dlopen") ? (void *)shim_dlopen
                : app && (!strcmp(name, "fopen") || !strcmp(name, "fopen64")) ? (void *)shim_fopen : NULL;
        if (!fn) continue;
        void **slot = (void **)(base + rel[i].r_offset);
        if (*slot == fn) continue;
        mprotect((void *)((uintptr_t)slot & ~(uintptr_t)(pg - 1)), (size_t)pg, PROT_READ | PROT_WRITE);
        *slot = fn;
    }
}

static int on_object(struct dl_phdr_info *info, size_t size, void *data) {
    (void)size; (void)data;
    const char *name = info->dlpi_name;
    if (!name || name[0] != '/' || (g_self && !strcmp(name, g_self))) return 0;
    int app = in_dir(name, g_self_dir) || in_dir(name, selsafen_cache_dir());
    ElfW(Addr) base = info->dlpi_addr;
    for (int i = 0; i < info->dlpi_phnum; i++) {
        if (info->dlpi_phdr[i].p_type != PT_DYNAMIC) continue;
        ElfW(Addr) symtab = 0, strtab = 0, jmprel = 0, rela = 0;
        size_t pltsz = 0, relasz = 0;
        for (const ElfW(Dyn) *d = (const ElfW(Dyn) *)(base + info->dlpi_phdr[i].p_vaddr); d->d_tag != DT_NULL; d++) {
            switch (d->d_tag) {
                case DT_SYMTAB: symtab = d->d_un.d_ptr; break;
                case DT_STRTAB: strtab = d->d_un.d_ptr; break;
                case DT_JMPREL: jmprel = d->d_un.d_ptr; break;
                case DT_PLTRELSZ: pltsz = d->d_un.d_val; break;
                case DT_RELA: rela = d->d_un.d_ptr; break;
                case DT_RELASZ: relasz = d->d_un.d_val; break;
            }
        }
        /* the loader has made these absolute, unless it keeps them as offsets */
        if (symtab && symtab < base) symtab += base;
        if (strtab && strtab < base) strtab += base;
        if (jmprel && jmprel < base) jmprel += base;
        if (rela && rela < base) rela += base;
        if (!symtab || !strtab) return 0;
        if (jmprel) patch_relocs(base, (const ElfW(Rela) *)jmprel, pltsz / sizeof(ElfW(Rela)), (const ElfW(Sym) *)symtab, (const char *)strtab, app);
        if (rela) patch_relocs(base, (const ElfW(Rela) *)rela, relasz / sizeof(ElfW(Rela)), (const ElfW(Sym) *)symtab, (const char *)strtab, app);
    }
    return 0;
}

static void patch_all(void) {
    pthread_mutex_lock(&g_mu);
    dl_iterate_phdr(on_object, NULL);
    pthread_mutex_unlock(&g_mu);
}

void selsafen_install_file_shim(JNIEnv *env) {
    pthread_mutex_lock(&g_mu);
    if (!g_self) {
        Dl_info self;
        if (dladdr((void *)shim_fopen, &self) && self.dli_fname) {
            g_self = strdup(self.dli_fname);
            g_self_dir = strdup(self.dli_fname);
            char *slash = strrchr(g_self_dir, '/');
            if (slash) *slash = 0;
        }
        real_fopen = (FILE *(*)(const char *, const char *))dlsym(RTLD_DEFAULT, "fopen");
        real_dlopen = (void *(*)(const char *, int))dlsym(RTLD_DEFAULT, "dlopen");
        if (env && !g_vm) (*env)->GetJavaVM(env, &g_vm);
    }
    pthread_mutex_unlock(&g_mu);
    if (real_fopen && real_dlopen) patch_all();
}
