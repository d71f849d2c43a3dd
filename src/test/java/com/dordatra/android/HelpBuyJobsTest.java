/*
 * Drives the help-buy screens end to end under Robolectric against the local ShopServer that the
 * shop rule starts for each test. Assertions check the texts, dialogs, toasts and started intents
 * the screens produce. Private helpers build state through the app's own API classes: signing in
 * through Host, starting a record for the first address, or having a new user enter the inviter's
 * code. The screen under test is then opened from an Intent, and the main looper is idled so
 * network replies can land. Robolectric only queues started screens, so tests read them with
 * Host.nextScreen and open them by hand with Host.open.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.custom.CityPicker;
import com.dordatra.android.controller.custom.LinkNavigator;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.api.AddressServiceImpl;
import com.dordatra.android.model.api.HelpApi;
import com.dordatra.android.model.api.UserApiImpl;
import com.dordatra.android.model.entity.HomePageBean;
import com.dordatra.android.presenter.HomePresenterImpl;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.activity.OrderInfoActivity;
import com.dordatra.android.view.activity.helpbuy.HBListActivity;
import com.dordatra.android.view.activity.helpbuy.HBProductInfoActivity;
import com.dordatra.android.view.activity.helpbuy.MyHBInfoActivity;
import com.dordatra.android.view.activity.helpbuy.MyHBListActivity;
import com.dordatra.android.wxapi.WXEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Help-buy: the campaign list, a product, my records, one record with its invite, and the address
 * step that starts a record. Seed: campaign 1 with products 1 (cable, free, 3 friends), 2 (nuts),
 * 3 (apples, not delivered to Xinjiang) and 4 (crackers, sold out); 13800138000 has an address in
 * Hangzhou (first) and one in Urumqi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HelpBuyJobsTest {

    /**
     * Robolectric's application, used as the context for intents and to reach the DAO session that
     * the after hook empties.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule shop = Host.shop();

    @After
    public void dropCities() {
        // the city table and the picker's switch outlive the test: leave them as the next test expects
        ((MyApplication) app).getDaoSession().getCityInfoEntityDao().deleteAll();
        // sqlSuccess is static and outlives the test, so it is reset to false together with the
        // emptied city table that the address tests fill.
        CityPicker.sqlSuccess = false;
    }

    /** The campaign screen, opened by the home link's help-buy route. */
    private HBListActivity campaign(int helpId) throws Exception {
        // This bare Activity only supplies a context that can start screens; LinkNavigator chooses
        // the destination from the link.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageBean link = new HomePageBean();
        // Link type 8 routes to the help-buy campaign, and detailId carries the campaign id, so
        // campaign(9) asks for an id the seed does not have.
        link.setLinkType(8);
        link.setDetailId(helpId);
        new LinkNavigator(home).openHomeLink(link);
        // The navigator's intent is taken from Robolectric's started-screen queue and opened by
        // hand, then a second of idling lets the campaign request answer and fill the list.
        HBListActivity screen = Host.open(Host.nextScreen());
        Host.idle(1);
        return screen;
    }

    /** The list row that shows this text. */
    private static View row(ListView list, String text) {
        // Only the rows currently laid out (getChildCount) are searched, not the whole adapter, so
        // the class's h1200dp qualifier sets how many rows are reachable.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a tv_product_name, such as a header, are skipped instead of failing the
            // cast.
            if (row.findViewById(R.id.tv_product_name) != null
                    && text.equals(((TextView) row.findViewById(R.id.tv_product_name)).getText().toString())) {
                return row;
            }
        }
        // A missing row fails the test with its text rather than returning null to the caller.
        throw new AssertionError("no row " + text);
    }

    private static String text(Object screen, int id) {
        // Dialog and Activity share no findViewById supertype, so the lookup branches; any other
        // object fails the cast to Activity.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        // The view must be a TextView or a subclass such as a Button, or the cast throws.
        return ((TextView) view).getText().toString();
    }

    /**
     * Opens the product screen directly, skipping the campaign list; both extras are strings, and
     * helpId is fixed to the seeded campaign 1.
     */
    private HBProductInfoActivity product(String helpProductId) throws Exception {
        Intent intent = new Intent(app, HBProductInfoActivity.class);
        intent.putExtra("productId", helpProductId);
        intent.putExtra("helpId", "1");
        HBProductInfoActivity screen = Host.open(intent);
        Host.idle(1);
        return screen;
    }

    /** Starts a help record for the product, sent to the user's first address; returns its id. */
    private String startRecord(JSONObject user, String helpProductId) throws Exception {
        // The record is made through the API classes rather than the screens, so it already exists
        // on the server before any screen loads.
        String token = user.getString("loginToken");
        String userId = user.getString("userId");
        Host.Reply addresses = new Host.Reply();
        new AddressServiceImpl().getAddressByUserId(token, userId, addresses);
        // Index 0 is the first address in the server's list, the Hangzhou one in the seed.
        String addressId = addresses.await().response.getDataArray().getJSONObject(0).getString("id");
        Host.Reply record = new Host.Reply();
        new HelpApi().createHelpRequest(token, userId, helpProductId, addressId, "1", record);
        // The reply's data field is the new record id as a string; tests compare it with the
        // recordId extra of the screens opened later.
        return record.await().response.getString("data");
    }

    /** A new user signs in and names the inviter's code, which helps the inviter's open records. */
    private void friendHelps(String phone, JSONObject inviter) throws Exception {
        // Signing in saves the friend's token and user id over the inviter's, so callers sign the
        // inviter in again before opening the inviter's screens.
        JSONObject friend = Host.signIn(phone);
        Host.Reply reply = new Host.Reply();
        // The inviter's userKid serves as the invite code the friend enters.
        new UserApiImpl().entryInviteCode(friend.getString("userId"), friend.getString("loginToken"),
                inviter.getString("userKid"), reply);
        // Only onSuccess sets response, so a refused code leaves it null and fails here.
        assertNotNull(reply.await().response);
    }

    private MyHBListActivity myRecords() throws Exception {
        MyHBListActivity screen = Host.open(new Intent(app, MyHBListActivity.class));
        Host.idle(1);
        return screen;
    }

    @Test
    public void campaignShowsBannerRulesAndProducts() throws Exception {
        HBListActivity screen = campaign(1);
        assertEquals("好友助力购", text(screen, R.id.text_title));
        ListView list = screen.findViewById(R.id.list_view);
        // Product 1 is free and its button shows the free-claim text; product 2 shows its price
        // 9.9; product 4 is sold out and its button says so.
        assertEquals("免费领取", ((TextView) row(list, "快充数据线").findViewById(R.id.tv_buy)).getText().toString());
        assertEquals("9.9", ((TextView) row(list, "每日坚果礼盒").findViewById(R.id.tv_price)).getText().toString());
        assertEquals("已抢光", ((TextView) row(list, "海盐苏打饼干").findViewById(R.id.tv_buy)).getText().toString());

        // The rules dialog must mention the 24-hour window that the record countdown later shows.
        screen.findViewById(R.id.tv_activity_rule).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_rule).contains("24 小时"));
    }

    @Test
    public void unknownCampaignOrProductIsToldWithTheServersWords() throws Exception {
        // Campaign 9 is not seeded: the server's own message is toasted as sent, and the list's
        // wrapped adapter, past the header, holds a single item.
        HBListActivity screen = campaign(9);
        assertEquals("助力活动不存在", ShadowToast.getTextOfLatestToast());
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // Product 99 does not exist; the returned screen is not needed, only the toast.
        product("99");
        assertEquals("助力商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutBuyersAreSentToLoginThenToTheirRecords() throws Exception {
        HBListActivity screen = campaign(1);
        ListView list = screen.findViewById(R.id.list_view);
        // Nothing in this test signs in first, so both the product row and the records button
        // detour to login.
        row(list, "快充数据线").performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        screen.findViewById(R.id.btn_my_help_buy).performClick();
        Intent login = Host.nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Saving a session and returning RESULT_OK to the campaign screen plays the part of the
        // login screen finishing; the campaign then opens the records list it was asked for.
        Host.signIn("13800138000");
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(MyHBListActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void productOpensFromTheCampaignAndShowsItsOffer() throws Exception {
        // Signing in first makes the row click open the product instead of login.
        Host.signIn("13800138000");
        HBListActivity screen = campaign(1);
        row((ListView) screen.findViewById(R.id.list_view), "每日坚果礼盒").performClick();
        Intent next = Host.nextScreen();
        assertEquals("2", next.getStringExtra("productId"));
        HBProductInfoActivity product = Host.open(next);
        Host.idle(1);
        assertEquals("每日坚果礼盒", text(product, R.id.tv_goods_name));
        assertEquals("优惠购买", text(product, R.id.btn_buy));

        // With no open record the buy button shows the address list dialog, recognised here by its
        // add button.
        product.findViewById(R.id.btn_buy).performClick();
        Host.idle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add));
    }

    @Test
    public void productWithAnOpenRecordResumesTheInviteAndSoldOutCannotBeBought() throws Exception {
        // With an open record for product 1, the button reads continue-inviting and opens that
        // record with startShare set, instead of starting a new one.
        String record = startRecord(Host.signIn("13800138000"), "1");
        HBProductInfoActivity product = product("1");
        assertEquals("继续邀请", text(product, R.id.btn_buy));
        product.findViewById(R.id.btn_buy).performClick();
        Intent next = Host.nextScreen();
        assertEquals(MyHBInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(record, next.getStringExtra("recordId"));
        assertTrue(next.getBooleanExtra("startShare", false));

        // Product 4 is sold out, so its button is both labelled that way and disabled.
        HBProductInfoActivity soldOut = product("4");
        assertEquals("已抢光", text(soldOut, R.id.btn_buy));
        assertFalse(soldOut.findViewById(R.id.btn_buy).isEnabled());
    }

    @Test
    public void buyPicksAnAddressConfirmsAndOpensTheNewRecord() throws Exception {
        Host.signIn("13800138000");
        HBListActivity screen = campaign(1);
        // Tapping the row's buy button, not the row itself, goes straight to the address dialog
        // without the product screen.
        row((ListView) screen.findViewById(R.id.list_view), "快充数据线").findViewById(R.id.tv_buy).performClick();
        Host.idle(1);
        ListView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Clicking the first laid-out child at position 0 picks the first address.
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog joins receiver, phone, region and detail with commas.
        assertEquals("张三,13800138000,浙江省 杭州市 西湖区,文三路 200 号 3 幢 501", text(confirm, R.id.tv_content));
        // tv_right confirms; the record is created, and its screen is started with startShare set
        // so the invite follows.
        confirm.findViewById(R.id.tv_right).performClick();

        Intent next = Host.nextScreen();
        assertTrue(next.getBooleanExtra("startShare", false));
        MyHBInfoActivity record = Host.open(next);
        Host.idle(1);
        assertEquals("快充数据线", text(record, R.id.tv_product_name));
        assertEquals("去邀请", text(record, R.id.btn_status));
    }

    @Test
    public void addressOutsideDeliveryAsksToReselectAndARepeatIsRefused() throws Exception {
        JSONObject user = Host.signIn("13800138000");
        HBProductInfoActivity apples = product("3");
        apples.findViewById(R.id.btn_buy).performClick();
        Host.idle(1);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView addresses = list.findViewById(R.id.list_view);
        // Position 1 is the second address, in Urumqi, which product 3 does not deliver to.
        addresses.performItemClick(addresses.getChildAt(1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Host.idle(1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该地址暂不支持配送，请重新选择收货地址", text(prompt, R.id.tv_content));
        // Accepting the prompt returns to the same address list dialog, still showing, rather than
        // building a new one.
        prompt.findViewById(R.id.tv_right).performClick();
        Host.idle(1);
        assertSame(list, ShadowDialog.getLatestDialog());
        assertTrue(list.isShowing());

        // A record for product 2 now exists on the server, so buying product 2 again from the
        // campaign is refused by the server.
        startRecord(user, "2");
        HBListActivity screen = campaign(1);
        row((ListView) screen.findViewById(R.id.list_view), "每日坚果礼盒").findViewById(R.id.tv_buy).performClick();
        Host.idle(1);
        addresses = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Host.idle(1);
        assertEquals("您已发起过该商品的助力", ShadowToast.getTextOfLatestToast());
        // The refusal only toasts and starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newAddressNeedsEveryFieldThenGoesToConfirm() throws Exception {
        Host.signIn("13800138000");
        // Loads the city table for the region picker; the loop polls the sql_success preference
        // for up to about ten seconds (50 × 0.2 s) and stops early once it reads "true", without
        // failing if it never does.
        new HomePresenterImpl(app, null).syncCityData(false);
        for (int i = 0; i < 50 && !"true".equals(SharedPrefs.getInstance().getString(app, "sql_success")); i++) {
            Host.idle(0.2);
        }
        HBProductInfoActivity product = product("2");
        product.findViewById(R.id.btn_buy).performClick();
        Host.idle(1);
        // btn_add on the address list opens the new-address dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Saving the empty form reports the first missing field, the receiver's name.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_receiver_name)).setText("李四");
        ((EditText) add.findViewById(R.id.edt_receiver_phone)).setText("13912345678");
        ((EditText) add.findViewById(R.id.edt_address_detail)).setText("中山路 1 号");
        add.findViewById(R.id.btn_save).performClick();
        // With name, phone and detail filled but no region, the region is the remaining complaint.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_city_info).performClick();
        // selected_address accepts the picker's first choice, which the last assertion shows as
        // Beijing, Beijing, Dongcheng.
        ShadowDialog.getLatestDialog().findViewById(R.id.selected_address).performClick();
        add.findViewById(R.id.btn_save).performClick();
        Host.idle(1);
        // A valid save closes the add dialog and goes straight to the confirm dialog with the new
        // address, skipping the list.
        assertFalse(add.isShowing());
        assertEquals("李四,13912345678,北京市 北京市 东城区,中山路 1 号", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
    }

    @Test
    public void aNewAddressHasNoCityUntilOneIsConfirmed() throws Exception {
        Host.signIn("13800138000");
        new HomePresenterImpl(app, null).syncCityData(false);
        for (int i = 0; i < 50 && !"true".equals(SharedPrefs.getInstance().getString(app, "sql_success")); i++) {
            Host.idle(0.2);
        }
        HBProductInfoActivity product = product("2");
        product.findViewById(R.id.btn_buy).performClick();
        Host.idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_receiver_name)).setText("李四");
        ((EditText) add.findViewById(R.id.edt_receiver_phone)).setText("13912345678");
        ((EditText) add.findViewById(R.id.edt_address_detail)).setText("中山路 1 号");
        add.findViewById(R.id.tv_city_info).performClick();
        // Closing the picker without accepting leaves the region empty, so the save below gives
        // the same complaint and the add dialog stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        add.findViewById(R.id.btn_save).performClick();
        Host.idle(1);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
    }

    @Test
    public void myRecordsOpenFromTheCampaignWithCountdownAndInvite() throws Exception {
        String record = startRecord(Host.signIn("13800138000"), "1");
        HBListActivity screen = campaign(1);
        screen.findViewById(R.id.btn_my_help_buy).performClick();
        MyHBListActivity records = Host.open(Host.nextScreen());
        Host.idle(1);
        View row = row((ListView) records.findViewById(R.id.list_view), "快充数据线");
        // Product 1 needs 3 friends and none has helped yet, so 3 are still missing.
        assertEquals("还差3人", ((TextView) row.findViewById(R.id.tv_help_person)).getText().toString());
        // The countdown starts at 24 hours; read within the first minute after the record starts,
        // it shows 23:59:ss.
        assertTrue(((TextView) row.findViewById(R.id.tv_seconds)).getText().toString().startsWith("23:59:"));

        // On an open record, btn_status resumes the invite for that record.
        row.findViewById(R.id.btn_status).performClick();
        Intent next = Host.nextScreen();
        assertEquals(record, next.getStringExtra("recordId"));
        assertTrue(next.getBooleanExtra("startShare", false));
    }

    @Test
    public void finishedRecordLeadsToItsOrderAndExpiredOneToBuyAgain() throws Exception {
        JSONObject user = Host.signIn("13800138000");
        startRecord(user, "1");
        // Three different friends enter the code, reaching product 1's target of three, so the
        // record succeeds and has an order.
        friendHelps("13900000011", user);
        friendHelps("13900000012", user);
        friendHelps("13900000013", user);
        // The inviter signs in again because friendHelps replaced the saved session.
        user = Host.signIn("13800138000");
        View done = row((ListView) myRecords().findViewById(R.id.list_view), "快充数据线");
        assertEquals("帮买成功", ((TextView) done.findViewById(R.id.tv_help_status)).getText().toString());
        done.findViewById(R.id.btn_status).performClick();
        Intent order = Host.nextScreen();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertNotNull(order.getStringExtra("orderId"));

        startRecord(user, "2");
        // Moves the server clock 25 hours (25 × 3600 × 1000 = 90,000,000 ms), past the 24-hour
        // window, so the new product-2 record expires.
        ShopServer.advanceClock(25 * 3600 * 1000L);
        View expired = row((ListView) myRecords().findViewById(R.id.list_view), "每日坚果礼盒");
        // An expired record offers buy-again, which opens the product screen for product 2.
        assertEquals("再次帮买", ((TextView) expired.findViewById(R.id.btn_status)).getText().toString());
        expired.findViewById(R.id.btn_status).performClick();
        Intent again = Host.nextScreen();
        assertEquals(HBProductInfoActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("productId"));
    }

    @Test
    public void recordShowsFriendsAndInvitesThroughTheShare() throws Exception {
        JSONObject user = Host.signIn("13800138000");
        String record = startRecord(user, "1");
        // One friend helps, so 2 of product 1's 3 are still missing, as the invite dialog says.
        friendHelps("13900000011", user);
        Host.signIn("13800138000");
        // shareListener is static on WXEntryActivity; clearing it makes the last assertion see
        // only the listener set by this share.
        WXEntryActivity.shareListener = null;
        Intent intent = new Intent(app, MyHBInfoActivity.class);
        intent.putExtra("recordId", record);
        intent.putExtra("startShare", true);
        MyHBInfoActivity screen = Host.open(intent);
        Host.idle(1);
        // The helping friend's phone is masked to its first three and last four digits:
        // 13900000011 shows as 139****0011.
        assertEquals("139****0011", text(screen, R.id.tv_phone));

        // startShare makes the record screen open the invite dialog as it loads.
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("还差2位好友助力即可免费领取", text(invite, R.id.tv_invite_count));
        invite.findViewById(R.id.layout_share).performClick();
        assertFalse(invite.isShowing());
        assertEquals(SHARE_MEDIA.WEIXIN, WXEntryActivity.shareMedia);
        // The shared link ends with the record id as the help query parameter.
        assertTrue(((ShareHelper) WXEntryActivity.shareListener).getShareUrl().endsWith("?help=" + record));
    }

    @Test
    public void someoneElsesRecordIsRefused() throws Exception {
        String record = startRecord(Host.signIn("13800138000"), "1");
        Host.signIn("13900000021");
        Intent intent = new Intent(app, MyHBInfoActivity.class);
        intent.putExtra("recordId", record);
        Host.open(intent);
        Host.idle(1);
        // A second user opening the first user's record is refused with the server's own message.
        assertEquals("助力记录不存在", ShadowToast.getTextOfLatestToast());
    }
}
