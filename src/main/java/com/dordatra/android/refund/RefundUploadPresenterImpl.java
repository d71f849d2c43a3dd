/*
 * Uploads images for an order through RefundService's applyPlatform, signed with the token and
 * user id read from SharedPrefs when the upload starts. The callback turns success into
 * onApplyResult(true), and both failure and no response into false, so an attached view gets one
 * boolean per upload. The view field is the only state that the callbacks share with detach, which
 * sets it to null.
 */
package com.dordatra.android.refund;

import android.content.Context;
import android.widget.Toast;

import com.dordatra.android.model.api.RefundService;
import com.dordatra.android.model.api.RefundServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.refund.LoadingCallback;

import java.io.File;

/**
 * Sends images with applyPlatform and reports the outcome through LoadingCallback.onApplyResult until
 * the view is detached.
 */
public class RefundUploadPresenterImpl implements RefundUploadPresenter {
    private Context context;
    private RefundService api;
    /**
     * Set to null by detach; every callback checks it before reporting.
     */
    private LoadingCallback view;

    public RefundUploadPresenterImpl(Context context, LoadingCallback view) {
        this.context = context;
        this.view = view;
        this.api = new RefundServiceImpl();
    }

    @Override
    public void uploadRefundImages(String orderNumber, String apply, File[] images) {
        // The order number, apply value and images are forwarded unchanged; this presenter neither
        // checks nor alters the array.
        api.applyPlatform(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber, apply, images,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // True is sent only when the service reports success.
                            view.onApplyResult(true);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The toast relies on the context alone, so it appears even after
                        // detach.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onApplyResult(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        // No response is reported as false, the same as a failure, but without a
                        // toast.
                        if (view != null) {
                            view.onApplyResult(false);
                        }
                    }
                });

    }

    @Override
    public void detach() {
        this.view = null;
    }
}
