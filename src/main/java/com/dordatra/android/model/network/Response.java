package com.dordatra.android.model.network;

/**
 * A reply read by Gson: its code, message and data, the data as T.
 */
public class Response<T> {
    private String code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return ApiEndpoints.successCode.equals(code);
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return msg;
    }
}
