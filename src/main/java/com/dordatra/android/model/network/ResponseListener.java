package com.dordatra.android.model.network;

/**
 * The order detail screens' listener: onSuccess when the reply's code is "0", onFailed otherwise
 * or when no reply came.
 */
public interface ResponseListener {
    void onSuccess(ParseResult result);

    void onFailed(ParseResult result);
}
