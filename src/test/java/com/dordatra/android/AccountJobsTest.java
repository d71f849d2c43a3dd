package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordatra.android.controller.activity.FirstLoadingActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.MyInfoPersonalActivity;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.user.NewUserCodeActivity;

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
