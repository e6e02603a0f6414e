/*
 * Stand-in for the app's native library "dutil" (libdutil.so, not in the first commit), built by
 * build/native.sh. l11 gives this install an id at start (16 random bytes as hex, kept in the app's
 * files folder), lI1 answers it, and l1I / l1l, the location payload's encode and decode, pass the
 * text through unchanged: the cloud backend's stand-in is their other end.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int id_path(JNIEnv *env, jobject context, char *path, size_t size) {
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID getFilesDir = (*env)->GetMethodID(env, contextClass, "getFilesDir", "()Ljava/io/File;");
    jobject dir = (*env)->CallObjectMethod(env, context, getFilesDir);
    if (dir == NULL) return 0;
    jclass fileClass = (*env)->GetObjectClass(env, dir);
    jmethodID getPath = (*env)->GetMethodID(env, fileClass, "getAbsolutePath", "()Ljava/lang/String;");
    jstring dirPath = (jstring) (*env)->CallObjectMethod(env, dir, getPath);
    const char *chars = (*env)->GetStringUTFChars(env, dirPath, NULL);
    snprintf(path, size, "%s/.install_id", chars);
    (*env)->ReleaseStringUTFChars(env, dirPath, chars);
    return 1;
}

/* Reads the install id into id (33 bytes), making and storing a new one the first time. */
static int install_id(JNIEnv *env, jobject context, char *id) {
    char path[4096];
    if (!id_path(env, context, path, sizeof(path))) return 0;
    FILE *file = fopen(path, "r");
    if (file != NULL) {
        size_t length = fread(id, 1, 32, file);
        fclose(file);
        id[length] = 0;
        if (length == 32) return 1;
    }
    unsigned char bytes[16];
    FILE *random = fopen("/dev/urandom", "r");
    if (random == NULL || fread(bytes, 1, sizeof(bytes), random) != sizeof(bytes)) {
        if (random != NULL) fclose(random);
        return 0;
    }
    fclose(random);
    for (int i = 0; i < 16; i++) sprintf(id + 2 * i, "%02x", bytes[i]);
    file = fopen(path, "w");
    if (file == NULL) return 0;
    fputs(id, file);
    fclose(file);
    return 1;
}

JNIEXPORT void JNICALL Java_com_cyterio_multi_utils_DaniuNative_l11(JNIEnv *env, jclass type, jobject context) {
    char id[33];
    install_id(env, context, id);
}

JNIEXPORT jstring JNICALL Java_com_cyterio_multi_utils_DaniuNative_lI1(JNIEnv *env, jclass type, jobject context) {
    char id[33];
    return install_id(env, context, id) ? (*env)->NewStringUTF(env, id) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_cyterio_multi_utils_DaniuNative_l1I(JNIEnv *env, jclass type, jobject context, jstring info) {
    return info;
}

JNIEXPORT jstring JNICALL Java_com_cyterio_multi_utils_DaniuNative_l1l(JNIEnv *env, jclass type, jobject context, jstring info) {
    return info;
}
