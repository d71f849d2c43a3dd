/*
 * Shows a full-screen pager of images whose URLs come in the "pictures" extra, opening at the
 * "position" extra and keeping an "n/total" label in step with the page. The inner adapter builds
 * one ImageView per page when the pager asks and removes it when the pager drops that page. The
 * adapter and the label both read the pictures array.
 */
package com.dordatra.android.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.network.ApiClient;

/**
 * Pages through the "pictures" URLs full screen, starting at "position".
 */
public class LargeImageActivity extends BaseActivity {

    private String[] pictures;
    private TextView pageNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image);

        // Read before the adapter is attached, because setAdapter already asks getCount for the
        // array's length.
        pictures = getIntent().getStringArrayExtra("pictures");
        pageNumberView = (TextView) findViewById(R.id.tv_page_number);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PicturePagerAdapter());
        int position = getIntent().getIntExtra("position", 0);
        // The page listener is added only after this call, so the first label is set by hand here.
        viewPager.setCurrentItem(position);
        updatePageNumber(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageNumber(position);
            }
        });
    }

    /**
     * The label is 1-based: position 2 of 5 pictures shows "3/5".
     */
    private void updatePageNumber(int position) {
        pageNumberView.setText((position + 1) + "/" + pictures.length);
    }

    class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returned.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(LargeImageActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // FIT_CENTER keeps the whole picture visible inside the page.
            ApiClient.loadImage(0, 0, imageView, ImageView.ScaleType.FIT_CENTER, pictures[position]);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem, so only the pages the pager keeps stay in
            // the container.
            container.removeView((View) object);
        }
    }
}
