/*
 * Runs cart requests against a CartService and sends results to whichever of three listeners is
 * attached. A ProductSkuView gets the cart list, deletions and the product list, a ToggleListener
 * gets quantity updates, and a CountdownListener gets adds. Each listener is set by its own attach
 * method and may be null, and every callback checks the one it uses. After detach, replies are
 * dropped apart from failure toasts, which use the context. Requests read the login token and user
 * id from SharedPrefs at call time. A successful cart load also rewrites the local
 * ShoppingCarManager store with the server's list.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.model.api.CartService;
import com.dordatra.android.model.api.CartServiceImpl;
import com.dordatra.android.model.api.CommodityApi2;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.db.ShoppingCarManager;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.CountdownListener;
import com.dordatra.android.view.activity.ToggleListener;
import com.dordatra.android.view.fragment.ProductSkuView;

import java.util.List;

import org.json.JSONArray;

public class CartPresenter implements ProductDetailPresenter {
    private Context context;
    private ProductSkuView fragment;
    private ToggleListener itemView;
    private CountdownListener addView;
    private CartService model;

    /**
     * Only the context is taken here; the views arrive later through the attach methods, in any
     * order.
     */
    public CartPresenter(Context context) {
        this.context = context;
        model = new CartServiceImpl();
    }

    @Override
    public void attachShopDetailView(ToggleListener view) {
        this.itemView = view;
    }

    @Override
    public void attachFragment(ProductSkuView view) {
        this.fragment = view;
    }

    @Override
    public void attachProductView(CountdownListener addView) {
        this.addView = addView;
    }

    @Override
    public void addCart(String id, String num) {
        // Success hands the reply's "itemId" value to onTick, and failure and no reply both end
        // with onFinish. Nothing happens on the view side when no CountdownListener is attached.
        model.addCart(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), id, num, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (addView != null) {
                    // The "itemId" data field is read as a long and passed on unchanged.
                    long validSec = result.getDataLong("itemId");
                    addView.onTick(validSec);
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (addView != null) {
                    addView.onFinish();
                }
            }

            @Override
            public void onNoResponse() {
                if (addView != null) {
                    addView.onFinish();
                }
            }
        });
    }

    @Override
    public void deleteCart(List<ProductSkuBean> skus) {
        // Item ids are collected in list order, so an empty list sends an empty array. skus must
        // not be null, since its size is read first.
        String[] items = new String[skus.size()];
        for (int i = 0; i < skus.size(); i++) {
            // Appending "" turns the id into its string form whatever its declared type.
            items[i] = skus.get(i).getItemId() + "";
        }
        model.deleteCart(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), items, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (fragment != null) {
                    // The same skus list goes back with true here and false on failure or no
                    // reply, so the fragment gets the rows this request covered together with the
                    // outcome.
                    fragment.showFilteredSkus(true, skus);
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (fragment != null) {
                    fragment.showFilteredSkus(false, skus);
                }
            }

            @Override
            public void onNoResponse() {
                if (fragment != null) {
                    fragment.showFilteredSkus(false, skus);
                }
            }
        });
    }

    @Override
    public void updateCart(String itemId, String num, String extra) {
        // itemId, num and extra are forwarded unchanged. The ToggleListener learns only true on
        // success or false otherwise.
        model.updateCart(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), itemId, num, extra, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (itemView != null) {
                    itemView.onCheckedChanged(true);
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (itemView != null) {
                    itemView.onCheckedChanged(false);
                }
            }

            @Override
            public void onNoResponse() {
                if (itemView != null) {
                    itemView.onCheckedChanged(false);
                }
            }
        });
    }

    @Override
    public void loadCartList() {
        model.getCartList(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (fragment != null) {
                    JSONArray arrays = result.getDataArray();
                    // Gson needs a TypeToken because the list's element type is erased at run
                    // time; a plain List.class would yield untyped maps.
                    List<ProductSkuBean> echos = new Gson().fromJson(arrays.toString(), new TypeToken<List<ProductSkuBean>>() {}.getType());
                    fragment.showSkus(echos);
                    // The fragment is shown the list first, then the local store is reset to match
                    // it. Both happen only while a fragment is attached, so a reply after detach
                    // leaves the local store as it was.
                    ShoppingCarManager manager = new ShoppingCarManager(context);
                    manager.resetCarList(echos);
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (fragment != null) {
                    // showSkus(null) marks failure, and the local store is not touched.
                    fragment.showSkus(null);
                }
            }

            @Override
            public void onNoResponse() {
                if (fragment != null) {
                    fragment.showSkus(null);
                }
            }
        });
    }

    @Override
    public void loadRecommendedProducts() {
        // Requests a product list and hands it to the fragment.
        CommodityApi2 api2 = new CommodityApi2();
        api2.getProductList(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), "", "", "", "", "3", "1", "", new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (fragment != null) {
                    // Unlike loadCartList, the data is taken as a string and handed to Gson
                    // directly, not through a JSONArray.
                    List<ProductBean> commodities = new Gson().fromJson(result.getString("data"), new TypeToken<List<ProductBean>>() {}.getType());
                    fragment.showProducts(commodities);
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (fragment != null) {
                    fragment.showProducts(null);
                }
            }

            @Override
            public void onNoResponse() {

            }
        });
    }

    @Override
    public void detach() {
        // addView, fragment and itemView are cleared, so pending callbacks find null and skip the
        // view. The context is kept, so failure toasts still appear.
        addView = null;
        fragment = null;
        itemView = null;
    }
}
