/*
 * Stand-in for the native video library bbVideoPlayer that
 * com.evderix.jcoplus.localconnect.jni.Session and Decoder load: the JCP command session and the
 * RTSP player of a camera reached over the camera's own Wi-Fi. Each native method hands its
 * arguments to the Java side of the stand-in, bbvideo.Link, which reaches the camera stand-in;
 * what comes back is given to the app's callback objects from here, by method name, as the
 * library does. Players are kept per player number, as the Decoder's calls are keyed by it.
 */
#include <jni.h>
#include <stdarg.h>

static jclass link_class(JNIEnv *env) {
    return (*env)->FindClass(env, "bbvideo/Link");
}

static jmethodID link_method(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    return cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
}

/* Calls a void method of an app callback object; a null callback is skipped. */
static void callback(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if (obj == NULL || (*env)->ExceptionCheck(env)) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m == NULL) {
        return;
    }
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, m, args);
    va_end(args);
}

/* ---------------------------------------------------------------- Session */

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Session_nativeOpenSession(
        JNIEnv *env, jobject thiz, jstring path, jstring user, jstring password, jobject cb) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "openSession",
            "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    if (m == NULL) return;
    jint res = (*env)->CallStaticIntMethod(env, cls, m, thiz, path, user, password);
    callback(env, cb, "onResult", "(I)V", res);
}

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Session_nativeJcpCmd(
        JNIEnv *env, jobject thiz, jstring body, jint timeout, jobject cb) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "sessionCmd",
            "(Ljava/lang/Object;Ljava/lang/String;I)Ljava/lang/String;");
    if (m == NULL) return;
    jobject reply = (*env)->CallStaticObjectMethod(env, cls, m, thiz, body, timeout);
    callback(env, cb, "onResult", "(IILjava/lang/String;)V", reply == NULL ? 1 : 0, 0, reply);
}

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Session_nativeCloseSession(
        JNIEnv *env, jobject thiz) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "closeSession", "(Ljava/lang/Object;)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, m, thiz);
}

/* ---------------------------------------------------------------- Decoder */

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeStartLiveVideo(
        JNIEnv *env, jobject thiz, jint num, jint type, jstring path, jstring user, jstring password,
        jdouble seek, jint isRecord, jobject cb) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "startLive",
            "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;DILjava/lang/Object;)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, m, num, path, user, password, seek, isRecord, cb);
}

static jint player_int(JNIEnv *env, const char *name, jint num) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, name, "(I)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, num);
}

JNIEXPORT jint JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativePlayAudio(
        JNIEnv *env, jobject thiz, jint num) {
    return player_int(env, "playAudio", num);
}

JNIEXPORT jint JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeStopAudio(
        JNIEnv *env, jobject thiz, jint num) {
    return player_int(env, "stopAudio", num);
}

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeStopLiveVideo(
        JNIEnv *env, jobject thiz, jint num) {
    player_int(env, "stopLive", num);
}

JNIEXPORT jint JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeStartRecord(
        JNIEnv *env, jobject thiz, jint num, jstring path) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "startRecord", "(ILjava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, num, path);
}

JNIEXPORT jint JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeStopRecord(
        JNIEnv *env, jobject thiz, jint num) {
    return player_int(env, "stopRecord", num);
}

JNIEXPORT jint JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeSnapShot(
        JNIEnv *env, jobject thiz, jint num, jstring path, jobject cb) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "snapShot", "(ILjava/lang/String;)I");
    if (m == NULL) return -1;
    jint res = (*env)->CallStaticIntMethod(env, cls, m, num, path);
    callback(env, cb, "onSnapshotResult", "(ILjava/lang/String;)V", res, path);
    return res;
}

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeJcpCmd(
        JNIEnv *env, jobject thiz, jint num, jstring body, jint seq, jobject cb) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "playerCmd", "(ILjava/lang/String;)Ljava/lang/String;");
    if (m == NULL) return;
    jobject reply = (*env)->CallStaticObjectMethod(env, cls, m, num, body);
    callback(env, cb, "onResult", "(IILjava/lang/String;)V", reply == NULL ? 1 : 0, seq, reply);
}

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeStartTalk(
        JNIEnv *env, jobject thiz, jint num, jstring ip, jint port) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "startTalk", "(ILjava/lang/String;I)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, m, num, ip, port);
}

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeSendTalk(
        JNIEnv *env, jobject thiz, jint num, jbyteArray data, jint len) {
    jclass cls = link_class(env);
    jmethodID m = link_method(env, cls, "sendTalk", "(I[BI)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, cls, m, num, data, len);
}

JNIEXPORT void JNICALL Java_com_evderix_jcoplus_localconnect_jni_Decoder_nativeStopTalk(
        JNIEnv *env, jobject thiz, jint num) {
    player_int(env, "stopTalk", num);
}

/* ------------------------------------------- stream events the Java side hands to the app */

JNIEXPORT void JNICALL Java_bbvideo_Link_frame(JNIEnv *env, jclass cls, jobject cb, jint width,
        jint height, jbyteArray yuv) {
    callback(env, cb, "onPlaying", "(II[B)V", width, height, yuv);
}

JNIEXPORT void JNICALL Java_bbvideo_Link_sound(JNIEnv *env, jclass cls, jobject cb, jbyteArray pcm) {
    callback(env, cb, "onPlayingAudio", "([B)V", pcm);
}

JNIEXPORT void JNICALL Java_bbvideo_Link_end(JNIEnv *env, jclass cls, jobject cb, jint code) {
    callback(env, cb, "onTimeout", "(I)V", code);
}
