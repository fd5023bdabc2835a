/*
 * Stand-in for the network storage device and its vendor client libraries (discovery, RPC
 * capabilities, remote access, logging). The vendor libraries and the device are not available
 * here, so this one library implements the program's native methods over a device simulated in
 * memory: its name and host name, welcome state and admin, users (login, password, admin flag,
 * account), shares, network interface, proxy and NTP, remote access, registration id and claimed
 * flag. The build links every library name the program loads to this file (see build.sh).
 * A user who claims the device (associate_lanladex_account) is known by his account's node, and
 * a certificate authenticates the user whose node it names.
 *
 * The device is reported by the discovery, from its own thread, half a second after
 * startPALApplication, at the address in the environment variable LANLADEX_DEVICE_ADDRESS, or
 * else at this machine's first non-loopback IPv4 address. Its RPC client accepts that address
 * (and 127.0.0.1, where remote access maps the device's ports). Its DHCP reset gives it this
 * machine's address: announced at another one (as in another subnet), it leaves the network and
 * is announced again there half a second later. The device starts fresh: no admin and the welcome not done.
 * With the system property lanladex.device.state naming a folder, it keeps its state there instead
 * (device.state, one key=value a line), loaded at start and written on each change; a folder that
 * holds no saved state starts it fresh.
 */
#define _GNU_SOURCE /* memmem */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <time.h>
#include <ifaddrs.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <sys/stat.h>

#define MAX_USERS 64
#define MAX_SHARES 64
#define MAX_CLIENTS 16
#define TXT 128

typedef struct { int used, id, admin; char login[TXT], email[TXT], comment[TXT], account[TXT], password[TXT], node[TXT]; } user_t;
typedef struct { int used, id, owner; char name[TXT]; } share_t; /* owner 0: public share */
typedef struct { int user; int connected; } client_t;            /* one RPC or remote-access client */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;

/* the simulated device */
static char address[64];
static unsigned long long dev_p1, dev_p2, host_p1, host_p2, global_id;
static char hostname[TXT] = "lanladex-nas", product_name[TXT] = "", registration_id[80] = "";
static char claimed_account[TXT] = "", token[40] = "";
static int welcome_done, remote_access, claimed, registered;
static user_t users[MAX_USERS];
static share_t shares[MAX_SHARES];
static int next_user_id = 1, next_share_id = 1;
static struct { int dhcp; char ip[64], mask[64], gateway[64], dns[64]; } iface;
static struct { int enabled, port; char host[TXT], login[TXT], password[TXT]; } proxy;
static int ntp_enabled = 1;
static char ntp_server[TXT] = "pool.ntp.org";
static char state_file[1024]; /* empty: the device lives in memory only */

/* discovery */
static jobject clients[MAX_CLIENTS];
static int logging, away; /* away: off the network while it moves to a new address */

/* classes, cached as global references from a Java thread */
static jclass c_device, c_host, c_string, c_list, c_user, c_share, c_through, c_info, c_product,
        c_os, c_status, c_netif, c_proxy, c_logger;

static unsigned long long fnv(const char *s) {
    unsigned long long h = 1469598103934665603ULL;
    for (; *s; s++) h = (h ^ (unsigned char) *s) * 1099511628211ULL;
    return h;
}

/* This machine's first non-loopback IPv4 address (127.0.0.1 if it has none). */
static void local_address(char *out, size_t size) {
    struct ifaddrs *list, *i;
    snprintf(out, size, "127.0.0.1");
    if (getifaddrs(&list) == 0) {
        for (i = list; i; i = i->ifa_next) {
            if (i->ifa_addr && i->ifa_addr->sa_family == AF_INET) {
                struct in_addr a = ((struct sockaddr_in *) i->ifa_addr)->sin_addr;
                if ((ntohl(a.s_addr) >> 24) != 127) {
                    inet_ntop(AF_INET, &a, out, size);
                    break;
                }
            }
        }
        freeifaddrs(list);
    }
}

static void copy_string(JNIEnv *env, jstring s, char *out, size_t size);
static jstring str(JNIEnv *env, const char *s);

/* The device's state as saved: each text and number by its key, then id, global_id, users and shares. */
static const struct { const char *key; char *text; size_t size; int *number; } state_keys[] = {
    { "address", address, sizeof address }, { "hostname", hostname, TXT }, { "product_name", product_name, TXT },
    { "registration_id", registration_id, sizeof registration_id }, { "claimed_account", claimed_account, TXT },
    { "welcome_done", NULL, 0, &welcome_done }, { "remote_access", NULL, 0, &remote_access },
    { "claimed", NULL, 0, &claimed }, { "registered", NULL, 0, &registered }, { "next_user_id", NULL, 0, &next_user_id },
    { "next_share_id", NULL, 0, &next_share_id }, { "dhcp", NULL, 0, &iface.dhcp }, { "ip", iface.ip, sizeof iface.ip },
    { "mask", iface.mask, sizeof iface.mask }, { "gateway", iface.gateway, sizeof iface.gateway },
    { "dns", iface.dns, sizeof iface.dns }, { "proxy_enabled", NULL, 0, &proxy.enabled }, { "proxy_port", NULL, 0, &proxy.port },
    { "proxy_host", proxy.host, TXT }, { "proxy_login", proxy.login, TXT }, { "proxy_password", proxy.password, TXT },
    { "ntp_enabled", NULL, 0, &ntp_enabled }, { "ntp_server", ntp_server, TXT } };

/* Writes the state to state_file (through a temporary file); call with the lock held. */
static void save(void) {
    char tmp[1100];
    unsigned n;
    int i;
    FILE *f;
    if (!*state_file) return;
    snprintf(tmp, sizeof tmp, "%s.tmp", state_file);
    if (!(f = fopen(tmp, "w"))) return;
    for (n = 0; n < sizeof state_keys / sizeof *state_keys; n++) {
        if (state_keys[n].text) fprintf(f, "%s=%s\n", state_keys[n].key, state_keys[n].text);
        else fprintf(f, "%s=%d\n", state_keys[n].key, *state_keys[n].number);
    }
    fprintf(f, "id=%llx\nglobal_id=%llx\n", dev_p2, global_id);
    for (i = 0; i < MAX_USERS; i++) {
        if (users[i].used) fprintf(f, "user=%d\t%d\t%s\t%s\t%s\t%s\t%s\t%s\n", users[i].id, users[i].admin, users[i].login,
                users[i].email, users[i].comment, users[i].account, users[i].password, users[i].node);
    }
    for (i = 0; i < MAX_SHARES; i++) {
        if (shares[i].used) fprintf(f, "share=%d\t%d\t%s\n", shares[i].id, shares[i].owner, shares[i].name);
    }
    fclose(f);
    rename(tmp, state_file);
}

/* Reads the state that save wrote, if state_file holds one. */
static void load_state(void) {
    char line[1024], *value, *field[8];
    int n, users_read = 0, shares_read = 0;
    unsigned k;
    FILE *f = fopen(state_file, "r");
    if (!f) return;
    memset(shares, 0, sizeof shares);
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\n")] = 0;
        if (!(value = strchr(line, '='))) continue;
        *value++ = 0;
        for (n = 0; n < 8 && (field[n] = strsep(&value, "\t")); n++);
        if (!strcmp(line, "user") && n == 8 && users_read < MAX_USERS) {
            user_t *u = &users[users_read++];
            u->used = 1;
            u->id = atoi(field[0]);
            u->admin = atoi(field[1]);
            snprintf(u->login, TXT, "%s", field[2]);
            snprintf(u->email, TXT, "%s", field[3]);
            snprintf(u->comment, TXT, "%s", field[4]);
            snprintf(u->account, TXT, "%s", field[5]);
            snprintf(u->password, TXT, "%s", field[6]);
            snprintf(u->node, TXT, "%s", field[7]);
        } else if (!strcmp(line, "share") && n == 3 && shares_read < MAX_SHARES) {
            share_t *s = &shares[shares_read++];
            s->used = 1;
            s->id = atoi(field[0]);
            s->owner = atoi(field[1]);
            snprintf(s->name, TXT, "%s", field[2]);
        } else if (!strcmp(line, "id")) {
            host_p2 = dev_p2 = strtoull(field[0], NULL, 16);
        } else if (!strcmp(line, "global_id")) {
            global_id = strtoull(field[0], NULL, 16);
        }
        for (k = 0; k < sizeof state_keys / sizeof *state_keys; k++) {
            if (strcmp(line, state_keys[k].key)) continue;
            if (state_keys[k].text) snprintf(state_keys[k].text, state_keys[k].size, "%s", field[0]);
            else *state_keys[k].number = atoi(field[0]);
        }
    }
    fclose(f);
}

/* The system property name, or NULL when it is not set. */
static jstring system_property(JNIEnv *env, const char *name) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get, str(env, name));
}

static void setup(JNIEnv *env) {
    const char *setting = getenv("LANLADEX_DEVICE_ADDRESS");
    if (setting && *setting) snprintf(address, sizeof address, "%s", setting);
    else local_address(address, sizeof address);
    dev_p1 = 0x4c414e4c41444558ULL;           /* "LANLADEX" */
    dev_p2 = fnv(address);
    host_p1 = dev_p1 ^ 0x484f5354ULL;         /* "HOST" */
    host_p2 = dev_p2;
    iface.dhcp = 1;
    snprintf(iface.ip, sizeof iface.ip, "%s", address);
    strcpy(iface.mask, "255.255.255.0");
    shares[0].used = 1;
    shares[0].id = next_share_id++;
    strcpy(shares[0].name, "Public");
    srand((unsigned) time(NULL) ^ (unsigned) getpid());
    /* the folder of the system property lanladex.device.state keeps the device's state */
    copy_string(env, system_property(env, "lanladex.device.state"), state_file, sizeof state_file - 16);
    if (*state_file) {
        mkdir(state_file, 0777);
        strcat(state_file, "/device.state");
        load_state();
    }
}

static void load_classes(JNIEnv *env) {
    static const char *names[] = {
        "com/lanladex/roof/discovery/Device", "com/lanladex/roof/discovery/Host", "java/lang/String",
        "java/util/ArrayList", "com/lanladex/roof/nas_config/SimpleUser", "com/lanladex/roof/nas_config/Share",
        "com/lanladex/roof/nas_config/ShareAccessThrough", "com/lanladex/roof/infos/GeneralInfo",
        "com/lanladex/roof/infos/ProductType", "com/lanladex/roof/infos/OS",
        "com/lanladex/roof/nas_network/ConnectionStatus", "com/lanladex/roof/nas_network/NetworkInterface",
        "com/lanladex/roof/nas_network/ProxyConfig", "com/lanladex/roof/log/LoggerJNI" };
    jclass *slots[] = { &c_device, &c_host, &c_string, &c_list, &c_user, &c_share, &c_through, &c_info,
        &c_product, &c_os, &c_status, &c_netif, &c_proxy, &c_logger };
    unsigned n;
    pthread_mutex_lock(&lock);
    if (!*address) setup(env);
    pthread_mutex_unlock(&lock);
    if (c_logger) return;
    for (n = 0; n < sizeof names / sizeof *names; n++) {
        jclass c = (*env)->FindClass(env, names[n]);
        if (!c) return;
        *slots[n] = (*env)->NewGlobalRef(env, c);
    }
}

/* ---- helpers ---------------------------------------------------------------------------- */

static void log_native(JNIEnv *env, const char *msg) {
    if (logging && c_logger) {
        jmethodID m = (*env)->GetStaticMethodID(env, c_logger, "log", "(Ljava/lang/String;ILjava/lang/String;)V");
        (*env)->CallStaticVoidMethod(env, c_logger, m, (*env)->NewStringUTF(env, "device"), 64,
                (*env)->NewStringUTF(env, msg));
    }
}

static void throw_new(JNIEnv *env, const char *cls) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V")));
}

static void raise_code(JNIEnv *env, int code) {
    jclass c = (*env)->FindClass(env, "com/lanladex/roof/exception/UnknownErrorException");
    if (c) (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(I)V"), code));
}

#define NOT_ALLOWED "com/lanladex/roof/authentication/exceptions/NotAllowedException"
#define NO_USER "com/lanladex/roof/nas_config/exceptions/UserNotFoundException"
#define WELCOME_DONE "com/lanladex/roof/welcomexp/exceptions/WelcomeAlreadyDoneException"
#define RPC "com/lanladex/roof/exception/RpcException"

static void copy_string(JNIEnv *env, jstring s, char *out, size_t size) {
    const char *c;
    out[0] = 0;
    if (!s) return;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static jstring str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }
static jstring str_or_null(JNIEnv *env, const char *s) { return *s ? str(env, s) : NULL; }

static jobject new_list(JNIEnv *env) {
    return (*env)->NewObject(env, c_list, (*env)->GetMethodID(env, c_list, "<init>", "()V"));
}

static void list_add(JNIEnv *env, jobject list, jobject item) {
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c_list, "add", "(Ljava/lang/Object;)Z"), item);
}

static jlong field_long(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"));
}

static void set_field_long(JNIEnv *env, jobject obj, const char *name, jlong value) {
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"), value);
}

/* The RPC client a capabilities object or one of its interfaces works through. */
static client_t *client_of(JNIEnv *env, jobject obj, const char *field) {
    return (client_t *) (intptr_t) field_long(env, obj, field);
}

static user_t *find_user(int id) {
    int i;
    for (i = 0; i < MAX_USERS; i++) if (users[i].used && users[i].id == id) return &users[i];
    return NULL;
}

static user_t *find_login(const char *login) {
    int i;
    for (i = 0; i < MAX_USERS; i++) if (users[i].used && !strcmp(users[i].login, login)) return &users[i];
    return NULL;
}

static share_t *add_share_named(const char *name, int owner) {
    int i;
    for (i = 0; i < MAX_SHARES; i++) {
        if (!shares[i].used) {
            shares[i].used = 1;
            shares[i].id = next_share_id++;
            shares[i].owner = owner;
            snprintf(shares[i].name, TXT, "%s", name);
            return &shares[i];
        }
    }
    return NULL;
}

/* The logged-in user of the interface's client; throws NotAllowedException when there is none
 * (or it is not an admin and admin is asked for). Call with the lock held. */
static user_t *caller(JNIEnv *env, jobject iface, int admin) {
    client_t *client = client_of(env, iface, "interfacePointer");
    user_t *user = client ? find_user(client->user) : NULL;
    if (!client) { throw_new(env, RPC); return NULL; }
    if (!user || (admin && !user->admin)) { throw_new(env, NOT_ALLOWED); return NULL; }
    return user;
}

static jobject new_user(JNIEnv *env, user_t *u) {
    jmethodID m = (*env)->GetMethodID(env, c_user, "<init>",
            "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;ZLjava/lang/String;)V");
    return (*env)->NewObject(env, c_user, m, u->id, str(env, u->login), str(env, u->email),
            str(env, u->comment), (jboolean) u->admin, str(env, u->account));
}

static jobject new_share(JNIEnv *env, share_t *s) {
    return (*env)->NewObject(env, c_share, (*env)->GetMethodID(env, c_share, "<init>", "(ILjava/lang/String;)V"),
            s->id, str(env, s->name));
}

static void get_string(JNIEnv *env, jobject obj, const char *getter, char *out) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), getter, "()Ljava/lang/String;");
    copy_string(env, (jstring) (*env)->CallObjectMethod(env, obj, m), out, TXT);
}

static void string_field(JNIEnv *env, jobject obj, const char *name, char *out, size_t size) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    copy_string(env, (jstring) (*env)->GetObjectField(env, obj, f), out, size);
}

static int bool_field(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Z"));
}

static int int_field(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

/* The account node of a BWLanladexID as the account server writes a node: type:id:secondary id (hex). */
static void node_of(JNIEnv *env, jobject id, char *out) {
    out[0] = 0;
    if (id) snprintf(out, TXT, "%d:%llx:%llx", int_field(env, id, "type"), (unsigned long long) field_long(env, id, "high"),
            (unsigned long long) field_long(env, id, "low"));
}

static jbyteArray id_bytes(JNIEnv *env, unsigned long long p1, unsigned long long p2, unsigned long long g) {
    jbyte b[25];
    int i;
    b[0] = 1;
    for (i = 0; i < 8; i++) {
        b[1 + i] = (jbyte) (p1 >> (56 - 8 * i));
        b[9 + i] = (jbyte) (p2 >> (56 - 8 * i));
        b[17 + i] = (jbyte) (g >> (56 - 8 * i));
    }
    jbyteArray out = (*env)->NewByteArray(env, 25);
    (*env)->SetByteArrayRegion(env, out, 0, 25, b);
    return out;
}

/* ---- logging ----------------------------------------------------------------------------- */

JNIEXPORT void JNICALL Java_com_lanladex_roof_log_LoggerJNI_addDefaultLogger(JNIEnv *env, jclass c) {
    (*env)->GetJavaVM(env, &jvm);
    load_classes(env);
    logging = 1;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_log_LoggerJNI_removeDefaultLogger(JNIEnv *env, jclass c) {
    logging = 0;
}

/* ---- discovery --------------------------------------------------------------------------- */

static jobject new_device(JNIEnv *env) {
    char url[160], name[TXT];
    pthread_mutex_lock(&lock);
    snprintf(url, sizeof url, "nas://%s@%016llx%016llx", address, host_p1, host_p2);
    snprintf(name, sizeof name, "%s", hostname);
    pthread_mutex_unlock(&lock);
    return (*env)->NewObject(env, c_device, (*env)->GetMethodID(env, c_device, "<init>", "([BLjava/lang/String;Ljava/lang/String;I)V"),
            id_bytes(env, dev_p1, dev_p2, global_id), str(env, name), str(env, url), 1 /* ServerConfig.NAS */);
}

/* Calls event (deviceAppeared or deviceDisappeared) on every discovery client. */
static void notify_clients(JNIEnv *env, const char *event) {
    jobject device = new_device(env);
    int i;
    for (i = 0; i < MAX_CLIENTS; i++) {
        jobject client = clients[i];
        if (client && device) {
            jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, client), event,
                    "(Lcom/lanladex/roof/discovery/Device;)V");
            (*env)->CallVoidMethod(env, client, m, device);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
        }
    }
}

static void *discovery_thread(void *arg) {
    JNIEnv *env;
    usleep(500000);
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK) return NULL;
    log_native(env, "device announced");
    notify_clients(env, "deviceAppeared");
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* The DHCP reset moved the device (arg: its new address): it leaves the network, and half a
   second later it is announced again there. */
static void *move_thread(void *arg) {
    JNIEnv *env;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK) return NULL;
    pthread_mutex_lock(&lock);
    away = 1;
    pthread_mutex_unlock(&lock);
    notify_clients(env, "deviceDisappeared");
    usleep(500000);
    pthread_mutex_lock(&lock);
    snprintf(address, sizeof address, "%s", (char *) arg);
    snprintf(iface.ip, sizeof iface.ip, "%s", address);
    away = 0;
    save();
    pthread_mutex_unlock(&lock);
    free(arg);
    log_native(env, "device announced");
    notify_clients(env, "deviceAppeared");
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_init(JNIEnv *env, jobject self, jint server) {
    (*env)->GetJavaVM(env, &jvm);
    load_classes(env);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_startPALApplication(JNIEnv *env, jobject self) {
    pthread_t t;
    /* the device's SFTP file service (stubs/java/app/sync/DeviceSftpServer.java) */
    jclass sftp = (*env)->FindClass(env, "app/sync/DeviceSftpServer");
    if (sftp) (*env)->CallStaticVoidMethod(env, sftp, (*env)->GetStaticMethodID(env, sftp, "start", "()V"));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env);
    pthread_create(&t, NULL, discovery_thread, NULL);
    pthread_detach(t);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_stopPALApplication(JNIEnv *env, jobject self) {
}

JNIEXPORT jlong JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_addClientInternal(JNIEnv *env, jobject self, jobject client) {
    int i;
    for (i = 0; i < MAX_CLIENTS; i++) {
        if (!clients[i]) {
            clients[i] = (*env)->NewGlobalRef(env, client);
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_removeClientInternal(JNIEnv *env, jobject self, jlong handle) {
    if (handle > 0 && handle <= MAX_CLIENTS && clients[handle - 1]) {
        (*env)->DeleteGlobalRef(env, clients[handle - 1]);
        clients[handle - 1] = NULL;
    }
}

JNIEXPORT jobjectArray JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_listDevices(JNIEnv *env, jobject self) {
    jobject device;
    if (away) return (*env)->NewObjectArray(env, 0, c_device, NULL);
    device = new_device(env);
    return device ? (*env)->NewObjectArray(env, 1, c_device, device) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_listHosts(JNIEnv *env, jobject self) {
    jobjectArray ips = (*env)->NewObjectArray(env, 1, c_string, str(env, address));
    jobject host = (*env)->NewObject(env, c_host, (*env)->GetMethodID(env, c_host, "<init>", "([B[Ljava/lang/String;)V"),
            id_bytes(env, host_p1, host_p2, 0), ips);
    return host ? (*env)->NewObjectArray(env, 1, c_host, host) : NULL;
}

static int same_id(JNIEnv *env, jobject id, unsigned long long p1, unsigned long long p2) {
    return (unsigned long long) field_long(env, id, "localidp1") == p1
            && (unsigned long long) field_long(env, id, "localidp2") == p2;
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_hasDevice(JNIEnv *env, jobject self, jobject id) {
    return (jboolean) same_id(env, id, dev_p1, dev_p2);
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_discovery_DiscoveryManager_hasHost(JNIEnv *env, jobject self, jobject id) {
    return (jboolean) same_id(env, id, host_p1, host_p2);
}

JNIEXPORT jboolean JNICALL Java_app_sync_DeviceSftpServer_checkPassword(JNIEnv *env, jclass c, jstring login, jstring password) {
    char l[TXT], p[TXT];
    user_t *u;
    int ok;
    copy_string(env, login, l, sizeof l);
    copy_string(env, password, p, sizeof p);
    pthread_mutex_lock(&lock);
    u = find_login(l);
    ok = u && !strcmp(u->password, p);
    pthread_mutex_unlock(&lock);
    return (jboolean) ok;
}

/* ---- capabilities: the RPC client -------------------------------------------------------- */

JNIEXPORT void JNICALL Java_com_lanladex_roof_capabilities_CapabilitiesJNI_init(JNIEnv *env, jobject self, jstring host, jstring port, jint timeout) {
    char h[TXT], p[16], msg[200];
    load_classes(env);
    copy_string(env, host, h, sizeof h);
    copy_string(env, port, p, sizeof p);
    if ((strcmp(h, address) && strcmp(h, "127.0.0.1")) || strcmp(p, "18811")) {
        snprintf(msg, sizeof msg, "no device answers at %s:%s", h, p);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
        return;
    }
    set_field_long(env, self, "clientPointer", (jlong) (intptr_t) calloc(1, sizeof(client_t)));
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_capabilities_CapabilitiesJNI_disposeNative(JNIEnv *env, jobject self) {
    free(client_of(env, self, "clientPointer"));
    set_field_long(env, self, "clientPointer", 0);
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_capabilities_CapabilitiesJNI_authenticate(JNIEnv *env, jobject self, jstring login, jstring password) {
    char l[TXT], p[TXT];
    client_t *client = client_of(env, self, "clientPointer");
    user_t *u;
    if (!client) { throw_new(env, RPC); return JNI_FALSE; }
    copy_string(env, login, l, sizeof l);
    copy_string(env, password, p, sizeof p);
    pthread_mutex_lock(&lock);
    u = find_login(l);
    client->user = (u && !strcmp(u->password, p)) ? u->id : 0;
    pthread_mutex_unlock(&lock);
    return (jboolean) (client->user != 0);
}

/* A certificate of a claimed device authenticates the user whose account node it names. */
JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_capabilities_CapabilitiesJNI_certAuthenticate(JNIEnv *env, jobject self, jbyteArray cert, jbyteArray key) {
    client_t *client = client_of(env, self, "clientPointer");
    jbyte *bytes;
    jsize size;
    int i;
    if (!client) { throw_new(env, RPC); return JNI_FALSE; }
    client->user = 0;
    if (!cert || !key || (*env)->GetArrayLength(env, key) == 0) return JNI_FALSE;
    size = (*env)->GetArrayLength(env, cert);
    bytes = (*env)->GetByteArrayElements(env, cert, NULL);
    pthread_mutex_lock(&lock);
    for (i = 0; claimed && i < MAX_USERS; i++) {
        if (users[i].used && *users[i].node && memmem(bytes, size, users[i].node, strlen(users[i].node))) client->user = users[i].id;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, cert, bytes, JNI_ABORT);
    return (jboolean) (client->user != 0);
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_capabilities_CapabilitiesJNI_getCapabilities(JNIEnv *env, jobject self) {
    static const char *ifaces[] = { "com/lanladex/roof/welcomexp/IWelcomeXpInterface", "com/lanladex/roof/infos/IInfosInterface",
        "com/lanladex/roof/nas_authentication/INasAuthInterface", "com/lanladex/roof/nas_config/ISimpleSharingInterface",
        "com/lanladex/roof/nas_config/ISharingInterface", "com/lanladex/roof/infos/IVolumesFileIOInterface",
        "com/lanladex/roof/nas_network/INasNetworkInterface", "com/lanladex/roof/nas_registration/INasRegistrationInterface",
        "com/lanladex/roof/file/iface/IFileIO" };
    jobject list = new_list(env);
    unsigned i;
    for (i = 0; i < sizeof ifaces / sizeof *ifaces; i++) {
        jclass c = (*env)->FindClass(env, ifaces[i]);
        if (!c) return NULL;
        list_add(env, list, (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, "CAPABILITY", "Ljava/lang/String;")));
    }
    return list;
}

/* Every interface keeps its client's pointer; init and dispose are the same for all. */
#define IFACE_LIFECYCLE(prefix) \
    JNIEXPORT void JNICALL prefix##_init(JNIEnv *env, jobject self, jlong pointer) { set_field_long(env, self, "interfacePointer", pointer); } \
    JNIEXPORT void JNICALL prefix##_disposeNative(JNIEnv *env, jobject self) { set_field_long(env, self, "interfacePointer", 0); }

IFACE_LIFECYCLE(Java_com_lanladex_roof_infos_InfosInterfaceJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_infos_VolumesFileIOInterfaceJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_nas_1authentication_NasAuthInterfaceJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_nas_1config_MySharesJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_nas_1config_SharingInterfaceJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_nas_1registration_NasRegistrationInterfaceJNI)
IFACE_LIFECYCLE(Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI)

/* ---- infos and volumes ------------------------------------------------------------------- */

static const unsigned char product_png[] = { /* a 16x16 blue-grey square */
    0x89,0x50,0x4e,0x47,0x0d,0x0a,0x1a,0x0a,0x00,0x00,0x00,0x0d,0x49,0x48,0x44,0x52,0x00,0x00,0x00,0x10,
    0x00,0x00,0x00,0x10,0x08,0x02,0x00,0x00,0x00,0x90,0x91,0x68,0x36,0x00,0x00,0x00,0x16,0x49,0x44,0x41,
    0x54,0x78,0xda,0x63,0x70,0xcb,0x5b,0x40,0x12,0x62,0x18,0xd5,0x30,0xaa,0x61,0xf8,0x6a,0x00,0x00,0x67,
    0x88,0x54,0x10,0x1b,0x60,0xd5,0xa2,0x00,0x00,0x00,0x00,0x49,0x45,0x4e,0x44,0xae,0x42,0x60,0x82 };

JNIEXPORT jbyteArray JNICALL Java_com_lanladex_roof_infos_InfosInterfaceJNI_product_1image_1native(JNIEnv *env, jobject self) {
    jbyteArray out = (*env)->NewByteArray(env, sizeof product_png);
    (*env)->SetByteArrayRegion(env, out, 0, sizeof product_png, (const jbyte *) product_png);
    return out;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_infos_InfosInterfaceJNI_get_1infos_1native(JNIEnv *env, jobject self) {
    jobject nas = (*env)->GetStaticObjectField(env, c_product, (*env)->GetStaticFieldID(env, c_product, "NAS", "Lcom/lanladex/roof/infos/ProductType;"));
    jobject os_linux = (*env)->GetStaticObjectField(env, c_os, (*env)->GetStaticFieldID(env, c_os, "LINUX", "Lcom/lanladex/roof/infos/OS;"));
    jmethodID m = (*env)->GetMethodID(env, c_info, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Lcom/lanladex/roof/infos/ProductType;Lcom/lanladex/roof/infos/OS;Ljava/lang/String;)V");
    jobject info;
    pthread_mutex_lock(&lock);
    info = (*env)->NewObject(env, c_info, m, str(env, "2.0"), str(env, "Lanladex NAS"),
            str(env, *product_name ? product_name : hostname), nas, os_linux, str(env, registration_id));
    pthread_mutex_unlock(&lock);
    return info;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_infos_VolumesFileIOInterfaceJNI_get_1infos_1native(JNIEnv *env, jobject self) {
    jobject list = new_list(env);
    list_add(env, list, str(env, "Volume 1"));
    return list;
}

JNIEXPORT jint JNICALL Java_com_lanladex_roof_infos_VolumesFileIOInterfaceJNI_get_1number_1of_1volumes_1native(JNIEnv *env, jobject self) {
    return 1;
}

/* ---- welcome ----------------------------------------------------------------------------- */

JNIEXPORT jstring JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_get_1product_1name_1native(JNIEnv *env, jobject self) {
    jstring s;
    pthread_mutex_lock(&lock);
    s = str(env, product_name);
    pthread_mutex_unlock(&lock);
    return s;
}

/* The welcome's settings (name, admin, public share) can be made only until the welcome is done. */
JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_set_1product_1name_1native(JNIEnv *env, jobject self, jstring name) {
    pthread_mutex_lock(&lock);
    if (welcome_done) throw_new(env, WELCOME_DONE);
    else copy_string(env, name, product_name, TXT);
    save();
    pthread_mutex_unlock(&lock);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_set_1admin_1native(JNIEnv *env, jobject self, jstring name, jstring password) {
    user_t *admin;
    pthread_mutex_lock(&lock);
    if (welcome_done) {
        throw_new(env, WELCOME_DONE);
    } else {
        admin = find_user(1);
        if (!admin) {
            admin = &users[0];
            admin->used = 1;
            admin->id = next_user_id++;
        }
        admin->admin = 1;
        copy_string(env, name, admin->login, TXT);
        copy_string(env, password, admin->password, TXT);
        /* an e-mail-shaped login (the account's, as the set-up wizard gives it) is the admin's e-mail too */
        snprintf(admin->email, TXT, "%s", strchr(admin->login, '@') ? admin->login : "");
    }
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_set_1welcome_1done_1native(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (!find_user(1)) {
        raise_code(env, 22); /* no admin yet */
    } else if (!welcome_done) {
        welcome_done = 1;
        add_share_named(find_user(1)->login, 1);
    }
    save();
    pthread_mutex_unlock(&lock);
    log_native(env, "welcome done");
}

JNIEXPORT jstring JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_get_1admin_1name_1native(JNIEnv *env, jobject self) {
    jstring s;
    pthread_mutex_lock(&lock);
    s = str(env, find_user(1) ? find_user(1)->login : "");
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT jint JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_welcome_1status_1native(JNIEnv *env, jobject self) {
    return welcome_done ? -1 : 0;
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_get_1welcome_1done_1native(JNIEnv *env, jobject self) {
    return (jboolean) welcome_done;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_set_1public_1share_1name_1native(JNIEnv *env, jobject self, jstring name) {
    pthread_mutex_lock(&lock);
    if (welcome_done) throw_new(env, WELCOME_DONE);
    else copy_string(env, name, shares[0].name, TXT);
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_lanladex_roof_welcomexp_WelcomeXpInterfaceJNI_get_1public_1share_1name_1native(JNIEnv *env, jobject self) {
    jstring s;
    pthread_mutex_lock(&lock);
    s = str(env, shares[0].name);
    pthread_mutex_unlock(&lock);
    return s;
}

/* ---- authentication ---------------------------------------------------------------------- */

/* The caller's user is the account's (id) from now on; the device counts as claimed. */
JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1authentication_NasAuthInterfaceJNI_associate_1lanladex_1account_1native(JNIEnv *env, jobject self, jstring name, jobject id) {
    user_t *u;
    pthread_mutex_lock(&lock);
    if ((u = caller(env, self, 0))) {
        copy_string(env, name, claimed_account, TXT);
        node_of(env, id, u->node);
        claimed = 1;
    }
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_lanladex_roof_nas_1authentication_NasAuthInterfaceJNI_get_1authentication_1token_1native(JNIEnv *env, jobject self) {
    jstring s = NULL;
    pthread_mutex_lock(&lock);
    if (caller(env, self, 0)) {
        snprintf(token, sizeof token, "%08x%08x", (unsigned) rand(), (unsigned) rand());
        s = str(env, token);
    }
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1authentication_NasAuthInterfaceJNI_invalidate_1token_1native(JNIEnv *env, jobject self, jstring t) {
    char given[40];
    copy_string(env, t, given, sizeof given);
    pthread_mutex_lock(&lock);
    if (!strcmp(given, token)) token[0] = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1authentication_NasAuthInterfaceJNI_mySelf_1native(JNIEnv *env, jobject self) {
    jobject out = NULL;
    user_t *u;
    pthread_mutex_lock(&lock);
    if ((u = caller(env, self, 0))) out = new_user(env, u);
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1authentication_NasAuthInterfaceJNI_change_1password_1native(JNIEnv *env, jobject self, jstring password) {
    user_t *u;
    pthread_mutex_lock(&lock);
    if ((u = caller(env, self, 0))) copy_string(env, password, u->password, TXT);
    save();
    pthread_mutex_unlock(&lock);
}

/* ---- users and shares -------------------------------------------------------------------- */

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_list_1users_1native(JNIEnv *env, jobject self) {
    jobject list = NULL;
    int i;
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) {
        list = new_list(env);
        for (i = 0; i < MAX_USERS; i++) if (users[i].used) list_add(env, list, new_user(env, &users[i]));
    }
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_add_1user_1native(JNIEnv *env, jobject self, jobject user) {
    char login[TXT];
    jobject out = NULL;
    int i;
    get_string(env, user, "getLogin", login);
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) {
        if (!*login || find_login(login)) {
            raise_code(env, 17); /* the login is taken */
        } else {
            for (i = 0; i < MAX_USERS && users[i].used; i++);
            if (i == MAX_USERS) {
                raise_code(env, 28);
            } else {
                user_t *u = &users[i];
                memset(u, 0, sizeof *u);
                u->used = 1;
                u->id = next_user_id++;
                strcpy(u->login, login);
                get_string(env, user, "getEmail", u->email);
                get_string(env, user, "getComment", u->comment);
                get_string(env, user, "getLanladex_account", u->account);
                u->admin = (*env)->CallBooleanMethod(env, user, (*env)->GetMethodID(env, c_user, "getIs_admin", "()Z"));
                add_share_named(login, u->id);
                out = new_user(env, u);
            }
        }
    }
    save();
    pthread_mutex_unlock(&lock);
    return out;
}

/* An admin may change anyone; a user only himself, and not his admin flag. */
static user_t *target(JNIEnv *env, jobject self, jint id) {
    user_t *me = caller(env, self, 0), *u;
    if (!me) return NULL;
    if (!me->admin && me->id != id) { throw_new(env, NOT_ALLOWED); return NULL; }
    if (!(u = find_user(id))) { throw_new(env, NO_USER); return NULL; }
    return u;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_modify_1native(JNIEnv *env, jobject self, jint id, jobject user) {
    char login[TXT];
    jobject out = NULL;
    user_t *u, *other;
    get_string(env, user, "getLogin", login);
    pthread_mutex_lock(&lock);
    if ((u = target(env, self, id))) {
        other = find_login(login);
        if (!*login || (other && other != u)) {
            raise_code(env, 17);
        } else {
            strcpy(u->login, login);
            get_string(env, user, "getEmail", u->email);
            get_string(env, user, "getComment", u->comment);
            get_string(env, user, "getLanladex_account", u->account);
            if (caller(env, self, 0)->admin && u->id != 1)
                u->admin = (*env)->CallBooleanMethod(env, user, (*env)->GetMethodID(env, c_user, "getIs_admin", "()Z"));
            out = new_user(env, u);
        }
    }
    save();
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_set_1user_1password_1native(JNIEnv *env, jobject self, jint id, jstring password) {
    jobject out = NULL;
    user_t *u;
    pthread_mutex_lock(&lock);
    if ((u = target(env, self, id))) {
        copy_string(env, password, u->password, TXT);
        out = new_user(env, u);
    }
    save();
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_set_1lanladex_1account_1native(JNIEnv *env, jobject self, jint id, jstring name, jobject password) {
    jobject out = NULL;
    user_t *u;
    pthread_mutex_lock(&lock);
    if ((u = target(env, self, id))) {
        copy_string(env, name, u->account, TXT);
        out = new_user(env, u);
    }
    save();
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_remove_1user_1native(JNIEnv *env, jobject self, jint id, jboolean also_share) {
    user_t *u;
    int i;
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) {
        if (!(u = find_user(id))) {
            throw_new(env, NO_USER);
        } else if (id == 1) {
            throw_new(env, NOT_ALLOWED); /* the welcome's admin stays */
        } else {
            u->used = 0;
            for (i = 0; i < MAX_SHARES; i++) {
                if (shares[i].used && shares[i].owner == id) {
                    if (also_share) shares[i].used = 0; else shares[i].owner = 1;
                }
            }
        }
    }
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_MySharesJNI_myShares_1native(JNIEnv *env, jobject self, jobject info) {
    jmethodID make = (*env)->GetMethodID(env, c_through, "<init>", "(Lcom/lanladex/roof/nas_config/Share;I)V");
    jobject list = NULL;
    user_t *me;
    int i, seen = 0, offset = int_field(env, info, "offset"), count = int_field(env, info, "count");
    pthread_mutex_lock(&lock);
    if ((me = caller(env, self, 0))) {
        list = new_list(env);
        for (i = 0; i < MAX_SHARES; i++) {
            if (shares[i].used && (shares[i].owner == me->id || shares[i].owner == 0) && seen++ >= offset
                    && (count < 0 || seen - offset <= count)) {
                list_add(env, list, (*env)->NewObject(env, c_through, make, new_share(env, &shares[i]),
                        shares[i].owner == 0 ? 1 /* PUBLIC */ : 0 /* DIRECT */));
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_get_1public_1shares_1native(JNIEnv *env, jobject self) {
    jobject list = NULL;
    int i;
    pthread_mutex_lock(&lock);
    if (caller(env, self, 0)) {
        list = new_list(env);
        for (i = 0; i < MAX_SHARES; i++) if (shares[i].used && !shares[i].owner) list_add(env, list, new_share(env, &shares[i]));
    }
    pthread_mutex_unlock(&lock);
    return list;
}

static share_t *find_share(int id) {
    int i;
    for (i = 0; i < MAX_SHARES; i++) if (shares[i].used && shares[i].id == id) return &shares[i];
    return NULL;
}

static jobject create_share(JNIEnv *env, jobject self, jstring name, int public_share) {
    char n[TXT];
    jobject out = NULL;
    user_t *me;
    share_t *s;
    copy_string(env, name, n, TXT);
    pthread_mutex_lock(&lock);
    if ((me = caller(env, self, 1))) {
        if (!(s = add_share_named(n, public_share ? 0 : me->id))) raise_code(env, 28);
        else out = new_share(env, s);
    }
    save();
    pthread_mutex_unlock(&lock);
    return out;
}

static void delete_share(JNIEnv *env, jobject self, jint id) {
    share_t *s;
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) {
        if (!(s = find_share(id))) raise_code(env, 2);
        else s->used = 0;
    }
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_create_1public_1share_1native(JNIEnv *env, jobject self, jstring name) {
    return create_share(env, self, name, 1);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_delete_1public_1share_1native(JNIEnv *env, jobject self, jint id) {
    delete_share(env, self, id);
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SimpleSharingInterfaceJNI_modify_1public_1share_1native(JNIEnv *env, jobject self, jint id, jobject share) {
    jobject out = NULL;
    share_t *s;
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) {
        if (!(s = find_share(id))) raise_code(env, 2);
        else { get_string(env, share, "getName", s->name); out = new_share(env, s); }
    }
    save();
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1config_SharingInterfaceJNI_add_1share(JNIEnv *env, jobject self, jobject share) {
    jmethodID m = (*env)->GetMethodID(env, c_share, "getName", "()Ljava/lang/String;");
    return create_share(env, self, (jstring) (*env)->CallObjectMethod(env, share, m), 0);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1config_SharingInterfaceJNI_remove_1share(JNIEnv *env, jobject self, jint id) {
    delete_share(env, self, id);
}

/* ---- network ----------------------------------------------------------------------------- */

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_remote_1status_1native(JNIEnv *env, jobject self) {
    jmethodID m = (*env)->GetStaticMethodID(env, c_status, "fromCode", "(I)Lcom/lanladex/roof/nas_network/ConnectionStatus;");
    /* The system property lanladex.device.offline cuts the device off the internet (KO); else it
       reaches it (INTERNET), and the remote-access server too while remote access is on (ALIVE). */
    int offline = system_property(env, "lanladex.device.offline") != NULL;
    return (*env)->CallStaticObjectMethod(env, c_status, m, offline ? 0 /* KO */ : remote_access ? 2 /* ALIVE */ : 1 /* INTERNET */);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_set_1remote_1access_1native(JNIEnv *env, jobject self, jboolean enable) {
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) remote_access = enable;
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_get_1remote_1access_1status_1native(JNIEnv *env, jobject self) {
    return (jboolean) remote_access;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_set_1hostname_1native(JNIEnv *env, jobject self, jstring name) {
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) copy_string(env, name, hostname, TXT);
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_get_1hostname_1native(JNIEnv *env, jobject self) {
    jstring s;
    pthread_mutex_lock(&lock);
    s = str(env, hostname);
    pthread_mutex_unlock(&lock);
    return s;
}

/* Until its welcome is done the device takes this from anyone (it has no admin yet). DHCP gives it
   this machine's address: a device announced at another one moves there. */
JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_enable_1dhcp_1native(JNIEnv *env, jobject self, jint index) {
    char *here = malloc(64);
    pthread_t t;
    local_address(here, 64);
    pthread_mutex_lock(&lock);
    if (!welcome_done || caller(env, self, 1)) {
        if (index != 0) {
            raise_code(env, 19); /* one interface: eth0 */
        } else {
            iface.dhcp = 1;
            if (strcmp(here, address) && !away && !pthread_create(&t, NULL, move_thread, here)) {
                pthread_detach(t);
                here = NULL;
            }
        }
    }
    save();
    pthread_mutex_unlock(&lock);
    free(here);
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_set_1network_1interface_1native(JNIEnv *env, jobject self, jint index, jobject ni) {
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) {
        if (index != 0) {
            raise_code(env, 19);
        } else {
            iface.dhcp = bool_field(env, ni, "dhcp");
            string_field(env, ni, "ip", iface.ip, sizeof iface.ip);
            string_field(env, ni, "mask", iface.mask, sizeof iface.mask);
            string_field(env, ni, "gateway", iface.gateway, sizeof iface.gateway);
            string_field(env, ni, "dns", iface.dns, sizeof iface.dns);
        }
    }
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_get_1network_1interfaces_1native(JNIEnv *env, jobject self) {
    jmethodID m = (*env)->GetMethodID(env, c_netif, "<init>",
            "(Ljava/lang/String;ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    jobject list = new_list(env);
    pthread_mutex_lock(&lock);
    list_add(env, list, (*env)->NewObject(env, c_netif, m, str(env, "eth0"), (jboolean) iface.dhcp, str(env, iface.ip),
            str(env, iface.mask), str(env, iface.gateway), str(env, iface.dns)));
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jobject JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_get_1proxy_1config_1native(JNIEnv *env, jobject self) {
    jmethodID m = (*env)->GetMethodID(env, c_proxy, "<init>", "(ZLjava/lang/String;ILjava/lang/String;Ljava/lang/String;)V");
    jobject out;
    pthread_mutex_lock(&lock);
    out = (*env)->NewObject(env, c_proxy, m, (jboolean) proxy.enabled, str(env, proxy.host), proxy.port,
            str(env, proxy.login), str(env, proxy.password));
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_set_1proxy_1config_1native(JNIEnv *env, jobject self, jobject pc) {
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) {
        proxy.enabled = bool_field(env, pc, "enabled");
        proxy.port = int_field(env, pc, "port");
        string_field(env, pc, "host", proxy.host, TXT);
        string_field(env, pc, "login", proxy.login, TXT);
        string_field(env, pc, "password", proxy.password, TXT);
    }
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_get_1enable_1ntp_1native(JNIEnv *env, jobject self) {
    return (jboolean) ntp_enabled;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_set_1enable_1ntp_1native(JNIEnv *env, jobject self, jboolean enable) {
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) ntp_enabled = enable;
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_get_1ntp_1server_1native(JNIEnv *env, jobject self) {
    jstring s;
    pthread_mutex_lock(&lock);
    s = str(env, ntp_server);
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_set_1ntp_1server_1native(JNIEnv *env, jobject self, jstring server) {
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1)) copy_string(env, server, ntp_server, TXT);
    save();
    pthread_mutex_unlock(&lock);
}

/* 0: synchronised, 1: not synchronised (NTP off) */
JNIEXPORT jint JNICALL Java_com_lanladex_roof_nas_1network_NasNetworkInterfaceJNI_get_1ntp_1status_1native(JNIEnv *env, jobject self) {
    return ntp_enabled ? 0 : 1;
}

/* ---- registration ------------------------------------------------------------------------ */

JNIEXPORT void JNICALL Java_com_lanladex_roof_nas_1registration_NasRegistrationInterfaceJNI_do_1register_1native(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (caller(env, self, 1) && !registered) {
        global_id = ((unsigned long long) rand() << 32 | (unsigned) rand()) | 1;
        snprintf(registration_id, sizeof registration_id, "DEV-%016llx%016llx-%016llx", dev_p1, dev_p2, global_id);
        registered = 1;
    }
    save();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_nas_1registration_NasRegistrationInterfaceJNI_is_1registration_1done_1native(JNIEnv *env, jobject self) {
    return (jboolean) registered;
}

/* ---- remote access ----------------------------------------------------------------------- */

JNIEXPORT void JNICALL Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_init(JNIEnv *env, jobject self, jbyteArray id) {
    load_classes(env);
    set_field_long(env, self, "clientPointer", (jlong) (intptr_t) calloc(1, sizeof(client_t)));
}

JNIEXPORT void JNICALL Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_disposeNative(JNIEnv *env, jobject self) {
    free(client_of(env, self, "clientPointer"));
    set_field_long(env, self, "clientPointer", 0);
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_isConnected(JNIEnv *env, jobject self) {
    client_t *c = client_of(env, self, "clientPointer");
    return (jboolean) (c && c->connected);
}

/* The device is reachable from outside only with remote access on; 0 means connected. */
static jint remote_connect(JNIEnv *env, jobject self) {
    client_t *c = client_of(env, self, "clientPointer");
    if (!c) return -1;
    c->connected = remote_access;
    return c->connected ? 0 : 111;
}

JNIEXPORT jint JNICALL Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_connect(JNIEnv *env, jobject self, jobject ip, jint port, jint timeout, jbyteArray key) {
    return remote_connect(env, self);
}

JNIEXPORT jint JNICALL Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_connectRelayed(JNIEnv *env, jobject self, jobject ip, jint port, jlong conversation, jint timeout, jbyteArray key) {
    return remote_connect(env, self);
}

/* Ports are mapped one to one on 127.0.0.1; 0 when not connected. */
JNIEXPORT jint JNICALL Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_mapRemotePortToLocalPort(JNIEnv *env, jobject self, jint port) {
    client_t *c = client_of(env, self, "clientPointer");
    return c && c->connected ? port : 0;
}

JNIEXPORT jboolean JNICALL Java_com_lanladex_roof_remoteaccess_RemoteAccessClientJNI_unmapRemotePortFromLocalPort(JNIEnv *env, jobject self, jint port) {
    client_t *c = client_of(env, self, "clientPointer");
    return (jboolean) (c && c->connected);
}
