/*
 * Hosts the user's order list as a five-page ViewPager, one OrderAllFragment per order status,
 * with a row of tab labels above it. Clicking a label moves the pager, and the page-change
 * listener restyles the labels and asks the newly selected fragment to reload, so both clicks and
 * swipes go through the same path. The start page can come from the "page" intent extra at
 * creation or on a new intent. Back, from the toolbar or the hardware key, opens NewMainActivity
 * instead of simply closing. Activity results go only to the fragment of the page showing at that
 * moment.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.view.activity.refund.SSRefundListActivity;
import com.dordatra.android.view.adapter.OrderPagerAdapter;
import com.dordatra.android.view.fragment.OrderAllFragment;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 我的订单页
 */
public class MyOrderActivity extends BaseActivity {


    /**
     * Page index 0 to 4 matches the fragment order built in initViews and the label indexes used
     * in onClick and onPageSelected.
     */
    private ViewPager pager;

    private TextView tvAll;

    //未付款、未发货、未收货、已完成
    private TextView tvNotReceive;
    private TextView tvNotSend;
    private TextView tvNotPay;
    private TextView tvFinish;

    private OrderPagerAdapter pagerAdapter;

    /**
     * Label colours and the underline drawable are read from the skin resources in
     * initTitleAndColors, not in initViews.
     */
    private int selectedColor;
    private int normalColor;
    /**
     * Drawn under the selected label; it needs bounds because setCompoundDrawables does not size
     * the drawable itself.
     */
    private Drawable indicatorDrawable;


    /**
     * 代表各种状态的 Fragment
     */
    private OrderAllFragment allOrdersFragment;
    private OrderAllFragment notPayFragment;
    private OrderAllFragment notSendFragment;
    private OrderAllFragment notReceiveFragment;
    private OrderAllFragment finishedFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        initViews();

        initTitleAndColors();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "page" extra defaults to 0, so a new intent without it jumps back to the
        // all-orders page.
        int page = intent.getIntExtra("page", 0);
        pager.setCurrentItem(page);
    }

    /**
     * Must run before initTitleAndColors, which reads pager to apply the start page.
     */
    private void initViews() {
        pager = (ViewPager) findViewById(R.id.view_pager);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        tvNotReceive = (TextView) findViewById(R.id.tv_not_receiver);
        tvNotReceive.setOnClickListener(this);
        tvNotSend = (TextView) findViewById(R.id.tv_not_send);
        tvNotSend.setOnClickListener(this);
        tvNotPay = (TextView) findViewById(R.id.tv_not_pay);
        tvNotPay.setOnClickListener(this);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);

        // The order of adds fixes the page indexes: status "0" at page 0 up to status "4" at page
        // 4, matching the label indexes in onClick.
        List<Fragment> fragments = new ArrayList<Fragment>();
        allOrdersFragment = new OrderAllFragment();
        allOrdersFragment.setStatus("0");
        fragments.add(allOrdersFragment);

        notPayFragment = new OrderAllFragment();
        notPayFragment.setStatus("1");
        fragments.add(notPayFragment);

        notSendFragment = new OrderAllFragment();
        notSendFragment.setStatus("2");
        fragments.add(notSendFragment);

        notReceiveFragment = new OrderAllFragment();
        notReceiveFragment.setStatus("3");
        fragments.add(notReceiveFragment);

        finishedFragment = new OrderAllFragment();
        finishedFragment.setStatus("4");
        fragments.add(finishedFragment);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Every page change, from a swipe or a label click, passes through onPageSelected, which
        // is where labels are restyled and fragments reloaded.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each case gives the selected colour and underline to exactly one label, the
                // normal colour and no drawable to the other four, then asks that page's fragment
                // to reload.
                switch (i) {
                    case 0:
                        tvAll.setTextColor(selectedColor);
                        tvAll.setCompoundDrawables(null, null, null, indicatorDrawable);
                        tvNotReceive.setTextColor(normalColor);
                        tvNotReceive.setCompoundDrawables(null, null, null, null);
                        tvNotSend.setTextColor(normalColor);
                        tvNotSend.setCompoundDrawables(null, null, null, null);
                        tvNotPay.setTextColor(normalColor);
                        tvNotPay.setCompoundDrawables(null, null, null, null);
                        tvFinish.setTextColor(normalColor);
                        tvFinish.setCompoundDrawables(null, null, null, null);
                        // Called on every selection of the page, so returning to a page triggers
                        // another reload request.
                        allOrdersFragment.reloadWhenVisible(true);
                        break;
                    case 1:
                        tvAll.setTextColor(normalColor);
                        tvAll.setCompoundDrawables(null, null, null, null);
                        tvNotReceive.setTextColor(normalColor);
                        tvNotReceive.setCompoundDrawables(null, null, null, null);
                        tvNotSend.setTextColor(normalColor);
                        tvNotSend.setCompoundDrawables(null, null, null, null);
                        tvNotPay.setTextColor(selectedColor);
                        tvNotPay.setCompoundDrawables(null, null, null, indicatorDrawable);
                        tvFinish.setTextColor(normalColor);
                        tvFinish.setCompoundDrawables(null, null, null, null);
                        notPayFragment.reloadWhenVisible(true);
                        break;
                    case 2:
                        tvAll.setTextColor(normalColor);
                        tvAll.setCompoundDrawables(null, null, null, null);
                        tvNotReceive.setTextColor(normalColor);
                        tvNotReceive.setCompoundDrawables(null, null, null, null);
                        tvNotSend.setTextColor(selectedColor);
                        tvNotSend.setCompoundDrawables(null, null, null, indicatorDrawable);
                        tvNotPay.setTextColor(normalColor);
                        tvNotPay.setCompoundDrawables(null, null, null, null);
                        tvFinish.setTextColor(normalColor);
                        tvFinish.setCompoundDrawables(null, null, null, null);
                        notSendFragment.reloadWhenVisible(true);
                        break;
                    case 3:
                        tvAll.setTextColor(normalColor);
                        tvAll.setCompoundDrawables(null, null, null, null);
                        tvNotReceive.setTextColor(selectedColor);
                        tvNotReceive.setCompoundDrawables(null, null, null, indicatorDrawable);
                        tvNotSend.setTextColor(normalColor);
                        tvNotSend.setCompoundDrawables(null, null, null, null);
                        tvNotPay.setTextColor(normalColor);
                        tvNotPay.setCompoundDrawables(null, null, null, null);
                        tvFinish.setTextColor(normalColor);
                        tvFinish.setCompoundDrawables(null, null, null, null);
                        notReceiveFragment.reloadWhenVisible(true);
                        break;
                    case 4:
                        tvAll.setTextColor(normalColor);
                        tvAll.setCompoundDrawables(null, null, null, null);
                        tvNotReceive.setTextColor(normalColor);
                        tvNotReceive.setCompoundDrawables(null, null, null, null);
                        tvNotSend.setTextColor(normalColor);
                        tvNotSend.setCompoundDrawables(null, null, null, null);
                        tvNotPay.setTextColor(normalColor);
                        tvNotPay.setCompoundDrawables(null, null, null, null);
                        tvFinish.setTextColor(selectedColor);
                        tvFinish.setCompoundDrawables(null, null, null, indicatorDrawable);
                        finishedFragment.reloadWhenVisible(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitleAndColors() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.my_order);
        setRightBar(0, R.string.refund, true);

        // These values are read only inside onPageSelected, so they just need to be set before the
        // first page change.
        selectedColor = SkinCompatResources.getInstance().getColor(R.color.color_primary);
        normalColor = SkinCompatResources.getInstance().getColor(R.color.color_text_primary);
        indicatorDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.pager_button_line);
        // Bounds are set to the drawable's intrinsic size so it shows when passed to
        // setCompoundDrawables, which uses the bounds as given.
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
        int page = getIntent().getIntExtra("page", 0);
        // Page 0 is skipped, so at start no onPageSelected restyling or reloadWhenVisible call
        // runs from this activity for the first page; any other value, e.g. 3, moves to the
        // not-received page and fires the listener.
        if (page != 0) {
            pager.setCurrentItem(page);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The toolbar back button takes the same route as the hardware back key.
            case R.id.layout_bar_left:
                returnToMain();
                break;
            case R.id.layout_bar_right:
                startActivity(new Intent(this, SSRefundListActivity.class));
                break;
            case R.id.tv_all:
                pager.setCurrentItem(0);
                break;
            case R.id.tv_not_pay:
                pager.setCurrentItem(1);
                break;
            case R.id.tv_not_send:
                pager.setCurrentItem(2);
                break;
            case R.id.tv_not_receiver:
                pager.setCurrentItem(3);
                break;
            case R.id.tv_finish:
                pager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here so the screen goes to NewMainActivity instead of only closing;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            returnToMain();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void returnToMain() {
        // Starts NewMainActivity with "tab" set to "5", then finishes this activity.
        Intent intent = new Intent(this, NewMainActivity.class);
        intent.putExtra("tab", "5");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment of the page showing now gets the result; if the page changed after the
        // request was started, another fragment receives it.
        switch (pager.getCurrentItem()) {
            case 0:
                allOrdersFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 1:
                notPayFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                notSendFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                notReceiveFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                finishedFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
