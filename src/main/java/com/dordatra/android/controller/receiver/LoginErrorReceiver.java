/*
 * Reacts to the "login_error_action" broadcast by clearing the stored login token, user id and two
 * cached message strings, then starting LoginActivity in a new task.
 */
package com.dordatra.android.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.controller.activity.LoginActivity;

/**
 * 登录异常接收
 */
public class LoginErrorReceiver extends BroadcastReceiver {

    /**
     * Senders must use exactly this action string; any other non-null action reaching onReceive
     * does nothing.
     */
    public static final String ACTION_LOGIN_ERROR = "login_error_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        if (intent.getAction().equals(ACTION_LOGIN_ERROR)) {
            // 打开登录登录界面
            Intent login = new Intent(context, LoginActivity.class);
            // 清空信息
            SharedPrefs.getInstance().saveLoginToken(context, "login_token", "");
            SharedPrefs.getInstance().saveUserId(context, "user_id", "");
            SharedPrefs.getInstance().putString(context, "message_exchange", "");
            SharedPrefs.getInstance().putString(context, "message_order", "");
            // Needed because startActivity is called from a receiver context rather than an
            // Activity.
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login);
        }
    }
}
