/*
 * Loads the refund records of an order through a RefundListRequester backed by
 * RefundQueryServiceImpl and passes them to onRefundListLoaded. It reads the response as a
 * JSONObject and takes out the data array with org.json before Gson maps it, so a missing or
 * non-array data field yields null instead of an exception. Failure and no response also deliver
 * null, with failure adding a toast, and detach clears the view so late replies are ignored.
 */
package com.dordatra.android.refund;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.RefundListRequester;
import com.dordatra.android.model.api.RefundQueryServiceImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.RefundListBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.refund.RefundListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundListPresenterImpl implements RefundListPresenter {
    private Context context;
    /**
     * Typed as the requester interface; the constructor picks RefundQueryServiceImpl as its
     * implementation.
     */
    private RefundListRequester api;
    private RefundListView view;

    public RefundListPresenterImpl(Context context, RefundListView view) {
        this.context = context;
        this.view = view;
        this.api = new RefundQueryServiceImpl();
    }

    @Override
    public void loadRefundList(String orderNumber) {
        api.getRefundList(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                orderNumber,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // A null object, or one without a data key, leaves list null, so the
                            // view receives null rather than an empty list.
                            JSONObject json = response.getJsonObject();
                            List<RefundListBean> list = null;
                            if (json != null && json.has("data")) {
                                try {
                                    // getJSONArray throws JSONException when data is an object or
                                    // a string, and the catch below then leaves list null. For
                                    // example, data [{...},{...}] becomes two beans, while data
                                    // {...} becomes null.
                                    JSONArray array = json.getJSONArray("data");
                                    // The array is turned back into text so that Gson can map it
                                    // using the TypeToken's List<RefundListBean> type.
                                    list = new Gson().fromJson(
                                            array.toString(),
                                            new TypeToken<List<RefundListBean>>() {
                                            }.getType());
                                } catch (JSONException ignored) {
                                    // "data" is not an array: report an empty result
                                }
                            }
                            // Called once per success callback, with either the parsed list or
                            // null.
                            view.onRefundListLoaded(list);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The toast needs only the context, so it shows even after detach.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onRefundListLoaded(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            // No response reaches the view as null, the same as a failure, but
                            // without a toast.
                            view.onRefundListLoaded(null);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
