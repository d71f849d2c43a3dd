/*
 * Drives the app from its launcher activity to NewMainActivity under Robolectric, against a
 * ShopServer on loopback, then prints the visible texts and saves a PNG of the main screen. main
 * runs the single test through JUnitCore and exits with 0 or 1 as the result. The run loop builds
 * each screen from the intent the previous one started. BootPageActivity is handled by paging to
 * its end and tapping its start button. idle advances the main looper's clock in steps while a
 * little real time passes for other threads.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The start: runs the shop server stand-in on loopback and the app under Robolectric from its
 * launcher, follows it to the main screen, prints the texts that screen shows and writes a
 * screenshot to target/start-screen.png. Run with: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Failures are printed as full traces, since no test runner report is produced this way.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The returned port goes into the base URL property before any activity is built.
        int port = ShopServer.start(0);
        System.setProperty("shop.server", "http://127.0.0.1:" + port + "/");
        // Fixed location values for the run, all set before the first screen is created.
        System.setProperty("location.city", "杭州市");
        System.setProperty("location.province", "浙江省");
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");

        Application app = RuntimeEnvironment.getApplication();
        // Resolves this package's launcher activity the way the home screen would; the first match
        // is used.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, launchers.get(0).activityInfo.name);

        Activity activity = null;
        // Each pass builds the screen named by the intent. The loop ends at NewMainActivity, or
        // with the exception from waitForNextScreen when a screen starts nothing in time.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("screen: " + screen.getSimpleName());
            // setup() takes the activity through create, start, resume and visible, so its views
            // are laid out.
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            if (screen.getSimpleName().equals("NewMainActivity")) {
                break;
            }
            if (screen.getSimpleName().equals("BootPageActivity")) {
                // the guide: page to its last page and tap its start button
                ViewPager pager = (ViewPager) activity.findViewById(activity.getResources().getIdentifier("view_pager", "id", app.getPackageName()));
                // count - 1 is the last page index; for a four-page guide that is page 3.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                // Lets the page change settle before the search for the button, because find only
                // takes a view that is shown.
                idle(1);
                clickStartButton(activity);
            }
            intent = waitForNextScreen(app, 10);
        }
        // Eight seconds for the main screen's requests to come back before its texts are read.
        idle(8);
        System.out.println("main screen texts:");
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
        ShopServer.stop();
    }

    private static void clickStartButton(Activity activity) {
        int id = activity.getResources().getIdentifier("btn_start", "id", activity.getPackageName());
        // One-slot array, so the recursive walk can hand back its match. A later shown match
        // overwrites an earlier one, and the slot stays null when none is shown.
        View[] found = new View[1];
        find(activity.getWindow().getDecorView(), id, found);
        found[0].performClick();
    }

    private static void find(View view, int id, View[] found) {
        if (view.getId() == id && view.isShown()) {
            found[0] = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static Intent waitForNextScreen(Application app, int seconds) throws InterruptedException {
        // Polls ten times a second: 10 seconds is 100 checks, each followed by 0.1 s of idling.
        for (int i = 0; i < seconds * 10; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(0.1);
        }
        throw new IllegalStateException("no next screen");
    }

    /** Runs the main thread's tasks, its clock and the network replies for about so many seconds. */
    private static void idle(double seconds) throws InterruptedException {
        // Runs seconds * 10 rounds of 100 ms of looper time. idle(0.1) is one round and idle(8) is
        // 80. The 20 ms real sleep in each round gives work on other threads time to finish.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree; blank texts are skipped after trimming.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
