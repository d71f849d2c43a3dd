/*
 * Forwards two requests to model objects and relays their outcomes to a NetworkView. saveAddress
 * submits a login request through LoginApi, and deleteAddress asks SmsServiceImpl to send a
 * verification code. Each call builds a fresh model object. Every callback checks the view field
 * first, because detach sets it to null while a request may still be pending. Failures show the
 * server message as a toast through the stored context, even when no view is attached.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dordatra.android.model.api.LoginApi;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.SmsServiceImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.activity.NetworkView;

public class AddressPresenterImpl2 implements AddressPresenter2{
    private NetworkView view;
    private Context context;

    public AddressPresenterImpl2(Context context,NetworkView view){
        this.view=view;
        this.context=context;
    }

    /**
     * Parameters bind by position, so the interface's cardToken arrives here as tdId and becomes
     * the seventh login argument. The other slots get the fixed "1", getMetaData's value for
     * TD_CHANNEL_ID, the stored jpush_id and the device id. Success hands the response to
     * onResponse, while failure and no response both pass null, so the view must treat null as the
     * error case.
     */
    @Override
    public void saveAddress(String phone, String code, String tdId){
        LoginApi model = new LoginApi();
        model.login(phone, code, "1",
                StatusBarUtils.getMetaData(context, "TD_CHANNEL_ID"),
                SharedPrefs.getInstance().getString(context, "jpush_id"),
                CommonUtils.getDeviceUuid(context), tdId, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            view.onResponse(response);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onResponse(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onResponse(null);
                        }
                    }
                });
    }

    /**
     * The interface's phone parameter arrives as addressId and is the only argument to
     * sendVerificationCode. Success calls onLoadStart, while failure and no response call
     * onLoadFinish.
     */
    @Override
    public void deleteAddress(String addressId){
        SmsServiceImpl model = new SmsServiceImpl();
        model.sendVerificationCode(addressId, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (view != null) {
                    view.onLoadStart();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                if (view != null) {
                    view.onLoadFinish();
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.onLoadFinish();
                }
            }
        });
    }
    /**
     * Only clears the view; a request already sent is not cancelled.
     */
    @Override
    public void detach() {
        view = null;
    }


}
