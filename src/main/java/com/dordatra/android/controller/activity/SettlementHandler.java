package com.dordatra.android.controller.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.alipay.AlipayResult;

import java.util.Map;

/**
 * Alipay's answer (message 1, the map payV2 returns): a payment ("9000") is checked with the
 * server; anything else tells the buyer it failed.
 */
class SettlementHandler extends Handler {

    private final SecKillSettlementActivity activity;

    SettlementHandler(SecKillSettlementActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if ("9000".equals(new AlipayResult((Map<String, String>) msg.obj).getResultStatus())) {
                activity.queryPaymentResult();
            } else {
                Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
