package com.tencent.tauth;

import android.content.Intent;

/**
 * Stand-in for the QQ open SDK: QQ is not installed here, so no QQ request is ever started and
 * no activity result is QQ's to handle.
 */
public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
