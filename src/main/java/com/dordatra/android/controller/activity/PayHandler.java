package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.alipay.AlipayResult;

import java.util.Map;

/**
 * Alipay's answer for the scanned order (message 1, the map payV2 returns): paid ("9000") opens
 * the result; anything else tells the buyer it failed.
 */
class PayHandler extends Handler {

    private final QRCodePayActivity activity;

    PayHandler(QRCodePayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if ("9000".equals(new AlipayResult((Map<String, String>) msg.obj).getResultStatus())) {
                showPaid(activity, R.string.ali_pay);
            } else {
                Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The scanned order is paid: its result screen replaces the pay screen.
     */
    static void showPaid(QRCodePayActivity activity, int payType) {
        Intent intent = new Intent(activity, SecKillPayResultActivity.class);
        intent.putExtra("isScan", true);
        intent.putExtra("orderNo", activity.payInfo.getPayOrderNo());
        intent.putExtra("payType", activity.getString(payType));
        activity.startActivity(intent);
        activity.finish();
    }
}
