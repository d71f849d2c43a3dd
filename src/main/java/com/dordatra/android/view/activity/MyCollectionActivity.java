/*
 * Shows the user's saved collections in two tabs, products and shops, each a paged pull-to-refresh
 * list with its own page counter, and lets products be removed singly or in bulk. Both lists load
 * through the same presenter call, which is given the page number and the current tab code;
 * results come back through onCollectionLoaded or onShopCollectionLoaded. A delete stores the
 * chosen beans in selectedCollections first, and the async onCancelCollectChanged callback removes
 * exactly those beans from the adapter, so that field must not be replaced while a delete is
 * pending. Edit mode, the select-all box and the remove button act only on the product adapter.
 */
package com.dordatra.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.CollectionAdapter;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.MultiListView;
import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;
import com.dordatra.android.presenter.CollectionPresenter;
import com.dordatra.android.presenter.OrderView;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.view.adapter.ShopCollectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements CollectionView {

    /**
     * Next product page to request; 1 means the next result replaces the list instead of being
     * appended.
     */
    private int productPage = 1;
    private MultiListView productListView;
    private CollectionAdapter productAdapter;
    /**
     * Sends both the load and the delete requests; it is built with this activity as the callback,
     * so results arrive through the CollectionView methods below.
     */
    private OrderView collectionController;
    private TextView rightBarText;
    private RelativeLayout editLayout;
    private CheckBox selectAllCheckBox;
    /**
     * Beans sent in the most recent delete request, kept so the success callback knows which rows
     * to remove.
     */
    private List<CollectionBean> selectedCollections;
    private TextView productTab;
    private View productLine;
    private TextView shopTab;
    private View shopLine;
    // "1": products tab, "2": shops tab
    private String currentTab = "1";
    private MultiListView shopListView;
    /**
     * Next shop page to request, paged the same way as productPage.
     */
    private int shopPage = 1;
    private ShopCollectionAdapter shopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection);

        setTitle(R.string.my_collection);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setRightBar(0, R.string.edit, true);

        productTab = (TextView) findViewById(R.id.tv_product);
        productLine = findViewById(R.id.line_product);
        shopTab = (TextView) findViewById(R.id.tv_shop);
        shopLine = findViewById(R.id.line_shop);

        shopListView = (MultiListView) findViewById(R.id.list_shop);
        // The shop list is set up with its third flag false, while the product list below passes
        // true.
        shopListView.initSupportFun(true, true, false);
        shopListView.setOnRefreshListener(new MultiListView.RefreshListener() {
            @Override
            public void onHeaderRefresh() {
                shopPage = 1;
                loadShops();
            }

            @Override
            public void onFooterLoad() {
                loadShops();
            }
        });
        shopAdapter = new ShopCollectionAdapter(this);
        shopListView.setAdapter(shopAdapter);

        // Both tab headers go to this activity's onClick, which switches currentTab and the
        // visible list.
        findViewById(R.id.layout_product).setOnClickListener(this);
        findViewById(R.id.layout_shop).setOnClickListener(this);

        rightBarText = (TextView) findViewById(R.id.text_bar_right);

        productListView = (MultiListView) findViewById(R.id.multi_list);
        productListView.initSupportFun(true, true, true);
        productAdapter = new CollectionAdapter(this);

        collectionController = new CollectionPresenter(this, this);

        productListView.setOnRefreshListener(new MultiListView.RefreshListener() {

            @Override
            public void onHeaderRefresh() {
                productPage = 1;

                loadProducts();
            }

            @Override
            public void onFooterLoad() {
                loadProducts();
            }
        });
        productListView.setAdapter(productAdapter);

        editLayout = (RelativeLayout) findViewById(R.id.layout_edt);
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox_all);
        selectAllCheckBox.setOnClickListener(this);
        findViewById(R.id.btn_remove).setOnClickListener(this);

        // Adapter callbacks keep the toolbar in step with the list: a single-item action deletes
        // just that bean, a check change syncs the select-all box, and an empty list hides the
        // edit button and edit bar.
        productAdapter.setListener(new CollectionAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(CollectionBean bean) {
                // deleteCollections takes a list, so the single bean is wrapped in a one-element
                // list.
                List<CollectionBean> collections = new ArrayList<CollectionBean>();
                collections.add(bean);
                deleteCollections(collections);
            }

            @Override
            public void onCheckChanged() {
                if (productAdapter.isAllChecked()) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }
            }

            @Override
            public void onEmptyChanged(boolean isEmpty) {
                if (isEmpty) {
                    rightBarText.setVisibility(View.GONE);
                    editLayout.setVisibility(View.GONE);
                } else {
                    // Only the edit button is shown again; the edit bar stays hidden until edit
                    // mode is turned on.
                    rightBarText.setVisibility(View.VISIBLE);
                }
            }
        });

        // The first load starts right after setup; currentTab is still "1", so this requests page
        // 1 of products.
        productListView.startHeaderRefreshing();
        loadProducts();
    }

    private void loadProducts() {
        // The page number is sent as a string, e.g. productPage 3 becomes "3"; currentTab tells
        // the presenter which kind of collection to return.
        collectionController.loadCollectionPage(productPage + "", currentTab);
    }

    private void loadShops() {
        // Called only on the shops tab, so currentTab is "2" here.
        collectionController.loadCollectionPage(shopPage + "", currentTab);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                // Toggles edit mode on the product adapter; while editing, side-slip on the
                // visible list is turned off and the bottom edit bar is shown, and leaving edit
                // mode reverses both and restores the button text.
                if (productAdapter.isEditMode()) {
                    productAdapter.setEditMode(false);
                    if ("1".equals(currentTab)) {
                        productListView.setSideslipOn(true);
                    } else {
                        shopListView.setSideslipOn(true);
                    }
                    editLayout.setVisibility(View.GONE);
                    setRightBar(0, R.string.edit, true);
                } else {
                    productAdapter.setEditMode(true);
                    if ("1".equals(currentTab)) {
                        productListView.setSideslipOn(false);
                    } else {
                        shopListView.setSideslipOn(false);
                    }
                    editLayout.setVisibility(View.VISIBLE);
                    setRightBar(0, R.string.done, true);
                }
                break;
            case R.id.checkbox_all:
                // The adapter follows the box's new state, checking or unchecking every product
                // row.
                productAdapter.setAllChecked(selectAllCheckBox.isChecked());
                break;
            case R.id.btn_remove:
                // getCheckedItems may be empty or null; deleteCollections returns early in that
                // case.
                deleteCollections(productAdapter.getCheckedItems());
                break;
            case R.id.layout_product:
                // Ignored when the products tab is already showing, so repeated taps do not reset
                // edit mode.
                if (!"1".equals(currentTab)) {
                    currentTab = "1";
                    productTab.setTextColor(getResources().getColor(R.color.color_primary));
                    productLine.setVisibility(View.VISIBLE);
                    productListView.setVisibility(View.VISIBLE);
                    shopTab.setTextColor(getResources().getColor(R.color.color_text_primary));
                    shopLine.setVisibility(View.INVISIBLE);
                    shopListView.setVisibility(View.GONE);

                    // Switching tabs always leaves edit mode and hides the edit bar, so a
                    // selection never carries over between tabs.
                    productAdapter.setEditMode(false);
                    productListView.setSideslipOn(true);
                    editLayout.setVisibility(View.GONE);
                    setRightBar(0, R.string.edit, true);
                }
                break;
            case R.id.layout_shop:
                if (!"2".equals(currentTab)) {
                    currentTab = "2";
                    productTab.setTextColor(getResources().getColor(R.color.color_text_primary));
                    productLine.setVisibility(View.INVISIBLE);
                    productListView.setVisibility(View.GONE);
                    shopTab.setTextColor(getResources().getColor(R.color.color_primary));
                    shopLine.setVisibility(View.VISIBLE);
                    shopListView.setVisibility(View.VISIBLE);

                    productAdapter.setEditMode(false);
                    shopListView.setSideslipOn(false);
                    editLayout.setVisibility(View.GONE);
                    // The shops tab hides the right bar button, so edit mode cannot be turned on
                    // while it is showing.
                    setRightBar(0, "", false);

                    // Shops are fetched only the first time the tab is opened while empty; after
                    // that only pull-to-refresh or footer loading fetch more.
                    if (shopAdapter.getShopCount() == 0)
                        loadShops();
                }
                // Recorded on every tap of the shops tab, even when it is already selected.
                EventTracker.trackEvent(this, "collection_MerchantID", null);
                break;
        }
    }

    private void deleteCollections(List<CollectionBean> selectedBeans) {
        // Nothing is sent, and no loading indicator is shown, for a null or empty selection.
        if (selectedBeans == null || selectedBeans.size() == 0)
            return;

        showLoading(null);
        // Must be set before the request so onCancelCollectChanged can remove these beans; a new
        // delete replaces the reference.
        selectedCollections = selectedBeans;
        int[] ids = new int[selectedBeans.size()];
        // Collects each bean's product id in list order, e.g. two beans with ids 7 and 9 give {7,
        // 9}.
        for (int ii = 0; ii < selectedBeans.size(); ii++) {
            CollectionBean bean = selectedBeans.get(ii);
            ids[ii] = bean.getProductId();
        }
        collectionController.deleteCollection(ids, 1);
    }

    @Override
    public void onCollectChanged(boolean flag) {

    }

    @Override
    public void onCollectionLoaded(List<CollectionBean> beans) {
        // Stops the header or footer spinner whether or not rows came back.
        productListView.stopRefreshing();
        if (productPage == 1) {
            productAdapter.setItems(beans);
        } else {
            productAdapter.addItems(beans);
        }
        // The page advances only on a non-empty result: if page 2 returns 10 rows the next footer
        // load asks for "3", but an empty or null result leaves it at 2, so a later footer load
        // asks for page 2 again.
        if (beans != null && beans.size() > 0)
            ++productPage;
    }

    @Override
    public void onShopCollectionLoaded(List<CollectionShopBean> beans) {
        shopListView.stopRefreshing();
        if (shopPage == 1) {
            shopAdapter.replaceShops(beans);
        } else {
            shopAdapter.appendShops(beans);
        }
        if (beans != null && beans.size() > 0)
            ++shopPage;
    }

    @Override
    public void onCancelCollectChanged(boolean flag) {
        // Hides the loading shown by deleteCollections whether or not the delete succeeded; rows
        // are removed only when flag is true.
        hideLoading();
        if (flag) {
            productAdapter.removeItems(selectedCollections);
        }
    }

}
