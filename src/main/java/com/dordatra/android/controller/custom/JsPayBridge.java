/*
 * Lets page scripts start payment through a PayPresenter built for the product detail view, and
 * logs an analytics event for each call. Each entry point posts tradeNo, orderId, payId and
 * callbackUrl to the presenter on the UI thread. It then tracks the event right away on the
 * calling thread, without waiting for the payment.
 */
package com.dordatra.android.controller.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dordatra.android.R;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.presenter.AuthCallback;
import com.dordatra.android.presenter.PayPresenter;
import com.dordatra.android.view.activity.ProductDetailView;

// Service for JS to start Alipay and WeChat payments
@SuppressLint ( "JavascriptInterface" )
public class JsPayBridge
{

    private Context context;
    private ProductDetailView activity;
    private AuthCallback payClient;

    public JsPayBridge( Context context , ProductDetailView activity )
    {
        this.context = context;
        this.activity = activity;
        payClient = new PayPresenter( context , activity );
    }

    // Forwards the order values to payClient.onAuthSuccess and tags the tracking event with
    // tradeNo.
    @JavascriptInterface
    public void invokeAliPay( final String tradeNo , final String orderId , final String payId , final String callbackUrl, String param4, String param5, String param6, String param7 )
    {
        ( ( Activity ) context ).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                payClient.onAuthSuccess( tradeNo , orderId , payId , callbackUrl );
            }
        } );
        
        EventTracker.trackEventWithPage( context , tradeNo , context.getString( R.string.event_h5_alipay ) );
    }

    // Same flow as invokeAliPay, but the values go to payClient.onAuthError and a different event
    // name is tracked.
    @JavascriptInterface
    public void invokeWXPay( final String tradeNo , final String orderId , final String payId , final String callbackUrl, String param4, String param5, String param6, String param7  )
    {
        ( ( Activity ) context ).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                payClient.onAuthError( tradeNo , orderId , payId , callbackUrl );
            }
        } );
        
        EventTracker.trackEventWithPage( context , tradeNo , context.getString( R.string.event_h5_weixin_pay ) );
    }

}
