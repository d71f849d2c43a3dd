/*
 * Supplies a three-page onboarding flow to a ViewPager. Each page is inflated from the fixed
 * layout array when the pager asks for it, added to the container, and returned as its own key
 * object. destroyItem later removes that same view. On the last page the start button opens
 * NewMainActivity and finishes the hosting context, so the context passed in must be an Activity.
 * The button-scaling helper sizes a button against a 750x1334 design canvas.
 */
package com.dordatra.android.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.view.activity.NewMainActivity;

/**
 * 闪屏引导页适配器
 */
public class BootPageAdapter extends PagerAdapter {

    private Context context;
    /**
     * Its length sets the page count, so positions 0 to 2 each match one switch case.
     */
    private int[] pageLayouts;

    public BootPageAdapter(Context context) {
        this.context = context;

        pageLayouts = new int[]{
                R.layout.boot_page_one, R.layout.boot_page_two, R.layout.boot_page_three
        };
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public int getCount() {
        return pageLayouts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = null;

        // Only the last page gets extra wiring; the first two are plain inflated layouts.
        switch (position) {
            // 引导页第一屏
            case 0:
                pageView = LayoutInflater.from(this.context).inflate(pageLayouts[0], null);
                break;

            // 引导页第二屏
            case 1:
                pageView = LayoutInflater.from(this.context).inflate(pageLayouts[1], null);
                break;

            // 引导页最后一屏
            case 2:
                pageView = LayoutInflater.from(this.context).inflate(pageLayouts[2], null);

                // 开始体验按钮：进入主页并关闭引导页
                TextView btnStart = (TextView) pageView.findViewById(R.id.btn_start);
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast on the next line throws unless the constructor received an
                        // Activity. Finishing it keeps the guide out of the back stack, so
                        // pressing back from the main screen does not return here.
                        context.startActivity(new Intent(context, NewMainActivity.class));
                        ((Activity) context).finish();
                    }
                });
                break;
        }
        // The container must hold the view so that destroyItem can remove it by the same
        // reference.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 根据屏幕的分辨率按 750x1334 的标准尺寸等比例缩放按钮，
     * 并把按钮向上移动，移动距离=按钮的底部距离减去缩放后超出屏幕高度的一半
     *
     * @param startButton 要调整的按钮
     */
    private void adjustStartButton(TextView startButton) {
        // A null button is left alone instead of throwing.
        if (startButton != null) {
            float scale;
            int pixW = context.getResources().getDisplayMetrics().widthPixels;
            int pixH = context.getResources().getDisplayMetrics().heightPixels;
            int standardWidth = 750;
            int standardHeight = 1334;
            // The design canvas ratio is about 0.562; the screen ratio is compared against it to
            // choose which axis limits the scaling.
            float standardBili = (float) standardWidth / standardHeight;
            float currentBili = (float) pixW / pixH;

            // 当前手机宽高比不大于标准宽高比时按高度缩放，否则按宽度缩放
            if (standardBili >= currentBili) {
                scale = (float) pixH / standardHeight;
            } else {
                scale = (float) pixW / standardWidth;
            }
            // For a 1080x1920 screen, the screen ratio 0.5625 exceeds the design ratio, so scale =
            // 1080/750 = 1.44. Then bottom = 172.8 - (1920.96 - 1920)/2 = 172.32, giving 172. This
            // subtracts half of the scaled canvas height that overflows the screen.
            int bottom = (int) (120 * scale - ((standardHeight * scale) - pixH) / 2); //按钮底下的间距
            // Overflow larger than the scaled margin would push the button below the screen edge,
            // so the margin is clamped to 0.
            if (bottom < 0) {
                bottom = 0;
            }
            // With scale 1.44, the width is 531 and the height on the next line is 158.
            int width = (int) (369 * scale); //按钮宽
            int height = (int) (110 * scale); //按钮高

            // The cast requires the button's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(0, 0, 0, bottom);
            startButton.setLayoutParams(layoutParams);
        }
    }
}
