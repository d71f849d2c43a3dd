/*
 * Drives two independent RefundService requests for one screen, both signed with the SharedPrefs
 * token and user id. submitLogistics forwards the caller's order, images and contact fields to
 * submitRefundInfo and reports the outcome as a boolean through setLogisticsLoading.
 * loadAutomaticLogistics asks getAutomaticNum for a list and hands the parsed entries to
 * onLogisticsListLoaded. Both callbacks read the same view field, which detach sets to null so
 * that late replies are ignored.
 */
package com.dordatra.android.refund;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.RefundService;
import com.dordatra.android.model.api.RefundServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.AutomaticLogisticsBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.refund.LogisticsListView;

import java.io.File;
import java.util.List;

public class LogisticsPresenterImpl implements LogisticsPresenter {
    private Context context;
    private RefundService api;
    /**
     * Shared by both requests; a callback from either may find it null once detach has run.
     */
    private LogisticsListView view;

    public LogisticsPresenterImpl(Context context, LogisticsListView view) {
        this.context = context;
        this.view = view;
        this.api = new RefundServiceImpl();
    }

    @Override
    public void submitLogistics(String orderNumber, File[] images, String com, String nu,
                                String contact, String phone, String description) {
        // The arguments reach submitRefundInfo in the order they were received, and the images
        // array is passed through as given.
        api.submitRefundInfo(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber, images, com, nu, contact, phone, description,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // True here means the submit succeeded; failure and no response both
                            // send false, so an attached view gets one boolean per request.
                            view.setLogisticsLoading(true);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The server message is toasted before the view check, so it shows even
                        // when the view has been detached.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.setLogisticsLoading(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.setLogisticsLoading(false);
                        }
                    }
                });
    }

    @Override
    public void loadAutomaticLogistics(String orderNumber) {
        api.getAutomaticNum(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // The TypeToken preserves List<AutomaticLogisticsBean>, so Gson
                            // creates typed entries; a data array of three objects yields three
                            // beans.
                            List<AutomaticLogisticsBean> list = new Gson().fromJson(
                                    response.getString("data"),
                                    new TypeToken<List<AutomaticLogisticsBean>>() {
                                    }.getType());
                            view.onLogisticsListLoaded(list);
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onNoResponse() {

                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
