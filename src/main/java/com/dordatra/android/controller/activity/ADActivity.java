/*
 * Shows a splash ad image read from local storage, with a tappable countdown label, then moves on
 * to the main screen. The image is decoded on a worker thread and handed to the UI thread, where
 * the destroyed flag decides whether it is shown or recycled. The countdown runnable reposts
 * itself on the UI-thread handler once a second. onResume posts it and onPause removes it, so the
 * count stops while the screen is hidden. Tapping the label or letting the count end opens the
 * main screen; tapping the image also follows the ad's stored link.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.LinkNavigator;
import com.dordatra.android.model.entity.ADResultBean;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.view.activity.NewMainActivity;

import java.io.File;

/**
 * 闪屏广告页
 */
public class ADActivity extends BaseActivity {
    public static final String AD_DIR_NAME = "ad";
    public static final String AD_IMAGE_FILE = "AD_00001.jpg";

    private Handler handler;
    private ImageView adImage;
    private TextView countdownText;
    private Bitmap adBitmap;
    private boolean destroyed;

    /**
     * Counts down from 2: the label shows 2s, 1s and 0s one second apart, and the fourth tick, at
     * -1, opens the main screen, so about three seconds pass.
     */
    private int countdownSeconds = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        handler = new Handler();
        adImage = (ImageView) findViewById(R.id.img_ad);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is read back from the JSON stored under "ad_bean". With no stored JSON or
                // a null parse result the tap does nothing and the countdown keeps running.
                String adJson = SharedPrefs.getInstance().getString(ADActivity.this, "ad_bean");
                if (!TextUtils.isEmpty(adJson)) {
                    ADResultBean adBean = new Gson().fromJson(adJson, ADResultBean.class);
                    if (adBean != null) {
                        // The main screen is started before the link is followed, and finish then
                        // closes the splash; its onPause removes the pending countdown tick.
                        startActivity(new Intent(ADActivity.this, NewMainActivity.class));
                        new LinkNavigator(ADActivity.this).openLinkByType(adBean.getLinkType(), adBean.getH5Url(),
                                adBean.getAndroid_type(), adBean.getAndroid_pageOrId());
                        finish();
                    }
                }
            }
        });
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        // 动态重置跳过按钮的位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
            relParams.setMargins(0, CommonUtils.dpToPx(35.0f, this), CommonUtils.dpToPx(15.0f, this), 0);
            countdownText.setLayoutParams(relParams);
        }
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending tick is removed first so the countdown can't also reach goToMain and
                // start the main screen a second time.
                handler.removeCallbacks(countdownTask);
                goToMain();
                EventReporter.onEvent(ADActivity.this, getString(R.string.event_id_ad_pass), null, null);
                EventTracker.trackClick(ADActivity.this, getString(R.string.event_id_ad_pass));
            }
        });

        startAdLoading();
    }

    private void startAdLoading() {
        new Thread(loadImageTask).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // countdownSeconds is not reset here, so after a pause the count resumes from where it
        // stopped.
        handler.post(countdownTask);
    }

    private void goToMain() {
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds >= 0) {
                countdownText.setText(getString(R.string.skip) + countdownSeconds + "s");
                countdownSeconds--;
                handler.postDelayed(countdownTask, 1000);
            } else {
                goToMain();
            }
        }
    };

    Runnable loadImageTask = new Runnable() {
        @Override
        public void run() {
            String dir = ImageUtils.getSkinDirectory(ADActivity.this);
            String filePath = dir + AD_IMAGE_FILE;

            File imageFile = new File(filePath);

            // With no file the image view stays empty; the countdown runs regardless.
            if (imageFile.exists() && imageFile.isFile()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A first, bounds-only pass fills outWidth without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                // Integer division of image width by screen width. A 2160-pixel image on a
                // 720-pixel screen gives 3 and a 1000-pixel image gives 1. Anything narrower than
                // the screen gives 0, which is raised to 1 below. The decoder rounds sample sizes
                // that are not powers of two down, so 3 acts as 2.
                int widthRatio = options.outWidth / getResources().getDisplayMetrics().widthPixels;
                int sampleSize = widthRatio < 1 ? 1 : widthRatio;
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;

                final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

                // Views may only be touched on the UI thread. That is also where onDestroy sets
                // destroyed, so the check below can't interleave with setting the flag.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        adBitmap = bitmap;
                        adImage.setImageBitmap(adBitmap);
                    }
                });
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the ticks while the screen is not in front; onResume posts the next one.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before recycling so that a decode still in flight recycles its own bitmap instead of
        // showing it.
        destroyed = true;

        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
        }
    }
}
