/*
 * Tests the app's link routing, QR scanning, QR authorisation screen and push receiver under
 * Robolectric with native graphics, so that real bitmaps can be drawn and decoded. Each route is
 * checked by taking the next started intent from the application's shadow, matching its class
 * name, then opening it so the target screen reads its extras, and clearing the queue so that
 * later checks see only new starts. Picked images arrive as a gallery result. Camera codes are
 * passed through the "scanner.text" system property before the scanner opens. Push messages are
 * sent as broadcasts and the main looper is idled so the receiver's work lands.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.QRAuthenActivity;
import com.dordatra.android.controller.activity.ScanQRCodeActivity;
import com.dordatra.android.controller.custom.LinkNavigator;
import com.dordatra.android.model.entity.HomePageBean;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.SecKillActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.dordatra.android.view.activity.helpbuy.HBListActivity;
import com.dordatra.android.view.activity.shop.ShopListActivity;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * LinkNavigator's routes, the QR scan (a picked image decoded, asked of the server and routed;
 * codes read by the camera), the QR authorisation page, and the JPush receiver as the manifest
 * registers it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkScanPushJobsTest {

    /**
     * Shared by the tests and helpers: its shadow holds the queue of started activities that every
     * check reads and clears.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test runs under the rule from Host.shop; the picked-image test depends on it because
     * the decoded link is looked up on the server.
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void homeLinksOpenEachScreenWithTheExtrasItReads() throws Exception {
        // Link type 1 stores detailId as a String extra "id", while type 2 in the next line stores
        // it as an int, so each check reads the type its screen expects.
        Intent product = homeLink("{linkType:1,detailId:3}", GoodsInfoActivity.class);
        assertEquals("3", product.getStringExtra("id"));
        // getIntExtra returns the default 0 if "id" was put as a String, so a type mismatch fails
        // here rather than passing silently.
        assertEquals(2, homeLink("{linkType:2,detailId:2}", ShopHomeActivity.class).getIntExtra("id", 0));
        // Type 3 maps detailId to an int "shopGroupId" and detailName to "category"; type 4 maps
        // to the same screen but puts detailId as the String "categoryId".
        Intent group = homeLink("{linkType:3,detailId:1,detailName:'人气好货'}", SecKillActivity.class);
        assertEquals(1, group.getIntExtra("shopGroupId", 0));
        assertEquals("人气好货", group.getStringExtra("category"));
        Intent category = homeLink("{linkType:4,detailId:11,detailName:'水果'}", SecKillActivity.class);
        assertEquals("11", category.getStringExtra("categoryId"));
        assertEquals("水果", category.getStringExtra("category"));
        assertEquals("https://m.site.example/a", homeLink("{linkType:5,h5Url:'https://m.site.example/a'}", HtmlActivity.class).getStringExtra("url"));
        // For type 6, originalPage is a class name and a value joined by "|"; here the value "2"
        // becomes the "tab" extra of ShopHomeActivity.
        Intent nativePage = homeLink("{linkType:6,originalPage:'com.dordatra.android.view.activity.ShopHomeActivity|2'}", ShopHomeActivity.class);
        assertEquals("2", nativePage.getStringExtra("tab"));
        // Types 7 and 8 both pass detailId as a String, under "groupId" and "helpId" respectively.
        assertEquals("1", homeLink("{linkType:7,detailId:1}", ShopListActivity.class).getStringExtra("groupId"));
        assertEquals("1", homeLink("{linkType:8,detailId:1}", HBListActivity.class).getStringExtra("helpId"));
    }

    @Test
    public void pageLinksOpenProductWebAndNativePagesAndNothingElse() throws Exception {
        LinkNavigator links = new LinkNavigator(screen());
        // Page type "2" treats the value as a product id, so "4" arrives as the product screen's
        // "id".
        links.openLink("2", "4", true);
        assertEquals("4", opened(GoodsInfoActivity.class).getStringExtra("id"));
        links.openLinkByType("1", "https://m.site.example/b", "", "");
        assertEquals("https://m.site.example/b", opened(HtmlActivity.class).getStringExtra("url"));
        // Type "4" splits the value on "|": the class name, then "11" as "tab", "水果" as
        // PARAM1_KEY, "1" as PARAM2_KEY and "2" as PARAM3_KEY.
        links.openLink("4", "com.dordatra.android.view.activity.SecKillActivity|11|水果|1|2", true);
        Intent page = opened(SecKillActivity.class);
        assertEquals("11", page.getStringExtra("tab"));
        assertEquals("水果", page.getStringExtra(LinkNavigator.PARAM1_KEY));
        assertEquals("1", page.getStringExtra(LinkNavigator.PARAM2_KEY));
        assertEquals("2", page.getStringExtra(LinkNavigator.PARAM3_KEY));

        // Type "3", type "7" with an empty value, and a type "4" class name that does not resolve
        // must each start nothing; opened() cleared the queue, so a null here covers all three
        // calls.
        links.openLink("3", "1", true);
        links.openLink("7", "", true);
        links.openLink("4", "com.dordatra.android.NoSuchActivity|1", true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pickedQrImageIsDecodedAskedOfTheServerAndRouted() throws Exception {
        ScanQRCodeActivity scanner = Host.open(new Intent(app, ScanQRCodeActivity.class));
        // The QR holds a share link for goods 3; the scan is expected to end on the product screen
        // with id "3".
        pickImage(scanner, qrPicture("https://share.stand-in.example/goods/3"));
        assertEquals("3", opened(GoodsInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void imagesWithoutAKnownCodeAndCameraCodesReadLocally() throws Exception {
        ScanQRCodeActivity scanner = Host.open(new Intent(app, ScanQRCodeActivity.class));
        // An all-transparent 60x60 bitmap holds no code, so the scanner answers with the
        // not_find_code toast.
        pickImage(scanner, Host.picture("blank.png", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(app.getString(R.string.not_find_code), ShadowToast.getTextOfLatestToast());
        // "hello" decodes as a QR code but is not a link the app knows, so a different, fixed
        // toast is shown.
        pickImage(scanner, qrPicture("hello"));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());

        cameraScans("https://m.site.example/c?isAnalyze=2");
        assertEquals("https://m.site.example/c?", opened(HtmlActivity.class).getStringExtra("url"));
        // isAnalyze=1 takes the URL-encoded JSON from analyzeParams; its android_pageOrId "5" ends
        // up as the product id.
        cameraScans("https://m.site.example/d?isAnalyze=1&analyzeParams="
                + Uri.encode("{\"linkType\":\"2\",\"android_type\":\"1\",\"android_pageOrId\":\"5\"}"));
        assertEquals("5", opened(GoodsInfoActivity.class).getStringExtra("id"));
        // analyzeParams that is not JSON gives the cant_invoke_code toast instead of a route.
        cameraScans("https://m.site.example/e?isAnalyze=1&analyzeParams=oops");
        assertEquals(app.getString(R.string.cant_invoke_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraCodesCutAfterTheMarkerOrWithABadEscapeAreRefused() throws Exception {
        // The text ends right after "isAnalyze=", so there is no mode value to read; "%zz" in the
        // next case is not a valid percent escape. Both must give the same toast.
        cameraScans("https://m.site.example/g?isAnalyze=");
        assertEquals(app.getString(R.string.cant_invoke_code), ShadowToast.getTextOfLatestToast());
        cameraScans("https://m.site.example/h?isAnalyze=1&analyzeParams=%7B%zz");
        assertEquals(app.getString(R.string.cant_invoke_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrAuthorisationShowsItsResult() throws Exception {
        // "success" true shows the result text in btn_purple.
        QRAuthenActivity passed = Host.open(new Intent(app, QRAuthenActivity.class)
                .putExtra("result", "授权成功").putExtra("success", true));
        TextView message = passed.findViewById(R.id.text_message);
        assertEquals("授权成功", message.getText().toString());
        assertEquals(app.getColor(R.color.btn_purple), message.getCurrentTextColor());

        // No "success" extra is given, so the screen treats the result as failed and shows it in
        // text_red.
        QRAuthenActivity failed = Host.open(new Intent(app, QRAuthenActivity.class).putExtra("result", "二维码已过期"));
        assertEquals(app.getColor(R.color.text_red), ((TextView) failed.findViewById(R.id.text_message)).getCurrentTextColor());
    }

    @Test
    public void pushIdIsKeptAndMessagesReachTheOpenScreens() throws Exception {
        // The registration broadcast's id is kept in shared prefs under "jpush_id".
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "push-0001");
        assertEquals("push-0001", SharedPrefs.getInstance().getString(app, "jpush_id"));

        Host.signIn("13800138000");
        NewMainActivity main = Host.open(new Intent(app, NewMainActivity.class));
        // The point is hidden first, so the next assertion proves the message made it visible.
        main.findViewById(R.id.img_me_point).setVisibility(View.GONE);
        // msgType "2" shows the point on the main screen's me tab.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.EXTRA", "{\"msgType\":\"2\"}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_me_point).getVisibility());

        HtmlActivity page = Host.open(new Intent(app, HtmlActivity.class).putExtra("url", "https://m.site.example/f"));
        WebView web = page.findViewById(R.id.web_view);
        // msgType "3" reloads the open web page exactly once.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.EXTRA", "{\"msgType\":\"3\"}");
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void tappedNotificationOpensMainThenItsLinkAndBadPayloadsNothing() throws Exception {
        // A tapped notification with type "1" and pageOrId "3" starts two screens; the product
        // screen is read first and must carry FLAG_ACTIVITY_NEW_TASK, then the main screen.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"type\":\"1\",\"pageOrId\":\"3\"}");
        Intent product = Host.nextScreen();
        assertEquals(GoodsInfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("id"));
        assertTrue((product.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(NewMainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        // A payload that is not JSON and an empty payload must each start nothing.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "not json");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private Intent homeLink(String bean, Class<? extends Activity> screen) throws Exception {
        // A new navigator per call keeps earlier routes separate. The bean strings use unquoted
        // keys and single quotes, which Gson's fromJson accepts.
        new LinkNavigator(screen()).openHomeLink(new Gson().fromJson(bean, HomePageBean.class));
        return opened(screen);
    }

    /** A screen of the app's, whose links start their screens in its task. */
    private static Activity screen() {
        // setup() runs create, start and resume, so the plain Activity can start others as a live
        // screen would.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next screen started, checked to be this one and opened as the system would. */
    private Intent opened(Class<? extends Activity> screen) throws Exception {
        // Opening the intent runs the target's onCreate with the extras the route gave, so a
        // screen that fails on its extras fails the test here.
        Intent next = Host.nextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Host.open(next);
        // Clearing leaves the queue empty for the next route, so a later assertNull or opened()
        // sees only new starts.
        shadowOf(app).clearNextStartedActivities();
        return next;
    }

    private void push(String action, String key, String value) throws Exception {
        // The category is the app's package name, as the receiver's filter requires; 0.2 seconds
        // of idling lets the receiver's posted work run.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(key, value));
        Host.idle(0.2);
    }

    private void pickImage(ScanQRCodeActivity scanner, File picture) throws Exception {
        // The right bar button asks for a gallery pick, started for a result.
        scanner.findViewById(R.id.layout_bar_right).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery intent is cleared so that opened() afterwards finds the routed screen and
        // not the pick.
        shadowOf(app).clearNextStartedActivities();
        // The toast count from before the pick lets the loop below notice a new toast.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(scanner).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Decoding and the server lookup finish off the main thread, so this idles in 0.1-second
        // steps, up to 100 times, until a new toast appears or a screen starts.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Host.idle(0.1);
        }
    }

    /** A scanner opens and its camera (the scanner stand-in) reads the code. */
    private void cameraScans(String text) throws Exception {
        // The property is set before the scanner opens, because the opened scanner reads it as its
        // camera result.
        System.setProperty("scanner.text", text);
        Host.open(new Intent(app, ScanQRCodeActivity.class));
        Host.idle(0.2);
    }

    private File qrPicture(String content) throws Exception {
        // A 240x240 matrix is copied module by module into a bitmap, black where set and white
        // elsewhere, and then saved as a PNG the scanner can pick.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return Host.picture("qr.png", bitmap);
    }
}
