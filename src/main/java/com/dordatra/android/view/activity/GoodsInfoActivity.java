/*
 * Drives the product detail screen: it loads a commodity through ProductDetailPresenter2, fills
 * GoodsInfoAdapter with pictures, recommendations and a delivery address, and sets the buy and
 * add-to-cart buttons from the commodity's sell state, product type and stock. The list has two
 * pages, and two pull callbacks move between them by toggling adapter flags, head padding and a
 * scroll-state listener that removes itself once scrolling is idle. Both buttons open one shared
 * SkuDialog. Its selection either starts checkout or adds to the cart through CartPresenter;
 * onTick then writes the row to the local ShoppingCarManager and plays a fly-to-cart animation.
 * The delivery address comes from the user's saved addresses when a login token exists, and from a
 * location request otherwise. Either way it is passed to checkFavorite together with pageName.
 */
package com.dordatra.android.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dordatra.android.R;
import com.dordatra.android.presenter.CartPresenter;
import com.dordatra.android.presenter.CollectionPresenter;
import com.dordatra.android.presenter.OrderView;
import com.dordatra.android.presenter.ProductDetailPresenter;
import com.dordatra.android.presenter.ProductDetailPresenter2;
import com.dordatra.android.presenter.ProductDetailPresenterImpl;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.MyInfoUpdateAddressActivity;
import com.dordatra.android.controller.adapter.GoodsInfoAdapter;
import com.dordatra.android.controller.custom.GoodsInfoListView;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.db.ShoppingCarManager;
import com.dordatra.android.model.entity.CartShopBean;
import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.entity.SkuBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.utils.ShareDialog;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.activity.order.CreateOrderActivity;
import com.dordatra.android.view.activity.order.ExchangeSettleActivity;
import com.dordatra.android.view.adapter.AddressListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 商品详情界面
 */
public class GoodsInfoActivity extends BaseActivity implements CountdownListener, CollectionView, SolrSearchView {

    /**
     * Address used for checkout and for checkFavorite; null when there is no saved address or the
     * previous choice no longer appears in a reloaded list.
     */
    private UserAddress selectedAddress;
    private GoodsInfoListView listView;
    private GoodsInfoAdapter goodsAdapter;
    private ProductDetailPresenter2 presenter;
    /**
     * Last address list delivered to showAddressList; while it is still null, showCommodity also
     * sets the button states from the sell state.
     */
    private List<UserAddress> addressList;
    /**
     * Commodity last passed to showCommodity; collection state, buy-state checks and checkout all
     * read it, so they assume it has already loaded.
     */
    private SolrCommodity commodity;
    private SkuBean selectedSku;

    private RelativeLayout shopCarLayout;
    private Button addCarButton;
    private Button buyNowButton;
    /**
     * Created lazily on the first button press and reused afterwards, so its commodity is the one
     * given on that first creation.
     */
    private SkuDialog skuDialog;
    private TextView carCountText;
    /**
     * Screen coordinates taken from the SKU popup in addToCart; when present, onTick uses them as
     * the starting point of the cart animation.
     */
    private int[] cartAnimStart;
    private ShareDialog shareHelper;

    private TextView picturesTab;
    private TextView specTab;
    private TextView noStockText;
    private View switchLine;
    private LinearLayout switchLayout;
    private ImageView carAnimImage;
    private LinearLayout carLayout;
    /**
     * Height in pixels of the 45dp tab strip; used as the top offset when the list jumps or
     * scrolls to position 2, and as the negative head padding that hides the head.
     */
    private int switchHeight;
    private View titleBar;
    private TextView titleText;
    private ImageView backButton;
    private ImageView shareButton;

    /** 向上翻页时，去掉头部的高度  */
    int headOffset;

    /**
     * Reads the commodity id from the "id" extra and stores it in pageName, which is later passed
     * to every checkFavorite call. The data itself is loaded in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wares_info);
        StatusBarUtils.setup(this);
        String commodityId = getIntent().getStringExtra("id");
        pageName = commodityId;// 记录 商品id
        presenter = new ProductDetailPresenterImpl(this, this);
        goodsAdapter = new GoodsInfoAdapter(this);
        shareHelper = new ShareDialog(this);
        shareHelper.setTitleRes(R.string.commodity_share);//主题
        initViews();
    }

    private void initViews() {
        // The strip height is converted once so that each later scroll offset and padding value is
        // in pixels.
        switchHeight = CommonUtils.dpToPx(45f, this);
        shopCarLayout = (RelativeLayout) findViewById(R.id.layout_shopping_car);
        shopCarLayout.setOnClickListener(this);
        carCountText = (TextView) findViewById(R.id.tv_car_count);
        addCarButton = (Button) findViewById(R.id.btn_add_car);
        addCarButton.setOnClickListener(this);
        buyNowButton = (Button) findViewById(R.id.btn_buy_now);
        buyNowButton.setOnClickListener(this);
        carLayout = (LinearLayout) findViewById(R.id.layout_car);
        carAnimImage = (ImageView) findViewById(R.id.img_anim_count);
        titleBar = findViewById(R.id.bar_background);
        titleText = (TextView) findViewById(R.id.text_title);
        switchLine = findViewById(R.id.view_switch_line);
        switchLayout = (LinearLayout) findViewById(R.id.layout_switch);
        picturesTab = (TextView) findViewById(R.id.tv_pictures);
        picturesTab.setOnClickListener(this);
        // The pictures tab starts selected; the scroll listener and the tab clicks keep the two
        // tabs mutually exclusive.
        picturesTab.setSelected(true);//默认选中
        specTab = (TextView) findViewById(R.id.tv_spec);
        specTab.setOnClickListener(this);
        specTab.setSelected(false);
        noStockText = (TextView) findViewById(R.id.tv_address_no_stock);
        backButton = (ImageView) findViewById(R.id.img_bar_left);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.img_share);
        shareButton.setOnClickListener(this);
        titleText.setText(R.string.goods_info);

        listView = (GoodsInfoListView) findViewById(R.id.goods_list);
        // Same flags that onPullDownRefresh sets again; onPullUpRefresh swaps them to (true,
        // false) once the second page has settled.
        listView.setPullEnabled(false, true);
        listView.setAdapter(goodsAdapter);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //向下翻页
                GoodsInfoActivity.this.onPullDownRefresh();
            }

            @Override
            public void onLoadMore() {
                //向上翻页
                GoodsInfoActivity.this.onPullUpRefresh();
            }
        });

        //拉动头部的监听器
        listView.setOnDownPullListener(new GoodsInfoListView.OnDownPullListener() {
            @Override
            public void onPullStart() {
            }

            @Override
            public void onPulling(float distance) {
            }
        });

        //列表滚动监听器
        listView.setOnListScrollListener(new GoodsInfoListView.OnListScrollListener() {
            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount) {
                // The floating tab strip shows only in the second-page state, and only when the
                // list head has scrolled above the top (head top below 0). In that case it copies
                // the adapter's pictures/spec choice onto the two tabs.
                if (goodsAdapter.isSwitchOnTop()) {
                    if (firstVisibleItem >= 0 && listView.getHeadTop() < 0) {
                        switchLine.setVisibility(View.VISIBLE);
                        switchLayout.setVisibility(View.VISIBLE);
                        if (goodsAdapter.isShowPictures()) {
                            picturesTab.setSelected(true);
                            specTab.setSelected(false);
                        } else {
                            picturesTab.setSelected(false);
                            specTab.setSelected(true);
                        }
                    } else {
                        switchLine.setVisibility(View.GONE);
                        switchLayout.setVisibility(View.GONE);
                    }
                } else {
                    switchLine.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.GONE);
                }

                // On the first page near the top (first visible item 0 or 1), the title bar is
                // fully transparent and uses the light back and share icons. In every other case
                // it is opaque and uses the dark icons.
                if (!goodsAdapter.isSwitchOnTop() && firstVisibleItem <= 1) {
                    backButton.setImageResource(R.drawable.detail_back);
                    shareButton.setImageResource(R.drawable.detail_share);
                    titleText.setAlpha(0f);
                    titleBar.setAlpha(0f);
                } else {
                    backButton.setImageResource(R.drawable.consume_back_btn);
                    shareButton.setImageResource(R.drawable.detail_share_black);
                    titleText.setAlpha(1f);
                    titleBar.setAlpha(1f);
                }
            }
        });
    }

    //向下翻页
    private void onPullDownRefresh() {
        listView.setPullEnabled(false, true);
        listView.resetHeadView();
        goodsAdapter.setSwitchOnTop(false);
        listView.setSelectionFromTop(2, switchHeight);
        listView.setOnListScrollStateListener(new RefreshListView.OnScrollStateListener() {

            @Override
            public void onScrollStateChanged(int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // Runs only when scrolling stops. It resets the pictures tab, hides the head
                    // with negative padding equal to switchHeight, collapses the adapter and goes
                    // back to item 0. It then removes itself so that later scrolls do not repeat
                    // these steps.
                    goodsAdapter.setShowPictures(true);
                    listView.setHeadPadding(-1 * switchHeight);
                    listView.setOnListScrollStateListener(null);
                    goodsAdapter.setCollapsed(true);
                    listView.setSelection(0);
                }
            }

            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {

            }
        });
        // The worker thread only posts work back to the UI thread, so the smooth scroll runs after
        // the calls above. It scrolls up by headOffset, the head height recorded in
        // onPullUpRefresh, over 500 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("pullDownFinish", "firstVisiblePosition:" + listView.getFirstVisiblePosition());
                        listView.smoothScrollBy(-1 * headOffset, 500);
                        titleText.setText(R.string.goods_info);
                    }
                });
            }
        }).start();
    }

    //向上翻页
    private void onPullUpRefresh() {
        headOffset = goodsAdapter.getHeadHeight();
        goodsAdapter.setCollapsed(false);
        listView.resetHeadView();
        listView.setOnListScrollStateListener(new RefreshListView.OnScrollStateListener() {

            @Override
            public void onScrollStateChanged(int scrollState) {
                // When the smooth scroll settles, it switches the title, restores the head padding
                // to 0 and marks the strip as on top. It then detaches itself and swaps the pull
                // flags so that only the opposite pull is active on this page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    titleText.setText(R.string.info);
                    listView.setHeadPadding(0);
                    goodsAdapter.setSwitchOnTop(true);
                    listView.setSelection(0);
                    listView.setOnListScrollStateListener(null);
                    listView.setPullEnabled(true, false);
                }
            }

            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {

            }
        });
        listView.smoothScrollToPositionFromTop(2, switchHeight);
    }

    /**
     * Sums the quantity of each row in the local cart database for the badge. For example, rows
     * with quantities 2 and 3 show "5"; a total of 0, an empty list or null hides the badge.
     */
    private void updateCartCount() {
        ShoppingCarManager carManager = new ShoppingCarManager(this);
        int cartCount = 0;
        List<ProductSkuBean> productSkuBeanList = carManager.queryAllProducts();
        if (productSkuBeanList != null && productSkuBeanList.size() > 0) {
            for (ProductSkuBean productSkuBean : productSkuBeanList) {
                cartCount += productSkuBean.getNum();
            }
        }
        if (cartCount > 0) {
            carCountText.setText(cartCount + "");
            carCountText.setVisibility(View.VISIBLE);
        } else {
            carCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the commodity again on every resume and refreshes the badge, so returning from the
     * cart or checkout shows current data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadCommodity(getIntent().getStringExtra("id"));
        updateCartCount();
    }

    /**
     * The cancel listener is ignored; the call only shows the base loading indicator.
     */
    @Override
    public void showLoading2(DialogInterface.OnCancelListener cancelListener) {
        showLoading(null);
    }

    /**
     * Only hides the loading indicator; the cart callbacks onTick and onFinish call it to close
     * what addToCart opened.
     */
    @Override
    public void reloadData() {
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share one path: after the login check they open the SKU dialog with the
            // pressed button's id as the action, which later decides between cart and checkout.
            // The tracking event is sent even when the login check fails or the commodity has not
            // loaded.
            case R.id.btn_buy_now:
            case R.id.btn_add_car:
                if (checkLoginOrRedirect(9001)) {
                    if (commodity != null) {
                        showSkuDialog(commodity, v.getId());
                    }
                }
                String eventId = v.getId() == R.id.btn_add_car ? "addcartID" : "immediatelyID";
                EventTracker.trackEvent(this, eventId, null);
                break;

            case R.id.layout_shopping_car:
                // Request code 9002 is also matched in onActivityResult, which opens the cart
                // after a successful result.
                if (checkLoginOrRedirect(9002)) {
                    Intent intent = new Intent(GoodsInfoActivity.this, ShoppingCarActivity.class);
                    intent.putExtra("tab", "2");
                    startActivity(intent);
                }
                break;

            case R.id.img_bar_left:
                finish();
                break;

            case R.id.img_share:
                // Request code 9003 is also matched in onActivityResult, which repeats the share
                // steps after a successful result.
                if (checkLoginOrRedirect(9003)) {
                    shareHelper.show();
                    String commodityId = getIntent().getStringExtra("id");
                    shareHelper.setShareContent(commodityId,
                            getString(R.string.event_id_goods_info));

                    EventTracker.trackEvent(this, "shareID", null);
                }
                break;

            case R.id.tv_pictures:
                // A click on the tab that is already selected does nothing, so the adapter is only
                // told when the choice really changes.
                if (!picturesTab.isSelected()) {
                    picturesTab.setSelected(true);
                    specTab.setSelected(false);
                    goodsAdapter.setShowPictures(true);
                }
                break;

            case R.id.tv_spec:
                if (!specTab.isSelected()) {
                    picturesTab.setSelected(false);
                    specTab.setSelected(true);
                    goodsAdapter.setShowPictures(false);
                }
                break;
        }
    }

    /**
     * Chooses between delete and add from the collected flag: 1 means delete, anything else means
     * add. onCollectChanged sets the flag to 1 and onCancelCollectChanged sets it to 2, so the
     * next toggle goes the other way.
     */
    public void toggleCollect() {
        OrderView presenter;
        presenter  = new CollectionPresenter(this, this);
        if (commodity.getWhetherCollected() == 1) {//已经收藏，再次收藏即取消
            presenter.deleteCollection(new int[]{commodity.getProductId()}, 1);//取消收藏
        } else {//未收藏
            presenter.addCollection("1", null, commodity.getProductId()+ "");
        }
    }

    /**
     * Handles a loaded commodity. A null value swaps the list and the cart bar for the empty
     * layout. Otherwise it starts the recommendation load by category, binds the adapter, share
     * data and merchant link, and sets button states. It then starts resolving a delivery address
     * and sends a product-view event.
     */
    @Override
    public void showCommodity(final SolrCommodity commodity) {
        this.commodity = commodity;
        if (commodity != null) {
            //根据商品的分类id加载商品列表
            presenter.loadShopProducts(commodity.getCategoryId() + "");
            goodsAdapter.setCommodity(commodity);
            View merchantButton = findViewById(R.id.tv_merchant);
            merchantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//商家
                    Intent intent = new Intent(GoodsInfoActivity.this, ShopHomeActivity.class);
                    intent.putExtra("id", commodity.getShopId());//商铺/店铺主页
                    startActivity(intent);
                    EventTracker.trackEvent(GoodsInfoActivity.this, "shopID", null);
                }
            });
            //分享信息
            shareHelper.setShareInfo(commodity.getShareTitle(), commodity.getShareUrl(),
                    commodity.getShareContent(), commodity.getShareIcon(), getString(R.string.event_id_goods_info_share));

            goodsAdapter.setPictureUrls(Arrays.asList(commodity.getDetailPics()));
            // Button states from the sell state are applied only while no address list has
            // arrived. Once one has, updateBuyState is the other code that changes the buy button.
            // Sell state 1 enables buying. Product type 2 always disables add-to-cart and depends
            // on getHasEnoughKbs() == 1 for the buy button; states 2 and 3 disable both buttons
            // with their own label.
            if (addressList == null) {//收货地址为空
                switch (commodity.getSellState()) {
                    case 1://上架
                        if (commodity.getProductType() == 2) {//类型2为兑换商品
                            addCarButton.setEnabled(false);
                            if (commodity.getHasEnoughKbs() == 1) {
                                buyNowButton.setTextColor(getResources().getColor(R.color.white));
                                buyNowButton.setText(R.string.immediately_exchange);
                                buyNowButton.setEnabled(true);
                            } else {
                                buyNowButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                                buyNowButton.setText(R.string.kcoin_not_enough);
                                buyNowButton.setEnabled(false);
                            }
                        } else {
                            addCarButton.setTextColor(getResources().getColor(R.color.white));
                            addCarButton.setEnabled(true);
                            buyNowButton.setTextColor(getResources().getColor(R.color.white));
                            buyNowButton.setText(R.string.promptly_buy);
                            buyNowButton.setEnabled(true);
                        }
                        break;

                    case 2://下架
                        addCarButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                        buyNowButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                        buyNowButton.setText(R.string.taken_off_shelves);
                        addCarButton.setEnabled(false);
                        buyNowButton.setEnabled(false);
                        break;

                    case 3://售罄
                        addCarButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                        buyNowButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                        buyNowButton.setText(R.string.sell_empty);
                        addCarButton.setEnabled(false);
                        buyNowButton.setEnabled(false);
                        break;
                }

            }

            // Runs after the switch, so a commodity with getHasCode() == 2 never allows
            // add-to-cart, whatever its sell state.
            if (commodity.getHasCode() == 2) {
                addCarButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                addCarButton.setEnabled(false);
            }

            // With a login token the saved addresses are requested, and showAddressList then calls
            // checkFavorite. Without one, the device location is used instead, or a default
            // address string if locating fails.
            if (!TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(this))) {
                //加载商品时已经登录，查询用户的收货地址列表
                presenter.loadAddresses();
            } else {
                selectedAddress = null;
                ((MyApplication)getApplication()).requestLocation(new MyApplication.LocationCallback() {
                    @Override
                    public void onLocated(BDLocation locationClient) {
                        // checkFavorite receives province, city and district joined by commas,
                        // while the adapter shows the full address string.
                        String address = locationClient.getProvince() + ","
                                + locationClient.getCity() + "," + locationClient.getDistrict();
                        goodsAdapter.setAddress(locationClient.getAddrStr());
                        presenter.checkFavorite(pageName, address);
                    }

                    @Override
                    public void onLocateFailed(BDLocation locationClient) {
                        String address = getString(R.string.goods_defalut_delivery_address);
                        goodsAdapter.setAddress(address);
                        presenter.checkFavorite(pageName, address);
                    }
                });
            }
            //添加事件属性
            Properties properties = new Properties();
            properties.put("goods_name", commodity.getProductName());
            properties.put("Commodity_category", commodity.getCategoryId());
            properties.put("Commodity_type", commodity.getProductType());
            EventTracker.trackEvent(this, "view_ProductPage_ID",properties);
        } else {
            listView.setVisibility(View.GONE);
            findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            carLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showProductBeans(List<ProductBean> datas) {
        // Hands the recommendation list straight to the adapter without checking it.
        goodsAdapter.setRecommendProducts(datas);
    }

    /**
     * Keeps a previous selection if its id is still in the new list, returning early without
     * touching the adapter. Otherwise it selects the first address whose default flag is "0", or
     * else the first entry. An empty or null list falls back to the location path used for
     * logged-out users.
     */
    @Override
    public void showAddressList(List<UserAddress> dataList) {
        addressList = dataList;
        if (dataList != null && dataList.size() > 0) {
            if (selectedAddress != null) {
                boolean addressChanged = true;
                for (UserAddress address : dataList) {
                    if (address.getId().equals(selectedAddress.getId())) {
                        addressChanged = false;
                        break;
                    }
                }
                if (addressChanged) {
                    selectedAddress = null;
                } else {
                    return;
                }
            }
            for (UserAddress address : dataList) {
                if ("0".equals(address.getDefaultAddress())) {
                    selectedAddress = address;
                    break;
                }
            }
            if (selectedAddress == null) {
                selectedAddress = dataList.get(0);
            }
            goodsAdapter.setAddress(selectedAddress.getCityName() + " " + selectedAddress.getAddrDetail());
            // Spaces in the city name become commas for checkFavorite; for example "A B C" becomes
            // "A,B,C", the same shape as the province,city,district string built from a location.
            String address = selectedAddress.getCityName().replace(" ", ",");
            presenter.checkFavorite(pageName, address);
        } else {
            selectedAddress = null;
            ((MyApplication)getApplication()).requestLocation(new MyApplication.LocationCallback() {
                @Override
                public void onLocated(BDLocation locationClient) {
                    String address = locationClient.getProvince() + ","
                            + locationClient.getCity() + "," + locationClient.getDistrict();
                    goodsAdapter.setAddress(locationClient.getAddrStr());
                    presenter.checkFavorite(pageName, address);
                }

                @Override
                public void onLocateFailed(BDLocation locationClient) {
                    String address = getString(R.string.goods_defalut_delivery_address);
                    goodsAdapter.setAddress(address);
                    presenter.checkFavorite(pageName, address);
                }
            });
        }
    }


    /**
     * Built on the first showAddressDialog call and reused after that; addressAdapter is created
     * with it.
     */
    private Dialog addressDialog;
    private AddressListAdapter addressAdapter;

    /**
     * 显示收货地址弹出
     */
    public void showAddressDialog() {
        if (addressDialog == null) {
            addressDialog = new Dialog(this, R.style.dialog_transparent);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_address_list, null);
            view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressDialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsInfoActivity.this, MyInfoUpdateAddressActivity.class);
                    startActivityForResult(intent, 211);
                }
            });
            addressAdapter = new AddressListAdapter(this);
            ListView listView = (ListView) view.findViewById(R.id.list_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            // Caps the inner list at half the screen height; for example, a 1920-pixel-tall
            // display gives 960 pixels.
            params.height = getResources().getDisplayMetrics().heightPixels / 2;
            listView.setLayoutParams(params);

            listView.setAdapter(addressAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedAddress = addressAdapter.getAddress(position);
                    addressDialog.dismiss();
                    String address = selectedAddress.getCityName().replace(" ", ",");
                    presenter.checkFavorite(pageName, address);
                    goodsAdapter.setAddress(selectedAddress.getCityName() + " " + selectedAddress.getAddrDetail());
                }
            });
            addressDialog.setContentView(view);
        }
        // The data is set again on every show, so the sheet reflects the current list and
        // selection even though the views are built only once.
        addressAdapter.setData(addressList, selectedAddress);
        addressDialog.show();
        Window window = addressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window attributes are set after show(), stretching the dialog to the display width and
        // anchoring it to the bottom edge.
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so that its callbacks stop reaching this activity after
        // destruction.
        presenter.detach();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                finish();
            } else if (requestCode == 211) {//跳转添加
                // The new address is read from the "entity" extra and appended to addressList, and
                // then the open sheet's adapter is refreshed.
                UserAddress address = data.getParcelableExtra("entity");//新添加的地址
                addressList.add(address);
                addressAdapter.setData(addressList, selectedAddress);
            } else if (requestCode == 9002) {
                Intent intent = new Intent(this, ShoppingCarActivity.class);
                intent.putExtra("tab", "2");
                startActivity(intent);
            } else if (requestCode == 9003) {
                shareHelper.show();
                String commodityId = getIntent().getStringExtra("id");
                shareHelper.setShareContent(commodityId,
                        getString(R.string.event_id_goods_info));

                EventTracker.trackEvent(this, "shareID", null);
            }
        }
    }

    /**
     * On first creation the dialog receives this commodity; later calls only update the action id
     * and replace the select listener. The listener closes the dialog and sends the add-to-cart
     * action to addToCart and any other action to goToCheckout.
     */
    private void showSkuDialog(SolrCommodity commodity, int actionResId) {
        if (skuDialog == null) {
            skuDialog = new SkuDialog(this);
            skuDialog.setCommodity(commodity, actionResId);
            skuDialog.setCanceledOnTouchOutside(true);
        }
        skuDialog.setActionId(actionResId);
        skuDialog.setSelectListener(new SkuDialog.OnSkuSelectListener() {
            @Override
            public void onSelected(int actionId) {
                skuDialog.dismiss();
                if (actionId == R.id.btn_add_car) {
                    addToCart();
                } else {
                    goToCheckout();
                }
            }
        }, actionResId);

        skuDialog.show();
    }

    /**
     * 立即购买或立即兑换
     */
    private void goToCheckout() {
        selectedSku = skuDialog.getSelectedSku();
        if (selectedSku != null) {
            if (commodity.getProductType() == 2) {
                Intent intent = new Intent(this, ExchangeSettleActivity.class);
                intent.putExtra("product", commodity);
                intent.putExtra("sku", selectedSku);
                intent.putExtra("skuInfo", skuDialog.getSpecSummary());
                intent.putExtra("address", selectedAddress);
                intent.putExtra("count", skuDialog.getSelectedCount());
                startActivity(intent);
            } else {
                CartShopBean cartShopBean = new CartShopBean();
                cartShopBean.setShopId(commodity.getShopId());
                cartShopBean.setShopName(commodity.getShopName());
                cartShopBean.setShopIcon(commodity.getShopLogo());
                // Carries the commodity's hasCode flag (value 2) into the shop entry, mirroring
                // the add-to-cart restriction in showCommodity.
                if (commodity.getHasCode() == 2) {
                    cartShopBean.setHasCode(true);
                }

                ProductSkuBean productBean = new ProductSkuBean();
                productBean.setIcon(selectedSku.getIcon());
                productBean.setProductId(commodity.getProductId());
                productBean.setProductName(commodity.getProductName());
                productBean.setSkuInfo(skuDialog.getSpecSummary());
                productBean.setNum(skuDialog.getSelectedCount());
                productBean.setSkuId(selectedSku.getSkuId());
                productBean.setReturnKb(selectedSku.getAward());
                productBean.setPrice(selectedSku.getPrice());

                List<ProductSkuBean> productSkuBeanList = new ArrayList<>();
                productSkuBeanList.add(productBean);
                cartShopBean.setProductSkuBeans(productSkuBeanList);

                ArrayList<CartShopBean> shopBeans = new ArrayList<>();
                shopBeans.add(cartShopBean);
                Intent intent = new Intent(this, CreateOrderActivity.class);
                intent.putParcelableArrayListExtra("shopSkuList", shopBeans);
                intent.putExtra("address", selectedAddress);
                startActivity(intent);
            }
        }
    }

    /**
     * 添加到购物车
     */
    private void addToCart() {
        selectedSku = skuDialog.getSelectedSku();
        if (selectedSku != null) {
            cartAnimStart = skuDialog.getPopupLocation();
            ApiClient.loadImageWithRadius(0, 0, 5, carAnimImage, ImageView.ScaleType.FIT_XY, selectedSku.getIcon(), 0, 0);
            if (commodity != null && selectedSku != null) {
                showLoading2(null);
                ProductDetailPresenter cartPresenter = new CartPresenter(this);
                cartPresenter.attachProductView(this);
                cartPresenter.addCart(selectedSku.getSkuId() + "", skuDialog.getSelectedCount() + "");
            }
        }
    }

    /**
     * Hides loading and the dialog, then builds a local cart row from the commodity, the dialog's
     * current SKU and count, and the given itemId. ShoppingCarManager inserts it or adds to an
     * existing row. The animation runs only if addToCart recorded a start point.
     */
    @Override
    public void onTick(long itemId) {//加入购物车回调
        reloadData();
        skuDialog.dismiss();
        SkuBean skuBean = skuDialog.getSelectedSku();
        ProductSkuBean item = new ProductSkuBean();
        item.setCommodityId(commodity.getProductId());
        item.setCommodityName(commodity.getProductName());
        item.setIcon(skuBean.getIcon());
        item.setInventory(skuBean.getInventory());
        item.setNum(skuDialog.getSelectedCount());
        item.setPrice(skuBean.getPrice());
        item.setReturnKb(skuBean.getAward());
        item.setSkuId(skuBean.getSkuId());
        item.setSkuName(skuBean.getSkuName());
        item.setState(skuBean.getSkuState());
        item.setLimitNum(commodity.getLimitedCount());
        item.setItemId(itemId);

        ShoppingCarManager carManager = new ShoppingCarManager(this);
        carManager.insertOrAddProduct(item);
        if (cartAnimStart != null) {
            playCartAnimation();
        }
    }

    /**
     * Only closes the loading indicator; no cart row is written and no animation plays.
     */
    @Override
    public void onFinish() {
        reloadData();
    }

    //播放添加购物车图片动画
    private void playCartAnimation() {
        int[] endLocation = new int[2];//动画结束位置的坐标
        carCountText.getLocationOnScreen(endLocation);
        float fromX = cartAnimStart[0];
        float toX = endLocation[0];
        float fromY = cartAnimStart[1];
        float toY = endLocation[1];
        Logger.verbose("fromX->" + fromX + ",toX->" + toX + ",fromY->" + fromY + ",toY->" + toY);
        carAnimImage.setVisibility(View.VISIBLE);
        // Passing true makes the scale and the translation share the set's interpolator, so they
        // progress together.
        AnimationSet set = new AnimationSet(true);//true 共享插值器
        //缩小
        set.addAnimation(new ScaleAnimation(1f, 0.2f, 1f, 0.2f, 0.5f, 0.5f));
        set.addAnimation(new TranslateAnimation(TranslateAnimation.ABSOLUTE, fromX, TranslateAnimation.ABSOLUTE, toX,
                TranslateAnimation.ABSOLUTE, fromY, TranslateAnimation.ABSOLUTE, toY));
        set.setDuration(1000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                carAnimImage.setVisibility(View.INVISIBLE);
                updateCartCount();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        carAnimImage.setAnimation(set);
        carAnimImage.startAnimation(set);
    }

    @Override
    public void updateBuyState(boolean inStock) {
        goodsAdapter.setInStock(inStock);
        if (!inStock) {
            buyNowButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
            buyNowButton.setEnabled(false);
            noStockText.setVisibility(View.VISIBLE);
        } else {
            noStockText.setVisibility(View.GONE);
            if (commodity.getProductType() == 2) {
                if (commodity.getSellState() == 1) {
                    if (commodity.getHasEnoughKbs() == 1) {
                        buyNowButton.setTextColor(getResources().getColor(R.color.white));
                        buyNowButton.setEnabled(true);
                    } else {
                        buyNowButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                        buyNowButton.setEnabled(false);
                    }
                } else {
                    buyNowButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                    buyNowButton.setEnabled(false);
                }

            } else {
                if (commodity.getSellState() == 1) {
                    buyNowButton.setTextColor(getResources().getColor(R.color.white));
                    buyNowButton.setEnabled(true);
                } else {
                    buyNowButton.setTextColor(getResources().getColor(R.color.color_alpha_white));
                    buyNowButton.setEnabled(false);
                }
            }
        }

    }

    @Override
    public void onCollectChanged(boolean success) {
        if (goodsAdapter != null) {
            goodsAdapter.animateCollected(success);
        }
        if (success) {
            Toast.makeText(this, R.string.collection_success, Toast.LENGTH_SHORT).show();
            commodity.setWhetherCollected(1);
        }
    }

    @Override
    public void onCancelCollectChanged(boolean success) {
        if (goodsAdapter != null) {//取消收藏
            goodsAdapter.animateUncollected(success);
        }
        if (success) {//取消收藏
            Toast.makeText(this, R.string.cancel_collection, Toast.LENGTH_SHORT).show();
            commodity.setWhetherCollected(2);
        }
    }

    @Override
    public void onCollectionLoaded(List<CollectionBean> dataList) {//我的收藏商品列表
    }

    @Override
    public void onShopCollectionLoaded(List<CollectionShopBean> dataList) {//收藏店铺列表的回调
    }
}
