package com.dordatra.android.controller.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.RefreshListView;

/**
 * The "back to top" button shows once the merchant list has scrolled off its first row.
 */
class ConsumeScrollListener implements RefreshListView.OnListScrollListener {

    private final ConsumeEarnFragment fragment;

    ConsumeScrollListener(ConsumeEarnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        if (fragment.getView() != null) {
            fragment.getView().findViewById(R.id.layout_go_top).setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
