/*
 * Runs a keyword search through a new SearchServiceImpl and hands the parsed commodity list and
 * total count to a SearchResultView. The reply's data object is read by hand with org.json, and
 * its list is parsed by Gson. A missing part or a parse error ends in onCommoditiesLoaded(null,
 * 0), the same result as a failure or no reply.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.SearchServiceImpl;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.SearchResultView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPresenter implements SearchContract {
    private SearchResultView view;
    private Context context;

    public SearchPresenter(Context context, SearchResultView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void searchCommodities(String keyWord, String minPrice, String maxPrice, String sort, String order) {
        // A fresh service object per search. The login token and user id are read from SharedPrefs
        // at call time, and the five search arguments are forwarded unchanged.
        new SearchServiceImpl().searchBySubject(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), keyWord, minPrice, maxPrice, sort, order, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (view != null) {
                    JSONObject jsonObject = result.getJsonObject();
                    if (jsonObject != null && jsonObject.has("data")) {
                        try {
                            JSONObject solrData = jsonObject.getJSONObject("data");
                            if (solrData != null) {
                                int totalCount = 0;
                                // The count comes from the "postage" key and stays 0 when that key
                                // is absent. A non-integer value makes getInt throw, which lands
                                // in the catch and gives the empty result.
                                if (solrData.has("postage")) {
                                    totalCount = solrData.getInt("postage");
                                }
                                // Without a "list" key nothing is loaded even if a count was read.
                                // For example, data {"postage": 12} with no list still yields
                                // (null, 0).
                                if (solrData.has("list")) {
                                    JSONArray solrList = solrData.getJSONArray("list");
                                    if (solrList != null) {
                                        List<SolrCommodity> commodities =
                                                new Gson().fromJson(solrList.toString(), new TypeToken<List<SolrCommodity>>() {}.getType());
                                        view.onCommoditiesLoaded(commodities, totalCount);
                                        // Returning here skips the empty-result call below, so the
                                        // view is called exactly once per reply.
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // falls through to the empty result below
                        }
                    }
                    view.onCommoditiesLoaded(null, 0);
                }
            }

            @Override
            public void onFailure(String message) {
                // The message toast uses the context and shows even when no view is set.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (view != null) {
                    view.onCommoditiesLoaded(null, 0);
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.onCommoditiesLoaded(null, 0);
                }
            }
        });
    }
}
