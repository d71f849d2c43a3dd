/*
 * Runs shop product queries through a new CommodityApi2 per call and reports the results to a
 * ShopProductView. searchProducts does a keyword search whose response is read as shops or
 * products depending on sortType. searchProductsPaged lists products and returns the page number
 * with them. Both requests show a toast on failure, and they call onRefreshStart on failure or no
 * response while a view is attached. When getDataArray returns null, the view receives a null list
 * instead of an error.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ShopListBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.ShopProductView;

import java.util.List;

import org.json.JSONArray;

public class ShopPresenterImpl2 implements ShopPresenter2 {

    /**
     * Cleared by detach; every callback checks it before calling the view.
     */
    private ShopProductView view;
    private Context context;

    public ShopPresenterImpl2(Context context, ShopProductView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Passes the six arguments, a fixed "1" and the version name to keySearchByMatch. Exactly "1"
     * as sortType gives ShopListBean items to onShopListLoaded; any other value, null included,
     * gives ProductBean items to onMoreProducts. For example, sortType "1" with data [] gives
     * onShopListLoaded with an empty list. sortType is final so the callback can read it.
     */
    @Override
    public void searchProducts(final String keyword, final String sortType, final String sortField, final String sortOrder,final String shopId,final String shopType) {
        CommodityApi2 model = new CommodityApi2();
        model.keySearchByMatch(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), keyword, sortType, sortField, sortOrder, shopId, shopType, "1", CommonUtils.getVersionName(context), new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            if ("1".equals(sortType)) {
                                JSONArray array = response.getDataArray();
                                List<ShopListBean> list = null;
                                if (array != null) {
                                    list = new Gson().fromJson(array.toString(),
                                            new TypeToken<List<ShopListBean>>() {
                                            }.getType());
                                }
                                view.onShopListLoaded(list);
                            } else {
                                JSONArray array = response.getDataArray();
                                List<ProductBean> list = null;
                                if (array != null) {
                                    list = new Gson().fromJson(array.toString(),
                                            new TypeToken<List<ProductBean>>() {
                                            }.getType());
                                }
                                view.onMoreProducts(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            // Both searches report failure and no response through this same
                            // onRefreshStart call.
                            view.onRefreshStart();
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onRefreshStart();
                        }
                    }
                });
    }

    /**
     * The arguments go to getProductList in the same order, after the token and user id. page must
     * be an integer string, since onSuccess parses it with Integer.parseInt. Page "2" gives
     * onProductsLoaded(list, 2), while a non-numeric page throws NumberFormatException inside the
     * callback once the response arrives.
     */
    @Override
    public void searchProductsPaged(String shopId, String shopGroupId, String shopCategoryId, String categoryId,
                                    String sortKey, final String page, String frontCategoryId) {
        CommodityApi2 model = new CommodityApi2();
        model.getProductList(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), shopId,shopGroupId, shopCategoryId, categoryId, sortKey, page,frontCategoryId,
                new ResultCallback() {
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
                            view.onProductsLoaded(list, Integer.parseInt(page));
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.onRefreshStart();
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.onRefreshStart();
                        }
                    }
                });
    }

    /**
     * Only clears the view; toasts from pending failures still show.
     */
    @Override
    public void detach() {
        view = null;
    }

}
