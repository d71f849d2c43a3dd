/*
 * Drives the order screens for an OrderListView through one OrderService, sending the login token
 * and user id read from SharedPrefs with each request. setView has to be called before results can
 * reach a screen, and detach cuts them off again. Each public method issues one asynchronous call
 * and reports back through a view method: lists and details as parsed beans, actions as a true or
 * false flag. Every failure path reports null or false. Several presenter methods forward to a
 * model method of a different name, so check the mapping before changing either side.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.OrderService;
import com.dordatra.android.model.api.OrderServiceImpl;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.OrderListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for the order screens. Every callback checks view for null, because detach
 * clears it and responses can arrive after that.
 */
public class OrderPresenter implements OrderPresenterContract {

    /**
     * Null until setView is called.
     */
    private OrderListView view;
    private Context context;
    /**
     * One model instance serves every request this presenter makes.
     */
    private OrderService orderModel;

    /**
     * The context is kept for SharedPrefs reads and toasts; the model is built here once.
     */
    public OrderPresenter(Context context) {
        this.context = context;
        orderModel = new OrderServiceImpl();
    }

    @Override
    public void setView(OrderListView view) {
        // Callbacks read this field when they run, so replacing the view sends the results of
        // requests still in flight to the new view.
        this.view = view;
    }

    @Override
    public void loadOrderPage(String orderStatus,String index) {
        // index is both sent to the server and parsed back as the page number: for "3" a good
        // reply gives onOrdersLoaded(list, 3), while a non-numeric index throws inside the try and
        // is reported as (null, 1).
        orderModel.getOrders(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderStatus,index, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            // Reads the whole response object, whose "data" key holds the page's
                            // order array.
                            JSONObject json = data.getJsonObject();
                            JSONArray array = null;
                            try {
                                // The assignment inside the condition keeps array for the parse. A
                                // "data" value that is not an array makes getJSONArray throw,
                                // which lands in the catch. Missing JSON or a missing key also
                                // report page 1.
                                if(json != null && json.has("data") && (array = json.getJSONArray("data")) != null){
                                    List<OrderBean> infoBeanList = new Gson().fromJson(array.toString(),new TypeToken<List<OrderBean>>(){}.getType());
                                    view.onOrdersLoaded(infoBeanList,Integer.parseInt(index));
                                }else{
                                    view.onOrdersLoaded(null,1);
                                }
                            } catch (Exception e) {
                                view.onOrdersLoaded(null,1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // The error toast is shown whether or not a view is attached.
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        if(view != null){
                            view.onOrdersLoaded(null,1);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.onOrdersLoaded(null,1);
                        }
                    }
                });
    }

    @Override
    public void cancelOrder(String orderId, String reason) {
        // Forwards to the model's updateOrder with the reason; results go through onDeleteResult
        // tagged with orderId, so the view can tell which order changed.
        orderModel.updateOrder(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderId,reason, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            view.onDeleteResult(true,orderId);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        if(view != null){
                            view.onDeleteResult(false,orderId);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.onDeleteResult(false,orderId);
                        }
                    }
                });
    }

    @Override
    public void loadOrderDetail(String orderId,String bizType) {
        orderModel.getOrderDetails(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderId,bizType, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            // A null payload from getData() gives showOrder(null), the same call
                            // the failure paths make.
                            JSONObject json = data.getData();
                            OrderBean bean = json == null ? null : new Gson().fromJson(json.toString(), OrderBean.class);
                            view.showOrder(bean);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        if(view != null){
                            view.showOrder(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.showOrder(null);
                        }
                    }
                });
    }

    @Override
    public void updateOrder(String orderId, String comment, String score) {
        // Forwards to returnOrRefund with the comment and score, and reports through
        // onDeleteResult with orderId, as cancelOrder does.
        orderModel.returnOrRefund(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderId,comment,score, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            view.onDeleteResult(true,orderId);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        if(view != null){
                            view.onDeleteResult(false,orderId);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.onDeleteResult(false,orderId);
                        }
                    }
                });
    }

    @Override
    public void confirmReceipt(String orderId) {
        // Confirming receipt calls the model's cancelOrder and reports through onCancelResult; no
        // toast is shown on failure.
        orderModel.cancelOrder(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderId, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            view.onCancelResult(true);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if(view != null){
                            view.onCancelResult(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.onCancelResult(false);
                        }
                    }
                });
    }

    @Override
    public void deleteOrder(String orderId) {
        // Reports with an empty string in place of the order id, so the view gets only the flag;
        // failures show no toast.
        orderModel.deleteOrder(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderId, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            view.onDeleteResult(true,"");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if(view != null){
                            view.onDeleteResult(false,"");
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.onDeleteResult(false,"");
                        }
                    }
                });
    }

    @Override
    public void refundOrder(String orderId, String orderComment) {
        // Forwards to confirmOrder with a RefundCallback, whose onFailure receives the whole
        // JsonResponse so the server code can be checked.
        orderModel.confirmOrder(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderId,orderComment, new RefundCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            view.onConfirmResult(true);
                        }
                    }

                    @Override
                    public void onFailure(JsonResponse data) {
                        if(view != null){
                            view.onConfirmResult(false);
                            // Code 10039 also triggers showConfirmAgainDialog, after the generic
                            // false result.
                            if("10039".equals(data.getCode())){
                                view.showConfirmAgainDialog();
                            }
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.onConfirmResult(false);
                        }
                    }
                });
    }

    @Override
    public void submitOrderComment(String orderId,String comment, String score) {
        // Forwards to requestInvoice with the comment and score, and reports through
        // onDeleteResult with an empty id.
        orderModel.requestInvoice(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),orderId,comment,score, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            view.onDeleteResult(true,"");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        if(view != null){
                            view.onDeleteResult(false,"");
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if(view != null){
                            view.onDeleteResult(false,"");
                        }
                    }
                });
    }

    @Override
    public void detach() {
        // Only clears the reference; requests already sent still finish and then find no view.
        view = null;
    }
}
