/*
 * Tests the older home screens: the pay and earn codes, inviting friends, the settings rows, the
 * about page and the exchange receipt. Each screen is opened with Host.open, most after signing
 * in, and idled so its server replies arrive. Checks read the shown text, image drawables, the
 * clipboard, dialogs, saved files and the next started intent. A refused or expired session is
 * simulated by storing a token the server does not know.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.AboutActivity;
import com.dordatra.android.controller.activity.HomeEarnActivity;
import com.dordatra.android.controller.activity.HomePayActivity;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.MainSettingActivity;
import com.dordatra.android.controller.activity.RecommendActivity;
import com.dordatra.android.controller.activity.TransactionInfoActivity;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.ImageUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older generation's pay and earn codes, invite friends, settings and exchange receipt,
 * each opened as the host opens it, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeJobsTest {

    /**
     * Used for building intents, reading shared prefs, and reaching system services such as the
     * clipboard.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void payCodeShowsAFreshCodeOfTheUserWithTheBalanceEachMinute() throws Exception {
        // Signing in returns the user's record, whose userKid the pay code must start with.
        String kid = Host.signIn("13800138000").getString("userKid");
        HomePayActivity screen = Host.open(new Intent(app, HomePayActivity.class));
        Host.idle(1);
        String code = text(screen, R.id.tv_kid);
        // The pay code is the userKid followed by exactly 8 more characters.
        assertTrue(code, code.startsWith(kid) && code.length() == kid.length() + 8);
        assertEquals("120", text(screen, R.id.tv_amt));
        assertTrue(((ImageView) screen.findViewById(R.id.img_bar_code)).getDrawable() instanceof BitmapDrawable);

        // Advancing the main looper by 60 seconds fires the refresh, after which a different code
        // is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Host.idle(1);
        assertNotEquals(code, text(screen, R.id.tv_kid));
    }

    @Test
    public void payCodeOfAnUnknownSessionShowsTheRefusalAndNoCode() throws Exception {
        // A token the server does not know leaves the code empty and shows the session-expired
        // message.
        SharedPrefs.getInstance().saveLoginToken(app, "login_token", "no-such-token");
        SharedPrefs.getInstance().saveUserId(app, "user_id", "1");
        HomePayActivity screen = Host.open(new Intent(app, HomePayActivity.class));
        Host.idle(1);
        assertEquals("", text(screen, R.id.tv_kid));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earnCodeShowsTheUserKidAsTextAndBarcode() throws Exception {
        // The earn screen shows the kid stored under "user_kid", so it is checked without signing
        // in or waiting.
        SharedPrefs.getInstance().putString(app, "user_kid", "80010001");
        HomeEarnActivity screen = Host.open(new Intent(app, HomeEarnActivity.class));
        assertEquals("K号：80010001", text(screen, R.id.tv_kid));
        assertTrue(((ImageView) screen.findViewById(R.id.img_bar_code)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void inviteFriendsCopiesTheUsersInviteLinkAndOffersTheShareDialog() throws Exception {
        String kid = Host.signIn("13800138000").getString("userKid");
        RecommendActivity screen = Host.open(new Intent(app, RecommendActivity.class));
        Host.idle(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteExplain).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.un_award_content).getVisibility());

        screen.findViewById(R.id.text_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the invite address with the user's kid appended.
        assertEquals("https://share.stand-in.example/invite/" + kid, clipboard.getText().toString());

        screen.findViewById(R.id.btn_award).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inviteWithoutAnAwardShowsTheSharePanelAndAFailedLoadShowsNeither() throws Exception {
        // The shop is restarted with invite awardType "0", so the screen shows the share panel and
        // hides the award button.
        Host.startShop(seed -> seed.getJSONObject("settings").getJSONObject("invite").put("awardType", "0"));
        Host.signIn("13800138000");
        RecommendActivity screen = Host.open(new Intent(app, RecommendActivity.class));
        Host.idle(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.un_award_content).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_award).getVisibility());

        // With a token the server refuses, the load fails, so neither panel nor the award dialog
        // appears.
        SharedPrefs.getInstance().saveLoginToken(app, "login_token", "no-such-token");
        RecommendActivity refused = Host.open(new Intent(app, RecommendActivity.class));
        Host.idle(1);
        assertEquals(View.GONE, refused.findViewById(R.id.un_award_content).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.btn_award).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsCallsTheServiceHotlineFromTheUserConstants() throws Exception {
        // With CALL_PHONE granted the hotline is called directly; the test below without it
        // expects the dialer instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainSettingActivity screen = Host.open(new Intent(app, MainSettingActivity.class));
        screen.findViewById(R.id.layout_service_line).performClick();
        Host.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-0000", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        dialog.findViewById(R.id.btn_center).performClick();
        Intent call = Host.nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dashes of "400-800-0000" are dropped, giving the tel: URI "tel:4008000000".
        assertEquals("tel:4008000000", call.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsOpensTheQuestionsPageAboutAndTheGuide() throws Exception {
        MainSettingActivity screen = Host.open(new Intent(app, MainSettingActivity.class));
        screen.findViewById(R.id.layout_question).performClick();
        Host.idle(1);
        Intent questions = Host.nextScreen();
        assertEquals(HtmlActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("https://share.stand-in.example/help/faq", questions.getStringExtra("url"));

        screen.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        screen.findViewById(R.id.layout_version).performClick();
        // The version row starts a screen with the boolean extra "version" set to true.
        assertTrue(Host.nextScreen().getBooleanExtra("version", false));
    }

    @Test
    public void aboutSavesTheWechatAccountAsTheWechatQrCode() throws Exception {
        AboutActivity about = Host.open(new Intent(app, AboutActivity.class));
        Host.idle(1);
        about.findViewById(R.id.text_weixin).performClick();
        // The dialog's right button saves the QR image as a PNG in DCIM, named by the
        // kb_wexin_qr_code string.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.idle(1);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                app.getString(R.string.kb_wexin_qr_code) + ".png");
        // Decoding the saved file proves it is a QR code holding the expected account name.
        assertEquals("购物助手", ImageUtils.decodeQrCode(saved.getPath()));
    }

    @Test
    public void callWithoutThePhonePermissionOpensTheDialer() throws Exception {
        MainSettingActivity screen = Host.open(new Intent(app, MainSettingActivity.class));
        screen.findViewById(R.id.layout_cooperation_line).performClick();
        Host.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-0009", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        // Without the permission the button still closes the dialog, and opens the dialer with the
        // same number, dashes removed.
        dialog.findViewById(R.id.btn_center).performClick();
        assertFalse(dialog.isShowing());
        Intent dial = Host.nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000009", dial.getDataString());
    }

    @Test
    public void exchangeReceiptShowsTheOrderAndDoneCloses() throws Exception {
        Intent intent = new Intent(app, TransactionInfoActivity.class);
        intent.putExtra("orderNo", "E20240101001");
        intent.putExtra("exchangeTime", "2024-01-01 10:00");
        intent.putExtra("kbBalance", "95.50");
        // The receipt shows the order number, time and balance extras exactly as given.
        TransactionInfoActivity screen = Host.open(intent);
        assertEquals("E20240101001", text(screen, R.id.text_order_number));
        assertEquals("2024-01-01 10:00", text(screen, R.id.text_exchange_time));
        assertEquals("95.50", text(screen, R.id.text_balance));
        // The right bar button closes the receipt.
        screen.findViewById(R.id.layout_bar_right).performClick();
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's text as a String for comparisons; it fails with a ClassCastException
        // if the id names another view type.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
