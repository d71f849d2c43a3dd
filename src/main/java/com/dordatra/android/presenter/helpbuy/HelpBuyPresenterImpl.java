/*
 * Loads help-buy activity info and product pages for a HelpListView by calling HelpApi with the
 * stored login token and user id. Each response's "data" string is parsed with Gson. Results
 * arrive through RefundCallback: success hands a parsed object to the view, and failure shows the
 * server message as a toast. detach clears the view, and every callback checks the view before
 * touching it, so after detach only toasts still appear.
 */
package com.dordatra.android.presenter.helpbuy;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.HelpApi;
import com.dordatra.android.model.api.HelpService;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.HelpActivityInfo;
import com.dordatra.android.model.response.HelpProductBean;
import com.dordatra.android.model.response.PageListBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.helpbuy.HelpListView;

import java.lang.reflect.Type;

public class HelpBuyPresenterImpl implements HelpBuyPresenter {
    private HelpService model;
    private HelpListView view;
    private Context context;
    public HelpBuyPresenterImpl(HelpListView view, Context context){
        this.view = view;
        this.context = context;
        // The service is created once per presenter and reused for both requests.
        this.model = new HelpApi();
    }

    @Override
    public void loadHelpInfo(String activityId) {
        // Token and user id are read from SharedPrefs at call time, so a login change between
        // calls is picked up by the next request.
        String token = SharedPrefs.getInstance().getLoginToken(context);
        String userId = SharedPrefs.getInstance().getUserId(context);
        model.getHelpActivityInfo(token, userId, activityId, new RefundCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                // The view is null after detach. Late responses are then neither parsed
                // nor delivered.
                if (view != null) {
                    Gson gson = new Gson();
                    String data = response.getString("data");
                    HelpActivityInfo info = gson.fromJson(data, HelpActivityInfo.class);
                    view.showActivityInfo(info);
                }
            }

            @Override
            public void onFailure(JsonResponse response) {
                // On failure the view is not called here; only the server message is toasted, and
                // the toast is shown even after detach.
                String msg = response.getMsg();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            // No-response leaves the view untouched, unlike loadProductPage, which clears it with
            // null.
            @Override
            public void onNoResponse() {

            }
        });
    }

    @Override
    public void loadProductPage(String activityId, String page) {
        String token = SharedPrefs.getInstance().getLoginToken(context);
        String userId = SharedPrefs.getInstance().getUserId(context);
        model.getHelpProductList(token, userId, activityId, page, new RefundCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (view != null) {
                    Gson gson = new Gson();
                    String data = response.getString("data");
                    // The TypeToken keeps the generic argument HelpProductBean, which a plain
                    // Class could not carry, so page items parse as HelpProductBean objects
                    // instead of generic maps.
                    Type type = new TypeToken<PageListBean<HelpProductBean>>(){}.getType();
                    PageListBean bean = gson.fromJson(data, type);
                    view.showProductPage(bean);
                }
            }

            @Override
            public void onFailure(JsonResponse response) {
                String msg = response.getMsg();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // A null page tells the view the load failed, both here and on no response.
                if (view != null) {
                    view.showProductPage(null);
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.showProductPage(null);
                }
            }
        });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
