package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordatra.android.controller.activity.FirstLoadingActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.MyInfoPersonalActivity;
import com.dordatra.android.controller.activity.SuggestActivity;
import com.dordatra.android.Host.Reply;
import com.dordatra.android.model.api.AccountBindingImpl;
import com.dordatra.android.model.api.UserApiImpl;
import com.dordatra.android.utils.AccountUtils;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.AppSettingActivity;
import com.dordatra.android.view.activity.BindPhoneNumberActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.user.NewUserCodeActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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

    @Before
    public void startShop() {
        Host.startShop();
    }

    @After
    public void stopShop() {
        Host.stopShop();
    }

    @Test
    public void smsLoginFromTheMeTabShowsTheProfile() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.layout_me).performClick();
        Intent loginIntent = Host.nextScreen();
        LoginActivity login = Host.open(loginIntent);
        logIn(login, "13800138000");
        Host.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        Host.until(() -> name.getText().toString().equals("老顾客"));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_un_send_count)).getText().toString());
    }

    @Test
    public void loginRefusesABadPhoneAndAWrongCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone_number)).setText("1380013");
        login.findViewById(R.id.text_message_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_phone_number)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_message_code)).setText("12345");
        assertFalse(login.findViewById(R.id.btn_continue).isEnabled());
        ((EditText) login.findViewById(R.id.edt_message_code)).setText("123456");
        login.findViewById(R.id.btn_continue).performClick();
        Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", prefs("login_token"));
    }

    @Test
    public void newUserEntersTheInviterCodeThenLoginFinishes() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13900000011");
        Intent codeIntent = Host.nextScreen();
        NewUserCodeActivity code = Host.open(codeIntent);
        ((EditText) code.findViewById(R.id.edt_invite_code)).setText("00000000");
        code.findViewById(R.id.btn_submit).performClick();
        Host.until(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());

        ((EditText) code.findViewById(R.id.edt_invite_code)).setText("80010001");
        code.findViewById(R.id.btn_submit).performClick();
        Host.until(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        shadowOf(login).receiveResult(codeIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatAndQqButtonsReachTheSignInStandIns() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
        Host.signIn("13800138000");
        assertEquals("", prefs("user_kid"));
        Robolectric.buildActivity(FirstLoadingActivity.class).setup();
        Host.until(() -> prefs("user_kid").equals("80010001"));
        assertEquals("13800138000", prefs("mobile_number"));
    }

    @Test
    public void aRefusedSessionClearsItAndOpensLogin() throws Exception {
        Host.signIn("13800138000");
        SharedPrefs.getInstance().saveLoginToken(RuntimeEnvironment.getApplication(), "login_token", "stale");
        Robolectric.buildActivity(MyInfoPersonalActivity.class).setup();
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
        Host.until(() -> phone.getText().toString().equals("138****8000"));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_un_send_count)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_un_receiver_count)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_un_pay_count).getVisibility());

        main.findViewById(R.id.img_setting).performClick();
        assertEquals(AppSettingActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        main.findViewById(R.id.suggest).performClick();
        assertEquals(SuggestActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void settingsClearTheCacheAndShowAbout() throws Exception {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.tv_about).performClick();
        Activity about = Host.open(Host.nextScreen());
        TextView hotline = (TextView) about.findViewById(R.id.text_telephone);
        Host.until(() -> hotline.getText().toString().endsWith("400-800-0000"));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        JSONObject session = Host.signIn("13800138000");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent login = Host.nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("startLogin", false));
        assertEquals(NewMainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals("", prefs("login_token"));

        Reply profile = new Reply();
        new UserApiImpl().queryFiles(session.getString("userId"), session.getString("loginToken"), profile);
        Host.until(() -> "登录已失效，请重新登录".equals(profile.failure));
    }

    @Test
    public void suggestionIsSentOnlyWithContent() throws Exception {
        Host.signIn("13800138000");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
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
        shadowOf(profile).setCurrentFocus(name);
        name.setText("小李");
        profile.findViewById(R.id.select_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rb_woman).performClick();
        sex.findViewById(R.id.selected_sex).performClick();
        profile.findViewById(R.id.selected_city).performClick();
        PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        cities.getContentView().findViewById(R.id.selected_address).performClick();
        assertEquals("北京市 北京市 东城区", ((TextView) profile.findViewById(R.id.address)).getText().toString());

        profile.findViewById(R.id.layout_select_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        File picked = new File(profile.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{4, 5, 6});
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        profile.findViewById(R.id.layout_bar_right).performClick();
        Host.until(profile::isFinishing);
        Reply saved = new Reply();
        new UserApiImpl().queryFiles(session.getString("userId"), session.getString("loginToken"), saved);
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
        name.setText("");
        profile.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        name.setText("小李");
        ((EditText) profile.findViewById(R.id.user_email)).setText("no-at-sign");
        profile.findViewById(R.id.layout_bar_right).performClick();
        Host.until(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void accountsBindThroughTheSignInStandInsAndUnbind() throws Exception {
        JSONObject session = Host.signIn("13800138000");
        Reply bound = new Reply();
        new AccountBindingImpl().bindAccount(session.getString("loginToken"), session.getString("userId"), "1", "qq-open-id", "", bound);
        bound.await();
        MyInfoPersonalActivity profile = Robolectric.buildActivity(MyInfoPersonalActivity.class).setup().get();
        Host.until(() -> prefs("bind_qq").equals("qq-open-id"));

        profile.findViewById(R.id.img_weixin).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.img_qq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.until(() -> prefs("bind_qq").isEmpty());
        Reply info = new Reply();
        new UserApiImpl().queryFiles(session.getString("userId"), session.getString("loginToken"), info);
        assertEquals("", info.await().response.getData().getString("qqId"));
    }

    @Test
    public void aFreePhoneIsBoundWithItsSmsCode() throws Exception {
        JSONObject session = Host.signIn("13900000041");
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        sendCodeAndContinue(bind, "13900000042", null);
        Host.until(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        Reply info = new Reply();
        new UserApiImpl().queryFiles(session.getString("userId"), session.getString("loginToken"), info);
        assertEquals("13900000042", info.await().response.getData().getString("phone"));
    }

    @Test
    public void anotherAccountsPhoneMovesThisLoginOntoIt() throws Exception {
        String other = Host.signIn("13900000052").getString("userId");
        Host.signIn("13900000051");
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        sendCodeAndContinue(bind, "13900000052", null);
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
        new AccountBindingImpl().bindAccount(owner.getString("loginToken"), owner.getString("userId"), "2", "wx-open-id", "", bound);
        bound.await();
        Host.signIn("13900000061");
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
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

        AccountUtils.showCustomDialog(host, "13800138000");
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.bind_current).performClick();
        again.findViewById(R.id.btn_confirm).performClick();
        Host.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000072", prefs("mobile_number"));
    }

    /** Types the phone on the binding screen, has the code sent and continues with it (or with the code given). */
    private static void sendCodeAndContinue(BindPhoneNumberActivity bind, String phone, String code) throws Exception {
        ((EditText) bind.findViewById(R.id.edt_phone_number)).setText(phone);
        String before = ShopServer.lastSmsCode(phone);
        bind.findViewById(R.id.text_message_code).performClick();
        Host.until(() -> ShopServer.lastSmsCode(phone) != null && !ShopServer.lastSmsCode(phone).equals(before));
        ((EditText) bind.findViewById(R.id.edt_message_code)).setText(code != null ? code : ShopServer.lastSmsCode(phone));
        bind.findViewById(R.id.btn_continue).performClick();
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
        Host.until(() -> !send.isEnabled());
        ((EditText) login.findViewById(R.id.edt_message_code)).setText(ShopServer.lastSmsCode(phone));
        login.findViewById(R.id.btn_continue).performClick();
    }

    private static String prefs(String key) {
        return SharedPrefs.getInstance().getString(RuntimeEnvironment.getApplication(), key);
    }
}
