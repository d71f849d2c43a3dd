package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The server's word on the seckill order: paid (payStatus "1") opens the result screen in place of
 * this one; otherwise the buyer is told the payment has not arrived.
 */
class PaymentResultCallback implements ApiClient.ResultCallback {

    private final SecKillSettlementActivity activity;

    PaymentResultCallback(SecKillSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess() && "1".equals(response.getDataString("payStatus"))) {
            Intent intent = new Intent(activity, SecKillPayResultActivity.class);
            intent.putExtra("orderNo", activity.orderNo);
            intent.putExtra("payType", activity.getString(activity.wxPayRadio.isChecked() ? R.string.wx_pay : R.string.ali_pay));
            activity.startActivity(intent);
            activity.finish();
        } else {
            Toast.makeText(activity, response.isSuccess() ? activity.getString(R.string.pay_not_arrived) : response.getMsg(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
