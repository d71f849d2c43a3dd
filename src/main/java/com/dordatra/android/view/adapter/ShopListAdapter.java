/*
 * Lists shops for a search result. Each row shows the shop logo, name, a self-support badge and up
 * to three product thumbnails with prices. setShops replaces the shop list and addShops appends to
 * it; when the list is empty, the adapter reports one row showing a not-found message. Tapping the
 * shop header opens ShopHomeActivity, and tapping a thumbnail opens GoodsInfoActivity, each with
 * the id passed as the "id" extra. Thumbnails are sized once per inflated row to a third of the
 * screen width less margins.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ShopListBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {

    private Context context;
    private List<ShopListBean> shops = new ArrayList<>();
    private int itemWidth;

    public ShopListAdapter(Context context) {
        super();
        this.context = context;
        // Side of each square thumbnail: the screen width less 56dp of margins, split three ways.
        // For example, a 1080px screen where 56dp is 168px gives (1080 - 168) / 3 = 304.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(56.0F,context)) / 3;
    }

    /**
     * Replaces the contents with a copy of the given items. Null or empty input leaves the list
     * empty, which brings back the single not-found row, and the view is told to redraw in every
     * case.
     */
    public void setShops(List<ShopListBean> list) {
        shops.clear();
        if (list != null && list.size() > 0) {
            shops.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends for paging and redraws only when something was added. A non-empty append also
     * replaces the not-found row with real shop rows.
     */
    public void addShops(List<ShopListBean> list) {
        if (list != null && list.size() > 0) {
            shops.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // An empty shop list still yields one row, so the not-found view has a place to appear.
        if (shops == null || shops.size() == 0) {
            return 1;
        }
        return shops.size();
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
        // The type depends only on whether the list is empty, not on the position, so all rows
        // share one layout at any time.
        if (shops == null || shops.size() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            EmptyHolder holder = null;
            if (convertView != null) {
                holder = (EmptyHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, null);
                holder = new EmptyHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
                holder.subTips = (TextView) convertView.findViewById(R.id.tv_sub_tips);
                convertView.setTag(holder);
            }
            holder.icon.setImageResource(R.drawable.not_found);
            holder.tips.setText(R.string.im_sorry);
            // The same empty layout as elsewhere, with a shop-specific sub-message.
            holder.subTips.setText(R.string.search_no_shop);
        } else {
            ShopHolder holder = null;
            if (convertView != null) {
                holder = (ShopHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_new, null);
                holder = new ShopHolder();
                holder.logo = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.layout_shop);
                holder.selfSupportIcon = (ImageView) convertView.findViewById(R.id.img_ziying);
                holder.pic1 = (ImageView) convertView.findViewById(R.id.img_pic1);
                holder.pic2 = (ImageView) convertView.findViewById(R.id.img_pic2);
                holder.pic3 = (ImageView) convertView.findViewById(R.id.img_pic3);
                holder.price1 = (TextView) convertView.findViewById(R.id.tv_price1);
                holder.price2 = (TextView) convertView.findViewById(R.id.tv_price2);
                holder.price3 = (TextView) convertView.findViewById(R.id.tv_price3);
                holder.productLayout = (RelativeLayout) convertView.findViewById(R.id.layout_product);

                // The three thumbnails are made square once, when the row is inflated. The params
                // stay with the view through recycling, so rebinding does not set them again.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pic1.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.pic1.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) holder.pic3.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.pic3.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) holder.pic2.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.pic2.setLayoutParams(params);

                convertView.setTag(holder);
            }

            final ShopListBean shop = shops.get(position);
            ImageView icon = holder.logo;
            // The logo is requested at the view's current size, which is 0 by 0 until the view has
            // been laid out.
            ApiClient.loadImageSized(icon.getWidth(), icon.getHeight(), icon, ImageView.ScaleType.FIT_XY, shop.getShopLogo());
            holder.shopName.setText(shop.getShopName());

            holder.shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopHomeActivity.class);
                    // The shop id is passed with whatever type getShopId returns; it is not
                    // converted to a string as the product ids below are.
                    intent.putExtra("id", shop.getShopId());
                    context.startActivity(intent);
                }
            });

            // selfSupport 2 shows the self-operated badge. Any other value removes it from the
            // layout.
            if (shop.getSelfSupport() == 2) {
                holder.selfSupportIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selfSupportIcon.setVisibility(View.GONE);
            }

            List<ProductBean> plist = shop.getProductList();

            // A shop with no products hides the whole thumbnail area.
            if (plist == null || plist.size() == 0) {
                // 无数据
                holder.productLayout.setVisibility(View.GONE);
            } else {
                holder.productLayout.setVisibility(View.VISIBLE);

                // All three slots are reset before filling because the row may be recycled from a
                // shop with more products. Without this, a shop with one product would still show
                // the earlier second and third images, prices and click targets.
                holder.pic1.setImageResource(0);
                holder.pic1.setOnClickListener(null);
                holder.price1.setText("");
                holder.pic2.setImageResource(0);
                holder.pic2.setOnClickListener(null);
                holder.price2.setText("");
                holder.pic3.setImageResource(0);
                holder.pic3.setOnClickListener(null);
                holder.price3.setText("");

                // Slots are filled in list order from the first three entries; any products past
                // the third are not shown.
                if (plist.size() > 0) {
                    final ProductBean bean = plist.get(0);
                    if (bean != null) {
                        ApiClient.loadImageSized(holder.pic1.getWidth(), holder.pic1.getHeight(), holder.pic1,
                                ImageView.ScaleType.FIT_XY, bean.getProductIcon());
                        // The price is the currency string followed by the raw sell price, with no
                        // scaling.
                        holder.price1.setText(context.getString(R.string.rmb) + bean.getSellPrice());

                        holder.pic1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, GoodsInfoActivity.class);
                                intent.putExtra("id", "" + bean.getProductId());
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        // A null entry leaves the slot blank and attaches a listener that does
                        // nothing, so a tap on it has no effect.
                        holder.pic1.setImageResource(0);
                        holder.pic1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        holder.price1.setText("");
                    }

                }
                // The second slot is filled only when the list has at least two entries; otherwise
                // it stays in the cleared state set above.
                if (plist.size() > 1) {
                    final ProductBean bean2 = plist.get(1);
                    if (bean2 != null) {
                        ApiClient.loadImageSized(holder.pic2.getWidth(), holder.pic2.getHeight(), holder.pic2,
                                ImageView.ScaleType.FIT_XY, bean2.getProductIcon());
                        holder.price2.setText(context.getString(R.string.rmb) + bean2.getSellPrice());

                        holder.pic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, GoodsInfoActivity.class);
                                intent.putExtra("id", "" + bean2.getProductId());
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.pic2.setImageResource(0);
                        holder.pic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        holder.price2.setText("");
                    }
                }
                // The third slot follows the same rule as the others and needs at least three
                // entries.
                if (plist.size() > 2) {
                    final ProductBean bean3 = plist.get(2);
                    if (bean3 != null) {
                        ApiClient.loadImageSized(holder.pic3.getWidth(), holder.pic3.getHeight(), holder.pic3,
                                ImageView.ScaleType.FIT_XY, bean3.getProductIcon());
                        holder.price3.setText(context.getString(R.string.rmb) + bean3.getSellPrice());

                        holder.pic3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, GoodsInfoActivity.class);
                                intent.putExtra("id", "" + bean3.getProductId());
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.pic3.setImageResource(0);
                        holder.pic3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        holder.price3.setText("");
                    }

                }

            }
        }

        return convertView;
    }

    class EmptyHolder {
        ImageView icon;
        TextView tips, subTips;
    }

    class ShopHolder {
        ImageView logo;
        TextView shopName;
        ImageView selfSupportIcon;
        LinearLayout shopLayout;
        RelativeLayout productLayout;
        ImageView pic1, pic2, pic3;
        TextView price1, price2, price3;
    }
}
