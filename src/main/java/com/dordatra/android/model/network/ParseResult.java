package com.dordatra.android.model.network;

/**
 * One reply as a ResponseListener gets it: its code, its data object read as an OnlineOrderBean
 * (null when the data is no object), and its message. All stay null when no reply came.
 */
public class ParseResult {
    public String code;
    public Object data;
    public String error;
}
