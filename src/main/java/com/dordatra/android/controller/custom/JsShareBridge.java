/*
 * Receives share requests from page scripts and carries them out on the thread that built the
 * bridge, by posting Messages to messageHandler. Message 1 opens a dialog listing the allowed
 * platforms, message 2 shares straight to one platform, and message 3 decodes a Base64 image and
 * shows an image share dialog. Image paths that do not start with http are first turned into
 * absolute URLs under a fixed host. When a share made through a ShareHelper completes, recordShare
 * reports it to the server if a user id is stored.
 */
package com.dordatra.android.controller.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dordatra.android.R;
import com.dordatra.android.model.api.ShareApiImpl;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.ShareDialog;
import com.umeng.socialize.media.UMImage;

@SuppressLint ( "JavascriptInterface" )
public class JsShareBridge implements View.OnClickListener
{
    private final String TAG = "JSAppShareImpl";

    private Context context;
    // Panel and dialog from the latest showShareDialog call. onClick acts on these, and each new
    // call replaces them.
    private ShareHelper sharePanel;
    private MyAlertDialog shareDialog;

    public JsShareBridge( Context context )
    {
        this.context = context;
    }

    // Created with the looper of the thread constructing the bridge. Script-interface methods run
    // on a WebView background thread, so posting here moves dialog and share work onto the
    // constructing thread.
    Handler messageHandler = new Handler( new Handler.Callback()
    {

        @Override
        public boolean handleMessage( Message msg )
        {
            if ( msg != null )
            {
                if ( msg.what == 1 )
                {
                    String shareTitle = msg.getData().getString( "shareTitle" );
                    String shareContent = msg.getData().getString( "shareContent" );
                    String shareImageUrlText = msg.getData().getString( "shareImageUrlText" );
                    String shareUrlText = msg.getData().getString( "shareUrlText" );
                    String platForm = msg.getData().getString( "platForm" );
                    String activityId = msg.getData().getString( "activityId" );
                    // Relative image paths get the fixed host prepended, so "a/b.png" becomes the
                    // host followed by "a/b.png". Empty values and values already starting with
                    // http are kept as they are.
                    if ( !TextUtils.isEmpty( shareImageUrlText ) && !shareImageUrlText.startsWith( "http" ) )
                    {
                        shareImageUrlText = "https://files.example/" + shareImageUrlText;
                    }
                    showShareDialog( shareTitle , shareContent , shareImageUrlText , shareUrlText , platForm , activityId );
                } else if ( msg.what == 2 )
                {
                    String shareTitle = msg.getData().getString( "shareTitle" );
                    String shareContent = msg.getData().getString( "shareContent" );
                    String shareImageUrlText = msg.getData().getString( "shareImageUrlText" );
                    String shareUrlText = msg.getData().getString( "shareUrlText" );
                    String platForm = msg.getData().getString( "platForm" );
                    String activityId = msg.getData().getString( "activityId" );
                    if ( !TextUtils.isEmpty( shareImageUrlText ) && !shareImageUrlText.startsWith( "http" ) )
                    {
                        shareImageUrlText = "https://files.example/" + shareImageUrlText;
                    }
                    directShare( shareTitle , shareContent , shareImageUrlText , shareUrlText , platForm , activityId );
                } else if ( msg.what == 3 )
                {
                    String shareImageUrlText = msg.getData().getString( "shareImageUrlText" );
                    shareBase64Image( shareImageUrlText );
                }
            }
            // Returns true for every message; null messages and unknown codes are dropped.
            return true;
        }
    } );

    // One-argument overload: sends the value as a Base64 image under message 3, whose handler
    // reads only shareImageUrlText.
    @JavascriptInterface
    public boolean JSInvokeAppShare( String shareImage )
    {
        Bundle bundle = new Bundle();
        bundle.putString( "shareImageUrlText" , shareImage );
        bundle.putString( "platForm" , "1,2,3,4" );
        Message msg = new Message();
        msg.what = 3;
        msg.setData( bundle );
        messageHandler.sendMessage( msg );
        return true;
    }

    // Four-argument overload: offers all four platform codes, 1 to 4, and leaves activityId unset.
    @JavascriptInterface
    public boolean JSInvokeAppShare( String shareTitile , String shareContent , String shareImageUrl , String shareUrl )
    {
        Bundle bundle = new Bundle();
        bundle.putString( "shareTitle" , shareTitile );
        bundle.putString( "shareContent" , shareContent );
        bundle.putString( "shareImageUrlText" , shareImageUrl );
        bundle.putString( "shareUrlText" , shareUrl );
        bundle.putString( "platForm" , "1,2,3,4" );
        Message msg = new Message();
        msg.what = 1;
        msg.setData( bundle );
        messageHandler.sendMessage( msg );
        return true;
    }

    // Full overload: platForm is a comma list such as "1,3" that picks which platform rows the
    // dialog shows.
    @JavascriptInterface
    public boolean JSInvokeAppShare( final String shareTitile , final String shareContent , final String shareImageUrl , final String shareUrl , final String platForm , final String activityId )
    {
        Bundle bundle = new Bundle();
        bundle.putString( "shareTitle" , shareTitile );
        bundle.putString( "shareContent" , shareContent );
        bundle.putString( "shareImageUrlText" , shareImageUrl );
        bundle.putString( "shareUrlText" , shareUrl );
        bundle.putString( "platForm" , platForm );
        bundle.putString( "activityId" , activityId );
        Message msg = new Message();
        msg.what = 1;
        msg.setData( bundle );
        messageHandler.sendMessage( msg );
        return true;
    }

    // Returns false and shows nothing when platForm is empty or null. Otherwise every row starts
    // hidden, and each code in the list reveals and wires one row: "1" layout_wechat, "2"
    // layout_moment, "3" layout_qq, "4" layout_sina. For example, "2,4" shows only the moment and
    // sina rows, and unknown or padded codes such as " 2" are ignored. A completed share records
    // shareUrl.
    private boolean showShareDialog( final String shareTitile , final String shareContent , String shareImageUrl , final String shareUrl , String platForm , final String activityId )
    {
        boolean isSuccess ;
        if ( TextUtils.isEmpty( platForm ) )
        {
            isSuccess = false;
        } else
        {
            // New dialog and helper objects are built on every request and stored in the fields
            // that onClick reads.
            shareDialog = new MyAlertDialog( context );
            sharePanel = new ShareHelper( context );
            sharePanel.setShareTitle( shareTitile );
            sharePanel.setShareUrl( shareUrl );
            sharePanel.setShareContent( shareContent );
            sharePanel.setShareCallback( new ShareHelper.ShareCallback()
            {
                @Override
                public void onComplete()
                {
                    // 记录分享
                    recordShare( shareUrl );
                }
            } );

            if ( !TextUtils.isEmpty( shareImageUrl ) )
            {
                sharePanel.setShareImageUrl( shareImageUrl );
            }

            View contentView = LayoutInflater.from( context ).inflate( R.layout.activity_share_dialog , null );
            View wechatLayout = contentView.findViewById( R.id.layout_wechat );
            View momentLayout = contentView.findViewById( R.id.layout_moment );
            View qqLayout = contentView.findViewById( R.id.layout_qq );
            View weiboLayout = contentView.findViewById( R.id.layout_sina );

            wechatLayout.setVisibility( View.GONE );
            momentLayout.setVisibility( View.GONE );
            qqLayout.setVisibility( View.GONE );
            weiboLayout.setVisibility( View.GONE );

            String[] list = platForm.split( "," );
            for ( int i = 0 ; i < list.length ; i++ )
            {
                String platform = list[ i ];
                if ( "1".equals( platform ) )
                {
                    wechatLayout.setVisibility( View.VISIBLE );
                    wechatLayout.setOnClickListener( this );
                } else if ( "2".equals( platform ) )
                {
                    momentLayout.setVisibility( View.VISIBLE );
                    momentLayout.setOnClickListener( this );
                } else if ( "3".equals( platform ) )
                {
                    qqLayout.setVisibility( View.VISIBLE );
                    qqLayout.setOnClickListener( this );
                } else if ( "4".equals( platform ) )
                {
                    weiboLayout.setVisibility( View.VISIBLE );
                    weiboLayout.setOnClickListener( this );
                }
            }
            shareDialog.setMessage( R.string.share_mag );
            shareDialog.setContentView( contentView );
            shareDialog.show();

            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onClick( View v )
    {
        // Ignores clicks that arrive before any dialog was built. Each option dismisses the dialog
        // before starting its share.
        if ( shareDialog != null && sharePanel != null )
        {
            switch ( v.getId() )
            {
                case R.id.layout_wechat:
                    shareDialog.dismiss();
                    sharePanel.shareToWechat();
                    break;
                case R.id.layout_moment:
                    shareDialog.dismiss();
                    sharePanel.shareToWechatCircle();
                    break;
                case R.id.layout_qq:
                    shareDialog.dismiss();
                    sharePanel.shareToQQ();
                    break;
                case R.id.layout_sina:
                    shareDialog.dismiss();
                    sharePanel.shareToSina();
                    break;
            }
        }
    }

    // Reports a share only when a user id is stored and the passed value is non-empty. The server
    // call is made with a null callback, so its outcome is not observed here.
    private void recordShare( String shareUrl )
    {
        String userId = SharedPrefs.getInstance().getUserId( context );
        if ( !TextUtils.isEmpty( userId ) && !TextUtils.isEmpty( shareUrl ) )
        {
            new ShareApiImpl().completeShare( userId , shareUrl , SharedPrefs.getInstance().getLoginToken( context ) , null );
        }
    }

    // Queues a direct share (message 2) with no dialog. Here shareUrlText is the image and
    // staticUrl the link, and platForm must be a single code.
    @JavascriptInterface
    public void invokShare( final String shareTitile , final String shareContent , final String shareUrlText , final String staticUrl , String platForm , final String activityId )
    {
        // 装数据
        Bundle bundle = new Bundle();
        bundle.putString( "shareTitle" , shareTitile );
        bundle.putString( "shareContent" , shareContent );
        bundle.putString( "shareImageUrlText" , shareUrlText );
        bundle.putString( "shareUrlText" , staticUrl );
        bundle.putString( "platForm" , platForm );
        bundle.putString( "activityId" , activityId );

        Message msg = new Message();
        msg.what = 2;
        msg.setData( bundle );
        messageHandler.sendMessage( msg );

    }

    /**
     * 直接进行分享，无需显示对话框
     */
    private void directShare( final String shareTitile , final String shareContent , String shareUrlText , final String staticUrl , String platForm , final String activityId )
    {
        final ShareHelper shareHelper = new ShareHelper( context );
        shareHelper.setShareTitle( shareTitile );
        shareHelper.setShareUrl( staticUrl );
        shareHelper.setShareContent( shareContent );
        shareHelper.setShareCallback( new ShareHelper.ShareCallback()
        {
            @Override
            public void onComplete()
            {
                // 记录分享
                recordShare( activityId );
            }
        } );
        
        if ( !TextUtils.isEmpty( shareUrlText ) )
        {
            shareHelper.setShareImageUrl( shareUrlText );
        }

        // platForm is compared as a whole string, so only a single code from "1" to "4" shares
        // anything. A list like "1,2", an empty value or an unknown value shares nothing.
        if ( "1".equals( platForm ) )
        {
            // 微信
            shareHelper.shareToWechat();
        } else if ( "2".equals( platForm ) )
        {
            // 朋友圈
            shareHelper.shareToWechatCircle();
        } else if ( "3".equals( platForm ) )
        {
            // QQ
            shareHelper.shareToQQ();
        } else if ( "4".equals( platForm ) )
        {
            // 微博
            shareHelper.shareToSina();
        }
    }

    // 分享Base64编码的图片
    private void shareBase64Image( final String base64EncodedImage )
    {
        // Empty or null input does nothing.
        if ( !TextUtils.isEmpty( base64EncodedImage ) )
        {
            Log.d( TAG , "shareImageUrlText " + base64EncodedImage );
            // Any failure, such as invalid Base64 raising IllegalArgumentException, is caught and
            // only logged, so the page gets no error back.
            try
            {
                String base64Content = base64EncodedImage;
                // Strips a data-URI style prefix: for "prefix,payload" only the text after the
                // first comma is decoded, and any further comma-separated pieces are dropped.
                if ( base64EncodedImage.contains( "," ) )
                {
                    base64Content = base64EncodedImage.split( "," )[ 1 ];
                }
                byte[] base64 = Base64.decode( base64Content , Base64.DEFAULT );
                Bitmap bitmap = BitmapFactory.decodeByteArray( base64 , 0 , base64.length );
                ShareDialog dialog = new ShareDialog( context );
                dialog.setShareImage( new UMImage( context , bitmap ) );
                dialog.show();
            } catch ( Throwable e )
            {
                Log.e( TAG , e.toString() );
            }

        }
    }

}
