/*
 * Drives two payment flows for a ProductDetailView. onAuthSuccess asks the ShopService for Alipay
 * parameters, runs PayTask.payV2 on a new thread and posts the result map to payHandler.
 * payHandler then reports success, pending or failure to the view. onAuthError asks for WeChat Pay
 * parameters, builds a PayReq and sends it through IWXAPI, with a static WXPayEntryActivity
 * callback that reports the outcome. Order ids are kept in fields between the request and the
 * asynchronous result, so a new payment overwrites them.
 */
package com.dordatra.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dordatra.android.R;
import com.dordatra.android.alipay.AlipayResult;
import com.dordatra.android.model.api.PayServiceImpl;
import com.dordatra.android.model.api.ShopService;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.utils.PayTypes;
import com.dordatra.android.view.activity.ProductDetailView;
import com.dordatra.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter implements AuthCallback {
    private ShopService model;
    private ProductDetailView view;
    private Context context;
    /**
     * Message codes for payHandler: MSG_PAY carries the payV2 result map, MSG_CHECK a value shown
     * in a toast.
     */
    private static final int MSG_PAY = 1;
    private static final int MSG_CHECK = 2;
    /**
     * outTradeNo and orderId are set by onAuthSuccess for the Alipay flow; wxOrderId is set by
     * onAuthError for the WeChat flow.
     */
    private String outTradeNo;
    private String orderId;
    private String wxOrderId;
    private String payType;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter. Every message hides the loading dialog before anything else.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.hideLoadingDialog();
            switch (msg.what) {
                case MSG_PAY:
                    // msg.obj is the Map that payV2 returned; the cast is unchecked.
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The out_trade_no scan only decides whether the success toast is shown.
                        // returnOptionResult below runs for status 9000 either way.
                        String[] alipayResult = resultInfo.split("&");
                        if (alipayResult != null) {
                            for (int i = 0; i < alipayResult.length; i++) {
                                if (alipayResult[i].contains("out_trade_no")) {
                                    Toast.makeText(context, R.string.pay_success, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                        view.returnOptionResult("success", context.getString(R.string.pay_success), outTradeNo, "1");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Status "8000" and every other non-"9000" status both report "fail"
                            // to the view; only the toast and message text differ.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            view.returnOptionResult("fail", "支付结果确认中", outTradeNo, "1");
                        } else {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                            view.returnOptionResult("fail", context.getString(R.string.pay_failed), outTradeNo, "1");
                        }
                        // For any non-"9000" status, queryDetail sends the order id and the raw
                        // status code with a null callback, so its reply is not handled here.
                        model.queryDetail(SharedPrefs.getInstance().getLoginToken(context),
                                SharedPrefs.getInstance().getUserId(context), orderId, resultStatus, null);
                    }
                    break;
                case MSG_CHECK:
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public PayPresenter(Context context, ProductDetailView view) {
        this.context = context;
        this.view = view;
        model = new PayServiceImpl();
    }

    @Override
    public void onAuthSuccess(final String orderId, String amount, final String outTradeNo, final String payType) {
        // Storing the ids before the request lets payHandler report outTradeNo later, after the
        // payment screen returns.
        this.orderId = orderId;
        this.outTradeNo = outTradeNo;
        view.showLoadingDialog();
        // The client descriptor is "system=android^version=" followed by the version name from
        // CommonUtils; the last argument is the fixed string "1".
        model.queryPageWithFilter(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), orderId, amount, "system=android^version=" + CommonUtils.getVersionName(context), "1", new ShopService.ApiCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                // On success the loading dialog stays up until payHandler hides it once payV2 has
                // returned.
                launchAlipay(result, payType);
            }

            @Override
            public void onNoResponse() {
                view.hideLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                view.hideLoadingDialog();
            }
        });
    }

    private void launchAlipay(final JsonResponse result, String payType) {
        this.payType = payType;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask is given the context cast to Activity. The context passed to the
                // constructor must be an Activity, or this cast throws on the worker thread.
                PayTask alipay = new PayTask((Activity) context);
                // payV2 blocks until the payment screen finishes, which is why this runs off the
                // main thread. The "payParams" string from the reply is passed as is.
                Map<String, String> aliPayMap = alipay.payV2(result.getDataString("payParams"), true);
                Message msg = new Message();
                msg.what = MSG_PAY;
                msg.obj = aliPayMap;
                Looper.prepare();
                payHandler.sendMessage(msg);
            }
        };
        // A new Thread is started per payment, and no reference to it is kept.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onAuthError(String userKid, String totalPrice, final String orderId, final String payType) {
        view.showLoadingDialog();
        // Only the order id is stored; userKid and totalPrice go to queryPage and are not kept.
        wxOrderId = orderId;
        model.queryPage(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context), userKid, totalPrice, new ShopService.ApiCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                launchWechatPay(result, payType);
            }

            @Override
            public void onNoResponse() {
                view.hideLoadingDialog();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                view.hideLoadingDialog();
            }
        });
    }

    private void launchWechatPay(final JsonResponse result, final String payType) {
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        // payParams is a JSON string whose keys partnerid, prepayid, noncestr, timestamp, package
        // and sign are copied one to one onto PayReq's fields.
        String data = result.getDataString("payParams");
        // A missing key or bad JSON is logged and reported as a failed payment; no request is
        // sent.
        try {
            JSONObject wxPayParam = new JSONObject(data);
            request.partnerId = wxPayParam.getString("partnerid");
            request.prepayId = wxPayParam.getString("prepayid");
            request.nonceStr = wxPayParam.getString("noncestr");
            request.timeStamp = wxPayParam.getString("timestamp");
            request.packageValue = wxPayParam.getString("package");
            request.sign = wxPayParam.getString("sign");
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            view.hideLoadingDialog();
            view.returnOptionResult("fail", context.getString(R.string.pay_failed), wxOrderId, "2");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // If the app is not installed, nothing is sent; the view gets a failure for wxOrderId
        // after the install notice.
        if (api.isWXAppInstalled()) {
            // The result callback is a static field on WXPayEntryActivity, shared app-wide and
            // replaced by each new payment. It is set before sendReq so it is in place when the
            // result comes back.
            WXPayEntryActivity.payCallback = new WXPayEntryActivity.PayResultCallback() {
                @Override
                public void onPaySuccess() {
                    view.hideLoadingDialog();
                    view.returnOptionResult("success", context.getString(R.string.pay_success), wxOrderId, "2");
                    String payState;
                    // "0" selects the plain WeChat pay-type name and any other payType the mixed
                    // one; the chosen name is passed to PayTypes.resetUserKid.
                    if ("0".equals(payType)) {
                        payState = PayTypes.getWxPayTypeName(context);
                    } else {
                        payState = PayTypes.getMixWxPayTypeName(context);
                    }
                    PayTypes.resetUserKid(context, payState);
                }

                @Override
                public void onPayFailed() {
                    view.hideLoadingDialog();
                    // Failure sends queryDetail for wxOrderId with an empty status and a null
                    // callback before reporting to the view.
                    model.queryDetail(SharedPrefs.getInstance().getLoginToken(context),
                            SharedPrefs.getInstance().getUserId(context), wxOrderId, "", null);
                    view.returnOptionResult("fail", context.getString(R.string.pay_failed), wxOrderId, "2");
                }
            };
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.sendReq(request);
        } else {
            view.hideLoadingDialog();
            Toast.makeText(context, R.string.wx_install_notice, Toast.LENGTH_SHORT).show();
            view.returnOptionResult("fail", context.getString(R.string.pay_failed), wxOrderId, "2");
        }
    }
}
