/*
 * Shows one user message fetched from the server by the id in the launching intent, and lets the
 * user claim its reward or delete it. onCreate sets up the title bars and calls loadMessageDetail,
 * whose callback stores the parsed entity in message and reveals the layout sections chosen by its
 * message type. The reward and delete requests send message's id, so they depend on the detail
 * load having succeeded. The left bar, the back key and a successful delete all leave through
 * finishWithResult, which hands message and the deleted flag back to the caller.
 */
package com.dordatra.android.controller.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.entity.UserMessageEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.utils.CommonUtils;

import java.util.TreeMap;
import skin.support.content.res.SkinCompatResources;

/**
 * 消息详情
 */
public class MessageInfoActivity extends BaseActivity {

    /**
     * Set only after the server confirms deletion, and returned to the caller as "isDelete".
     */
    private boolean deleted = false;
    /**
     * Null until the detail request succeeds; showMessageDetail, receiveAward, deleteMessage and
     * finishWithResult all read it.
     */
    private UserMessageEntity message;
    /**
     * Bound only for message types "2" and "3"; receiveAward's callback updates it after a
     * successful claim.
     */
    private Button receiveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.details);
        setRightBar(0, R.string.delete, true);
        // The content views stay hidden until this request's response reveals the sections for the
        // message type.
        loadMessageDetail();
    }

    private void loadMessageDetail() {
        // The caller's "id" extra is sent as messageId; the TreeMap keeps the parameters sorted by
        // key.
        String messageId = getIntent().getStringExtra("id");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        params.put("userId", SharedPrefs.getInstance().getUserId(this));
        params.put("messageId", messageId);

        final ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {

                // The loading dialog is hidden before the result is checked, so it also closes on
                // failure; a null response changes nothing else.
                hideLoading();

                if (response != null) {
                    if (response.isSuccess()) {
                        // Replaces the whole entity, so a reload after a claim picks up the
                        // server's current fields.
                        message = response.getObject("data", new UserMessageEntity());
                        showMessageDetail();
                    } else {
                        Toast.makeText(MessageInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Cancelling the loading dialog aborts the request and closes the screen without setting a
        // result, since there is nothing to show without details.
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                apiClient.cancel();
                MessageInfoActivity.this.finish();
            }
        });
        apiClient.getForm(params, "userCenter/user/v4.0/getMessageDetail");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The right bar was labelled delete in onCreate.
            case R.id.layout_bar_right:
                showDeleteDialog();
                EventTracker.trackClick(this, getString(R.string.event_id_message_delete));
                break;
            // btn_get gets this activity as its click listener only when the reward is unclaimed
            // (isReceive "1").
            case R.id.btn_get:
                receiveAward();
                break;
            case R.id.layout_bar_left:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    /**
     * Only the confirm button deletes; cancel and close just record their tracking events.
     */
    private void showDeleteDialog() {
        MyAlertDialog alertDialog = new MyAlertDialog(this);
        alertDialog.setMessage(R.string.delete_message_notice);
        alertDialog.setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventTracker.trackClick(MessageInfoActivity.this, getString(R.string.event_id_message_delete_cancel));
            }
        });
        alertDialog.setRightButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage();
                dialog.dismiss();
                EventTracker.trackClick(MessageInfoActivity.this, getString(R.string.event_id_message_delete_confirm));
            }
        });
        alertDialog.setOnCloseListener(new MyAlertDialog.OnCloseListener() {
            @Override
            public void onClose() {
                EventTracker.trackClick(MessageInfoActivity.this, getString(R.string.event_id_message_delete_close));
            }
        });
        alertDialog.show();
    }

    private void showMessageDetail(){
        if (message != null) {
            // The read mark is made on the local entity, so the caller sees isRead "2" in the
            // "entity" extra.
            message.setIsRead("2");
            String messageType = message.getMessageType();
            // Types "1", "2", "3" and "5" show title, date and content; "2" and "3" add the amount
            // row and claim button; "4" shows the exchange-code and commodity sections instead.
            // For example, an unclaimed type "3" shows content, the receiving-code text and an
            // enabled button.
            if (messageType.equals("1") || messageType.equals("2") || messageType.equals("3")||messageType.equals("5")) {
                findViewById(R.id.scroll_message).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.text_name)).setText(message.getMessageTitle());
                ((TextView)findViewById(R.id.text_datetime)).setText(CommonUtils.formatDateTime(message.getSendTime()));
                ((TextView)findViewById(R.id.text_content)).setText(message.getMessageContent());
            }
            if (messageType.equals("2") || messageType.equals("3")) {
                findViewById(R.id.layout_amount).setVisibility(View.VISIBLE);
                TextView amountText = (TextView)findViewById(R.id.text_amount);
                // Type "2" shows the scaled kbAmount with a coin icon; setCompoundDrawables draws
                // nothing unless the drawable's bounds are set first.
                if (messageType.equals("2")) {
                    amountText.setText(CommonUtils.scalePrice(message.getKbAmount()));
                    Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.mine_raffle_coin);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    amountText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    // For type "3", isReceive "1" shows a placeholder string, and any other value
                    // shows the exchange code.
                    if (message.getIsReceive().equals("1")) {
                        amountText.setText(R.string.prize_receiving_code);
                    } else {
                        amountText.setText(message.getExchangeCode());
                    }
                }
                receiveButton = (Button)findViewById(R.id.btn_get);
                // isReceive "1" enables the claim button; any other value disables it and shows
                // the received label.
                if (message.getIsReceive().equals("1")) {
                    receiveButton.setEnabled(true);
                    receiveButton.setOnClickListener(this);
                    receiveButton.setText(R.string.receiver);
                } else {
                    receiveButton.setEnabled(false);
                    receiveButton.setText(R.string.received);
                }
            }
            if (messageType.equals("4")) {
                findViewById(R.id.layout_exchange_code).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.text_exchange_code)).setText(message.getExchangeCode());
                ((TextView)findViewById(R.id.text_tip)).setText(message.getMessageContent());
                findViewById(R.id.layout_commodity_info).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.text_commodity)).setText(message.getCommodityName());
                ((TextView)findViewById(R.id.text_order_no)).setText(message.getOrderNo());
                ((TextView)findViewById(R.id.text_district)).setText(message.getDistrictName());
                ((TextView)findViewById(R.id.text_expire_time)).setText(CommonUtils.formatDateTime(message.getExpireTime()));
            }
        }
    }

    private void receiveAward() {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        params.put("userId", SharedPrefs.getInstance().getUserId(this));
        // Reached only from btn_get, which is wired only after a loaded message had isReceive "1".
        params.put("messageId", message.getId());

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                hideLoading();
                if (response != null) {
                    if (response.isSuccess()) {
                        // The local entity and button are updated at once, then the details are
                        // reloaded so the amount row can show the server's exchange code.
                        message.setIsReceive("2");
                        receiveButton.setEnabled(false);
                        receiveButton.setText(R.string.received);

                        loadMessageDetail();

                        Toast.makeText(MessageInfoActivity.this, R.string.receive_reward_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MessageInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Unlike the other two requests, no cancel listener is passed here.
        showLoading(null);
        apiClient.postForm(params, "userCenter/user/v4.0/getMessageAward");
    }

    private void deleteMessage() {

        // message is null when the detail load failed, and then a confirmed delete sends nothing.
        if (message != null) {

            TreeMap<String, String> params = new TreeMap<>();

            params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
            params.put("userId", SharedPrefs.getInstance().getUserId(this));
            // The key is plural, but this screen sends a single id.
            params.put("messageIds", message.getId());

            final ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
                @Override
                public void onResult(JsonResponse response) {
                    hideLoading();

                    if (response != null) {
                        if (response.isSuccess()) {
                            // The flag must be set before finishWithResult so the caller receives
                            // isDelete true.
                            deleted = true;
                            finishWithResult();
                        } else {
                            Toast.makeText(MessageInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            showLoading(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling here only aborts the delete; the screen stays open.
                    apiClient.cancel();
                }
            });
            apiClient.postForm(params, "userCenter/user/v4.0/deleteMessageById");
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // message can be null here if the detail load failed or was never answered.
        intent.putExtra("entity", message);
        intent.putExtra("isDelete", deleted);
        // RESULT_OK is set on every path through here, so the caller decides what changed from the
        // extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
     protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // For back, super.onKeyDown is skipped, so the screen closes only through finishWithResult
        // with its result already set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
