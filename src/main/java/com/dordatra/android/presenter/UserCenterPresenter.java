/*
 * Fetches the user's profile through an UploadService model and the order counts through a new
 * OrderCountServiceImpl, passing each result to a UserInfoView. The two loads share no state and
 * may be called in either order. On failure or no reply, counts fall back to zeros and the profile
 * to null. The view is null-checked on every path.
 */
package com.dordatra.android.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.dordatra.android.model.api.OrderCountServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.UploadService;
import com.dordatra.android.model.api.UserApiImpl;
import com.dordatra.android.model.entity.UserInfoBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.fragment.UserInfoView;

public class UserCenterPresenter implements UserCenterContract {
    private Context context;
    private UserInfoView view;
    /**
     * Declared as UploadService but built as UserApiImpl; only getUserInfo is called on it here.
     */
    private UploadService model;

    public UserCenterPresenter(Context context, UserInfoView view) {
        this.context = context;
        this.view = view;
        model = new UserApiImpl();
    }

    @Override
    public void loadOrderCounts() {
        new OrderCountServiceImpl().getOrderCount(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (view != null) {
                    // Counts are read by key from the reply's data. setPadding takes them as pay,
                    // deliver, receive, refund, so receiveCount goes third though it is read
                    // second.
                    int payCount = result.getDataInt("unPayOrderCount");
                    int receiveCount = result.getDataInt("unSureOrderCount");
                    int deliverCount = result.getDataInt("unDeliveryOrderCount");
                    int refundCount = result.getDataInt("refundOrderCount");
                    view.setPadding(payCount, deliverCount, receiveCount, refundCount);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    // Failure and no reply both report all four counts as 0, with no message
                    // shown.
                    view.setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    @Override
    public void loadUserInfo() {
        // getUserInfo takes the user id before the login token, the reverse of the other calls in
        // this package.
        model.getUserInfo(SharedPrefs.getInstance().getUserId(context), SharedPrefs.getInstance().getLoginToken(context), new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (view != null) {
                    // The data string is parsed straight into a UserInfoBean by Gson, with no
                    // check of its fields.
                    UserInfoBean userInfoBean = new Gson().fromJson(result.getString("data"), UserInfoBean.class);
                    view.showUserInfo(userInfoBean);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    // Null tells the view that no profile was loaded, and no message is shown.
                    view.showUserInfo(null);
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.showUserInfo(null);
                }
            }
        });
    }
}
