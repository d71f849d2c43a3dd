/*
 * Exercises the older home and "me" screens under Robolectric against the shop rule. The home
 * tests cover first start: storing the cities, offering the located city or opening the city list,
 * offering a newer version, and the pay-code path, which checks the login token, then whether a
 * pay password exists, then the typed password. The "me" tests check the balance, logging out and
 * the pay password in front of the exchange codes. Shared state goes through SharedPrefs, so tests
 * write "has_pay_pwd" or the login token before opening a screen. balanceWith calls the balance
 * endpoint directly to check a token after logout.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.HomePayActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.MainActivity;
import com.dordatra.android.controller.activity.MyInfoActivity;
import com.dordatra.android.controller.activity.MyInfoGetCode;
import com.dordatra.android.controller.activity.SetPayPwdActivity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;

import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older home screen (city data, version check, pay password) and the older "me" screen
 * (balance, log out), against the shop stand-in and the location stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMainJobsTest {

    /**
     * Application context used for intents and for every SharedPrefs read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void firstStartStoresTheCitiesThenOffersTheLocatedCity() throws Exception {
        // The located city and province are set as system properties before the home screen opens,
        // and the test expects that city to be offered in a dialog.
        System.setProperty("location.city", "杭州市");
        System.setProperty("location.province", "浙江省");
        MainActivity home = Host.open(new Intent(app, MainActivity.class));
        Host.idle(2);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("是否将杭州市设为当前城市？", text(offer, R.id.text_message));
        // Accepting the offer sets the city name, stores its code and records "true" under
        // "sql_success" once the cities are stored.
        offer.findViewById(R.id.btn_right).performClick();
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.text_city_name)).getText().toString());
        assertEquals("330100", SharedPrefs.getInstance().getString(app, "city_code"));
        assertEquals("true", SharedPrefs.getInstance().getString(app, "sql_success"));
    }

    @Test
    public void unlocatedFirstStartOpensTheCityList() throws Exception {
        Host.open(new Intent(app, MainActivity.class));
        Host.idle(2);
        assertEquals("com.dordatra.android.controller.activity.CityListActivity", Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void unlocatedFirstStartTakesTheCityPickedFromTheList() throws Exception {
        MainActivity home = Host.open(new Intent(app, MainActivity.class));
        Host.idle(2);
        Intent pick = Host.nextScreen();
        Activity cities = Host.open(pick);
        Host.idle(2);
        // Picking a row by its text in the list screen, then returning, gives the home screen the
        // chosen city and its stored code.
        Host.clickText(cities.findViewById(R.id.list_view), "深圳市");
        Host.backTo(home, pick, cities);
        assertEquals("深圳市", ((TextView) home.findViewById(R.id.text_city_name)).getText().toString());
        assertEquals("440300", SharedPrefs.getInstance().getString(app, "city_code"));
    }

    @Test
    public void loggedOutHomeOffersANewerVersionForDownload() throws Exception {
        Host.stopShop();
        // The shop restarts with the seed's latest version raised to "4.1", so a signed-out home
        // screen offers an update.
        Host.startShop(seed -> seed.getJSONObject("settings").getJSONObject("latestVersion").put("version", "4.1"));
        Host.open(new Intent(app, MainActivity.class));
        Host.idle(2);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1. 新增好友助力购\n2. 优化下单流程", text(offer, R.id.text_intro));
        // The right button starts an ACTION_VIEW intent whose data is the download link.
        offer.findViewById(R.id.btn_right).performClick();
        Intent download = Host.nextScreen();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.stand-in.example/app-4.0.apk", download.getDataString());
    }

    @Test
    public void rightPayPasswordOpensThePayCode() throws Exception {
        Host.signIn("13800138000");
        // "has_pay_pwd" is written before opening because the pay button decides from it whether
        // to ask for the password or go to set one.
        SharedPrefs.getInstance().putString(app, "has_pay_pwd", "true");
        MainActivity home = Host.open(new Intent(app, MainActivity.class));
        Host.idle(1);
        // Drains the intents queued while the home screen opened, so nextScreen below sees only
        // the one the pay flow starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.layout_pay).performClick();
        type(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        assertEquals(HomePayActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void wrongPayPasswordOffersRetryAndNoPasswordOrLoginGoElsewhere() throws Exception {
        Host.signIn("13800138000");
        SharedPrefs.getInstance().putString(app, "has_pay_pwd", "true");
        MainActivity home = Host.open(new Intent(app, MainActivity.class));
        Host.idle(1);
        home.findViewById(R.id.layout_pay).performClick();
        // A wrong password closes the keypad dialog and shows an error whose left button brings
        // the keypad back.
        type(ShadowDialog.getLatestDialog(), "111111");
        Host.idle(1);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("支付密码错误", text(error, R.id.text_message));
        error.findViewById(R.id.btn_left).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_pay_pwd) != null);

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // With no pay password the button goes to setting one, and after the login token is
        // emptied it goes to login instead, so the login check wins.
        SharedPrefs.getInstance().putString(app, "has_pay_pwd", "false");
        home.findViewById(R.id.layout_pay).performClick();
        assertEquals(SetPayPwdActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        SharedPrefs.getInstance().saveLoginToken(app, "login_token", "");
        home.findViewById(R.id.layout_pay).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void meShowsTheBalanceAndLogOutEndsTheSession() throws Exception {
        JSONObject login = Host.signIn("13800138000");
        // The user's kid from the login reply goes into prefs before the screen opens, next to the
        // token Host.signIn set up.
        SharedPrefs.getInstance().putString(app, "user_kid", login.getString("userKid"));
        MyInfoActivity me = Host.open(new Intent(app, MyInfoActivity.class));
        Host.idle(1);
        assertEquals("120.00", ((TextView) me.findViewById(R.id.balance)).getText().toString());
        // The balance is both shown and stored under "user_balance".
        assertEquals("120.00", SharedPrefs.getInstance().getString(app, "user_balance"));

        me.findViewById(R.id.logoff).performClick();
        // Confirming log-out empties the stored token, shows the login button and leaves four grid
        // items.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.idle(1);
        assertEquals("", SharedPrefs.getInstance().getString(app, "login_token"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.btn_login).getVisibility());
        assertEquals(4, ((GridView) me.findViewById(R.id.grid_view)).getAdapter().getCount());
        // The old token now gets code "1001" from the balance endpoint, so the session also ends
        // at the shop.
        assertEquals("1001", balanceWith(login.getString("loginToken"), login.getString("userId")).getCode());
    }

    @Test
    public void mePayPasswordOpensTheExchangeCodesOrOffersRetry() throws Exception {
        Host.signIn("13800138000");
        SharedPrefs.getInstance().putString(app, "has_pay_pwd", "true");
        MyInfoActivity me = Host.open(new Intent(app, MyInfoActivity.class));
        Host.idle(1);
        GridView grid = me.findViewById(R.id.grid_view);
        // Grid position 2 asks for the pay password before opening the exchange codes; a wrong one
        // offers retry through the left button.
        grid.performItemClick(null, 2, 2);
        type(ShadowDialog.getLatestDialog(), "000000");
        Host.idle(1);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("支付密码错误", text(error, R.id.text_message));
        error.findViewById(R.id.btn_left).performClick();
        type(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        assertEquals(MyInfoGetCode.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    /**
     * Types the six digits and checks the keypad dialog closed afterwards.
     */
    private static void type(Dialog payPwd, String digits) {
        Host.typePayPwd(payPwd, digits);
        assertFalse(payPwd.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static JsonResponse balanceWith(String token, String userId) throws Exception {
        // One-slot array so the anonymous callback can store the reply in a variable the method
        // still returns.
        final JsonResponse[] reply = new JsonResponse[1];
        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", token);
        params.put("userId", userId);
        new ApiRequest(new com.dordatra.android.model.network.ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                reply[0] = response;
            }
        }).send(params, "financeMaster/finance/getUserBalance");
        // Idles up to 100 rounds of 0.1 until the callback fires; if it never does, the method
        // returns null.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Host.idle(0.1);
        }
        return reply[0];
    }
}
