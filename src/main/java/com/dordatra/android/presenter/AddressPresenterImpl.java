/*
 * Reads the login token and user id from SharedPrefs at call time and asks a new
 * AddressServiceImpl for that user's addresses. The reply's data is parsed by Gson into a list of
 * UserAddress and handed to the view.
 */
package com.dordatra.android.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.AddressListView;

import java.util.List;

/**
 * Loads the user's delivery addresses for a checkout screen. Failure and no response report null.
 */
public class AddressPresenterImpl {
    private Context context;
    private AddressListView view;

    public AddressPresenterImpl(Context context, AddressListView view) {
        this.context = context;
        this.view = view;
    }

    public void loadAddresses() {
        new AddressServiceImpl().getAddressByUserId(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        // The data is read as a JSON string and parsed here; a Gson parse error is
                        // not caught, so it leaves onSuccess and the view gets no call.
                        List<UserAddress> addresses = new Gson().fromJson(response.getString("data"),
                                new TypeToken<List<UserAddress>>() {
                                }.getType());
                        view.onAddresses(addresses);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Failure and no response both give null, so the view cannot tell them
                        // apart, and the error message is dropped.
                        view.onAddresses(null);
                    }

                    @Override
                    public void onNoResponse() {
                        view.onAddresses(null);
                    }
                });
    }
}
