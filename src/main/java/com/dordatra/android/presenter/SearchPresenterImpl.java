/*
 * Loads search hints and keyword matches through a CommodityApi2 built once in the constructor,
 * using the stored login token and user id, and reports them to a SearchHistoryView. Only success
 * callbacks reach the view. Failures show the server message as a toast through the context
 * whether or not a view is attached. No response is ignored, so the view gets no callback in that
 * case.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.CommodityModel;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.SearchHistoryView;

import java.util.List;

public class SearchPresenterImpl implements SearchPresenter2 {

    private CommodityModel model;
    private SearchHistoryView view;
    private Context context;

    public SearchPresenterImpl(Context context, SearchHistoryView view) {
        this.context = context;
        this.view = view;
        model = new CommodityApi2();
    }

    /**
     * One response feeds two view calls: the "list" strings go to onSuggestionsLoaded, then "prompt"
     * goes to setSearchText.
     */
    @Override
    public void loadSearchHints() {
        model.getHostSearch(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), new CommodityModel.CommodityCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // The strings under data's list are passed unchanged before the prompt
                            // is read.
                            String[] skuIds = response.getDataStringArray("list");
                            view.onSuggestionsLoaded(skuIds);

                            String prompt = response.getDataString("prompt");
                            view.setSearchText(prompt);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoResponse() {

                    }
                });
    }

    /**
     * categoryId is final so the callback can hand it back with the results. keyword is sent but
     * not returned.
     */
    @Override
    public void loadProductsByCategory(final String categoryId, String keyword) {
        model.keyAssociation(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), categoryId,
                keyword, new CommodityModel.CommodityCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // data is read as a string and parsed straight into a ProductBean
                            // list.
                            List<ProductBean> products = new Gson().fromJson(
                                    response.getString("data"),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());

                            view.onProductsFound(categoryId, products);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoResponse() {

                    }
                });
    }

    /**
     * Clears the view; failure toasts from pending requests still show.
     */
    @Override
    public void detach() {
        view = null;
    }

}
