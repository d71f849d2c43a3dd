/*
 * Carries out the refund flow against orderCenter paths: applying, viewing, editing and cancelling
 * an application, applyPlatform, filing return shipping, tracking parcels, checking progress and
 * looking up tracking numbers. The four calls that carry pictures (applyRefund, updateApply,
 * applyPlatform, submitRefundInfo) send a sorted parameter map plus a File[] through
 * ApiClient.uploadFiles. The others use getForm or postForm. Every reply goes through the same
 * handler, which turns a JsonResponse into onNoResponse, onSuccess or onFailure. Only
 * getAutomaticNum keeps state: it stores its ApiClient in a field so the next call can cancel it.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.io.File;
import java.util.TreeMap;

public class RefundServiceImpl implements RefundService {

    /**
     * Holds only the most recent getAutomaticNum request. The other methods create their own
     * ApiClient and never touch this field, so cancelling through it cannot reach their requests.
     */
    private ApiClient apiClient;

    @Override
    public void applyRefund(String loginToken, String userId, String orderId, String skuId, String type, String receiveState, String reason, String refundAmount, String explain, File[] files, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderId", orderId);
        map.put("skuId", skuId);
        map.put("type", type);
        map.put("receiveState", receiveState);
        map.put("reason", reason);
        // refundAmount is optional: with null or "" the key is left out. For example, refundAmount
        // "" gives a map of eight keys, while "12.50" gives nine.
        if (!TextUtils.isEmpty(refundAmount)) {
            map.put("refundAmount", refundAmount);
        }
        // explain is always put, even when null or empty, unlike refundAmount just above.
        map.put("explain", explain);

        // The files array is handed to uploadFiles together with the form map, so text fields and
        // pictures go out in one uploadFiles call. How a null or empty array is handled is up to
        // ApiClient.
        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null callback drops the reply. A null response goes to onNoResponse, a false
                // isSuccess to onFailure with getMsg, and a success to onSuccess with the whole
                // response.
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).uploadFiles(map, files, "orderCenter/order/v4.0/applyRefund");
    }

    @Override
    public void getRefundDetails(String loginToken, String userId, String orderReturnId, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderReturnId", orderReturnId);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).getForm(map, "orderCenter/order/v4.0/refundDetails");
    }

    @Override
    public void updateApply(String loginToken, String userId, String orderReturnId, String applyExplain, String deleteFiles, String receiveState, String reason, File[] files, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderReturnId", orderReturnId);
        map.put("applyExplain", applyExplain);
        // deleteFiles is put only when non-empty, so null or "" omits the key rather than sending
        // a blank value. applyExplain, receiveState and reason are always put.
        if (!TextUtils.isEmpty(deleteFiles)) {
            map.put("deleteFiles", deleteFiles);
        }
        map.put("receiveState", receiveState);
        map.put("reason", reason);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).uploadFiles(map, files, "orderCenter/order/v4.0/updateApply");
    }

    @Override
    public void cancelApply(String loginToken, String userId, String orderReturnId, final ResultCallback callback) {
        // Cancelling needs only the return-order id plus the login pair. It goes out as a plain
        // postForm with no files.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderReturnId", orderReturnId);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).postForm(map, "orderCenter/order/v4.0/cancelApply");
    }

    @Override
    public void applyPlatform(String loginToken, String userId, String orderReturnId, String problemDescription, File[] files, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderReturnId", orderReturnId);
        // problemDescription is always put, even when empty, while the pictures travel separately
        // in files through uploadFiles.
        map.put("problemDescription", problemDescription);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).uploadFiles(map, files, "orderCenter/order/v4.0/applyPlatform");
    }

    @Override
    public void submitRefundInfo(String loginToken, String userId, String orderReturnId,
                                  File[] files, String logisticsNum, String expressCompany,
                                  String receiverPhone, String returnExplain, String expressCompayCode, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderReturnId", orderReturnId);
        // Each of the four shipping fields below is put only when TextUtils.isEmpty is false. For
        // example, logisticsNum "" with expressCompany "X" sends expressCompany but not
        // logisticsNum.
        if (!TextUtils.isEmpty(logisticsNum)) {
            map.put("logisticsNum", logisticsNum);
        }
        if (!TextUtils.isEmpty(expressCompany)) {
            map.put("expressCompany", expressCompany);
        }
        if (!TextUtils.isEmpty(receiverPhone)) {
            map.put("receiverPhone", receiverPhone);
        }
        if (!TextUtils.isEmpty(returnExplain)) {
            map.put("returnExplain", returnExplain);
        }
        // expressCompayCode is put unconditionally, even when null or empty. The key string must
        // stay spelled exactly as written, since changing it changes the request sent.
        map.put("expressCompayCode", expressCompayCode);

        // The upload goes to the orderRefundInfo path, whose name differs from the method name.
        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).uploadFiles(map, files, "orderCenter/order/v4.0/orderRefundInfo");
    }

    @Override
    public void getTrackDetails(String loginToken, String userId, String expressNumber, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        // The tracking lookup is sent with getForm, and expressNumber is passed through unchecked.
        map.put("expressNumber", expressNumber);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).getForm(map, "orderCenter/order/v4.0/trackDetails");
    }

    @Override
    public void getConsultDetails(String loginToken, String userId, String orderReturnNo, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        // This lookup is keyed by orderReturnNo, whereas getRefundDetails and the other calls use
        // orderReturnId. These are separate keys and are not interchangeable here.
        map.put("orderReturnNo", orderReturnNo);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        }).getForm(map, "orderCenter/order/v4.0/consultDetails");
    }

    @Override
    public void getAutomaticNum(String loginToken, String userId, String expressNumber, final ResultCallback callback) {
        // 取消上一次尚未完成的识别请求
        if (apiClient != null) {
            // The previous client is cancelled before the field is overwritten, because after the
            // overwrite that client could no longer be reached from this class.
            apiClient.cancel();
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("expressNumber", expressNumber);

        // Unlike the other methods, the client is stored in the field and getForm is called on it
        // separately. This keeps it reachable for the next call's cancel.
        apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        apiClient.getForm(map, "orderCenter/order/v4.0/automaticNum");
    }
}
