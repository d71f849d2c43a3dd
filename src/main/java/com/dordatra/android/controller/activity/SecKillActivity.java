/*
 * Hosts two tabs, a flash-sale list and a consume-and-earn list, as fragments kept in two separate
 * containers and swapped by hide and show. On a resume before any location result, it shows a
 * loading indicator and asks the application for a location fix with this activity as the
 * callback. A fix goes to both fragments and opens the consume-and-earn tab; a failure shows a
 * notice and opens the flash-sale tab. The radio buttons only slide the title bar by animating its
 * top margin, and the tab content switches only in the location callbacks.
 */
package com.dordatra.android.controller.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.fragment.ConsumeEarnFragment;
import com.dordatra.android.controller.fragment.SecKillFragment;

public class SecKillActivity extends BaseActivity implements com.dordatra.android.view.MyApplication.LocationCallback {
    RelativeLayout titleLayout;
    RadioButton secKillRadio;
    private RadioButton consumeEarnRadio;
    /**
     * Set by either location callback; while it is false, each resume restarts location and
     * onSaveInstanceState stops it.
     */
    private boolean locationDone = false;
    private SecKillFragment secKillFragment;
    private ConsumeEarnFragment consumeEarnFragment;
    /**
     * The tab the title bar last slid toward, 1 for consume-and-earn and 2 for flash sale; it
     * starts at 0, so the first checked tab always animates.
     */
    private int tabIndex;
    /**
     * Cleared while a slide animation runs, and slideTitleBar ignores requests until
     * onAnimationEnd sets it back.
     */
    boolean animationIdle = true;

    public SecKillActivity() {
        // Reference to the hotfix hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_kill);
        initViews();
        initFragments();
    }

    private void initViews() {
        findViewById(R.id.layout_bar_left).setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_back)).setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("consume_back_btn"));

        ImageView explainImg = (ImageView) findViewById(R.id.img_explain);
        explainImg.setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("consume_information_btn"));
        explainImg.setOnClickListener(this);

        secKillRadio = (RadioButton) findViewById(R.id.rb_sec_kill);
        secKillRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    slideTitleBar(2);
                }
            }
        });
        consumeEarnRadio = (RadioButton) findViewById(R.id.rb_consume_earn);
        consumeEarnRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    slideTitleBar(1);
                }
            }
        });
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!locationDone) {
            this.showLoading(null);
            ((com.dordatra.android.view.MyApplication) getApplication()).startLocation(SecKillActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.img_explain:
                ((com.dordatra.android.view.MyApplication) (getApplication())).startLocation(new com.dordatra.android.view.MyApplication.LocationCallback() {
                    @Override
                    public void onLocated(BDLocation bdLocation) {
                        consumeEarnFragment.setLocation(bdLocation);
                        secKillFragment.updateLocation(bdLocation);
                    }

                    @Override
                    public void onLocateFailed(BDLocation bdLocation) {
                        Toast.makeText(SecKillActivity.this, R.string.location_failed_notice, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }

    final void slideTitleBar(int position) {
        // A request made while an animation is running is dropped without updating tabIndex, so
        // the bar stays where that animation leaves it.
        if (animationIdle && position != tabIndex) {
            animationIdle = false;
            tabIndex = position;
            // 45dp converted to pixels; with a density of 2.0 this is 90 px. Tab 1 animates the
            // top margin from 0 to 90, and tab 2 from 90 back to 0.
            int height = (int) (45 * getResources().getDisplayMetrics().density);
            int fromInt = 0;
            int toInt = height;

            if (position == 2) {
                fromInt = height;
                toInt = 0;
            }

            // The bar moves through the update listener below, which writes each animated value
            // into the title bar's top margin. The params are cast to LinearLayout's, so the bar
            // must sit inside a LinearLayout.
            ObjectAnimator animator = ObjectAnimator.ofInt(titleLayout, "", new int[]{fromInt, toInt});
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int val = (Integer) animation.getAnimatedValue();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                    layoutParams.setMargins(0, val, 0, 0);
                    titleLayout.setLayoutParams(layoutParams);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the end callback turns slides back on.
                    animationIdle = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.setDuration(500);
            animator.start();

        }
    }


    private void initFragments() {
        secKillFragment = new SecKillFragment();


        // Retries asked for by the fragment pass this activity as the callback, so a later fix
        // switches to the consume-and-earn tab just as the first one does.
        secKillFragment.setActionCallback(new SecKillFragment.ActionCallback() {
            @Override
            public void onAction() {
                ((com.dordatra.android.view.MyApplication) (getApplication())).startLocation(SecKillActivity.this);
            }
        });

        consumeEarnFragment = new ConsumeEarnFragment();
        // The consume-and-earn fragment reports back through this callback, which only hides the
        // loading indicator; the message is not used.
        consumeEarnFragment.setActionCallback(new ConsumeEarnFragment.ActionCallback() {
            @Override
            public void onAction(String message) {
                hideLoading();
            }
        });
        // Uses this activity's own ActionCallback interface for the fragment's relocation request.
        consumeEarnFragment.setLocationListener(new ActionCallback() {

            @Override
            public void onAction() {
                ((com.dordatra.android.view.MyApplication) (getApplication())).startLocation(SecKillActivity.this);
            }
        });

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.layout_frame, secKillFragment);
        transaction.add(R.id.layout_frame2, consumeEarnFragment);

        transaction.commit();
        // Running the transaction at once attaches both fragments before any location callback can
        // show or hide them or call their methods.
        getFragmentManager().executePendingTransactions();
    }


    @Override
    public void onLocated(BDLocation location) {
        // Whichever way location ends, this flag stops later resumes from starting it again.
        locationDone = true;
        hideLoading();
        consumeEarnFragment.setLocation(location);
        secKillFragment.updateLocation(location);
        // Checking the radio fires its listener, which slides the title bar toward tab 1.
        consumeEarnRadio.setChecked(true);
        showConsumeEarnFragment();
    }

    @Override
    public void onLocateFailed(BDLocation location) {
        locationDone = true;
        hideLoading();
        Toast.makeText(SecKillActivity.this, R.string.location_failed_notice, Toast.LENGTH_SHORT).show();

        secKillRadio.setChecked(true);
        showSecKillFragment(true);
    }

    private void showSecKillFragment(boolean needRefresh) {
        // Skipped once the activity is finishing, so a late location callback changes nothing.
        if (!isFinishing()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Prefers the instance the FragmentManager already holds in the container, such as one
            // restored after recreation, and adds the field's instance only when the container is
            // empty.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_frame);
            if (null != fragment) {
                secKillFragment = (SecKillFragment) fragment;
            } else {
                transaction.add(R.id.layout_frame, secKillFragment);
            }

            transaction.hide(consumeEarnFragment).show(secKillFragment);
            transaction.commit();
            getFragmentManager().executePendingTransactions();

            // The filter is reset after the transaction has executed, so the fragment is attached
            // when resetFilter runs.
            secKillFragment.resetFilter();
        }
    }

    final void showConsumeEarnFragment() {
        if (!isFinishing()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_frame2);
            if (null != fragment) {
                consumeEarnFragment = (ConsumeEarnFragment) fragment;
            } else {
                transaction.add(R.id.layout_frame2, consumeEarnFragment);
            }

            transaction.hide(secKillFragment).show(consumeEarnFragment);
            transaction.commit();
            getFragmentManager().executePendingTransactions();
            // Called after the transaction has executed; whether anything loads is decided inside
            // the fragment.
            consumeEarnFragment.loadIfNeeded();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If the first fix is still pending when state is saved, location is stopped and the
        // spinner hidden; locationDone stays false, so the next resume starts location again.
        if (!locationDone) {
            hideLoading();
            ((com.dordatra.android.view.MyApplication) getApplication()).stopLocation();
        }
    }

    /**
     * Callback that ConsumeEarnFragment uses to ask the activity for a fresh location.
     */
    public interface ActionCallback {
        void onAction();
    }
}
