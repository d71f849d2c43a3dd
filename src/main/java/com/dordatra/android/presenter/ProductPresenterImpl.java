/*
 * Fetches exchange products for a category through an ExchangeApi built once in the constructor,
 * and hands them to a ProductListView. Success parses the data array into ProductBean objects.
 * Failure and no response pass null, and failure also shows the server message as a toast through
 * the stored context.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.ExchangeApi;
import com.dordatra.android.model.api.ExchangeApiImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.ProductListView;

import java.util.List;

import org.json.JSONArray;

public class ProductPresenterImpl implements ProductPresenter {

    private ExchangeApi model;
    private ProductListView view;
    private Context context;

    public ProductPresenterImpl(Context context, ProductListView view) {
        this.context = context;
        this.view = view;
        model = new ExchangeApiImpl();
    }

    /**
     * The interface's keyword parameter arrives here as categoryId.
     */
    @Override
    public void loadProducts(String categoryId) {
        // This call passes the user id before the login token, the reverse of the order used in
        // the other presenters' calls.
        model.getExchangeProducts(SharedPrefs.getInstance().getUserId(context),
                SharedPrefs.getInstance().getLoginToken(context), categoryId, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // An empty data array parses to an empty list, so data [] gives
                            // onProducts with zero items rather than null.
                            JSONArray array = response.getDataArray();
                            List<ProductBean> list = new Gson().fromJson(array.toString(),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());
                            view.onProducts(list);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onProducts(null);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onProducts(null);
                        }
                    }
                });
    }


    /**
     * Only clears the view; a pending failure still shows its toast.
     */
    @Override
    public void detach() {
        view = null;
    }

}
