/*
 * Exposes two calls to page scripts: one opens the login screen from the hosting activity, and the
 * other copies text to the clipboard. The context must be an Activity, because the login call
 * casts it.
 */
package com.dordatra.android.controller.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.Logger;

// Service for JS to open the login page and copy text
@SuppressLint ( "JavascriptInterface" )
public class JsLoginBridge
{

    private Context context;

    public JsLoginBridge( Context context )
    {
        this.context = context;
    }

    // Returns true at once, before the login screen opens. The start is posted to the UI thread
    // with request code 100, which comes back to the host activity's onActivityResult.
    @JavascriptInterface
    public boolean JSInvokeAppLogin()
    {
        // 响应JS方法并且执行跳转到登录页面
        ( ( Activity ) context ).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent( context , LoginActivity.class );
                ( ( Activity ) context ).startActivityForResult( intent , 100 );
            }
        } );
        return true;
    }

    @JavascriptInterface
    public boolean JsSystemCopy( String content )
    {
        Logger.verbose( content );
        CommonUtils.copyToClipboard( context , content );
        return true;
    }
}
