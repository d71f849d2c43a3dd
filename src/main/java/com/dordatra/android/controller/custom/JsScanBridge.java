/*
 * Lets a page script open the QR scanner for a result, passing the script's callback name to the
 * scanner as the scanId extra.
 */
package com.dordatra.android.controller.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dordatra.android.controller.activity.ScanQRCodeActivity;

@SuppressLint ( "JavascriptInterface" )
public class JsScanBridge
{

    // Request code with which the scan activity's result comes back to the host's
    // onActivityResult.
    public static final int REQUEST_CODE = 3311;
    private Context context;

    public JsScanBridge( Context context )
    {
        this.context = context;
    }

    // Needs an Activity context, since the context is cast in order to start the scan for a
    // result.
    @JavascriptInterface
    public void scanCode( String callback )
    {
        Intent scanIntent = new Intent( context , ScanQRCodeActivity.class );
        scanIntent.putExtra( "scanId" , callback );
        ( ( Activity ) context ).startActivityForResult( scanIntent , REQUEST_CODE );
    }

}
