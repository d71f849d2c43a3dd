package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordatra.android.model.entity.OnlineOrderBean;

/**
 * Opens a pending order's detail by its type: prizes (1, 2) without delete, goods bought (3) and
 * exchanges (4) with confirm receipt. The detail returns the row's position when it is done.
 */
class DisposeItemClickListener implements AdapterView.OnItemClickListener {

    private final MyInfoIndentActivity activity;

    DisposeItemClickListener(MyInfoIndentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header; the placeholder row of an empty list opens nothing.
        if (position == 0 || activity.disposeAdapter.getItemViewType(position - 1) == 0) {
            return;
        }
        OnlineOrderBean bean = activity.disposeAdapter.getOrder(position - 1);
        Intent intent;
        if ("3".equals(bean.getType())) {
            intent = new Intent(activity, MyInfoIndentConsumeDetailsActivity.class);
        } else if ("4".equals(bean.getType())) {
            intent = new Intent(activity, MyInfoIndentExchangDetailsActivity.class);
        } else {
            intent = new Intent(activity, MyInfoIndentAwardActivity.class);
            intent.putExtra(MyInfoScheduleActivity.SHOW_EXTRA, MyInfoScheduleActivity.SHOW_EXTRA);
        }
        intent.putExtra("orderBean", bean);
        intent.putExtra("position", position - 1);
        activity.startActivityForResult(intent, MyInfoIndentActivity.REQUEST_ORDER_DETAIL);
    }
}
