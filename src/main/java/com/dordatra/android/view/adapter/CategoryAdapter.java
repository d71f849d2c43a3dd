/*
 * Shows first-level categories as list rows, each with a title, an optional banner and a grid of
 * its second-level categories. The outer getView builds or reuses a row through CategoryHolder,
 * then hands the row's sub-category list to the SubCategoryAdapter that lives inside that row's
 * GridView. The grid is given an explicit height of three items per 100dp row, so the whole
 * sub-category list shows inside the list row. Tapping the banner or a grid cell starts
 * SecKillActivity, with "frontCategoryId" for a first-level category or "categoryId" for a
 * second-level one.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.FirstCategoryBean;
import com.dordatra.android.model.entity.SecondCategoryBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.SecKillActivity;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference from setCategories and may be null, in which case getCount reports 0 rows.
     */
    private List<FirstCategoryBean> categories;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself rather than a copy, so the caller must call this again after
     * changing it for the list to refresh.
     */
    public void setCategories(List<FirstCategoryBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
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
        CategoryHolder holder;
        // A recycled row already carries its CategoryHolder as its tag, so the view lookups and
        // the banner sizing below run only once per inflated row.
        if (convertView != null) {
            holder = (CategoryHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_second_category, null);
            holder = new CategoryHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_category);
            holder.subGrid = (GridView) convertView.findViewById(R.id.grid_view);
            holder.bannerImage = (ImageView) convertView.findViewById(R.id.img_banner);
            LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) holder.bannerImage.getLayoutParams();
            // The banner height keeps an 83:248 ratio to the screen width less 114dp; e.g. a width
            // of 1080px with dpToPx(114) = 342 gives (738 * 83 / 248f) = 246.99, truncated to
            // 246px.
            bannerParams.height = (int)((context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(114, context)) * 83/248f);
            holder.bannerImage.setLayoutParams(bannerParams);
            // Each inflated row gets one SubCategoryAdapter, which stays attached to its grid and
            // only gets new data on every bind.
            SubCategoryAdapter subAdapter = new SubCategoryAdapter();
            holder.subGrid.setAdapter(subAdapter);
            convertView.setTag(holder);
        }
        final FirstCategoryBean category = categories.get(position);
        holder.titleText.setText(category.getCategoryName());
        List<SecondCategoryBean> subCategories = category.getCategoryBeans();
        // Rows are the sub-category count divided by three, rounded up; e.g. 7 items give 7 / 3 =
        // 2 plus 1 for the remainder, so 3 rows, while a null list gives 0.
        int rowCount = 0;
        if (subCategories != null) {
            rowCount = subCategories.size() / 3;
            if (subCategories.size() % 3 > 0) {
                rowCount += 1;
            }
        }
        // The grid gets a fixed height of 100dp per row, so 3 rows give 300dp and an empty or null
        // list gives a height of 0.
        int height = rowCount * CommonUtils.dpToPx(100, context);
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) holder.subGrid.getLayoutParams();
        gridParams.height = height;
        holder.subGrid.setLayoutParams(gridParams);
        ((SubCategoryAdapter) holder.subGrid.getAdapter()).setSubCategories(subCategories);

        final ImageView imageView = holder.bannerImage;
        // A null or empty icon hides the banner with GONE, so it also gives up its space; a hidden
        // banner keeps its old listener but cannot be tapped.
        if (TextUtils.isEmpty(category.getIcon())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // getWidth and getHeight are the view's current size, which is 0 until the banner has
            // been laid out.
            ApiClient.loadImageWithPlaceholder(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, category.getIcon(), R.drawable.placeholder_home_top, R.drawable.placeholder_home_top);
            // The listener is set again on every bind so that it captures this position's category
            // rather than whatever the recycled row showed before.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SecKillActivity.class);
                    intent.putExtra("frontCategoryId",category.getCategoryId());
                    intent.putExtra("category",category.getCategoryName());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class CategoryHolder {
        TextView titleText;
        ImageView bannerImage;
        GridView subGrid;
    }

    /**
     * Feeds one row's sub-category grid; it shares the outer adapter's context for inflating cells
     * and starting activities.
     */
    class SubCategoryAdapter extends BaseAdapter {

        private List<SecondCategoryBean> subCategories;

        public void setSubCategories(List<SecondCategoryBean> subCategories) {
            this.subCategories = subCategories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return subCategories == null ? 0 : subCategories.size();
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
            SubCategoryHolder holder;
            // Same tag-based reuse as the outer rows: a recycled cell keeps its SubCategoryHolder,
            // so the views are looked up only once.
            if (convertView != null) {
                holder = (SubCategoryHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_category_grid, null);
                holder = new SubCategoryHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_category);
                holder.logoImage = (ImageView) convertView.findViewById(R.id.img_logo);
                convertView.setTag(holder);
            }
            // Only reached when getCount is above 0, which means subCategories is non-null here.
            final SecondCategoryBean category = subCategories.get(position);
            holder.nameText.setText(category.getCategoryName());
            ImageView imageView = holder.logoImage;
            ApiClient.loadImageWithPlaceholder(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, category.getIcon(), R.drawable.placeholder_category_icon, R.drawable.placeholder_category_icon);
            // Set on the whole cell, and replaced on each bind so a recycled cell opens the
            // category it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SecKillActivity.class);
                    intent.putExtra("categoryId",category.getCategoryId());
                    intent.putExtra("category",category.getCategoryName());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class SubCategoryHolder {
        TextView nameText;
        ImageView logoImage;
    }

}
