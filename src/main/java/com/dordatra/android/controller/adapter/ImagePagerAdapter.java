package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordatra.android.model.network.ApiRequest;

import java.io.File;

/**
 * One page per picture: a file on the device is decoded, anything else is loaded from the file
 * host at the given size (0 for the picture's own).
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final int width;
    private final int height;
    private String[] images = new String[0];
    private boolean deletable;

    public ImagePagerAdapter(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Null shows no page.
     */
    public void setImages(String[] images) {
        this.images = images == null ? new String[0] : images;
        notifyDataSetChanged();
    }

    public String[] getImages() {
        return images;
    }

    /**
     * Pictures that can be deleted are shown whole, so the whole picture is seen before it goes.
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        ImageView.ScaleType scaleType = deletable ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP;
        imageView.setScaleType(scaleType);
        if (new File(images[position]).isFile()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(images[position]));
        } else {
            ApiRequest.loadImage(width, height, imageView, scaleType, images[position]);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt when the pictures change, so a deleted one does not linger.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
