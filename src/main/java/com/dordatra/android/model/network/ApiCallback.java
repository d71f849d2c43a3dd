package com.dordatra.android.model.network;

/**
 * The raw form of an older reply: onResult(100, the reply's JSON text) when a reply came, which the
 * caller reads for "status" (1 is success), "errorMessage" and "data"; onError when none came.
 */
public interface ApiCallback {
    void onError(Exception e);

    void onResult(int code, String resultJson);
}
