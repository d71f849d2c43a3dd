package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail of an exchange code for goods paid for.
 */
class ConsumeCodeItemClickListener implements AdapterView.OnItemClickListener {

    private final MyInfoGetCode activity;

    ConsumeCodeItemClickListener(MyInfoGetCode activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header; the placeholder row of an empty list opens nothing.
        if (position == 0 || activity.consumeAdapter.getItemViewType(position - 1) == 0) {
            return;
        }
        Intent intent = new Intent(activity, MyInfoGetCodeDetailsActivity.class);
        intent.putExtra("codeBean", activity.consumeAdapter.getCode(position - 1));
        activity.startActivity(intent);
    }
}
