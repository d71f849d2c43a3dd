/*
 * Sends the nickname through the model's entryInviteCode call with the stored user id and login
 * token. The outcome reaches the view as a boolean: true on success, false on failure or no
 * response. A failure also toasts the server message through context.
 */
package com.dordatra.android.presenter.user;

import android.content.Context;
import android.widget.Toast;

import com.dordatra.android.model.api.UploadService;
import com.dordatra.android.model.api.UserApiImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.user.ResultCallback;

/**
 * Callbacks check view, which detach sets to null, so late results after detach are
 * dropped.
 */
public class UpdateNamePresenterImpl implements UpdateNamePresenter {
    private Context context;
    private ResultCallback view;
    private UploadService model;

    public UpdateNamePresenterImpl(Context context, ResultCallback view) {
        this.context = context;
        this.view = view;
        this.model = new UserApiImpl();
    }

    @Override
    public void updateNickname(String nickname) {
        model.entryInviteCode(SharedPrefs.getInstance().getUserId(context),
                SharedPrefs.getInstance().getLoginToken(context), nickname, new com.dordatra.android.model.api.ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            view.onResult(true);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Shown through context, so it appears even after detach.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onResult(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onResult(false);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        // Drops the view only; the request keeps running and its result is ignored.
        view = null;
    }
}
