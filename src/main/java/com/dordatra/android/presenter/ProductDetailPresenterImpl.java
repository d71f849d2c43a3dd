/*
 * Loads the data a product page shows and passes each result to a SolrSearchView. A CommodityApi2
 * built in the constructor serves the shop product list and the valiSupportDelivery check, while
 * commodity info and addresses each use a fresh model object per call. Every request reads the
 * login token and user id from SharedPrefs at call time. Every success callback checks the view
 * first, since detach may have cleared it.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.CommodityApiImpl;
import com.dordatra.android.model.api.CommodityModel;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.SolrSearchView;

import java.util.List;

import org.json.JSONObject;

public class ProductDetailPresenterImpl implements ProductDetailPresenter2 {

    /**
     * Typed as CommodityModel but built as CommodityApi2; loadCommodity and loadAddresses do not
     * use it.
     */
    private CommodityModel model;
    private SolrSearchView view;
    private Context context;

    public ProductDetailPresenterImpl(Context context, SolrSearchView view) {
        this.context = context;
        this.view = view;
        model = new CommodityApi2();
    }

    /**
     * Fetches commodity info for skuId, passing "" as the fourth argument. The view gets
     * showCommodity exactly once: a parsed object on success, or null otherwise.
     */
    @Override
    public void loadCommodity(String skuId) {
        CommodityApiImpl commodityApi=new CommodityApiImpl();
        commodityApi.getCommodityInfo(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),skuId,"",new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            JSONObject object = response.getData();
                            if (object != null) {
                                Gson gson = new Gson();
                                try {
                                    SolrCommodity commodity = gson.fromJson(object.toString(), SolrCommodity.class);
                                    view.showCommodity(commodity);
                                } catch (Exception e) {
                                    view.showCommodity(null);
                                }
                            } else {
                                view.showCommodity(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        if (view != null) {
                            view.showCommodity(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.showCommodity(null);
                        }
                    }
                });
    }

    /**
     * The interface's shopId arrives as productId and lands in the sixth slot of getProductList,
     * after three empty strings. ShopPresenterImpl2 calls the same method with (shopId,
     * shopGroupId, shopCategoryId, categoryId, sortKey, page, frontCategoryId) after the token and
     * user id. Set against that order, productId sits in the categoryId position, with sortKey
     * "3", page "1" and an empty frontCategoryId.
     */
    @Override
    public void loadShopProducts(String productId) {
        model.getProductList(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), "",
                "", "", productId, "3", "1", "", new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // The data string is parsed directly into a ProductBean list. Failure
                            // and no response do nothing, so the view hears from this request only
                            // on success.
                            List<ProductBean> recommendList = new Gson().fromJson(response.getString("data"),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());
                            view.showProductBeans(recommendList);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }

                    @Override
                    public void onNoResponse() {

                    }

                });
    }

    /**
     * Uses a local AddressServiceImpl, not the model field. Success passes the parsed UserAddress
     * list, and failure and no response pass null without a toast.
     */
    @Override
    public void loadAddresses() {
        AddressServiceImpl model = new AddressServiceImpl();
        model.getAddressByUserId(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            List<UserAddress> addresses = new Gson().fromJson(response.getString("data"),
                                    new TypeToken<List<UserAddress>>() {
                                    }.getType());
                            view.showAddressList(addresses);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (view != null) {
                            view.showAddressList(null);
                        }
                    }

                    @Override
                    public void onNoResponse() {
                        if (view != null) {
                            view.showAddressList(null);
                        }
                    }
                });
    }

    /**
     * Parameters bind by position: the interface's skuId and productId arrive here as productId
     * and shopId. The boolean at "data" goes to updateBuyState; failure and no response give no
     * callback.
     */
    @Override
    public void checkFavorite(String productId, String shopId) {
        model.valiSupportDelivery(SharedPrefs.getInstance().getLoginToken(context),SharedPrefs.getInstance().getUserId(context), productId,shopId,new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        if (view != null) {
                            // The boolean read from data goes to updateBuyState.
                            boolean isFav = response.getBoolean("data");
                            view.updateBuyState(isFav);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }

                    @Override
                    public void onNoResponse() {

                    }
                });
    }

    /**
     * Clears the view without cancelling anything; a loadCommodity failure toast still shows
     * afterwards.
     */
    @Override
    public void detach() {
        view = null;
    }

}
