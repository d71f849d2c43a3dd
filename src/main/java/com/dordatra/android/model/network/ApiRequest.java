/*
 * Lets older screens keep their own callback styles while every request still goes through
 * ApiClient. Each constructor turns its callback into a ResultCallback through the matching adapt
 * overload, and the send methods only forward to postForm, uploadFile or cancel. Each adapter
 * receives a JsonResponse, or null when no reply came, and reshapes it into the calls its style
 * expects.
 */
package com.dordatra.android.model.network;

import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.utils.Logger;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' name for ApiClient: the same signed request, taking each callback form those
 * screens hand it. Every send method posts as ApiClient.postForm does. With an
 * ApiResponseListener, T is the reply type the listener names (Response of something).
 */
public class ApiRequest<T> extends ApiClient {

    /**
     * A ResultCallback is already the form ApiClient uses, so it is passed through with no
     * adapter.
     */
    public ApiRequest(ResultCallback callback) {
        super(callback);
    }

    public ApiRequest(OnHttpCallBack callback) {
        super(adapt(callback));
    }

    public ApiRequest(ApiCallback callback) {
        super(adapt(callback));
    }

    public ApiRequest(ResponseListener listener) {
        super(adapt(listener));
    }

    public ApiRequest(ApiResponseListener<T> listener) {
        super(adapt(listener));
    }

    /**
     * post, send, request, execute and requestPay differ only in name; all five call postForm with
     * the same arguments.
     */
    public void post(TreeMap<String, String> params, String api) {
        postForm(params, api);
    }

    public void send(TreeMap<String, String> params, String api) {
        postForm(params, api);
    }

    public void request(TreeMap<String, String> params, String api) {
        postForm(params, api);
    }

    public void execute(TreeMap<String, String> params, String api) {
        postForm(params, api);
    }

    public void requestPay(TreeMap<String, String> params, String api) {
        postForm(params, api);
    }

    public void upload(String filePath, String api, TreeMap<String, String> params) {
        uploadFile(filePath, api, params);
    }

    public void abort() {
        cancel();
    }

    /**
     * A reply's data, for callers that turn it into their own bean with Gson.
     */
    public interface OnHttpCallBack {
        void onSuccess(ObjectResponse response);

        /**
         * errorCode is the reply's code as a number; -1 with an empty message when no reply came.
         */
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Null gives onFailure(-1, ""); a successful reply is wrapped in an ObjectResponse; any other
     * reply gives onFailure with its code as an int and its message.
     */
    private static ResultCallback adapt(final OnHttpCallBack callback) {
        return new ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (response == null) {
                    callback.onFailure(-1, "");
                } else if (response.isSuccess()) {
                    callback.onSuccess(new ObjectResponse(response));
                } else {
                    // Stays -1 when the code is not a decimal number: "1002" becomes 1002, while
                    // "E01" throws, is logged, and is reported as -1.
                    int code = -1;
                    try {
                        code = Integer.parseInt(response.getCode());
                    } catch (NumberFormatException e) {
                        Logger.error(e.getMessage());
                    }
                    callback.onFailure(code, response.getMsg());
                }
            }
        };
    }

    private static ResultCallback adapt(final ApiCallback callback) {
        return new ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (response == null) {
                    // Only a missing reply reaches onError; a reply that reports failure still
                    // goes to onResult, and the caller reads the failure from it.
                    callback.onError(new Exception("no reply"));
                } else {
                    // 100: a reply came; the reply itself tells success by its "status".
                    callback.onResult(100, response.toString());
                }
            }
        };
    }

    private static ResultCallback adapt(final ResponseListener listener) {
        return new ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // Made before the null check, so a missing reply gives onFailed a result whose
                // code, data and error are all null.
                ParseResult result = new ParseResult();
                if (response == null) {
                    listener.onFailed(result);
                    return;
                }
                result.code = response.getCode();
                result.error = response.getMsg();
                JSONObject data = response.getData();
                // The data is read as an OnlineOrderBean whether or not the reply succeeded; a
                // JSONException is logged and leaves data null, and the call still goes to
                // onSuccess or onFailed by the reply's code.
                if (data != null) {
                    OnlineOrderBean order = new OnlineOrderBean();
                    try {
                        order.parsFromJson(data);
                        result.data = order;
                    } catch (JSONException e) {
                        Logger.error(e.getMessage());
                    }
                }
                if (response.isSuccess()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(result);
                }
            }
        };
    }

    /**
     * getGenericInterfaces()[0] must be a ParameterizedType, so the listener's class has to name
     * ApiResponseListener with a concrete type argument as its first interface; otherwise the cast
     * fails when the ApiRequest is built, not when the reply arrives.
     */
    private static <T> ResultCallback adapt(final ApiResponseListener<T> listener) {
        // The reply type as the listener's class names it, e.g. Response<List<WinRecordBean>>.
        final Type type = ((ParameterizedType) listener.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        return new ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                T reply = null;
                if (response != null) {
                    try {
                        // Gson reads the whole reply text into the captured type; a
                        // RuntimeException from a reply that does not fit is logged and leaves
                        // reply null.
                        reply = new Gson().fromJson(response.toString(), type);
                    } catch (RuntimeException e) {
                        Logger.error(e.getMessage());
                    }
                }
                // Called once per reply in every case, with null standing for both no reply and a
                // reply that could not be read.
                listener.onComplete(reply);
            }
        };
    }
}
