/*
 * Stand-in for the Windows system libraries kernel32, shell32 and mpr, which Linux lacks. Built as
 * libkernel32.so and linked as libshell32.so and libmpr.so. JNA passes strings as wchar_t (4 bytes
 * here) and BOOL as int.
 * - kernel32: file attributes from lstat, drive types (3, fixed; 1, absent, for the letters in the
 *   environment variable WIN32_ABSENT_DRIVES), and the directory watch: CreateFileW opens a handle
 *   watched through inotify (the watched folder itself, not its subfolders), ReadDirectoryChangesW
 *   arms it, and each batch of changes is written to the armed buffer as FILE_NOTIFY_INFORMATION
 *   records and completed on the handle's I/O completion port.
 * - shell32: SHChangeNotify logs each notification and its path.
 * - mpr: WNetRestoreConnectionW and WNetRestoreSingleConnectionW log the drive they would restore.
 * Logs go to standard error, or to the file named by the environment variable WIN32_STANDIN_LOG.
 */
#include <errno.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/inotify.h>
#include <sys/stat.h>
#include <unistd.h>
#include <wchar.h>

typedef struct completion {
    unsigned int bytes;
    uintptr_t key;
    void *overlapped;
    int ok;
    struct completion *next;
} completion;

typedef struct port {
    int type; /* 2 */
    pthread_mutex_t lock;
    pthread_cond_t ready;
    completion *head, *tail;
} port;

typedef struct event {
    int action;
    char name[256];
    struct event *next;
} event;

typedef struct watch {
    int type; /* 1 */
    int fd;
    int closed;
    port *port;
    uintptr_t key;
    unsigned char *buffer;
    int size;
    int armed;
    int mask;
    void *overlapped;
    event *pending;
    pthread_t thread;
} watch;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static __thread unsigned int last_error;

static void standin_log(const char *format, ...) {
    const char *name = getenv("WIN32_STANDIN_LOG");
    FILE *out = name ? fopen(name, "a") : stderr;
    if (!out) out = stderr;
    va_list args;
    va_start(args, format);
    vfprintf(out, format, args);
    va_end(args);
    fputc('\n', out);
    if (out != stderr) fclose(out); else fflush(out);
}

/* UTF-32 wide string to UTF-8. */
static void narrow(const wchar_t *in, char *out, size_t size) {
    size_t n = 0;
    for (; in && *in && n + 4 < size; in++) {
        unsigned int c = (unsigned int) *in;
        if (c < 0x80) out[n++] = c;
        else if (c < 0x800) { out[n++] = 0xC0 | c >> 6; out[n++] = 0x80 | (c & 0x3F); }
        else if (c < 0x10000) { out[n++] = 0xE0 | c >> 12; out[n++] = 0x80 | (c >> 6 & 0x3F); out[n++] = 0x80 | (c & 0x3F); }
        else { out[n++] = 0xF0 | c >> 18; out[n++] = 0x80 | (c >> 12 & 0x3F); out[n++] = 0x80 | (c >> 6 & 0x3F); out[n++] = 0x80 | (c & 0x3F); }
    }
    out[n] = 0;
}

/* UTF-8 to UTF-32; returns the number of characters. */
static int widen(const char *in, wchar_t *out, int max) {
    int n = 0;
    const unsigned char *s = (const unsigned char *) in;
    while (*s && n < max) {
        unsigned int c = *s++;
        int extra = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
        if (extra) c &= 0x3F >> extra;
        while (extra-- > 0 && *s) c = c << 6 | (*s++ & 0x3F);
        out[n++] = c;
    }
    return n;
}

unsigned int GetLastError(void) { return last_error; }

int GetFileAttributesW(const wchar_t *name) {
    char path[4096];
    struct stat st, target;
    narrow(name, path, sizeof path);
    if (lstat(path, &st) != 0) { last_error = 2; return -1; }
    int attributes = 0x80; /* FILE_ATTRIBUTE_NORMAL */
    if (S_ISDIR(st.st_mode) || (S_ISLNK(st.st_mode) && stat(path, &target) == 0 && S_ISDIR(target.st_mode)))
        attributes = 0x10; /* FILE_ATTRIBUTE_DIRECTORY */
    if (S_ISLNK(st.st_mode)) attributes |= 0x400; /* FILE_ATTRIBUTE_REPARSE_POINT */
    return attributes;
}

unsigned int GetDriveTypeW(const wchar_t *root) {
    const char *absent = getenv("WIN32_ABSENT_DRIVES");
    char letter[8];
    narrow(root, letter, sizeof letter);
    if (absent && letter[0] && strchr(absent, letter[0])) return 1; /* DRIVE_NO_ROOT_DIR */
    return 3; /* DRIVE_FIXED */
}

static void post(port *p, unsigned int bytes, uintptr_t key, void *overlapped, int ok) {
    completion *c = calloc(1, sizeof *c);
    c->bytes = bytes; c->key = key; c->overlapped = overlapped; c->ok = ok;
    pthread_mutex_lock(&p->lock);
    if (p->tail) p->tail->next = c; else p->head = c;
    p->tail = c;
    pthread_cond_signal(&p->ready);
    pthread_mutex_unlock(&p->lock);
}

/* Writes the pending changes into the armed buffer and completes the read; under lock. */
static void deliver(watch *w) {
    if (!w->armed || !w->pending || !w->port) return;
    unsigned char *prev = NULL;
    int offset = 0, count = 0;
    while (w->pending) {
        event *e = w->pending;
        wchar_t name[256];
        int chars = widen(e->name, name, 255);
        int length = (12 + chars * 4 + 3) & ~3;
        if (offset + length > w->size) {
            if (count == 0) { w->pending = e->next; free(e); } /* too long for any buffer */
            break;
        }
        unsigned char *record = w->buffer + offset;
        int zero = 0, action = e->action, name_length = chars * 2;
        memcpy(record, &zero, 4);
        memcpy(record + 4, &action, 4);
        memcpy(record + 8, &name_length, 4);
        memcpy(record + 12, name, chars * 4);
        if (prev) { int next = record - prev; memcpy(prev, &next, 4); }
        prev = record;
        offset += length;
        count++;
        w->pending = e->next;
        free(e);
    }
    if (count) {
        w->armed = 0;
        post(w->port, offset, w->key, w->overlapped, 1);
    }
}

static void *read_changes(void *arg) {
    watch *w = arg;
    char buffer[8192] __attribute__((aligned(8)));
    struct pollfd pfd = { w->fd, POLLIN, 0 };
    for (;;) {
        pthread_mutex_lock(&lock);
        int closed = w->closed;
        pthread_mutex_unlock(&lock);
        if (closed) break;
        if (poll(&pfd, 1, 200) <= 0) continue;
        ssize_t n = read(w->fd, buffer, sizeof buffer);
        if (n <= 0) continue;
        pthread_mutex_lock(&lock);
        for (char *p = buffer; p < buffer + n;) {
            struct inotify_event *ie = (struct inotify_event *) p;
            p += sizeof *ie + ie->len;
            int action = 0, names = w->mask & 0x3, changes = w->mask & ~0x3;
            if (ie->mask & IN_CREATE && names) action = 1;              /* FILE_ACTION_ADDED */
            else if (ie->mask & IN_DELETE && names) action = 2;         /* REMOVED */
            else if (ie->mask & (IN_MODIFY | IN_ATTRIB) && changes) action = 3; /* MODIFIED */
            else if (ie->mask & IN_MOVED_FROM && names) action = 4;     /* RENAMED_OLD_NAME */
            else if (ie->mask & IN_MOVED_TO && names) action = 5;       /* RENAMED_NEW_NAME */
            if (!action || !ie->len) continue;
            event *e = calloc(1, sizeof *e);
            e->action = action;
            snprintf(e->name, sizeof e->name, "%s", ie->name);
            event **end = &w->pending;
            while (*end) end = &(*end)->next;
            *end = e;
        }
        deliver(w);
        pthread_mutex_unlock(&lock);
    }
    close(w->fd);
    return NULL;
}

void *CreateFileW(const wchar_t *name, int access, int share, void *security, int disposition, int flags, void *tmpl) {
    char path[4096];
    narrow(name, path, sizeof path);
    int fd = inotify_init1(IN_NONBLOCK);
    if (fd < 0 || inotify_add_watch(fd, path, IN_CREATE | IN_DELETE | IN_MODIFY | IN_ATTRIB | IN_MOVED_FROM | IN_MOVED_TO) < 0) {
        last_error = errno == ENOENT ? 2 : 5;
        if (fd >= 0) close(fd);
        return (void *) (intptr_t) -1; /* INVALID_HANDLE_VALUE */
    }
    watch *w = calloc(1, sizeof *w);
    w->type = 1;
    w->fd = fd;
    pthread_create(&w->thread, NULL, read_changes, w);
    pthread_detach(w->thread);
    return w;
}

void *CreateIoCompletionPort(void *file, void *existing, uintptr_t key, int threads) {
    port *p = existing;
    if (!p) {
        p = calloc(1, sizeof *p);
        p->type = 2;
        pthread_mutex_init(&p->lock, NULL);
        pthread_cond_init(&p->ready, NULL);
    }
    if (file && file != (void *) (intptr_t) -1) {
        pthread_mutex_lock(&lock);
        ((watch *) file)->port = p;
        ((watch *) file)->key = key;
        pthread_mutex_unlock(&lock);
    }
    return p;
}

int ReadDirectoryChangesW(void *handle, void *buffer, int size, int subtree, int filter, int *returned, void *overlapped, void *routine) {
    watch *w = handle;
    pthread_mutex_lock(&lock);
    if (!w || w->closed) { pthread_mutex_unlock(&lock); last_error = 6; return 0; }
    w->buffer = buffer; w->size = size; w->mask = filter; w->overlapped = overlapped; w->armed = 1;
    deliver(w);
    pthread_mutex_unlock(&lock);
    return 1;
}

int GetQueuedCompletionStatus(void *handle, unsigned int *bytes, uintptr_t *key, void **overlapped, unsigned int timeout) {
    port *p = handle;
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += timeout / 1000;
    until.tv_nsec += (timeout % 1000) * 1000000L;
    if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
    pthread_mutex_lock(&p->lock);
    while (!p->head) {
        if (timeout == 0xFFFFFFFFu) pthread_cond_wait(&p->ready, &p->lock);
        else if (pthread_cond_timedwait(&p->ready, &p->lock, &until) == ETIMEDOUT) break;
    }
    completion *c = p->head;
    if (c) { p->head = c->next; if (!p->head) p->tail = NULL; }
    pthread_mutex_unlock(&p->lock);
    if (!c) { last_error = 258; if (overlapped) *overlapped = NULL; return 0; } /* WAIT_TIMEOUT */
    if (bytes) *bytes = c->bytes;
    if (key) *key = c->key;
    if (overlapped) *overlapped = c->overlapped;
    int ok = c->ok;
    free(c);
    if (!ok) last_error = 995; /* ERROR_OPERATION_ABORTED */
    return ok;
}

int PostQueuedCompletionStatus(void *handle, unsigned int bytes, uintptr_t key, void *overlapped) {
    post(handle, bytes, key, overlapped, 1);
    return 1;
}

/* A pending read ends as aborted on the port. */
int CancelIo(void *handle) {
    watch *w = handle;
    pthread_mutex_lock(&lock);
    if (w->armed && w->port) post(w->port, 0, w->key, w->overlapped, 0);
    w->armed = 0;
    pthread_mutex_unlock(&lock);
    return 1;
}

/* Closes a watch (its reader thread closes the descriptor); ports stay, as a waiter may hold one. */
int CloseHandle(void *handle) {
    pthread_mutex_lock(&lock);
    if (handle && ((watch *) handle)->type == 1) {
        ((watch *) handle)->closed = 1;
        ((watch *) handle)->armed = 0;
    }
    pthread_mutex_unlock(&lock);
    return 1;
}

int FormatMessageW(int flags, void *source, int id, int language, wchar_t **buffer, int size, void *args) {
    char text[256];
    snprintf(text, sizeof text, "%s", id == 2 ? "The system cannot find the file specified." : strerror(id));
    wchar_t *out = calloc(strlen(text) + 1, sizeof(wchar_t));
    int n = widen(text, out, strlen(text));
    *buffer = out;
    return n;
}

void *LocalFree(void *memory) {
    free(memory);
    return NULL;
}

void SHChangeNotify(int event, int flags, const wchar_t *item1, void *item2) {
    char path[4096] = "";
    if ((flags & 0xff) == 5) narrow(item1, path, sizeof path); /* SHCNF_PATHW */
    standin_log("shell32: SHChangeNotify event 0x%x flags 0x%x %s", event, flags, path);
}

int WNetRestoreConnectionW(void *window, const wchar_t *device) {
    char name[64];
    narrow(device, name, sizeof name);
    standin_log("mpr: WNetRestoreConnectionW %s", name);
    return 0;
}

int WNetRestoreSingleConnectionW(void *window, const wchar_t *device, int use_ui) {
    char name[64];
    narrow(device, name, sizeof name);
    standin_log("mpr: WNetRestoreSingleConnectionW %s", name);
    return 0;
}
