/*
 * Shows the user's payment code: it requests the code and amount from the server and renders the
 * returned id as text and barcode together with the amount. refreshHandler drives the refresh.
 * Message 2 calls loadPayCode and schedules another 2 sixty seconds later, so the code reloads
 * every minute while the activity lives. Message 1 only starts a fresh 60-second wait without
 * loading. loadPayCode hands the reply to HomePayCodeListener, and showPayCode is the non-private
 * method that renders a result. onDestroy removes both message kinds to stop the loop.
 */
package com.dordatra.android.controller.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.BarcodeEncoder;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.util.LifecycleHelper;
import com.dordatra.android.utils.Logger;

import java.util.TreeMap;

public class HomePayActivity extends BaseActivity {

    private ImageView qrImageView;
    private TextView amountView;
    private TextView kidView;
    private Bitmap qrBitmap;

    Handler refreshHandler;
    private LifecycleHelper lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_pay);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.kb_pay);

        lifecycleHelper = new LifecycleHelper(this);
        qrImageView = (ImageView) findViewById(R.id.img_bar_code);
        kidView = (TextView) findViewById(R.id.tv_kid);
        amountView = (TextView) findViewById(R.id.tv_amt);

        ImageView symbolView = (ImageView) findViewById(R.id.img_coin);
        symbolView.setImageDrawable(DrawableLoader.getInstance().getDrawable("pay_symbol"));

        ImageView qrBgView = (ImageView) findViewById(R.id.img_bg);
        qrBgView.setImageDrawable(DrawableLoader.getInstance().getDrawable("pay_bg"));

        // Created in onCreate, so the no-argument Handler binds to the main thread's looper and
        // loadPayCode runs on the UI thread.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    removeMessages(1);
                    Message message = new Message();
                    message.what = 2;
                    sendMessageDelayed(message, 60 * 1000);
                } else if (msg.what == 2) {
                    loadPayCode();
                    // Dropping other queued 2 messages before rescheduling leaves a single pending
                    // refresh, which keeps the rate at one load per minute.
                    removeMessages(2);
                    Message message = new Message();
                    message.what = 2;
                    sendMessageDelayed(message, 60 * 1000);
                }
            }
        };

        // Sending 2 immediately loads the first code without waiting a minute.
        Message message = new Message();
        message.what = 2;
        refreshHandler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.pause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_bar_left:
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        // Removing both message kinds ends the self-rescheduling loop, so no reload fires after
        // the screen is gone.
        refreshHandler.removeMessages(1);
        refreshHandler.removeMessages(2);
    }

    final void loadPayCode() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        String token = UserSession.getInstance().getLoginToken(this);
        params.put("loginToken", token);
        String kid = UserSession.getInstance().getUserId(this);
        params.put("userId", kid);

        ApiRequest apiRequest = new ApiRequest(new HomePayCodeListener(this));
        // The loading indicator's cancel listener holds the request.
        showLoading(new HomePayCodeCancelListener(this, apiRequest));
        apiRequest.post(params, "financeMaster/finance/kbPayBarCode");

    }

    /**
     * Renders a reply: kid becomes the text and the barcode content. An empty amount is shown as
     * 0, and an encoding failure is only logged.
     */
    void showPayCode(String kid, String amt) {
        kidView.setText(kid);
        amt = TextUtils.isEmpty(amt) ? "0" : amt;
        amountView.setText(FormatUtils.formatAmount(amt));
        try {
            qrBitmap = BarcodeEncoder.encode(kid, 500, 150);
            qrImageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            Logger.d(e.getMessage());
        }
    }
}
