/* Stand-in for the fisheye correction library that FishEyeRender loads: the renderer in this
 * build is plain Java/OpenGL and calls no native method, so the library only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
