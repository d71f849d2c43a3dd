/*
 * Forwards account-binding requests to an AccountBindingApi model and turns each reply into
 * SharedPrefs writes and LoginView callbacks. Every request reads the stored login token and user
 * id from SharedPrefs at call time and sends them along. The anonymous callbacks capture method
 * arguments, such as the bind type, to decide which preference key to update. confirmBindPhone
 * does not check that verifyBindPhone succeeded, so the caller decides that order. Its reply
 * replaces the stored login token, user id and several profile flags, and fills the static update
 * fields of NavHomeFragment.
 */
package com.dordatra.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dordatra.android.model.api.AccountBindingApi;
import com.dordatra.android.model.api.AccountBindingImpl;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.entity.SysVersionEntity;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.JsonUtils;
import com.dordatra.android.view.activity.LoginView;
import com.dordatra.android.view.fragment.NavHomeFragment;

import org.json.JSONObject;

public class AccountPresenter implements AccountContract {
    private Context context;
    private LoginView view;
    private AccountBindingApi model;

    /**
     * Context and view are kept for the presenter's life, and one model is built here per
     * presenter.
     */
    public AccountPresenter(Context context, LoginView view) {
        this.context = context;
        this.view = view;
        model = new AccountBindingImpl();
    }

    @Override
    public void bindAccount(final String type, final String account, String token) {
        // Token and user id come first, then the bind type, the account id and the third-party
        // token. The reply goes to a BindCallback, whose onFailure also carries a server error id.
        model.bindAccount(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), type, account, token, new AccountBindingApi.BindCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                // The type picks the key, and type must not be null because equals is called on
                // it. "3" stores the account argument itself as "mobile_number". "1" and "2" store
                // the reply's data string under "bind_qq" or "bind_wx". Any other type writes
                // nothing but still reaches onBindSuccess.
                if (type.equals("3")) {
                    SharedPrefs.getInstance().putString(context, "mobile_number", account);
                } else if (type.equals("1")) {
                    String bindQq = result.getString("data");
                    SharedPrefs.getInstance().putString(context, "bind_qq", bindQq);
                } else if (type.equals("2")) {
                    String bindWx = result.getString("data");
                    SharedPrefs.getInstance().putString(context, "bind_wx", bindWx);
                }
                // Success calls only onBindSuccess; hideProgress is called on the failure and
                // no-response paths alone.
                view.onBindSuccess();
            }

            @Override
            public void onFailure(String message, String errorId) {
                view.hideProgress();
                view.showErrorMessage(message, errorId);
            }

            // With no reply, the progress indicator is hidden and no message is shown.
            @Override
            public void onNoResponse() {
                view.hideProgress();
            }
        });
    }

    @Override
    public void unbindAccount(final String type) {
        // Unbinding sends only the type; no account id goes with it.
        model.unbindAccount(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), type, new ResultCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                // Only "1" clears "bind_qq". Every other type, "3" included, clears "bind_wx", so
                // "mobile_number" is never cleared here.
                if ("1".equals(type)) {
                    SharedPrefs.getInstance().putString(context, "bind_qq", "");
                } else {
                    SharedPrefs.getInstance().putString(context, "bind_wx", "");
                }
                // The view is null-checked on every path of this call. A reply after the view is
                // gone still clears the preference but reports nothing.
                if (view != null) {
                    view.onUnbindResult(true, type);
                }
            }

            @Override
            public void onFailure(String message) {
                // The toast uses the context, so it appears even when no view is attached.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (view != null) {
                    view.onUnbindResult(false, type);
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.onUnbindResult(false, type);
                }
            }
        });
    }

    @Override
    public void verifyBindPhone(String mobile, String verifyCode) {
        // First phone step: sends the mobile number and code, and on success passes the reply's
        // data string to onCodeVerified(true, ...).
        model.verifyBindPhone(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), mobile, verifyCode, new AccountBindingApi.BindCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                if (view != null) {
                    view.onCodeVerified(true, result.getString("data"));
                }
            }

            @Override
            public void onFailure(String message, String errorId) {
                // Error id "10035" with a live view is passed through as the second argument, with
                // no toast. Any other error id reports an empty string and shows the server
                // message as a toast.
                if (view != null && "10035".equals(errorId)) {
                    view.onCodeVerified(false, errorId);
                } else {
                    view.onCodeVerified(false, "");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.onCodeVerified(false, "");
                }
            }
        });
    }

    @Override
    public void confirmBindPhone(String mobile) {
        // Second phone step: sends only the mobile number. The reply carries a fresh session and
        // profile fields.
        model.confirmBindPhone(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), mobile, new AccountBindingApi.BindCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                // Each field is read with JsonUtils.getString and written back without checks, so
                // the stored values mirror whatever the reply holds.
                JSONObject data = result.getData();
                String tmpLoginToken = JsonUtils.getString(data, "loginToken");
                String payPworStatus = JsonUtils.getString(data, "hasPayPwd");
                String userId = JsonUtils.getString(data, "userId");
                String userKid = JsonUtils.getString(data, "userKid");
                String mobileNumber = JsonUtils.getString(data, "mobileNumber");
                String unReadNewsCount = JsonUtils.getString(data, "unReadNewsCount");
                String smallMoneyLotteryState = JsonUtils.getString(data, "smallMoneyLotteryState");
                String hasSecretQuestion = JsonUtils.getString(data, "hasSecretQuestion");
                String hasZeroBuy = JsonUtils.getString(data, "zeroBuy");
                // The login token and user id go through their own save methods with explicit
                // keys, the rest through putString. Later requests in this package read the new
                // token and id from SharedPrefs at call time, so they use this session.
                SharedPrefs.getInstance().saveLoginToken(context, "login_token", tmpLoginToken);
                SharedPrefs.getInstance().putString(context, "has_pay_pwd", payPworStatus);
                SharedPrefs.getInstance().saveUserId(context, "user_id", userId);
                SharedPrefs.getInstance().putString(context, "user_kid", userKid);
                SharedPrefs.getInstance().putString(context, "mobile_number", mobileNumber);
                SharedPrefs.getInstance().putString(context, "unread_count", unReadNewsCount);
                SharedPrefs.getInstance().putString(context, "zero_buy", hasZeroBuy);
                SharedPrefs.getInstance().putString(context, "smallMoneyLotteryState", smallMoneyLotteryState);
                SharedPrefs.getInstance().putString(context, "has_secret_question", hasSecretQuestion);
                // When getDataObject returns non-null, its intro, now flag, url and version
                // overwrite NavHomeFragment's static fields. Those fields are process-wide state,
                // not tied to any one fragment.
                SysVersionEntity sysVersion = result.getDataObject("sysVersion", new SysVersionEntity());
                if (sysVersion != null) {
                    NavHomeFragment.updateNotes = sysVersion.getIntro();
                    NavHomeFragment.updateIgnoreFlag = sysVersion.getNow();
                    NavHomeFragment.updateUrl = sysVersion.getUrl();
                    NavHomeFragment.latestVersion = sysVersion.getVersion();
                }
                // onBindFinished(true) comes only after every preference above has been written.
                if (view != null) {
                    view.onBindFinished(true);
                }
            }

            @Override
            public void onFailure(String message, String errorId) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (view != null) {
                    view.onBindFinished(false);
                }
            }

            @Override
            public void onNoResponse() {
                if (view != null) {
                    view.onBindFinished(false);
                }
            }
        });
    }
}
