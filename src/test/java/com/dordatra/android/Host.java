package com.dordatra.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dordatra.android.model.api.CreateOrderService;
import com.dordatra.android.model.api.LoginApi;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.SmsServiceImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Test helpers: the shop stand-in on loopback, the main thread's clock with the network replies,
 * the screens the app starts, and a signed-in user.
 */
public final class Host {

    private Host() {
    }

    public static void startShop() {
        System.setProperty("shop.server", "http://127.0.0.1:" + ShopServer.start(0) + "/");
    }

    public static void stopShop() {
        ShopServer.stop();
        System.clearProperty("shop.server");
        System.clearProperty("shopserver.data");
    }

    /** A change to the stand-in's seed data. */
    public interface SeedChange {
        void apply(JSONObject seed) throws JSONException;
    }

    /** Restarts the shop stand-in on its seed data with a change (another setting, say). */
    public static void startShop(SeedChange change) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(ShopServer.DATA_FILE)), StandardCharsets.UTF_8));
        change.apply(seed);
        File changed = File.createTempFile("shop-data", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("shopserver.data", changed.getPath());
        startShop();
    }

    /** Runs the main thread's tasks and clock, and lets network replies in, for about so long. */
    public static void idle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next screen the app started, waiting up to five seconds for it. */
    public static Intent nextScreen() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(0.1);
        }
        throw new AssertionError("no next screen");
    }

    /** Opens the screen that the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(screen, intent).setup().get();
        return activity;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void backTo(Activity parent, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A list's row at an adapter position (past any header), as the list would show it. */
    public static View row(AbsListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list);
    }

    /** Logs the phone in with its SMS code and keeps the session as LoginActivity does. */
    public static JSONObject signIn(String phone) throws Exception {
        Reply sent = new Reply();
        new SmsServiceImpl().sendVerificationCode(phone, sent);
        assertNotNull(sent.await().response);
        Reply login = new Reply();
        new LoginApi().login(phone, ShopServer.lastSmsCode(phone), "1", "official", null, "device", "4.0", login);
        JSONObject data = login.await().response.getData();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.getInstance().saveLoginToken(context, "login_token", data.getString("loginToken"));
        SharedPrefs.getInstance().saveUserId(context, "user_id", data.getString("userId"));
        return data;
    }

    /** What a model/api call reported. */
    public static class Reply implements ResultCallback, CreateOrderService.OrderCallback, RefundCallback {
        public JsonResponse response;
        public String failure;
        private boolean done;

        @Override
        public void onSuccess(JsonResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            done = true;
        }

        @Override
        public void onFailure(JsonResponse response) {
            failure = response.getMsg();
            done = true;
        }

        @Override
        public void onNoResponse() {
            done = true;
        }

        public Reply await() throws InterruptedException {
            for (int i = 0; i < 100 && !done; i++) {
                idle(0.1);
            }
            assertTrue("no reply", done);
            return this;
        }
    }
}
