/*
 * Reads the token and user id from SharedPrefs on each search and sends them, with the filters,
 * through one CommodityApi2 made with the presenter. Every outcome ends in showCommodities, which
 * picks the view method by type. type and currentPage are final so the anonymous callback can read
 * them after the call returns.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.CommodityModel;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.SolrCommodityView;

import java.util.List;

import org.json.JSONArray;

/**
 * Sends keySearch with every filter as given. The commodities in data go to onCommodities for
 * type "1" and to onCommoditiesPage, with the requested page, for any other type; a failure gives
 * the same call with a null list.
 */
public class CommodityPresenterImpl implements CommodityPresenter {
    private Context context;
    private SolrCommodityView view;
    /**
     * Typed as the CommodityModel interface, so only the constructor names the concrete API class.
     */
    private CommodityModel model;

    public CommodityPresenterImpl(Context context, SolrCommodityView view) {
        this.context = context;
        this.view = view;
        model = new CommodityApi2();
    }

    @Override
    public void searchCommodities(String keyword, String keyType, String commodityType, String category,
                                  String startPrice, String endPrice, final String type, String sortKey,
                                  final String currentPage) {
        model.keySearch(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), keyword, keyType, commodityType, category,
                startPrice, endPrice, type, sortKey, currentPage, new CommodityModel.CommodityCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        JSONArray array = response.getDataArray();
                        // Stays null when data is not an array, so the view gets the same null it
                        // would get on failure.
                        List<SolrCommodity> list = null;
                        if (array != null) {
                            list = new Gson().fromJson(array.toString(),
                                    new TypeToken<List<SolrCommodity>>() {
                                    }.getType());
                        }
                        showCommodities(list);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Shows the server's message before reporting the null list.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        showCommodities(null);
                    }

                    @Override
                    public void onNoResponse() {
                        // No toast here, because there is no message to show.
                        showCommodities(null);
                    }

                    private void showCommodities(List<SolrCommodity> list) {
                        // Calling equals on the literal means a null type does not throw; it takes
                        // the page branch.
                        if ("1".equals(type)) {
                            view.onCommodities(list);
                        } else {
                            // currentPage must be a decimal integer string, for example "2" gives
                            // 2; a null or non-numeric value throws NumberFormatException inside
                            // the callback, and the view gets no call.
                            view.onCommoditiesPage(list, Integer.parseInt(currentPage));
                        }
                    }
                });
    }
}
