/*
 * Drives NewMainActivity and the city screens under Robolectric against the local shop server,
 * setting the location fix through Host.locate and the installed version through the package
 * manager shadow. Each test builds the main screen and idles the looper so the version, location
 * and feed requests answer. It then reads dialogs from ShadowDialog and started intents from
 * Host.nextScreen. Where a child screen would finish, its result is handed back with
 * receiveResult. The two private helpers search shown dialogs for one that holds a given view id.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dordatra.android.controller.activity.CityListActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.MessageActivity;
import com.dordatra.android.controller.activity.ScanQRCodeActivity;
import com.dordatra.android.controller.activity.SearchCityActivity;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.fragment.NavCategoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab: the version check, the city check against the located city, the city list and
 * its search, the feed from the cache, and the login detour of the tabs' scan and message buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeJobsTest {

    /**
     * Each test gets a fresh server, no located city and no static current city, so the no-fix
     * tests start from an empty city.
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void anOlderInstallIsOfferedTheNewVersionWhichItMayIgnore() throws Exception {
        Host.locate("北京市", "北京市");
        // The installed versionName becomes 3.9, older than the 4.0 the server offers, so the
        // update dialog appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "3.9";
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        Host.idle(2);
        Dialog update = dialogWith(R.id.tv_new_version);
        assertEquals("V4.0", Host.texts(update.findViewById(R.id.tv_new_version)).trim());
        // Confirming hands the download link to an ACTION_VIEW intent rather than downloading in
        // the app.
        update.findViewById(R.id.btn_confirm).performClick();
        Intent download = Host.nextScreen();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.stand-in.example/app-4.0.apk", download.getDataString());

        // After ignoring, a pause and resume must not show the offer again; dialogsWith counts
        // dismissed dialogs too, so the count stays 1.
        update.findViewById(R.id.tv_ignore).performClick();
        assertFalse(update.isShowing());
        main.pause().resume();
        assertEquals(1, dialogsWith(R.id.tv_new_version));
    }

    @Test
    public void theLocatedCityIsOfferedAndBecomesTheHomeCity() throws Exception {
        Host.locate("杭州市", "浙江省");
        Robolectric.buildActivity(NewMainActivity.class).setup();
        Host.idle(3);
        Dialog confirm = dialogWith(R.id.text_message);
        assertEquals("是否将杭州市设为当前城市？", Host.texts(confirm.findViewById(R.id.text_message)).trim());
        // Confirming saves Hangzhou's code 330100 and sets the static current city.
        confirm.findViewById(R.id.btn_right).performClick();
        assertEquals("330100", SharedPrefs.getInstance().getString(RuntimeEnvironment.getApplication(), "city_code"));
        assertEquals("杭州市", MyApplication.currentCity.getCityName());
    }

    @Test
    public void withoutAFixTheHomeAsksForACityFromTheList() throws Exception {
        // No fix is set, so setup starts the city list at once, before any idling.
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Intent pick = Host.nextScreen();
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());

        Activity cities = Host.open(pick);
        Host.idle(2);
        ListView list = (ListView) cities.findViewById(R.id.list_view);
        // Without a fix, the list rows show the hint to turn on location permission.
        assertTrue(Host.texts(list).contains("请在设置中打开定位权限"));
        Host.clickText(list, "深圳市");
        assertTrue(cities.isFinishing());
        // The city list finishes with a result; handing it back to main saves Shenzhen's code
        // 440300.
        shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("440300", SharedPrefs.getInstance().getString(RuntimeEnvironment.getApplication(), "city_code"));
    }

    @Test
    public void cityListSearchFindsACityByName() throws Exception {
        Robolectric.buildActivity(NewMainActivity.class).setup();
        Activity cities = Host.open(Host.nextScreen());
        Host.idle(2);
        cities.findViewById(R.id.layout_search).performClick();
        Intent search = Host.nextScreen();
        assertEquals(SearchCityActivity.class.getName(), search.getComponent().getClassName());

        Activity searchCity = Host.open(search);
        ((EditText) searchCity.findViewById(R.id.edt_city)).setText("广州");
        Host.idle(1);
        ListView found = (ListView) searchCity.findViewById(R.id.list_view);
        // Rows excludes header and footer views, so exactly one city matches the typed text.
        assertEquals(1, Host.rows(found));
        Host.clickText(found, "广州市");
        // The search result goes back to the city list, which then finishes with the chosen city
        // as its cityInfo Parcelable extra.
        shadowOf(cities).receiveResult(search, shadowOf(searchCity).getResultCode(), shadowOf(searchCity).getResultIntent());
        assertTrue(cities.isFinishing());
        assertEquals("440100", ((com.dordatra.android.model.entity.CityInfoEntity) shadowOf(cities).getResultIntent()
                .getParcelableExtra("cityInfo")).getCityCode());
    }

    @Test
    public void theCityListCannotBeLeftBeforeACityIsChosen() throws Exception {
        Robolectric.buildActivity(NewMainActivity.class).setup();
        Activity cities = Host.open(Host.nextScreen());
        // The bar's back button toasts and keeps the list open while no city has been chosen.
        cities.findViewById(R.id.layout_bar_left).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(cities.isFinishing());
    }

    @Test
    public void theFeedShowsFromTheCacheWhenTheServerDoesNotAnswer() throws Exception {
        Host.locate("北京市", "北京市");
        Robolectric.buildActivity(NewMainActivity.class).setup();
        Host.idle(3);
        // The first launch fills the cache; with the server stopped, a second main screen must
        // show 5 feed rows from it.
        Host.stopShop();
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Host.idle(2);
        assertEquals(5, Host.rows((ListView) main.findViewById(R.id.list_view)));
    }

    @Test
    public void afterLoggingInFromATabOnlyTheScreenAskedForOpens() throws Exception {
        Host.locate("北京市", "北京市");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Host.idle(1);
        main.findViewById(R.id.img_scan).performClick();
        Intent login = Host.nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(ScanQRCodeActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // Only the screen asked for opens after login: the queue holds nothing after
        // ScanQRCodeActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.tv_category).performClick();
        Host.idle(1);
        // The message button is in the category tab's fragment view, not in the activity layout.
        Host.fragmentView(main, NavCategoryFragment.class).findViewById(R.id.layout_message).performClick();
        login = Host.nextScreen();
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(MessageActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void turningTheScreenKeepsOneSetOfTabs() throws Exception {
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        Host.idle(1);
        int tabs = main.get().getFragmentManager().getFragments().size();
        // recreate goes through a configuration change; an equal fragment count shows the tabs
        // were not added a second time.
        main.recreate();
        Host.idle(1);
        assertEquals(tabs, main.get().getFragmentManager().getFragments().size());
    }

    /**
     * Keeps the last shown dialog that holds the id, so a later dialog wins over an earlier one,
     * and hidden dialogs are skipped.
     */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        assertNotNull("no dialog", found);
        return found;
    }

    /**
     * Counts every dialog shown during the test, dismissed ones included, that holds the id.
     */
    private static int dialogsWith(int id) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                count++;
            }
        }
        return count;
    }
}
