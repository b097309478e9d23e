/*
 * ndspaef - STAND-IN for the maker's native DSP library and the amplifier behind it.
 *
 * Written for this project; it is not the maker's code.  The app talks to the amplifier only
 * through com.sz.ndspadf.effect.JNAEffectRespCurv; this library implements the functions the app
 * calls (argument order as the callers use them) and plays the amplifier's part:
 *  - it keeps the amplifier's state in memory and answers every get from what was set;
 *  - long operations (link, preset load, factory reset, config sync) run a progress 0..100 over
 *    two seconds on the library's own thread, read back by ndsp_dev_get_process;
 *  - response curves are computed for real (biquads at the given sample rate, crossovers from
 *    analog prototypes through the bilinear transform);
 *  - callbacks that answer a query (media reports, steering-wheel learning results, device
 *    reports) are delivered from the library's own thread after the call has returned;
 *  - the USB disk is the folder named by the environment variable NDSPAEF_UDISK, the steering
 *    wheel is the text file named by NDSPAEF_SWC_KEYS (one "key_id presstype" per line);
 *  - ndsp_check_regist always answers "not registered" (-14).
 * One global mutex guards the amplifier state; no call waits for the amplifier.
 *
 * Build: gcc -shared -fPIC -pthread -O2 -o libndspaef.so ndspaef.c -lm
 */
#define _GNU_SOURCE
#include <dirent.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define EXPORT __attribute__((visibility("default")))

/* return codes (effect/API_RETURN_VALUE.java) */
#define API_SUCCEED 0
#define DEV_DICONNECT (-2)
#define DEV_OUT_RANGE (-6)
#define DEV_NO_UDISK (-12)
#define DEV_PRD_NOT_REGIST (-14)

#define MAXCH 24     /* output channels */
#define MAXIN 24     /* input channels */
#define MAXBANDS 31  /* LINE_NUM - 2 */
#define NSRC 11      /* input sources 0..10 */
#define NPRESET 6
#define NSWC 10
#define PROGRESS_MS 2000

/* ------------------------------------------------------------------ structures shared with Java */

typedef int (*com_write_fn)(void *ctx, void *frame, int len);
typedef void (*report_fn)(int type, void *data);

typedef struct {            /* tNdspComConfig, 24 bytes on 64-bit */
    com_write_fn writeCB;
    void *ctx;
    int32_t timeout_ms;
} tNdspComConfig;

typedef struct {            /* tSourceTable as MainActivity reads it, 528 bytes */
    int in[NSRC];           /* 0 hidden, 1 on, 2 on with a media check */
    int mix[NSRC * NSRC];   /* [input source * 11 + mix source] */
} tSourceTable;

typedef struct { int func, func_status, key_presstype, key_id; } tSwcElem;  /* 16 bytes */
typedef struct { tSwcElem elem[NSWC]; } tSWC;                            /* 160 bytes */
typedef struct { int result, cur_func, conflict_func; } tSwcFuncResult;   /* 12 bytes */

typedef struct { uint8_t playSet, loop, mode; } tMediaPlaybackStatus;     /* 3 bytes */
typedef struct { int total, queryMaxNum; uint8_t md5[16]; } tMediaSongListInfo; /* 24 */
typedef struct { int id; char dir[256]; char name[256]; } songListGroup;  /* 516 */
typedef struct { uint8_t num; uint8_t pad[3]; songListGroup item[8]; } tMediaSongListGroup;
typedef struct {                                                          /* 688 bytes */
    int songID, duration, playedTime, bitrate;
    char songName[256], format[32], singer[128], album[256];
} tMediaSongInfo;
typedef struct { int songID, duration, playedTime; char dir[256], songName[256]; } tMediaSongInfoXQ;
typedef struct { uint8_t code; } tMediaSongError;

_Static_assert(sizeof(tNdspComConfig) == 24 || sizeof(void *) == 4, "tNdspComConfig");
_Static_assert(sizeof(tSourceTable) == 528, "tSourceTable");
_Static_assert(sizeof(tSwcElem) == 16 && sizeof(tSWC) == 160, "tSWC");
_Static_assert(sizeof(tSwcFuncResult) == 12, "tSwcFuncResult");
_Static_assert(sizeof(tMediaPlaybackStatus) == 3, "tMediaPlaybackStatus");
_Static_assert(sizeof(tMediaSongListInfo) == 24, "tMediaSongListInfo");
_Static_assert(sizeof(songListGroup) == 516, "songListGroup");
_Static_assert(sizeof(tMediaSongInfo) == 688, "tMediaSongInfo");
_Static_assert(sizeof(tMediaSongInfoXQ) == 524, "tMediaSongInfoXQ");

/* ------------------------------------------------------------------ amplifier state */

typedef struct { int en, type; float freq, q, gain; } Band;
typedef struct { int en, fn; float freq; int slope; } Xover;

typedef struct {
    int eq_en, eq_type;
    Band b[MAXBANDS];
    Xover lp, hp;
    int ph180, gain, mute;
    float phase, delay;       /* phase in degrees, delay in seconds */
    int spk_idx, spk_type;
} OutCh;

typedef struct {              /* what a preset holds */
    OutCh ch[MAXCH];
    int men[NSRC][MAXIN][MAXCH], mvol[NSRC][MAXIN][MAXCH];
    float tone[3];
    int joint;
} Audio;

typedef struct { char name[20]; Audio a; } Preset;

static struct {
    /* model */
    char model[64];
    int nin, nout, nbands, xq_layout, qiyin, xair;
    int main_min, main_max, sub_min, sub_max;
    /* system */
    int main_vol, main_mute, sub_vol, sub_mute;
    int in_src, mix_src, def_src;
    int in_vol[NSRC];
    int atten, noisegate, voice, music_effect;
    int ps_en, ps_time, up_en, up_time, down_en, down_time;
    int carback_type, carback_level;
    int amp_en, bridge_en, cascade, surr2d, surr3d, dyn_bass;
    int enc, swc_mode;
    char pw[8];
    char wifi_ssid[64], wifi_pw[64];
    int wifi_state;
    int sens[MAXIN];
    float zone_gain[8];
    int zone_mute[8];
    int time[6];
    int bt_status, aptx_status, uac_status;
    tSWC swc, swc_saved;
    /* audio and presets */
    Audio a;
    Preset preset[NPRESET];
    int cur_preset;
    /* media */
    int cur_song, playing, loop, shuffle, played_base;
    long long play_start_ms;
} g;

static tSourceTable g_srctab;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_wake = PTHREAD_COND_INITIALIZER;

/* session */
static int g_open, g_linked, g_have_model;
static com_write_fn g_write1, g_write2;
static void *g_ctx1, *g_ctx2;
static report_fn g_dev_cb, g_media_cb;

/* long operation progress */
static int g_op_running, g_op_percent;
static long long g_op_start;

/* steering-wheel learning */
static int g_learn_active, g_learn_func;
static long long g_learn_deadline;
static tSwcElem g_learn_prev;
static char *g_swc_seen;          /* text of the key file already consumed */
static size_t g_swc_seen_len;

/* USB disk watch */
static uint8_t g_disk_sig[16];
static long long g_disk_check_ms;

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void copy_str(char *dst, size_t cap, const char *src)
{
    size_t n = src ? strlen(src) : 0;
    if (n >= cap)
        n = cap - 1;
    if (n)
        memcpy(dst, src, n);
    dst[n] = 0;
}

/* ------------------------------------------------------------------ defaults */

static const float band_freq31[31] = {20, 25, 31.5f, 40, 50, 63, 80, 100, 125, 160, 200, 250, 315,
    400, 500, 630, 800, 1000, 1250, 1600, 2000, 2500, 3150, 4000, 5000, 6300, 8000, 10000, 12500,
    16000, 20000};
static const float band_freq15[15] = {25, 40, 63, 100, 160, 250, 400, 630, 1000, 1600, 2500, 4000,
    6300, 10000, 16000};

static void bands_default(OutCh *c)
{
    int i;
    /* every band off with gain 0: a peak band with gain 0 counts as off, as the app writes it */
    memset(c->b, 0, sizeof(c->b));
    for (i = 0; i < g.nbands; i++) {
        c->b[i].type = 9;         /* PEAK */
        if (g.nbands == 15) {
            c->b[i].freq = band_freq15[i];
            c->b[i].q = 2.145f;   /* 2/3 octave */
        } else {
            c->b[i].freq = band_freq31[i];
            c->b[i].q = 4.32f;    /* 1/3 octave */
        }
    }
}

static const int spk_default[14][2] = {  /* {index, type} per output channel */
    {1, 1}, {2, 1}, {1, 2}, {2, 2}, {3, 0}, {4, 0}, {3, 6}, {4, 6},
    {1, 3}, {2, 3}, {5, 0}, {0, 0}, {6, 6}, {6, 6}};

static void speakers_default(void)
{
    int i;
    for (i = 0; i < MAXCH; i++) {
        g.a.ch[i].spk_idx = i < 14 ? spk_default[i][0] : 0;
        g.a.ch[i].spk_type = i < 14 ? spk_default[i][1] : 0;
    }
}

static void audio_default(void)
{
    int i, s, in, out;
    memset(&g.a, 0, sizeof(g.a));
    for (i = 0; i < MAXCH; i++) {
        OutCh *c = &g.a.ch[i];
        c->eq_en = 1;
        bands_default(c);
        c->lp.freq = 20000; c->lp.slope = 1;
        c->hp.freq = 20; c->hp.slope = 1;
        c->gain = 60;
    }
    speakers_default();
    for (s = 0; s < NSRC; s++)
        for (in = 0; in < MAXIN; in++)
            for (out = 0; out < MAXCH; out++) {
                g.a.men[s][in][out] = (in == out % 2);   /* left input to even outputs */
                g.a.mvol[s][in][out] = 100;
            }
}

static void srctab_default(void)
{
    static const int in[NSRC] = {0, 1, 1, 1, 1, 1, 2, 0, 0, 0, 0};
    int i, j;
    memcpy(g_srctab.in, in, sizeof(in));
    for (i = 0; i < NSRC; i++)
        for (j = 0; j < NSRC; j++)
            g_srctab.mix[i * NSRC + j] = (j != 0 && j != i && in[j] != 0) ? 1 : 0;
}

/* an empty wheel table, saved as it is */
static void swc_clear(void)
{
    int i;
    memset(&g.swc, 0, sizeof(g.swc));
    for (i = 0; i < NSWC; i++)
        g.swc.elem[i].func = i;
    g.swc_saved = g.swc;
}

static void amp_default(void)
{
    int i;
    if (g.xair) {
        g.main_vol = -20; g.sub_vol = 0;
    } else {
        g.main_vol = 30; g.sub_vol = 30;
    }
    g.main_mute = g.sub_mute = 0;
    g.in_src = 1; g.mix_src = 0; g.def_src = 0;
    for (i = 0; i < NSRC; i++)
        g.in_vol[i] = 25;
    g.atten = 50; g.noisegate = 0; g.voice = 0; g.music_effect = 0;
    g.ps_en = 0; g.ps_time = 30;
    g.up_en = 1; g.up_time = 10; g.down_en = 1; g.down_time = 10;
    g.carback_type = 0; g.carback_level = 0;
    g.amp_en = 1; g.bridge_en = 0; g.cascade = 0; g.surr2d = 0; g.surr3d = 0; g.dyn_bass = 0;
    g.enc = 0; g.pw[0] = 0;
    g.swc_mode = 0;
    g.wifi_ssid[0] = g.wifi_pw[0] = 0; g.wifi_state = 0;
    memset(g.sens, 0, sizeof(g.sens));
    memset(g.zone_gain, 0, sizeof(g.zone_gain));
    memset(g.zone_mute, 0, sizeof(g.zone_mute));
    g.bt_status = 1; g.aptx_status = 0; g.uac_status = 0;
    swc_clear();
    audio_default();
    for (i = 0; i < NPRESET; i++) {
        g.preset[i].name[0] = 0;
        g.preset[i].a = g.a;
    }
    g.cur_preset = 0;
    g.cur_song = 0; g.playing = 0; g.loop = 0; g.shuffle = 0; g.played_base = 0;
    srctab_default();
}

static int name_in(const char *m, const char *const *list)
{
    for (; *list; list++)
        if (strcmp(m, *list) == 0)
            return 1;
    return 0;
}

/* channel counts and layouts follow the model lists of com.sz.ndspadf.Constant */
static void model_setup(const char *model)
{
    static const char *const xq[] = {"MOS-8 ADSP", "MOS-DSPAMP-10", "MOS-DSPAMP-12", "MOS-4175DSP",
                                     "SF-AB80.4", "V-4.8.4CH DSP", NULL};  /* XQ and SF */
    static const char *const qiyin[] = {"FD1214Q", "FDSQ550A", "FDSQ750A", "FDSQ950A", NULL};
    static const char *const xair[] = {"CRX-DSP4X8-PRO1", "CRX-DSP8X12-PRO", NULL};
    copy_str(g.model, sizeof(g.model), model ? model : "");
    g.xq_layout = name_in(g.model, xq);
    g.qiyin = name_in(g.model, qiyin);
    g.xair = name_in(g.model, xair);
    g.nbands = g.xair ? 15 : 31;          /* LINE_NUM - 2 */
    if (g.qiyin) {                        /* outputs 12/13 are the app's linked sub pair */
        g.nin = 12; g.nout = 14;
    } else if (g.xair) {                  /* the name carries inputs x outputs */
        g.nin = strstr(g.model, "8X12") ? 8 : 4;
        g.nout = strstr(g.model, "8X12") ? 12 : 8;
    } else {
        g.nin = 4; g.nout = 8;
    }
    if (g.xair) {
        g.main_min = -53; g.main_max = 0; g.sub_min = -33; g.sub_max = 9;
    } else {
        g.main_min = 0; g.main_max = 66; g.sub_min = 0; g.sub_max = 60;
    }
}

/* ------------------------------------------------------------------ the library's own thread */

enum { JOB_REPORT, JOB_MEDIA, JOB_WRITE1, JOB_WRITE2 };

typedef struct Job {
    struct Job *next;
    int kind, type, len;          /* data only when len > 0 */
    unsigned char data[];
} Job;

static Job *g_q_head, *g_q_tail;
static int g_worker_started;

/* queue one delivery; called with g_lock held */
static void enqueue(int kind, int type, const void *data, int len)
{
    Job *j = malloc(sizeof(Job) + (len > 0 ? len : 0));
    if (!j)
        return;
    j->next = NULL;
    j->kind = kind;
    j->type = type;
    j->len = len;
    if (data && len > 0)
        memcpy(j->data, data, len);
    if (g_q_tail)
        g_q_tail->next = j;
    else
        g_q_head = j;
    g_q_tail = j;
    pthread_cond_signal(&g_wake);
}

static void drop_queue(void)
{
    while (g_q_head) {
        Job *j = g_q_head;
        g_q_head = j->next;
        free(j);
    }
    g_q_tail = NULL;
}

static uint8_t crc8(const uint8_t *p, int n)
{
    uint8_t c = 0;
    int i, b;
    for (i = 0; i < n; i++) {
        c ^= p[i];
        for (b = 0; b < 8; b++)
            c = (c & 0x80) ? (uint8_t)((c << 1) ^ 0x07) : (uint8_t)(c << 1);
    }
    return c;
}

/* a frame to the amplifier: 55 AA 00 len(lo,hi) type body crc8(type+body); f holds 64 bytes,
 * returns the frame's length */
static int build_frame(uint8_t *f, uint8_t type, const uint8_t *body, int n)
{
    if (n > 48)
        n = 48;
    f[0] = 0x55; f[1] = 0xAA; f[2] = 0;
    f[3] = (uint8_t)((n + 1) & 0xff); f[4] = (uint8_t)((n + 1) >> 8);
    f[5] = type;
    if (n)
        memcpy(f + 6, body, n);
    f[6 + n] = crc8(f + 5, n + 1);
    return n + 7;
}

static void send_frame(int port, uint8_t type, const uint8_t *body, int n)
{
    uint8_t f[64];
    n = build_frame(f, type, body, n);
    enqueue(port == 2 ? JOB_WRITE2 : JOB_WRITE1, 0, f, n);
}

/* device report (devReport callback); type 3 carries a tSwcFuncResult */
static void report(int type, const void *data, int len)
{
    if (g_dev_cb)
        enqueue(JOB_REPORT, type, data, len);
}

static void media(int type, const void *data, int len)
{
    if (g_media_cb)
        enqueue(JOB_MEDIA, type, data, len);
}

static void op_start(void)
{
    g_op_running = 1;
    g_op_percent = 0;
    g_op_start = now_ms();
    pthread_cond_signal(&g_wake);
}

static void op_tick(long long t)
{
    long long p;
    if (!g_op_running)
        return;
    p = (t - g_op_start) * 100 / PROGRESS_MS;
    if (p >= 100) {
        g_op_percent = 100;
        g_op_running = 0;
    } else if (p > g_op_percent) {
        g_op_percent = (int)p;
    }
}

static void swc_tick(long long t);
static void disk_tick(void);

static void *worker(void *arg)
{
    (void)arg;
    pthread_mutex_lock(&g_lock);
    for (;;) {
        long long t = now_ms();
        op_tick(t);
        if (g_q_head) {
            Job *j = g_q_head;
            report_fn rf = NULL;
            com_write_fn wf = NULL;
            void *ctx = NULL;
            g_q_head = j->next;
            if (!g_q_head)
                g_q_tail = NULL;
            if (j->kind == JOB_REPORT)
                rf = g_dev_cb;
            else if (j->kind == JOB_MEDIA)
                rf = g_media_cb;
            else if (j->kind == JOB_WRITE1)
                wf = g_write1, ctx = g_ctx1;
            else
                wf = g_write2, ctx = g_ctx2;
            pthread_mutex_unlock(&g_lock);   /* callbacks may call back into the library */
            if (rf)
                rf(j->type, j->len > 0 ? j->data : NULL);
            if (wf)
                wf(ctx, j->data, j->len);
            free(j);
            pthread_mutex_lock(&g_lock);
            continue;
        }
        if (g_learn_active) {
            swc_tick(t);          /* drops and retakes the lock */
            if (g_q_head)
                continue;
        }
        if (g_linked && t - g_disk_check_ms >= 1000) {
            g_disk_check_ms = t;
            disk_tick();          /* drops and retakes the lock */
            if (g_q_head)
                continue;
        }
        {   /* short waits only while something runs */
            struct timespec ts;
            long wait_ms = (g_op_running || g_learn_active) ? 50 : g_linked ? 250 : 1000;
            clock_gettime(CLOCK_REALTIME, &ts);
            ts.tv_sec += wait_ms / 1000;
            ts.tv_nsec += (wait_ms % 1000) * 1000000L;
            if (ts.tv_nsec >= 1000000000L) {
                ts.tv_sec++;
                ts.tv_nsec -= 1000000000L;
            }
            pthread_cond_timedwait(&g_wake, &g_lock, &ts);
        }
    }
    return NULL;
}

/* called with g_lock held */
static void worker_start(void)
{
    pthread_t th;
    pthread_attr_t at;
    if (g_worker_started)
        return;
    pthread_attr_init(&at);
    pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&th, &at, worker, NULL) == 0)
        g_worker_started = 1;
    pthread_attr_destroy(&at);
}

/* ------------------------------------------------------------------ the USB disk (a folder) */

typedef struct { char dir[256], name[256]; long long size; } Song;
typedef struct { int present, n, cap; Song *s; uint8_t sig[16]; } Disk;

static int song_cmp(const void *a, const void *b)
{
    const Song *x = a, *y = b;
    int c = strcmp(x->dir, y->dir);
    if (c)
        return c;
    return strcmp(x->name, y->name);
}

static void scan_dir(Disk *d, const char *root, const char *rel, int depth)
{
    char path[1024];
    DIR *dp;
    struct dirent *e;
    snprintf(path, sizeof(path), "%s%s%s", root, rel[0] ? "/" : "", rel);
    dp = opendir(path);
    if (!dp)
        return;
    while ((e = readdir(dp)) != NULL) {
        char full[1280], sub[512];
        struct stat st;
        if (e->d_name[0] == '.')
            continue;
        snprintf(full, sizeof(full), "%s/%s", path, e->d_name);
        if (stat(full, &st) != 0)
            continue;
        if (S_ISDIR(st.st_mode)) {
            if (depth < 8) {
                snprintf(sub, sizeof(sub), "%s%s%s", rel, rel[0] ? "/" : "", e->d_name);
                scan_dir(d, root, sub, depth + 1);
            }
        } else if (S_ISREG(st.st_mode) && d->n < 100000) {
            if (d->n == d->cap) {
                int cap = d->cap ? d->cap * 2 : 64;
                Song *ns = realloc(d->s, cap * sizeof(Song));
                if (!ns)
                    break;
                d->s = ns;
                d->cap = cap;
            }
            copy_str(d->s[d->n].dir, 256, rel);
            copy_str(d->s[d->n].name, 256, e->d_name);
            d->s[d->n].size = st.st_size;
            d->n++;
        }
    }
    closedir(dp);
}

/* a 128-bit digest of the listing (two FNV-1a hashes); changes whenever the disk changes */
static void disk_digest(Disk *d)
{
    uint64_t h1 = 1469598103934665603ULL, h2 = 0x9e3779b97f4a7c15ULL;
    int i, k;
    for (i = 0; i < d->n; i++) {
        char buf[600];
        int n = snprintf(buf, sizeof(buf), "%s/%s|%lld;", d->s[i].dir, d->s[i].name, d->s[i].size);
        if (n > (int)sizeof(buf) - 1)
            n = sizeof(buf) - 1;
        for (k = 0; k < n; k++) {
            h1 = (h1 ^ (uint8_t)buf[k]) * 1099511628211ULL;
            h2 = (h2 ^ (uint8_t)buf[k]) * 0x100000001b3ULL + 0x51ULL;
        }
    }
    if (!d->present)
        h1 = h2 = 0;
    for (k = 0; k < 8; k++) {
        d->sig[k] = (uint8_t)(h1 >> (8 * k));
        d->sig[8 + k] = (uint8_t)(h2 >> (8 * k));
    }
}

/* the disk's folder, NULL when there is no disk */
static const char *udisk_root(void)
{
    const char *root = getenv("NDSPAEF_UDISK");
    struct stat st;
    return root && root[0] && stat(root, &st) == 0 && S_ISDIR(st.st_mode) ? root : NULL;
}

/* reads the folder (the digest only on request: disk_digest); call without g_lock held */
static void disk_read(Disk *d)
{
    const char *root = udisk_root();
    memset(d, 0, sizeof(*d));
    if (root) {
        d->present = 1;
        scan_dir(d, root, "", 0);
        if (d->n > 1)
            qsort(d->s, d->n, sizeof(Song), song_cmp);
    }
}

static int song_duration(const Song *s)
{
    long long sec = s->size / 16000;   /* nominal 128 kbit/s */
    return sec < 60 ? 60 : (int)(sec > 86400 ? 86400 : sec);
}

/* keeps the current song inside the list; g_lock held */
static void media_fix(const Disk *d)
{
    if (d->n == 0) {
        g.cur_song = 0;
        g.playing = 0;
        g.played_base = 0;
    } else if (g.cur_song < 1 || g.cur_song > d->n) {
        g.cur_song = 1;
        g.played_base = 0;
        g.play_start_ms = now_ms();
    }
}

static void disk_tick(void)
{
    Disk d;
    pthread_mutex_unlock(&g_lock);
    disk_read(&d);
    disk_digest(&d);
    pthread_mutex_lock(&g_lock);
    if (g_linked && memcmp(d.sig, g_disk_sig, 16) != 0) {
        memcpy(g_disk_sig, d.sig, 16);
        media_fix(&d);
        report(5, NULL, 0);   /* NDSP_REPORT_UDISK */
    }
    free(d.s);
}

/* ------------------------------------------------------------------ the steering wheel (a file) */

static char *read_file(const char *path, size_t *len)
{
    FILE *f = fopen(path, "rb");
    char *buf = NULL;
    size_t cap = 0, n = 0;
    if (!f)
        return NULL;
    for (;;) {
        size_t r;
        if (n + 4096 + 1 > cap) {
            char *nb = realloc(buf, cap = n + 8192);
            if (!nb)
                break;
            buf = nb;
        }
        r = fread(buf + n, 1, cap - n - 1, f);
        if (r == 0)
            break;
        n += r;
    }
    fclose(f);
    if (buf)
        buf[n] = 0;
    *len = n;
    return buf;
}

/* the learning in progress takes the next unread key press; drops and retakes g_lock */
static void swc_tick(long long t)
{
    const char *path = getenv("NDSPAEF_SWC_KEYS");
    size_t len = 0, pos;
    char *text = NULL;
    int key = 0, ptype = 0, found = 0, f, i;
    tSwcFuncResult r;

    pthread_mutex_unlock(&g_lock);
    if (path && path[0])
        text = read_file(path, &len);
    pthread_mutex_lock(&g_lock);
    if (!g_learn_active) {
        free(text);
        return;
    }
    if (text) {
        /* a rewritten file (its start no longer matches what was read) is read from the top */
        if (len < g_swc_seen_len || (g_swc_seen_len && memcmp(text, g_swc_seen, g_swc_seen_len) != 0))
            g_swc_seen_len = 0;
        pos = g_swc_seen_len;
        while (!found) {
            char *nl = memchr(text + pos, '\n', len - pos);
            size_t end;
            if (!nl)
                break;                       /* only whole lines count */
            end = (size_t)(nl - text) + 1;
            *nl = 0;
            if (sscanf(text + pos, "%d %d", &key, &ptype) >= 1) {
                found = 1;
                ptype = ptype ? 1 : 0;
            }
            *nl = '\n';
            pos = end;
        }
        if (pos != g_swc_seen_len) {
            char *s = realloc(g_swc_seen, pos ? pos : 1);
            if (s) {
                memcpy(s, text, pos);
                g_swc_seen = s;
                g_swc_seen_len = pos;
            }
        }
        free(text);
    }
    f = g_learn_func;
    r.cur_func = f;
    r.conflict_func = f;
    if (found) {
        r.result = 0;
        for (i = 0; i < NSWC; i++) {
            tSwcElem *e = &g.swc.elem[i];
            if (i != f && (e->func_status == 1 || e->func_status == 3) && e->key_id == key &&
                e->key_presstype == ptype) {
                r.result = 2;                /* held by another function */
                r.conflict_func = i;
                break;
            }
        }
        g.swc.elem[f].func_status = 3;       /* learned, not saved */
        g.swc.elem[f].key_id = key;
        g.swc.elem[f].key_presstype = ptype;
    } else if (t >= g_learn_deadline) {
        r.result = 1;                        /* nothing pressed in time */
        g.swc.elem[f] = g_learn_prev;
    } else {
        return;
    }
    g_learn_active = 0;
    report(3, &r, sizeof(r));                /* NDSP_REPORT_SWC */
}

/* ------------------------------------------------------------------ response curves */

enum { NODE_NONE, NODE_BQF, NODE_XOVER };

typedef struct {
    int kind, en;
    int type; float gain, q, freq;            /* biquad */
    double b[3], a[3];                        /* its coefficients, set by node_prepare */
    int pass, fn, slope;                      /* crossover: pass 0 low, 1 high; slope 0..8 */
} Node;

typedef struct {
    pthread_mutex_t lock;
    int nodes, points, eq_en, showbypass;
    double fs;
    float xmin, xmax;
    float *x;
    Node *n;
} Curve;

static void curve_axis(Curve *c)
{
    int i;
    double r = log((double)c->xmax / c->xmin);
    for (i = 0; i < c->points; i++)
        c->x[i] = (float)(c->xmin * exp(r * i / (c->points - 1)));
}

/* |H(e^jw)| of b0 + b1 z^-1 + b2 z^-2 over a0 + a1 z^-1 + a2 z^-2 */
static double bq_mag(const double *b, const double *a, double w)
{
    double c1 = cos(w), s1 = sin(w), c2 = cos(2 * w), s2 = sin(2 * w);
    double nr = b[0] + b[1] * c1 + b[2] * c2, ni = -(b[1] * s1 + b[2] * s2);
    double dr = a[0] + a[1] * c1 + a[2] * c2, di = -(a[1] * s1 + a[2] * s2);
    double d = dr * dr + di * di;
    return d > 0 ? sqrt((nr * nr + ni * ni) / d) : 0;
}

/* filter coefficients in the manner of the audio-EQ cookbook (second order) and the bilinear
 * transform with prewarping (first order); gain is used by the shelf and peak types only */
static void bq_coeffs(int type, double f0, double q, double gain, double fs, double *b, double *a)
{
    double w0 = 2 * M_PI * f0 / fs, cs = cos(w0), sn = sin(w0);
    double al = sn / (2 * (q > 0.01 ? q : 0.01));
    double A = pow(10, gain / 40), sA = sqrt(A);
    double K = tan(w0 / 2), G = pow(10, gain / 20), r;
    b[0] = 1; b[1] = b[2] = 0; a[0] = 1; a[1] = a[2] = 0;
    switch (type) {
    case 0:  /* AP1 */
        b[0] = K - 1; b[1] = K + 1; a[0] = K + 1; a[1] = K - 1; break;
    case 1:  /* LP1 */
        b[0] = K; b[1] = K; a[0] = K + 1; a[1] = K - 1; break;
    case 2:  /* HP1 */
        b[0] = 1; b[1] = -1; a[0] = K + 1; a[1] = K - 1; break;
    case 3:  /* LS1: s/w0 + sqrt(G) over s/w0 + 1/sqrt(G), then s/w0 -> (1/K)(1-z^-1)/(1+z^-1) */
    case 4:  /* HS1: G times the low shelf of 1/G */
        r = sqrt(type == 3 ? G : 1 / G);
        b[0] = 1 / K + r; b[1] = r - 1 / K;
        a[0] = 1 / K + 1 / r; a[1] = 1 / r - 1 / K;
        if (type == 4) {
            b[0] *= G; b[1] *= G;
        }
        break;
    case 5:  /* LP2 */
        b[0] = (1 - cs) / 2; b[1] = 1 - cs; b[2] = (1 - cs) / 2;
        a[0] = 1 + al; a[1] = -2 * cs; a[2] = 1 - al; break;
    case 6:  /* HP2 */
        b[0] = (1 + cs) / 2; b[1] = -(1 + cs); b[2] = (1 + cs) / 2;
        a[0] = 1 + al; a[1] = -2 * cs; a[2] = 1 - al; break;
    case 7:  /* LS2 */
        b[0] = A * ((A + 1) - (A - 1) * cs + 2 * sA * al);
        b[1] = 2 * A * ((A - 1) - (A + 1) * cs);
        b[2] = A * ((A + 1) - (A - 1) * cs - 2 * sA * al);
        a[0] = (A + 1) + (A - 1) * cs + 2 * sA * al;
        a[1] = -2 * ((A - 1) + (A + 1) * cs);
        a[2] = (A + 1) + (A - 1) * cs - 2 * sA * al;
        break;
    case 8:  /* HS2 */
        b[0] = A * ((A + 1) + (A - 1) * cs + 2 * sA * al);
        b[1] = -2 * A * ((A - 1) + (A + 1) * cs);
        b[2] = A * ((A + 1) + (A - 1) * cs - 2 * sA * al);
        a[0] = (A + 1) - (A - 1) * cs + 2 * sA * al;
        a[1] = 2 * ((A - 1) - (A + 1) * cs);
        a[2] = (A + 1) - (A - 1) * cs - 2 * sA * al;
        break;
    case 9:  /* PEAK */
        b[0] = 1 + al * A; b[1] = -2 * cs; b[2] = 1 - al * A;
        a[0] = 1 + al / A; a[1] = -2 * cs; a[2] = 1 - al / A; break;
    case 10: /* NOTCH */
        b[0] = 1; b[1] = -2 * cs; b[2] = 1;
        a[0] = 1 + al; a[1] = -2 * cs; a[2] = 1 - al; break;
    case 11: /* AP2 */
        b[0] = 1 - al; b[1] = -2 * cs; b[2] = 1 + al;
        a[0] = 1 + al; a[1] = -2 * cs; a[2] = 1 - al; break;
    case 12: /* BP2, peak gain Q */
        b[0] = sn / 2; b[2] = -sn / 2;
        a[0] = 1 + al; a[1] = -2 * cs; a[2] = 1 - al; break;
    case 13: /* BP2, 0 dB peak */
        b[0] = al; b[2] = -al;
        a[0] = 1 + al; a[1] = -2 * cs; a[2] = 1 - al; break;
    default:
        break;
    }
}

/* Bessel: reverse Bessel polynomial coefficients and the frequency scale that puts -3 dB at 1 */
static double bessel_a[9][9], bessel_c[9];
static pthread_once_t bessel_once = PTHREAD_ONCE_INIT;

static double bessel_mag(int n, double x)   /* |H(jx)| of the normalised prototype, no scale */
{
    double re = 0, im = 0, p = 1;
    int k;
    for (k = 0; k <= n; k++) {
        double t = bessel_a[n][k] * p;
        switch (k & 3) {
        case 0: re += t; break;
        case 1: im += t; break;
        case 2: re -= t; break;
        default: im -= t; break;
        }
        p *= x;
    }
    return bessel_a[n][0] / sqrt(re * re + im * im);
}

static void bessel_init(void)
{
    int n, k, i;
    for (n = 1; n <= 8; n++) {
        double lo = log(0.01), hi = log(100.0);
        for (k = 0; k <= n; k++) {   /* (2n-k)! / (2^(n-k) k! (n-k)!) */
            double v = 1;
            for (i = 2; i <= 2 * n - k; i++) v *= i;
            for (i = 2; i <= k; i++) v /= i;
            for (i = 2; i <= n - k; i++) v /= i;
            for (i = 0; i < n - k; i++) v /= 2;
            bessel_a[n][k] = v;
        }
        for (i = 0; i < 80; i++) {
            double mid = (lo + hi) / 2;
            if (bessel_mag(n, exp(mid)) > M_SQRT1_2)
                lo = mid;
            else
                hi = mid;
        }
        bessel_c[n] = exp((lo + hi) / 2);
    }
}

/* crossover magnitude: analog low-pass prototype at the prewarped normalised frequency; slope 8
 * (off) is drawn as 7 */
static double xo_mag(const Node *nd, double f, double fs)
{
    int n = (nd->slope > 7 ? 7 : nd->slope) + 1;
    double lim = 0.4999 * fs, wf, w0, x;
    if (f > lim) f = lim;
    w0 = nd->freq > lim ? lim : (nd->freq < 1 ? 1 : nd->freq);
    wf = tan(M_PI * f / fs);
    x = wf / tan(M_PI * w0 / fs);
    if (nd->pass == 1)
        x = x > 0 ? 1 / x : 1e12;    /* high-pass: s -> 1/s */
    switch (nd->fn) {
    case 1:  /* Bessel */
        pthread_once(&bessel_once, bessel_init);
        return bessel_mag(n, x * bessel_c[n]);
    case 2:  /* Linkwitz-Riley: two Butterworths of half the order (odd: n/2 rounded up and down) */
        if (n == 1)
            return 1 / sqrt(1 + x * x);
        return 1 / sqrt((1 + pow(x, (double)(n + (n & 1)))) * (1 + pow(x, (double)(n - (n & 1)))));
    default: /* Butterworth (also for the functions this stand-in does not model) */
        return 1 / sqrt(1 + pow(x, 2.0 * n));
    }
}

static int node_active(const Curve *c, const Node *nd)
{
    if (nd->kind == NODE_BQF)
        return nd->en && c->eq_en;
    if (nd->kind == NODE_XOVER)
        return nd->en && nd->slope < 8;
    return 0;
}

/* a biquad node's coefficients, computed once per line before node_db */
static void node_prepare(const Curve *c, Node *nd)
{
    if (nd->kind == NODE_BQF) {
        double f0 = nd->freq < 1 ? 1 : (nd->freq > 0.4999 * c->fs ? 0.4999 * c->fs : nd->freq);
        bq_coeffs(nd->type, f0, nd->q, nd->gain, c->fs, nd->b, nd->a);
    }
}

static double node_db(const Curve *c, const Node *nd, double f)
{
    double m;
    if (nd->kind == NODE_BQF) {
        m = bq_mag(nd->b, nd->a, 2 * M_PI * (f > 0.4999 * c->fs ? 0.4999 * c->fs : f) / c->fs);
    } else if (nd->kind == NODE_XOVER) {
        m = xo_mag(nd, f, c->fs);
    } else {
        return 0;
    }
    return 20 * log10(m > 1e-6 ? m : 1e-6);
}

EXPORT void *effectRespCurv_create(int nodes, int points, int fs, int mode)
{
    Curve *c;
    (void)mode;
    if (nodes < 1 || nodes > 256 || points < 2 || points > 65536)
        return NULL;
    c = calloc(1, sizeof(Curve));
    if (!c)
        return NULL;
    c->x = calloc(points, sizeof(float));
    c->n = calloc(nodes, sizeof(Node));
    if (!c->x || !c->n) {
        free(c->x); free(c->n); free(c);
        return NULL;
    }
    pthread_mutex_init(&c->lock, NULL);
    c->nodes = nodes;
    c->points = points;
    c->fs = fs > 0 ? fs : 48000;
    c->eq_en = 1;
    c->xmin = 20;
    c->xmax = 20000;
    curve_axis(c);
    return c;
}

EXPORT int effectRespCurv_set_xZone(void *h, float min, float max)
{
    Curve *c = h;
    if (!c)
        return -1;
    if (!(min > 0) || !(max > min))
        return DEV_OUT_RANGE;
    pthread_mutex_lock(&c->lock);
    c->xmin = min;
    c->xmax = max;
    curve_axis(c);
    pthread_mutex_unlock(&c->lock);
    return 0;
}

EXPORT int effectRespCurv_get_axisX(void *h, float *buf)
{
    Curve *c = h;
    if (!c || !buf)
        return -1;
    pthread_mutex_lock(&c->lock);
    memcpy(buf, c->x, c->points * sizeof(float));
    pthread_mutex_unlock(&c->lock);
    return 0;
}

EXPORT int effectRespCurv_nodeDisable_showbypass(void *h, int show)
{
    Curve *c = h;
    if (!c)
        return -1;
    pthread_mutex_lock(&c->lock);
    c->showbypass = show != 0;  /* 1: a disabled node's own line is flat (bypassed) */
    pthread_mutex_unlock(&c->lock);
    return 0;
}

static int curve_add(void *h, int id, int kind)
{
    Curve *c = h;
    if (!c)
        return -1;
    if (id < 0 || id >= c->nodes)
        return DEV_OUT_RANGE;
    pthread_mutex_lock(&c->lock);
    if (c->n[id].kind != kind) {      /* adding an id again keeps its settings */
        memset(&c->n[id], 0, sizeof(Node));
        c->n[id].kind = kind;
        c->n[id].type = 9;
        c->n[id].q = 1;
        c->n[id].freq = 1000;
        c->n[id].slope = 8;
    }
    pthread_mutex_unlock(&c->lock);
    return 0;
}

EXPORT int effectRespCurv_add_xover(void *h, int id)
{
    return curve_add(h, id, NODE_XOVER);
}

EXPORT int effectRespCurv_add_bqf(void *h, int id)
{
    return curve_add(h, id, NODE_BQF);
}

EXPORT int effectRespCurv_set_bqf(void *h, int id, int enable, int type, float gain, float q, float freq)
{
    Curve *c = h;
    Node *nd;
    if (!c)
        return -1;
    if (id < 0 || id >= c->nodes || type < 0 || type > 13)
        return DEV_OUT_RANGE;
    pthread_mutex_lock(&c->lock);
    nd = &c->n[id];
    nd->kind = NODE_BQF;
    nd->en = enable != 0;
    nd->type = type;
    nd->gain = gain;
    nd->q = q;
    nd->freq = freq;
    pthread_mutex_unlock(&c->lock);
    return 0;
}

EXPORT int effectRespCurv_set_xover(void *h, int id, int enable, int pass, int function, float freq, int slope)
{
    Curve *c = h;
    Node *nd;
    if (!c)
        return -1;
    if (id < 0 || id >= c->nodes || slope < 0 || slope > 8)
        return DEV_OUT_RANGE;
    pthread_mutex_lock(&c->lock);
    nd = &c->n[id];
    nd->kind = NODE_XOVER;
    nd->en = enable != 0;
    nd->pass = pass ? 1 : 0;
    nd->fn = function;
    nd->freq = freq;
    nd->slope = slope;
    pthread_mutex_unlock(&c->lock);
    return 0;
}

EXPORT int effectRespCurv_set_eq_enable(void *h, int enable)
{
    Curve *c = h;
    if (!c)
        return -1;
    pthread_mutex_lock(&c->lock);
    c->eq_en = enable != 0;
    pthread_mutex_unlock(&c->lock);
    return 0;
}

EXPORT int effectRespCurv_get_line(void *h, float *buf)
{
    Curve *c = h;
    int i, k;
    if (!c || !buf)
        return -1;
    pthread_mutex_lock(&c->lock);
    for (k = 0; k < c->nodes; k++)
        node_prepare(c, &c->n[k]);
    for (i = 0; i < c->points; i++) {
        double db = 0;
        for (k = 0; k < c->nodes; k++)
            if (node_active(c, &c->n[k]))
                db += node_db(c, &c->n[k], c->x[i]);
        buf[i] = (float)db;
    }
    pthread_mutex_unlock(&c->lock);
    return 0;
}

EXPORT int effectRespCurv_get_nodeline(void *h, int id, float *buf)
{
    Curve *c = h;
    int i, show;
    if (!c || !buf)
        return -1;
    pthread_mutex_lock(&c->lock);
    if (id < 0 || id >= c->nodes) {
        memset(buf, 0, c->points * sizeof(float));
        pthread_mutex_unlock(&c->lock);
        return DEV_OUT_RANGE;
    }
    show = c->n[id].kind != NODE_NONE && (node_active(c, &c->n[id]) || !c->showbypass);
    node_prepare(c, &c->n[id]);
    for (i = 0; i < c->points; i++)
        buf[i] = show ? (float)node_db(c, &c->n[id], c->x[i]) : 0;
    pthread_mutex_unlock(&c->lock);
    return 0;
}

/* ------------------------------------------------------------------ session and link */

#define LOCK() pthread_mutex_lock(&g_lock)
#define UNLOCK() pthread_mutex_unlock(&g_lock)
#define PUT(p, v) do { if (p) *(p) = (v); } while (0)

/* a new model means a different amplifier: its state starts from the defaults */
EXPORT int ndsp_open(const char *model, int mode, tNdspComConfig *cfg)
{
    (void)mode;
    LOCK();
    if (!g_have_model || strcmp(g.model, model ? model : "") != 0) {
        model_setup(model);
        amp_default();
        g_have_model = 1;
    }
    g_write1 = cfg ? cfg->writeCB : NULL;
    g_ctx1 = cfg ? cfg->ctx : NULL;
    g_open = 1;
    worker_start();
    UNLOCK();
    return 0;
}

EXPORT int ndsp_open_port2(tNdspComConfig *cfg)
{
    LOCK();
    g_write2 = cfg ? cfg->writeCB : NULL;
    g_ctx2 = cfg ? cfg->ctx : NULL;
    worker_start();
    UNLOCK();
    return 0;
}

EXPORT int ndsp_close(void)
{
    LOCK();
    g_open = 0;
    g_linked = 0;
    g_learn_active = 0;
    g_write1 = NULL;
    g_dev_cb = NULL;
    g_media_cb = NULL;
    drop_queue();
    UNLOCK();
    return 0;
}

EXPORT int ndsp_close_port2(void)
{
    LOCK();
    g_write2 = NULL;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_set_devReport_callback(report_fn cb)
{
    LOCK();
    g_dev_cb = cb;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_set_media_callback(report_fn cb)
{
    LOCK();
    g_media_cb = cb;
    UNLOCK();
    return 0;
}

/* bytes from the amplifier (BLE notifications, TCP); the stand-in is the amplifier already */
EXPORT int ndsp_com_send_data(void *data, int len)
{
    return data && len > 0 ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_com_send_data_port2(void *data, int len)
{
    return ndsp_com_send_data(data, len);
}

/* mode 1 links (sends the link frame and syncs with progress), mode 0 unlinks */
EXPORT int ndsp_dev_link(int mode, int set)
{
    uint8_t body[1];
    (void)set;
    LOCK();
    if (!g_open) {
        UNLOCK();
        return DEV_DICONNECT;
    }
    if (mode) {
        Disk d;
        UNLOCK();
        disk_read(&d);
        disk_digest(&d);
        LOCK();
        memcpy(g_disk_sig, d.sig, 16);
        g_disk_check_ms = now_ms();
        free(d.s);
        g_linked = 1;
        body[0] = 1;
        send_frame(1, 0x01, body, 1);
        op_start();
    } else {
        /* the unlink frame goes out before this returns: callers drop the connection next */
        uint8_t f[64];
        com_write_fn wf = g_linked ? g_write1 : NULL;
        void *ctx = g_ctx1;
        int n;
        body[0] = 0;
        n = build_frame(f, 0x01, body, 1);
        g_linked = 0;
        g_learn_active = 0;
        UNLOCK();
        if (wf)
            wf(ctx, f, n);
        return 0;
    }
    UNLOCK();
    return 0;
}

EXPORT void ndsp_dev_link_restore(void)
{
}

EXPORT void ndsp_dev_get_process(int *state, int *percent)
{
    LOCK();
    op_tick(now_ms());
    PUT(state, g_op_running);
    PUT(percent, g_op_percent);
    UNLOCK();
}

EXPORT int ndsp_syncup_config(void)
{
    LOCK();
    op_start();
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_sys_set_factory(void)
{
    LOCK();
    amp_default();
    g_learn_active = 0;
    op_start();
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_get_type(char *type)
{
    LOCK();
    if (type)
        copy_str(type, 64, g.model);
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_get_version(char *version)
{
    if (version)
        copy_str(version, 128, "V1.0.0");
    return 0;
}

EXPORT int ndsp_dev_get_mcu_version(char *version)
{
    if (version)
        copy_str(version, 256, "V1.0.0");
    return 0;
}

EXPORT int ndsp_get_srate(void)
{
    return 48000;
}

/* the registration check stays in force: this amplifier is never registered */
EXPORT int ndsp_check_regist(void)
{
    return DEV_PRD_NOT_REGIST;
}

EXPORT int ndsp_get_product_mainChannels(int *inputs, int *outputs)
{
    LOCK();
    PUT(inputs, g.nin);
    PUT(outputs, g.nout);
    UNLOCK();
    return 0;
}

EXPORT int ndsp_set_time(int year, int month, int day, int hour, int min, int sec)
{
    if (month < 1 || month > 12 || day < 1 || day > 31 || hour < 0 || hour > 23 || min < 0 ||
        min > 59 || sec < 0 || sec > 60)
        return DEV_OUT_RANGE;
    LOCK();
    g.time[0] = year; g.time[1] = month; g.time[2] = day;
    g.time[3] = hour; g.time[4] = min; g.time[5] = sec;
    UNLOCK();
    return 0;
}

/* ------------------------------------------------------------------ presets */

EXPORT int ndsp_dev_get_preset_list(char **names)
{
    int i;
    LOCK();
    for (i = 0; names && i < NPRESET; i++)
        if (names[i])
            copy_str(names[i], 20, g.preset[i].name);
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_get_current_preset(void)
{
    int p;
    LOCK();
    p = g.cur_preset;
    UNLOCK();
    return p;
}

EXPORT int ndsp_dev_preset_save(int index, const char *name)
{
    if (index < 0 || index >= NPRESET)
        return DEV_OUT_RANGE;
    LOCK();
    g.preset[index].a = g.a;
    copy_str(g.preset[index].name, 20, name);
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_preset_load(int index)
{
    if (index < 0 || index >= NPRESET)
        return DEV_OUT_RANGE;
    LOCK();
    g.a = g.preset[index].a;
    g.cur_preset = index;
    op_start();
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_preset_del(int index)
{
    if (index < 0 || index >= NPRESET)
        return DEV_OUT_RANGE;
    LOCK();
    g.preset[index].name[0] = 0;
    UNLOCK();
    return 0;
}

/* ------------------------------------------------------------------ system settings */

static int get_int(int *out, const int *v)
{
    LOCK();
    PUT(out, *v);
    UNLOCK();
    return 0;
}

static int set_int(int *v, int val, int lo, int hi)
{
    if (val < lo || val > hi)
        return DEV_OUT_RANGE;
    LOCK();
    *v = val;
    UNLOCK();
    return 0;
}

static int get_pair(int *a, int *b, const int *va, const int *vb)
{
    LOCK();
    PUT(a, *va);
    PUT(b, *vb);
    UNLOCK();
    return 0;
}

/* a in 0..hi_a, b in 0..hi_b */
static int set_pair(int *va, int *vb, int a, int b, int hi_a, int hi_b)
{
    if (a < 0 || a > hi_a || b < 0 || b > hi_b)
        return DEV_OUT_RANGE;
    LOCK();
    *va = a;
    *vb = b;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_sys_get_main_volume_linear(int *vol, int *mute) { return get_pair(vol, mute, &g.main_vol, &g.main_mute); }

EXPORT int ndsp_dev_sys_set_main_volume_linear(int vol, int mute)
{
    LOCK();
    if (vol < g.main_min || vol > g.main_max) {
        UNLOCK();
        return DEV_OUT_RANGE;
    }
    if (vol != g.main_vol || (mute != 0) != g.main_mute) {
        g.main_vol = vol;
        g.main_mute = mute != 0;
        if (g_linked)
            report(4, NULL, 0);       /* NDSP_REPORT_MainVol */
    }
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_sys_get_subwoofer_volume_linear(int *vol, int *mute) { return get_pair(vol, mute, &g.sub_vol, &g.sub_mute); }

EXPORT int ndsp_dev_sys_set_subwoofer_volume_linear(int vol, int mute)
{
    LOCK();
    if (vol < g.sub_min || vol > g.sub_max) {
        UNLOCK();
        return DEV_OUT_RANGE;
    }
    g.sub_vol = vol;
    g.sub_mute = mute != 0;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_tone_get(int sel, float *val)
{
    LOCK();
    PUT(val, sel >= 0 && sel < 3 ? g.a.tone[sel] : 0.0f);
    UNLOCK();
    return sel >= 0 && sel < 3 ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_audio_tone_set(int sel, float val)
{
    if (sel < 0 || sel > 2 || !(val >= -12 && val <= 12))
        return DEV_OUT_RANGE;
    LOCK();
    g.a.tone[sel] = val;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_sys_get_input_source(int *src) { return get_int(src, &g.in_src); }

EXPORT int ndsp_dev_sys_set_input_source(int src)
{
    if (src < 0 || src >= NSRC)
        return DEV_OUT_RANGE;
    LOCK();
    if (src != g.in_src) {
        g.in_src = src;
        if (g_linked)
            report(2, NULL, 0);       /* NDSP_REPORT_INSOURCE */
    }
    UNLOCK();
    return 0;
}

EXPORT int ndsp_dev_sys_get_mix_source(int *src) { return get_int(src, &g.mix_src); }
EXPORT int ndsp_dev_sys_set_mix_source(int src) { return set_int(&g.mix_src, src, 0, NSRC - 1); }
EXPORT int ndsp_dev_sys_get_default_source(int *src) { return get_int(src, &g.def_src); }
EXPORT int ndsp_dev_sys_set_default_source(int src) { return set_int(&g.def_src, src, 0, NSRC - 1); }

EXPORT void *ndsp_get_sourceTable(void)
{
    return &g_srctab;
}

EXPORT int ndsp_get_inSource_option(int type)
{
    int v;
    if (type < 0 || type >= NSRC)
        return 0;
    LOCK();
    v = g_srctab.in[type];
    UNLOCK();
    return v;
}

EXPORT int ndsp_get_btStatus(void) { int v; LOCK(); v = g.bt_status; UNLOCK(); return v; }
EXPORT int ndsp_get_AptxStatus(void) { int v; LOCK(); v = g.aptx_status; UNLOCK(); return v; }
EXPORT int ndsp_get_UacStatus(void) { int v; LOCK(); v = g.uac_status; UNLOCK(); return v; }

EXPORT int ndsp_get_udisk(void)
{
    return udisk_root() != NULL;
}

EXPORT int ndsp_dev_sys_get_inupt_volume(int src, int *vol)
{
    LOCK();
    PUT(vol, src >= 0 && src < NSRC ? g.in_vol[src] : 0);
    UNLOCK();
    return src >= 0 && src < NSRC ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_dev_sys_set_inupt_volume(int src, int vol)
{
    if (src < 0 || src >= NSRC)
        return DEV_OUT_RANGE;
    return set_int(&g.in_vol[src], vol, 0, 50);
}

EXPORT int ndsp_dev_sys_get_mainSource_attenuation(int *v) { return get_int(v, &g.atten); }
EXPORT int ndsp_dev_sys_set_mainSource_attenuation(int v) { return set_int(&g.atten, v, 0, 100); }
EXPORT int ndsp_dev_sys_get_noisegate(int *v) { return get_int(v, &g.noisegate); }
EXPORT int ndsp_dev_sys_set_noisegate(int v) { return set_int(&g.noisegate, v, 0, 20); }
EXPORT int ndsp_voiceEnhance_get(int *v) { return get_int(v, &g.voice); }
EXPORT int ndsp_voiceEnhance_set(int v) { return set_int(&g.voice, v, 0, 10); }
EXPORT int ndsp_audio_music_effect_get(int *v) { return get_int(v, &g.music_effect); }
EXPORT int ndsp_audio_music_effect_set(int v) { return set_int(&g.music_effect, v, 0, 5); }
EXPORT int ndsp_dev_sys_get_ampEn(int *v) { return get_int(v, &g.amp_en); }
EXPORT int ndsp_dev_sys_set_ampEn(int v) { return set_int(&g.amp_en, v, 0, 1); }
EXPORT int ndsp_dev_sys_get_bridgeEn(int *v) { return get_int(v, &g.bridge_en); }
EXPORT int ndsp_dev_sys_set_bridgeEn(int v) { return set_int(&g.bridge_en, v, 0, 1); }
EXPORT int ndsp_dev_Cascade_get(int *v) { return get_int(v, &g.cascade); }
EXPORT int ndsp_dev_Cascade_set(int v) { return set_int(&g.cascade, v, 0, 255); }
EXPORT int ndsp_dev_sys_get_virt2DSurrEn(int *v) { return get_int(v, &g.surr2d); }
EXPORT int ndsp_dev_sys_set_virt2DSurrEn(int v) { return set_int(&g.surr2d, v, 0, 2); }
EXPORT int ndsp_dev_sys_set_virt3DSurrEn(int v) { return set_int(&g.surr3d, v, 0, 1); }
EXPORT int ndsp_dev_sys_get_dynamicBass(int *v) { return get_int(v, &g.dyn_bass); }
EXPORT int ndsp_dev_sys_set_dynamicBass(int v) { return set_int(&g.dyn_bass, v, 0, 1); }
EXPORT int ndsp_output_joint_get(int *v) { return get_int(v, &g.a.joint); }
EXPORT int ndsp_output_joint_set(int v) { return set_int(&g.a.joint, v, 0, 2); }

/* (enable 0..1, time 0..600) */
EXPORT int ndsp_dev_sys_get_powersave(int *en, int *t) { return get_pair(en, t, &g.ps_en, &g.ps_time); }
EXPORT int ndsp_dev_sys_set_powersave(int en, int t) { return set_pair(&g.ps_en, &g.ps_time, en, t, 1, 600); }
EXPORT int ndsp_dev_sys_get_startup_delay(int *en, int *t) { return get_pair(en, t, &g.up_en, &g.up_time); }
EXPORT int ndsp_dev_sys_set_startup_delay(int en, int t) { return set_pair(&g.up_en, &g.up_time, en, t, 1, 600); }
EXPORT int ndsp_dev_sys_get_shutdown_delay(int *en, int *t) { return get_pair(en, t, &g.down_en, &g.down_time); }
EXPORT int ndsp_dev_sys_set_shutdown_delay(int en, int t) { return set_pair(&g.down_en, &g.down_time, en, t, 1, 600); }

/* (source type 0..9, level in percent) */
EXPORT int ndsp_carback_get(int *type, int *level) { return get_pair(type, level, &g.carback_type, &g.carback_level); }
EXPORT int ndsp_carback_set(int type, int level) { return set_pair(&g.carback_type, &g.carback_level, type, level, 9, 100); }

/* per input channel: get fills one int per input channel */
EXPORT int ndsp_audio_input_sensitivity_get(int index, int *levels)
{
    int i;
    (void)index;
    LOCK();
    for (i = 0; levels && i < g.nin; i++)
        levels[i] = g.sens[i];
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_input_sensitivity_set(int index, int channel, int level)
{
    (void)index;
    if (channel < 0 || channel >= MAXIN || level < 0 || level > 6)
        return DEV_OUT_RANGE;
    LOCK();
    if (channel >= g.nin) {
        UNLOCK();
        return DEV_OUT_RANGE;
    }
    g.sens[channel] = level;
    UNLOCK();
    return 0;
}

/* password of 6 characters: (pw, 1) locks, (pw, 0) unlocks only with the same password */
EXPORT int ndsp_encryption_get(int *en) { return get_int(en, &g.enc); }

EXPORT int ndsp_encryption_set(const char *pw, int enable)
{
    if (!pw || (enable != 0 && enable != 1))
        return DEV_OUT_RANGE;
    LOCK();
    if (enable) {
        if (strlen(pw) != 6) {
            UNLOCK();
            return DEV_OUT_RANGE;
        }
        copy_str(g.pw, sizeof(g.pw), pw);
        g.enc = 1;
    } else if (g.enc && strcmp(pw, g.pw) == 0) {
        g.enc = 0;
    }
    UNLOCK();
    return 0;
}

EXPORT int ndsp_set_wifiap(const char *ssid, const char *pw)
{
    if (!ssid || !ssid[0])
        return DEV_OUT_RANGE;
    LOCK();
    copy_str(g.wifi_ssid, sizeof(g.wifi_ssid), ssid);
    copy_str(g.wifi_pw, sizeof(g.wifi_pw), pw);
    g.wifi_state = 1;
    UNLOCK();
    return 0;
}

/* (state 1 = connected, connected phone count) */
EXPORT int ndsp_check_wifiap(int *state, int *count)
{
    LOCK();
    PUT(state, g.wifi_state);
    PUT(count, g.wifi_state ? 1 : 0);
    UNLOCK();
    return 0;
}

/* ------------------------------------------------------------------ mixer */

EXPORT int ndsp_get_matrix(int src, int in, int out, int *en, int *vol)
{
    int ok;
    LOCK();
    ok = src >= 0 && src < NSRC && in >= 0 && in < g.nin && out >= 0 && out < g.nout;
    PUT(en, ok ? g.a.men[src][in][out] : 0);
    PUT(vol, ok ? g.a.mvol[src][in][out] : 0);
    UNLOCK();
    return ok ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_set_matrix(int src, int in, int out, int en, int vol)
{
    int ok;
    LOCK();
    ok = src >= 0 && src < NSRC && in >= 0 && in < g.nin && out >= 0 && out < g.nout &&
         vol >= 0 && vol <= 255;
    if (ok) {
        g.a.men[src][in][out] = en != 0;
        g.a.mvol[src][in][out] = vol;
    }
    UNLOCK();
    return ok ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_audio_zoneGain_set(int zone, float db, int mute)
{
    if (zone < 0 || zone >= 8)
        return DEV_OUT_RANGE;
    LOCK();
    g.zone_gain[zone] = db;
    g.zone_mute[zone] = mute != 0;
    UNLOCK();
    return 0;
}

/* ------------------------------------------------------------------ output channels */

#define CH_OK(ch) ((ch) >= 0 && (ch) < g.nout)

/* takes g_lock and returns the channel; a channel out of range leaves the lock free: NULL */
static OutCh *ch_lock(int ch)
{
    LOCK();
    if (CH_OK(ch))
        return &g.a.ch[ch];
    UNLOCK();
    return NULL;
}

/* the body of a getter of one field: 0 for a channel out of range */
#define CH_GET(ch, out, field) do { \
        int ok_; \
        LOCK(); \
        ok_ = CH_OK(ch); \
        PUT(out, ok_ ? g.a.ch[ch].field : 0); \
        UNLOCK(); \
        return ok_ ? 0 : DEV_OUT_RANGE; \
    } while (0)

EXPORT int ndsp_audio_output_eq_get_enable(int ch, int *en) { CH_GET(ch, en, eq_en); }

EXPORT int ndsp_audio_output_eq_set_enable(int ch, int en)
{
    OutCh *c = ch_lock(ch);
    if (!c)
        return DEV_OUT_RANGE;
    c->eq_en = en != 0;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_output_eq_get_type(int ch, int *type) { CH_GET(ch, type, eq_type); }

EXPORT int ndsp_audio_output_eq_set_type(int ch, int type)
{
    OutCh *c;
    if (type < 0 || type > 1)
        return DEV_OUT_RANGE;
    if (!(c = ch_lock(ch)))
        return DEV_OUT_RANGE;
    c->eq_type = type;
    UNLOCK();
    return 0;
}

/* (ch, band, enable, type, freq, q, gain) */
EXPORT int ndsp_audio_output_eq_get_bqf(int ch, int id, int *en, int *type, float *freq, float *q, float *gain)
{
    int ok;
    Band b = {0, 0, 0, 0, 0};
    LOCK();
    ok = CH_OK(ch) && id >= 0 && id < g.nbands;
    if (ok)
        b = g.a.ch[ch].b[id];
    UNLOCK();
    PUT(en, b.en);
    PUT(type, b.type);
    PUT(freq, b.freq);
    PUT(q, b.q);
    PUT(gain, b.gain);
    return ok ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_audio_output_eq_set_bqf(int ch, int id, int en, int type, float freq, float q, float gain)
{
    OutCh *c;
    if (type < 0 || type > 13 || !(freq >= 10 && freq <= 48000) || !(q > 0 && q <= 100) ||
        !(gain >= -30 && gain <= 30))
        return DEV_OUT_RANGE;
    if (!(c = ch_lock(ch)))
        return DEV_OUT_RANGE;
    if (id < 0 || id >= g.nbands) {
        UNLOCK();
        return DEV_OUT_RANGE;
    }
    c->b[id].en = en != 0;
    c->b[id].type = type;
    c->b[id].freq = freq;
    c->b[id].q = q;
    c->b[id].gain = gain;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_output_eq_reset(int ch)
{
    OutCh *c = ch_lock(ch);
    if (!c)
        return DEV_OUT_RANGE;
    bands_default(c);
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_output_eq_recovery(int ch)
{
    int i;
    OutCh *c = ch_lock(ch);
    if (!c)
        return DEV_OUT_RANGE;
    for (i = 0; i < g.nbands; i++)
        c->b[i].gain = 0;
    UNLOCK();
    return 0;
}

/* crossovers: (ch, enable, function, freq, slope) */
static int xo_get(int ch, int high, int *en, int *fn, float *freq, int *slope)
{
    Xover x = {0, 0, 0, 0};
    int ok;
    LOCK();
    ok = CH_OK(ch);
    if (ok)
        x = high ? g.a.ch[ch].hp : g.a.ch[ch].lp;
    UNLOCK();
    PUT(en, x.en);
    PUT(fn, x.fn);
    PUT(freq, x.freq);
    PUT(slope, x.slope);
    return ok ? 0 : DEV_OUT_RANGE;
}

static int xo_set(int ch, int high, int en, int fn, float freq, int slope)
{
    OutCh *c;
    Xover *x;
    if (fn < 0 || fn > 6 || slope < 0 || slope > 8 || !(freq >= 10 && freq <= 48000))
        return DEV_OUT_RANGE;
    if (!(c = ch_lock(ch)))
        return DEV_OUT_RANGE;
    x = high ? &c->hp : &c->lp;
    x->en = en != 0;
    x->fn = fn;
    x->freq = freq;
    x->slope = slope;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_output_lpf_get(int ch, int *en, int *fn, float *freq, int *slope) { return xo_get(ch, 0, en, fn, freq, slope); }
EXPORT int ndsp_audio_output_lpf_set(int ch, int en, int fn, float freq, int slope) { return xo_set(ch, 0, en, fn, freq, slope); }
EXPORT int ndsp_audio_output_hpf_get(int ch, int *en, int *fn, float *freq, int *slope) { return xo_get(ch, 1, en, fn, freq, slope); }
EXPORT int ndsp_audio_output_hpf_set(int ch, int en, int fn, float freq, int slope) { return xo_set(ch, 1, en, fn, freq, slope); }

/* (ch, phase 180 flag, gain, mute) */
EXPORT int ndsp_audio_output_gain_get_linear(int ch, int *ph180, int *gain, int *mute)
{
    int ok;
    LOCK();
    ok = CH_OK(ch);
    PUT(ph180, ok ? g.a.ch[ch].ph180 : 0);
    PUT(gain, ok ? g.a.ch[ch].gain : 0);
    PUT(mute, ok ? g.a.ch[ch].mute : 0);
    UNLOCK();
    return ok ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_audio_output_gain_set_linear(int ch, int ph180, int gain, int mute)
{
    OutCh *c;
    if (gain < -60 || gain > 60)
        return DEV_OUT_RANGE;
    if (!(c = ch_lock(ch)))
        return DEV_OUT_RANGE;
    c->ph180 = ph180 != 0;
    c->gain = gain;
    c->mute = mute != 0;
    UNLOCK();
    return 0;
}

/* fine phase in degrees */
EXPORT int ndsp_audio_output_phase_get(int ch, float *phase) { CH_GET(ch, phase, phase); }

EXPORT int ndsp_audio_output_phase_set(int ch, float phase)
{
    OutCh *c;
    if (!(phase >= 0 && phase <= 360))
        return DEV_OUT_RANGE;
    if (!(c = ch_lock(ch)))
        return DEV_OUT_RANGE;
    c->phase = phase;
    UNLOCK();
    return 0;
}

/* delay in seconds (NdspUtils sends milliseconds / 1000) */
EXPORT int ndsp_audio_output_delay_get(int ch, float *sec) { CH_GET(ch, sec, delay); }

EXPORT int ndsp_audio_output_delay_set(int ch, float sec)
{
    OutCh *c;
    if (!(sec >= 0 && sec <= 1))
        return DEV_OUT_RANGE;
    if (!(c = ch_lock(ch)))
        return DEV_OUT_RANGE;
    c->delay = sec;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_output_delayGroup_set(const int *ch, const float *sec, int count)
{
    int i, ret = 0;
    if (!ch || !sec || count < 0)
        return DEV_OUT_RANGE;
    for (i = 0; i < count; i++)
        if (ndsp_audio_output_delay_set(ch[i], sec[i]) != 0)
            ret = DEV_OUT_RANGE;
    return ret;
}

/* (ch, speaker index, speaker type) */
EXPORT int ndsp_audio_output_speaker_get(int ch, int *index, int *type)
{
    int ok;
    LOCK();
    ok = CH_OK(ch);
    PUT(index, ok ? g.a.ch[ch].spk_idx : 0);
    PUT(type, ok ? g.a.ch[ch].spk_type : 0);
    UNLOCK();
    return ok ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_audio_output_speaker_set(int ch, int index, int type)
{
    OutCh *c;
    if (index < 0 || index > 12 || type < 0 || type > 6)
        return DEV_OUT_RANGE;
    if (!(c = ch_lock(ch)))
        return DEV_OUT_RANGE;
    c->spk_idx = index;
    c->spk_type = type;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_output_speaker_clear(void)
{
    int i;
    LOCK();
    for (i = 0; i < MAXCH; i++)
        g.a.ch[i].spk_idx = g.a.ch[i].spk_type = 0;
    UNLOCK();
    return 0;
}

EXPORT int ndsp_audio_output_speaker_reset(void)
{
    LOCK();
    speakers_default();
    UNLOCK();
    return 0;
}

/* ------------------------------------------------------------------ USB playback */

static int played_now(const Disk *d)
{
    int dur, p;
    if (g.cur_song < 1 || g.cur_song > d->n)
        return 0;
    dur = song_duration(&d->s[g.cur_song - 1]);
    p = g.played_base + (g.playing ? (int)((now_ms() - g.play_start_ms) / 1000) : 0);
    return p > dur ? dur : p;
}

static void set_playing(const Disk *d, int on)
{
    g.played_base = played_now(d);
    g.play_start_ms = now_ms();
    g.playing = on && d->n > 0;
}

static void start_song(const Disk *d, int id)
{
    g.cur_song = id;
    g.played_base = 0;
    g.play_start_ms = now_ms();
    g.playing = d->n > 0;
}

static void status_report(void)
{
    tMediaPlaybackStatus st;
    st.playSet = (uint8_t)g.playing;
    st.loop = (uint8_t)g.loop;
    st.mode = (uint8_t)g.shuffle;
    media(1, &st, sizeof(st));
}

static void error_report(int code)
{
    tMediaSongError e;
    e.code = (uint8_t)code;
    media(5, &e, sizeof(e));
}

/* 0 for a song id on the disk, else the error report and the code; g_lock held */
static int song_check(const Disk *d, int id)
{
    if (!d->present) {
        error_report(2);
        return DEV_NO_UDISK;
    }
    if (id < 1 || id > d->n) {
        error_report(1);
        return DEV_OUT_RANGE;
    }
    return 0;
}

/* NDSP_MEDIA_SONG_INFO for song id (0: the current one); g_lock held */
static void song_report(const Disk *d, int id)
{
    const Song *s;
    int played;
    if (id == 0)
        id = g.cur_song;
    if (song_check(d, id))
        return;
    s = &d->s[id - 1];
    played = id == g.cur_song ? played_now(d) : 0;
    if (g.xq_layout) {
        tMediaSongInfoXQ x;
        memset(&x, 0, sizeof(x));
        x.songID = id;
        x.duration = song_duration(s);
        x.playedTime = played;
        copy_str(x.dir, sizeof(x.dir), s->dir);
        copy_str(x.songName, sizeof(x.songName), s->name);
        media(4, &x, sizeof(x));
    } else {
        tMediaSongInfo x;
        const char *dot = strrchr(s->name, '.'), *slash = strrchr(s->dir, '/');
        int i;
        memset(&x, 0, sizeof(x));
        x.songID = id;
        x.duration = song_duration(s);
        x.playedTime = played;
        x.bitrate = 128;
        copy_str(x.songName, sizeof(x.songName), s->name);
        if (dot && dot[1])
            for (i = 0; dot[i + 1] && i < 31; i++)
                x.format[i] = (dot[i + 1] >= 'a' && dot[i + 1] <= 'z') ? dot[i + 1] - 32 : dot[i + 1];
        copy_str(x.album, sizeof(x.album), slash ? slash + 1 : s->dir);
        media(4, &x, sizeof(x));
    }
}

/* every media call reads the folder first (without the lock), then answers under the lock */
#define MEDIA_BEGIN Disk d; disk_read(&d); LOCK(); media_fix(&d)
#define MEDIA_END UNLOCK(); free(d.s)

EXPORT int nmedia_query_playbackStatus(void)
{
    MEDIA_BEGIN;
    status_report();
    MEDIA_END;
    return 0;
}

EXPORT int nmedia_query_songListInfo(void)
{
    tMediaSongListInfo li;
    Disk d;
    disk_read(&d);
    disk_digest(&d);          /* the only media answer that carries the digest */
    LOCK();
    media_fix(&d);
    li.total = d.n;
    li.queryMaxNum = 8;
    memcpy(li.md5, d.sig, 16);
    media(2, &li, sizeof(li));
    MEDIA_END;
    return d.present ? 0 : DEV_NO_UDISK;
}

EXPORT int nmedia_query_songList(int start, int count)
{
    int ret;
    MEDIA_BEGIN;
    ret = song_check(&d, count < 1 ? 0 : start);   /* a count below 1 answers as a bad start */
    if (ret == 0) {
        tMediaSongListGroup grp;
        int i, n = count > 8 ? 8 : count;
        if (n > d.n - start + 1)
            n = d.n - start + 1;
        memset(&grp, 0, sizeof(grp));
        grp.num = (uint8_t)n;
        for (i = 0; i < n; i++) {
            grp.item[i].id = start + i;
            copy_str(grp.item[i].dir, 256, d.s[start + i - 1].dir);
            copy_str(grp.item[i].name, 256, d.s[start + i - 1].name);
        }
        media(3, &grp, 4 + n * (int)sizeof(songListGroup));
    }
    MEDIA_END;
    return ret;
}

EXPORT int nmedai_query_songInfo(int index)
{
    MEDIA_BEGIN;
    song_report(&d, index);
    MEDIA_END;
    return d.present ? 0 : DEV_NO_UDISK;
}

EXPORT int nmedia_play_song(int id)
{
    int ret;
    MEDIA_BEGIN;
    ret = song_check(&d, id);
    if (ret == 0) {
        start_song(&d, id);
        song_report(&d, 0);
        status_report();
    }
    MEDIA_END;
    return ret;
}

static int step_song(const Disk *d, int dir)
{
    if (d->n == 0)
        return 0;
    if (g.shuffle && d->n > 1) {
        int id = 1 + (int)((now_ms() * 7919 + g.cur_song) % d->n);
        return id == g.cur_song ? id % d->n + 1 : id;
    }
    return dir > 0 ? g.cur_song % d->n + 1 : (g.cur_song + d->n - 2) % d->n + 1;
}

static int skip(int dir)
{
    int ret = 0;
    MEDIA_BEGIN;
    if (d.n == 0) {
        error_report(2);
        ret = DEV_NO_UDISK;
    } else {
        start_song(&d, step_song(&d, dir));
        song_report(&d, 0);
        status_report();
    }
    MEDIA_END;
    return ret;
}

EXPORT int ndsp_playback_next(void) { return skip(1); }
EXPORT int ndsp_playback_prev(void) { return skip(-1); }

/* 0 pause, 1 play, 2 toggle, 3 next, 4 previous */
EXPORT int ndsp_playback_playSet(int set)
{
    if (set == 3 || set == 4)
        return skip(set == 3 ? 1 : -1);
    if (set < 0 || set > 2)
        return DEV_OUT_RANGE;
    {
        MEDIA_BEGIN;
        set_playing(&d, set == 2 ? !g.playing : set);
        status_report();
        MEDIA_END;
    }
    return 0;
}

/* loop or shuffle: 0 off, 1 on */
static int playback_flag(int *v, int set)
{
    if (set < 0 || set > 1)
        return DEV_OUT_RANGE;
    LOCK();
    *v = set;
    status_report();
    UNLOCK();
    return 0;
}

EXPORT int ndsp_playback_loopSet(int set) { return playback_flag(&g.loop, set); }
EXPORT int ndsp_playback_modeSet(int set) { return playback_flag(&g.shuffle, set); }

/* ------------------------------------------------------------------ steering-wheel keys */

EXPORT int ndsp_swc_get_mode(int *mode) { return get_int(mode, &g.swc_mode); }
EXPORT int ndsp_swc_set_mode(int mode) { return set_int(&g.swc_mode, mode, 0, 1); }

EXPORT int ndsp_swc_get_all(tSWC *swc)
{
    LOCK();
    if (swc)
        *swc = g.swc;
    UNLOCK();
    return swc ? 0 : DEV_OUT_RANGE;
}

EXPORT int ndsp_swc_getFunc(int func, tSwcElem *e)
{
    int ok = func >= 0 && func < NSWC;
    LOCK();
    if (e) {
        if (ok) {
            *e = g.swc.elem[func];
        } else {
            memset(e, 0, sizeof(*e));
            e->func = func;
        }
    }
    UNLOCK();
    return ok && e ? 0 : DEV_OUT_RANGE;
}

/* a learning in progress stops and its function gets back the key it had; g_lock held */
static void learn_cancel(void)
{
    if (g_learn_active) {
        g.swc.elem[g_learn_func] = g_learn_prev;
        g_learn_active = 0;
    }
}

/* status 1: learn the next key press within timeout seconds (result via report 3);
 * status 0: stop learning and clear the function's key */
EXPORT int ndsp_swc_setFunc(int func, int status, int timeout)
{
    if (func < 0 || func >= NSWC || status < 0 || status > 1)
        return DEV_OUT_RANGE;
    LOCK();
    learn_cancel();
    if (status) {
        g_learn_prev = g.swc.elem[func];
        g.swc.elem[func].func_status = 2;    /* studying */
        g_learn_func = func;
        g_learn_deadline = now_ms() + (long long)(timeout > 0 ? timeout : 10) * 1000;
        g_learn_active = 1;
        worker_start();
        pthread_cond_signal(&g_wake);
    } else {
        g.swc.elem[func].func_status = 0;
        g.swc.elem[func].key_id = 0;
        g.swc.elem[func].key_presstype = 0;
    }
    UNLOCK();
    return 0;
}

/* 2 delete all, 3 save, 4 drop what is not saved */
EXPORT int ndsp_swc_set(int flag)
{
    int i;
    if (flag < 2 || flag > 4)
        return DEV_OUT_RANGE;
    LOCK();
    learn_cancel();
    if (flag == 2) {
        swc_clear();
    } else if (flag == 3) {
        for (i = 0; i < NSWC; i++)
            if (g.swc.elem[i].func_status == 3)
                g.swc.elem[i].func_status = 1;
        g.swc_saved = g.swc;
    } else {
        g.swc = g.swc_saved;
    }
    UNLOCK();
    return 0;
}
