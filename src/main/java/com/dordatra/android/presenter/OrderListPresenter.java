/*
 * Fetches order lists and payment results for a PayView through OrderPaymentService, sending the
 * login token and user id read from SharedPrefs with each call. Each load method builds a new
 * service, issues one asynchronous request, and lets an anonymous callback turn the JSON reply
 * into beans with Gson before passing them to the view. Failure, no response and unparsable data
 * all reach the view as null, so the view has to treat null as an empty result. Callbacks skip the
 * view when it is null.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.OrderPaymentService;
import com.dordatra.android.model.api.OrderPaymentServiceImpl;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.PayResultBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.PayView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListPresenter implements FilterPresenter{

    private PayView view;
    /**
     * Used for the SharedPrefs lookups and for the failure toast.
     */
    private Context context;

    public OrderListPresenter(Context context, PayView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadSubcategories(String orderNo) {
        // Requests orders from failPayOrders for one order number; a fresh service instance is
        // created for each call, so no request state carries over.
        OrderPaymentService service = new OrderPaymentServiceImpl();
        service.failPayOrders(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context),orderNo,new OrderPaymentService.OrderPaymentCallback() {
            @Override
            public void onSuccess(JsonResponse data) {
                if(view != null){
                    JSONObject obj = data.getJsonObject();
                    // Parsing happens only when a "data" key is present; a successful parse
                    // delivers the list and returns, while any exception from getJSONArray or Gson
                    // is swallowed and falls through to the null result below.
                    if(obj != null && obj.has("data")){
                        try {
                            JSONArray array = obj.getJSONArray("data");
                            Type type = new TypeToken<List<OrderBean>>(){}.getType();
                            List<OrderBean> list = new Gson().fromJson(array.toString(),type);
                            view.onOrdersLoaded(list);
                            return;
                        } catch (Exception e) {
                        }
                    }
                    view.onOrdersLoaded(null);
                }
            }

            @Override
            public void onFailure(String error, JsonResponse data) {
                // The toast runs before the view check, so the error still shows after the view is
                // gone.
                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                if(view != null){
                    view.onOrdersLoaded(null);
                }
            }

            @Override
            public void onNoResponse() {
                if(view != null){
                    view.onOrdersLoaded(null);
                }
            }
        });
    }

    @Override
    public void loadFilteredProducts(String categoryId, String[] filters) {

    }

    @Override
    public void loadSortedProducts(String payId) {
        OrderPaymentService service = new OrderPaymentServiceImpl();
        service.getPaymentResult(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context),payId,new OrderPaymentService.OrderPaymentCallback() {
            @Override
            public void onSuccess(JsonResponse data) {
                if(view != null){
                    // Here the payload comes from getData() instead of getJsonObject(); a null
                    // payload becomes a null result.
                    JSONObject json = data.getData();
                    if(json != null){
                        PayResultBean payResultBean = new Gson().fromJson(json.toString(), PayResultBean.class);
                        view.onPayResult(payResultBean);
                    }else{
                        view.onPayResult(null);
                    }
                }
            }

            @Override
            public void onFailure(String error, JsonResponse data) {
                if(view != null){
                    view.onPayResult(null);
                }
            }

            @Override
            public void onNoResponse() {
                if(view != null){
                    view.onPayResult(null);
                }
            }
        });
    }

}
