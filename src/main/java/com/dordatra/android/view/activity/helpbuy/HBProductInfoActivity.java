/*
 * Shows one help-buy product as a scrolling page with two stages: a detail stage, and a header
 * stage whose tabs switch between images and specs. The presenter loads the detail by productId.
 * showProductInfo then sets up the buy button and asks for products in the same category, which
 * arrive through showProducts. loadMoreProducts and refreshProducts move between the stages by
 * changing adapter flags, head padding and pull directions once scrolling settles. They share
 * scrollOffset, so the header stage must be entered before the way back can scroll by the right
 * amount. The buy button either reopens an unfinished help record or starts address selection.
 */
package com.dordatra.android.view.activity.helpbuy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.presenter.helpbuy.AddressPresenter;
import com.dordatra.android.presenter.helpbuy.AddressSelectCallback;
import com.dordatra.android.presenter.helpbuy.ProductPresenter;
import com.dordatra.android.presenter.helpbuy.ProductPresenterContract;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.GoodsInfoListView;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.response.HelpBuyProductBean;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.adapter.HelpBuyProductAdapter;

import java.util.Arrays;
import java.util.List;

public class HBProductInfoActivity extends BaseActivity implements ProductInfoView
{
    private GoodsInfoListView listView;

    private ProductPresenterContract productPresenter;
    /**
     * Only its address-selection start is used, from the buy button.
     */
    private AddressSelectCallback buyPresenter;

    private String productId, helpId;
    private HelpBuyProductAdapter adapter;

    private ImageView backButton;
    private View titleBar;
    private TextView titleText;
    private LinearLayout switchLayout;
    private TextView picturesTab, specTab;
    private View switchLine;
    private Button buyButton;

    /**
     * Last loaded product. It is null before the detail arrives or when loading failed, and the
     * buy button does nothing while it is null.
     */
    private HelpBuyProductBean productBean;

    /**
     * Pixel offset from CommonUtils.dpToPx(45). It is the top offset used when moving to position
     * 2 and, negated, the head padding of the detail stage.
     */
    private int headPadding;
    /**
     * Header height recorded on entering the header stage, which refreshProducts scrolls back by.
     * It is 0 until loadMoreProducts has run.
     */
    int scrollOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_buy_product_info);

        productPresenter = new ProductPresenter(this, this);
        buyPresenter = new AddressPresenter(this);

        initViews();
        initData();
    }

    private void initViews()
    {
        listView = (GoodsInfoListView) findViewById(R.id.goods_list);

        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        titleBar = findViewById(R.id.bar_background);
        titleText = (TextView) findViewById(R.id.text_title);
        switchLine = findViewById(R.id.view_switch_line);
        switchLayout = (LinearLayout) findViewById(R.id.layout_switch);
        picturesTab = (TextView) findViewById(R.id.tv_pictures);
        picturesTab.setOnClickListener(this);
        picturesTab.setSelected(true);
        specTab = (TextView) findViewById(R.id.tv_spec);
        specTab.setOnClickListener(this);
        specTab.setSelected(false);
    }

    private void initData()
    {
        headPadding = CommonUtils.dpToPx(45.0F, this);

        productId = getIntent().getStringExtra("productId");
        helpId = getIntent().getStringExtra("helpId");

        adapter = new HelpBuyProductAdapter(this);

        // Starts with only the second pull flag on, so the first switch goes through onLoadMore
        // into the header stage. After that, each stage turns on only the flag that leads to the
        // other stage.
        listView.setPullEnabled(false, true);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshProducts();
            }

            @Override
            public void onLoadMore()
            {
                loadMoreProducts();
            }
        });
        listView.setOnListScrollListener(new GoodsInfoListView.OnListScrollListener()
        {
            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount)
            {
                // The floating tab bar appears only in the header stage and only after the list
                // head has scrolled above the top (getHeadTop() < 0). Its selection is copied from
                // adapter.isShowImages so it matches the tabs inside the list.
                if (adapter.isShowHeader())
                {
                    if (firstVisibleItem >= 0 && listView.getHeadTop() < 0)
                    {
                        switchLine.setVisibility(View.VISIBLE);
                        switchLayout.setVisibility(View.VISIBLE);

                        if (adapter.isShowImages())
                        {
                            picturesTab.setSelected(true);
                            specTab.setSelected(false);
                        }
                        else
                        {
                            picturesTab.setSelected(false);
                            specTab.setSelected(true);
                        }
                    }
                    else
                    {
                        switchLine.setVisibility(View.GONE);
                        switchLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    switchLine.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.GONE);
                }

                // The title bar, title and standard back icon are fully opaque in the header stage
                // or once the first visible item is past 1. Otherwise both alphas are 0 and the
                // detail back icon is shown.
                if (adapter.isShowHeader() || firstVisibleItem > 1)
                {
                    backButton.setImageResource(R.drawable.consume_back_btn);
                    titleText.setAlpha(1);
                    titleBar.setAlpha(1);

                }
                else
                {
                    backButton.setImageResource(R.drawable.detail_back);
                    titleText.setAlpha(0);
                    titleBar.setAlpha(0);
                }
            }
        });

        // Only the detail is requested here. The recommended list is requested from
        // showProductInfo because it needs the product's category id.
        productPresenter.loadProductDetail(productId);
    }

    /**
     * Goes from the header stage back to the detail stage. It hides the header, jumps to position
     * 2 at headPadding, then smooth-scrolls toward the top by scrollOffset over 500 ms. When
     * scrolling goes idle, the listener selects images and sets head padding to -headPadding (for
     * example -90 when headPadding is 90). It then shows the detail, jumps to item 0 and removes
     * itself, so it runs once per switch.
     */
    private void refreshProducts()
    {
        // Pull flags are set to the reverse of what loadMoreProducts leaves, so only load-more
        // leads away from the detail stage.
        listView.setPullEnabled(false, true);
        listView.resetHeadView();
        adapter.setShowHeader(false);
        listView.setSelectionFromTop(2, headPadding);
        listView.setOnListScrollStateListener(new RefreshListView.OnScrollStateListener()
        {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount,
                          int itemVisibleTop)
            {
            }

            @Override
            public void onScrollStateChanged(int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    adapter.setShowImages(true);

                    listView.setHeadPadding(headPadding * -1);
                    listView.setOnListScrollStateListener(null);
                    adapter.setShowDetail(true);
                    listView.setSelection(0);
                }
            }
        });

        // The new thread only posts to the UI thread, so the scroll and title change run after the
        // current refresh callback returns, not inside it.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HBProductInfoActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.d("pullDownFinish", "firstVisiblePosition:" + listView.getFirstVisiblePosition());

                        listView.smoothScrollBy(scrollOffset * -1, 500);


                        titleText.setText(R.string.goods_info);
                    }
                });
            }
        }).start();
    }

    /**
     * Enters the header stage. It records the header height for the way back, hides the detail and
     * smooth-scrolls to position 2 at headPadding. When scrolling goes idle, the listener sets the
     * title, clears head padding, shows the header and jumps to item 0. It then removes itself and
     * leaves only pull-to-refresh on, which leads back through refreshProducts.
     */
    private void loadMoreProducts()
    {
        scrollOffset = adapter.getHeaderHeight();
        adapter.setShowDetail(false);
        listView.resetHeadView();
        listView.setOnListScrollStateListener(new RefreshListView.OnScrollStateListener()
        {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount,
                          int itemVisibleTop)
            {
            }

            @Override
            public void onScrollStateChanged(int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    titleText.setText(R.string.info);

                    listView.setHeadPadding(0);
                    adapter.setShowHeader(true);
                    listView.setSelection(0);
                    listView.setOnListScrollStateListener(null);
                    listView.setPullEnabled(true, false);
                }
            }
        });
        listView.smoothScrollToPositionFromTop(2, headPadding);

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_buy:
                if (productBean != null)
                {
                    // An unfinished help comes before stock. The record screen opens with
                    // startShare set to true, so it shows its invite dialog once the record loads.
                    // With no unfinished help and zero stock, the click does nothing.
                    if (productBean.getUnfinishedHelpId() > 0)
                    {
                        Intent intent = new Intent(this, MyHBInfoActivity.class);
                        intent.putExtra("recordId", productBean.getUnfinishedHelpId() + "");
                        intent.putExtra("startShare", true);
                        startActivity(intent);
                    }
                    else if (productBean.getStock() > 0)
                    {
                        buyPresenter.onAddressSelectStart(productId, helpId);
                    }
                }
                break;
            case R.id.tv_pictures:
                // A tab acts only when it is not already selected, so tapping the current tab
                // leaves the adapter alone.
                if (!picturesTab.isSelected())
                {
                    picturesTab.setSelected(true);
                    specTab.setSelected(false);
                    adapter.setShowImages(true);
                }
                break;
            case R.id.tv_spec:
                if (!specTab.isSelected())
                {
                    picturesTab.setSelected(false);
                    specTab.setSelected(true);
                    adapter.setShowImages(false);
                }
                break;
        }
    }

    @Override
    public void showProductInfo(HelpBuyProductBean productBean)
    {
        this.productBean = productBean;

        if (productBean != null)
        {
            // The recommended products for this category come back later through showProducts.
            productPresenter.loadProductList(productBean.getCategoryId() + "");

            adapter.setProductInfo(productBean);
            adapter.setPictureUrls(Arrays.asList(productBean.getDetailPics()));

            // Label priority: an unfinished help wins even when the item is sold out. Next, any
            // sellState other than 1 dims and disables the button. Next, a help price of exactly
            // 0.0 shows the free label, and every other case shows the preferential-buy label.
            if (productBean.getUnfinishedHelpId() > 0)
            {
                buyButton.setText(R.string.invite_continue);
            }
            else if (productBean.getSellState() != 1) //已卖完
            {
                buyButton.setAlpha(0.5f);
                buyButton.setEnabled(false);
                buyButton.setText(R.string.sold_out);
            }
            else if (productBean.getHelpPrice() == 0.0)
            {
                buyButton.setText(R.string.get_free);
            }
            else
            {
                buyButton.setText(R.string.preferential_buy);
            }
        }
        else
        {
            // With no product, the list and buy button are hidden and the empty layout is shown in
            // their place.
            listView.setVisibility(View.GONE);
            findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProducts(List<ProductBean> products)
    {
        adapter.setRecommendProducts(products);
    }
}
