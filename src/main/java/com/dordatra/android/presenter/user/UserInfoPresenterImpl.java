/*
 * Runs two independent requests on the model with the stored user id and login token.
 * updateProfile calls getBizToken with a key and value and hands the response's "data" string to
 * the view's startFaceDetect, or null on failure or no response. uploadAvatar calls faceVerify
 * with a key and file and reports a boolean through onAuthResult. A failure in either also toasts
 * the server message.
 */
package com.dordatra.android.presenter.user;

import android.content.Context;
import android.widget.Toast;

import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.UploadService;
import com.dordatra.android.model.api.UserApiImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.user.NameAuthCallback;

import java.io.File;

/**
 * Each callback checks view because detach sets it to null while requests may still be
 * pending. Failure toasts go through context and still show.
 */
public class UserInfoPresenterImpl implements UserInfoPresenter {
    private Context context;
    private NameAuthCallback view;
    private UploadService model;

    public UserInfoPresenterImpl(Context context, NameAuthCallback view) {
        this.context = context;
        this.view = view;
        this.model = new UserApiImpl();
    }

    @Override
    public void updateProfile(String key, String value) {
        // The user id and token are read at call time, so a later login is picked up.
        model.getBizToken(SharedPrefs.getInstance().getUserId(context),
                SharedPrefs.getInstance().getLoginToken(context), key, value, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            String url = response.getString("data");
                            // Success passes the "data" string. Both failure paths pass null, so
                            // startFaceDetect has to accept null.
                            view.startFaceDetect(url);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.startFaceDetect(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.startFaceDetect(null);
                        }
                    }
                });
    }

    @Override
    public void uploadAvatar(String key, File file) {
        model.faceVerify(SharedPrefs.getInstance().getUserId(context),
                SharedPrefs.getInstance().getLoginToken(context), key, file, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // Success is reported as soon as onSuccess runs; the response body
                            // isn't read.
                            view.onAuthResult(true);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onAuthResult(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onAuthResult(false);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        // Pending requests are not cancelled. Their toasts still show through context, but view
        // callbacks are skipped.
        view = null;
    }
}
