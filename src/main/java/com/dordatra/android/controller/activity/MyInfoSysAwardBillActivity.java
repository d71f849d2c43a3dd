/*
 * Shows the detail of one system-award account entry. onCreate sets the layout and title, then
 * loadHistory reads the UserAccountBean passed under "accountBean", shows the loading state and
 * posts the session token, user id, the bean's id and type and an orderType of "-1" to the account
 * history detail endpoint. The reply goes to a SysAwardBillResponseHandler built around this
 * activity. showDetail is package-private and fills the views from a bean; nothing in this class
 * calls it, and the back bar only finishes the screen.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

public class MyInfoSysAwardBillActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_account_sysaward);
        setTitleText(getResources().getString(R.string.info));

        loadHistory();
        setLeftBar(R.drawable.consume_back_btn, "", true);
        applyTitleLine();

    }

    /**
     * Loads the title underline by name from DrawableLoader instead of from the layout.
     */
    private void applyTitleLine() {
        View titleLine = findViewById(R.id.title_line);
        titleLine.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

            default:
                break;
        }
    }

    private void loadHistory() {
        showLoading(null);
        Intent intent = getIntent();
        // The launching intent must carry an "accountBean" extra; if it is absent, accountBean is
        // null and the getId call below throws a NullPointerException.
        UserAccountBean accountBean = intent.getParcelableExtra("accountBean");
        ApiRequest request = new ApiRequest(new SysAwardBillResponseHandler(this));
        // A TreeMap keeps the request parameters in sorted key order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("id", accountBean.getId());
        params.put("changeType", accountBean.getType());
        params.put("orderType", "-1");
        request.send(params, "financeMaster/finance/getUserAccountHisDetail");
    }

    void showDetail(UserAccountBean bean) {
        // An szType of "1" prefixes the plus string and "2" the minus string to the formatted
        // money; any other value leaves the number view as the layout set it, while the remaining
        // fields are still filled.
        if ("1".equals(bean.getSzType())) {
            ((TextView) findViewById(R.id.number)).setText(getString(R.string.plus) + FormatUtils.formatMoney(bean.getMoney()));

        } else if ("2".equals(bean.getSzType())) {
            ((TextView) findViewById(R.id.number)).setText(getString(R.string.minus) + FormatUtils.formatMoney(bean.getMoney()));


        }
        ((TextView) findViewById(R.id.type)).setText(bean.getRemark());
        ((TextView) findViewById(R.id.sys_award_reason)).setText(bean.getDetailName());
        ((TextView) findViewById(R.id.sys_award_serial_number)).setText(bean.getOrderNo());
        ((TextView) findViewById(R.id.sys_award_time)).setText(FormatUtils.formatTime(bean.getCTime()));
    }
}
