/*
 * Binds a list of cart products to swipeable rows, each with a checkbox, two side buttons, name,
 * spec text, quantity controls and computed totals. getView builds or recycles a row and rebinds
 * every listener to that position's product. Quantity changes from the +/- buttons or the shared
 * count dialog go through onCountEdited to updateProductNum. That method asks a CartPresenter to
 * update the cart and writes the new count into the product and local storage only when the
 * presenter reports success. Checkbox taps tell an OnCheckedStateListener whether every product is
 * checked, and stored quantity changes fire OnCartChangedListener.
 */
package com.dordatra.android.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.MultiSideslipView;
import com.dordatra.android.controller.custom.SideslipOutView;
import com.dordatra.android.model.db.ShoppingCarManager;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.presenter.CartPresenter;
import com.dordatra.android.presenter.ProductDetailPresenter;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.ToggleListener;
import com.dordatra.android.view.fragment.NavShoppingCarFragment;
import com.dordatra.android.view.fragment.ProductSkuView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class CartAdapter extends BaseAdapter {
    /**
     * The list passed to setProducts, held by reference; it stays null until then, and getCount
     * treats that as an empty cart.
     */
    private List<ProductSkuBean> products;
    /**
     * Receives the two side-button actions; both buttons do nothing when it is null.
     */
    private ProductSkuView actionListener;
    private Context context;
    private TextStyler viewHelper;
    private OnCheckedStateListener checkedListener;
    private OnCartChangedListener cartChangedListener;
    /**
     * Created on first use by showCountDialog and reused for every row, together with countEdit.
     */
    private Dialog countDialog;
    private EditText countEdit;
    /**
     * 10dp converted to pixels, used as the left and right inset of each row's divider line.
     */
    private int margin;

    public CartAdapter(Context context, ProductSkuView actionListener) {
        this.context=context;
        this.actionListener=actionListener;
        margin=CommonUtils.dpToPx(10,context);
        viewHelper=new TextStyler(context);
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows.
     */
    public void setProducts(List<ProductSkuBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Sets every product's checked flag and redraws; with no list yet it neither changes anything
     * nor redraws.
     */
    public void checkAll(boolean isChecked){
        if (products!=null){
            for (ProductSkuBean bean:products){
                bean.setChecked(isChecked);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return products==null?0:products.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        CartViewHolder holder;
        SideslipOutView item;
        // A recycled row already carries its holder in its tag, so only the fresh build below
        // inflates and looks up views.
        if (view!=null){
            holder = (CartViewHolder) view.getTag();
            item= (SideslipOutView) view;
        }else {
            holder = new CartViewHolder();
            // A new row is a vertical SideslipOutView holding the swipe layout and, under it, a
            // 1dp divider inset by margin on both sides.
            item=new SideslipOutView(context);
            item.setLayoutParams(new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            item.setOrientation(LinearLayout.VERTICAL);
            //侧滑布局
            holder.swipeLayout=new MultiSideslipView(context);
            // The swipe layout supplies the checkbox and both side buttons; the inflated item
            // layout then becomes its content view.
            holder.checkBox=holder.swipeLayout.showCheckBox();
            holder.leftButton=holder.swipeLayout.showCollectButton();
            holder.rightButton=holder.swipeLayout.showDeleteButton();
            View itemView= LayoutInflater.from(context).inflate(R.layout.item_shopping_car,
                    holder.swipeLayout.getContentView(),false);
            holder.swipeLayout.setContentView(itemView);

            //内容布局
            holder.icon= (ImageView) itemView.findViewById(R.id.img_icon);
            holder.productName= (TextView) itemView.findViewById(R.id.tv_product_name);
            holder.skuText= (TextView) itemView.findViewById(R.id.tv_sku);
            holder.subtractButton= (ImageView) itemView.findViewById(R.id.img_subtract);
            holder.countText= (TextView) itemView.findViewById(R.id.edt_count);
            holder.addButton= (ImageView) itemView.findViewById(R.id.img_add);
            holder.inventoryNotice= (TextView) itemView.findViewById(R.id.tv_inventory_notice);
            holder.priceText= (TextView) itemView.findViewById(R.id.tv_price);
            holder.awardText= (TextView) itemView.findViewById(R.id.tv_award);
            holder.clickArea=itemView.findViewById(R.id.view_click);
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            item.addView(holder.swipeLayout);

            View line=new View(context);
            LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1,context));
            lineParams.setMargins(margin,0,margin,0);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.color_accent_gray_light));
            item.addView(line);
            // The holder goes on the outer row, because that is the view returned here and handed
            // back later for reuse.
            item.setTag(holder);
        }
        // Everything below runs on every bind, new or recycled, so each listener is replaced to
        // capture this position's product.
        final ProductSkuBean bean=products.get(i);
        // Records which product the row shows now; the asynchronous cart callback compares against
        // it so it never writes into a row recycled for another product.
        holder.bean=bean;
        holder.checkBox.setChecked(bean.isChecked());
        holder.productName.setText(bean.getProductName());
        Map<String,String> specMap=bean.getSpecMap();

        if (specMap==null){
            holder.skuText.setText("");
        }else {
            // Joins spec entries as key：value with full-width separators in map iteration order,
            // e.g. {Color=Red, Size=L} gives Color：Red；Size：L.
            StringBuilder skuBuilder=new StringBuilder();
            int count=0;
            for (Map.Entry<String,String> entry:specMap.entrySet()){
                if (count!=0){
                    skuBuilder.append("；");
                }
                skuBuilder.append(entry.getKey()+"："+entry.getValue());
                count++;
            }
            holder.skuText.setText(skuBuilder.toString());
        }

        holder.countText.setText(bean.getNum()+"");
        ImageView icon=holder.icon;
        // Passes the icon's current size, which is zero while the view has not yet been laid out.
        ApiClient.loadImage(icon.getWidth(),icon.getHeight(),icon,
                ImageView.ScaleType.FIT_XY,bean.getIcon());

        final CartViewHolder finalHolder = holder;

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Sends just this product, wrapped in a one-item list, to showSelectedSkus.
        holder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener !=null){
                    List<ProductSkuBean> skus=new ArrayList<>();
                    skus.add(bean);
                    actionListener.showSelectedSkus(skus);
                }
            }
        });

        // Sends the same kind of one-item list to showStockSkus.
        holder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener !=null){
                    List<ProductSkuBean> skus=new ArrayList<>();
                    skus.add(bean);
                    actionListener.showStockSkus(skus);
                }
            }
        });

        //CheckBox 点击
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself when onClick runs, so its new state is copied
                // into the product before the all-checked test.
                bean.setChecked(finalHolder.checkBox.isChecked());
                if (checkedListener !=null){
                    checkedListener.onCheckedStateChanged(isAllChecked());
                }
            }
        });

        refreshItemView(holder,bean);

        //添加数量
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the displayed text changes here; the product's own count changes only after
                // the cart update succeeds.
                int num=bean.getNum();
                num++;
                finalHolder.countText.setText(""+num);
                onCountEdited(finalHolder,bean);
            }
        });

        //减少数量
        holder.subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 1: with a count of 1 the text stays unchanged, so onCountEdited sends
                // no request.
                int num=bean.getNum();
                num--;
                if (num<1){
                    num=1;
                }
                finalHolder.countText.setText(""+num);
                onCountEdited(finalHolder,bean);
            }
        });

        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountDialog(bean, finalHolder);
            }
        });

        // Tapping the row opens GoodsInfoActivity with the product id passed as a string extra
        // named id.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                intent.putExtra("id",bean.getProductId()+"");
                context.startActivity(intent);
            }
        });
        return item;
    }

    /**
     * Reads the count now shown in the row and starts a cart update only when it differs from the
     * product's stored count; empty text is ignored. The row text is thus the pending value and
     * bean.getNum() the confirmed one.
     */
    private void onCountEdited(CartViewHolder holder, ProductSkuBean bean){
        String countStr=holder.countText.getText().toString();
        if (!TextUtils.isEmpty(countStr)){
            int count=Integer.parseInt(countStr);
            if (count!=bean.getNum()){
                updateProductNum(holder,bean,count);
            }
        }
    }

    /**
     * The dialog views and the subtract, add and cancel listeners are set up once because they
     * only touch countEdit; the confirm listener is reattached on each call because it captures
     * this product and row.
     */
    private void showCountDialog(final ProductSkuBean bean, final CartViewHolder holder) {
        if (countDialog==null){
            countDialog=new Dialog(context,R.style.dialog_transparent);
            View dialogView=LayoutInflater.from(context).inflate(R.layout.dialog_cart_sku_count,null);
            countDialog.setContentView(dialogView);

            ImageView subtractButton= (ImageView) dialogView.findViewById(R.id.img_subtract);
            countEdit= (EditText) dialogView.findViewById(R.id.edt_count);
            ImageView addButton= (ImageView) dialogView.findViewById(R.id.img_add);
            // Empty input becomes 1; otherwise the value drops by one, never below 1.
            subtractButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String countStr=countEdit.getText().toString();
                    if (TextUtils.isEmpty(countStr)){
                        countEdit.setText("1");
                    }else {
                        int count=Integer.parseInt(countStr);
                        count--;
                        if (count<1){
                            count=1;
                        }
                        countEdit.setText(""+count);
                    }
                }
            });
            // Empty input becomes 1; otherwise the value rises by one with no upper bound here.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String countStr=countEdit.getText().toString();
                    if (TextUtils.isEmpty(countStr)){
                        countEdit.setText("1");
                    }else {
                        int count=Integer.parseInt(countStr);
                        count++;
                        countEdit.setText(""+count);
                    }
                }
            });
            dialogView.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDialog.dismiss();
                }
            });
        }
        // Confirm accepts only a positive number; for 0 or empty input the dialog stays open. The
        // number goes into the row text and then takes the same path as the +/- buttons.
        countDialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countStr=countEdit.getText().toString();
                if (!TextUtils.isEmpty(countStr)){
                    int count=Integer.parseInt(countStr);
                    if (count>0){
                        countDialog.dismiss();
                        holder.countText.setText(""+count);
                        onCountEdited(holder,bean);
                    }
                }
            }
        });

        // Starts from the product's confirmed count, not any value left over from the dialog's
        // last use.
        countEdit.setText(""+bean.getNum());
        countDialog.show();
        // Sets the static skipNextResume flag on NavShoppingCarFragment each time the dialog
        // opens.
        NavShoppingCarFragment.skipNextResume=true;
        // 设置宽度为屏幕的一半
        Window window=countDialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Width is half the screen width in pixels, e.g. 540 on a 1080-pixel-wide display.
        windowParams.width=context.getResources().getDisplayMetrics().widthPixels/2;
        window.setAttributes(windowParams);
    }

    /**
     * True when no product is unchecked, which includes an empty list.
     */
    private boolean isAllChecked(){
        for (ProductSkuBean bean:products){
            if (!bean.isChecked()){
                return false;
            }
        }
        return true;
    }

    public void setOnCheckedListener(OnCheckedStateListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Both quantity buttons are disabled until the presenter answers. The listener is attached
     * before updateCart is called with the item id, the absolute count and a fixed "1".
     */
    private void updateProductNum(final CartViewHolder holder, final ProductSkuBean bean, final int num) {
        ProductDetailPresenter productPresenter=new CartPresenter(context);
        holder.subtractButton.setEnabled(false);
        holder.addButton.setEnabled(false);
        productPresenter.attachShopDetailView(new ToggleListener() {
            @Override
            public void onCheckedChanged(boolean isChanged) {
                // On success the count goes into the product and into local storage through
                // ShoppingCarManager, and the row is redrawn only if it still shows this product;
                // on failure that row's text reverts to the confirmed count.
                if (isChanged){
                    bean.setNum(num);
                    new ShoppingCarManager(context).updateProductSku(bean);
                    if (holder.bean==bean){
                        refreshItemView(holder,bean);
                    }
                    if (cartChangedListener!=null){
                        cartChangedListener.onCartChanged();
                    }
                }else if (holder.bean==bean){
                    holder.countText.setText(""+bean.getNum());
                }
                // Subtract is re-enabled only above 1 and only on a row still showing this
                // product; add is re-enabled whatever the row now shows.
                if (holder.bean==bean){
                    holder.subtractButton.setEnabled(bean.getNum()>1);
                }
                holder.addButton.setEnabled(true);
            }
        });
        productPresenter.updateCart(bean.getItemId()+"",Math.abs(num)+"","1");
    }

    /**
     * Subtract is disabled and shown with the grey icon at a count of 1 or less.
     */
    private void refreshItemView(CartViewHolder holder,ProductSkuBean bean){
        if (bean.getNum()<=1){
            holder.subtractButton.setEnabled(false);
            holder.subtractButton.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.jianhao_huise));
        }else {
            holder.subtractButton.setEnabled(true);
            holder.subtractButton.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.consume_pay_subtract));
        }
        // Price and per-unit return are each rounded to 2 places half-up, multiplied by the count
        // and rounded again: price 12.5 with count 3 gives 37.50, and return 0.5 with count 4
        // gives 2.00.
        BigDecimal countDecimal=new BigDecimal(bean.getNum());
        BigDecimal priceDecimal=new BigDecimal(bean.getPrice()).setScale(2, RoundingMode.HALF_UP);
        BigDecimal amountDecimal=priceDecimal.multiply(countDecimal).setScale(2,RoundingMode.HALF_UP);
        BigDecimal kDecimal=new BigDecimal(bean.getReturnKb()).setScale(2,RoundingMode.HALF_UP);
        BigDecimal coinDecimal=kDecimal.multiply(countDecimal).setScale(2,RoundingMode.HALF_UP);

        holder.priceText.setText(CommonUtils.scalePrice(amountDecimal.toString()));
        // A zero award total hides the award text; otherwise it shows the scaled amount followed
        // by the k_coin string, at size 10, fitted to 56dp by the TextStyler.
        if (coinDecimal.doubleValue()==0){
            holder.awardText.setVisibility(View.GONE);
        }else {
            holder.awardText.setVisibility(View.VISIBLE);
            holder.awardText.setText(CommonUtils.scalePrice(coinDecimal.toString())+context.getString(R.string.k_coin));
            holder.awardText.setTextSize(10);
            viewHelper.autoFitText(holder.awardText,CommonUtils.dpToPx(56,context));
        }
    }

    public void setOnCartChangedListener(OnCartChangedListener cartChangedListener) {
        this.cartChangedListener = cartChangedListener;
    }

    /**
     * Called after a quantity update has succeeded and been stored locally.
     */
    public interface OnCartChangedListener{
        void onCartChanged();
    }

    /**
     * Views of one row, created once per row and reused when it is recycled; bean is the product
     * the row was last bound to.
     */
    class CartViewHolder{
        MultiSideslipView swipeLayout;
        CheckBox checkBox;
        Button leftButton;
        Button rightButton;
        ImageView icon;
        TextView productName;
        TextView skuText;
        ImageView subtractButton;
        TextView countText;
        ImageView addButton;
        TextView inventoryNotice;
        TextView priceText;
        TextView awardText;
        View clickArea;
        ProductSkuBean bean;
    }

    /**
     * Receives, after each checkbox tap, whether every product in the list is checked.
     */
    interface OnCheckedStateListener {
        void onCheckedStateChanged(boolean isAllChecked);
    }
}
