/*
 * Shows the shopping cart as a refreshable list backed by ShoppingCartAdapter, with a
 * recommended-products section, a select-all checkbox, an edit mode for moving items to the
 * collection or deleting them, and a settlement button that opens order creation. CartPresenter
 * calls back into the show* methods of the implemented view interfaces. Locally stored SKUs from
 * ShoppingCarManager fill the list until the first server result arrives. Adapter events come
 * through CartActionListener, which recomputes the totals and toggles the bottom bar, the
 * select-all box and the settlement button. The firstLoad and skipNextResume flags decide when
 * onResume or onHiddenChanged reload the cart, and selectedSkus holds the settled items until the
 * order screen returns.
 */
package com.dordatra.android.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.CartListView;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.controller.custom.MultiListView;
import com.dordatra.android.model.db.ShoppingCarManager;
import com.dordatra.android.model.entity.CartShopBean;
import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.presenter.CartPresenter;
import com.dordatra.android.presenter.CollectionPresenter;
import com.dordatra.android.presenter.OrderView;
import com.dordatra.android.presenter.ProductDetailPresenter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.activity.CollectionView;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.SearchResultView;
import com.dordatra.android.view.activity.order.CreateOrderActivity;
import com.dordatra.android.view.adapter.ShoppingCartAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class NavShoppingCarFragment extends Fragment implements View.OnClickListener, SearchResultView, ProductSkuView {
    private CartListView cartListView;
    private ShoppingCartAdapter cartAdapter;
    /**
     * Stays true until showSkus handles the first cart result after creation, or after the tab is
     * shown again. While it is true, onResume does not reload, and showSkus copies the select-all
     * state into the adapter.
     */
    private boolean firstLoad = true;
    private TextView editText;
    private Button addCollectionButton;
    private Button deleteButton;
    private Button settlementButton;
    private ImageView backImage;
    private CheckBox selectAllCheckBox;
    private ProductDetailPresenter cartPresenter;
    private LinearLayout bottomLayout;
    private LinearLayout totalPriceLayout;
    private TextView totalPriceText;
    private TextView totalAwardText;
    /**
     * Rebuilt on every settle call. It keeps the shops in the order each one is first seen, and
     * this is the list passed to the order screen.
     */
    private ArrayList<CartShopBean> cartShops;
    /**
     * Used by settle to find an existing shop entry by shop id, so every SKU of one shop ends up
     * in the same CartShopBean.
     */
    private Map<Integer, CartShopBean> shopMap;
    // When set, the next onResume skips reloading the cart once
    public static boolean skipNextResume = false;
    /**
     * Checked SKUs captured by settle. onActivityResult removes them from the adapter by id after
     * a successful order, so they must not be replaced between those two calls.
     */
    private List<ProductSkuBean> selectedSkus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View root = mInflater.inflate(R.layout.fragment_shopping_car, null);
        cartListView = (CartListView) root.findViewById(R.id.multi_list_view);
        cartListView.enableRefresh(true, true, true);
        cartAdapter = new ShoppingCartAdapter(getActivity(), this);
        // While a row's side-slip menu is open the list is put into status 7, and it goes back to
        // 0 when the menu closes.
        cartAdapter.setSideSlipListener(new MultiListView.SideSlipListener() {
            @Override
            public void onSideSlipStateChanged(boolean opened) {
                if (opened) {
                    cartListView.setCurrentStatus(7);
                } else {
                    cartListView.setCurrentStatus(0);
                }
            }
        });
        cartListView.setAdapter(cartAdapter);
        // Pulling down reloads the cart items from the server. Reaching the footer loads
        // recommended products instead of another cart page.
        cartListView.setOnRefreshListener(new MultiListView.RefreshListener() {
            @Override
            public void onHeaderRefresh() {
                cartPresenter.loadCartList();
            }

            @Override
            public void onFooterLoad() {
                reloadCart();
            }
        });
        // On API 23 and up the header gets the status bar height as its top margin. On older
        // versions it keeps the margin from the layout.
        if (Build.VERSION.SDK_INT >= 23) {
            RelativeLayout headerLayout = (RelativeLayout) root.findViewById(R.id.head);
            LinearLayout.LayoutParams headLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            headLayoutParams.setMargins(0, CommonUtils.getStatusBarHeight(getContext()), 0, 0);
            headerLayout.setLayoutParams(headLayoutParams);
        }
        bottomLayout = (LinearLayout) root.findViewById(R.id.layout_btn);
        totalPriceLayout = (LinearLayout) root.findViewById(R.id.layout_total_price);
        totalPriceText = (TextView) root.findViewById(R.id.tv_total_price);
        totalAwardText = (TextView) root.findViewById(R.id.tv_total_award);
        editText = (TextView) root.findViewById(R.id.tv_edit);
        editText.setOnClickListener(this);
        addCollectionButton = (Button) root.findViewById(R.id.btn_add_collection);
        // The collection and delete buttons start hidden. They only appear in edit mode, which is
        // toggled by a click on tv_edit.
        addCollectionButton.setVisibility(View.GONE);
        addCollectionButton.setOnClickListener(this);
        backImage = (ImageView) root.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        deleteButton = (Button) root.findViewById(R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);
        settlementButton = (Button) root.findViewById(R.id.btn_settlement);
        settlementButton.setOnClickListener(this);
        root.findViewById(R.id.head).setOnClickListener(this);
        selectAllCheckBox = (CheckBox) root.findViewById(R.id.checkbox_select_all);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the checkbox has toggled, so isChecked already
                // holds the new state, and that state is applied to every item.
                cartAdapter.setAllChecked(selectAllCheckBox.isChecked());
                cartAdapter.updateCheckable();
            }
        });
        // Every adapter callback recomputes the totals first, so the price text is current before
        // each callback adjusts its own controls.
        cartAdapter.setCartListener(new ShoppingCartAdapter.CartActionListener() {
            @Override
            public void onAllCheckedChanged(boolean allChecked) {
                updateTotals();
                if (allChecked) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }
            }

            @Override
            public void onEmptyStateChanged(boolean empty) {
                updateTotals();
                // An empty cart hides the bottom bar and the edit toggle, so neither edit mode nor
                // settlement can be entered with nothing in the list.
                if (empty) {
                    bottomLayout.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCheckoutEnabledChanged(boolean isNumOverflow) {
                updateTotals();
                // When the adapter reports a quantity overflow, the settlement button turns gray
                // and stops taking clicks. Both colors come from the active skin through
                // SkinCompatResources.
                if (isNumOverflow) {
                    settlementButton.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.color_accent_gray));
                    settlementButton.setClickable(false);
                } else {
                    settlementButton.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.color_primary_red));
                    settlementButton.setClickable(true);
                }
            }

            @Override
            public void onSelectionChanged() {
                updateTotals();
            }
        });
        // Locally stored SKUs fill the list at once. The presenter created below replaces them
        // when showSkus receives the server cart.
        List<ProductSkuBean> skuList = new ShoppingCarManager(getActivity()).queryAllProducts();
        cartAdapter.setSkus(skuList);
        cartPresenter = new CartPresenter(getActivity());
        // The presenter keeps this fragment as its view until onDestroy calls detach.
        cartPresenter.attachFragment(this);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab becomes visible, the screen is reset to normal mode with everything
        // selected. firstLoad is set, so the coming showSkus reapplies select-all and onResume
        // does not reload a second time.
        if (!hidden) {
            if (getActivity() instanceof NewMainActivity) {
                ((NewMainActivity) getActivity()).setRootBackground(R.color.color_skin_title);
            }
            StatusBarUtils.applyStatusBar(getActivity());
            addCollectionButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            settlementButton.setVisibility(View.VISIBLE);
            totalPriceLayout.setVisibility(View.VISIBLE);
            editText.setText(R.string.edit);
            firstLoad = true;
            // The cart and recommendations are requested only when the login token is non-empty.
            // Without a token the list keeps what it already shows.
            if (!TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(getActivity()))) {
                cartPresenter.loadCartList();
                onCartUpdated();
                reloadCart();
            }
            selectAllCheckBox.setChecked(true);
            cartAdapter.setAllChecked(true);
            cartAdapter.updateCheckable();
        } else {
            // Leaving the tab turns edit mode off in the adapter. The buttons and the edit label
            // are reset when the tab is shown again.
            cartAdapter.setEditMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // The mode is read from the label itself: showing the edit string means normal
                // mode, and anything else means edit mode.
                if (editText.getText().toString().equals(getString(R.string.edit))) {
                    cartAdapter.setEditMode(true);
                    addCollectionButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    settlementButton.setVisibility(View.GONE);
                    settlementButton.setVisibility(View.GONE);
                    editText.setText(R.string.done);
                    totalPriceLayout.setVisibility(View.GONE);
                } else {
                    cartAdapter.setEditMode(false);
                    addCollectionButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    settlementButton.setVisibility(View.VISIBLE);
                    settlementButton.setVisibility(View.VISIBLE);
                    editText.setText(R.string.edit);
                    totalPriceLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_add_collection:
                // The button stays unclickable until showSelectedSkus returns early on an empty
                // selection or the collection callback reports back, so repeated taps cannot send
                // duplicate requests.
                addCollectionButton.setClickable(false);
                final List<ProductSkuBean> selectedList = cartAdapter.getCheckedSkus();
                showSelectedSkus(selectedList);
                break;
            case R.id.btn_delete:
                // The button stays disabled until the delete round ends. It is re-enabled by
                // cancel in confirmDelete, by showStockSkus on an empty selection, or by
                // showFilteredSkus.
                deleteButton.setClickable(false);
                final List<ProductSkuBean> checkedSkus = cartAdapter.getCheckedSkus();
                // Several items need a confirmation before deleting
                if (checkedSkus != null && checkedSkus.size() > 1) {
                    confirmDelete(checkedSkus);
                } else {
                    // A single item, or none, skips the dialog. showStockSkus handles the empty
                    // case.
                    showStockSkus(checkedSkus);
                }
                break;
            case R.id.btn_settlement:
                settle();
                break;
            case R.id.img_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Asks before deleting several items, with the count filled into the title. Cancel only
     * re-enables the delete button, and confirm passes the same list on to showStockSkus.
     */
    private void confirmDelete(final List<ProductSkuBean> checkedSkus) {
        IosStyleDialog confirmDialog = new IosStyleDialog(getActivity());
        confirmDialog.setTitleText(String.format(getString(R.string.confirm_delete_products), checkedSkus.size()));
        confirmDialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
                deleteButton.setClickable(true);
            }
        });
        confirmDialog.setRightButton(R.string.confirm, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View btn) {
                dialog.dismiss();
                showStockSkus(checkedSkus);
            }
        });
        confirmDialog.show();
    }

    /**
     * Makes the back arrow visible. Does nothing if called before onCreateView has bound the view.
     */
    public void showBackButton() {
        if (backImage != null) {
            backImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no reload while the first load is pending, while the fragment is hidden, or
        // once right after skipNextResume was set. The flag is cleared here, so only one resume is
        // skipped.
        if (firstLoad || isHidden() || skipNextResume) {
            if (skipNextResume) {
                skipNextResume = false;
            }
        } else {
            // Otherwise a logged-in user gets a fresh cart every time the fragment resumes.
            if (!TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(getActivity()))) {
                cartPresenter.loadCartList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cartPresenter.detach();
    }

    @Override
    public void showSkus(List<ProductSkuBean> skuList) {
        // Ends the pull-to-refresh animation before the list is replaced with the server cart.
        cartListView.finishRefresh();
        cartAdapter.setSkus(skuList);
        // Only the first result after the tab is created or shown again copies the select-all
        // checkbox into the adapter. Later results leave the check state to the adapter.
        if (firstLoad) {
            firstLoad = false;
            cartAdapter.setAllChecked(selectAllCheckBox.isChecked());
        }
    }

    @Override
    public void showFilteredSkus(boolean success, List<ProductSkuBean> skuList) {
        if (success) {
            // After a successful server delete, the items leave both the adapter and the local
            // store. The delete button is re-enabled whether or not the delete worked.
            cartAdapter.removeSkus(skuList);
            onCartUpdated();
            new ShoppingCarManager(getActivity()).deleteProductSku(skuList);
            Toast.makeText(getActivity(), R.string.deleted, Toast.LENGTH_SHORT).show();
        }
        deleteButton.setClickable(true);
    }

    @Override
    public void showSelectedSkus(final List<ProductSkuBean> skuList) {
        // If nothing is checked, the button is re-enabled and no request is sent.
        if (skuList == null || skuList.size() == 0) {
            addCollectionButton.setClickable(true);
            return;
        }
        // Only onCollectChanged and onCancelCollectChanged act here, and both re-enable the
        // button. On success the items leave the cart and the local store, just as after a delete.
        OrderView collectionPresenter = new CollectionPresenter(getActivity(), new CollectionView() {
            @Override
            public void onCollectionLoaded(List<CollectionBean> collections) {
            }

            @Override
            public void onShopCollectionLoaded(List<CollectionShopBean> shops) {
            }

            @Override
            public void onCollectChanged(boolean success) {
                addCollectionButton.setClickable(true);
                if (success) {
                    Toast.makeText(getActivity(), getString(R.string.cart_move_collection_tips), Toast.LENGTH_SHORT).show();
                    cartAdapter.removeSkus(skuList);
                    onCartUpdated();
                    new ShoppingCarManager(getActivity()).deleteProductSku(skuList);
                }
            }

            @Override
            public void onCancelCollectChanged(boolean error) {
                addCollectionButton.setClickable(true);
            }
        });
        String[] productIds = new String[skuList.size()];
        String[] skuIds = new String[skuList.size()];
        // Each SKU's item id is turned into a string for the collection request.
        for (int i = 0; i < skuList.size(); i++) {
            productIds[i] = skuList.get(i).getItemId() + "";
            skuIds[i] = skuList.get(i).getSkuId() + "";
        }
        collectionPresenter.addCollection("1", productIds, "");
    }

    @Override
    public void showStockSkus(List<ProductSkuBean> checkedSkus) {
        // An empty selection only re-enables the delete button. Otherwise the deletion goes to the
        // presenter, and the result comes back through showFilteredSkus.
        if (checkedSkus == null || checkedSkus.size() == 0) {
            deleteButton.setClickable(true);
            return;
        }
        cartPresenter.deleteCart(checkedSkus);
    }

    private void reloadCart() {
        // Requests recommended products. Used for the footer load and when the tab is shown.
        cartPresenter.loadRecommendedProducts();
    }

    @Override
    public void showProducts(List<ProductBean> productBeans) {
        // Recommended products end a footer load the same way a cart result ends a header refresh.
        cartListView.finishRefresh();
        cartAdapter.setRecommendProducts(productBeans, 0);
    }

    private void onCartUpdated() {
    }

    @Override
    public void onCommoditiesLoaded(List<SolrCommodity> commodities, int page) {
        // Search results are not shown in the cart, so this callback only stops the refresh
        // indicator.
        cartListView.finishRefresh();
    }

    /**
     * Clears both totals when nothing is checked. Otherwise each checked item's price and reward
     * are converted to double, multiplied by its quantity and summed as BigDecimal. Each sum is
     * then rounded to two places half-up and stripped of trailing zeros. For example, two items at
     * 6.25 give 12.50, shown as 12.5, and a total of 10.00 prints as 10 through toPlainString.
     */
    private void updateTotals() {
        List<ProductSkuBean> skuList = cartAdapter.getCheckedSkus();
        if (skuList == null || skuList.size() == 0) {
            totalPriceText.setText("");
            totalAwardText.setText("");
        } else {
            BigDecimal price = new BigDecimal(0);
            BigDecimal returnKbs = new BigDecimal(0);
            for (ProductSkuBean skuBean : skuList) {
                BigDecimal priceDecimal = new BigDecimal(skuBean.getPrice());
                priceDecimal.setScale(2, RoundingMode.HALF_UP);
                double p = priceDecimal.doubleValue() * skuBean.getNum();
                BigDecimal returnKbDecimal = new BigDecimal(skuBean.getReturnKb());
                returnKbDecimal.setScale(2, RoundingMode.HALF_UP);
                double rb = returnKbDecimal.doubleValue() * skuBean.getNum();
                price = price.add(new BigDecimal(p));
                returnKbs = returnKbs.add(new BigDecimal(rb));
            }
            BigDecimal totalPrice = price.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            BigDecimal totalReturnKbs = returnKbs.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            // The first three characters of the combined label get the primary text color; the
            // rest keeps the TextView's own color.
            String price1 = getString(R.string.amount_to) + ":" + getString(R.string.rmb) + totalPrice.toPlainString();
            SpannableStringBuilder builder = new SpannableStringBuilder(price1);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text_primary))
                    , 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceText.setText(builder);
            // A zero reward total clears the reward line instead of showing zero.
            if (totalReturnKbs.doubleValue() == 0) {
                totalAwardText.setText("");
            } else {
                totalAwardText.setText(String.format(getString(R.string.award_kb), totalReturnKbs.toPlainString()));
            }
        }
    }

    /**
     * Groups the checked SKUs by shop id into CartShopBeans, in the order each shop first appears,
     * and joins each SKU's spec values into its skuInfo. It then opens CreateOrderActivity with
     * the list under shopSkuList and request code 211. With nothing checked, no screen opens.
     */
    private void settle() {
        cartShops = new ArrayList<>();
        shopMap = new HashMap<>();
        selectedSkus = cartAdapter.getCheckedSkus();
        if (selectedSkus != null && selectedSkus.size() > 0) {
            for (ProductSkuBean bean : selectedSkus) {
                Map<String, String> specMap = bean.getSpecMap();
                if (specMap != null) {
                    StringBuilder skuInfo = new StringBuilder();
                    for (Map.Entry<String, String> entry : specMap.entrySet()) {
                        // Values are joined with commas in the map's iteration order and the keys
                        // are dropped; for example, values red and L give red,L.
                        if (!TextUtils.isEmpty(skuInfo.toString())) {
                            skuInfo.append(",");
                        }
                        skuInfo.append(entry.getValue());
                    }
                    bean.setSkuInfo(skuInfo.toString());
                }
                int shopId = bean.getShopId();
                if (shopMap.containsKey(shopId)) {
                    shopMap.get(shopId).getProductSkuBeans().add(bean);
                } else {
                    List<ProductSkuBean> productSkuBeans = new ArrayList<>();
                    productSkuBeans.add(bean);
                    CartShopBean shopBean = new CartShopBean();
                    shopBean.setShopIcon(bean.getShopLogo());
                    shopBean.setShopName(bean.getShopName());
                    shopBean.setShopId(bean.getShopId());
                    shopBean.setProductSkuBeans(productSkuBeans);
                    // Each shop starts checked, because only selected items are passed on.
                    shopBean.setChecked(true);
                    shopMap.put(shopId, shopBean);
                    cartShops.add(shopBean);
                }
            }
            Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
            intent.putParcelableArrayListExtra("shopSkuList", cartShops);
            // The activity starts the request, not the fragment, so the result is delivered to the
            // activity's onActivityResult first.
            getActivity().startActivityForResult(intent, 211);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 211) {
                // A successful order removes the settled items from the cart by id, using the list
                // saved in settle.
                cartAdapter.removeSkusById(selectedSkus);
            }
        }
    }
}
