/*
 * Stand-in for the app's native library ApiSecretLib, which is not in the tree. It hands
 * utils.ApiSecretUtil the secret that signs every request: a stand-in secret, which the shop
 * server stand-in checks signs with.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dordatra_android_utils_ApiSecretUtil_getApiSecret(JNIEnv *env, jclass cls, jobject context)
{
    return (*env)->NewStringUTF(env, "stand-in-secret");
}
