/*
 * Hosts NavShoppingCarFragment in a standalone activity with a transparent status bar. It reports
 * its own resume and pause to the fragment through onHiddenChanged and shows the fragment's back
 * button.
 */
package com.dordatra.android.view.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.fragment.NavShoppingCarFragment;

public class ShoppingCarActivity extends BaseActivity{
	
	private NavShoppingCarFragment cartFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		StatusBarUtils.setTransparentStyle(this);
		initFragment();
	}
	
	/**
	 * A fragment already in frame_layout, such as one the FragmentManager restored, is reused.
	 * Adding another would stack a second cart.
	 */
	private void initFragment() {
		FragmentManager fm = getFragmentManager();
		cartFragment = (NavShoppingCarFragment) fm.findFragmentById(R.id.frame_layout);
		if (cartFragment != null) {
			return;
		}
		cartFragment = new NavShoppingCarFragment();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.frame_layout, cartFragment);
		ft.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This relies on cartFragment being set in onCreate, which always runs before onResume.
		cartFragment.onHiddenChanged(false);
		cartFragment.showBackButton();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		cartFragment.onHiddenChanged(true);
	}
	
}
