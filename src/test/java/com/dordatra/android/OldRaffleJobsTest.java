/*
 * Drives the older raffle screens under Robolectric against the shop server that the Host rule
 * runs, reseeding it with Host.startShop when a test needs a fixed roulette or other chances.
 * RaffleActivity picks an amount by starting RaffleCountActivity for a result, which pickAmount
 * opens, clicks and returns through Host.backTo. A draw then shows a result dialog and uses one
 * chance of that amount. Other tests follow the bar links to the history and to the list of
 * payments behind the chances, or open the raffle with a user_kid the server does not know.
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
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.activity.RaffleActivity;
import com.dordatra.android.controller.activity.RaffleCountActivity;
import com.dordatra.android.controller.activity.RaffleHistoryActivity;
import com.dordatra.android.controller.activity.RaffleOriginalActivity;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.storage.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older small-money raffle: the roulette with its prizes, picking an amount, a draw, the draws
 * made and the payments behind them, each opened as the host opens it, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRaffleJobsTest {

    /**
     * Robolectric's application context, used for the Intents, string resources and SharedPrefs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Starts the shop server with its default seed around each test; Host.startShop replaces that
     * seed where a test calls it.
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void aDrawOfAPickedAmountShowsThePrizeAndUsesOneChanceOfIt() throws Exception {
        // The seed is changed before signing in, so the session and the draw both use the reseeded
        // server.
        onlyOption(0);
        signIn();
        RaffleActivity raffle = Host.open(new Intent(app, RaffleActivity.class));
        Host.idle(1);
        assertEquals("50K币", text(raffle, R.id.tv_one));
        // Until an amount is picked, the middle cell shows the prompt text.
        assertEquals("请选择抽\n奖金额", text(raffle, R.id.tv_zero));

        // Grid position 2 is the 5-yuan amount, which then shows in the middle cell.
        pickAmount(raffle, 2);
        assertEquals("5", text(raffle, R.id.tv_zero));
        raffle.findViewById(R.id.btn_raffle).performClick();
        // The button stays disabled while the draw is running and is enabled again once the result
        // dialog has appeared.
        assertFalse(raffle.findViewById(R.id.btn_raffle).isEnabled());
        Host.idle(1);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您抽中一等奖", text(result, R.id.tv_title));
        assertEquals("50K币已存入您的账户", text(result, R.id.tv_success_tips));
        // A coin prize has no goods, so the goods layout is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.layout_goods).getVisibility());
        assertTrue(raffle.findViewById(R.id.btn_raffle).isEnabled());
        result.findViewById(R.id.img_close).performClick();
        assertFalse(result.isShowing());

        raffle.findViewById(R.id.tv_zero).performClick();
        // The count screen shows the picked amount with one chance left after this draw.
        RaffleCountActivity count = Host.open(shadowOf(raffle).getNextStartedActivityForResult().intent);
        Host.idle(1);
        assertEquals("剩余1次", text(Host.row(count.findViewById(R.id.grid_view), 2), R.id.tv_count));
    }

    @Test
    public void aGoodsPrizeWithAnExchangeCodeShowsTheGoodsAndTheCode() throws Exception {
        // Roulette option 1 is a goods prize, so the dialog shows the goods and an exchange code.
        onlyOption(1);
        signIn();
        RaffleActivity raffle = Host.open(new Intent(app, RaffleActivity.class));
        pickAmount(raffle, 3);
        raffle.findViewById(R.id.btn_raffle).performClick();
        Host.idle(1);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("不锈钢保温杯", text(result, R.id.tv_goods_name));
        assertEquals("市场价：￥89.00", text(result, R.id.tv_price));
        // The code is made by the server, so only its form is checked: EX and eight digits.
        assertTrue(text(result, R.id.tv_exchange_code).matches("兑奖码：EX\\d{8}"));
        assertEquals("请凭兑奖码到店兑奖", text(result, R.id.tv_success_tips));
        result.findViewById(R.id.layout_wechat).performClick();
        // Tapping the WeChat share does not close the result dialog.
        assertTrue(result.isShowing());
    }

    @Test
    public void aDrawOfNothingShowsTheNoPrizeDialogAndTheHistoryListsItNotWon() throws Exception {
        // Roulette option 5 gives no prize.
        onlyOption(5);
        signIn();
        RaffleActivity raffle = Host.open(new Intent(app, RaffleActivity.class));
        pickAmount(raffle, 0);
        raffle.findViewById(R.id.btn_raffle).performClick();
        Host.idle(1);
        Dialog nothing = ShadowDialog.getLatestDialog();
        assertTrue(nothing.isShowing());
        assertEquals("很遗憾，没有抽中，下次再来", text(nothing, R.id.tv_title));
        nothing.findViewById(R.id.img_close).performClick();
        assertFalse(nothing.isShowing());

        raffle.findViewById(R.id.layout_bar_right).performClick();
        RaffleHistoryActivity history = Host.open(Host.nextScreen());
        Host.idle(1);
        ListView list = history.findViewById(R.id.list_view);
        // The adapter counts two entries besides the data rows, so they are taken off to count the
        // draws.
        assertEquals(1, list.getAdapter().getCount() - 2);
        View row = Host.row(list, 0);
        assertEquals("街角便利店", text(row, R.id.tv_merchant));
        assertEquals("1元", text(row, R.id.tv_money));
        assertEquals("未中奖", text(row, R.id.tv_state));
    }

    @Test
    public void drawWithoutAnAmountAsksForOneAndAnAmountWithNoChanceLeftIsRefused() throws Exception {
        signIn();
        RaffleActivity raffle = Host.open(new Intent(app, RaffleActivity.class));
        raffle.findViewById(R.id.btn_raffle).performClick();
        // With no amount picked, the draw is refused locally and the button stays enabled.
        assertEquals("请选择抽奖金额", ShadowToast.getTextOfLatestToast());
        assertTrue(raffle.findViewById(R.id.btn_raffle).isEnabled());

        // Amount 0 has a single chance in the default seed, so the first draw uses it and the
        // second is refused.
        pickAmount(raffle, 0);
        raffle.findViewById(R.id.btn_raffle).performClick();
        Host.idle(1);
        // The result dialog is closed by hand so the second click reaches the screen.
        ShadowDialog.getLatestDialog().dismiss();
        raffle.findViewById(R.id.btn_raffle).performClick();
        Host.idle(1);
        assertEquals("该金额没有抽奖机会了", ShadowToast.getTextOfLatestToast());
        assertTrue(raffle.findViewById(R.id.btn_raffle).isEnabled());
    }

    @Test
    public void theRulesOpenTheRafflesExplanationPage() throws Exception {
        signIn();
        RaffleActivity raffle = Host.open(new Intent(app, RaffleActivity.class));
        raffle.findViewById(R.id.tv_rule).performClick();
        Host.idle(1);
        Intent rules = Host.nextScreen();
        assertEquals(HtmlActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page is an HtmlActivity opened on the URL passed in the "url" extra.
        assertEquals("https://share.stand-in.example/help/lottery-small", rules.getStringExtra("url"));
    }

    @Test
    public void amountsWithNoChanceLeftCannotBePickedAndNoChanceAtAllShowsTheEmptyView() throws Exception {
        signIn();
        RaffleCountActivity count = Host.open(new Intent(app, RaffleCountActivity.class));
        Host.idle(1);
        GridView grid = count.findViewById(R.id.grid_view);
        // Position 1 is the 2-yuan amount, which has no chances left.
        assertEquals("2元", text(Host.row(grid, 1), R.id.tv_money));
        assertEquals("剩余0次", text(Host.row(grid, 1), R.id.tv_count));
        grid.performItemClick(null, 1, 1);
        // Clicking an amount with no chances neither returns a result nor closes the screen.
        assertFalse(count.isFinishing());
        assertEquals(View.VISIBLE, count.findViewById(R.id.layout_has_count).getVisibility());

        // With the user's chances emptied, a new sign-in is needed against the reseeded server.
        Host.startShop(seed -> seed.getJSONObject("lottery").getJSONObject("users").getJSONObject("13800138000").put("chances", new JSONArray()));
        signIn();
        RaffleCountActivity none = Host.open(new Intent(app, RaffleCountActivity.class));
        Host.idle(1);
        assertEquals(View.GONE, none.findViewById(R.id.layout_has_count).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.layout_empty_view).getVisibility());
    }

    @Test
    public void originalListsThePaymentsBehindTheChancesAndFiltersThemByAmount() throws Exception {
        signIn();
        RaffleCountActivity count = Host.open(new Intent(app, RaffleCountActivity.class));
        count.findViewById(R.id.layout_bar_right).performClick();
        RaffleOriginalActivity original = Host.open(Host.nextScreen());
        Host.idle(1);
        ListView list = original.findViewById(R.id.list_view);
        // The default seed holds four payments, and the newest, a 5-yuan one, comes first.
        assertEquals(4, list.getAdapter().getCount() - 2);
        assertEquals("街角便利店", text(Host.row(list, 0), R.id.tv_merchant));
        assertEquals("5元", text(Host.row(list, 0), R.id.tv_money));

        original.findViewById(R.id.layout_bar_right).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Choice 3 in the filter dialog narrows the list to the two payments of that amount.
        choices.performItemClick(null, 3, 3);
        Host.idle(1);
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("鲜果超市", text(Host.row(list, 1), R.id.tv_merchant));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void originalLoadsItsNextPageAtTheEndOfTheList() throws Exception {
        Host.startShop(seed -> {
            JSONArray chances = new JSONArray();
            // Eight 2-yuan chances with hoursAgo 1 to 8; the list shows the most recent first, so
            // the merchant named with 8 is last.
            for (int i = 1; i <= 8; i++) {
                chances.put(new JSONObject().put("smallMoney", "2").put("merchantName", "商户" + i).put("hoursAgo", i));
            }
            seed.getJSONObject("lottery").getJSONObject("users").getJSONObject("13800138000").put("chances", chances);
        });
        signIn();
        RaffleOriginalActivity original = Host.open(new Intent(app, RaffleOriginalActivity.class));
        Host.idle(1);
        RefreshListView list = original.findViewById(R.id.list_view);
        // The first page shows 6 of the 8 rows.
        assertEquals(6, list.getAdapter().getCount() - 2);
        // Reporting an idle scroll state triggers loading the next page, which adds the remaining
        // 2 rows.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.idle(1);
        assertEquals(8, list.getAdapter().getCount() - 2);
        assertEquals("商户8", text(Host.row(list, 7), R.id.tv_merchant));
    }

    @Test
    public void theRaffleOfAnUnknownSessionShowsTheRefusal() throws Exception {
        // A user_kid is stored without signing in, so the server does not know the session.
        SharedPrefs.getInstance().putString(app, "user_kid", "80010001");
        RaffleActivity raffle = Host.open(new Intent(app, RaffleActivity.class));
        Host.idle(1);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // No roulette options arrive, so the first prize cell stays empty.
        assertEquals("", text(raffle, R.id.tv_one));
    }

    /** Signs the seeded user in and keeps the user's K number, as the login screen does. */
    private void signIn() throws Exception {
        // Host.signIn returns the server's JSON reply, whose userKid the raffle screens read from
        // SharedPrefs.
        SharedPrefs.getInstance().putString(app, "user_kid", Host.signIn("13800138000").getString("userKid"));
    }

    /** Leaves the roulette one option, the one at index, so a draw gives it. */
    private static void onlyOption(int index) throws Exception {
        Host.startShop(seed -> {
            JSONObject raffle = seed.getJSONObject("lottery").getJSONObject("raffle");
            // The options array is replaced by a one-element array holding the option at index, so
            // every draw lands on it.
            raffle.put("options", new JSONArray().put(raffle.getJSONArray("options").get(index)));
        });
    }

    /** Picks the amount at the grid's position on the count screen, as the roulette's middle cell opens it. */
    private static void pickAmount(RaffleActivity raffle, int position) throws Exception {
        raffle.findViewById(R.id.tv_zero).performClick();
        // The request is kept so that Host.backTo can return the result under the same request
        // code.
        Intent request = shadowOf(raffle).getNextStartedActivityForResult().intent;
        RaffleCountActivity count = Host.open(request);
        Host.idle(1);
        ((GridView) count.findViewById(R.id.grid_view)).performItemClick(null, position, position);
        // Finishes the count screen and hands its result back to the raffle screen, which shows
        // the picked amount.
        Host.backTo(raffle, request, count);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * List and grid rows are plain Views, which needs a third overload.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
