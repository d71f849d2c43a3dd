/*
 * Shows a completed transaction. The order number, exchange time and balance come from the intent
 * extras orderNo, exchangeTime and kbBalance, shown with a currency icon and a success image
 * loaded through DrawableLoader. The right bar's done button closes the screen.
 */
package com.dordatra.android.controller.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.util.DrawableLoader;

public class TransactionInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_info);

        setLeftBar(0, "", false);
        setRightBar(0, R.string.done, true);
        setTitleColor(R.color.black);

        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.text_order_number)).setText(getIntent().getStringExtra("orderNo"));
        ((TextView) findViewById(R.id.text_exchange_time)).setText(getIntent().getStringExtra("exchangeTime"));

        TextView kbBalance = (TextView) findViewById(R.id.text_balance);
        kbBalance.setText(getIntent().getStringExtra("kbBalance"));
        Drawable drawable = DrawableLoader.getInstance().getDrawable("consume_currency");
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first, or the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        kbBalance.setCompoundDrawables(drawable, null, null, null);

        ((ImageView) findViewById(R.id.img_icon)).setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_success"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_bar_right:
                finish();
                break;
        }
    }
}
