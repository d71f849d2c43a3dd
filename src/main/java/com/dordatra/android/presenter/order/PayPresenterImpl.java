/*
 * Runs order payment for an OrderPayView. createOrder asks the server for payment data for the
 * given order ids and pay type, and hands the parsed OrderPayResult, or null on failure, to the
 * view. payByAlipay and payByWechat take an order string from the caller and launch the matching
 * payment app. Alipay runs on a new thread and posts its result map back through handler, while
 * WeChat reports through a static callback on WXPayEntryActivity. Success ends in onPayStart and
 * failure in onPayEnd, except that a missing WeChat app only shows a toast.
 */
package com.dordatra.android.presenter.order;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dordatra.android.R;
import com.dordatra.android.alipay.AlipayResult;
import com.dordatra.android.model.api.OrderPaymentService;
import com.dordatra.android.model.api.OrderPaymentServiceImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.response.OrderPayResult;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.activity.OrderPayView;
import com.dordatra.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenterImpl implements PayPresenter {
    private OrderPayView deskView;
    private Context context;
    private final String TAG = "DeskPresenterImpl";
    private OrderPaymentService orderModel;
    /**
     * Message codes for handler: MSG_PAY_RESULT carries the Alipay result map, and
     * MSG_CHECK_RESULT carries an object that is only toasted.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_CHECK_RESULT = 2;

    /**
     * 支付宝交易回调
     */
    private Handler handler = new Handler() {
        // new Handler() with no argument binds to the Looper of the thread that constructs the
        // presenter, so this runs there even though the message is sent from the pay thread; the
        // presenter must be built on a thread that has a Looper.
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, msg.toString());
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    // msg.obj is the Map returned by PayTask.payV2, cast without a check;
                    // AlipayResult wraps it, and its getters give the status and result text.
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // resultInfo is split on '&' into segments; the success toast appears
                        // once, at the first segment containing out_trade_no, and not at all if no
                        // segment does.
                        String []results = resultInfo.split("&");
                        if (results!= null){
                            for (int i = 0; i < results.length ; i++){
                                String result = results[i];
                                if (result.contains("out_trade_no")){
                                    String begin = "out_trade_no=\"";
                                    int beginPos = begin.length();
                                    result.substring(beginPos,result.length()-1);
                                    Toast.makeText(context, R.string.pay_success, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }

                        // onPayStart is called for status 9000 whether or not the toast was shown.
                        if (deskView != null) {
                            deskView.onPayStart();
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                        // Both the 8000 branch and any other status end with onPayEnd.
                        if (deskView != null) {
                            deskView.onPayEnd();
                        }
                    }
                    break;
                }
                case MSG_CHECK_RESULT: {
                    // The object is shown by string concatenation, so a null obj prints as "null".
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    public PayPresenterImpl(Context context,OrderPayView deskView){
        this.context = context;
        this.deskView = deskView;
        this.orderModel = new OrderPaymentServiceImpl();
    }

    @Override
    public void createOrder(String[] orderIds, String payType) {
        // The server result, parsed from the response's "data" with Gson, goes to onPayResult;
        // null there means the request failed or got no response.
        orderModel.orderPay(SharedPrefs.getInstance().getLoginToken(context),
                SharedPrefs.getInstance().getUserId(context), orderIds, payType, new OrderPaymentService.OrderPaymentCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (deskView != null) {
                    Gson gson = new Gson();
                    String data = response.getString("data");
                    OrderPayResult result = gson.fromJson(data, OrderPayResult.class);
                    deskView.onPayResult(result);
                }
            }

            @Override
            public void onFailure(String message, JsonResponse response) {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                if (deskView != null) {
                    deskView.onPayResult(null);
                }
            }

            @Override
            public void onNoResponse() {
                if (deskView != null) {
                    deskView.onPayResult(null);
                }
            }
        });
    }

    @Override
    public void payByWechat(String orderInfo) {
        // The same APP_ID is used for the PayReq, for creating the API object and for registerApp.
        final String APP_ID = "YOUR_WECHAT_APP_ID";
        //创建支付请求
        PayReq request = new PayReq();
        request.appId = APP_ID;

        // If orderInfo is not JSON or lacks a key, the exception is logged and the payment ends
        // as failed; no request is sent.
        try {
            JSONObject obj = new JSONObject(orderInfo);
            request.partnerId = obj.getString("partnerid");
            request.prepayId = obj.getString("prepayid");
            request.nonceStr = obj.getString("noncestr");
            request.timeStamp = obj.getString("timestamp");
            request.packageValue = obj.getString("package");
            request.sign = obj.getString("sign");
        }catch (JSONException ex){
            Logger.error(ex.getMessage());
            if (deskView != null) {
                deskView.onPayEnd();
            }
            return;
        }

        // The installed check comes first; without the app only a toast is shown, and the view
        // gets neither onPayStart nor onPayEnd.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID);
        if (msgApi.isWXAppInstalled()){
            // 将该app注册到微信
            msgApi.registerApp(APP_ID);
            // 发送请求
            msgApi.sendReq(request);
            // payCallback is a static field, so each WeChat payment replaces the previous
            // callback; it reads deskView only when invoked, so after detach the result does not
            // reach the view.
            WXPayEntryActivity.payCallback = new WXPayEntryActivity.PayResultCallback() {
                @Override
                public void onPaySuccess() {
                    if (deskView != null){
                        deskView.onPayStart();
                    }
                }

                @Override
                public void onPayFailed() {
                    if (deskView != null){
                        deskView.onPayEnd();
                    }
                }
            };
        }
        else {
            Toast.makeText(context, R.string.wx_install_notice,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付宝支付业务
     */
    @Override
    public void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // context must be an Activity, because it is cast for PayTask.
                PayTask alipay = new PayTask((Activity)context);
                // payV2 waits for the Alipay flow and returns its result map, which is why this
                // runs off the calling thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // Looper.prepare readies a Looper on this worker thread, and each payment gets a
                // new thread, so it runs once per thread; the message still goes to handler's own
                // Looper.
                Looper.prepare();
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void detach() {
        // Clearing deskView stops both handler and WeChat callbacks from reaching the view, though
        // toasts still use context.
        this.deskView = null;
    }
}
