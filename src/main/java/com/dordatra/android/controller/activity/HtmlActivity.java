/*
 * Shows the web page named by the intent's "url" extra in a WebView, adds five JavaScript bridges
 * to it and sends results from native screens back to the page by loading javascript: URLs. Links
 * whose host matches the site or partner domain stay in the view with a Referer header. Other
 * links go to whichever app handles them. After each page load, login values from SharedPrefs are
 * pushed into the page, but only when the current host matches. A file input in the page opens a
 * gallery-or-camera dialog, and the compressed image goes back through the pending ValueCallback;
 * cancelling or a non-OK result answers it with null. A title stack follows the back history so
 * the header title can track back steps, and a broadcast that is registered only between onResume
 * and onPause reloads the page.
 */
package com.dordatra.android.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ImagePickDialog;
import com.dordatra.android.controller.custom.JsPageBridge;
import com.dordatra.android.controller.custom.JsPayBridge;
import com.dordatra.android.controller.custom.JsScanBridge;
import com.dordatra.android.controller.custom.JsShareBridge;
import com.dordatra.android.controller.custom.JsLoginBridge;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.AndroidBug5497Workaround;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.activity.ProductDetailView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.xutils.x;

/**
 * Implements ProductDetailView: the loading-dialog methods map to BaseActivity's showLoading and
 * hideLoading, and returnOptionResult forwards its values to the page's rtnOption function.
 */
@SuppressLint("JavascriptInterface")
public class HtmlActivity extends BaseActivity implements ProductDetailView {

    protected static final int chooserRequestCode = 51426;
    private WebView webView;
    private static final String siteDomain = "site.example";
    private static final String partnerDomain = "partner.example";
    /**
     * Compared with FileChooserParams.getMode(); in the platform API, 1 is MODE_OPEN_MULTIPLE.
     */
    private static final int fileChooserMode = 1;
    private View actionBarLayout;
    private TextView closeButton;
    /**
     * Each received title pushes one entry, and each back step pops one and shows the new top, so
     * the header title follows the WebView history.
     */
    Stack<String> titleStack = new Stack<String>();
    //传递选中图片的监听集合
    protected ValueCallback<Uri> filePathCallback;
    /**
     * Holds at most one pending single-Uri callback and one pending Uri-array callback; each is
     * answered once and then cleared, and the page's file input waits until it is answered.
     */
    protected ValueCallback<Uri[]> filePathsCallback;
    protected String imageMimeType = "image/*";
    private final int galleryRequestCode = 101;
    private final int cameraRequestCode = 103;
    private JsPayBridge payBridge;
    private RefreshReceiver refreshReceiver = new RefreshReceiver();
    public static final String refreshReceiverAction = "refresh_receiver_action";
    private ValueCallback<Uri> pendingUriCallback;
    private ValueCallback<Uri[]> pendingUrisCallback;
    /**
     * Set just before the camera starts so the camera app writes the photo there via EXTRA_OUTPUT;
     * onActivityResult reads it back for the camera request.
     */
    private String cameraImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        new AndroidBug5497Workaround(this);
        String url = getIntent().getStringExtra("url");
        Logger.verbose("url---->" + url);
        pageName = url;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleText(getIntent().getStringExtra("title"));
        }
        statusBarView = findViewById(R.id.view_status_bar);
        // Must run after statusBarView is looked up on the previous line, because it reads that
        // view's layout params; false gives the placeholder the full status bar height on API 23
        // and above.
        adjustStatusBar(false);
        actionBarLayout = findViewById(R.id.layout_actionbar);
        closeButton = (TextView) findViewById(R.id.tv_close);
        closeButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        // Script is needed for the page and for the bridges; each name passed to
        // addJavascriptInterface below becomes a global object that page script calls.
        webView.getSettings().setJavaScriptEnabled(true);
        HtmlChromeClient chromeClient = new HtmlChromeClient();
        webView.setWebChromeClient(chromeClient);
        // 分享
        JsShareBridge jsShareBridge = new JsShareBridge(this);
        webView.addJavascriptInterface(jsShareBridge, "JSAppShareImpl");
        // 登录
        JsLoginBridge jsUserBridge = new JsLoginBridge(this);
        webView.addJavascriptInterface(jsUserBridge, "JSAppUserImpl");
        // 页面跳转
        JsPageBridge jsPageBridge = new JsPageBridge(this);
        webView.addJavascriptInterface(jsPageBridge, "JSAppJumpPage");
        // 支付
        payBridge = new JsPayBridge(this, this);
        webView.addJavascriptInterface(payBridge, "JSAppPayImpl");
        JsScanBridge jsBridge = new JsScanBridge(this);
        webView.addJavascriptInterface(jsBridge, "JSAppQRCodeImpl");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.resumeTimers();
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        webView.buildLayer();
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Every load goes to the network, so pages and their scripts are never served from the
        // WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an HTTPS page will not load any HTTP subresource.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching hosts are reloaded here with the current page as Referer. Because the
                // method returns true, the WebView does not load the URL itself, so this loadUrl
                // is what navigates. An empty URL does nothing.
                if (isSiteUrl(url)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", view.getUrl());
                    view.loadUrl(url, map);
                } else if (!TextUtils.isEmpty(url)) {
                    // Other sites and tel:, mailto: or app links open in the app that handles them,
                    // outside this view and its bridges.
                    try {
                        // Only reached for hosts that fail isSiteUrl, including schemes with no
                        // host such as tel: or mailto:.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles the link, so it stays unopened.
                    }
                }
                // Returning true for every URL means all navigation is decided above and never by
                // the WebView's default handling.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.verbose("error--->" + error.toString());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //当网页加载完毕的时候，调用js中的方法传递用户登录常用的数值
                injectIdentityToken();
                // The close button is shown only when there is history, since the back bar already
                // closes the activity when there is none.
                if (webView.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                // Plays every video element on the finished page; this works without a tap because
                // setMediaPlaybackRequiresUserGesture(false) is set above.
                view.loadUrl("javascript:(function() { " +
                        "var videos = document.getElementsByTagName('video'); " +
                        "for(var i=0;i<videos.length;i++){videos[i].play();}" +
                        "})()");
            }
        });
        webView.loadUrl(url);
        setLeftBar(R.drawable.consume_back_btn, R.string.turn_back, true);
        setRightBar(0, R.string.clear_cache, true);
    }

    /**
     * Any earlier callback still pending is answered with null before it is replaced, so no
     * earlier page request is left waiting. Both callers pass one callback and null for the other,
     * so storing both fields also clears the unused kind.
     */
    @SuppressLint("NewApi")
    protected void openFileChooser(ValueCallback<Uri> uriCallback, ValueCallback<Uri[]> urisCallback, boolean capture) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = uriCallback;
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
        }
        filePathsCallback = urisCallback;
        showImageSourceDialog();
    }

    /**
     * Offers gallery, camera or cancel. Each listener dismisses the dialog. Gallery and camera
     * leave the callbacks pending for onActivityResult; cancel answers them with null right away.
     */
    private void showImageSourceDialog() {
        ImagePickDialog dialog = new ImagePickDialog(this);
        dialog.setGalleryListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                // 打开系统图库
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, galleryRequestCode);
                dialog.dismiss();
            }
        });
        dialog.setCameraListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo path is the upload directory plus a generated file name, and the same
                // path is read back in onActivityResult.
                cameraImagePath = ImageUtils.getUploadDirectory(HtmlActivity.this) + ImageUtils.generateImageName();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                startActivityForResult(intent, cameraRequestCode);
                dialog.dismiss();
            }
        });

        dialog.setCancelListener(new ImagePickDialog.ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                // 取消选择后，回调html
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                    filePathsCallback = null;
                }
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed with back or an outside tap; that would skip the
        // listeners and leave the page's callback unanswered.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Same logic as the back key in onKeyDown: step back in the WebView and restore the
            // previous title, or finish when there is no history.
            case R.id.layout_bar_left:
                // 返回上一个页面，如为首页则调用finish
                if (webView.canGoBack()) {
                    webView.goBack();
                    // Pop the current page's title, then show the one now on top if any remains;
                    // with one entry, the pop empties the stack and the title stays as it is.
                    if (!titleStack.isEmpty()) {
                        titleStack.pop();
                    }
                    if (!titleStack.isEmpty()) {
                        setTitleText(titleStack.peek());
                    }
                } else {
                    finish();
                }
                break;
            case R.id.layout_bar_right:
                showClearCacheDialog();
                break;
            case R.id.tv_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so refresh broadcasts are handled only
        // while the activity is in the foreground.
        registerReceiver(refreshReceiver, new IntentFilter(refreshReceiverAction));
        if (webView != null) {
            // Calls the page's reloadPage function on every resume, including the first one right
            // after onCreate.
            webView.loadUrl("javascript:reloadPage()");
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Forwards page titles to the title stack and routes the page's file inputs into
     * openFileChooser.
     */
    class HtmlChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, final String titleStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                        setTitleText(titleStr);
                        titleStack.push(titleStr);
                    } else {
                        titleStack.push(getIntent().getStringExtra("title"));
                    }
                }
            });

        }

        /**
         * These three are not overrides; each one chains down to openFileChooser with a single-Uri
         * callback and no array callback.
         */
        public void openChooserSimple(ValueCallback<Uri> uriCallback) {
            openChooserWithAccept(uriCallback, null);
        }

        public void openChooserWithAccept(ValueCallback<Uri> uriCallback, String acceptType) {
            openChooserWithCapture(uriCallback, acceptType, null);
        }

        public void openChooserWithCapture(ValueCallback<Uri> uriCallback, String acceptType, String captureType) {
            HtmlActivity.this.openFileChooser(uriCallback, null, false);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            //调用原生相机选择图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Returning true tells the WebView that the activity now owns filePathCallback and
                // will answer it, either through the dialog or through onActivityResult.
                HtmlActivity.this.openFileChooser(null, filePathCallback, fileChooserParams.getMode() == fileChooserMode);
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Confirm dismisses the dialog, starts the background clear of the image cache and reports an
     * analytics event; cancel only dismisses.
     */
    private void showClearCacheDialog() {
        MyAlertDialog alertDialog = new MyAlertDialog(this);
        alertDialog.setMessage(R.string.clear_cache_now);
        alertDialog.setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setRightButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearImageCache();
                EventReporter.onEvent(HtmlActivity.this, getString(R.string.event_id_clear_rom), null, null);
            }
        });
        alertDialog.show();
    }

    private void clearImageCache() {
        new CacheClearTask().execute("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the key is consumed after stepping back. Without history, the activity
        // finishes and the key still goes on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webView.canGoBack()) {
                webView.goBack();
                if (!titleStack.isEmpty()) {
                    titleStack.pop();
                }
                if (!titleStack.isEmpty()) {
                    setTitleText(titleStack.peek());
                }
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    injectIdentityToken();
                    break;
                case galleryRequestCode:// 返回资源文件
                    // When data is null, nothing is delivered and the callback stays pending until
                    // the next chooser request replaces it.
                    if (data != null) {
                        // Turns the gallery's content Uri into a local file path, which
                        // compressImage needs as its source.
                        String localImagePath = ImageUtils.getPathFromUri(this, data.getData());
                        deliverChosenFile(localImagePath);
                    }
                    break;
                case cameraRequestCode:// 相机返回
                    deliverChosenFile(cameraImagePath);
                    break;
                case JsScanBridge.REQUEST_CODE:// 扫码结果
                    if (data != null) {
                        String code = data.getStringExtra("code");
                        String scanId = data.getStringExtra("scanId");
                        // Both values go through escapeJs because they sit inside single-quoted
                        // literals; for example, it's becomes it\'s, which keeps the literal
                        // closed in the right place.
                        webView.loadUrl("javascript:setScanStr('" + escapeJs(scanId) + "','" + escapeJs(code) + "')");
                    }
                    break;
                default:
                    break;
            }

        } else {// 消除html标签传递缓存
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
                filePathsCallback = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null result is concatenated by callers as the text null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it after the quote step would double the backslash
        // just added for a quote. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Compresses the source image into a new file under the upload directory and hands its file
     * Uri back only if that file exists; otherwise the callback gets null. The single-Uri callback
     * takes priority over the array one, and the callback that is answered is cleared.
     */
    private void deliverChosenFile(String localImagePath) {
        String photoPath = ImageUtils.getUploadDirectory(this) + ImageUtils.generateImageName();
        ImageUtils.compressImage(localImagePath, photoPath, 0);
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new File(photoPath).isFile() ? Uri.fromFile(new File(photoPath)) : null);
            filePathCallback = null;
        } else if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(new File(photoPath).isFile() ? new Uri[]{Uri.fromFile(new File(photoPath))} : null);
            filePathsCallback = null;
        }
    }

    private static boolean isSiteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(siteDomain) || host.endsWith("." + siteDomain)
                || host.equals(partnerDomain) || host.endsWith("." + partnerDomain);
    }

    private void injectIdentityToken() {
        // Only runs when the page now loaded has a matching host, so login values go only to those
        // pages.
        if (webView == null || !isSiteUrl(webView.getUrl())) {
            return;
        }
        String token = SharedPrefs.getInstance().getLoginToken(this);
        String userId = SharedPrefs.getInstance().getUserId(this);
        String userKid = SharedPrefs.getInstance().getString(this, "user_kid");
        String mobileNumber = SharedPrefs.getInstance().getString(this, "mobile_number");
        String version = CommonUtils.getVersionName(this);
        String commodityId = getIntent().getStringExtra("commodityId");
        // Arguments are passed in a fixed order: token, user id, user_kid, mobile number, the
        // literal Android, app version name and the intent's commodityId. Any missing value is
        // concatenated as the text null.
        webView.loadUrl("javascript:setIdentityToken('"
                + token + "','"
                + userId + "','"
                + userKid + "','"
                + mobileNumber + "','"
                + "Android" + "','"
                + version + "','"
                + commodityId + "')");
    }

    public void hideActionBar() {
        // Posted to the UI thread so it can be called from JavaScript bridge methods, which the
        // WebView runs off the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                actionBarLayout.setVisibility(View.GONE);
            }
        });
    }

    public void showActionBar() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                actionBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private View statusBarView;

    /**
     * 设置状态栏占位高度：传入true时为0，否则为状态栏高度（仅API 23及以上）
     */
    public int adjustStatusBar(boolean isWhite) {
        // Below API 23 this returns 0 and leaves the placeholder untouched. On API 23 and above it
        // returns the real height even when isWhite sets the placeholder to 0.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = CommonUtils.getStatusBarHeight(this);
            // The cast requires statusBarView to sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            if (isWhite) {
                layoutParams.height = 0;
                statusBarView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = statusBarHeight;
                statusBarView.setLayoutParams(layoutParams);
            }
        }
        Log.d("HtmlActivity", "statusBarHeight "  + statusBarHeight);
        return statusBarHeight;
    }


    @Override
    public void showLoadingDialog() {
        showLoading(null);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    public void onPageTitleChanged(String title) {

    }

    @Override
    public void returnOptionResult(String requestId, String isSuccess, String reason, String accessKey) {
        if (webView != null) {
            // Sends the request id, success flag and access key to the page's rtnOption function,
            // in that order.
            webView.loadUrl("javascript:rtnOption('" + requestId + "','" + isSuccess + "','" + accessKey + "')");
        }
    }


    @Override
    public void onNetworkResult(JsonResponse response) {

    }

    @Override
    public void onSessionRefresh() {

    }

    /**
     * onPreExecute shows the loading indicator on the UI thread, doInBackground clears the xUtils
     * image cache files off the main thread, and onPostExecute hides the indicator and shows a
     * toast.
     */
    class CacheClearTask extends AsyncTask<String, Object, String> {

        @Override
        protected void onPreExecute() {
            showLoading(null);
        }

        @Override
        protected String doInBackground(String... param) {
            // Always returns null, so onCacheCleared receives null.
            clearCacheInBackground(param);
            return null;
        }

        protected void clearCacheInBackground(String... param) {
            x.image().clearCacheFiles();
        }

        @Override
        protected void onPostExecute(String result) {
            onCacheCleared(result);
        }

        protected void onCacheCleared(String result) {
            hideLoading();
            Toast.makeText(HtmlActivity.this, R.string.clear_cache_finish, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the current page when any component broadcasts refreshReceiverAction while the
     * activity is resumed.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again so that any other intent delivered to this receiver is
            // ignored.
            if (refreshReceiverAction.equals(action)) {
                webView.reload();
            }
        }

    }
}
