/*
 * Receives WeChat SDK callbacks for login authorization and for message sharing, and forwards them
 * to listeners held in public static fields. Callers set authCallback, shareListener and
 * shareMedia before starting the SDK request, because onResp reads them when the SDK opens this
 * activity. onCreate and onNewIntent pass the incoming intent to the SDK, which then calls onReq
 * or onResp. onResp finishes the activity after handling any response, and onDestroy clears only
 * authCallback.
 */
package com.dordatra.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dordatra.android.utils.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Handed back to shareListener with each share result, because the SDK response carries no
     * media value of its own.
     */
    public static SHARE_MEDIA shareMedia;
    public static ShareAuthCallback authCallback;
    public static UMShareListener shareListener;

    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        Logger.verbose("WXEntryActivity start");

        try {
            // If the SDK does not recognise the intent, no callback will follow, so the activity
            // closes at once.
            if (!api.handleIntent(getIntent(), this)) finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so that later getIntent calls return this one instead of the
        // launch intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.verbose("baseReq :" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseresp) {
        Logger.verbose("baseresp.getType = " + baseresp.getType() + baseresp.errCode);

        // The cast to SendAuth.Resp that reads the code is done only on ERR_OK. The listed failure
        // codes show the SDK's error string, and user cancel or any other code does nothing here.
        if (baseresp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) baseresp).code;
                    Logger.verbose("code: " + code);
                    if (authCallback != null) {
                        authCallback.onAuthCodeReceived(code);
                    }
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_COMM:
                    Toast.makeText(WXEntryActivity.this, baseresp.errStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        // The error case passes a null throwable because the SDK response has no exception to
        // report.
        if (baseresp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (shareListener != null) {
                        shareListener.onResult(shareMedia);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (shareListener != null) {
                        shareListener.onCancel(shareMedia);
                    }
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_COMM:
                    if (shareListener != null) {
                        shareListener.onError(shareMedia, null);
                    }
                    break;
            }
        }

        // Runs for every response type, including ones neither block handles, so the activity
        // closes after a single result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the auth callback so the static field holds no reference after this activity
        // ends; the share fields keep their values.
        authCallback = null;
    }

    /**
     * Implemented by the login caller to receive the authorization code from a successful auth
     * response.
     */
    public interface ShareAuthCallback {
        void onAuthCodeReceived(String code);
    }
}
