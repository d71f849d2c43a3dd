/*
 * Backs the list of collected products. Each row sits in a slide-out container and shows icon,
 * name, sales count, price, an optional reward amount and the selling point, plus a checkbox in
 * edit mode. Check state lives on each CollectionBean, so setAllChecked, isAllChecked,
 * getCheckedItems, removeItems and the rows all read and change the same objects. Until setItems
 * is first called the list counts as loading and shows nothing; after that, an empty list shows
 * one full-size placeholder row. Every refresh goes through the overridden notifyDataSetChanged,
 * which also tells the listener whether the list is empty.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.MultiSideslipView;
import com.dordatra.android.controller.custom.SideslipOutView;
import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class CollectionAdapter extends BaseAdapter {

    private Context context;

    /**
     * editMode decides whether a row tap opens the product page or toggles the row's check.
     */
    private boolean editMode;
    /**
     * Starts true so the empty placeholder stays hidden until the first setItems.
     */
    private boolean loading = true;

    private List<CollectionBean> items;

    private OnItemActionListener listener;

    public CollectionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setItems(List<CollectionBean> items) {
        // Any call ends the loading state, even with an empty or null list, which lets the
        // placeholder appear.
        loading = false;
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items; null or empty input changes nothing and triggers no refresh.
     */
    public void addItems(List<CollectionBean> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setAllChecked(boolean check) {
        for (CollectionBean item : items) {
            item.setChecked(check);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since no item is unchecked.
     */
    public boolean isAllChecked() {
        for (CollectionBean item : items) {
            if (!item.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public List<CollectionBean> getCheckedItems() {
        List<CollectionBean> checked = new ArrayList<>();
        for (CollectionBean item : items) {
            if (item.isChecked()) {
                checked.add(item);
            }
        }
        return checked;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onEmptyChanged(items.size() == 0);
        }
    }

    /**
     * remove specific items
     *
     * @param items will be removed
     */
    public void removeItems(List<CollectionBean> items) {
        if (items != null && items.size() > 0) {
            // removeAll matches by CollectionBean equality, so only entries equal to the given
            // ones are dropped.
            this.items.removeAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With items present, returns their count. With none, returns 0 while loading and 1
        // afterwards, that one row being the placeholder.
        return items.size() == 0 ? loading ? 0 : 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object here; callers receive beans through the listener callbacks or
        // getCheckedItems.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the empty placeholder and type 1 is a product row, matching the two view types
        // declared below.
        return items.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                // The placeholder is built once and sized to the parent so it fills the list; a
                // recycled placeholder is returned unchanged.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(parent.getWidth(),
                        parent.getHeight());
                convertView.setLayoutParams(params);
                ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(R.drawable.collect_empty);
                ((TextView) convertView.findViewById(R.id.tv_tips)).setText(R.string.collection_product_empty);
                ((TextView) convertView.findViewById(R.id.tv_sub_tips))
                        .setText(R.string.collection_product_empty_tips);
            }
        } else {
            ViewHolder holder;
            SideslipOutView view;
            if (convertView != null) {
                view = (SideslipOutView) convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                // Product rows are built in code: a vertical SideslipOutView holds a
                // MultiSideslipView, and the holder keeps that view's checkbox and button.
                view = new SideslipOutView(context);
                convertView = view;
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                view.setOrientation(LinearLayout.VERTICAL);
                view.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.white));

                holder = new ViewHolder();
                holder.sideslipView = new MultiSideslipView(context);
                holder.checkBox = holder.sideslipView.getCheckBox();
                // The returned Button is the row's click area, and its taps are sent to
                // onItemClick with this row's bean.
                holder.clickArea = holder.sideslipView.showDeleteButton();

                // Inflated against the content container without attaching, so the layout params
                // come from that container before setContentView adds the view.
                View content = LayoutInflater.from(context).inflate(R.layout.item_product_collection, holder
                        .sideslipView.getContentView(), false);
                // Adds 10dp of left padding and 5dp of bottom padding, converted to pixels for
                // this context.
                content.setPadding(CommonUtils.dpToPx(10f, context), 0, 0, CommonUtils
                        .dpToPx(5f, context));
                holder.sideslipView.setContentView(content);
                holder.icon = (ImageView) content.findViewById(R.id.img_icon);
                holder.name = (TextView) content.findViewById(R.id.tv_product_name);
                holder.sales = (TextView) content.findViewById(R.id.tv_sales);
                holder.price = (TextView) content.findViewById(R.id.tv_price);
                holder.award = (TextView) content.findViewById(R.id.tv_award);
                holder.skuInfo = (TextView) content.findViewById(R.id.tv_sku_info);
                view.addView(holder.sideslipView);
                view.setTag(holder);
            }
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            final CollectionBean bean = items.get(position);
            // The listeners are rebound on every call so that a recycled row acts on its current
            // bean, not the one it was built for.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(bean);
                    }
                }
            });
            // The checkbox is set from the bean so a recycled row does not show the previous row's
            // state.
            if (bean.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            final ViewHolder finalHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox toggles itself before running its click listener, so isChecked
                    // already holds the new state here.
                    bean.setChecked(finalHolder.checkBox.isChecked());
                    if (listener != null) {
                        listener.onCheckChanged();
                    }
                }
            });
            // The icon's current width is used for both target dimensions; a view that has not
            // been laid out yet reports 0.
            ApiClient.loadImageWithRadius(holder.icon.getWidth(), holder.icon.getWidth(), 5,
                    holder.icon, ImageView.ScaleType.FIT_XY,
                    bean.getProductIcon(), R.drawable.placeholder_goods_icon,
                    R.drawable.placeholder_goods_icon);
            String money = "";
            String awardMoney = "";
            // Type 2 shows getKbPrice followed by the kb_cn label, and any other type shows the
            // rmb label followed by getSellPrice. Both amounts pass through CommonUtils.scalePrice
            // as strings.
            if (bean.getProductType() == 2) {
                money = CommonUtils.scalePrice(bean.getKbPrice() + "");
                money += context.getString(R.string.kb_cn);
            } else {
                money = context.getString(R.string.rmb) + CommonUtils.scalePrice(bean.getSellPrice() + "");
            }
            holder.price.setText(money);
            holder.skuInfo.setText(bean.getSellPoint());
            // The money variable is reused to hold the product name.
            money = bean.getProductName();
            holder.name.setText(money);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_price));
            // Three spaces come before the sales count formatted into the sell_number string.
            holder.sales.setText(" " + " " + " " + String.format(context.getString(R.string
                    .sell_number), bean.getSalesVolume() + ""));
            // The reward line shows only when the product is not type 2 and getReturnKb is
            // non-zero; for example, a type 1 product returning 0 hides it.
            if (bean.getProductType() != 2 && bean.getReturnKb() != 0) {
                holder.award.setVisibility(View.VISIBLE);
                awardMoney = CommonUtils.scalePrice(bean.getReturnKb() + "");
                awardMoney += context.getString(R.string.k_coin);
                holder.award.setText(awardMoney);
            } else {
                holder.award.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside edit mode, a tap opens GoodsInfoActivity with type "2" and the
                    // product id as a string. In edit mode, the tap flips the checkbox and copies
                    // its state to the bean, just as a direct checkbox tap does.
                    if (!editMode) {
                        Intent intent = new Intent(context, GoodsInfoActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("id", bean.getProductId() + "");
                        context.startActivity(intent);
                    } else {
                        // 在编辑模式中使用onItemClick设置Checked
                        finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                        bean.setChecked(finalHolder.checkBox.isChecked());
                        if (listener != null) {
                            listener.onCheckChanged();
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick fires for a row's button area, onCheckChanged after any check toggle inside a
     * row, and onEmptyChanged on every refresh.
     */
    public interface OnItemActionListener {
        void onItemClick(CollectionBean bean);

        void onCheckChanged();

        void onEmptyChanged(boolean empty);
    }

    class ViewHolder {
        MultiSideslipView sideslipView;
        ImageView icon;
        TextView name;
        TextView sales;
        TextView price;
        TextView skuInfo;
        CheckBox checkBox;
        Button clickArea;
        TextView award;
    }

}
