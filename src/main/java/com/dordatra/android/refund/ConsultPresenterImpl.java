/*
 * Loads the consult records of one order through RefundService, signed with the token and user id
 * kept in SharedPrefs. While a view is attached, each reply ends in one onConsultListLoaded call:
 * the parsed list on success, or null on failure or no response, so the view must treat null as a
 * failed load. detach clears the shared view field, so replies that arrive later are dropped.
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
import com.dordatra.android.model.response.ConsultListBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.refund.ConsultListView;

import java.util.List;

public class ConsultPresenterImpl implements ConsultPresenter {
    private Context context;
    /**
     * Created in the constructor as a RefundServiceImpl, so each presenter holds its own service
     * instance.
     */
    private RefundService api;
    private ConsultListView view;

    public ConsultPresenterImpl(Context context, ConsultListView view) {
        this.context = context;
        this.view = view;
        this.api = new RefundServiceImpl();
    }

    @Override
    public void loadConsults(String orderNumber) {
        // The order number is forwarded unchanged; this method does not check it.
        api.getConsultDetails(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        // Parse only while a view is attached; a reply after detach is
                        // dropped.
                        if (view != null) {
                            // The anonymous TypeToken subclass carries List<ConsultListBean> to
                            // Gson, which could not otherwise learn the element type.
                            List<ConsultListBean> list = new Gson().fromJson(
                                    response.getString("data"),
                                    new TypeToken<List<ConsultListBean>>() {
                                    }.getType());
                            view.onConsultListLoaded(list);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The toast uses only the stored context, so the message also appears
                        // after detach.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onConsultListLoaded(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onConsultListLoaded(null);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
