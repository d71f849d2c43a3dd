/*
 * Reads the login token and user id from SharedPrefs, asks CommodityApi2 for a product list, and
 * turns the reply into one showProducts call: the Gson-parsed data array on success, or null on
 * failure or no response. The view field is the only state that the caller and the asynchronous
 * callback share, and the callbacks check it before touching the view.
 */
package com.dordatra.android.product;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.callback.ProductListCallback;

import java.util.List;

/**
 * Fetches products through CommodityApi2 and hands the parsed list to the view until
 * detach drops it.
 */
public class ProductPresenterImpl implements ProductPresenter {
    /**
     * Used for the SharedPrefs lookups and the failure toast, and kept after detach.
     */
    private Context context;
    private ProductListCallback view;

    public ProductPresenterImpl(Context context, ProductListCallback view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadProducts() {
        // A fresh CommodityApi2 is built on each call, so two overlapping calls can both reach
        // showProducts.
        CommodityApi2 api = new CommodityApi2();
        // The literal arguments after the user id are sent as they stand on every request.
        api.getProductList(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                "", "", "", "", "3", "1", "",
                new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        // Skips parsing once detach has nulled the view, so a late reply
                        // is dropped.
                        if (view != null) {
                            // The TypeToken keeps the List element type at runtime, so Gson builds
                            // ProductBean objects rather than generic maps; a data array of two
                            // objects yields a list of two beans.
                            List<ProductBean> list = new Gson().fromJson(
                                    response.getString("data"),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());
                            view.showProducts(list);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The failure text is toasted before the view check, so it appears even
                        // when no view is attached.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            // Null tells the view that the load failed, the same signal that no
                            // response gives.
                            view.showProducts(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.showProducts(null);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
