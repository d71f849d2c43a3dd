/*
 * Shows a payment success page built only from the launching intent: an isScan flag picks the
 * background colour, with an optional order number and a payment type label. The exchange time
 * shown is the device's current time when the page opens, and the Done button on the right bar
 * closes the page.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;

public class SecKillPayResultActivity extends BaseActivity
{
    public SecKillPayResultActivity()
    {
        // Reference to the hotfix hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_kill_pay_result);
        setRightBar(0,R.string.done,true);
        LinearLayout successLayout= (LinearLayout) findViewById(R.id.layout_success);

        // Scan payments get the purple background and all others the blue one; the title colour is
        // black either way.
        if(getIntent().getBooleanExtra("isScan",false))
        {
            setTitleColor(R.color.black);
            successLayout.setBackgroundColor(getResources().getColor(R.color.btn_purple));
        }

        else
        {
            setTitleColor(R.color.black);
            successLayout.setBackgroundColor(getResources().getColor(R.color.sec_kill_blue));
        }




        initViews();
    }

    private void initViews()
    {
        // A null or empty order number counts as absent, and then the order row and its divider
        // line are hidden.
        if(TextUtils.isEmpty(getIntent().getStringExtra("orderNo")))
        {
            findViewById(R.id.layout_order_no).setVisibility(View.GONE);
            findViewById(R.id.img_line_order).setVisibility(View.GONE);
        }

        else
        {
            ((TextView)findViewById(R.id.text_order_number)).setText(getIntent().getStringExtra("orderNo"));
        }

        ((TextView)findViewById(R.id.text_exchange_time)).setText(com.dordatra.android.util.FormatUtils.formatTime(System.currentTimeMillis()+""));
        ((TextView)findViewById(R.id.text_pay_type)).setText(getIntent().getStringExtra("payType"));
        ((ImageView)findViewById(R.id.img_success)).setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("consume_pay_success"));
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // The right bar set up in onCreate with the done label is the only control here that
            // closes the page.
            case R.id.layout_bar_right:
                finish();
                break;
            default:
                break;
        }
    }
}
