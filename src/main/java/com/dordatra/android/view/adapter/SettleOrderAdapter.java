/*
 * Builds the order settlement list. Position 0 is a delivery-address header, and each later
 * position is one cart shop, with that shop's SKUs shown in a nested list. The address, shops and
 * postages are set separately, and each setter triggers a refresh. Shop rows match postages to
 * shops by shop id and add the freight into the total they show. Besides display, the adapter
 * turns the shops it holds into a JSON list of SKU ids and quantities and an array of cart item
 * ids. A click on the header starts an address screen for result through the CreateOrderActivity
 * that hosts the list.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.MyInfoUpdateAddressActivity;
import com.dordatra.android.controller.activity.MyInfoUserAddressActivity;
import com.dordatra.android.model.entity.CartShopBean;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.entity.ShopPostageBean;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.SkuListBean;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.order.CreateOrderActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SettleOrderAdapter extends BaseAdapter {

    private Context context;

    private TextStyler textHelper;

    /**
     * Null means no address has been chosen yet, and the header then shows the add-address prompt.
     */
    private UserAddress address;

    private List<CartShopBean> cartShops;

    /**
     * Matched to shops by shop id in getView; while it is null, no freight is added.
     */
    private List<ShopPostageBean> postages;

    public SettleOrderAdapter(Context context) {
        this.context = context;
        textHelper = new TextStyler(context);
    }

    public void setAddress(UserAddress address) {
        this.address = address;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it show up on the next
     * refresh.
     */
    public void setCartShops(List<CartShopBean> cartShops) {
        this.cartShops = cartShops;
        notifyDataSetChanged();
    }

    public void setPostages(List<ShopPostageBean> postages) {
        this.postages = postages;
        notifyDataSetChanged();
    }

    public UserAddress getAddress() {
        return address;
    }

    /**
     * Flattens every SKU of every shop, in shop order, into SkuListBean entries of SKU id and
     * quantity, then serialises them with Gson. The TypeToken gives Gson the generic list type.
     * Returns an empty string when there are no shops. Unlike getItemIds, this loop needs every
     * shop to have a non-null SKU list.
     */
    public String getSkuJson() {
        if (cartShops != null && cartShops.size() > 0) {
            List<SkuListBean> skuList = new ArrayList<>();
            SkuListBean skuBean;
            for (CartShopBean shopBean : cartShops) {
                for (ProductSkuBean skuInfo : shopBean.getProductSkuBeans()) {
                    skuBean = new SkuListBean();
                    skuBean.setSkuId(skuInfo.getSkuId());
                    skuBean.setSkuNum(skuInfo.getNum());
                    skuList.add(skuBean);
                }
            }
            return new Gson().toJson(skuList,
                new TypeToken<List<SkuListBean>>() {
                }.getType());
        }
        return "";
    }

    /**
     * Collects the item id of every SKU in every shop and narrows each one to int. It skips ids of
     * zero or below, and shops whose SKU list is null or empty. Returns null, not an empty array,
     * when there are no shops or no positive ids.
     */
    public int[] getItemIds() {
        int[] cartIds = null;
        if (cartShops != null && cartShops.size() > 0) {
            List<Integer> cartIdList = new ArrayList<>();
            for (CartShopBean shopBean : cartShops) {
                List<ProductSkuBean> skuBeans = shopBean.getProductSkuBeans();
                if (skuBeans != null && skuBeans.size() > 0) {
                    for (ProductSkuBean skuBean : skuBeans) {
                        if (skuBean.getItemId() > 0) {
                            cartIdList.add((int) skuBean.getItemId());
                        }

                    }
                }
            }
            if (cartIdList.size() > 0) {
                cartIds = new int[cartIdList.size()];
                for (int i = 0; i < cartIdList.size(); i++) {
                    cartIds[i] = cartIdList.get(i);
                }
            }
        }
        return cartIds;
    }

    @Override
    public int getCount() {
        // The +1 is the address header, so even with no shops the count is 1.
        return (cartShops == null ? 0 : cartShops.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, and every other position maps to shop position - 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            AddressViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (AddressViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_settle_head, null);
                viewHolder = new AddressViewHolder();
                viewHolder.namePhoneView = (TextView) convertView.findViewById(R.id.tv_name_mobile);
                viewHolder.addressLayout = (LinearLayout) convertView.findViewById(R.id.layout_address);
                viewHolder.addAddressView = (TextView) convertView.findViewById(R.id.tv_add_address);
                viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(viewHolder);
            }

            // Switches between the add-address prompt and the filled address on both fresh and
            // recycled headers.
            if (address == null) {
                viewHolder.addressLayout.setVisibility(View.GONE);
                viewHolder.namePhoneView.setVisibility(View.GONE);
                viewHolder.addAddressView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addressLayout.setVisibility(View.VISIBLE);
                viewHolder.namePhoneView.setVisibility(View.VISIBLE);
                viewHolder.addAddressView.setVisibility(View.GONE);
                // The receiver and phone are joined with no separator, while the city and detail
                // are joined with a space.
                viewHolder.namePhoneView.setText(address.getReceiver() + address.getPhoneNum());
                viewHolder.addressView.setText(address.getCityName() + " " + address.getAddrDetail());
            }

            // With no address set, a click opens the new-address screen with request code 101.
            // Otherwise it opens the address list with selectAddress set to true and request code
            // 100. The cast means the adapter must be created with a CreateOrderActivity context,
            // or the click throws ClassCastException.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (address == null) { // add new address
                        Intent intent = new Intent(context, MyInfoUpdateAddressActivity.class);
                        ((CreateOrderActivity) (context)).startActivityForResult(intent, 101);
                    } else {
                        Intent intent = new Intent(context, MyInfoUserAddressActivity.class);
                        intent.putExtra("selectAddress", true);
                        ((CreateOrderActivity) (context)).startActivityForResult(intent, 100);
                    }
                    // Tracked on every header click, in either branch.
                    EventTracker.trackEvent(context, "ConsigneeID", null);
                }
            });
        } else {
            ShopViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ShopViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_create_order, null);
                viewHolder = new ShopViewHolder();
                viewHolder.shopIcon = (ImageView) convertView.findViewById(R.id.img_shop_icon);
                viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
                viewHolder.skuList = (ListView) convertView.findViewById(R.id.list_view);
                // Each inflated shop row gets its own SkuListAdapter once; later binds fetch it
                // back through getAdapter and only swap its data.
                SkuListAdapter skuListAdapter = new SkuListAdapter();
                viewHolder.skuList.setAdapter(skuListAdapter);
                viewHolder.freightView = (TextView) convertView.findViewById(R.id.tv_transportation_expenses);
                viewHolder.goodsCountView = (TextView) convertView.findViewById(R.id.tv_goods_count);
                viewHolder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_total_price);
                viewHolder.awardView = (TextView) convertView.findViewById(R.id.tv_award);
                viewHolder.postFeeLayout = (LinearLayout) convertView.findViewById(R.id.layout_post_fee);
                convertView.setTag(viewHolder);
            }

            // Shop rows are offset by one to make room for the header.
            CartShopBean cartShopBean = cartShops.get(position - 1);
            ImageView icon = viewHolder.shopIcon;
            ApiClient.loadImage(icon.getWidth(), icon.getHeight(), icon, ImageView.ScaleType.FIT_XY, cartShopBean.getShopIcon());
            viewHolder.shopName.setText(cartShopBean.getShopName());

            List<ProductSkuBean> skuBeans = cartShopBean.getProductSkuBeans();
            viewHolder.goodsCountView.setText(String.format(context.getString(R.string.total_commodity), skuBeans.size()));

            // set height of list view
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.skuList.getLayoutParams();
            // The nested ListView gets a fixed height of 120dp per SKU, matching the 120dp height
            // that SkuListAdapter sets on each item, so the list's height fits all its rows.
            params.height = CommonUtils.dpToPx(120, context) * skuBeans.size();
            viewHolder.skuList.setLayoutParams(params);

            BigDecimal productTotalPrice = new BigDecimal(0);
            BigDecimal awardTotalPrice = new BigDecimal(0);
            for (ProductSkuBean skuBean : skuBeans) {
                // Each unit price and award is rounded to 2 places, half-up, before it is
                // multiplied by the quantity; the product and the running sum are rounded again.
                // Example: a price of 9.5 with quantity 2 gives 9.50 x 2 = 19.00 added to the shop
                // total.
                BigDecimal num = new BigDecimal(skuBean.getNum());
                BigDecimal price = new BigDecimal(skuBean.getPrice());
                price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
                price = price.multiply(num);
                price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
                productTotalPrice = productTotalPrice.add(price);
                productTotalPrice = productTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP);

                BigDecimal award = new BigDecimal(skuBean.getReturnKb());
                award = award.setScale(2, BigDecimal.ROUND_HALF_UP);
                award = award.multiply(num);
                award = award.setScale(2, BigDecimal.ROUND_HALF_UP);
                awardTotalPrice = awardTotalPrice.add(award);
                awardTotalPrice = awardTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
            }

            BigDecimal award = awardTotalPrice.stripTrailingZeros();
            // A zero award total leaves the text blank; otherwise the amount is formatted into the
            // earn_bi string.
            if (award.doubleValue() == 0) {
                viewHolder.awardView.setText("");
            } else {
                viewHolder.awardView.setText(String.format(context.getString(R.string.earn_bi),
                        CommonUtils.scalePrice(award.toPlainString())));
            }
            SkuListAdapter skuListAdapter = (SkuListAdapter) viewHolder.skuList.getAdapter();
            // Handing the list to the nested adapter refreshes the nested list for this shop.
            skuListAdapter.setSkus(skuBeans);

            String freight = "";
            // Every postage with this shop's id adds its freight to the total. If several match,
            // each one is added and the freight text shown comes from the last. Example: 19.00
            // plus a freight of 6 gives 25.00.
            if (postages != null) {
                for (ShopPostageBean bean : postages) {
                    if (bean.getShopId() == cartShopBean.getShopId()) {
                        freight = CommonUtils.scalePrice("" + bean.getFreight());
                        // 加上邮费
                        productTotalPrice = productTotalPrice.add(new BigDecimal(bean.getFreight()));
                        productTotalPrice = productTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                }
            }

            // toPlainString after stripTrailingZeros avoids scientific notation: 100.00 strips to
            // 1E+2, which toPlainString prints as 100.
            BigDecimal totalPrice = productTotalPrice.stripTrailingZeros();
            // For a shop where isHasCode is true, the postage line is hidden, though any matched
            // freight has already been added to the total.
            if (cartShopBean.isHasCode()) {
                viewHolder.postFeeLayout.setVisibility(View.GONE);
            } else {
                viewHolder.postFeeLayout.setVisibility(View.VISIBLE);
                // The currency prefix is added only when a freight was found, so a shop with no
                // matching postage shows an empty freight text.
                if (!TextUtils.isEmpty(freight))
                    freight = context.getString(R.string.rmb) + freight;
                viewHolder.freightView.setText(freight);
            }

            viewHolder.totalPriceView.setText(context.getString(R.string.small_calculate) + context.getString(R.string.rmb) + CommonUtils.scalePrice(totalPrice.toPlainString()));
        }
        return convertView;
    }

    class AddressViewHolder {

        TextView namePhoneView;

        TextView addressView;

        LinearLayout addressLayout;

        ImageView arrowIcon;

        TextView addAddressView;
    }

    /**
     * Views of one shop row, including the nested SKU list whose adapter is set once when the row
     * is built.
     */
    class ShopViewHolder {

        LinearLayout postFeeLayout;

        ImageView shopIcon;

        TextView shopName;

        ListView skuList;

        TextView freightView;

        TextView goodsCountView;

        TextView totalPriceView;

        TextView awardView;
    }

    class SkuViewHolder {

        ImageView icon;

        TextView productName;

        TextView skuName;

        TextView count;

        TextView price;

        TextView award;
    }

    /**
     * Inner adapter for one shop's SKUs; it reads the outer adapter's context and textHelper.
     */
    class SkuListAdapter extends BaseAdapter {

        List<ProductSkuBean> skus = new ArrayList<>();

        /**
         * Clears its own list before copying the given SKUs in, so a recycled shop row drops the
         * previous shop's SKUs; null or an empty list leaves it empty.
         */
        public void setSkus(List<ProductSkuBean> skus) {
            this.skus.clear();
            if (skus != null && skus.size() > 0) {
                this.skus.addAll(skus);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return skus.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SkuViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (SkuViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sku_order, null);
                viewHolder = new SkuViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                viewHolder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
                viewHolder.skuName = (TextView) convertView.findViewById(R.id.tv_sku_name);
                viewHolder.count = (TextView) convertView.findViewById(R.id.tv_count);
                viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.award = (TextView) convertView.findViewById(R.id.tv_award);
                convertView.setTag(viewHolder);
            }

            // Each item is forced to 120dp high, the same per-item height the outer adapter uses
            // to size this list.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(120, context)));
            ProductSkuBean skuBean = skus.get(position);
            ApiClient.loadImage(0, 0, viewHolder.icon, ImageView.ScaleType.FIT_XY, skuBean.getIcon());
            viewHolder.productName.setText(skuBean.getCommodityName());
            viewHolder.skuName.setText(skuBean.getSkuInfo());
            // The quantity is shown with an x prefix, for example x2.
            viewHolder.count.setText("x" + skuBean.getNum());
            viewHolder.price.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice("" + skuBean.getPrice()));
            // A return of zero hides the award with INVISIBLE, which keeps its space in the row.
            // Otherwise the award shows the formatted amount with the kb_cn unit and is passed to
            // TextStyler.autoFitText with a 56dp width.
            if (skuBean.getReturnKb() == 0) {
                viewHolder.award.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.award.setVisibility(View.VISIBLE);
                viewHolder.award.setText(CommonUtils.scalePrice("" + skuBean.getReturnKb()) + context.getString(R.string.kb_cn));
                int dpDrawable = CommonUtils.dpToPx(56, context);
                textHelper.autoFitText(viewHolder.award, dpDrawable);
            }
            return convertView;
        }
    }
}
