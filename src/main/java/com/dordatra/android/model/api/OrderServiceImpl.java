/*
 * Implements OrderService with one request per method. The arguments go into a TreeMap under
 * server field names, a new ApiClient carries an adapter for the caller's callback, and the map is
 * sent to a fixed orderCenter path. The adapter is the same in every method: a null callback gets
 * nothing, a null response becomes onNoResponse, and otherwise isSuccess chooses between onSuccess
 * and onFailure. Only getOrderDetails goes through getForm; all the others use postForm.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class OrderServiceImpl implements OrderService {

    @Override
    public void getOrders(String loginToken, String userId, String orderType, String pageNum, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        // orderType is sent under the key type, and pageNum is sent exactly as given; no paging
        // arithmetic happens here.
        params.put("type", orderType);
        params.put("pageNum", pageNum);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // If callback is null the request is still sent and its result is ignored.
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
        // Because TreeMap sorts keys, getOrders sends its fields in the order loginToken, pageNum,
        // type, userId.
        apiClient.postForm(params, "orderCenter/order/v4.0/getOrders");
    }

    @Override
    public void getOrderDetails(String loginToken, String userId, String orderId, String orderNo, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        // Each identifier is added only when non-empty. With orderId set and orderNo empty, the
        // request carries loginToken, orderId and userId; with both empty it carries only
        // loginToken and userId.
        if (!TextUtils.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("orderNo", orderNo);
        }

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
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
        // getOrderDetails is the only call in this class that goes through getForm.
        apiClient.getForm(params, "orderCenter/order/v4.0/orderDetails");
    }

    @Override
    public void updateOrder(String loginToken, String userId, String orderType, String orderNum, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("type", orderType);
        // orderNum is sent under the key orderId here and in every later method of this class;
        // type carries the orderType argument.
        params.put("orderId", orderNum);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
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

        apiClient.postForm(params, "orderCenter/order/v4.0/updateOrder");
    }

    @Override
    public void returnOrRefund(String loginToken, String userId, String returnOrRefund, String orderNum, String reason, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("orderId", orderNum);
        // The returnOrRefund argument is sent as type, and reason is sent as given, even if null.
        params.put("type", returnOrRefund);
        params.put("reason", reason);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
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

        apiClient.postForm(params, "orderCenter/order/v4.0/returnOrRefund");
    }

    @Override
    public void requestInvoice(String loginToken, String userId, String orderNum, String invoiceType, String invoiceTitle, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("orderId", orderNum);
        // invoiceType and invoiceTitle are always put, even when null or empty, and the request
        // posts to the askForInvoice path.
        params.put("invoiceType", invoiceType);
        params.put("invoiceTitle", invoiceTitle);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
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

        apiClient.postForm(params, "orderCenter/order/v4.0/askForInvoice");
    }

    @Override
    public void cancelOrder(String loginToken, String userId, String orderNum, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        // cancelOrder and deleteOrder send the same three fields and differ only in their path.
        params.put("orderId", orderNum);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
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
        apiClient.postForm(params, "orderCenter/order/v4.0/cancelOrder");
    }

    @Override
    public void deleteOrder(String loginToken, String userId, String orderNum, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("orderId", orderNum);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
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
        apiClient.postForm(params, "orderCenter/order/v4.0/deleteOrder");
    }

    @Override
    public void confirmOrder(String loginToken, String userId, String orderNum, String refundConfirm, final RefundCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("orderId", orderNum);
        // refundConfirm is passed through unchanged as its own field.
        params.put("refundConfirm", refundConfirm);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null callback ends the result here silently; there is no other place the
                // result is delivered.
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            // RefundCallback's failure gets the full response instead of getMsg(),
                            // so the caller decides what to read and show.
                            callback.onFailure(response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        apiClient.postForm(params, "orderCenter/order/v4.0/confirmOrder");
    }


}
