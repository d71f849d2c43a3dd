package com.dordatra.android.model.network;

/**
 * Gets the reply read into T (a Response of the data type the listener names), or null when no
 * reply came or it could not be read as T.
 */
public interface ApiResponseListener<T> {
    void onComplete(T response);
}
