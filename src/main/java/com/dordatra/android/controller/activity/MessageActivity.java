/*
 * Shows the user's notifications in a pull-to-refresh list that pages by time. Opening an item
 * shows its detail, and the result updates or removes it in the list. The title bar leads back or
 * to push settings. The lastLoadTime field ties paging together: when empty, the next load
 * replaces the list; otherwise it asks for messages after that time and appends them.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.controller.adapter.MessageAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.UserMessageEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.Logger;

import java.util.List;
import java.util.TreeMap;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RefreshListView messageListView;
    private MessageAdapter messageAdapter;

    /**
     * Send time of the last message loaded. Empty means the next load is a fresh first page.
     */
    private String lastLoadTime;
    private final int messageDetailRequestCode = 101;
    private final int settingRequestCode = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.notify);
        setRightBar(R.drawable.notice_setting_btn, "", true);

        messageListView = (RefreshListView) findViewById(R.id.list_view);
        messageListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor before loading makes the result replace the list instead of
                // appending to it.
                lastLoadTime = "";
                loadMessages();
            }

            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
        messageAdapter = new MessageAdapter(this);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnItemClickListener(this);
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                startActivityForResult(new Intent(this, PushSettingActivity.class),settingRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Each request carries the stored token and user id. For example, after a page ending at
     * sendTime T, the next load-more sends loadLastTime=T and appends the results.
     */
    private void loadMessages(){
        if (TextUtils.isEmpty(lastLoadTime)){
            messageListView.startRefresh();
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        map.put("userId", SharedPrefs.getInstance().getUserId(this));
        if (!TextUtils.isEmpty(lastLoadTime)) {
            map.put("loadLastTime", lastLoadTime);
        }
        ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // The refresh or load-more indicator is stopped before the response is checked, so
                // it also stops on a null response.
                messageListView.onRefreshComplete();
                if (response == null) return;
                if (response.isSuccess()) {
                    List<UserMessageEntity> messageList = response.getList("data", new UserMessageEntity());
                    if (TextUtils.isEmpty(lastLoadTime)) {
                        messageAdapter.setMessages(messageList);
                    } else {
                        messageAdapter.addMessages(messageList);
                    }
                    // An empty page leaves the cursor unchanged, so another load-more repeats the
                    // same request.
                    if (messageList != null && messageList.size() > 0) {
                        lastLoadTime = messageList.get(messageList.size() - 1).getSendTime();
                    }
                } else {
                    Toast.makeText(MessageActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        client.getForm(map, "userCenter/user/v4.0/getMessages");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null entry for the position is ignored and opens nothing.
        UserMessageEntity entity = messageAdapter.getMessage(position);
        if (entity != null) {
            Intent intent = new Intent(this, MessageInfoActivity.class);
            intent.putExtra("id", entity.getId());
            startActivityForResult(intent, messageDetailRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The detail screen returns the entity and an isDelete flag. The adapter either
            // updates or removes that message.
            if (requestCode == messageDetailRequestCode && data != null) {
                UserMessageEntity entity = data.getParcelableExtra("entity");
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                Logger.verbose("isDelete-->" + isDelete);
                messageAdapter.updateMessage(entity, isDelete);
            }
            // On an OK result from push settings, the adapter is given null messages. The list is
            // not reloaded here.
            if (requestCode == settingRequestCode){
                messageAdapter.setMessages(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
