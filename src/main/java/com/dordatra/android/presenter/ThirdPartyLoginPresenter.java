/*
 * Drives sign-in through the WeChat and QQ SDKs and the app's login service, reporting back
 * through an ApiResultView. A login method opens the other app, its reply brings a code or openid
 * to the view, and authLogin exchanges one of these with the server. The WeChat reply arrives
 * through a static callback on WXEntryActivity, so only the presenter that most recently started a
 * WeChat login receives it. The QQ reply goes to the single listener that getUiListener creates
 * once and then reuses.
 */
package com.dordatra.android.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.api.LoginService;
import com.dordatra.android.model.api.LoginServiceImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.activity.ApiResultView;
import com.dordatra.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Third-party sign-in. loginWithWechat asks WeChat for an auth code and loginWithQq asks QQ for an
 * openid; the view gets them through bindWechat and bindQq. authLogin sends one of them to
 * userCenter authLogin (type "1" QQ, "2" WeChat) and hands the reply to onApiResponse. Failures
 * and cancels end in onBindError.
 */
public class ThirdPartyLoginPresenter implements QqShareCallback {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private Activity activity;
    private ApiResultView view;
    private IUiListener uiListener;

    public ThirdPartyLoginPresenter(Activity activity, ApiResultView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loginWithWechat() {
        // Without WeChat installed, the view hears onBindError at once, and no request is sent and
        // no callback is set.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wx_install_notice, Toast.LENGTH_SHORT).show();
            view.onBindError();
            return;
        }
        api.registerApp(WX_APP_ID);
        // The callback is set before sendReq so the code is caught when WeChat returns; because it
        // is a static field, a later login replaces it.
        WXEntryActivity.authCallback = new WXEntryActivity.ShareAuthCallback() {
            @Override
            public void onAuthCodeReceived(String code) {
                view.bindWechat(code);
            }
        };
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    @Override
    public void authLogin(String authType, String authCode) {
        // Besides the type and code, the request sends a fixed "1", the app version, the device
        // id, the stored jpush_id ("" when none is stored) and the TD_CHANNEL_ID meta-data value.
        // A success passes the whole reply on, and this method stores nothing itself.
        new LoginServiceImpl().authLogin(authType, authCode, "1", CommonUtils.getVersionName(activity),
                CommonUtils.getDeviceUuid(activity), SharedPrefs.getInstance().getString(activity, "jpush_id"),
                StatusBarUtils.getMetaData(activity, "TD_CHANNEL_ID"), new LoginService.LoginCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        view.onApiResponse(response);
                    }

                    @Override
                    public void onFailure(String resultMsg) {
                        Toast.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
                        view.onBindError();
                    }

                    @Override
                    public void onNoResponse() {
                        view.onBindError();
                    }
                });
    }

    @Override
    public void loginWithQq() {
        // A new Tencent instance is made for each login using the application context, "all" is
        // sent as the scope, and the reply goes to the shared listener.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).login(activity, "all", getUiListener());
    }

    @Override
    public IUiListener getUiListener() {
        // Created on first use and then reused, so every QQ login and every caller asking for the
        // listener get the same object.
        if (uiListener == null) {
            uiListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // The reply is cast to JSONObject; a missing openid reaches bindQq as an empty
                    // string, because optString returns "" for it.
                    view.bindQq(((JSONObject) response).optString("openid"));
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(activity, uiError.errorMessage, Toast.LENGTH_SHORT).show();
                    view.onBindError();
                }

                @Override
                public void onCancel() {
                    view.onBindError();
                }
            };
        }
        return uiListener;
    }
}
