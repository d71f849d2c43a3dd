/*
 * Exercises the account history list, its income and expense filter, the detail screen for each
 * kind of bill and the recharge-card screen by clicking, scrolling and reading views and adapters.
 * The @Before method signs in the seeded user, so every test starts with a session. Rows come from
 * the BillAdapter unwrapped from the list's header wrapper: view type 0 is a month line and 1 is a
 * bill. The helpers loadMore, bills and adapter all read the same list, and Host.idle follows
 * every action that waits on a server reply.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordatra.android.controller.activity.MyInfoAccountActivity;
import com.dordatra.android.controller.activity.MyInfoActiveGainKbBillActivity;
import com.dordatra.android.controller.activity.MyInfoConsumeBillActivity;
import com.dordatra.android.controller.activity.MyInfoExchangeBillActivity;
import com.dordatra.android.controller.activity.MyInfoFirstOrderBillActivity;
import com.dordatra.android.controller.activity.MyInfoIntegralToMoneyBillActivity;
import com.dordatra.android.controller.activity.MyInfoKBPayBillActivity;
import com.dordatra.android.controller.activity.MyInfoRechargeableCardActivity;
import com.dordatra.android.controller.activity.MyInfoRegisterBillActivity;
import com.dordatra.android.controller.activity.MyInfoSeckillingBillActivity;
import com.dordatra.android.controller.activity.MyInfoSmallMoneyBillActivity;
import com.dordatra.android.controller.activity.MyInfoSysAwardBillActivity;
import com.dordatra.android.controller.activity.MyInfoSysDeductionBillActivity;
import com.dordatra.android.controller.activity.MyInfoTopUpBillActivity;
import com.dordatra.android.controller.adapter.BillAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older wallet: the account history with its filter, each kind of bill's detail screen, and
 * recharge cards, opened as the host opens them, against the shop stand-in (seeded user
 * 13800138000: fourteen bills, one of each kind and two more; balance 120).
 */
@RunWith(RobolectricTestRunner.class)
public class OldWalletJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule shop = Host.shop();

    /**
     * Runs before each test; the one test that reseeds the shop signs in again afterwards.
     */
    @Before
    public void signIn() throws Exception {
        Host.signIn("13800138000");
    }

    @Test
    public void historyPagesNewestFirstAndEachBillOpensItsKindsDetail() throws Exception {
        MyInfoAccountActivity account = Host.open(new Intent(app, MyInfoAccountActivity.class));
        Host.idle(1);
        // The first page holds six bills; the rest arrive only through loadMore.
        assertEquals(6, bills(account).size());
        loadMore(account);
        loadMore(account);
        List<UserAccountBean> bills = bills(account);
        // Two more pages bring the count to fourteen, with the newest bill first and the
        // registration bill last.
        assertEquals(14, bills.size());
        assertEquals("抽奖中奖", bills.get(0).getRemark());
        assertEquals("注册送快币", bills.get(13).getRemark());

        // kind -> the screen, and one field of the kind's own as that screen shows it
        Map<String, Object[]> kinds = new HashMap<>();
        kinds.put("1", new Object[] {MyInfoConsumeBillActivity.class, R.id.consume_account_baseAmount, "¥58"});
        kinds.put("2", new Object[] {MyInfoExchangeBillActivity.class, R.id.order_state, "已发货"});
        kinds.put("3", new Object[] {MyInfoSmallMoneyBillActivity.class, R.id.small_state, "待发货"});
        kinds.put("4", new Object[] {MyInfoRegisterBillActivity.class, R.id.type, "注册送快币"});
        kinds.put("5", new Object[] {MyInfoSysDeductionBillActivity.class, R.id.sys_award_reason, "重复领取扣回"});
        kinds.put("6", new Object[] {MyInfoIntegralToMoneyBillActivity.class, R.id.to_money_transfer_in, "已确认收货"});
        kinds.put("7", new Object[] {MyInfoTopUpBillActivity.class, R.id.to_pup_batch_number, "CZ2025B009"});
        kinds.put("8", new Object[] {MyInfoSeckillingBillActivity.class, R.id.seckilling_monetary, "QG202600000004"});
        kinds.put("9", new Object[] {MyInfoFirstOrderBillActivity.class, R.id.first_type, "到店消费"});
        kinds.put("10", new Object[] {MyInfoRegisterBillActivity.class, R.id.type, "邀请好友奖励"});
        kinds.put("11", new Object[] {MyInfoActiveGainKbBillActivity.class, R.id.name, "活动名称"});
        kinds.put("12", new Object[] {MyInfoKBPayBillActivity.class, R.id.consume_account_baseAmount, "20"});
        kinds.put("13", new Object[] {MyInfoActiveGainKbBillActivity.class, R.id.name, "中奖号码"});
        kinds.put("14", new Object[] {MyInfoSysAwardBillActivity.class, R.id.sys_award_serial_number, "JL202600000006"});
        RefreshListView list = account.findViewById(R.id.list_account);
        BillAdapter adapter = adapter(account);
        for (int row = 0; row < adapter.getCount(); row++) {
            // Month lines have view type 0 and are not clickable bills.
            if (adapter.getItemViewType(row) == 0) {
                continue;
            }
            UserAccountBean bill = adapter.getBean(row);
            // List positions are offset by one for the header view that the HeaderViewListAdapter
            // wraps.
            list.performItemClick(null, row + 1, row + 1);
            Intent detail = Host.nextScreen();
            Object[] kind = kinds.get(bill.getType());
            assertEquals(((Class<?>) kind[0]).getName(), detail.getComponent().getClassName());
            Activity screen = Host.open(detail);
            Host.idle(0.5);
            // An szType of "1" is income and gets "+", and any other value gets "-"; for example,
            // money "58.00" with szType "2" must show as "-58".
            String sign = "1".equals(bill.getSzType()) ? "+" : "-";
            assertEquals(sign + bill.getMoney().replace(".00", ""), text(screen, R.id.number));
            assertEquals(bill.getRemark(), text(screen, R.id.type));
            assertEquals(kind[2], text(screen, (Integer) kind[1]));
        }
    }

    @Test
    public void filterShowsIncomeOrExpenseFromTheFirstPage() throws Exception {
        MyInfoAccountActivity account = Host.open(new Intent(app, MyInfoAccountActivity.class));
        Host.idle(1);
        loadMore(account);
        account.findViewById(R.id.click_search).performClick();
        // Choosing expense reloads from the first page, so after loadMore the list holds only the
        // five expense bills, not fourteen.
        filter().getContentView().findViewById(R.id.expend_account).performClick();
        Host.idle(1);
        assertEquals("支出账单", text(account, R.id.account_title));
        List<UserAccountBean> bills = bills(account);
        assertEquals(5, bills.size());
        for (UserAccountBean bill : bills) {
            assertEquals("2", bill.getSzType());
        }

        account.findViewById(R.id.click_search).performClick();
        PopupWindow popup = filter();
        popup.getContentView().findViewById(R.id.income_account).performClick();
        Host.idle(1);
        assertEquals("收入账单", text(account, R.id.account_title));
        // Income gives six bills, the last still of szType "1", and the popup has closed after the
        // choice.
        assertEquals(6, bills(account).size());
        assertEquals("1", bills(account).get(5).getSzType());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aBillTheServerDoesNotKnowShowsItsRefusal() throws Exception {
        // Id 999 is not among the seeded bills, so the server refuses and the detail screen shows
        // its message as a toast.
        UserAccountBean bill = new UserAccountBean();
        bill.setId("999");
        bill.setType("14");
        Host.open(new Intent(app, MyInfoSysAwardBillActivity.class).putExtra("accountBean", bill));
        Host.idle(1);
        assertEquals("账单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBillOfAKindTheAppDoesNotKnowOpensNothing() throws Exception {
        // Reseeds the shop so the first history entry has type 15, a kind with no entry in the map
        // above, and then signs in again.
        Host.startShop(seed -> seed.getJSONObject("wallet").getJSONArray("users").getJSONObject(0)
                .getJSONArray("history").getJSONObject(0).put("type", "15").put("remark", "新活动奖励"));
        Host.signIn("13800138000");
        MyInfoAccountActivity account = Host.open(new Intent(app, MyInfoAccountActivity.class));
        Host.idle(1);
        BillAdapter adapter = adapter(account);
        int row = 0;
        // Skips leading month lines to reach the first bill row.
        while (adapter.getItemViewType(row) == 0) {
            row++;
        }
        assertEquals("15", adapter.getBean(row).getType());
        ((RefreshListView) account.findViewById(R.id.list_account)).performItemClick(null, row + 1, row + 1);
        // Clicking a bill of an unknown kind starts nothing and leaves the account screen open.
        assertNull(shadowOf(account).getNextStartedActivity());
        assertFalse(account.isFinishing());
    }

    @Test
    public void rechargeCardCreditsTheBalanceAndShowsAsTheNewestBill() throws Exception {
        // The balance arrives as an extra; the card below adds 50 to it.
        MyInfoRechargeableCardActivity card = Host.open(new Intent(app, MyInfoRechargeableCardActivity.class).putExtra("user_balance", 120.0));
        ((EditText) card.findViewById(R.id.myinfo_pwd)).setText("6200112233445566");
        card.findViewById(R.id.recharge).performClick();
        Host.idle(1);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("充值成功", text(success, R.id.text_recharge_title));
        assertEquals("50", text(success, R.id.text_recharge_amount));
        success.findViewById(R.id.btn_recharge_confirm).performClick();
        card.findViewById(R.id.layout_bar_left).performClick();
        // Back then returns result code 200 with 120 + 50 = 170.0, and the balance is also stored
        // as the string "170.0".
        assertEquals(200, shadowOf(card).getResultCode());
        assertEquals(170.0, shadowOf(card).getResultIntent().getDoubleExtra("money", 0), 0.001);
        assertEquals("170.0", SharedPrefs.getInstance().getString(app, "user_balance"));

        MyInfoAccountActivity account = Host.open(new Intent(app, MyInfoAccountActivity.class));
        Host.idle(1);
        // The recharge appears as the newest bill, its detail name carrying the card's batch.
        assertEquals("充值卡充值收入", bills(account).get(0).getRemark());
        assertEquals("CZ2026A001", bills(account).get(0).getDetailName());
    }

    @Test
    public void emptyOrUsedCardIsRefusedAndBackGivesNoResult() throws Exception {
        MyInfoRechargeableCardActivity card = Host.open(new Intent(app, MyInfoRechargeableCardActivity.class).putExtra("user_balance", 120.0));
        // An empty card number is refused on the screen before any request.
        card.findViewById(R.id.recharge).performClick();
        assertEquals("信息未填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.myinfo_pwd)).setText("6200998877665544");
        // A card the server marks as used is refused after the reply.
        card.findViewById(R.id.recharge).performClick();
        Host.idle(1);
        assertEquals("该充值卡已被使用", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.layout_bar_left).performClick();
        // Leaving without a successful recharge gives RESULT_CANCELED and no balance.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
    }

    /** Scrolls the history to its end, which loads the next page. */
    private static void loadMore(MyInfoAccountActivity account) throws InterruptedException {
        RefreshListView list = account.findViewById(R.id.list_account);
        // Scrolls at most 20 times, one list height each, stopping once the last item is visible,
        // so a short list takes no scroll at all.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        // The idle scroll state with the end in view is what asks for the next page; the idle lets
        // that reply fill the list.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.idle(1);
    }

    private static BillAdapter adapter(MyInfoAccountActivity account) {
        RefreshListView list = account.findViewById(R.id.list_account);
        // The list wraps its BillAdapter in a HeaderViewListAdapter, so the bill adapter is taken
        // from inside it.
        return (BillAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The bills the list shows, without its month lines. */
    private static List<UserAccountBean> bills(MyInfoAccountActivity account) {
        BillAdapter adapter = adapter(account);
        List<UserAccountBean> bills = new ArrayList<>();
        for (int row = 0; row < adapter.getCount(); row++) {
            // Keeps only rows of type 1, so month lines never count toward sizes or indexes.
            if (adapter.getItemViewType(row) == 1) {
                bills.add(adapter.getBean(row));
            }
        }
        return bills;
    }

    private static PopupWindow filter() {
        // The filter opens as a PopupWindow, found as the latest one the application shadow
        // recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Activity and Dialog need separate overloads for the same lookup.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
