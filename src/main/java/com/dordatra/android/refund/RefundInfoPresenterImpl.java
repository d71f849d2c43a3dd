/*
 * Backs a refund detail screen with two RefundService calls keyed by order number:
 * getRefundDetails loads a RefundInfoBean and cancelApply revokes the application. Both calls use
 * the SharedPrefs token and user id and share one view field. Load outcomes go to
 * onRefundInfoLoaded, where null means failure or no response; cancel outcomes go to
 * onRevokeResult as true or false. Failure messages are also toasted, and detach clears the view
 * so later replies go nowhere.
 */
package com.dordatra.android.refund;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordatra.android.model.api.RefundService;
import com.dordatra.android.model.api.RefundServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.RefundInfoBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.refund.RefundDetailView;

public class RefundInfoPresenterImpl implements RefundInfoPresenter {
    private Context context;
    private RefundService api;
    /**
     * Shared by both requests; any callback may find it null once detach has run.
     */
    private RefundDetailView view;

    public RefundInfoPresenterImpl(Context context, RefundDetailView view) {
        this.context = context;
        this.view = view;
        this.api = new RefundServiceImpl();
    }

    @Override
    public void loadRefundInfo(String orderNumber) {
        api.getRefundDetails(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // The data field is read as a JSON string and mapped onto one
                            // RefundInfoBean, not a list.
                            String data = response.getString("data");
                            RefundInfoBean info = new Gson().fromJson(data, RefundInfoBean.class);
                            view.onRefundInfoLoaded(info);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Toasted whatever the view state is; an attached view then receives null,
                        // the same signal that no response gives.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onRefundInfoLoaded(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onRefundInfoLoaded(null);
                        }
                    }
                });
    }

    @Override
    public void cancelRefund(String orderNumber) {
        // Cancelling reports only success or failure; no data is read from the response.
        api.cancelApply(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber, new ResultCallback() {

                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // True only on a success callback; failure and no response both send
                            // false.
                            view.onRevokeResult(true);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The toast needs only the context, so it shows even after detach.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onRevokeResult(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        // No response is treated as a failed revoke, without a toast.
                        if (view != null) {
                            view.onRevokeResult(false);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
