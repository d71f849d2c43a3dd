/*
 * Keeps one CollectionApiImpl for all three requests and reads the login token and user id from
 * SharedPrefs on every call, so a change of login between calls is picked up. Add and delete
 * report a boolean outcome, while listing parses the response's "data" array into one of two bean
 * types chosen by the type argument. Each callback that reaches the view picks its view method
 * from the request, and the list request also picks it from the type.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CollectionApi;
import com.dordatra.android.model.api.CollectionApiImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.CollectionView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends collection add, delete and list requests through CollectionApi with the stored login token
 * and user id, and reports each outcome to the attached view. Any method may call back after
 * detach, so every callback checks view first.
 */
public class CollectionPresenter implements OrderView {

    /**
     * Built once in the constructor and shared by add, delete and list.
     */
    private CollectionApi model;
    private CollectionView view;
    private Context context;

    public CollectionPresenter(Context context, CollectionView view) {
        this.context = context;
        this.view = view;
        model = new CollectionApiImpl();
    }

    /**
     * Adds itemIds, or itemId, of the type to the collection. Success reports true; failure
     * or no response reports false. A failure also shows the server message as a toast, which uses
     * only the context and so appears even after the view is detached.
     */
    @Override
    public void addCollection(String type, String[] itemIds, String itemId) {
        // The token and user id are fetched fresh here rather than cached.
        model.addCollection(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                type, itemIds, itemId, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        // detach sets view to null, so a response that arrives after
                        // detach is dropped.
                        if (view != null) {
                            view.onCollectChanged(true);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onCollectChanged(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onCollectChanged(false);
                        }
                    }
                });
    }

    /**
     * Deletes the given item ids of itemType. It reports true or false to onDeleteResult,
     * with the same toast-on-failure rule as the add request.
     */
    @Override
    public void deleteCollection(int[] itemIds, int itemType) {
        model.deleteCollection(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                itemIds, itemType, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // Delete results go to onCancelCollectChanged, not onCollectChanged,
                            // so the view receives add and delete outcomes through separate
                            // methods.
                            view.onCancelCollectChanged(true);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onCancelCollectChanged(false);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onCancelCollectChanged(false);
                        }
                    }
                });
    }

    /**
     * type selects both the parse target and the callback. Exactly "1" means CollectionBean items
     * for onCollectionLoaded; any other value, null included, means CollectionShopBean items for
     * onShopCollectionLoaded. For example, type "2" with data [] gives onShopCollectionLoaded with
     * an empty list. A missing data key, a parse error, failure or no response all give the same
     * callback with null. type is final so the anonymous callback can read it.
     */
    @Override
    public void loadCollectionPage(String page, final String type) {
        model.getCollection(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                page, type, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            JSONObject obj = response.getJsonObject();
                            // The constant is the receiver, so a null type takes the else branch
                            // instead of throwing.
                            if ("1".equals(type)) {
                                if (obj != null && obj.has("data")) {
                                    try {
                                        JSONArray array = obj.getJSONArray("data");
                                        List<CollectionBean> list = new Gson().fromJson(array.toString(),
                                                new TypeToken<List<CollectionBean>>() {
                                                }.getType());
                                        view.onCollectionLoaded(list);
                                        // return skips the null fallback; the empty catch lets
                                        // parse errors reach it.
                                        return;
                                    } catch (Exception e) {
                                    }
                                }
                                // Fallback for a null body, a missing data key or a swallowed
                                // parse error.
                                view.onCollectionLoaded(null);
                            } else {
                                if (obj != null && obj.has("data")) {
                                    try {
                                        JSONArray array = obj.getJSONArray("data");
                                        List<CollectionShopBean> list = new Gson().fromJson(array.toString(),
                                                new TypeToken<List<CollectionShopBean>>() {
                                                }.getType());
                                        view.onShopCollectionLoaded(list);
                                        return;
                                    } catch (Exception e) {
                                    }
                                }
                                view.onShopCollectionLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Failure picks the null callback by the same type rule as success.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            if ("1".equals(type)) {
                                view.onCollectionLoaded(null);
                            } else {
                                view.onShopCollectionLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            if ("1".equals(type)) {
                                view.onCollectionLoaded(null);
                            } else {
                                view.onShopCollectionLoaded(null);
                            }
                        }
                    }
                });
    }


    /**
     * Does not cancel requests in flight; their failure toasts still show through the context.
     */
    @Override
    public void detach() {
        view = null;
    }

}
