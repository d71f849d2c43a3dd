/*
 * Shows two order lists, each an OrderAllFragment, in a ViewPager under two text tabs. Tapping a
 * tab moves the pager, and the page-change listener then recolors both tabs, moves the shared
 * underline drawable to the selected tab and asks that page's fragment to reload. The right bar
 * button fetches the user constant from the application and opens HtmlActivity on its
 * return-policy URL. initViews must run before initTabs, because initTabs registers its listener
 * on the pager that initViews finds.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.adapter.OrderPagerAdapter;
import com.dordatra.android.view.fragment.OrderAllFragment;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class OrderRefundActivity extends BaseActivity {

    private OrderPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private int selectedColor;
    private int unselectedColor;
    private TextView serviceTab;
    private TextView recordTab;
    /**
     * Kept as fields so the page listener can call reloadWhenVisible on the fragment of the
     * selected page.
     */
    private OrderAllFragment recordFragment;
    private OrderAllFragment serviceFragment;
    /**
     * Both tabs share this one drawable instance; each time the listener attaches it to one tab,
     * it clears it from the other.
     */
    private Drawable indicatorDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_refund);

        initViews();

        initTabs();

    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        serviceTab = (TextView) findViewById(R.id.tv_apply_service);
        // Both tabs go to onClick, which maps them to pager items 0 and 1.
        serviceTab.setOnClickListener(this);
        recordTab = (TextView) findViewById(R.id.tv_apply_record);
        recordTab.setOnClickListener(this);
    }

    private void initTabs() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.service_apply);
        setRightBar(R.drawable.consume_information_btn, "", true);

        selectedColor = SkinCompatResources.getInstance().getColor(R.color.color_primary);
        unselectedColor = SkinCompatResources.getInstance().getColor(R.color.color_text_primary);
        //设置下划线 要给它设置绘制区域
        indicatorDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.pager_button_line);
        // setCompoundDrawables draws a drawable inside its own bounds, so without these bounds the
        // underline would have an empty area and would not show.
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());


        // The order of this list fixes the page indexes: the service fragment is page 0 and the
        // record fragment is page 1, matching onClick and the switch in onPageSelected.
        List<Fragment> fragments = new ArrayList<>();
        serviceFragment = new OrderAllFragment();
        serviceFragment.setStatus("4");
        fragments.add(serviceFragment);
        recordFragment = new OrderAllFragment();
        recordFragment.setStatus("5");
        fragments.add(recordFragment);

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        // The listener is registered after setAdapter, so it reacts only to later page changes; it
        // does not set the look of the starting tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 change nothing; the adapter holds only the two
                // fragments added above.
                switch (position) {
                    case 0:
                        serviceTab.setTextColor(selectedColor);
                        serviceTab.setCompoundDrawables(null, null, null, indicatorDrawable);
                        recordTab.setTextColor(unselectedColor);
                        recordTab.setCompoundDrawables(null, null, null, null);
                        // Only the newly selected page's fragment is told to reload; the fragment
                        // on the other page is left as it is.
                        serviceFragment.reloadWhenVisible(false);
                        break;
                    case 1:
                        serviceTab.setTextColor(unselectedColor);
                        serviceTab.setCompoundDrawables(null, null, null, null);
                        recordTab.setTextColor(selectedColor);
                        recordTab.setCompoundDrawables(null, null, null, indicatorDrawable);
                        recordFragment.reloadWhenVisible(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, and then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.layout_bar_right: {
                MyApplication app = (MyApplication) getApplication();
                // The URL arrives through a callback, so HtmlActivity starts only once the user
                // constant has loaded, which may be after this method returns.
                app.getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity entity) {
                        Intent intent = new Intent(OrderRefundActivity.this, HtmlActivity.class);
                        intent.putExtra("url", entity.getReturnPolicyExplainUrl());

                        startActivity(intent);
                    }
                });
                break;
            }

            case R.id.tv_apply_service:
                // When the item changes, onPageSelected does the restyling and the reload; tapping
                // the tab that is already current changes nothing.
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_apply_record:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
