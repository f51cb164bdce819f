/*
 * Stand-in for the game's native side: the JNI functions that RewardedAdsDelegateWrapperJni
 * declares. The real game hands each event to its C++ code; this one prints the event's name.
 */
#include <jni.h>
#include <stdio.h>

static void print_event(const char *event) {
    printf("game native side: %s\n", event);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_privotec_mobile_services_RewardedAdsDelegateWrapperJni_adIsReady(JNIEnv *env, jobject self) {
    print_event("adIsReady");
}

JNIEXPORT void JNICALL Java_com_privotec_mobile_services_RewardedAdsDelegateWrapperJni_adIsNotReady(JNIEnv *env, jobject self) {
    print_event("adIsNotReady");
}

JNIEXPORT void JNICALL Java_com_privotec_mobile_services_RewardedAdsDelegateWrapperJni_adWillShow(JNIEnv *env, jobject self) {
    print_event("adWillShow");
}

JNIEXPORT void JNICALL Java_com_privotec_mobile_services_RewardedAdsDelegateWrapperJni_adDidClose(JNIEnv *env, jobject self) {
    print_event("adDidClose");
}

JNIEXPORT void JNICALL Java_com_privotec_mobile_services_RewardedAdsDelegateWrapperJni_adShouldReward(JNIEnv *env, jobject self) {
    print_event("adShouldReward");
}

JNIEXPORT void JNICALL Java_com_privotec_mobile_services_RewardedAdsDelegateWrapperJni_adShouldNotReward(JNIEnv *env, jobject self) {
    print_event("adShouldNotReward");
}
