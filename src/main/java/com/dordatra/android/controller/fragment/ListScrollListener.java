/*
 * Shows or hides layout_go_top as the list scrolls, for the exchange-merchant or seckill fragment.
 * Both constructors store the fragment in one field typed as the shared Fragment base.
 */
package com.dordatra.android.controller.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.RefreshListView;

/**
 * The "back to top" button shows once the list has scrolled off its first row.
 */
class ListScrollListener implements RefreshListView.OnListScrollListener {

    private final Fragment fragment;

    ListScrollListener(ExchangeMerchantFragment fragment) {
        this.fragment = fragment;
    }

    ListScrollListener(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        // getView is null before the view exists or after it is gone, and scroll events then
        // change nothing.
        if (fragment.getView() != null) {
            // firstVisibleItem 0 hides the button; 3 shows it.
            fragment.getView().findViewById(R.id.layout_go_top).setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
