/*
 * Handles broadcasts from the JPush push SDK and tells them apart by their action string. A
 * registration broadcast stores the registration id in SharedPrefs under "jpush_id". A custom
 * message goes to handleMessage, which either re-inits SkinManager, sends a refresh broadcast or
 * forwards the text as a "message_receiver_action" broadcast. An opened notification is parsed for
 * type and pageOrId and handed to openPushPage, which starts NewMainActivity when the app's task
 * is not on top and then opens the link through LinkNavigator. The other actions are only logged.
 */
package com.dordatra.android.controller.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.controller.custom.LinkNavigator;
import com.dordatra.android.model.api.NewsRepository;
import com.dordatra.android.model.api.NewsService;
import com.dordatra.android.model.entity.NewsInfoBean;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.JsonUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.utils.SkinManager;
import com.dordatra.android.view.activity.NewMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * <p/>
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored. Every branch below except the connection branch also needs a
        // non-null extras bundle; the connection branch reads its boolean straight from the
        // intent.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            Logger.verbose( "JPushReceiver---->" + intent.getAction());
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                if (bundle != null) {
                    // JPush用户注册的id
                    String peerId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                    Logger.verbose("registerId------->" + peerId);
                    // Written on every registration broadcast, replacing any earlier id; if the
                    // extra is absent, null is passed to putString.
                    SharedPrefs.getInstance().putString(context, "jpush_id", peerId);
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                if (bundle != null) {
                    // 自定义消息,不会显示
                    Logger.verbose("Message----->" + bundle.getString("cn.jpush.android.EXTRA"));
                    // 消息处理
                    handleMessage(context, bundle.getString("cn.jpush.android.EXTRA"));
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                if (bundle != null) {
                    // 通知,会显示
                    Logger.verbose( "notifactionId-->" + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                if (bundle != null) {
                    String extrasRemind = bundle.getString("cn.jpush.android.EXTRA");
                    // Only a non-empty extra is parsed. Text that is not a JSON object falls into
                    // the empty catch, so nothing is opened; otherwise type and pageOrId are read
                    // as strings and passed on unchanged.
                    if (!TextUtils.isEmpty(extrasRemind)) {
                        Logger.verbose("notifactionOpen---->" + extrasRemind.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(extrasRemind);
                            String type = JsonUtils.getString(jsonObject, "type");
                            String pageOrId = JsonUtils.getString(jsonObject, "pageOrId");
                            openPushPage(context, type, pageOrId);
                        } catch (JSONException e) {
                        }
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                if (bundle != null) {
                    Logger.verbose("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                    //在这里根据 JPushInterface.EXTRA_EXTRA 的内容处理代码，
                    //比如打开新的Activity， 打开一个网页等..
                }
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent, so a missing value is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.verbose( "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.verbose( "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }

    /**
     * 消息处理
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    private void handleMessage(Context context, String msg) {
        try {
            // The payload is read as a JSON object with a msgType string, and anything that fails
            // to parse lands in the catch and is forwarded as-is. For example, {"msgType":"3"}
            // only triggers the refresh broadcast, while {"msgType":"1"} or plain non-JSON text is
            // rebroadcast with the full original string.
            String msgType = JsonUtils.getString(new JSONObject(msg), "msgType");
            // Type 4 re-runs SkinManager init with this context, and the message itself is not
            // forwarded.
            if ("4".equals(msgType)) {
                SkinManager.getInstance().init(context);
            } else if ("3".equals(msgType)) {
                // Type 3 sends refresh_receiver_action with no extras; the message text is not
                // passed along.
                context.sendBroadcast(new Intent("refresh_receiver_action"));
            } else {
                sendMessageBroadcast(context, msg);
            }
        } catch (JSONException e) {
            sendMessageBroadcast(context, msg);
        }
    }

    /**
     * 消息广播
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    private void sendMessageBroadcast(Context context, String msg) {
        // Receivers of this action get the raw payload under the extra "message", whether or not
        // it was valid JSON.
        Intent mainIntent = new Intent("message_receiver_action");
        mainIntent.putExtra("message", msg);
        context.sendBroadcast(mainIntent);
    }

    /**
     * 展示中奖新闻
     *
     * @param context 上下文
     */
    private void showWinnerNews(final Context context) {
        // Replaces the news list with one entry per item in "wins". An empty array replaces it
        // with an empty list. onError and onEmpty leave the current list alone.
        final NewsService newsService = new NewsRepository();
        newsService.getCashLotteryWins(SharedPrefs.getInstance().getLoginToken(context), SharedPrefs.getInstance().getUserId(context),
                new NewsService.LotteryCallback() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        JSONObject data = response.getData();
                        String countUsers = String.format(context.getString(R.string.total_winner), response.getDataString("countUsers"));
                        try {
                            JSONArray news = data.getJSONArray("wins");
                            if (news != null) {
                                List<NewsInfoBean> newsInfoBeans = new ArrayList<>();
                                for (int i = 0; i < news.length(); i++) {
                                    NewsInfoBean newsInfoBean = new NewsInfoBean();
                                    newsInfoBean.setSurprisInfo(countUsers + " | " + news.getString(i));
                                    newsInfoBeans.add(newsInfoBean);
                                }
                                newsService.replaceNewsList(newsInfoBeans, context);
                            }
                        } catch (JSONException e) {
                            Logger.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String resultMsg) {
                    }

                    @Override
                    public void onEmpty() {
                    }
                });
    }

    /**
     * 匹配当前activity名称是否和包名一样（如果一样，就证明是在前台运行）
     */
    private boolean isAppInForeground(Context context) {
        // Looks only at the most recent task, because getRunningTasks(1) returns at most one
        // entry. If its top activity's package equals context.getPackageName() the result is true.
        // Another app on top, or no task information, gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // 没有任务时视为不在前台
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        String packageName = tasks.get(0).topActivity.getPackageName();
        return !TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName());
    }

    /**
     * 打开推送界面
     */
    public void openPushPage(Context context, String type, String pageOrId) {
        // When the app is not on top, NewMainActivity is started first. FLAG_ACTIVITY_NEW_TASK is
        // needed because a receiver's context is not an Activity. The link is opened in both
        // cases, right after the start request.
        if (!isAppInForeground(context)) {
            context.startActivity(new Intent(context, NewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        new LinkNavigator(context).openLink(type, pageOrId, true);
    }
}
