/*
 * Drives the app's start through Robolectric, one screen at a time. Each step builds an activity,
 * takes the intent it launched from Host.nextScreen, and builds the next screen from that intent,
 * so the screens chain in the order the app starts them. The first test follows a fresh install
 * from the launcher through the guide to the main screen's feed, banners and icons. The second
 * test hands a deep link to the loading screen and follows it to the product page.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dordatra.android.controller.activity.BootPageActivity;
import com.dordatra.android.controller.activity.FirstLoadingActivity;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.NewMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;


/**
 * The start: the launcher to the main screen, and a deep link on a cold start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void freshInstallReachesMainScreenShowingTheHomePage() throws Exception {
        // The intent comes from the package manager, so the start goes through the app's declared
        // launcher entry as a home screen tap would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume, so the loading screen has launched its next screen
        // before nextScreen is read.
        Robolectric.buildActivity(FirstLoadingActivity.class, launcher).setup();
        Intent guide = Host.nextScreen();
        assertEquals(BootPageActivity.class.getName(), guide.getComponent().getClassName());

        Activity boot = Robolectric.buildActivity(BootPageActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) boot.findViewById(R.id.view_pager);
        // For a pager of N pages the last index is N - 1; the start button is looked for on that
        // last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Host.idle(1);
        // The last child is clicked as the page now shown; its start button must launch the main
        // screen.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_start).performClick();
        Intent main = Host.nextScreen();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
        // Five seconds of idle time let the home feed fill before its rows are counted.
        Host.idle(5);
        ListView feed = (ListView) home.findViewById(R.id.list_view);
        // the banner row, the icon row and the stand-in's three columns
        assertEquals(5, feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount());

        // each of the stand-in's three banners and four icons shows, and each opens its own link
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A set drops equal links, so a final size of 7 proves the three banners and four icons
        // each launched a different intent.
        Set<String> links = new HashSet<>();
        ViewPager banners = (ViewPager) feed.findViewById(R.id.view_pager);
        for (int i = 0; i < 3; i++) {
            ((View) banners.getAdapter().instantiateItem(banners, i)).performClick();
            // toUri(0) flattens action, data, component and extras into one string, so intents
            // compare by their content.
            links.add(Host.nextScreen().toUri(0));
        }
        // The icon menu is a pager, and its first child is the grid of its first page.
        GridView icons = (GridView) ((ViewPager) feed.findViewById(R.id.pager_menu)).getChildAt(0);
        assertEquals(4, icons.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            icons.getAdapter().getView(i, null, icons).performClick();
            links.add(Host.nextScreen().toUri(0));
        }
        assertEquals(7, links.size());
    }

    @Test
    public void deepLinkOnColdStartOpensItsPage() throws Exception {
        // a located device: the home asks for no city over the page
        Host.locate("北京市", "北京市");
        // The scheme is followed by JSON naming the target page class and its id, which must reach
        // the product screen as the id extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "dordatra://{\"pageName\":\"com.dordatra.android.view.activity.GoodsInfoActivity\",\"id\":\"3\"}"));
        Robolectric.buildActivity(FirstLoadingActivity.class, link).setup();
        Intent main = Host.nextScreen();
        // Only after the main screen is set up does the product page's intent appear, so the link
        // goes through the main screen.
        Robolectric.buildActivity(NewMainActivity.class, main).setup();
        Intent page = Host.nextScreen();
        assertEquals(GoodsInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("id"));
    }

}
