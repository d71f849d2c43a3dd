/*
 * Hosts two panels, local activities and raffle activities, switched by two radio buttons under a
 * title bar whose icons come from DrawableLoader by name. Each radio button gets its own listener
 * built with this activity, and checking the raffle button at the end of onCreate drives the first
 * tab selection. animateTitle keeps two fields, currentTab and animationAllowed, and starts a 500
 * ms title slide only when both let it. Nothing in this class sets animationAllowed back to true,
 * so calls made while it is false are ignored. onDestroy releases the local panel that onCreate
 * initialised.
 */
package com.dordatra.android.controller.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.LocalActivitiesView;
import com.dordatra.android.controller.custom.RaffleActivitiesView;
import com.dordatra.android.util.DrawableLoader;

public class ActivitiesActivity extends BaseActivity {

    LocalActivitiesView localView;
    RaffleActivitiesView raffleView;

    RelativeLayout titleLayout;

    public ActivitiesActivity() {
        // Reference to the hotfix Hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);

        setLeftBar(R.drawable.consume_back_btn, "", true);

        localView = (LocalActivitiesView) findViewById(R.id.layout_activities);
        localView.init();
        raffleView = (RaffleActivitiesView) findViewById(R.id.layout_raffle);
        raffleView.init();
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);

        ImageView imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_indent"));
        ImageView imgInfo = (ImageView) findViewById(R.id.img_info);
        imgInfo.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_introduction"));
        ImageView imgHistory = (ImageView) findViewById(R.id.img_history);
        imgHistory.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_history"));
        ImageView imgSurprise = (ImageView) findViewById(R.id.img_surprise);
        imgSurprise.setImageDrawable(DrawableLoader.getInstance().getDrawable("activity_surprise"));

        RadioButton rbRaffle = (RadioButton) findViewById(R.id.rb_raffle);
        RadioButton rbLocal = (RadioButton) findViewById(R.id.rb_local);
        // Listeners are attached before setChecked below, so that call reaches them.
        rbRaffle.setOnCheckedChangeListener(new RaffleTabCheckedListener(this));
        rbLocal.setOnCheckedChangeListener(new LocalTabCheckedListener(this));

        // Changing the button from unchecked to checked fires RaffleTabCheckedListener, which
        // selects the raffle panel on start.
        rbRaffle.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
        }
    }

    /**
     * Starts at 0, so the first call with any other tab value animates.
     */
    private int currentTab;
    boolean animationAllowed = true;

    // Slides the title bar by 45dp when the selected tab changes
    void animateTitle(int tab) {
        if (animationAllowed) {
            if (tab != currentTab) {
                // Locks out further animations until something outside this method sets the flag
                // back to true.
                animationAllowed = false;
                int endValue;
                currentTab = tab;
                // The offset is in pixels: at density 2.0 it is 90, and at density 1.5 it is 67,
                // because the cast truncates 67.5.
                endValue = (int) (45 * getResources().getDisplayMetrics().density);
                int startValue = 0;
                // Tab 2 runs the slide in reverse, from 45dp back to 0; every other tab goes from
                // 0 to 45dp.
                if (tab == 2) {
                    startValue = (int) (45 * getResources().getDisplayMetrics().density);
                    endValue = 0;
                }
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(titleLayout, "", startValue, endValue);
                objectAnimator.addUpdateListener(new ActivitiesTitleUpdateListener(this));
                objectAnimator.addListener(new ActivitiesTitleAnimatorListener(this));
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with localView.init() in onCreate.
        localView.release();
    }
}
