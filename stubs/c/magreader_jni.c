/*
 * Stand-in for the magnetic-card reader's driver library, libmagreader_jni (a device part, not served
 * by any registry), behind android.device.MagCardNative. The swiped card is a text file named by the
 * environment variable MAGCARD_FILE: its first three lines are tracks 1 to 3. With no such file, no
 * card has been swiped.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 8
#define TRACKS 3
#define TRACK_MAX 256

static int opened[MAX_HANDLES];

static int valid(jint handle) {
    return handle > 0 && handle <= MAX_HANDLES && opened[handle - 1];
}

/* Reads the swiped card's tracks; returns how many lines were read, -1 when no card was swiped. */
static int read_tracks(char tracks[TRACKS][TRACK_MAX]) {
    const char *path = getenv("MAGCARD_FILE");
    FILE *file = path ? fopen(path, "r") : NULL;
    int count = 0;
    if (!file) {
        return -1;
    }
    memset(tracks, 0, TRACKS * TRACK_MAX);
    while (count < TRACKS && fgets(tracks[count], TRACK_MAX, file)) {
        tracks[count][strcspn(tracks[count], "\r\n")] = '\0';
        count++;
    }
    fclose(file);
    return count;
}

static jint copy_out(JNIEnv *env, jbyteArray out, const char *data, jsize length) {
    if (out == NULL || (*env)->GetArrayLength(env, out) < length) {
        return -1;
    }
    (*env)->SetByteArrayRegion(env, out, 0, length, (const jbyte *) data);
    return length;
}

JNIEXPORT jint JNICALL Java_android_device_MagCardNative_open(JNIEnv *env, jclass cls, jint type) {
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!opened[i]) {
            opened[i] = 1;
            return i + 1;
        }
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_android_device_MagCardNative_close(JNIEnv *env, jclass cls, jint handle) {
    if (!valid(handle)) {
        return -1;
    }
    opened[handle - 1] = 0;
    return 0;
}

/* 1 when a card was swiped, 0 when none was, -1 for a handle that is not open. */
JNIEXPORT jint JNICALL Java_android_device_MagCardNative_checkDev(JNIEnv *env, jclass cls, jint handle) {
    char tracks[TRACKS][TRACK_MAX];
    if (!valid(handle)) {
        return -1;
    }
    return read_tracks(tracks) > 0 ? 1 : 0;
}

/* Copies the three tracks, joined by '\n', and returns their length. */
JNIEXPORT jint JNICALL Java_android_device_MagCardNative_getAllStripInfo(JNIEnv *env, jclass cls,
        jint handle, jbyteArray stripInfo) {
    char tracks[TRACKS][TRACK_MAX];
    char all[TRACKS * TRACK_MAX];
    if (!valid(handle) || read_tracks(tracks) <= 0) {
        return -1;
    }
    snprintf(all, sizeof(all), "%s\n%s\n%s", tracks[0], tracks[1], tracks[2]);
    return copy_out(env, stripInfo, all, (jsize) strlen(all));
}

/* Copies track channelIndex (1 to 3) and returns its length. */
JNIEXPORT jint JNICALL Java_android_device_MagCardNative_getSingleStripInfo(JNIEnv *env, jclass cls,
        jint handle, jint channelIndex, jbyteArray stripInfo) {
    char tracks[TRACKS][TRACK_MAX];
    if (!valid(handle) || channelIndex < 1 || channelIndex > TRACKS || read_tracks(tracks) <= 0) {
        return -1;
    }
    return copy_out(env, stripInfo, tracks[channelIndex - 1], (jsize) strlen(tracks[channelIndex - 1]));
}
