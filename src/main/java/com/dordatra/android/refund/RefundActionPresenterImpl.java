/*
 * Sends refund requests through RefundService and reports each outcome as a boolean on a view-side
 * ResultCallback. submitRefund creates an application through applyRefund and answers with
 * onFinished; submitRefundFiles updates one through updateApply and answers with onRefreshed, so
 * the view can tell which action completed. Each request reads the login token and user id from
 * SharedPrefs at call time. Failure and no response both report false, with failure adding a
 * toast, and detach nulls the view so later replies are ignored.
 */
package com.dordatra.android.refund;

import android.content.Context;
import android.widget.Toast;

import com.dordatra.android.model.api.RefundService;
import com.dordatra.android.model.api.RefundServiceImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.refund.ResultCallback;

import java.io.File;

public class RefundActionPresenterImpl implements RefundActionPresenter {
    private Context context;
    private RefundService api;
    /**
     * This is the view-side ResultCallback from the activity package, not the network callback of
     * the same name. That name clash is why the request callbacks below are written with their
     * full package name.
     */
    private ResultCallback view;

    public RefundActionPresenterImpl(Context context, ResultCallback view) {
        this.context = context;
        this.view = view;
        this.api = new RefundServiceImpl();
    }

    @Override
    public void submitRefund(String order, String apply, String reason, String toBeAmount,
                             String description, String contact, String phone, File[] images) {
        // The caller's fields are forwarded in the order applyRefund takes them, with the images
        // array last, after phone.
        api.applyRefund(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                order, apply, reason, toBeAmount, description, contact, phone, images,
                new com.dordatra.android.model.api.ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            view.onFinished(true);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Toasted before the view check, so the message shows even after detach;
                        // an attached view then receives false.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onFinished(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            // No response counts as a failed submission, but no toast is shown.
                            view.onFinished(false);
                        }
                    }
                });

    }

    @Override
    public void submitRefundFiles(String orderNumber, String apply, File[] images,
                                  String reason, String description, String phone) {
        // The parameters are reordered for updateApply: reason, description and phone come before
        // images, whereas in this method's own signature images follow apply.
        api.updateApply(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber, apply, reason, description, phone, images,
                new com.dordatra.android.model.api.ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // Only a success callback reports true; failure and no response both
                            // send false to onRefreshed.
                            view.onRefreshed(true);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Shown from the context alone, so the message appears whether or not a
                        // view is still attached.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onRefreshed(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onRefreshed(false);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
