/*
 * Checks what a later start of the app shows. secondStart makes a first start that opens the guide
 * and idles while the ad is fetched, then launches the loading screen again and expects the ad
 * screen. Each test then takes one way out of the ad: waiting out the countdown, tapping the skip
 * label, or tapping the image. Every way must end at the main screen with the ad finishing, and
 * the main screen must not be started twice.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordatra.android.controller.activity.ADActivity;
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

/**
 * A later start: the guide only on the first, then the startup ad that the first start fetched,
 * with its countdown, its skip button and its link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void theSecondStartShowsTheAdWhichCountsDownToTheMainScreen() throws Exception {
        // The label shows a two second countdown when the ad opens.
        Activity ad = Host.open(secondStart());
        assertEquals("跳过2s", Host.texts(ad.findViewById(R.id.tv_countdown)).trim());
        Host.idle(1.5);
        // getNextStartedActivity removes what it returns, so null means no screen has started
        // after 1.5 s of the 2 s countdown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent main = Host.nextScreen();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skippingTheAdOpensTheMainScreenAtOnce() throws Exception {
        Activity ad = Host.open(secondStart());
        ad.findViewById(R.id.tv_countdown).performClick();
        assertEquals(NewMainActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // Four seconds outlast the countdown, so a null next intent shows the skip stopped the
        // timer from opening the main screen again.
        Host.idle(4);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tappingTheAdOpensItsPageOverTheMainScreen() throws Exception {
        Activity ad = Host.open(secondStart());
        ad.findViewById(R.id.img_ad).performClick();
        // The product page is read before the main screen because nextScreen returns starts in the
        // order they were made.
        Intent page = Host.nextScreen();
        Intent main = Host.nextScreen();
        assertEquals(GoodsInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("id"));
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    /** Starts the app twice: the first start shows the guide and fetches the ad, the second shows it. */
    private static Intent secondStart() throws Exception {
        Robolectric.buildActivity(FirstLoadingActivity.class).setup();
        Intent guide = Host.nextScreen();
        assertEquals(BootPageActivity.class.getName(), guide.getComponent().getClassName());
        // Opening the guide and idling a second gives the first start time to fetch the ad.
        Host.open(guide);
        Host.idle(1);
        // The same process keeps what the first start stored, which is what makes this second
        // build open the ad screen.
        Robolectric.buildActivity(FirstLoadingActivity.class).setup();
        Intent ad = Host.nextScreen();
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        return ad;
    }
}
