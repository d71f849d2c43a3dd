/*
 * Fetches the top-level category list with the stored login token, the user id, a fixed "1" and
 * the app version name. It parses the response's "data" array into FirstCategoryBean objects and
 * hands them to a FirstCategoryCallback. After a successful parse, the raw array JSON is also
 * written to shared preferences under key_category_tab. Every other outcome ends in
 * showFirstCategories(null): a null body, a missing data key, a parse error, failure or no
 * response.
 */
package com.dordatra.android.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CategoryApiImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.FirstCategoryBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.fragment.FirstCategoryCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the top-level categories from the API and caches the result locally.
 */
public class CategoryPresenterImpl implements CategoryPresenter {

    /**
     * Set to null by detach. Each callback checks it, so a late response does nothing, and the
     * cache write is skipped as well because it sits inside the same check.
     */
    private FirstCategoryCallback view;
    private Context context;

    public CategoryPresenterImpl(Context context, FirstCategoryCallback view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * The model is built per call, and the token and user id are read from SharedPrefs at call
     * time rather than kept in fields.
     */
    @Override
    public void loadCategories() {
        CategoryApiImpl model = new CategoryApiImpl();
        model.getCommodityCategoryList(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                "1", CommonUtils.getVersionName(context), new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            JSONObject obj = response.getJsonObject();
                            // A body without a data key skips the try and falls through to the
                            // null call below.
                            if (obj != null && obj.has("data")) {
                                try {
                                    JSONArray array = obj.getJSONArray("data");
                                    if (array != null) {
                                        String categoryJson = array.toString();
                                        List<FirstCategoryBean> list = new Gson().fromJson(categoryJson,
                                                new TypeToken<List<FirstCategoryBean>>() {
                                                }.getType());
                                        // The view gets the list before the cache write, and the
                                        // return below skips the trailing null call.
                                        view.showFirstCategories(list);
                                        // Cache the category list
                                        SharedPrefs.getInstance().putString(context,
                                                "key_category_tab", categoryJson);
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Reached when obj is null, data is missing, or getJSONArray or Gson
                            // throws; the exception is swallowed and the view just gets null.
                            view.showFirstCategories(null);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (view != null) {
                            view.showFirstCategories(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.showFirstCategories(null);
                        }
                    }
                });
    }
}
