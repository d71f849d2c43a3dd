/*
 * Fetches a hint text for the home view through getPetLink, using the user id and login token from
 * shared preferences, and shows it through the view's showMessage. Success passes the response's
 * "data" string. Failure toasts the message and passes an empty string, and no response passes an
 * empty string.
 */
package com.dordatra.android.presenter.home;

import android.content.Context;
import android.widget.Toast;

import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.UploadService;
import com.dordatra.android.model.api.UserApiImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.fragment.HintView;

/**
 * Every callback checks view first, because detach may set it to null while a request is
 * still pending.
 */
public class HomePresenterImpl implements HomePresenter {
    private Context context;
    private HintView view;
    private UploadService model;

    public HomePresenterImpl(Context context, HintView view) {
        this.context = context;
        this.view = view;
        // The model is built here, not injected.
        this.model = new UserApiImpl();
    }

    @Override
    public void loadHomeData() {
        model.getPetLink(SharedPrefs.getInstance().getUserId(context),
                SharedPrefs.getInstance().getLoginToken(context), new ResultCallback() {

                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            String hintMsg = response.getString("data");

                            view.showMessage(hintMsg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The toast uses context, not view, so it shows even after detach.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.showMessage("");
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.showMessage("");
                        }
                    }
                });
    }

    @Override
    public void detach() {
        // Only drops the view; the pending request is not cancelled, and its result is ignored.
        view = null;
    }
}
