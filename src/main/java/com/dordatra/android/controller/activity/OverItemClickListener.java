package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordatra.android.model.entity.OnlineOrderBean;

/**
 * Opens a finished order's detail by its type, each with delete: prizes (1, 2), goods bought (3)
 * and exchanges (4). The detail returns the row's position when the order is deleted.
 */
class OverItemClickListener implements AdapterView.OnItemClickListener {

    private final MyInfoIndentActivity activity;

    OverItemClickListener(MyInfoIndentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header; the placeholder row of an empty list opens nothing.
        if (position == 0 || activity.overAdapter.getItemViewType(position - 1) == 0) {
            return;
        }
        OnlineOrderBean bean = activity.overAdapter.getOrder(position - 1);
        Intent intent;
        if ("3".equals(bean.getType())) {
            intent = new Intent(activity, MyInfoIndentConsumeDetailsDelActivity.class);
        } else if ("4".equals(bean.getType())) {
            intent = new Intent(activity, MyInfoIndentExchangDetailsDelActivity.class);
        } else {
            intent = new Intent(activity, MyInfoIndentAwardActivity.class);
        }
        intent.putExtra("orderBean", bean);
        intent.putExtra("position", position - 1);
        activity.startActivityForResult(intent, MyInfoIndentActivity.REQUEST_ORDER_DETAIL);
    }
}
