/*
 * Handles single-product checkout for an OrderSettleView through one OrderPaymentService created
 * in the constructor. loadPostage parses the response's "data" into a list of ShopPostageBean.
 * createOrder calls doExchange and reads orderNo and kbAmount from the response. Failures toast
 * the message and hand the view nulls, except code 10038, whose data is parsed into an integer
 * list for showUnsupportedAddress. Callbacks check the view for null, so after detach only toasts
 * still appear.
 */
package com.dordatra.android.presenter.order;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.OrderPaymentService;
import com.dordatra.android.model.api.OrderPaymentServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ShopPostageBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.order.OrderSettleView;

import java.lang.reflect.Type;
import java.util.List;

public class OrderPresenterImpl implements OrderPresenter {
    private Context context;
    private OrderSettleView view;
    private OrderPaymentService orderModel;

    public OrderPresenterImpl(Context context, OrderSettleView view){
        this.context = context;
        this.view = view;
        this.orderModel = new OrderPaymentServiceImpl();
    }

    @Override
    public void loadPostage(String productId, String addressId) {
        // productId goes into the same argument position that CartOrderPresenterImpl fills with
        // shop ids.
        orderModel.reckonPostage(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), productId, addressId, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (view != null) {
                    Gson gson = new Gson();
                    String data = response.getString("data");
                    Type type = new TypeToken<List<ShopPostageBean>>(){}.getType();
                    List<ShopPostageBean> list = gson.fromJson(data, type);
                    view.showPostage(list);
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                // Unlike the cart presenter, both failure and no-response call showPostage(null),
                // so the view can treat null as a failed postage lookup.
                if (view != null) {
                    view.showPostage(null);
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.showPostage(null);
                }
            }
        });
    }

    @Override
    public void createOrder(String productId, String addressId, String storeId) {
        orderModel.doExchange(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), productId, addressId, storeId, new OrderPaymentService.OrderPaymentCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (view != null) {
                    // Both values come from getDataString and reach the view as strings, with no
                    // Gson parsing.
                    String orderNo = response.getDataString("orderNo");
                    String dordatra = response.getDataString("kbAmount");
                    view.showOrderSubmitted(orderNo, dordatra);
                }
            }

            @Override
            public void onFailure(String message, JsonResponse response) {
                String code = response.getCode();
                // Code 10038 is checked before any toast, so that branch shows none; the list, for
                // example [3, 7], is parsed even when the view is already detached and is
                // delivered only if the view is still set.
                if ("10038".equals(code)) {
                    String data = response.getString("data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> tipsList = gson.fromJson(data, type);
                    if (view != null) {
                        view.showUnsupportedAddress(tipsList);
                    }
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (view != null) {
                        // showOrderSubmitted(null, null) marks a failed submission; no-response
                        // does the same.
                        view.showOrderSubmitted(null, null);
                    }
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.showOrderSubmitted(null, null);
                }
            }
        });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
