/*
 * Receives WeChat SDK payment results and reports them through a static PayResultCallback that the
 * caller sets before starting payment. onCreate and onNewIntent pass the intent to the SDK, which
 * calls onResp. onResp maps every response to either success or failure and then finishes the
 * activity.
 */
package com.dordatra.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    /**
     * Never cleared by this class, so it keeps pointing at the last callback that was set.
     */
    public static PayResultCallback payCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The SDK parses the launch intent and calls onResp with the payment result.
        api.handleIntent(getIntent(), this);
        Logger.verbose("WXPayEntryActivity------>onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        api.handleIntent(intent, this);
        Logger.verbose("WXPayEntryActivity------>onNewIntent");
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.verbose("WXPayEntryActivity------>onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.verbose("errCode-->" + resp.errCode + ",errStr-->" + resp.errStr);

        // ERR_OK reports success. User cancel reports failure without a message. Any other code,
        // such as a communication error, reports failure and also shows the pay_failed toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (payCallback != null) {
                payCallback.onPaySuccess();
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (payCallback != null) {
                payCallback.onPayFailed();
            }
        } else {
            if (payCallback != null) {
                payCallback.onPayFailed();
            }
            Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
        }

        // Closes the activity after a single response, whatever its code.
        finish();
    }

    public interface PayResultCallback {
        void onPaySuccess();

        void onPayFailed();
    }
}
