package com.dordatra.android.model.network;

import com.google.gson.JsonParser;

/**
 * A successful reply handed to an OnHttpCallBack.
 */
public class ObjectResponse {

    private final JsonResponse response;

    public ObjectResponse(JsonResponse response) {
        this.response = response;
    }

    /**
     * The reply's data as a Gson tree, which Gson writes back as the same JSON.
     */
    public Object getObject() {
        return JsonParser.parseString(String.valueOf(response.getJsonObject().opt("data")));
    }
}
