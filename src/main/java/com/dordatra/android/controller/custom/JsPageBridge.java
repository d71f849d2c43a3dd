/*
 * Gives page scripts control of the hosting activity: opening in-app links, finishing the
 * activity, toggling the action bar, making the status bar transparent and opening a profile in
 * the chat app. hiddenActionbar, showActionbar and fillStatusBar cast the context to HtmlActivity,
 * so they need that activity as host. jsAppJumpPage and finishActivity need any Activity.
 */
package com.dordatra.android.controller.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.utils.StatusBarUtils;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// interface for JS to open other active
@SuppressLint ( "JavascriptInterface" )
public class JsPageBridge
{

    private Context context;

    public JsPageBridge( Context context )
    {
        this.context = context;
    }

    // Navigation is posted to the UI thread because script-interface calls arrive on a WebView
    // background thread.
    @JavascriptInterface
    public void jsAppJumpPage( final String page , final String param )
    {
        ((Activity)context).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                new LinkNavigator( context ).openLink( page , param , false );
            }
        } );
    }

    @JavascriptInterface
    public void finishActivity()
    {
        ( ( Activity ) context ).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                ( ( Activity ) context ).finish();
            }
        } );
    }

    @JavascriptInterface
    public void hiddenActionbar()
    {
        ( ( HtmlActivity ) context ).hideActionBar();
    }

    @JavascriptInterface
    public void showActionbar()
    {
        ( ( HtmlActivity ) context ).showActionBar();
    }

    // Returns the status bar height so the page can pad its top, or 0 below Android 6.0 (API 23).
    // The transparent-bar change is still posted on every version, and it runs after this value
    // has been returned.
    @JavascriptInterface
    public int fillStatusBar( final boolean dark )
    {
        int height = StatusBarUtils.getStatusBarHeight( context );
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
        {
            height = 0;
        }
        ( ( HtmlActivity ) context ).runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                StatusBarUtils.setTransparent( ( HtmlActivity ) context );
                ( ( HtmlActivity ) context ).adjustStatusBar( dark );
            }
        } );
        return height;
    }

    // Unlike fillStatusBar, this returns the raw height on every API level and changes nothing.
    @JavascriptInterface
    public int getStatusBarHeight()
    {
        return StatusBarUtils.getStatusBarHeight( context );
    }
    
    // A new API object is created on each call. If the chat app is installed, it opens a business
    // profile with userName and extMsg; otherwise it shows a not-installed toast.
    @JavascriptInterface
    public void JsJumpWx( String userName, String extMsg)
    {
        IWXAPI api = WXAPIFactory.createWXAPI( context , "YOUR_WX_APP_ID" , false );
        if ( api.isWXAppInstalled())
        {
            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = userName;
            req.extMsg = extMsg;
            req.profileType = JumpToBizProfile.JUMP_TO_NORMAL_BIZ_PROFILE;
             api.sendReq( req );
        } else
        {
            Toast.makeText( context , context.getString(R.string.wx_uninstalled) , Toast.LENGTH_SHORT ).show();
        }
    }
}
