/*
 * Shows the detail of one top-up account entry. onCreate sets the layout and title, then
 * loadHistory reads the UserAccountBean from the "accountBean" extra, shows the loading state and
 * posts token, user id, bean id, bean type and orderType "1" to the account history detail
 * endpoint, with TopUpBillResponseHandler given this activity. showDetail is package-private and
 * fills the amount, type, batch number and time views. The back bar finishes the screen.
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

public class MyInfoTopUpBillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_account_topup);
        setTitleText(getResources().getString(R.string.info));

        loadHistory();
        setLeftBar(R.drawable.consume_back_btn, "", true);
        applyTitleLine();
    }

    /**
     * The title underline is taken by name from DrawableLoader.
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
        // Without an "accountBean" extra the bean is null and getId below throws a
        // NullPointerException.
        UserAccountBean accountBean = intent.getParcelableExtra("accountBean");
        ApiRequest request = new ApiRequest(new TopUpBillResponseHandler(this));
        // The sorted TreeMap fixes the parameter order sent by ApiRequest.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("id", accountBean.getId());
        params.put("changeType", accountBean.getType());
        params.put("orderType", "1");
        request.send(params, "financeMaster/finance/getUserAccountHisDetail");
    }

    void showDetail(UserAccountBean bean) {
        // szType "1" shows the plus sign and "2" the minus sign in front of the formatted money;
        // for other values the number view is not set.
        if ("1".equals(bean.getSzType())) {
            ((TextView) findViewById(R.id.number)).setText(getString(R.string.plus) + FormatUtils.formatMoney(bean.getMoney()));

        } else if ("2".equals(bean.getSzType())) {
            ((TextView) findViewById(R.id.number)).setText(getString(R.string.minus) + FormatUtils.formatMoney(bean.getMoney()));


        }
        ((TextView) findViewById(R.id.type)).setText(bean.getRemark());
        ((TextView) findViewById(R.id.to_pup_batch_number)).setText(bean.getDetailName());
        ((TextView) findViewById(R.id.to_pup_time)).setText(FormatUtils.formatTime(bean.getCTime()));
    }
}
