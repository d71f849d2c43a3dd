/*
 * Tests the message list opened from the home tab, a message's detail with claiming and deleting,
 * and the push settings, each signed in as the same account before it runs. The tall screen
 * qualifiers give the list room to lay out its rows so they can be counted and clicked. When a
 * detail or settings screen finishes, its result is handed back to the list by hand with
 * receiveResult, since Robolectric does not deliver a finished screen's result to its caller. Most
 * actions are followed by Host.idle so the server replies reach the screens before assertions.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dordatra.android.controller.activity.MessageActivity;
import com.dordatra.android.controller.activity.MessageInfoActivity;
import com.dordatra.android.controller.activity.PushSettingActivity;
import com.dordatra.android.model.entity.UserMessageEntity;
import com.dordatra.android.view.activity.NewMainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Messages: the list from the home tab, a message's detail with its award and its deletion, and
 * the push settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MessageJobsTest {

    /**
     * Every test runs under the rule from Host.shop; the list, the claims and the deletion all
     * read its replies.
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so all message screens act as this signed-in account.
        Host.signIn("13900000031");
    }

    @Test
    public void homeMessagesOpenAnAwardWhichIsClaimed() throws Exception {
        // The location is set before the main screen is built, and the home screen is then idled
        // for a second to load.
        Host.locate("北京市", "北京市");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Host.idle(1);
        main.findViewById(R.id.layout_message).performClick();
        Intent messages = Host.nextScreen();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        Activity list = Host.open(messages);
        Host.idle(1);
        // The account starts with four messages, which the deletion test relies on when it expects
        // three.
        assertEquals(4, Host.rows((ListView) list.findViewById(R.id.list_view)));

        Activity award = openMessage(list, "新人 K币 奖励");
        assertTrue(Host.texts(award.findViewById(R.id.text_amount)).contains("50"));
        // A successful claim toasts and turns the button into a disabled "claimed" state so it
        // cannot be pressed twice.
        award.findViewById(R.id.btn_get).performClick();
        Host.idle(1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Button get = (Button) award.findViewById(R.id.btn_get);
        assertEquals("已领取", get.getText().toString());
        assertFalse(get.isEnabled());
        // Leaving through the left bar button returns the updated entity, whose isReceive is "2"
        // once claimed.
        award.findViewById(R.id.layout_bar_left).performClick();
        UserMessageEntity claimed = shadowOf(award).getResultIntent().getParcelableExtra("entity");
        assertEquals("2", claimed.getIsReceive());
    }

    @Test
    public void anExpiredAwardIsRefused() throws Exception {
        Activity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        Host.idle(1);
        // 31 days = 31 * 24 * 3600 * 1000 = 2,678,400,000 ms; the leading long literal keeps the
        // product from overflowing int, whose limit is about 2,147,483,647.
        ShopServer.advanceClock(31L * 24 * 3600 * 1000);
        Activity prize = openMessage(list, "抽奖中奖通知");
        prize.findViewById(R.id.btn_get).performClick();
        Host.idle(1);
        assertEquals("奖励已过期", ShadowToast.getTextOfLatestToast());
        // A refused claim leaves the button enabled, unlike a successful one.
        assertTrue(prize.findViewById(R.id.btn_get).isEnabled());
    }

    @Test
    public void aDeletedMessageLeavesTheList() throws Exception {
        Activity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        Host.idle(1);
        // The detail intent is kept so it can be matched when its result is delivered back to the
        // list.
        Intent detail = openedMessage(list, "售后服务升级");
        Activity message = Host.open(detail);
        Host.idle(1);
        // Delete asks for confirmation; the dialog's right button confirms, and the screen then
        // finishes.
        message.findViewById(R.id.layout_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.idle(1);
        assertTrue(message.isFinishing());
        // The deleted state reaches the list only through this result, which makes the list drop
        // the row.
        shadowOf(list).receiveResult(detail, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());
        Host.idle(0.5);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals(3, Host.rows(rows));
        assertFalse(Host.texts(rows).contains("售后服务升级"));
    }

    @Test
    public void pushSettingsKeepTheReminderSwitchAndClearAllMessages() throws Exception {
        Activity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        Host.idle(1);
        // The right bar button of the list opens push settings.
        list.findViewById(R.id.layout_bar_right).performClick();
        Intent settings = Host.nextScreen();
        assertEquals(PushSettingActivity.class.getName(), settings.getComponent().getClassName());
        Activity push = Host.open(settings);
        Host.idle(1);
        CheckBox expire = (CheckBox) push.findViewById(R.id.check_expire);
        // The expiry reminder starts switched on; clicking it switches it off and shows a toast.
        assertTrue(expire.isChecked());
        expire.performClick();
        Host.idle(1);
        assertEquals("已关闭过期提醒", ShadowToast.getTextOfLatestToast());
        push.findViewById(R.id.check_push).performClick();
        // The push checkbox stops JPush for the app.
        assertTrue(JPushInterface.isPushStopped(push));

        push.findViewById(R.id.btn_clear).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1);
        // Clearing all messages is reported back through the result code alone, with no data, and
        // the list then shows its empty text.
        shadowOf(list).receiveResult(settings, shadowOf(push).getResultCode(), null);
        Host.idle(0.5);
        assertTrue(Host.texts(list.findViewById(R.id.list_view)).contains("暂无消息"));

        list.findViewById(R.id.layout_bar_right).performClick();
        Activity again = Host.open(Host.nextScreen());
        Host.idle(1);
        // Reopening settings shows the reminder still off, so the switch was kept and not just
        // shown.
        assertFalse(((CheckBox) again.findViewById(R.id.check_expire)).isChecked());
    }

    private static Intent openedMessage(Activity list, String title) throws InterruptedException {
        // Returns the started detail intent without opening it, because the deletion test needs
        // the intent for receiveResult.
        Host.clickText(list.findViewById(R.id.list_view), title);
        Intent detail = Host.nextScreen();
        assertEquals(MessageInfoActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    private static Activity openMessage(Activity list, String title) throws Exception {
        // Opens the detail and idles a second so its data loads before the test acts on it.
        Activity message = Host.open(openedMessage(list, title));
        Host.idle(1);
        return message;
    }
}
