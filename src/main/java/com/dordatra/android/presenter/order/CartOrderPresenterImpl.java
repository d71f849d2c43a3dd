/*
 * Drives cart checkout for a CreateOrderView. It asks the order-payment service for per-shop
 * postage and the create-order service for the order itself, both using the login token and user
 * id from SharedPrefs. Each success parses the response's "data" string with Gson and passes the
 * result to the view. Order failures split on the response code: 10038 yields a list of integers
 * sent to showUnsupportedAddress, and any other code gives a toast plus a null result. detach
 * nulls the view, which every view call checks first.
 */
package com.dordatra.android.presenter.order;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CreateOrderService;
import com.dordatra.android.model.api.CreateOrderServiceImpl;
import com.dordatra.android.model.api.OrderPaymentService;
import com.dordatra.android.model.api.OrderPaymentServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ShopPostageBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.order.CreateOrderView;

import java.lang.reflect.Type;
import java.util.List;

public class CartOrderPresenterImpl implements CartOrderPresenter {
    private Context context;
    private CreateOrderView view;

    public CartOrderPresenterImpl(Context context, CreateOrderView view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadPostage(String shopIds, String addressId) {
        // A fresh service object is built on each call, so nothing is shared between requests.
        OrderPaymentService orderModel = new OrderPaymentServiceImpl();
        orderModel.reckonPostage(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), shopIds, addressId, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (view != null) {
                    Gson gson = new Gson();
                    String data = response.getString("data");
                    // List<ShopPostageBean> needs a TypeToken so that Gson builds ShopPostageBean
                    // elements rather than untyped maps.
                    Type type = new TypeToken<List<ShopPostageBean>>(){}.getType();
                    List<ShopPostageBean> list = gson.fromJson(data, type);
                    view.showPostage(list);
                }
            }

            // A postage failure only toasts, so the view keeps whatever postage it already shows;
            // no-response does nothing at all.
            @Override
            public void onFailure(String msg) {
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoResponse() {
            }
        });
    }

    @Override
    public void createCartOrder(String noticeMob, String deliverAddressId, int[] cartIds) {
        CreateOrderService httpService = new CreateOrderServiceImpl();
        String token = SharedPrefs.getInstance().getLoginToken(context);
        String userId = SharedPrefs.getInstance().getUserId(context);
        httpService.createOrder(token, userId, noticeMob, deliverAddressId, cartIds, new CreateOrderService.OrderCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (view != null) {
                    Gson gson = new Gson();
                    String data = response.getString("data");
                    CreateOrderResult result = gson.fromJson(data, CreateOrderResult.class);
                    view.showCreateOrderResult(result);
                }
            }

            @Override
            public void onFailure(JsonResponse response) {
                if (view != null) {
                    String code = response.getCode();
                    // For code 10038 the data field is read as a JSON array of integers, for
                    // example [12, 15], and passed on as exceptionalCartIds; no toast is shown in
                    // this branch.
                    if ("10038".equals(code)) {
                        String data = response.getString("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Integer>>() {
                        }.getType();
                        List<Integer> exceptionalCartIds = gson.fromJson(data, type);
                        view.showUnsupportedAddress(exceptionalCartIds);
                    } else {
                        String msg = response.getMsg();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // A null result signals failure to the view, as does the no-response path
                        // below.
                        view.showCreateOrderResult(null);
                    }
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.showCreateOrderResult(null);
                }
            }
        });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
