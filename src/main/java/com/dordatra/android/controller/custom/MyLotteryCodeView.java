/*
 * Turns two rows of the inflated layout into links. init attaches this view as their click
 * listener, and onClick starts either the code list screen or the code search screen, depending on
 * the clicked id. init has to run after the rows are in the view.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.MyInfoLotteryActivity;
import com.dordatra.android.controller.activity.SearchLotteryActivity;

/**
 * The codes tab of the wins screen: the ways on to the user's lottery codes and to looking one
 * up.
 */
public class MyLotteryCodeView extends LinearLayout implements View.OnClickListener {

    public MyLotteryCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        findViewById(R.id.layout_my_codes).setOnClickListener(this);
        findViewById(R.id.layout_search_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and start nothing.
        switch (v.getId()) {
            case R.id.layout_my_codes:
                getContext().startActivity(new Intent(getContext(), MyInfoLotteryActivity.class));
                break;
            case R.id.layout_search_code:
                getContext().startActivity(new Intent(getContext(), SearchLotteryActivity.class));
                break;
        }
    }
}
