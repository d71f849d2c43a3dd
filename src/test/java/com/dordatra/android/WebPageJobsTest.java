/*
 * Tests the web page screen by playing both sides of its WebView. PageWebView replaces WebView so
 * that a javascript: address is recorded as a script rather than loaded, and Page wraps an opened
 * HtmlActivity so a test can fetch a bridge by its JS name, call it directly, and check which
 * scripts the app ran back into the page. Each test opens a page through open, which also fires
 * onPageFinished, then drives a bridge, a client callback or a dialog. It asserts on started
 * intents, toasts, dialogs, the clipboard or what ShopServer recorded. Helpers make an unpaid
 * order through the app's own services, send WeChat replies into the app, and poll the server's
 * share records.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.ScanQRCodeActivity;
import com.dordatra.android.controller.custom.JsLoginBridge;
import com.dordatra.android.controller.custom.JsPageBridge;
import com.dordatra.android.controller.custom.JsPayBridge;
import com.dordatra.android.controller.custom.JsScanBridge;
import com.dordatra.android.controller.custom.JsShareBridge;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.CreateOrderServiceImpl;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.Host.Reply;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import shopserver.ShopServer;

/**
 * The web page jobs: HtmlActivity and what its pages call on the JS bridges (as the WebView would
 * call their @JavascriptInterface methods), the H5 payment, the JS scan and the shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageJobsTest.PageWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageJobsTest {

    /**
     * Links under this host are expected to stay in the page, while the other host used below
     * opens outside it.
     */
    private static final String SITE_PAGE = "https://m.site.example/activity/summer";

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void thePetPageGetsTheLoginTokenAndOtherSitesDoNot() throws Exception {
        // Signing in before the page opens gives the token and user id the page script must carry.
        JSONObject user = Host.signIn("13800138000");
        NewMainActivity main = Host.open(new Intent(app, NewMainActivity.class));
        Host.idle(1);
        shadowOf(app).clearNextStartedActivities();
        // Clicking img_unicorn starts the page screen that gets the token; its intent is opened
        // through Page.
        main.findViewById(R.id.img_unicorn).performClick();
        Page page = open(Host.nextScreen());
        // The match stops before the closing parenthesis, so arguments after the user id are not
        // checked.
        assertTrue(page.ran("javascript:setIdentityToken('" + user.getString("loginToken") + "','"
                + user.getString("userId") + "'"));

        // Even with a user signed in, a page on another host must get no setIdentityToken call, so
        // only the bare prefix is searched.
        Page other = open("https://elsewhere.example/page");
        assertFalse(other.ran("javascript:setIdentityToken("));
    }

    @Test
    public void siteLinksStayInThePageAndOtherLinksOpenOutside() throws Exception {
        Page page = open(SITE_PAGE);
        // Called as the WebView would on a link tap; a link on the site loads in the same view and
        // becomes the last loaded address.
        page.shadow.getWebViewClient().shouldOverrideUrlLoading(page.web, "https://m.site.example/activity/rules");
        assertEquals("https://m.site.example/activity/rules", page.shadow.getLastLoadedUrl());

        page.shadow.getWebViewClient().shouldOverrideUrlLoading(page.web, "https://elsewhere.example/page");
        // The outside link leaves the last loaded address unchanged and instead starts an
        // ACTION_VIEW intent carrying it.
        assertEquals("https://m.site.example/activity/rules", page.shadow.getLastLoadedUrl());
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());

        // A tel: link is handed out as an intent too and never loads in the view.
        page.shadow.getWebViewClient().shouldOverrideUrlLoading(page.web, "tel:4001234567");
        assertEquals("tel:4001234567", shadowOf(page.activity).getNextStartedActivity().getDataString());
        assertEquals("https://m.site.example/activity/rules", page.shadow.getLastLoadedUrl());
    }

    @Test
    public void loginBridgeSignsInThenHandsTheTokenOverAndCopies() throws Exception {
        Page page = open(SITE_PAGE);
        JsLoginBridge bridge = page.bridge("JSAppUserImpl");
        bridge.JSInvokeAppLogin();
        // The 0.2 s idle comes before the check, so the login start may be posted rather than done
        // inside the call.
        Host.idle(0.2);
        // Login is started for a result, which lets the page screen act when the login screen
        // returns.
        ShadowActivity.IntentForResult login = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        JSONObject user = Host.signIn("13900000021");
        // The result arrives only after signIn, so the token handed to the page is the new user's.
        shadowOf(page.activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertTrue(page.ran("javascript:setIdentityToken('" + user.getString("loginToken") + "'"));

        // The copied text, with its non-ASCII characters, must reach the clipboard unchanged.
        bridge.JsSystemCopy("邀请码 K123");
        Host.idle(0.2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 K123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void fileChooserHandsThePickedImageToThePageOrNothingOnCancel() throws Exception {
        Page page = open(SITE_PAGE);
        // A one-element array lets the lambdas below keep the value the callback receives.
        Uri[][] chosen = new Uri[1][];
        page.chooseFile(value -> chosen[0] = value);
        // Picking the gallery in the chooser dialog must start ACTION_GET_CONTENT for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A 40 by 30 bitmap written to a file is returned by its file URI as the gallery's pick.
        File picture = Host.picture("photo.png", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(page.activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The page gets exactly one URI, naming a file that exists.
        assertEquals(1, chosen[0].length);
        assertTrue(new File(chosen[0][0].getPath()).isFile());

        page.chooseFile(value -> chosen[0] = value);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        // The camera is told where to write through EXTRA_OUTPUT, so the test moves its own shot
        // there and returns a null result intent.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = Host.picture("shot.png", Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        // The output folder may not exist yet; without mkdirs the renameTo would fail.
        new File(output.getPath()).getParentFile().mkdirs();
        assertTrue(shot.renameTo(new File(output.getPath())));
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(new File(chosen[0][0].getPath()).isFile());
        // The page receives a file at a different path from the camera's output.
        assertFalse(chosen[0][0].getPath().equals(output.getPath()));

        // called tells a callback given null apart from one never called, so cancel must reply,
        // and reply with null.
        boolean[] called = new boolean[1];
        page.chooseFile(value -> {
            called[0] = true;
            chosen[0] = value;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(called[0]);
        assertNull(chosen[0]);
    }

    @Test
    public void pageBridgeJumpsHidesTheBarAndFinishes() throws Exception {
        Page page = open(SITE_PAGE);
        JsPageBridge bridge = page.bridge("JSAppJumpPage");
        // Page type "1" with id "3" must open the product screen with id 3.
        bridge.jsAppJumpPage("1", "3");
        Host.idle(0.2);
        Intent product = Host.nextScreen();
        assertEquals(GoodsInfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("id"));

        bridge.hiddenActionbar();
        Host.idle(0.2);
        // Hiding and showing switch layout_actionbar between GONE and VISIBLE.
        assertEquals(View.GONE, page.activity.findViewById(R.id.layout_actionbar).getVisibility());
        bridge.showActionbar();
        Host.idle(0.2);
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.layout_actionbar).getVisibility());

        // With WeChat not installed here, the jump only shows the wx_uninstalled toast.
        bridge.JsJumpWx("gh_stand_in", "");
        assertEquals(app.getString(R.string.wx_uninstalled), ShadowToast.getTextOfLatestToast());

        bridge.finishActivity();
        Host.idle(0.2);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void titleBarClearsTheImageCache() throws Exception {
        // The image file is cached before the page opens; clearing from the title bar must delete
        // it.
        File cached = Host.cachedImage();
        Page page = open(SITE_PAGE);
        assertEquals(app.getString(R.string.clear_cache), Host.texts(page.activity.findViewById(R.id.layout_bar_right)).trim());
        page.activity.findViewById(R.id.layout_bar_right).performClick();
        // btn_right confirms the dialog; clearing ends later, so Host.until waits for the finish
        // toast before the file is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.until(() -> app.getString(R.string.clear_cache_finish).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void h5AlipayGetsPayParamsForTheOrderAndReportsTheCancelToThePage() throws Exception {
        JSONObject user = Host.signIn("13800138000");
        // Made through the app's own service classes, so the payment names a real unpaid order on
        // the server.
        String orderNo = unpaidOrder(user);
        Page page = open(SITE_PAGE);
        JsPayBridge bridge = page.bridge("JSAppPayImpl");
        // The reply script's last argument is '1' for this Alipay call and '2' for the WeChat call
        // below, though both pass the same second argument.
        bridge.invokeAliPay(orderNo, "1", "pay-7", "0", null, null, null, null);
        // Three seconds cover the round trip for pay parameters and the failed payment attempt.
        Host.idle(3);
        assertTrue(page.ran("javascript:rtnOption('fail','" + app.getString(R.string.pay_failed) + "','1')"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h5PayRefusedOrderAndWechatMissing() throws Exception {
        JSONObject user = Host.signIn("13800138000");
        Page page = open(SITE_PAGE);
        JsPayBridge bridge = page.bridge("JSAppPayImpl");
        // The server refuses an unknown order; the app shows its message and sends the page no
        // rtnOption at all.
        bridge.invokeAliPay("NO-SUCH-ORDER", "1", "pay-8", "0", null, null, null, null);
        Host.idle(3);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(page.ran("javascript:rtnOption("));

        // WeChat is missing, so this payment fails with the install notice and a rtnOption ending
        // in '2'.
        bridge.invokeWXPay(unpaidOrder(user), "1", "pay-9", "0", null, null, null, null);
        Host.idle(3);
        assertEquals(app.getString(R.string.wx_install_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(page.ran("javascript:rtnOption('fail','" + app.getString(R.string.pay_failed) + "','2')"));
    }

    @Test
    public void scanBridgeReturnsTheScannedCodeToThePage() throws Exception {
        Page page = open(SITE_PAGE);
        JsScanBridge bridge = page.bridge("JSAppQRCodeImpl");
        // cb1 names the page's callback; the scanned text comes back paired with it in setScanStr.
        bridge.scanCode("cb1");
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        // The request code must be the bridge's own for the page screen to route the result back
        // to it.
        assertEquals(JsScanBridge.REQUEST_CODE, scan.requestCode);
        // The text the scanner screen reports is set through this property before it opens.
        System.setProperty("scanner.text", "TICKET-42");
        ScanQRCodeActivity scanner = Host.open(scan.intent);
        Host.idle(0.2);
        assertTrue(scanner.isFinishing());
        // The scanner's own result code and intent are fed back to the page screen, as the system
        // would on its return.
        shadowOf(page.activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(page.ran("javascript:setScanStr('cb1','TICKET-42')"));
    }

    @Test
    public void pageShareThroughWechatReportsCompleteShare() throws Exception {
        Host.signIn("13900000022");
        Page page = open(SITE_PAGE);
        JsShareBridge bridge = page.bridge("JSAppShareImpl");
        // Title, text, image path and link; the link is what the server must later hold as this
        // user's share.
        bridge.JSInvokeAppShare("夏日活动", "一起来逛", "images/home/banner-3.png", SITE_PAGE);
        Host.idle(0.2);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.layout_wechat).performClick();
        // Choosing WeChat closes the panel before any reply from WeChat.
        assertFalse(panel.isShowing());

        // The ERR_OK reply must bring the success toast and report the share to the server.
        wechatReplies(BaseResp.ErrCode.ERR_OK);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(SITE_PAGE), shares("13900000022", 1));

        // invokShare takes a type and an id after the link; with type "2" the server's second
        // record is the id activity-1.
        bridge.invokShare("夏日活动", "一起来逛", "", SITE_PAGE + "?from=moment", "2", "activity-1");
        Host.idle(0.2);
        wechatReplies(BaseResp.ErrCode.ERR_OK);
        assertEquals("activity-1", shares("13900000022", 2).get(1));
    }

    @Test
    public void pageShareWithoutAnImageStillShares() throws Exception {
        Host.signIn("13900000022");
        Page page = open(SITE_PAGE);
        JsShareBridge bridge = page.bridge("JSAppShareImpl");
        // A null image must not stop the share; the link is still recorded.
        bridge.JSInvokeAppShare("夏日活动", "一起来逛", null, SITE_PAGE);
        Host.idle(0.2);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wechat).performClick();
        wechatReplies(BaseResp.ErrCode.ERR_OK);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(SITE_PAGE), shares("13900000022", 1));
    }

    @Test
    public void productShareDialogThroughWechatReportsTheProductsShareUrl() throws Exception {
        Host.signIn("13900000024");
        GoodsInfoActivity product = Host.open(new Intent(app, GoodsInfoActivity.class).putExtra("id", "3"));
        // Polls up to fifty times 0.1 s, about 5 s, for tv_merchant to get a click listener, the
        // sign taken here that the product screen is ready.
        for (int i = 0; i < 50 && !product.findViewById(R.id.tv_merchant).hasOnClickListeners(); i++) {
            Host.idle(0.1);
        }
        product.findViewById(R.id.img_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.layout_wechat).performClick();
        assertFalse(sheet.isShowing());
        wechatReplies(BaseResp.ErrCode.ERR_OK);
        // A product share reports the share address the server gave for product 3, not a page
        // link.
        assertEquals(List.of("https://share.stand-in.example/goods/3"), shares("13900000024", 1));
    }

    @Test
    public void shareDialogAsksTheGuestToLogInAndCancelledOrQqMissingReportsNothing() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG built here goes in as a base64 data URI, so no image has to be fetched.
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        ((JsShareBridge) open(SITE_PAGE).bridge("JSAppShareImpl")).JSInvokeAppShare(image);
        Host.idle(0.2);
        // With no one signed in, sharing opens the login screen instead of the sheet.
        assertEquals(LoginActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        Host.signIn("13900000023");
        Page page = open(SITE_PAGE);
        JsShareBridge bridge = page.bridge("JSAppShareImpl");
        bridge.JSInvokeAppShare(image);
        Host.idle(0.2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Choosing moments closes the sheet, and no WeChat reply follows.
        sheet.findViewById(R.id.layout_moment).performClick();
        assertFalse(sheet.isShowing());
        bridge.JSInvokeAppShare(image);
        Host.idle(0.2);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_qq).performClick();
        // QQ is missing, so only the uninstall_qq_mobile toast appears.
        assertEquals(app.getString(R.string.uninstall_qq_mobile), ShadowToast.getTextOfLatestToast());
        Host.idle(1);
        // After a second of idle time the server must still hold no share for this user.
        assertTrue(ShopServer.sharesOf("13900000023").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private String unpaidOrder(JSONObject user) throws Exception {
        String token = user.getString("loginToken");
        String userId = user.getString("userId");
        Reply addresses = new Reply();
        new AddressServiceImpl().getAddressByUserId(token, userId, addresses);
        // Uses the user's first address, so the signed-in user must have at least one.
        String addressId = addresses.await().response.getDataArray().getJSONObject(0).getString("id");
        Reply order = new Reply();
        // Orders one of SKU 301 and returns the first number in orderNos.
        new CreateOrderServiceImpl().createOrder(token, userId, addressId, "[{\"skuId\":301,\"skuNum\":1}]", new int[0], order);
        return order.await().response.getData().getJSONArray("orderNos").getString(0);
    }

    /** What the phone's user reported shared, once the server holds that many (or after 5 s). */
    private static List<String> shares(String phone, int count) throws Exception {
        // Polls in 0.1 s steps, fifty at most, then returns whatever is held, so a shortfall shows
        // in the caller's assertion.
        for (int i = 0; i < 50 && ShopServer.sharesOf(phone).size() < count; i++) {
            Host.idle(0.1);
        }
        return ShopServer.sharesOf(phone);
    }

    /** WeChat's reply to a share, sent to the app's WXEntryActivity as WeChat sends it. */
    private void wechatReplies(int errCode) throws Exception {
        // A WeChat share response with the given error code is written into a Bundle the way the
        // SDK serialises it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // MMessageActV2.send starts the app's WeChat entry activity with these args, addressed by
        // the app's package name.
        MMessageActV2.send(app, args);
        // Opening the started entry screen is what makes the app handle the reply; without it no
        // toast or share record follows.
        Host.open(Host.nextScreen());
    }

    private Page open(String url) throws Exception {
        return open(new Intent(app, HtmlActivity.class).putExtra("url", url));
    }

    /** Opens the web page screen and lets its page finish loading. */
    private Page open(Intent intent) throws Exception {
        Page page = new Page(Host.<HtmlActivity>open(intent));
        // onPageFinished is called by hand with the intent's url, because the replaced WebView
        // loads nothing and would never call it.
        page.shadow.getWebViewClient().onPageFinished(page.web, intent.getStringExtra("url"));
        return page;
    }

    /** An open HtmlActivity and its WebView, as its page sees them. */
    static class Page {
        final HtmlActivity activity;
        final WebView web;
        final PageWebView shadow;

        Page(HtmlActivity activity) {
            this.activity = activity;
            web = activity.findViewById(R.id.web_view);
            // The extracted shadow is a PageWebView because the class's Config registers it for
            // WebView.
            shadow = Shadow.extract(web);
        }

        @SuppressWarnings("unchecked")
        <T> T bridge(String name) {
            // Returns the object the activity registered under this JS name; the unchecked cast
            // fails only where the caller uses the result.
            return (T) shadow.getJavascriptInterface(name);
        }

        /**
         * Prefix match over every recorded script, so callers can leave out trailing arguments.
         */
        boolean ran(String scriptStart) {
            for (String script : shadow.scripts) {
                if (script.startsWith(scriptStart)) {
                    return true;
                }
            }
            return false;
        }

        /** An <input type="file"> tapped on the page. */
        void chooseFile(ValueCallback<Uri[]> callback) {
            shadow.getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return MODE_OPEN;
                }

                @Override
                public String[] getAcceptTypes() {
                    return new String[]{"image/*"};
                }

                @Override
                public boolean isCaptureEnabled() {
                    return false;
                }

                @Override
                public CharSequence getTitle() {
                    return null;
                }

                @Override
                public String getFilenameHint() {
                    return null;
                }

                @Override
                public Intent createIntent() {
                    return null;
                }
            });
        }
    }

    /**
     * The WebView as a page sees it: a "javascript:" address runs a script in the page that is
     * open (kept here in order) and leaves the page's address as it was.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Scripts kept in the order they were loaded; ran searches them.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // javascript: addresses are kept and not passed on, so getLastLoadedUrl still shows
            // the page's address; every other address loads as normal.
            if (url.startsWith("javascript:")) {
                scripts.add(url);
            } else {
                super.loadUrl(url, headers);
            }
        }
    }
}
