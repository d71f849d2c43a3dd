package com.dordatra.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dordatra.android.model.api.AccountBindingApi;
import com.dordatra.android.model.api.CreateOrderService;
import com.dordatra.android.model.api.LoginApi;
import com.dordatra.android.model.api.RefundCallback;
import com.dordatra.android.model.api.ResultCallback;
import com.dordatra.android.model.api.SmsServiceImpl;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.cache.LruDiskCache;
import org.xutils.x;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * Test helpers: the shop stand-in on loopback, the main thread's clock with the network replies,
 * the screens the app starts, and a signed-in user.
 */
public final class Host {

    private Host() {
    }

    /**
     * Starts the shop stand-in. The app's static state that an earlier test left (its database
     * session, the current city) is dropped too, as a new process would start without it.
     */
    public static void startShop() {
        // xUtils keeps the first Application it is given (x.Ext.init sets it once per JVM), but
        // each test runs its own: point x.app() at this test's, as a fresh process would have it.
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        System.setProperty("shop.server", "http://127.0.0.1:" + ShopServer.start(0) + "/");
        ReflectionHelpers.setStaticField(MyApplication.class, "daoSession", null);
        MyApplication.currentCity = null;
    }

    public static void stopShop() {
        ShopServer.stop();
        System.clearProperty("shop.server");
        System.clearProperty("shopserver.data");
        System.clearProperty("scanner.text");
        locate(null, null);
        // The app keeps its database session in a static, which outlives this test's process:
        // drop it, so the next test opens its own database.
        ReflectionHelpers.setStaticField(MyApplication.class, "daoSession", null);
    }

    /**
     * The shop stand-in for each test of a class (as a @Rule): started before the test's own
     * set-up, stopped after its own clean-up.
     */
    public static TestRule shop() {
        return new ExternalResource() {
            @Override
            protected void before() {
                startShop();
            }

            @Override
            protected void after() {
                stopShop();
            }
        };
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

    /** The fix the Baidu location stand-in reports from now on: a city and its province, or none. */
    public static void locate(String city, String province) {
        if (city == null) {
            System.clearProperty("location.city");
            System.clearProperty("location.province");
        } else {
            System.setProperty("location.city", city);
            System.setProperty("location.province", province);
        }
    }

    /** A file in xUtils' image cache, as a shown picture leaves one. */
    public static File cachedImage() throws IOException {
        File images = ReflectionHelpers.getField(LruDiskCache.getDiskCache("xUtils_img"), "cacheDir");
        images.mkdirs();
        File cached = new File(images, "cached.png");
        cached.createNewFile();
        return cached;
    }

    /** Runs the main thread's tasks and clock, and lets network replies in, for about so long. */
    public static void idle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main thread and lets replies in until the condition holds, failing after about ten seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(0.1);
        }
        assertTrue("condition not met", condition.getAsBoolean());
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

    /** The texts of the text views in a view tree, one a line, in layout order. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collectTexts(view, all);
        return all.toString();
    }

    private static void collectTexts(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** Taps the text shown in a view tree: the nearest view or list row around it that takes clicks. */
    public static void clickText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no text " + text, found);
        while (!found.hasOnClickListeners()) {
            if (found.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) found.getParent();
                int position = list.getPositionForView(found);
                list.performItemClick(found, position, list.getItemIdAtPosition(position));
                return;
            }
            found = (View) found.getParent();
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the screen's fragment of that class. */
    public static View fragmentView(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows a list shows, without its header and footer views. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Types the digits on the pay password dialog's own number keys. */
    public static void typePayPwd(Dialog payPwd, String digits) {
        int[] keys = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3, R.id.btn_key_4,
                R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};
        for (char c : digits.toCharArray()) {
            payPwd.findViewById(keys[c - '0']).performClick();
        }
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

    /** A picture saved as a PNG file in the app's cache, as a gallery hands one over. */
    public static File picture(String name, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }

    /** What a model/api call reported. */
    public static class Reply implements ResultCallback, CreateOrderService.OrderCallback, RefundCallback,
            AccountBindingApi.BindCallback {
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
        public void onFailure(String message, String code) {
            failure = message;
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
