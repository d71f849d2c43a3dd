package com.dordatra.android.model.network;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
        Object data = response.getJsonObject().opt("data");
        if (data instanceof String) {
            return new JsonPrimitive((String) data);
        }
        return JsonParser.parseString(String.valueOf(data));
    }
}
