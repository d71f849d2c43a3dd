/*
 * Lays out products two to a row, so list position r is a row holding products 2r and 2r+1. The
 * constructor works out a square cell size from the screen width. getView applies that size to
 * both picture slots of every newly built row, and the image-load callbacks reuse it when they
 * round the loaded bitmaps. As with a single-column list, an empty product list gives one
 * full-size blank row. When the footer is enabled, a row showing the no_more_product string
 * follows the product rows. Clicking a filled cell opens GoodsInfoActivity for that cell's
 * product.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ViewPool;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.view.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class ProductGridAdapter extends BaseAdapter {

    private boolean showFooter;
    private List<ProductBean> products;
    private Context context;
    /**
     * Supplies item_exchange_grid views; getView falls back to inflating one when obtainView
     * returns null.
     */
    private ViewPool viewCache;
    private int itemWidth;
    private int spacing;

    public ProductGridAdapter(Context context) {
        this.context = context;
        viewCache = new ViewPool(R.layout.item_exchange_grid, context);
        products = new ArrayList<>();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Two cells share the screen width minus three 8dp gaps. Example: on a screen 1080 px wide
        // where 8dp converts to 24 px, each cell is (1080 - 72) / 2 = 504 px square.
        itemWidth = (screenWidth - CommonUtils.dpToPx(8, context) * 3) / 2;
        // Passed as the fourth argument to ImageUtils.createRoundedBitmap whenever a loaded logo
        // is redrawn.
        spacing = CommonUtils.dpToPx(5, context);
    }

    /**
     * Replaces all products; null clears the list so the blank row shows.
     */
    public void setProducts(List<ProductBean> products) {
        this.products.clear();
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * null adds nothing and sends no change notification.
     */
    public void appendProducts(List<ProductBean> products) {
        if (products != null) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Rows are the product count halved and rounded up, plus one footer row if it is enabled.
        // Example: 5 products give 2 + 1 = 3 rows, or 4 with the footer. An empty list gives only
        // the blank row and ignores the footer.
        int rows = 0;
        if (products.size() == 0) {
            rows = 1;
        } else {
            rows = products.size() / 2;
            if (products.size() % 2 > 0) {
                rows = rows + 1;
            }
            if (showFooter) {
                rows = rows + 1;
            }
        }
        return rows;
    }

    @Override
    public Object getItem(int position) {
        // Returns null because each row holds two products; bindRow reads them straight from the
        // list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // products.size() / 2 + products.size() % 2 is the number of product rows, and positions
        // at or past it are the footer. Example: 5 products give 2 + 1 = 3 rows, so positions 0 to
        // 2 are type 1 and position 3 is type 2.
        return (products.size() == 0) ? 0 : (position < (products.size() / 2 + products.size() % 2) ? 1 : 2);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.blank_data, null);
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.blankpage_list_bg);
                img.setImageDrawable(drawable);
                ((TextView) convertView.findViewById(R.id.msg)).setText(context.getString(R.string.have_no_goods));
                // Stretched to the parent's current size so the empty-state page fills the grid
                // area; a recycled blank view keeps the size it was first given.
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight()));
            }
        } else if (getItemViewType(position) == 1) {
            ProductRowViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ProductRowViewHolder) convertView.getTag();
            } else {
                // Only a fresh view goes through the setup below; a recycled row already carries
                // its holder as its tag.
                convertView = viewCache.obtainView();
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_grid, null);
                }
                viewHolder = new ProductRowViewHolder();
                viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
                viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
                viewHolder.leftLogo = (ImageView) convertView.findViewById(R.id.img_logo1);
                viewHolder.rightLogo = (ImageView) convertView.findViewById(R.id.img_logo2);
                viewHolder.leftName = (TextView) convertView.findViewById(R.id.product_name1);
                viewHolder.rightName = (TextView) convertView.findViewById(R.id.product_name2);
                viewHolder.leftPrice = (TextView) convertView.findViewById(R.id.tv_kb_price1);
                viewHolder.rightPrice = (TextView) convertView.findViewById(R.id.tv_kb_price2);
                viewHolder.leftPicture = (RelativeLayout) convertView.findViewById(R.id.layout_picture1);
                viewHolder.rightPicture = (RelativeLayout) convertView.findViewById(R.id.layout_picture2);
                // Makes both picture containers and both logos square at itemWidth. The casts
                // require each container's parent to be a LinearLayout and each logo's parent to
                // be a RelativeLayout, or they throw ClassCastException.
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewHolder.leftPicture.getLayoutParams();
                params1.width = itemWidth;
                params1.height = itemWidth;
                viewHolder.leftPicture.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.leftLogo.getLayoutParams();
                params2.width = itemWidth;
                params2.height = itemWidth;
                viewHolder.leftLogo.setLayoutParams(params2);

                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) viewHolder.rightPicture.getLayoutParams();
                params3.width = itemWidth;
                params3.height = itemWidth;
                viewHolder.rightPicture.setLayoutParams(params3);

                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) viewHolder.rightLogo.getLayoutParams();
                params4.width = itemWidth;
                params4.height = itemWidth;
                viewHolder.rightLogo.setLayoutParams(params4);
                convertView.setTag(viewHolder);
            }
            // Binding runs for fresh and recycled rows alike, so a reused row shows its new pair
            // of products.
            bindRow(viewHolder, position);
        } else {
            if (convertView != null) {
                convertView = (TextView) convertView;
            } else {
                // The footer is a centred text row 50dp high, built once and then reused
                // unchanged.
                convertView = new TextView(context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50, context)));
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
                ((TextView) convertView).setText(R.string.no_more_product);
            }
        }
        return convertView;
    }

    /**
     * Fills the left cell with product rowPosition*2 and the right cell with rowPosition*2+1, and
     * hides a cell whose index is past the end of the list. Example: row 2 shows products 4 and 5.
     */
    private void bindRow(ProductRowViewHolder viewHolder, int rowPosition) {
        int index1 = rowPosition * 2;
        if (products.size() > index1) {
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
            final ProductBean product = products.get(index1);
            // The placeholder is set first so that a recycled row does not keep showing the
            // previous product's picture while the new one loads.
            viewHolder.leftLogo.setImageResource(R.drawable.placeholder_goods_icon);
            ApiClient.loadDrawable(viewHolder.leftLogo, ImageView.ScaleType.FIT_XY, product.getProductIcon(),
                    new ApiClient.DrawableCallback() {
                        @Override
                        public void onDrawableLoaded(ImageView view, Drawable drawable) {
                            // The callback assumes a BitmapDrawable and replaces it with a rounded
                            // copy sized itemWidth by itemWidth.
                            Bitmap srcBmp = ((BitmapDrawable) drawable).getBitmap();
                            Bitmap newBmp = ImageUtils.createRoundedBitmap(srcBmp, itemWidth, itemWidth, spacing);
                            view.setImageBitmap(newBmp);
                        }
                    });
            String productName = product.getProductName();
            if (product.getSelfSupport() == 2) {
                // When selfSupport is 2, the name gets two leading spaces. An ImageSpan over the
                // first space draws the ziying icon, and the second space stays as a gap before
                // the name.
                SpannableString spannableText = new SpannableString("  " + productName);
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
                spannableText.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.leftName.setText(spannableText);
            } else {
                viewHolder.leftName.setText(productName);
            }

            // The price is turned into a string, formatted by CommonUtils.scalePrice, and followed
            // by the kb_cn unit text.
            String price = CommonUtils.scalePrice("" + product.getKbPrice());
            viewHolder.leftPrice.setText(price + context.getString(R.string.kb_cn));
            // A new listener is set on each bind, capturing the final product, so a recycled cell
            // opens the product it now shows.
            viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    // The product id goes out as a string extra, together with type "1".
                    intent.putExtra("type", "1");
                    intent.putExtra("id", "" + product.getProductId());
                    context.startActivity(intent);
                }
            });

        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so that a single last
            // product keeps its width in the left half.
            viewHolder.leftLayout.setVisibility(View.INVISIBLE);
        }

        int index2 = rowPosition * 2 + 1;
        // Same steps as for the left cell, applied to the row's second product; when the product
        // count is odd, the last row has no right product.
        if (products.size() > index2) {
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            final ProductBean product = products.get(index2);
            viewHolder.rightLogo.setImageResource(R.drawable.placeholder_goods_icon);
            ApiClient.loadDrawable(viewHolder.rightLogo, ImageView.ScaleType.FIT_XY, product.getProductIcon(),
                    new ApiClient.DrawableCallback() {
                        @Override
                        public void onDrawableLoaded(ImageView view, Drawable drawable) {
                            Bitmap srcBmp = ((BitmapDrawable) drawable).getBitmap();
                            Bitmap newBmp = ImageUtils.createRoundedBitmap(srcBmp, itemWidth, itemWidth, spacing);
                            view.setImageBitmap(newBmp);
                        }
                    });
            String productName = product.getProductName();
            if (product.getSelfSupport() == 2) {
                SpannableString spannableText = new SpannableString("  " + productName);
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
                spannableText.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.rightName.setText(spannableText);
            } else {
                viewHolder.rightName.setText(productName);
            }
            String price = CommonUtils.scalePrice("" + product.getKbPrice());
            viewHolder.rightPrice.setText(price + context.getString(R.string.kb_cn));
            viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", "" + product.getProductId());
                    context.startActivity(intent);
                }
            });

        } else {
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the views of both cells in one row so that binding avoids repeated lookups.
     */
    class ProductRowViewHolder {

        private LinearLayout leftLayout;

        private LinearLayout rightLayout;

        private ImageView leftLogo;

        private ImageView rightLogo;

        private TextView leftName;

        private TextView rightName;

        private TextView leftPrice;

        private TextView rightPrice;

        private RelativeLayout leftPicture;

        private RelativeLayout rightPicture;
    }
}
