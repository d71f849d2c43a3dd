/*
 * Full-screen pager over the image URLs in the "images" extra, opened at "position", with an
 * "n/total" counter. When the "delete" extra is true, a delete button appears and the adapter is
 * marked deletable, and deletion goes through a confirm dialog. Leaving by the back button or back
 * key then returns the adapter's current images as RESULT_OK.
 */
package com.dordatra.android.controller.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.ImagePagerAdapter;

public class ImageGalleryActivity extends BaseActivity {

    public static final String SOURCE_SEC_KILL = "sec_kill";
    public static final String SOURCE_EXCHANGE = "exchange";

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    TextView pageNumberView;

    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        findViewById(R.id.img_back).setOnClickListener(this);
        pageNumberView = (TextView) findViewById(R.id.tv_page_number);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ImagePagerAdapter(this, 0, 0);
        viewPager.setAdapter(pagerAdapter);

        String[] imageUrls = (String[]) getIntent().getStringArrayExtra("images");
        pagerAdapter.setImages(imageUrls);

        ImageView deleteButton = (ImageView) findViewById(R.id.img_delete);
        boolean roleDelete = getIntent().getBooleanExtra("delete", false);
        if (roleDelete) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            pagerAdapter.setDeletable(true);
        }

        // The counter is one-based; position 2 of 5 images shows "3/5".
        currentPosition = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(currentPosition);
        pageNumberView.setText((currentPosition + 1) + "/" + pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new GalleryPageChangeListener(this));
    }

    /**
     * Given the new page index, refreshes only the counter text; the currentPosition field is not
     * updated here.
     */
    void updatePageNumber(int currentPosition) {
        pageNumberView.setText((currentPosition + 1) + "/" + pagerAdapter.getCount());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.img_back: {
            finishWithResult();
            break;
        }
        case R.id.img_delete: {
            confirmDelete();
            break;
        }
        }

    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_picture);
        builder.setMessage(R.string.confirm_delete_picture);
        builder.setPositiveButton(R.string.confirm, new GalleryDeleteConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new GalleryDeleteCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that finishWithResult can set the result before the activity
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 完成图片浏览页跳转
     */
    public void finishWithResult() {
        boolean roleDelete = getIntent().getBooleanExtra("delete", false);
        // Without the delete role no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (roleDelete) {
            Intent data = new Intent();
            data.putExtra("images", pagerAdapter.getImages());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
