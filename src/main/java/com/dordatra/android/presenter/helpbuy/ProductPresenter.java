/*
 * Loads help-buy products for a ProductInfoView: a product list from CommodityModel and one
 * product's detail from HelpService, both sent with the SharedPrefs login token and user id. The
 * field names cross over, so helpBuyModel is the CommodityApi2 list source and productModel is the
 * HelpApi detail source. Results reach the view only on success; list failures are silent and
 * detail failures show only a toast.
 */
package com.dordatra.android.presenter.helpbuy;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.CommodityModel;
import com.dordatra.android.model.api.HelpApi;
import com.dordatra.android.model.api.HelpService;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.HelpBuyProductBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.helpbuy.ProductInfoView;

import java.util.List;

import org.json.JSONObject;

public class ProductPresenter implements ProductPresenterContract {

    private HelpService productModel;
    /**
     * Set once in the constructor and never cleared here, so the null checks only guard against a
     * null passed in.
     */
    private ProductInfoView view;
    private Context context;
    private CommodityModel helpBuyModel;

    public ProductPresenter(Context context, ProductInfoView view) {
        this.context = context;
        this.view = view;
        productModel = new HelpApi();
        helpBuyModel = new CommodityApi2();
    }

    @Override
    public void loadProductList(String productId) {
        // productId goes in the fourth position, with fixed values and empty strings for the other
        // arguments.
        helpBuyModel.getProductList(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context),
                "","","",productId,"3","1","", new ResultCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            Gson gson = new Gson();
                            // The "data" field is parsed with Gson into ProductBean objects and
                            // handed to the view as is.
                            List<ProductBean> productInfo = gson.fromJson(data.getString("data"),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());
                            view.showProducts(productInfo);
                        }
                    }

                    // Failure and no response leave the view untouched, so it keeps whatever it
                    // showed before.
                    @Override
                    public void onFailure(String error) {
                    }

                    @Override
                    public void onNoResponse() {
                    }
                });
    }

    @Override
    public void loadProductDetail(String productId) {
        productModel.getHelpProductDetail(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), productId, new RefundCallback() {
                    @Override
                    public void onSuccess(JsonResponse data) {
                        if (view != null) {
                            // A missing payload or a Gson parse error both become
                            // showProductInfo(null).
                            JSONObject json = data.getData();
                            if(json != null) {
                                Gson gson = new Gson();
                                try{
                                    HelpBuyProductBean productInfo = gson.fromJson(json.toString(),
                                            HelpBuyProductBean.class);
                                    view.showProductInfo(productInfo);
                                }catch(Exception e){
                                    view.showProductInfo(null);
                                }
                            }else{
                                view.showProductInfo(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(JsonResponse data) {
                        // Only the server message is shown; the view gets no callback, and the
                        // toast runs even with no view.
                        Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoResponse() {
                    }
                });
    }

}
