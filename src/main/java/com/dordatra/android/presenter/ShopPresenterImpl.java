/*
 * Loads a shop's header, its category list and its product pages for a ShopHomeView. Each load is
 * one network request, and its callback turns the reply's data into beans with Gson before passing
 * them to the view. The token and user id are read from SharedPrefs when each call is made, so
 * every request uses whatever login is stored at that moment. The view field is the only shared
 * state: every callback that reaches the view checks it for null first. Because detach clears it,
 * detach must run before the screen is torn down so that late replies are dropped. The three loads
 * are independent and none waits for another.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.ShopService2;
import com.dordatra.android.model.api.ShopServiceImpl;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SecondCategoryBean;
import com.dordatra.android.model.entity.ShopHomeBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.ShopHomeView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shop home through ShopServiceImpl (shopInfo, getShopCategories) and CommodityApi2
 * (getProductList). detach drops the view, so late replies are ignored.
 */
public class ShopPresenterImpl implements ShopPresenter {
    private Context context;
    private ShopHomeView view;
    /**
     * Made once in the constructor and reused for the header and category requests; the products
     * request goes through a fresh CommodityApi2 instead.
     */
    private ShopService2 shopModel;

    public ShopPresenterImpl(Context context, ShopHomeView view) {
        this.context = context;
        this.view = view;
        shopModel = new ShopServiceImpl();
    }

    @Override
    public void loadShopHome(String shopId) {
        // A data object is parsed into one ShopHomeBean, and a missing data object gives null.
        // Failure and no reply also send null, so the view sees a single null for every kind of
        // miss.
        shopModel.getShopInfo(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), shopId, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            JSONObject data = response.getData();
                            view.onShopHomeLoaded(data == null ? null : new Gson().fromJson(data.toString(), ShopHomeBean.class));
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // The toast is shown even after detach, because it needs only the context
                        // and not the view.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onShopHomeLoaded(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onShopHomeLoaded(null);
                        }
                    }
                });
    }

    /**
     * Only a reply reaches the view; a failure shows its message, so the next tap asks again.
     */
    @Override
    public void loadSecondCategories(String shopId) {
        shopModel.getShopCategories(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), shopId, new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // Categories come from the reply's data array; without an array the
                            // view gets null, not an empty list.
                            JSONArray array = response.getDataArray();
                            List<SecondCategoryBean> list = null;
                            if (array != null) {
                                // The anonymous TypeToken subclass keeps the element type
                                // List<SecondCategoryBean> at run time, so Gson builds beans
                                // rather than maps.
                                list = new Gson().fromJson(array.toString(),
                                        new TypeToken<List<SecondCategoryBean>>() {
                                        }.getType());
                            }
                            view.onCategoriesLoaded(list);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    // No reply leaves the view as it is; unlike the header and products, the view
                    // is not sent a null here.
                    @Override
                    public void onNoResponse() {
                    }
                });
    }

    /**
     * A failed page reaches the view as a null list, which ends its loading state.
     */
    @Override
    public void loadProducts(String shopId, String shopGroupId, String shopCategoryId, String categoryId,
                             String sortKey, String pageNum) {
        // The argument after pageNum is always an empty string. Each page is a separate request,
        // and pageNum is sent exactly as given, so the caller keeps count of pages.
        new CommodityApi2().getProductList(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), shopId, shopGroupId, shopCategoryId, categoryId,
                sortKey, pageNum, "", new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            JSONArray array = response.getDataArray();
                            List<ProductBean> list = null;
                            if (array != null) {
                                list = new Gson().fromJson(array.toString(),
                                        new TypeToken<List<ProductBean>>() {
                                        }.getType());
                            }
                            view.onProductsLoaded(list);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onProductsLoaded(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onProductsLoaded(null);
                        }
                    }
                });
    }

    /**
     * Clears the view, so replies that arrive afterwards skip every view call, though their toasts
     * still show.
     */
    @Override
    public void detach() {
        view = null;
    }
}
