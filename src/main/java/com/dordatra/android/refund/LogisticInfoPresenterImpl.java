/*
 * Fetches tracking details for an order through RefundService's getTrackDetails and delivers one
 * LogisticInfoBean to the view. On success the data field is parsed as a single object rather than
 * a list; failure and no response both deliver null, and failure also toasts the server message.
 * Every callback checks the view field, which detach clears, so no result reaches a detached view.
 */
package com.dordatra.android.refund;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordatra.android.model.api.RefundService;
import com.dordatra.android.model.api.RefundServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.LogisticInfoBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.refund.LogisticInfoView;

public class LogisticInfoPresenterImpl implements LogisticInfoPresenter {
    private Context context;
    private RefundService api;
    private LogisticInfoView view;

    public LogisticInfoPresenterImpl(Context context, LogisticInfoView view) {
        this.context = context;
        this.view = view;
        this.api = new RefundServiceImpl();
    }

    @Override
    public void loadLogisticInfo(String orderNumber) {
        // The credentials are read from SharedPrefs at call time, so a token that changed after
        // construction is still used.
        api.getTrackDetails(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // The data field is mapped straight onto LogisticInfoBean.class; no
                            // TypeToken is needed because the target is not generic.
                            LogisticInfoBean bean = new Gson().fromJson(
                                    response.getString("data"),
                                    LogisticInfoBean.class);
                            view.onLogisticInfoLoaded(bean);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The toast needs only the context and runs before the view check, so it
                        // shows after detach too.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onLogisticInfoLoaded(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onLogisticInfoLoaded(null);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
