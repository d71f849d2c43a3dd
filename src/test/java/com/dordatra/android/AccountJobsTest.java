/*
 * Robolectric tests drive the account screens by clicks and typing against the ShopServer behind
 * the Host.shop rule. They then check toasts, dialogs, started intents, result codes, stored
 * preferences and the server's own records. Host supplies signing in, opening started intents and
 * the polled conditions. The private helpers at the end type a phone and SMS code, find address
 * rows and read preferences. Server-side state is read back by calling the APIs directly with a
 * Reply and awaiting it.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordatra.android.controller.activity.FirstLoadingActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.MyInfoPersonalActivity;
import com.dordatra.android.controller.activity.MyInfoUpdateAddressActivity;
import com.dordatra.android.controller.activity.MyInfoUserAddressActivity;
import com.dordatra.android.controller.adapter.AddressAdapter;
import com.dordatra.android.controller.activity.SuggestActivity;
import com.dordatra.android.Host.Reply;
import com.dordatra.android.model.api.AccountBindingImpl;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.UserApiImpl;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.utils.AccountUtils;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.AppSettingActivity;
import com.dordatra.android.view.activity.BindPhoneNumberActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.user.NameAuthActivity;
import com.dordatra.android.view.activity.user.NameAuthHomeActivity;
import com.dordatra.android.view.activity.user.NameAuthedActivity;
import com.dordatra.android.view.activity.user.NewUserCodeActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * The account jobs: login, session, the me tab, settings, profile, bindings, real-name check,
 * inviter code and addresses, each from its opener against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A Rule field wraps every test method, so each test runs inside what Host.shop provides.
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void smsLoginFromTheMeTabShowsTheProfile() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.layout_me).performClick();
        // The me tab without a session starts the login screen; its intent is kept so its result
        // can be fed back to main below.
        Intent loginIntent = Host.nextScreen();
        LoginActivity login = Host.open(loginIntent);
        logIn(login, "13800138000");
        Host.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Robolectric does not hand results between separately built activities, so login's
        // RESULT_OK is delivered to main by hand.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        TextView unSent = (TextView) main.findViewById(R.id.tv_un_send_count);
        // Both the name and the not-sent order count come from server replies after login, so they
        // are polled rather than asserted at once.
        Host.until(() -> name.getText().toString().equals("老顾客") && unSent.getText().toString().equals("1"));
    }

    @Test
    public void loginRefusesABadPhoneAndAWrongCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone_number)).setText("1380013");
        login.findViewById(R.id.text_message_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_phone_number)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_message_code)).setText("12345");
        // With a five-character code the continue button stays disabled; six characters let the
        // click through.
        assertFalse(login.findViewById(R.id.btn_continue).isEnabled());
        ((EditText) login.findViewById(R.id.edt_message_code)).setText("123456");
        login.findViewById(R.id.btn_continue).performClick();
        // 123456 was never sent for this phone, so the server gives the wrong-code message; the
        // empty login_token shows no session was stored.
        Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", prefs("login_token"));
    }

    @Test
    public void newUserEntersTheInviterCodeThenLoginFinishes() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This phone has no account yet, so after login the app starts the inviter-code screen
        // instead of finishing.
        logIn(login, "13900000011");
        Intent codeIntent = screenAfterReply();
        NewUserCodeActivity code = Host.open(codeIntent);
        ((EditText) code.findViewById(R.id.edt_invite_code)).setText("00000000");
        code.findViewById(R.id.btn_submit).performClick();
        Host.until(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());

        ((EditText) code.findViewById(R.id.edt_invite_code)).setText("80010001");
        code.findViewById(R.id.btn_submit).performClick();
        Host.until(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // The code screen's RESULT_OK, fed back by hand, makes login finish with RESULT_OK too.
        shadowOf(login).receiveResult(codeIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatAndQqButtonsReachTheSignInStandIns() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No app handles the weixin button here, so a toast is expected. The qq button must show
        // no dialog and leave the screen open after half a second.
        login.findViewById(R.id.img_weixin_login).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.img_qq_login).performClick();
        Host.idle(0.5);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginProblemOffersTheServiceHotline() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // text_problem starts a help screen, and its service button shows the hotline in a
        // dialog's text_content.
        login.findViewById(R.id.text_problem).performClick();
        Activity problem = Host.open(Host.nextScreen());
        problem.findViewById(R.id.btn_contact_custom_service).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_content) != null);
        TextView number = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        assertEquals("400-800-0000", number.getText().toString());
    }

    @Test
    public void launcherLogsTheStoredSessionInAgain() throws Exception {
        // signIn leaves a stored session with an empty user_kid. Launching FirstLoadingActivity
        // logs in with that session and stores the kid and the phone from the reply.
        Host.signIn("13800138000");
        assertEquals("", prefs("user_kid"));
        Robolectric.buildActivity(FirstLoadingActivity.class).setup();
        Host.until(() -> prefs("user_kid").equals("80010001"));
        assertEquals("13800138000", prefs("mobile_number"));
    }

    @Test
    public void aRefusedSessionClearsItAndOpensLogin() throws Exception {
        Host.signIn("13800138000");
        // A token the server does not know makes the profile screen's first request fail.
        SharedPrefs.getInstance().saveLoginToken(RuntimeEnvironment.getApplication(), "login_token", "stale");
        Robolectric.buildActivity(MyInfoPersonalActivity.class).setup();
        // On that refusal the app clears the token and user id and starts LoginActivity with
        // FLAG_ACTIVITY_NEW_TASK.
        Host.until(() -> prefs("login_token").isEmpty());
        assertEquals("", prefs("user_id"));
        Intent login = Host.nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void meTabShowsTheProfileAndOrderCounts() throws Exception {
        Host.signIn("13800138000");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.layout_me).performClick();
        TextView phone = (TextView) main.findViewById(R.id.tv_phone);
        TextView unSent = (TextView) main.findViewById(R.id.tv_un_send_count);
        // The phone is shown masked, with stars in place of its middle four digits.
        Host.until(() -> phone.getText().toString().equals("138****8000") && unSent.getText().toString().equals("1"));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_un_receiver_count)).getText().toString());
        // The unpaid badge is hidden (GONE) for this account rather than showing a number.
        assertEquals(View.GONE, main.findViewById(R.id.tv_un_pay_count).getVisibility());

        // These entries only start their screens; each intent is checked by class name alone.
        main.findViewById(R.id.img_setting).performClick();
        assertEquals(AppSettingActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        main.findViewById(R.id.suggest).performClick();
        assertEquals(SuggestActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        main.findViewById(R.id.layout_true_name).performClick();
        assertEquals(NameAuthActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void ratingTheAppWithNoStoreInstalledKeepsTheMeTab() throws Exception {
        Host.signIn("13800138000");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.layout_me).performClick();
        Host.idle(1);
        // checkActivities(true) makes startActivity throw for intents nothing resolves, as on a
        // device without a market app. The comment dialog must still close and the main screen
        // must stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles market: links
        main.findViewById(R.id.good_reputation).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.tv_like).performClick();
        assertFalse(comment.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsClearTheCacheAndShowAbout() throws Exception {
        // A file placed in the image cache beforehand must be gone after the clear.
        File cached = Host.cachedImage();
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_clear_cache).performClick();
        // btn_right confirms the clear-cache dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        settings.findViewById(R.id.tv_about).performClick();
        // The about screen is started only after a reply, so screenAfterReply waits for its
        // intent.
        Activity about = Host.open(screenAfterReply());
        TextView hotline = (TextView) about.findViewById(R.id.text_telephone);
        Host.until(() -> hotline.getText().toString().endsWith("400-800-0000"));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        JSONObject session = Host.signIn("13800138000");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // tv_right confirms the log-out. Login is started with startLogin true, then the main
        // screen, and the token is cleared locally at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent login = Host.nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("startLogin", false));
        assertEquals(NewMainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals("", prefs("login_token"));

        // the log-out request is not waited for by the screen, so ask until the server has it
        Reply profile = new Reply();
        // At most 20 tries. The loop stops at the first failure, and the assert requires that
        // failure to be the expired-session message.
        for (int i = 0; i < 20 && profile.failure == null; i++) {
            profile = new Reply();
            new UserApiImpl().getUserInfo(session.getString("userId"), session.getString("loginToken"), profile);
            profile.await();
        }
        assertEquals("登录已失效，请重新登录", profile.failure);
    }

    @Test
    public void suggestionIsSentOnlyWithContent() throws Exception {
        Host.signIn("13800138000");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // Empty content is refused locally with a toast, and nothing is sent.
        suggest.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.edit_suggest)).setText("希望多上架一些水果");
        suggest.findViewById(R.id.btn_commit).performClick();
        Host.until(suggest::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileIsEditedWithANewAvatar() throws Exception {
        JSONObject session = Host.signIn("13800138000");
        NewMainActivity main = meTabWithCities();
        main.findViewById(R.id.img_user_head).performClick();
        MyInfoPersonalActivity profile = Host.open(Host.nextScreen());
        EditText name = (EditText) profile.findViewById(R.id.user_name);
        Host.until(() -> name.getText().toString().equals("老顾客"));

        // the user taps the name; Robolectric's activity keeps its own record of the focused view
        name.requestFocus();
        // Together with requestFocus, this makes the activity's record and the view agree that the
        // name has focus before it is typed.
        shadowOf(profile).setCurrentFocus(name);
        name.setText("小李");
        profile.findViewById(R.id.select_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        // rb_woman is read back below as sex 2.
        sex.findViewById(R.id.rb_woman).performClick();
        sex.findViewById(R.id.selected_sex).performClick();
        profile.findViewById(R.id.selected_city).performClick();
        PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // selected_address accepts the picker's current selection, which is the text asserted next
        // and is saved as cityId 110101.
        cities.getContentView().findViewById(R.id.selected_address).performClick();
        assertEquals("北京市 北京市 东城区", ((TextView) profile.findViewById(R.id.address)).getText().toString());

        profile.findViewById(R.id.layout_select_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // The gallery pick and the crop are both answered by hand, with an 8x8 bitmap saved as the
        // picked picture.
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        File picked = Host.picture("picked.png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result carries no data, so the app must read the file at EXTRA_OUTPUT; it is
        // filled before that result is delivered.
        Files.copy(Host.picture("cropped.png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).toPath(),
                new File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        // Save. Once the screen finishes, the server profile is read back directly to check the
        // name, sex, city and uploaded icon path.
        profile.findViewById(R.id.layout_bar_right).performClick();
        Host.until(profile::isFinishing);
        Reply saved = new Reply();
        new UserApiImpl().getUserInfo(session.getString("userId"), session.getString("loginToken"), saved);
        JSONObject info = saved.await().response.getData();
        assertEquals("小李", info.getString("name"));
        assertEquals(2, info.getInt("sex"));
        assertEquals(110101, info.getInt("cityId"));
        assertTrue(info.getString("icon").startsWith("upload/avatar/"));
    }

    @Test
    public void profileSaveNeedsANameAndAnEmailTheServerTakes() throws Exception {
        Host.signIn("13800138000");
        MyInfoPersonalActivity profile = Robolectric.buildActivity(MyInfoPersonalActivity.class).setup().get();
        EditText name = (EditText) profile.findViewById(R.id.user_name);
        Host.until(() -> name.getText().toString().equals("老顾客"));
        // An empty name is refused locally with a toast. The malformed email gets past the click
        // and its refusal toast arrives later, so it is polled.
        name.setText("");
        profile.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        name.setText("小李");
        ((EditText) profile.findViewById(R.id.user_email)).setText("no-at-sign");
        profile.findViewById(R.id.layout_bar_right).performClick();
        Host.until(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());

        // The phone row cannot be edited here; a tap only shows a toast.
        profile.findViewById(R.id.layout_phone_number).performClick();
        assertEquals("如需更换手机号，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountsBindThroughTheSignInStandInsAndUnbind() throws Exception {
        JSONObject session = Host.signIn("13800138000");
        Reply bound = new Reply();
        // Type "1" is bound directly through the API before the profile opens, and it shows up
        // locally as bind_qq.
        new AccountBindingImpl().bindAccount(session.getString("loginToken"), session.getString("userId"), "1", "qq-open-id", "", bound);
        bound.await();
        MyInfoPersonalActivity profile = Robolectric.buildActivity(MyInfoPersonalActivity.class).setup().get();
        Host.until(() -> prefs("bind_qq").equals("qq-open-id"));

        profile.findViewById(R.id.img_weixin).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.img_qq).performClick();
        // Confirming the unbind dialog clears bind_qq locally and qqId on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.until(() -> prefs("bind_qq").isEmpty());
        Reply info = new Reply();
        new UserApiImpl().getUserInfo(session.getString("userId"), session.getString("loginToken"), info);
        assertEquals("", info.await().response.getData().getString("qqId"));
    }

    @Test
    public void aFreePhoneIsBoundWithItsSmsCode() throws Exception {
        JSONObject session = Host.signIn("13900000041");
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        // A null code means the code the server last sent for that phone is typed.
        sendCodeAndContinue(bind, "13900000042", null);
        Host.until(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        Reply info = new Reply();
        new UserApiImpl().getUserInfo(session.getString("userId"), session.getString("loginToken"), info);
        assertEquals("13900000042", info.await().response.getData().getString("phone"));
    }

    @Test
    public void anotherAccountsPhoneMovesThisLoginOntoIt() throws Exception {
        // The other account is signed in first only so that it exists; the later signIn makes a
        // different phone the current session.
        String other = Host.signIn("13900000052").getString("userId");
        Host.signIn("13900000051");
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        sendCodeAndContinue(bind, "13900000052", null);
        // A phone that belongs to another account brings up a dialog. Here btn_left moves this
        // login onto that account, so user_id becomes the other account's id.
        Host.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_left) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        Host.until(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(other, prefs("user_id"));
    }

    @Test
    public void bindingRefusesAWrongCodeAndAPhoneBoundElsewhere() throws Exception {
        JSONObject owner = Host.signIn("13900000062");
        Reply bound = new Reply();
        // The owner of the target phone gets a type "2" binding first, which makes its phone count
        // as bound elsewhere.
        new AccountBindingImpl().bindAccount(owner.getString("loginToken"), owner.getString("userId"), "2", "wx-open-id", "", bound);
        bound.await();
        Host.signIn("13900000061");
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        // A wrong code is tried first. A second send with the real code reaches the
        // bound-elsewhere dialog, whose btn_left ends the screen with RESULT_CANCELED.
        sendCodeAndContinue(bind, "13900000062", "0000");
        Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        sendCodeAndContinue(bind, "13900000062", null);
        Host.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("该手机号已绑定其他账号，请先解绑", notice.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());
    }

    @Test
    public void bindPhoneDialogBindsANewNumberNotAnotherAccountsOne() throws Exception {
        Host.signIn("13900000071");
        Activity host = Robolectric.buildActivity(MyInfoPersonalActivity.class).setup().get();
        // The dialog is opened directly with the current phone. A disabled send button is taken as
        // the sign that the code request went out.
        AccountUtils.showCustomDialog(host, "13900000071");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText("13900000072");
        View send = dialog.findViewById(R.id.btn_send);
        send.performClick();
        Host.until(() -> !send.isEnabled());
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(ShopServer.lastSmsCode("13900000072"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> !dialog.isShowing());
        assertEquals("13900000072", prefs("mobile_number"));

        // With bind_current and a number that already has an account, the server refuses, and
        // mobile_number keeps the number bound just before.
        AccountUtils.showCustomDialog(host, "13800138000");
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.bind_current).performClick();
        again.findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000072", prefs("mobile_number"));
    }

    @Test
    public void realNameCheckReachesTheFaceCheckWhichFails() throws Exception {
        Host.signIn("13800138000");
        Robolectric.buildActivity(NameAuthHomeActivity.class).setup();
        // NameAuthHomeActivity starts the form only after its reply, so its intent is awaited.
        Intent form = screenAfterReply();
        assertEquals(NameAuthActivity.class.getName(), form.getComponent().getClassName());
        NameAuthActivity auth = Host.open(form);
        ((EditText) auth.findViewById(R.id.edt_true_name)).setText("王小明");
        ((EditText) auth.findViewById(R.id.edt_id_number)).setText("11010119900101123X");
        auth.findViewById(R.id.btn_submit).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry) != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
        assertFalse(auth.isFinishing());
    }

    @Test
    public void realNameFormRefusedByTheServerShowsTheFailure() throws Exception {
        Host.signIn("13800138000");
        NameAuthActivity auth = Robolectric.buildActivity(NameAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.edt_true_name)).setText("王小明");
        ((EditText) auth.findViewById(R.id.edt_id_number)).setText("1101");
        auth.findViewById(R.id.btn_submit).performClick();
        Host.until(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry) != null);
    }

    @Test
    public void checkedNameAndIdAreShownMasked() throws Exception {
        Intent checked = new Intent(RuntimeEnvironment.getApplication(), NameAuthedActivity.class)
                .putExtra("name", "王小明").putExtra("id", "11010119900101123X");
        Activity authed = Robolectric.buildActivity(NameAuthedActivity.class, checked).setup().get();
        // The three-character name keeps its first character plus two stars. The 18-character ID
        // keeps its first six and last four characters, with eight stars between.
        assertEquals("王**", ((TextView) authed.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("110101********123X", ((TextView) authed.findViewById(R.id.tv_id_card)).getText().toString());
    }

    @Test
    public void inviterCodeStepIsSkippedBlankOrLeftAfterAsking() throws Exception {
        Host.signIn("13900000081");
        NewUserCodeActivity skip = Robolectric.buildActivity(NewUserCodeActivity.class).setup().get();
        // Submitting with the code box empty skips the step with RESULT_OK. The back bar asks
        // first, and tv_left then leaves with RESULT_CANCELED.
        skip.findViewById(R.id.btn_submit).performClick();
        assertTrue(skip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(skip).getResultCode());

        NewUserCodeActivity leave = Robolectric.buildActivity(NewUserCodeActivity.class).setup().get();
        leave.findViewById(R.id.layout_bar_left).performClick();
        assertFalse(leave.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertTrue(leave.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leave).getResultCode());
    }

    @Test
    public void addressIsAddedWithTheCityPickerAsTheNewDefault() throws Exception {
        Host.signIn("13800138000");
        NewMainActivity main = meTabWithCities();
        main.findViewById(R.id.address).performClick();
        MyInfoUserAddressActivity list = Host.open(Host.nextScreen());
        AddressAdapter rows = addresses(list);
        // The account starts with two addresses on the server.
        Host.until(() -> rows.getCount() == 2);

        list.findViewById(R.id.layout_bar_right).performClick();
        MyInfoUpdateAddressActivity add = Host.open(Host.nextScreen());
        ((EditText) add.findViewById(R.id.myinfo_updateReceiver)).setText("李四");
        ((EditText) add.findViewById(R.id.myinfo_updatePhoneNum)).setText("13900000091");
        add.findViewById(R.id.showSelectCity).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selected_address).performClick();
        ((EditText) add.findViewById(R.id.myinfo_updateAddrDetail)).setText("中关村大街 1 号");
        add.findViewById(R.id.layout_bar_right).performClick();
        Host.until(add::isFinishing);

        // The new address is listed first and is the default: "0" on the new row and "1" on the
        // row that used to be first.
        assertEquals(3, rows.getCount());
        assertEquals("李四", rows.getAddress(0).getReceiver());
        assertEquals("北京市 北京市 东城区", rows.getAddress(0).getCityName());
        assertEquals("0", rows.getAddress(0).getDefaultAddress());
        assertEquals("1", rows.getAddress(1).getDefaultAddress());
    }

    @Test
    public void addressesAreEditedMadeDefaultAndDeleted() throws Exception {
        Host.signIn("13800138000");
        MyInfoUserAddressActivity list = Robolectric.buildActivity(MyInfoUserAddressActivity.class).setup().get();
        AddressAdapter rows = addresses(list);
        Host.until(() -> rows.getCount() == 2);
        String second = rows.getAddress(1).getId();

        // default_address on row 1 makes that address the default, and the refreshed list moves it
        // to index 0.
        row(list, 1).findViewById(R.id.default_address).performClick();
        Host.until(() -> rows.getAddress(0).getId().equals(second));

        row(list, 0).findViewById(R.id.address_edit).performClick();
        MyInfoUpdateAddressActivity edit = Host.open(Host.nextScreen());
        ((EditText) edit.findViewById(R.id.myinfo_updateAddrDetail)).setText("解放北路 12 号");
        edit.findViewById(R.id.layout_bar_right).performClick();
        Host.until(edit::isFinishing);
        assertEquals("解放北路 12 号", rows.getAddress(0).getAddrDetail());

        // Deleting row 1, the former first address, leaves one row. The server copy keeps the edit
        // and defaultAddress "0".
        row(list, 1).findViewById(R.id.textDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.until(() -> rows.getCount() == 1);
        Reply stored = new Reply();
        new AddressServiceImpl().getAddressByUserId(prefs("login_token"), prefs("user_id"), stored);
        JSONArray left = stored.await().response.getDataArray();
        assertEquals(1, left.length());
        assertEquals(second, left.getJSONObject(0).getString("id"));
        assertEquals("解放北路 12 号", left.getJSONObject(0).getString("addrDetail"));
        assertEquals("0", left.getJSONObject(0).getString("defaultAddress"));
    }

    @Test
    public void closingTheCityPickerLeavesTheEditedAddressInItsCity() throws Exception {
        Host.signIn("13800138000");
        meTabWithCities();
        MyInfoUserAddressActivity list = Robolectric.buildActivity(MyInfoUserAddressActivity.class).setup().get();
        AddressAdapter rows = addresses(list);
        Host.until(() -> rows.getCount() == 2);
        String cityId = rows.getAddress(0).getCityId();
        String cityName = rows.getAddress(0).getCityName();

        row(list, 0).findViewById(R.id.address_edit).performClick();
        MyInfoUpdateAddressActivity edit = Host.open(Host.nextScreen());
        edit.findViewById(R.id.showSelectCity).performClick();
        // close_pop dismisses the picker without a choice, so the save keeps the address's
        // original city id and name.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.close_pop).performClick();
        edit.findViewById(R.id.layout_bar_right).performClick();
        Host.until(edit::isFinishing);
        assertEquals(cityId, rows.getAddress(0).getCityId());
        assertEquals(cityName, rows.getAddress(0).getCityName());
    }

    @Test
    public void editorDeletesItsAddressFromTheList() throws Exception {
        Host.signIn("13800138000");
        MyInfoUserAddressActivity list = Robolectric.buildActivity(MyInfoUserAddressActivity.class).setup().get();
        AddressAdapter rows = addresses(list);
        Host.until(() -> rows.getCount() == 2);
        String first = rows.getAddress(0).getId();
        row(list, 1).findViewById(R.id.address_edit).performClick();
        MyInfoUpdateAddressActivity edit = Host.open(Host.nextScreen());
        // The editor's own delete removes the address at row 1, leaving the first.
        edit.findViewById(R.id.layout_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.until(edit::isFinishing);
        assertEquals(1, rows.getCount());
        assertEquals(first, rows.getAddress(0).getId());
    }

    @Test
    public void selectModeReturnsThePickedAddress() throws Exception {
        Host.signIn("13800138000");
        Intent select = new Intent(RuntimeEnvironment.getApplication(), MyInfoUserAddressActivity.class)
                .putExtra("selectAddress", true);
        MyInfoUserAddressActivity list = Robolectric.buildActivity(MyInfoUserAddressActivity.class, select).setup().get();
        AddressAdapter rows = addresses(list);
        Host.until(() -> rows.getCount() == 2);
        ListView view = (ListView) list.findViewById(R.id.myinfo_addressList);
        // ListView positions count header rows, so the address at index 1 is at header count + 1.
        int position = view.getHeaderViewsCount() + 1;
        view.performItemClick(row(list, 1), position, position);
        assertTrue(list.isFinishing());
        // In select mode the tapped address comes back as the Parcelable "entity" extra, and the
        // list finishes.
        UserAddress picked = shadowOf(list).getResultIntent().getParcelableExtra("entity");
        assertEquals(rows.getAddress(1).getId(), picked.getId());
    }

    @Test
    public void addressFormNeedsEachFieldBeforeSaving() throws Exception {
        Host.signIn("13800138000");
        MyInfoUpdateAddressActivity add = Robolectric.buildActivity(MyInfoUpdateAddressActivity.class).setup().get();
        // Checks run in order: receiver, phone present, phone format, then address and area. The
        // first and last share one message, so the receiver check is met before the phone ones can
        // show.
        add.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请填写收货地址及所在地区", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.myinfo_updateReceiver)).setText("李四");
        add.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.myinfo_updatePhoneNum)).setText("1390000");
        add.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.myinfo_updatePhoneNum)).setText("13900001111");
        add.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请填写收货地址及所在地区", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    private static AddressAdapter addresses(MyInfoUserAddressActivity list) {
        ListView view = (ListView) list.findViewById(R.id.myinfo_addressList);
        // Header views make the ListView wrap its adapter in a HeaderViewListAdapter, so the
        // AddressAdapter is unwrapped.
        return (AddressAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
    }

    /** The list row the user sees for the address at this index. */
    private static View row(MyInfoUserAddressActivity list, int index) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.myinfo_addressList);
        // A short idle lets the list lay out changed rows first.
        Host.idle(0.2);
        // getChildAt counts only attached children, so the index is shifted by the header count
        // and the first visible position: one header, first visible 0 and index 1 give child 2.
        return view.getChildAt(view.getHeaderViewsCount() + index - view.getFirstVisiblePosition());
    }

    /** Types the phone on the binding screen, has the code sent and continues with it (or with the code given). */
    private static void sendCodeAndContinue(BindPhoneNumberActivity bind, String phone, String code) throws Exception {
        ((EditText) bind.findViewById(R.id.edt_phone_number)).setText(phone);
        // The code from before the tap is kept, so a code left from an earlier send is not taken
        // as the new one.
        String before = ShopServer.lastSmsCode(phone);
        bind.findViewById(R.id.text_message_code).performClick();
        Host.until(() -> ShopServer.lastSmsCode(phone) != null && !ShopServer.lastSmsCode(phone).equals(before));
        ((EditText) bind.findViewById(R.id.edt_message_code)).setText(code != null ? code : ShopServer.lastSmsCode(phone));
        bind.findViewById(R.id.btn_continue).performClick();
    }

    /** The next screen, once the reply that has the app start it has come in. */
    private static Intent screenAfterReply() throws Exception {
        // peekNextStartedActivity leaves the intent in the queue for Host.nextScreen to take.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.nextScreen();
    }

    /** The main screen on its me tab, once the city list the pickers read has been stored. */
    private static NewMainActivity meTabWithCities() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Host.until(() -> prefs("sql_success").equals("true"));
        main.findViewById(R.id.layout_me).performClick();
        return main;
    }

    /** Types the phone, has the code sent, types the code the stand-in kept and continues. */
    private static void logIn(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.edt_phone_number)).setText(phone);
        View send = login.findViewById(R.id.text_message_code);
        send.performClick();
        // A disabled send button is taken as the sign that the code has been issued and can be
        // read from ShopServer.
        Host.until(() -> !send.isEnabled());
        ((EditText) login.findViewById(R.id.edt_message_code)).setText(ShopServer.lastSmsCode(phone));
        login.findViewById(R.id.btn_continue).performClick();
    }

    private static String prefs(String key) {
        // In these tests unset or cleared keys compare equal to "", which the equals and isEmpty
        // checks rely on.
        return SharedPrefs.getInstance().getString(RuntimeEnvironment.getApplication(), key);
    }
}
