/*
 * Switches between a merchant list that depends on the device location and a general exchange
 * list, choosing the first one from the location result. onCreate finds the views and adds both
 * fragments. onResume starts locating through MyApplication, with this activity as
 * LocationCallback, and shows loading until onLocated or onLocateFailed. Success checks the store
 * tab and shows the merchant fragment; failure shows a toast, checks the mall tab and shows the
 * other fragment. Tab listeners and fragment touch listeners are all built with this activity, and
 * animateTitle keeps currentTab and animationAllowed for a 500 ms title slide.
 */
package com.dordatra.android.controller.activity;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.fragment.ExchangeComFragment;
import com.dordatra.android.controller.fragment.ExchangeMerchantFragment;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.view.MyApplication;

public class ExchangeActivity extends BaseActivity implements MyApplication.LocationCallback {

    public interface DataCallback {
       void onDataReady();
    }

    private ExchangeMerchantFragment merchantFragment;
    private ExchangeComFragment comFragment;

    /**
     * Once either location callback sets this, it stays true, so later resumes do not locate
     * again.
     */
    private boolean locationLoaded = false;

    public ExchangeActivity() {
        // Reference to the hotfix Hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        initViews();
        initFragments();
    }

    RadioButton mallTab;
    private RadioButton storeTab;
    RelativeLayout titleLayout;

    private void initViews() {
        findViewById(R.id.layout_bar_left).setOnClickListener(this);
        mallTab = (RadioButton) findViewById(R.id.rb_exchange_mall);
        ImageView backView = (ImageView) findViewById(R.id.img_back);
        backView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_back_btn"));

        ImageView explainView = (ImageView) findViewById(R.id.img_explain);
        explainView.setOnClickListener(this);
        explainView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_information_btn"));

        // Each tab listener holds this activity so it can call the show methods and animateTitle.
        mallTab.setOnCheckedChangeListener(new MallTabCheckedListener(this));
        storeTab = (RadioButton) findViewById(R.id.rb_exchange_store);
        storeTab.setOnCheckedChangeListener(new StoreTabCheckedListener(this));

        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
    }

    private int currentTab;
    boolean animationAllowed = true;

    // Slides the title bar by 45dp when the selected tab changes
    final void animateTitle(int tab) {
        if (animationAllowed) {
            if (tab != currentTab) {
                // Ignored until something outside this method sets animationAllowed back to true;
                // the slide is 45dp in pixels, e.g. 90 px at density 2.0.
                animationAllowed = false;
                int endValue;
                currentTab = tab;
                endValue = (int) (45 * getResources().getDisplayMetrics().density);
                int startValue = 0;
                // Tab 2 slides back from 45dp to 0; any other tab slides from 0 to 45dp.
                if (tab == 2) {
                    startValue = (int) (45 * getResources().getDisplayMetrics().density);
                    endValue = 0;
                }
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(titleLayout, "", startValue, endValue);
                objectAnimator.addUpdateListener(new ExchangeTitleUpdateListener(this));
                objectAnimator.addListener(new ExchangeTitleAnimatorListener(this));
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.img_explain:
                MyApplication app = (MyApplication) getApplication();
                // The explanation is fetched asynchronously, and ExchangeExplainCallback acts on
                // the returned user constants.
                app.getUserConstant(new ExchangeExplainCallback(this));
                break;
        }
    }

    /**
     * Both fragments are added in one transaction, or reused if restored, so the show methods only
     * need to hide one and show the other.
     */
    private void initFragments() {
        // After recreation the framework has already re-added the fragments, so reusing them
        // avoids adding a second copy into each container.
        Fragment restoredMerchant = getFragmentManager().findFragmentById(R.id.layout_frame);
        Fragment restoredCom = getFragmentManager().findFragmentById(R.id.layout_frame2);
        merchantFragment = restoredMerchant != null ? (ExchangeMerchantFragment) restoredMerchant : new ExchangeMerchantFragment();
        // Listeners are set on restored and new fragments alike, so each one points at this
        // activity instance.
        merchantFragment.setActivityListener(new MerchantFragmentListener(this));
        comFragment = restoredCom != null ? (ExchangeComFragment) restoredCom : new ExchangeComFragment();
        comFragment.setTouchMoveListener(new ComTouchMoveListener(this));
        merchantFragment.setTouchMoveListener(new MerchantTouchMoveListener(this));
        FragmentTransaction fmTransaction = getFragmentManager().beginTransaction();
        if (restoredMerchant == null) {
            fmTransaction.add(R.id.layout_frame, merchantFragment);
        }
        if (restoredCom == null) {
            fmTransaction.add(R.id.layout_frame2, comFragment);
        }
        fmTransaction.commit();
        // Runs the adds now so later findFragmentById calls and hide/show transactions see both
        // fragments.
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onLocated(BDLocation location) {
        locationLoaded = true;
        hideLoading();
        // The location reaches the fragment before it is shown, so initDistrictPopup in
        // showMerchantFragment runs with it.
        merchantFragment.updateLocation(location);
        // Checking the tab may fire its listener; showMerchantFragment is also called directly so
        // the fragment is shown even when the tab was already checked.
        storeTab.setChecked(true);
        showMerchantFragment();
    }

    @Override
    public void onLocateFailed(BDLocation location) {
        locationLoaded = true;
        hideLoading();
        Toast.makeText(this, R.string.location_failed_notice, Toast.LENGTH_SHORT).show();

        mallTab.setChecked(true);
        showComFragment();
    }

    final void showMerchantFragment() {
        // No transactions are committed once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        FragmentTransaction fmTransaction = getFragmentManager().beginTransaction();
        // Takes the manager's current instance when one is attached, otherwise re-adds the held
        // fragment in this same transaction.
        Fragment tempMerchantFragment = getFragmentManager().findFragmentById(R.id.layout_frame);
        if (tempMerchantFragment != null) {
            merchantFragment = (ExchangeMerchantFragment) tempMerchantFragment;
        } else {
            fmTransaction.add(R.id.layout_frame, merchantFragment);
        }
        fmTransaction.hide(comFragment).show(merchantFragment);
        fmTransaction.commit();
        getFragmentManager().executePendingTransactions();

        // Called after the pending transaction ran, so the fragment is attached and visible.
        merchantFragment.initDistrictPopup();
    }

    final void showComFragment() {
        if (!isFinishing()) {
            FragmentTransaction fmTransaction = getFragmentManager().beginTransaction();
            Fragment tempDistrictFragment = getFragmentManager().findFragmentById(R.id.layout_frame2);
            if (tempDistrictFragment != null) {
                comFragment = (ExchangeComFragment) tempDistrictFragment;
            } else {
                fmTransaction.add(R.id.layout_frame2, comFragment);
            }
            fmTransaction.hide(merchantFragment).show(comFragment);
            fmTransaction.commit();
            getFragmentManager().executePendingTransactions();
            // Loads only after the fragment is visible; the method decides for itself whether a
            // load is due.
            comFragment.loadIfNeeded();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!locationLoaded) {
            // Null means no cancel listener; only a location callback or onSaveInstanceState hides
            // it.
            showLoading(null);
            ((MyApplication) this.getApplication()).startLocation(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An unfinished location request is stopped before state is saved; locationLoaded stays
        // false, so the next onResume starts locating again.
        if (!locationLoaded) {
            hideLoading();
            ((MyApplication) getApplication()).stopLocation();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }
}
