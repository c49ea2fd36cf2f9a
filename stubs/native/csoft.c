/*
 * Stand-in for the csoft native library that mauto.CSoft loads (licence check).
 * No licence server or key can be had here: access() always refuses (0), so the
 * program runs in its demo mode. getSeed() gives a number derived from this machine.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jlong JNICALL Java_mauto_CSoft_getSeed(JNIEnv *env, jclass cls) {
    char host[256] = {0};
    unsigned long h = 5381;
    gethostname(host, sizeof(host) - 1);
    for (char *p = host; *p; p++) {
        h = h * 33 + (unsigned char) *p;
    }
    return (jlong) (h % 1000000000UL);
}

JNIEXPORT jlong JNICALL Java_mauto_CSoft_access(JNIEnv *env, jclass cls, jlong code) {
    return 0;
}
