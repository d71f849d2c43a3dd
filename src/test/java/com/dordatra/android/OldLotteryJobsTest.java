/*
 * Exercises the older lottery screens under Robolectric. Each test opens a screen with Host.open,
 * calls Host.idle before reading what depends on replies, clicks views, and checks texts,
 * visibility, toasts, dialogs and the next started intent. Two numbers are signed in: 13800138000,
 * whose wins and codes the tests expect to find, and 13900139000, for whom they expect the empty
 * views and toasts. The city lives in the static MyApplication.currentCity, so it is cleared after
 * each test. Small helpers build an activity's intent, press enter, write picture files and read
 * TextView text.
 */
package com.dordatra.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.ActRaffleHisActivity;
import com.dordatra.android.controller.activity.ActivitiesActivity;
import com.dordatra.android.controller.activity.ActivitiesInfoActivity;
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.ImageGalleryActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.LotteryDetailsActivity;
import com.dordatra.android.controller.activity.MyInfoLotteryActivity;
import com.dordatra.android.controller.activity.MyWinRecordInfoActivity;
import com.dordatra.android.controller.activity.MyWinningActivity;
import com.dordatra.android.controller.activity.PrizeShareActivity;
import com.dordatra.android.controller.activity.RaffleActivity;
import com.dordatra.android.controller.activity.SearchLotteryActivity;
import com.dordatra.android.controller.activity.ShareMyPrizeActivity;
import com.dordatra.android.model.entity.ActivitiesEntity;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.view.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older lottery: the activities screen with its raffle and local tabs, an activity's page,
 * past draws, the user's wins and codes, looking a code up, prize shows and posting one with
 * photos, each opened as the host opens it, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLotteryJobsTest {

    /**
     * Application context used to build every intent and to reach the cache directory for picture
     * files.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each test runs under the rule Host.shop() returns, and the expected texts, codes and counts
     * below come from the data it serves.
     */
    @Rule
    public final TestRule shop = Host.shop();

    /**
     * MyApplication.currentCity is static and would outlive the test that set it, so the local-tab
     * test's city must not reach later tests.
     */
    @After
    public void forgetCity() {
        MyApplication.currentCity = null;
    }

    @Test
    public void activitiesShowTheLatestDrawAndTheLocalTabListsTheCitysActivities() throws Exception {
        // Only the city code is set because it is the one field this test gives the local tab to
        // list that city's activities.
        CityInfoEntity city = new CityInfoEntity();
        city.setCityCode("110100");
        MyApplication.currentCity = city;
        // The city is set before the screen opens, so the screen can read it from the first load
        // onwards.
        ActivitiesActivity screen = Host.open(new Intent(app, ActivitiesActivity.class));
        // The latest draw's period and number arrive after opening, so the raffle layout is only
        // read after idling.
        Host.idle(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_raffle).getVisibility());
        assertEquals("第20260601-042期", text(screen, R.id.tv_period));
        assertEquals("35871", text(screen, R.id.tv_ssc_num));

        // Switching to the local tab swaps the visible layout and starts the load of the city's
        // activities, hence the second idle.
        screen.findViewById(R.id.rb_local).performClick();
        Host.idle(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_activities).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_raffle).getVisibility());
        ListView list = screen.findViewById(R.id.list_activities);
        // Two activities for this city; row 1 is the second one, while position 0 below opens the
        // other.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("周末亲子手工", text(Host.row(list, 1), R.id.tv_name));
        // Clicking position 0 only queues an intent; the test then opens that intent itself to
        // check the page title it carries through the entity extra.
        list.performItemClick(null, 0, 0);
        Intent info = Host.nextScreen();
        assertEquals(ActivitiesInfoActivity.class.getName(), info.getComponent().getClassName());
        ActivitiesInfoActivity page = Host.open(info);
        assertEquals("端午包粽子", text(page, R.id.text_title));
    }

    @Test
    public void theRaffleTabLeadsToPrizeShowsRulesPastDrawsAndTheSmallRaffle() throws Exception {
        ActivitiesActivity screen = Host.open(new Intent(app, ActivitiesActivity.class));
        // The first three image buttons start their screens at once, so nextScreen is read right
        // after each click without idling.
        screen.findViewById(R.id.img_share).performClick();
        assertEquals(PrizeShareActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.img_history).performClick();
        assertEquals(ActRaffleHisActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.img_surprise).performClick();
        assertEquals(RaffleActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // The rules button needs an idle before its intent appears, and it opens HtmlActivity with
        // the help page passed as the "url" extra.
        screen.findViewById(R.id.img_info).performClick();
        Host.idle(1);
        Intent rules = Host.nextScreen();
        assertEquals(HtmlActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("https://share.stand-in.example/help/lottery", rules.getStringExtra("url"));
    }

    @Test
    public void joiningAnActivityOffersToShareItAndAShareClosesTheDialog() throws Exception {
        // The join action reads the session at click time, so signing in before opening the page
        // is enough.
        Host.signIn("13800138000");
        ActivitiesInfoActivity page = Host.open(activity("1", "1"));
        // layout_bar_right is the join action on this page; the activity built with shareWhether
        // "1" answers a successful join with a share dialog.
        page.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Choosing one share target is enough to dismiss the dialog.
        share.findViewById(R.id.layout_wechat).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void joiningWithoutASessionOrAnUnknownActivityIsRefused() throws Exception {
        // Without a signed-in user the join is refused with the expired-session toast.
        ActivitiesInfoActivity page = Host.open(activity("1", "1"));
        page.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        Host.signIn("13800138000");
        // Id "9" is not an activity the shop knows, so joining gives the "活动不存在" toast and the
        // latest dialog is not showing.
        ActivitiesInfoActivity gone = Host.open(activity("9", "1"));
        gone.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pastDrawsListNewestFirstAndMyWinningNeedsASignedInUser() throws Exception {
        ActRaffleHisActivity draws = Host.open(new Intent(app, ActRaffleHisActivity.class));
        Host.idle(1);
        ListView list = draws.findViewById(R.id.list_view);
        // The adapter reports two rows more than the three draws, so those two are subtracted
        // before comparing.
        assertEquals(3, list.getAdapter().getCount() - 2);
        // Row 0 holds the newest period and row 2 the oldest draw, which is how newest-first is
        // checked.
        assertEquals("第20260601-042期", text(Host.row(list, 0), R.id.tv_period));
        assertEquals("11538", text(Host.row(list, 2), R.id.tv_ssc_num));

        // The same screen is clicked before and after signing in; the first click goes to login
        // and the second to the wins screen, so the session is read per click.
        draws.findViewById(R.id.btn_my_winning).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        Host.signIn("13800138000");
        draws.findViewById(R.id.btn_my_winning).performClick();
        assertEquals(MyWinningActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void myWinsListTheWinningGroupsAndAWinShowsItsPrizeOrItsCoins() throws Exception {
        Host.signIn("13800138000");
        MyWinningActivity wins = Host.open(new Intent(app, MyWinningActivity.class));
        Host.idle(1);
        assertEquals(View.VISIBLE, wins.findViewById(R.id.layout_has_raffle).getVisibility());
        ListView list = wins.findViewById(R.id.list_view);
        // Two winning groups for this user, with the coin prize in row 0 and the goods prize at
        // position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("10K币", text(Host.row(list, 0), R.id.tv_prize));

        // Position 1 is the goods win, whose details show the prize layout with its name and a
        // market-price text.
        list.performItemClick(null, 1, 1);
        MyWinRecordInfoActivity goods = Host.open(Host.nextScreen());
        Host.idle(1);
        assertEquals("10235871", text(goods, R.id.tv_win_record));
        assertEquals("LT202605310001", text(goods, R.id.tv_order_id));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.layout_prize).getVisibility());
        assertEquals("不锈钢保温杯", text(goods, R.id.tv_prize_name));
        assertEquals("市场价：￥89.00", text(goods, R.id.tv_prize_price));
        // layout_friends is clicked with no assertion after it; the test only needs the click not
        // to throw.
        goods.findViewById(R.id.layout_friends).performClick();

        // Position 0 is the coin win, whose details show the coin layout and hide the prize
        // layout, the reverse of the goods case.
        list.performItemClick(null, 0, 0);
        MyWinRecordInfoActivity coins = Host.open(Host.nextScreen());
        Host.idle(1);
        assertEquals(View.VISIBLE, coins.findViewById(R.id.layout_kb).getVisibility());
        assertEquals(View.GONE, coins.findViewById(R.id.layout_prize).getVisibility());
        assertEquals("10K币", text(coins, R.id.tv_kb));
    }

    @Test
    public void theCodesTabLeadsToMyCodesAndTheExplainButtonToTheLotteryRules() throws Exception {
        Host.signIn("13800138000");
        MyWinningActivity wins = Host.open(new Intent(app, MyWinningActivity.class));
        // The codes tab hides the winning list and shows the two code entries, each of which
        // starts its own screen.
        wins.findViewById(R.id.rb_check_code).performClick();
        assertEquals(View.VISIBLE, wins.findViewById(R.id.layout_lottery).getVisibility());
        assertEquals(View.GONE, wins.findViewById(R.id.layout_my_winning).getVisibility());
        wins.findViewById(R.id.layout_my_codes).performClick();
        assertEquals(MyInfoLotteryActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        wins.findViewById(R.id.layout_search_code).performClick();
        assertEquals(SearchLotteryActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        // Like the rules button on the activities screen, the explain button needs an idle and
        // opens the same help page in its "url" extra.
        wins.findViewById(R.id.img_explain).performClick();
        Host.idle(1);
        assertEquals("https://share.stand-in.example/help/lottery", Host.nextScreen().getStringExtra("url"));
    }

    @Test
    public void aUserWithoutWinsOrCodesSeesTheEmptyViews() throws Exception {
        // This number has no wins, so the empty view is visible and the list layout is gone.
        Host.signIn("13900139000");
        MyWinningActivity wins = Host.open(new Intent(app, MyWinningActivity.class));
        Host.idle(1);
        assertEquals(View.VISIBLE, wins.findViewById(R.id.layout_no_raffle).getVisibility());
        assertEquals(View.GONE, wins.findViewById(R.id.layout_has_raffle).getVisibility());

        MyInfoLotteryActivity codes = Host.open(new Intent(app, MyInfoLotteryActivity.class));
        Host.idle(1);
        ListView list = codes.findViewById(R.id.list_code);
        // With no codes the list's first row is a plain TextView carrying the empty message rather
        // than a code row.
        assertEquals("暂无抽奖码", ((TextView) Host.row(list, 0)).getText().toString());
        // Clicking past the empty row starts nothing, so the started-activity queue stays empty.
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(codes).getNextStartedActivity());
    }

    @Test
    public void myCodesOpenACodesResultInEachGroup() throws Exception {
        Host.signIn("13800138000");
        MyInfoLotteryActivity codes = Host.open(new Intent(app, MyInfoLotteryActivity.class));
        Host.idle(1);
        ListView list = codes.findViewById(R.id.list_code);
        // As with past draws, the adapter counts two rows beyond the user's two codes.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("10235871", text(Host.row(list, 0), R.id.tv_code));
        // Position 1 opens the code from row 0; its details carry the code, its order number and
        // one row per group.
        list.performItemClick(null, 1, 0);
        LotteryDetailsActivity details = Host.open(Host.nextScreen());
        Host.idle(1);
        assertEquals("10235871", text(details, R.id.lottery_code));
        assertEquals("LT202605310001", text(details, R.id.order_no));
        ListView groups = details.findViewById(R.id.listLottery);
        // Each group row states its result: group 0 is the coin win and group 1 the goods win.
        assertEquals("中奖 10K币", text(Host.row(groups, 0), R.id.tv_state));
        assertEquals("中奖 不锈钢保温杯", text(Host.row(groups, 1), R.id.tv_state));

        codes.findViewById(R.id.search).performClick();
        assertEquals(SearchLotteryActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // The bar's right button idles before opening the code help page, a different "url" from
        // the lottery rules.
        codes.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        assertEquals("https://share.stand-in.example/help/lottery-code", Host.nextScreen().getStringExtra("url"));
    }

    @Test
    public void lookingACodeUpShowsItsGroupsAndOpensItsDetails() throws Exception {
        Host.signIn("13800138000");
        SearchLotteryActivity search = Host.open(new Intent(app, SearchLotteryActivity.class));
        EditText edit = search.findViewById(R.id.edit);
        edit.setText("20481736");
        // The search runs on the enter key in the field, not on a button, so the key press is what
        // starts the lookup.
        enter(edit);
        Host.idle(1);
        ListView groups = search.findViewById(R.id.listLottery);
        // This code's groups show each state the view can take: row 0 not won and row 1 not yet
        // drawn.
        assertEquals("未中奖", text(Host.row(groups, 0), R.id.tv_state));
        assertEquals("未开奖", text(Host.row(groups, 1), R.id.tv_last_code));
        // Position 2 opens the details for this code, whose order number differs from the first
        // code's.
        groups.performItemClick(null, 2, 0);
        Intent details = Host.nextScreen();
        assertEquals(LotteryDetailsActivity.class.getName(), details.getComponent().getClassName());
        LotteryDetailsActivity page = Host.open(details);
        Host.idle(1);
        assertEquals("LT202605300007", text(page, R.id.order_no));
    }

    @Test
    public void anUnknownCodeIsRefusedAndCleanEmptiesTheField() throws Exception {
        Host.signIn("13800138000");
        SearchLotteryActivity search = Host.open(new Intent(app, SearchLotteryActivity.class));
        EditText edit = search.findViewById(R.id.edit);
        // "99999999" matches no code, so the lookup ends in the not-found toast and leaves the
        // list without a row that opens details.
        edit.setText("99999999");
        enter(edit);
        Host.idle(1);
        assertEquals("没有找到该抽奖码", ShadowToast.getTextOfLatestToast());
        ListView groups = search.findViewById(R.id.listLottery);
        groups.performItemClick(null, 1, 0);
        assertNull(shadowOf(search).getNextStartedActivity());

        // The clean button empties the field the code was typed into.
        search.findViewById(R.id.clean).performClick();
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void prizeShowsListNewestFirstAndTheShareButtonOpensANewShow() throws Exception {
        Host.signIn("13800138000");
        PrizeShareActivity shows = Host.open(new Intent(app, PrizeShareActivity.class));
        Host.idle(1);
        ListView list = shows.findViewById(R.id.list_view);
        // Two prize shows beyond the two extra rows the adapter reports.
        assertEquals(2, list.getAdapter().getCount() - 2);
        View first = Host.row(list, 0);
        // The poster's phone is shown masked, and a show with one picture makes only the first
        // image slot visible.
        assertEquals("137****0003", text(first, R.id.tv_phone));
        assertEquals("坚果收到了，很新鲜", text(first, R.id.tv_message));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_one).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.img_two).getVisibility());

        shows.findViewById(R.id.layout_bar_right).performClick();
        assertEquals(ShareMyPrizeActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // A second press of the same button right after the first starts no further screen.
        shows.findViewById(R.id.layout_bar_right).performClick();
        assertNull(shadowOf(shows).getNextStartedActivity());
    }

    @Test
    public void aShowOfAWinWithAPhotoIsPostedAndLeadsThePrizeShows() throws Exception {
        Host.signIn("13800138000");
        ShareMyPrizeActivity post = Host.open(new Intent(app, ShareMyPrizeActivity.class));
        // Picking a code needs the user's winning codes, so the chooser dialog is only read after
        // idling; it lists two codes.
        post.findViewById(R.id.layout_code).performClick();
        Host.idle(1);
        AlertDialog codes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, codes.getListView().getAdapter().getCount());
        codes.getListView().performItemClick(null, 0, 0);
        assertEquals("10235871", text(post, R.id.tv_code));
        EditText message = post.findViewById(R.id.edt_message);
        message.setText("保温杯很好用");
        // The counter shows the message length over 140: "保温杯很好用" has 6 characters, giving
        // "6/140".
        assertEquals("6/140", text(post, R.id.tv_txt_count));

        // The add button offers a choice dialog; the gallery entry starts an ACTION_PICK for a
        // result, and that result is fed back with a real file URI.
        post.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Handing the pick back fills the first image slot, which is then visible.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(View.VISIBLE, post.findViewById(R.id.img_one).getVisibility());

        // Posting sends the show with its photo, which needs a longer idle before the success
        // dialog appears.
        post.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(2);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("晒单成功", shadowOf(done).getMessage().toString());
        // Confirming the success dialog finishes the post screen after a short idle.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0.1);
        assertTrue(post.isFinishing());

        // Reopening the show list checks the new show as row 0 with its message and picture, so
        // new posts lead the list.
        PrizeShareActivity shows = Host.open(new Intent(app, PrizeShareActivity.class));
        Host.idle(1);
        View first = Host.row(shows.findViewById(R.id.list_view), 0);
        assertEquals("保温杯很好用", text(first, R.id.tv_message));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_one).getVisibility());
    }

    @Test
    public void aShowNeedsAWinningCodeAndATextAndAUserWithoutWinsHasNoCodeToPick() throws Exception {
        Host.signIn("13800138000");
        ShareMyPrizeActivity post = Host.open(new Intent(app, ShareMyPrizeActivity.class));
        // With no code chosen the post is refused first; once a code is set the empty message is
        // refused next, so the checks run code before text.
        post.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请选择中奖号码", ShadowToast.getTextOfLatestToast());
        ((TextView) post.findViewById(R.id.tv_code)).setText("10235871");
        post.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入晒单内容", ShadowToast.getTextOfLatestToast());

        // Signing in as the user without wins makes the code chooser end in a toast instead of a
        // dialog.
        Host.signIn("13900139000");
        ShareMyPrizeActivity none = Host.open(new Intent(app, ShareMyPrizeActivity.class));
        none.findViewById(R.id.layout_code).performClick();
        Host.idle(1);
        assertEquals("您还没有中奖记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoPreviewedAndDeletedInTheGalleryLeavesItsSlot() throws Exception {
        Host.signIn("13800138000");
        ShareMyPrizeActivity post = Host.open(new Intent(app, ShareMyPrizeActivity.class));
        // Two pictures are picked the same way, filling slots one and two.
        post.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        post.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        // Tapping the first slot starts the gallery for a result with both pictures, on page
        // "1/2".
        post.findViewById(R.id.img_one).performClick();
        Intent preview = shadowOf(post).getNextStartedActivityForResult().intent;
        ImageGalleryActivity gallery = Host.open(preview);
        assertEquals("1/2", text(gallery, R.id.tv_page_number));
        gallery.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0.1);
        // The gallery hands its remaining pictures back and backTo delivers that result to the
        // post screen.
        gallery.finishWithResult();
        Host.backTo(post, preview, gallery);
        // the kept picture moves to the first slot; the second slot lets go of its released picture
        assertEquals(View.VISIBLE, post.findViewById(R.id.img_one).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.img_two).getVisibility());
        // The second slot's drawable still exists but no longer holds a bitmap.
        assertNull(((BitmapDrawable) ((ImageView) post.findViewById(R.id.img_two)).getDrawable()).getBitmap());
        // With one picture left the add button shows again.
        assertEquals(View.VISIBLE, post.findViewById(R.id.img_add).getVisibility());
    }

    @Test
    public void theGalleryPagesDeletesAndHandsBackTheRestOnlyWhenDeletingIsOn() throws Exception {
        Intent intent = new Intent(app, ImageGalleryActivity.class);
        // Three images, deletion on, starting at index 1; the page text is index plus one over the
        // count, so "2/3".
        intent.putExtra("images", new String[]{"a.png", "b.png", "c.png"});
        intent.putExtra("delete", true);
        intent.putExtra("position", 1);
        ImageGalleryActivity gallery = Host.open(intent);
        assertEquals("2/3", text(gallery, R.id.tv_page_number));
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", text(gallery, R.id.tv_page_number));
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(1);
        gallery.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(0.1);
        assertEquals("2/3", text(gallery, R.id.tv_page_number));
        gallery.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0.1);
        assertEquals("2/2", text(gallery, R.id.tv_page_number));
        // The back key finishes with RESULT_OK and the images left after the delete.
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertArrayEquals(new String[]{"a.png", "c.png"}, shadowOf(gallery).getResultIntent().getStringArrayExtra("images"));

        // The same intent with deletion off hides the delete button, and leaving by the back image
        // gives RESULT_CANCELED with no list.
        intent.putExtra("delete", false);
        ImageGalleryActivity viewer = Host.open(intent);
        assertEquals(View.GONE, viewer.findViewById(R.id.img_delete).getVisibility());
        viewer.findViewById(R.id.img_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
    }

    /** The page of an activity of the seed, as the local list hands it on. */
    private Intent activity(String id, String shareWhether) throws Exception {
        // Only the fields the page reads are filled; the id decides whether the shop knows the
        // activity, as "9" shows.
        JSONObject json = new JSONObject()
                .put("id", id).put("activityName", "端午包粽子").put("activityUrl", "https://share.stand-in.example/activity/" + id)
                .put("shareWhether", shareWhether);
        ActivitiesEntity entity = new ActivitiesEntity();
        // The entity is filled by its own parser, the same path the list uses, before going into
        // the "entity" extra.
        entity.parsFromJson(json);
        return new Intent(app, ActivitiesInfoActivity.class).putExtra("entity", entity);
    }

    /** Presses and lets go of the enter key in the field, as the keyboard does. */
    private static void enter(View field) {
        // The field is sent the enter press as a down and an up event, one after the other, as the
        // keyboard does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** A small picture file, as the gallery would give. */
    private File picture() throws Exception {
        // System.nanoTime in the name keeps two pictures picked in one test in separate files.
        File picture = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap is written as PNG; PNG is lossless, so the quality argument of 100
            // has no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * Activity is not a View, so separate overloads read a TextView from a screen and from a row
     * or other view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
