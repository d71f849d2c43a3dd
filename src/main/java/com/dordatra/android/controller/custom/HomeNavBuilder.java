/*
 * Builds the home page's image navigation rows. getNavView maps a numeric row type to one of six
 * binders. Each binder inflates a layout, or reuses a recycled view through the holder stored in
 * its tag, sizes the first image slot from the screen width and a width:height ratio, and fills up
 * to four slots from the list. Every slot goes through showImage, which shows a placeholder, loads
 * the remote icon, can resize a view to the loaded image's height, and wires a click that opens
 * the item's link through LinkNavigator and logs a tracking event. computeItemHeight separately
 * estimates a row's height from a 750-unit design width, and the screen width read once in the
 * constructor feeds every sizing step.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.HomePageBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.Logger;

import java.util.List;
import java.util.Properties;

/**
 * 首页导航构造器
 *
 */

public class HomeNavBuilder {

    /**
     * Used for inflation, resources, tracking and the navigator for this builder's whole lifetime.
     */
    private Context context;
    private LinkNavigator linkNavigator;
    /**
     * Screen width in pixels, captured at construction; heights computed later do not follow a
     * width change such as rotation unless a new builder is made.
     */
    private int screenWidth;

    public HomeNavBuilder(Context context) {
        this.context = context;
        linkNavigator = new LinkNavigator(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns null when categories is null, when types 1 or 9 get an empty list, or for any type
     * outside 1–11. Multi-slot rows accept shorter lists: missing entries become null and show
     * only the placeholder with no click. convertView must be a view this builder returned earlier
     * for a type using the same binder, since its tag is cast back to that binder's holder.
     */
    public View getNavView(int type, View convertView, List<HomePageBean> categories, String eventName) {
        View view = null;
        switch (type) {
            case 1:
                if(categories == null || categories.size()<=0){
                    return view;
                }
                // Type 1 is one image at 75:23; on a 1080 px screen its height is 1080*23/75 = 331
                // after integer division.
                view = bindSingleImage(convertView, categories.get(0), 75, 23, R.drawable.placeholder_nav_type_three, eventName);
                break;
            case 2:
                if(categories == null){
                    return view;
                }
                view = bindTwoImages(convertView, categories, 75, 35, eventName);
                break;
            case 3:
                if(categories == null){
                    return view;
                }
                // Types 3 and 6 share the same three-banner layout and placeholders.
                view = bindThreeBanner(convertView, categories, eventName);
                break;
            case 4:
                if(categories == null){
                    return view;
                }
                // The 750:309 ratio gives 1080*309/750 = 444 px on a 1080 px screen, while type 11
                // below reuses this layout at 5:1, giving 216 px.
                view = bindThreeImages(convertView, categories, 750, 309, eventName);
                break;
            case 5:
                if(categories == null){
                    return view;
                }
                view = bindFourImages(convertView, categories, eventName);
                break;
            case 6:
                if(categories == null){
                    return view;
                }
                view = bindThreeBanner(convertView, categories, eventName);
                break;
            case 7:
                if(categories == null){
                    return view;
                }
                // Types 7 and 10 share the two-image layout and differ only in ratio: 15:4 gives
                // 288 px and 15:8 gives 576 px on a 1080 px screen.
                view = bindTwoImages(convertView, categories, 15, 4, eventName);
                break;
            case 8:
                if(categories == null){
                    return view;
                }
                view = bindFourSquares(convertView, categories, eventName);
                break;
            case 9:
                if(categories == null || categories.size()<=0){
                    return view;
                }
                view = bindSingleImage(convertView, categories.get(0), 75, 9, R.drawable.placeholder_nav_type_three, eventName);
                break;
            case 10:
                if(categories == null){
                    return view;
                }
                view = bindTwoImages(convertView, categories, 15, 8, eventName);
                break;
            case 11:
                if(categories == null){
                    return view;
                }
                view = bindThreeImages(convertView, categories, 5, 1, eventName);
                break;
        }
        return view;
    }



    // 单条推荐
    private View bindSingleImage(View convertView, final HomePageBean category, int widthUnits, int heightUnits,int placeHolderRes, final String eventName) {
        // The ImageView itself is the tag here rather than a NavViewHolder, so only a view from
        // this binder can be reused. The height is set only when inflating; a reused view keeps
        // the height it was first given.
        View view;
        final ImageView img;
        if(convertView != null){
            view = convertView;
            img = (ImageView) convertView.getTag();
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_nav_type_one, null);
            img = (ImageView) view.findViewById(R.id.img_view);
            // 更改比例
            int height = screenWidth * heightUnits / widthUnits;
            // Multiplying before dividing keeps integer precision; the cast to
            // LinearLayout.LayoutParams requires the image's parent in the layout to be a
            // LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
            params.height = height;
            img.setLayoutParams(params);
            view.setTag(img);
        }
        // Passing the image as the last argument lets the loaded picture's real height replace the
        // ratio-based height once it arrives.
        showImage(img, category, placeHolderRes,eventName, img);
        return view;
    }

    // 4张图片
    private View bindFourImages(View convertView, final List<HomePageBean> categories, final String eventName) {
        View view;
        NavViewHolder holder;
        if(convertView != null){
            view = convertView;
            holder = (NavViewHolder) convertView.getTag();
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_nav_type_two, null);
            holder = new NavViewHolder();
            holder.imageOne = (ImageView) view.findViewById(R.id.img_one);
            holder.imageTwo = (ImageView) view.findViewById(R.id.img_two);
            holder.imageThree = (ImageView) view.findViewById(R.id.img_three);
            holder.imageFour = (ImageView) view.findViewById(R.id.img_four);
            // 更改比例
            int height = screenWidth * 31 / 75;
            // 31:75 gives 446 px on a 1080 px screen. Only the first image's height is set; the
            // other slots keep the layout's own sizing.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageOne.getLayoutParams();
            params.height = height;
            holder.imageOne.setLayoutParams(params);
            view.setTag(holder);
        }
        // All four slots are always visited, so a recycled row whose new list is shorter has its
        // extra slots reset to the placeholder with no click.
        for(int i = 0; i < 4; i++){
            HomePageBean categoryItem = null;
            if(categories.size() > i){
                categoryItem = categories.get(i);
            }
            switch (i){
                case 0:
                    // Only the first slot is passed as the view to resize after loading; the
                    // others pass null and keep their size.
                    showImage(holder.imageOne, categoryItem, R.drawable.placeholder_nav_type_five, eventName, holder.imageOne);
                    break;
                case 1:
                    showImage(holder.imageTwo, categoryItem, R.drawable.placeholder_nav_type_five, eventName, null);
                    break;
                case 2:
                    showImage(holder.imageThree, categoryItem, R.drawable.placeholder_nav_type_five, eventName, null);
                    break;
                case 3:
                    showImage(holder.imageFour, categoryItem, R.drawable.placeholder_nav_type_five, eventName, null);
                    break;
            }
        }
        return view;
    }

    // 3个小图片
    private View bindThreeImages(View convertView, final List<HomePageBean> categories, int widthUnits, int heightUnits, final String eventName) {
        View view;
        NavViewHolder holder;
        if(convertView != null){
            view = convertView;
            holder = (NavViewHolder) convertView.getTag();
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_nav_type_five, null);
            holder = new NavViewHolder();
            holder.imageOne = (ImageView) view.findViewById(R.id.img_one);
            holder.imageTwo = (ImageView) view.findViewById(R.id.img_two);
            holder.imageThree = (ImageView) view.findViewById(R.id.img_three);
            // Only the first slot's height comes from the caller's ratio, e.g. 5:1 on 1080 px
            // gives 216 px.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.imageOne.getLayoutParams();
            params1.height = screenWidth * heightUnits / widthUnits;
            holder.imageOne.setLayoutParams(params1);
            view.setTag(holder);
        }

        for(int t = 0; t < 3; t++){
            HomePageBean homePageBean = null;
            if(categories.size()>t ) {
                homePageBean = categories.get(t);
            }
            switch (t){
                case 0:
                    showImage(holder.imageOne, homePageBean, R.drawable.placeholder_nav_type_five, eventName, holder.imageOne);
                    break;
                case 1:
                    showImage(holder.imageTwo, homePageBean, R.drawable.placeholder_nav_type_five, eventName, null);
                    break;
                case 2:
                    showImage(holder.imageThree, homePageBean, R.drawable.placeholder_nav_type_five, eventName, null);
                    break;
            }
        }
        return view;
    }

    // 3个横幅
    private View bindThreeBanner(View convertView, final List<HomePageBean> categories, final String eventName) {
        View view;
        NavViewHolder holder;
        if(convertView != null){
            view = convertView;
            holder = (NavViewHolder) convertView.getTag();

        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_nav_type_six, null);
            holder = new NavViewHolder();
            holder.imageOne = (ImageView) view.findViewById(R.id.img_one);
            holder.imageTwo = (ImageView) view.findViewById(R.id.img_two);
            holder.imageThree = (ImageView) view.findViewById(R.id.img_three);
            // 更改比例
            int height = screenWidth * 35 / 75;
            // 35:75 gives 504 px on a 1080 px screen.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageOne.getLayoutParams();
            params.height = height;
            holder.imageOne.setLayoutParams(params);
            view.setTag(holder);
        }
        for(int i = 0; i < 3; i++){
            HomePageBean categoryItem = null;
            if(categories.size()>i ) {
                categoryItem = categories.get(i);
            };
            switch (i){
                case 0:
                    // Unlike the other binders, all three banners resize to their loaded image,
                    // and the first uses its own placeholder while the other two share one.
                    showImage(holder.imageOne, categoryItem, R.drawable.placeholder_nav_type_six_1, eventName, holder.imageOne);
                    break;
                case 1:
                    showImage(holder.imageTwo, categoryItem, R.drawable.placeholder_nav_type_eight, eventName, holder.imageTwo);
                    break;
                case 2:
                    showImage(holder.imageThree, categoryItem, R.drawable.placeholder_nav_type_eight, eventName, holder.imageThree);
                    break;
            }
        }
        return view;
    }
    // 2个图片
    private View bindTwoImages(View convertView, final List<HomePageBean> categories, int widthUnits, int heightUnits, final String eventName) {
        View view;
        NavViewHolder holder;
        if(convertView != null){
            view = convertView;
            holder = (NavViewHolder) convertView.getTag();
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_nav_type_seven, null);
            holder = new NavViewHolder();
            holder.imageOne = (ImageView) view.findViewById(R.id.img_one);
            holder.imageTwo = (ImageView) view.findViewById(R.id.img_two);
            // 更改比例
            int height = screenWidth * heightUnits / widthUnits;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageOne.getLayoutParams();
            params.height = height;
            holder.imageOne.setLayoutParams(params);
            view.setTag(holder);
        }
        // Both slots are always visited so a shorter list still clears the second slot on a
        // recycled row.
        for(int t = 0; t < 2; t++){
            HomePageBean homePageBean = null;
            if(categories.size()>t ) {
                homePageBean = categories.get(t);
            };
            switch (t){
                case 0:
                    showImage(holder.imageOne, homePageBean, R.drawable.placeholder_nav_type_seven, eventName, holder.imageOne);
                    break;
                case 1:
                    showImage(holder.imageTwo, homePageBean, R.drawable.placeholder_nav_type_seven, eventName, null);
                    break;
            }

        }
        return view;
    }
    // 4个方形
    private View bindFourSquares(View convertView, final List<HomePageBean> categories, final String eventName) {
        View view;
        NavViewHolder holder;
        if(convertView != null){
            view = convertView;
            holder = (NavViewHolder) convertView.getTag();
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_nav_type_eight, null);
            holder = new NavViewHolder();
            holder.imageOne = (ImageView) view.findViewById(R.id.img_one);
            holder.imageTwo = (ImageView) view.findViewById(R.id.img_two);
            holder.imageThree = (ImageView) view.findViewById(R.id.img_three);
            holder.imageFour = (ImageView) view.findViewById(R.id.img_four);
            // 更改比例
            int height = screenWidth * 17 / 75;
            // 17:75 gives 244 px on a 1080 px screen; here both the first and second squares get
            // this height, while the third and fourth keep the layout's.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageOne.getLayoutParams();
            params.height = height;
            holder.imageOne.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.imageTwo.getLayoutParams();
            params2.height = height;
            holder.imageTwo.setLayoutParams(params2);
            view.setTag(holder);
        }
        for(int i = 0; i < 4; i++){
            HomePageBean categoryItem = null;
            if(categories.size() > i){
                categoryItem = categories.get(i);
            };
            switch (i){
                case 0:
                    showImage(holder.imageOne, categoryItem, R.drawable.placeholder_nav_type_eight, eventName, holder.imageOne);
                    break;
                case 1:
                    showImage(holder.imageTwo, categoryItem, R.drawable.placeholder_nav_type_eight, eventName, null);
                    break;
                case 2:
                    showImage(holder.imageThree, categoryItem, R.drawable.placeholder_nav_type_eight, eventName, null);
                    break;
                case 3:
                    showImage(holder.imageFour, categoryItem, R.drawable.placeholder_nav_type_eight, eventName, null);
                    break;
            }
        }
        return view;
    }

    // 加载图片并设置点击跳转，加载完成后按图片高度调整finalConvertView的高度
    public void showImage(ImageView img, final HomePageBean category, int placeHolderRes, final String eventName, final View finalConvertView) {
        // A null img only logs, and the logged URL is read from category.
        if (img == null) {
            Logger.verbose("imageView null--->" + category.getH5Url());
        }else {
            // The placeholder is set and the old click listener cleared first, so a recycled view
            // never keeps a previous item's picture or link; with a null category the slot stays
            // in that state.
            img.setImageResource(placeHolderRes);
            img.setOnClickListener(null);
            if (category != null) {
                // The same resource serves as placeholder and error image, and FIT_XY stretches
                // the picture to the view's bounds.
                ApiClient.loadDrawableWithPlaceholder(img, ImageView.ScaleType.FIT_XY, category.getIcon(), placeHolderRes, placeHolderRes,new ApiClient.DrawableCallback() {
                    @Override
                    public void onDrawableLoaded(ImageView image, Drawable drawable) {
                        Log.d("onLoad ", "icon " + category.getIcon());
                        // The resize treats the loaded image as drawn for a 750-unit-wide design:
                        // a 300 px tall drawable on a 1080 px screen gives 1080*300/750 = 432 px.
                        // The width is re-read here rather than taken from screenWidth, and the
                        // cast needs the resized view to sit in a LinearLayout.
                        if(finalConvertView != null && drawable != null){
                            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) finalConvertView.getLayoutParams();
                            int curWidth = context.getResources().getDisplayMetrics().widthPixels;
                            int curHeight = drawable.getIntrinsicHeight();
                            params1.height = (int) ((float) curWidth * curHeight / 750.0F);
                            finalConvertView.setLayoutParams(params1);
                        }
                        // The drawable is set on the view the callback supplies, after any resize.
                        image.setImageDrawable(drawable);
                    }
                });

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation runs before tracking; eventName is sent as-is, and only
                        // "iconID" also sends an "icon_touch_ID" event carrying the icon URL as
                        // icon_name.
                        linkNavigator.openHomeLink(category);
                        EventTracker.trackEvent(context, eventName, null);
                        if("iconID".equals(eventName)){
                            Properties properties = new Properties();
                            properties.put("icon_name", category.getIcon());
                            EventTracker.trackEvent(context,"icon_touch_ID",properties);
                        }
                    }
                });
            }
        }
    }

    // 按控件当前尺寸加载图片并设置点击跳转
    public void showImageSized(ImageView img, final HomePageBean category, int placeHolderRes, final String eventName, final View finalConvertView) {
        // Same flow as showImage except that the load is sized to the view's width and height read
        // at call time; before the view is laid out both are 0.
        if (img == null) {
            Logger.verbose("imageView null--->" + category.getH5Url());
        }else {
            img.setImageResource(placeHolderRes);
            img.setOnClickListener(null);
            if (category != null) {
                ApiClient.loadImageSizedWithPlaceholder(img.getWidth(), img.getHeight(), img, ImageView.ScaleType.FIT_XY, category.getIcon(), placeHolderRes, placeHolderRes);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        linkNavigator.openHomeLink(category);
                        EventTracker.trackEvent(context, eventName, null);
                        if("iconID".equals(eventName)) {
                            Properties properties = new Properties();
                            properties.put("icon_name", category.getIcon());
                            EventTracker.trackEvent(context, "icon_touch_ID", properties);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds a row's image slots as the view tag so reuse skips findViewById; slots a layout lacks
     * stay null and are never read by that layout's binder.
     */
    class NavViewHolder{
        ImageView imageOne;
        ImageView imageTwo;
        ImageView imageThree;
        ImageView imageFour;
    }
    // 按750设计宽度换算条目高度，未知类型返回0
    public int computeItemHeight(int type) {
        // Six dp of padding converted to pixels is added to each row's design height before
        // scaling from 750 units: with 1080 px width and 18 px padding, type 1 gives
        // 1080*(18+50)/750 = 97. Types 9 to 11 and any other value return 0.
        int padding = CommonUtils.dpToPx(6.0F, context);
        int height = 0;
        switch (type) {
            case 1:
                height = screenWidth * (padding + 50) / 750;
                break;
            case 2:
                height = screenWidth * (padding + 309) / 750;
                break;
            case 3:
                height = screenWidth * (padding + 200) / 750;
                break;
            case 4:
                height = screenWidth * (padding + 250) / 750;
                break;
            case 5:
                height = screenWidth * (padding + 309) / 750;
                break;
            case 6:
                height = screenWidth * (padding + 400) / 750;
                break;
            case 7:
                height = screenWidth * (padding + 200) / 750;
                break;
            case 8:
                height = screenWidth * (padding + 340) / 750;
                break;
        }
        return height;
    }
}
