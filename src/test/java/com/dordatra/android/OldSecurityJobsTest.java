/*
 * Drives the pay-password and security-question screens by clicks, typed text and picker drags,
 * then checks what each screen shows, starts, returns or toasts, and whether the server now takes
 * a given pay password. Every test begins with login, which signs in and stores the has_pay_pwd
 * value. Host.open starts a screen, Host.idle lets queued work and server replies run, and
 * Host.nextScreen reads the intent a screen started. The helpers pick, answer and text rely on the
 * same view ids as the screens. payPwdAccepted calls checkUserPayPwd directly, so a changed
 * password is confirmed apart from the UI.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordatra.android.controller.activity.MyInfoResetSecurityQuestionActivity;
import com.dordatra.android.controller.activity.MyInfoSecurityQuestionCommitActivity;
import com.dordatra.android.controller.activity.MyinfoSecurityActivity;
import com.dordatra.android.controller.activity.SetPayPwdActivity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;

import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older security jobs: set a pay password with three security questions, reset a forgotten
 * one through the questions, change it, change the questions, and the pay password lock, opened as
 * the host opens them, against the shop stand-in (seeded user 13800138000: pay password 135790,
 * questions 1, 3 and 5 answered 王芳, 杭州, 蓝色).
 */
@RunWith(RobolectricTestRunner.class)
public class OldSecurityJobsTest {

    /**
     * Application context used to build every intent and to read and write SharedPrefs in these
     * tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every test here runs inside the rule returned by Host.shop(), so the seeded users and their
     * pay-password state are what the screens talk to.
     */
    @Rule
    public final TestRule shop = Host.shop();

    @Test
    public void setPayPasswordWithThreeQuestionsWhichTheResetThenAsks() throws Exception {
        // This number is the one for which setting a first pay password is expected to succeed,
        // unlike 13800138000, which a later test shows is refused as already set.
        login("13900139000");
        SetPayPwdActivity set = Host.open(new Intent(app, SetPayPwdActivity.class));
        int[] slots = {R.id.layout_question_1, R.id.layout_question_2, R.id.layout_question_3};
        int[] answers = {R.id.edt_answer_1, R.id.edt_answer_2, R.id.edt_answer_3};
        // Slot i gets the picker dragged down i rows, so the three slots take list rows 0, 1 and 2
        // in order; the question texts checked at the end depend on that order.
        for (int i = 0; i < 3; i++) {
            set.findViewById(slots[i]).performClick();
            // Idling first lets the picker dialog open, since pick works on whatever
            // ShadowDialog.getLatestDialog() returns.
            Host.idle(1);
            pick(ShadowDialog.getLatestDialog(), i);
            ((EditText) set.findViewById(answers[i])).setText("答案" + i);
        }
        // Submitting with three questions and answers opens the pay-password dialog, which is why
        // typePayPwd reads the latest dialog right after.
        set.findViewById(R.id.layout_bar_right).performClick();
        Host.typePayPwd(ShadowDialog.getLatestDialog(), "246810");
        Host.idle(1);
        assertTrue(set.isFinishing());
        // The screen itself records the new state in SharedPrefs as the string "true", not a
        // boolean.
        assertEquals("true", SharedPrefs.getInstance().getString(app, "has_pay_pwd"));
        assertTrue(payPwdAccepted("246810"));

        // The reset screen lists the stored questions, so rows 0, 1 and 2 chosen above must come
        // back as question1, question2 and question3.
        Activity commit = Host.open(new Intent(app, MyInfoSecurityQuestionCommitActivity.class));
        Host.idle(1);
        assertEquals("您母亲的姓名是？", text(commit, R.id.question1));
        assertEquals("您父亲的姓名是？", text(commit, R.id.question2));
        assertEquals("您的出生地是？", text(commit, R.id.question3));
    }

    @Test
    public void forgottenPayPasswordIsResetByAnsweringTheQuestions() throws Exception {
        login("13800138000");
        MyInfoSecurityQuestionCommitActivity commit = Host.open(new Intent(app, MyInfoSecurityQuestionCommitActivity.class));
        Host.idle(1);
        // The third question of the seeded user is checked before answering, proving the screen
        // loaded that user's questions.
        assertEquals("您最喜欢的颜色是？", text(commit, R.id.question3));
        // Correct answers lead, after a reply, to a dialog for the new pay password rather than
        // straight to a result.
        answer(commit, "王芳", "杭州", "蓝色");
        Host.idle(1);
        Host.typePayPwd(ShadowDialog.getLatestDialog(), "112233");
        Host.idle(1);
        // Success sends the user on to the security screen and closes the questions screen.
        assertEquals(MyinfoSecurityActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertTrue(commit.isFinishing());
        assertTrue(payPwdAccepted("112233"));
    }

    @Test
    public void changePayPasswordAfterTheCurrentOne() throws Exception {
        login("13800138000");
        MyinfoSecurityActivity security = Host.open(new Intent(app, MyinfoSecurityActivity.class));
        // The first dialog checks the current pay password; only after the server accepts it does
        // a second dialog ask for the new one.
        security.findViewById(R.id.update_pwd).performClick();
        Host.typePayPwd(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("请输入新的支付密码", text(next, R.id.text_pay_pwd_tip));
        Host.typePayPwd(next, "864200");
        Host.idle(1);
        // The toast alone confirms the change in the UI, and payPwdAccepted then confirms it on
        // the server.
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(payPwdAccepted("864200"));
    }

    @Test
    public void changeQuestionsAfterThePayPassword() throws Exception {
        login("13800138000");
        MyinfoSecurityActivity security = Host.open(new Intent(app, MyinfoSecurityActivity.class));
        // Changing the questions also requires the current pay password first; the screen it
        // starts is opened by hand from the captured intent.
        security.findViewById(R.id.reset_question).performClick();
        Host.typePayPwd(ShadowDialog.getLatestDialog(), "135790");
        Host.idle(1);
        Intent reset = Host.nextScreen();
        assertEquals(MyInfoResetSecurityQuestionActivity.class.getName(), reset.getComponent().getClassName());
        Activity questions = Host.open(reset);
        Host.idle(1);
        int[] slots = {R.id.q1, R.id.q2, R.id.q3};
        int[] answers = {R.id.up_answer1, R.id.up_answer2, R.id.up_answer3};
        // Slot 1 gets row 1, slot 2 gets row 2 and slot 3 gets row 0, so the texts first seen as
        // question2, question3 and question1 come back in that rotated order below.
        int[] picks = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            questions.findViewById(slots[i]).performClick();
            pick(ShadowDialog.getLatestDialog(), picks[i]);
            ((EditText) questions.findViewById(answers[i])).setText("新答案" + i);
        }
        questions.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        // Saving the new questions sends the user back to the security screen.
        assertEquals(MyinfoSecurityActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        Activity commit = Host.open(new Intent(app, MyInfoSecurityQuestionCommitActivity.class));
        Host.idle(1);
        assertEquals("您父亲的姓名是？", text(commit, R.id.question1));
        assertEquals("您的出生地是？", text(commit, R.id.question2));
        assertEquals("您母亲的姓名是？", text(commit, R.id.question3));
    }

    @Test
    public void withoutAPayPasswordEachActionOpensItsSetting() throws Exception {
        login("13900139000");
        MyinfoSecurityActivity security = Host.open(new Intent(app, MyinfoSecurityActivity.class));
        // With has_pay_pwd not set to true for this user, each of the three actions starts the
        // set-pay-password screen instead of asking for a password.
        for (int action : new int[] {R.id.reset_pwd, R.id.update_pwd, R.id.reset_question}) {
            security.findViewById(action).performClick();
            assertEquals(SetPayPwdActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void wrongPayPasswordOffersRetryOrTheQuestions() throws Exception {
        login("13800138000");
        MyinfoSecurityActivity security = Host.open(new Intent(app, MyinfoSecurityActivity.class));
        security.findViewById(R.id.update_pwd).performClick();
        Host.typePayPwd(ShadowDialog.getLatestDialog(), "000000");
        Host.idle(1);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("支付密码错误", text(error, R.id.text_message));
        // The left button of the error dialog reopens the pay-password dialog, now showing the
        // error as its tip.
        error.findViewById(R.id.btn_left).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("支付密码错误", text(retry, R.id.text_pay_pwd_tip));
        Host.typePayPwd(retry, "000000");
        Host.idle(1);
        // A second wrong entry brings another error dialog, whose right button leads to the
        // security-question screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(MyInfoSecurityQuestionCommitActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void threeWrongPayPasswordsLockItAndTheLockOffersTheQuestionsOrRetry() throws Exception {
        login("13800138000");
        MyinfoSecurityActivity security = Host.open(new Intent(app, MyinfoSecurityActivity.class));
        // Each wrong entry ends with an error dialog that is dismissed, so the next click starts
        // from the security screen again.
        for (int i = 0; i < 3; i++) {
            security.findViewById(R.id.update_pwd).performClick();
            Host.typePayPwd(ShadowDialog.getLatestDialog(), "000000");
            Host.idle(1);
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Leaving the screen returns the lock state: "2" with a message once three wrong entries
        // have locked the password.
        security.findViewById(R.id.layout_bar_left).performClick();
        Intent back = shadowOf(security).getResultIntent();
        assertEquals("2", back.getStringExtra("lock"));
        assertEquals("支付密码已锁定，请通过密保问题找回", back.getStringExtra("Msg"));
        // Once locked, even the seeded correct password is refused by the server.
        assertFalse(payPwdAccepted("135790"));

        // The caller opens the screen again with what came back.
        MyinfoSecurityActivity locked = Host.open(new Intent(app, MyinfoSecurityActivity.class).putExtras(back));
        // On the reopened screen, reset_question first shows the lock dialog, whose right button
        // leads to the questions.
        locked.findViewById(R.id.reset_question).performClick();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertEquals("支付密码输错次数过多，已被锁定，可通过密保问题找回", text(lock, R.id.text_message));
        lock.findViewById(R.id.btn_right).performClick();
        assertEquals(MyInfoSecurityQuestionCommitActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        // For update_pwd the lock dialog's left button still offers a pay-password dialog, but
        // with its tip hidden.
        locked.findViewById(R.id.update_pwd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, retry.findViewById(R.id.text_pay_pwd_tip).getVisibility());
        retry.dismiss();
        locked.findViewById(R.id.layout_bar_left).performClick();
        // After that retry choice the result reports lock "1" instead of the "2" returned before.
        assertEquals("1", shadowOf(locked).getResultIntent().getStringExtra("lock"));
    }

    @Test
    public void emptyOrWrongAnswersAreRefused() throws Exception {
        login("13800138000");
        MyInfoSecurityQuestionCommitActivity commit = Host.open(new Intent(app, MyInfoSecurityQuestionCommitActivity.class));
        Host.idle(1);
        // An empty middle answer is refused on the screen with no idling, so no request is needed
        // for that toast.
        answer(commit, "王芳", "", "蓝色");
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
        // Answers of the right length but the wrong content reach the server, which refuses them,
        // and the screen stays open.
        answer(commit, "王芳", "上海", "蓝色");
        Host.idle(1);
        assertEquals("密保问题答案错误", ShadowToast.getTextOfLatestToast());
        assertFalse(commit.isFinishing());
    }

    @Test
    public void setPayPasswordNeedsThreeQuestionsAndAnswersAndLeavesOnlyThroughTheNotice() throws Exception {
        login("13800138000");
        SetPayPwdActivity set = Host.open(new Intent(app, SetPayPwdActivity.class));
        // Submitting before choosing any question is refused on the screen with its own toast.
        set.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请选择三个密保问题", ShadowToast.getTextOfLatestToast());
        int[] slots = {R.id.layout_question_1, R.id.layout_question_2, R.id.layout_question_3};
        for (int i = 0; i < 3; i++) {
            set.findViewById(slots[i]).performClick();
            Host.idle(1);
            pick(ShadowDialog.getLatestDialog(), i);
        }
        // With questions chosen but answers empty, a different toast is shown.
        set.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());

        // This user has a pay password already: the server refuses and the screen stays.
        ((EditText) set.findViewById(R.id.edt_answer_1)).setText("甲");
        ((EditText) set.findViewById(R.id.edt_answer_2)).setText("乙");
        ((EditText) set.findViewById(R.id.edt_answer_3)).setText("丙");
        set.findViewById(R.id.layout_bar_right).performClick();
        Host.typePayPwd(ShadowDialog.getLatestDialog(), "246810");
        Host.idle(1);
        assertEquals("已设置过支付密码", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());

        // Back opens a notice dialog: its right button keeps the screen open, and only its left
        // button finishes it.
        set.findViewById(R.id.layout_bar_left).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.btn_right).performClick();
        assertFalse(set.isFinishing());
        set.findViewById(R.id.layout_bar_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(set.isFinishing());
    }

    @Test
    public void changingQuestionsNeedsThemAllAndAFreshCheck() throws Exception {
        login("13800138000");
        // The valiToken extra is normally passed on after the pay-password check; "stale" is a
        // value the server rejects at the final save.
        Activity questions = Host.open(new Intent(app, MyInfoResetSecurityQuestionActivity.class).putExtra("valiToken", "stale"));
        Host.idle(1);
        questions.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请选择密保问题", ShadowToast.getTextOfLatestToast());
        int[] slots = {R.id.q1, R.id.q2, R.id.q3};
        for (int i = 0; i < 3; i++) {
            questions.findViewById(slots[i]).performClick();
            pick(ShadowDialog.getLatestDialog(), i);
        }
        questions.findViewById(R.id.layout_bar_right).performClick();
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
        ((EditText) questions.findViewById(R.id.up_answer1)).setText("甲");
        ((EditText) questions.findViewById(R.id.up_answer2)).setText("乙");
        ((EditText) questions.findViewById(R.id.up_answer3)).setText("丙");
        questions.findViewById(R.id.layout_bar_right).performClick();
        Host.idle(1);
        // The rejection arrives only after the request, so the screen stays open with the server's
        // message as a toast.
        assertEquals("验证已失效，请重新验证", ShadowToast.getTextOfLatestToast());
        assertFalse(questions.isFinishing());
    }

    @Test
    public void theSameQuestionInTwoSlotsIsRefusedNotSent() throws Exception {
        login("13800138000");
        Activity questions = Host.open(new Intent(app, MyInfoResetSecurityQuestionActivity.class).putExtra("valiToken", "stale"));
        Host.idle(1);
        int[] slots = {R.id.q1, R.id.q2, R.id.q3};
        int[] answers = {R.id.up_answer1, R.id.up_answer2, R.id.up_answer3};
        // Slots 1 and 2 both take row 0, so two slots hold the same question, and the save is
        // refused with the same toast as an unchosen question.
        int[] picks = {0, 0, 1};
        for (int i = 0; i < 3; i++) {
            questions.findViewById(slots[i]).performClick();
            pick(ShadowDialog.getLatestDialog(), picks[i]);
            ((EditText) questions.findViewById(answers[i])).setText("答案" + i);
        }
        questions.findViewById(R.id.layout_bar_right).performClick();
        // The toast is read without idling, so the refusal happens on the screen before any
        // request.
        assertEquals("请选择密保问题", ShadowToast.getTextOfLatestToast());
        assertFalse(questions.isFinishing());
    }

    /** Signs in and keeps whether the user has a pay password, as the login screen does. */
    private void login(String phone) throws Exception {
        // Host.signIn returns the sign-in reply; its hasPayPwd string is stored under has_pay_pwd.
        SharedPrefs.getInstance().putString(app, "has_pay_pwd", Host.signIn(phone).getString("hasPayPwd"));
    }

    /** Drags the question picker down the list by so many rows (at most two) and confirms. */
    private static void pick(Dialog picker, int rows) {
        View list = picker.findViewById(R.id.answer_list);
        // One row is 40 dp in pixels: at density 1.0, rows 2 drags from y 200 to y 120, and rows 0
        // is a press and release in place that keeps the first question.
        float row = 40 * list.getResources().getDisplayMetrics().density;
        // All three events share one timestamp, so the list sees an immediate drag with no fling
        // speed to carry it past the target row.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - rows * row, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - rows * row, 0));
        // The selected button confirms the row the list now rests on.
        picker.findViewById(R.id.selected).performClick();
    }

    /** Types the three answers and commits them. */
    private static void answer(Activity commit, String first, String second, String third) {
        ((EditText) commit.findViewById(R.id.result1)).setText(first);
        ((EditText) commit.findViewById(R.id.result2)).setText(second);
        ((EditText) commit.findViewById(R.id.result3)).setText(third);
        commit.findViewById(R.id.layout_bar_right).performClick();
    }

    /** Whether the stand-in takes the pay password of the signed-in user. */
    private boolean payPwdAccepted(String pwd) throws InterruptedException {
        // One-element array so the anonymous callback can hand its reply back to this method.
        final JsonResponse[] reply = new JsonResponse[1];
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", SharedPrefs.getInstance().getLoginToken(app));
        params.put("userId", SharedPrefs.getInstance().getUserId(app));
        params.put("payPwd", pwd);
        new ApiRequest(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                reply[0] = response;
            }
        }).send(params, "financeMaster/finance/checkUserPayPwd");
        // Polls up to 100 times at 0.1 s, about 10 s; with no reply in that time, reply[0] stays
        // null and the next line throws NullPointerException, failing the test instead of
        // returning false.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Host.idle(0.1);
        }
        return reply[0].isSuccess();
    }

    /**
     * Activity and Dialog share no findViewById type, so the same lookup exists twice.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
