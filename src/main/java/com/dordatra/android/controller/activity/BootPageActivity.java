/*
 * Shows the swipeable guide pages and, as soon as the page is created, records the current version
 * name in shared preferences.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.BootPageAdapter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;

/**
 * 引导页
 */
public class BootPageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootpage);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        BootPageAdapter adapter = new BootPageAdapter(this);
        // The key is stored as spelled, "fisrt_start", and any reader must use the same spelling.
        SharedPrefs.getInstance().putString(this,"fisrt_start",CommonUtils.getVersionName(this));
        viewPager.setAdapter(adapter);
    }
}
