/*
 * Loads the native library at class initialization; getApiSecret runs in native code.
 */
package com.dordatra.android.utils;

/**
 * Description:apiSecretHelper
 */
public class ApiSecretUtil {

    static {
        System.loadLibrary("ApiSecretLib"); // 加载库文件名称
    }

    public native static String getApiSecret(Object obj);
}
